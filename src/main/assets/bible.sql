-- Schema and data of bible.db, run once by data.BibleRepository when the database is created.
-- Statements end with ';' (the loader splits outside quoted text; '--' starts a comment line).
-- Verse text: King James Version (public domain), only the chapters below; other chapters have no rows.
-- Verse _id = book * 1000000 + chapter * 1000 + verse.

CREATE TABLE books (
    _id INTEGER PRIMARY KEY,
    nombre TEXT NOT NULL,
    capitulos INTEGER NOT NULL,
    numero_libro INTEGER NOT NULL
);

CREATE TABLE verses (
    _id INTEGER PRIMARY KEY,
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL,
    mark TEXT NOT NULL DEFAULT '0',
    bis TEXT NOT NULL DEFAULT '0',
    fav INTEGER NOT NULL DEFAULT 0,
    notas TEXT,
    date TEXT
);

CREATE INDEX verses_chapter ON verses (libro, capitulo, numero);

CREATE TABLE commentary (
    _id INTEGER PRIMARY KEY,
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL
);

CREATE TABLE headers (
    _id INTEGER PRIMARY KEY,
    libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    texto TEXT NOT NULL
);

-- 66 books in canonical order; 1 to 39 are the Old Testament. numero_libro is the key of commentary, headers and notes.
INSERT INTO books (_id, nombre, capitulos, numero_libro) VALUES
(1, 'Genesis', 50, 1),
(2, 'Exodus', 40, 2),
(3, 'Leviticus', 27, 3),
(4, 'Numbers', 36, 4),
(5, 'Deuteronomy', 34, 5),
(6, 'Joshua', 24, 6),
(7, 'Judges', 21, 7),
(8, 'Ruth', 4, 8),
(9, '1 Samuel', 31, 9),
(10, '2 Samuel', 24, 10),
(11, '1 Kings', 22, 11),
(12, '2 Kings', 25, 12),
(13, '1 Chronicles', 29, 13),
(14, '2 Chronicles', 36, 14),
(15, 'Ezra', 10, 15),
(16, 'Nehemiah', 13, 16),
(17, 'Esther', 10, 17),
(18, 'Job', 42, 18),
(19, 'Psalms', 150, 19),
(20, 'Proverbs', 31, 20),
(21, 'Ecclesiastes', 12, 21),
(22, 'Song of Solomon', 8, 22),
(23, 'Isaiah', 66, 23),
(24, 'Jeremiah', 52, 24),
(25, 'Lamentations', 5, 25),
(26, 'Ezekiel', 48, 26),
(27, 'Daniel', 12, 27),
(28, 'Hosea', 14, 28),
(29, 'Joel', 3, 29),
(30, 'Amos', 9, 30),
(31, 'Obadiah', 1, 31),
(32, 'Jonah', 4, 32),
(33, 'Micah', 7, 33),
(34, 'Nahum', 3, 34),
(35, 'Habakkuk', 3, 35),
(36, 'Zephaniah', 3, 36),
(37, 'Haggai', 2, 37),
(38, 'Zechariah', 14, 38),
(39, 'Malachi', 4, 39),
(40, 'Matthew', 28, 40),
(41, 'Mark', 16, 41),
(42, 'Luke', 24, 42),
(43, 'John', 21, 43),
(44, 'Acts', 28, 44),
(45, 'Romans', 16, 45),
(46, '1 Corinthians', 16, 46),
(47, '2 Corinthians', 13, 47),
(48, 'Galatians', 6, 48),
(49, 'Ephesians', 6, 49),
(50, 'Philippians', 4, 50),
(51, 'Colossians', 4, 51),
(52, '1 Thessalonians', 5, 52),
(53, '2 Thessalonians', 3, 53),
(54, '1 Timothy', 6, 54),
(55, '2 Timothy', 4, 55),
(56, 'Titus', 3, 56),
(57, 'Philemon', 1, 57),
(58, 'Hebrews', 13, 58),
(59, 'James', 5, 59),
(60, '1 Peter', 5, 60),
(61, '2 Peter', 3, 61),
(62, '1 John', 5, 62),
(63, '2 John', 1, 63),
(64, '3 John', 1, 64),
(65, 'Jude', 1, 65),
(66, 'Revelation', 22, 66);

-- Genesis 1
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(1001001, 1, 1, 1, 'In the beginning God created the heaven and the earth.'),
(1001002, 1, 1, 2, 'And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.'),
(1001003, 1, 1, 3, 'And God said, Let there be light: and there was light.'),
(1001004, 1, 1, 4, 'And God saw the light, that it was good: and God divided the light from the darkness.'),
(1001005, 1, 1, 5, 'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.'),
(1001006, 1, 1, 6, 'And God said, Let there be a firmament in the midst of the waters, and let it divide the waters from the waters.'),
(1001007, 1, 1, 7, 'And God made the firmament, and divided the waters which were under the firmament from the waters which were above the firmament: and it was so.'),
(1001008, 1, 1, 8, 'And God called the firmament Heaven. And the evening and the morning were the second day.'),
(1001009, 1, 1, 9, 'And God said, Let the waters under the heaven be gathered together unto one place, and let the dry land appear: and it was so.'),
(1001010, 1, 1, 10, 'And God called the dry land Earth; and the gathering together of the waters called he Seas: and God saw that it was good.'),
(1001011, 1, 1, 11, 'And God said, Let the earth bring forth grass, the herb yielding seed, and the fruit tree yielding fruit after his kind, whose seed is in itself, upon the earth: and it was so.'),
(1001012, 1, 1, 12, 'And the earth brought forth grass, and herb yielding seed after his kind, and the tree yielding fruit, whose seed was in itself, after his kind: and God saw that it was good.'),
(1001013, 1, 1, 13, 'And the evening and the morning were the third day.'),
(1001014, 1, 1, 14, 'And God said, Let there be lights in the firmament of the heaven to divide the day from the night; and let them be for signs, and for seasons, and for days, and years:'),
(1001015, 1, 1, 15, 'And let them be for lights in the firmament of the heaven to give light upon the earth: and it was so.'),
(1001016, 1, 1, 16, 'And God made two great lights; the greater light to rule the day, and the lesser light to rule the night: he made the stars also.'),
(1001017, 1, 1, 17, 'And God set them in the firmament of the heaven to give light upon the earth,'),
(1001018, 1, 1, 18, 'And to rule over the day and over the night, and to divide the light from the darkness: and God saw that it was good.'),
(1001019, 1, 1, 19, 'And the evening and the morning were the fourth day.'),
(1001020, 1, 1, 20, 'And God said, Let the waters bring forth abundantly the moving creature that hath life, and fowl that may fly above the earth in the open firmament of heaven.'),
(1001021, 1, 1, 21, 'And God created great whales, and every living creature that moveth, which the waters brought forth abundantly, after their kind, and every winged fowl after his kind: and God saw that it was good.'),
(1001022, 1, 1, 22, 'And God blessed them, saying, Be fruitful, and multiply, and fill the waters in the seas, and let fowl multiply in the earth.'),
(1001023, 1, 1, 23, 'And the evening and the morning were the fifth day.'),
(1001024, 1, 1, 24, 'And God said, Let the earth bring forth the living creature after his kind, cattle, and creeping thing, and beast of the earth after his kind: and it was so.'),
(1001025, 1, 1, 25, 'And God made the beast of the earth after his kind, and cattle after their kind, and every thing that creepeth upon the earth after his kind: and God saw that it was good.'),
(1001026, 1, 1, 26, 'And God said, Let us make man in our image, after our likeness: and let them have dominion over the fish of the sea, and over the fowl of the air, and over the cattle, and over all the earth, and over every creeping thing that creepeth upon the earth.'),
(1001027, 1, 1, 27, 'So God created man in his own image, in the image of God created he him; male and female created he them.'),
(1001028, 1, 1, 28, 'And God blessed them, and God said unto them, Be fruitful, and multiply, and replenish the earth, and subdue it: and have dominion over the fish of the sea, and over the fowl of the air, and over every living thing that moveth upon the earth.'),
(1001029, 1, 1, 29, 'And God said, Behold, I have given you every herb bearing seed, which is upon the face of all the earth, and every tree, in the which is the fruit of a tree yielding seed; to you it shall be for meat.'),
(1001030, 1, 1, 30, 'And to every beast of the earth, and to every fowl of the air, and to every thing that creepeth upon the earth, wherein there is life, I have given every green herb for meat: and it was so.'),
(1001031, 1, 1, 31, 'And God saw every thing that he had made, and, behold, it was very good. And the evening and the morning were the sixth day.');

-- Genesis 50
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(1050001, 1, 50, 1, 'And Joseph fell upon his father''s face, and wept upon him, and kissed him.'),
(1050002, 1, 50, 2, 'And Joseph commanded his servants the physicians to embalm his father: and the physicians embalmed Israel.'),
(1050003, 1, 50, 3, 'And forty days were fulfilled for him; for so are fulfilled the days of those which are embalmed: and the Egyptians mourned for him threescore and ten days.'),
(1050004, 1, 50, 4, 'And when the days of his mourning were past, Joseph spake unto the house of Pharaoh, saying, If now I have found grace in your eyes, speak, I pray you, in the ears of Pharaoh, saying,'),
(1050005, 1, 50, 5, 'My father made me swear, saying, Lo, I die: in my grave which I have digged for me in the land of Canaan, there shalt thou bury me. Now therefore let me go up, I pray thee, and bury my father, and I will come again.'),
(1050006, 1, 50, 6, 'And Pharaoh said, Go up, and bury thy father, according as he made thee swear.'),
(1050007, 1, 50, 7, 'And Joseph went up to bury his father: and with him went up all the servants of Pharaoh, the elders of his house, and all the elders of the land of Egypt,'),
(1050008, 1, 50, 8, 'And all the house of Joseph, and his brethren, and his father''s house: only their little ones, and their flocks, and their herds, they left in the land of Goshen.'),
(1050009, 1, 50, 9, 'And there went up with him both chariots and horsemen: and it was a very great company.'),
(1050010, 1, 50, 10, 'And they came to the threshingfloor of Atad, which is beyond Jordan, and there they mourned with a great and very sore lamentation: and he made a mourning for his father seven days.'),
(1050011, 1, 50, 11, 'And when the inhabitants of the land, the Canaanites, saw the mourning in the floor of Atad, they said, This is a grievous mourning to the Egyptians: wherefore the name of it was called Abelmizraim, which is beyond Jordan.'),
(1050012, 1, 50, 12, 'And his sons did unto him according as he commanded them:'),
(1050013, 1, 50, 13, 'For his sons carried him into the land of Canaan, and buried him in the cave of the field of Machpelah, which Abraham bought with the field for a possession of a buryingplace of Ephron the Hittite, before Mamre.'),
(1050014, 1, 50, 14, 'And Joseph returned into Egypt, he, and his brethren, and all that went up with him to bury his father, after he had buried his father.'),
(1050015, 1, 50, 15, 'And when Joseph''s brethren saw that their father was dead, they said, Joseph will peradventure hate us, and will certainly requite us all the evil which we did unto him.'),
(1050016, 1, 50, 16, 'And they sent a messenger unto Joseph, saying, Thy father did command before he died, saying,'),
(1050017, 1, 50, 17, 'So shall ye say unto Joseph, Forgive, I pray thee now, the trespass of thy brethren, and their sin; for they did unto thee evil: and now, we pray thee, forgive the trespass of the servants of the God of thy father. And Joseph wept when they spake unto him.'),
(1050018, 1, 50, 18, 'And his brethren also went and fell down before his face; and they said, Behold, we be thy servants.'),
(1050019, 1, 50, 19, 'And Joseph said unto them, Fear not: for am I in the place of God?'),
(1050020, 1, 50, 20, 'But as for you, ye thought evil against me; but God meant it unto good, to bring to pass, as it is this day, to save much people alive.'),
(1050021, 1, 50, 21, 'Now therefore fear ye not: I will nourish you, and your little ones. And he comforted them, and spake kindly unto them.'),
(1050022, 1, 50, 22, 'And Joseph dwelt in Egypt, he, and his father''s house: and Joseph lived an hundred and ten years.'),
(1050023, 1, 50, 23, 'And Joseph saw Ephraim''s children of the third generation: the children also of Machir the son of Manasseh were brought up upon Joseph''s knees.'),
(1050024, 1, 50, 24, 'And Joseph said unto his brethren, I die: and God will surely visit you, and bring you out of this land unto the land which he sware to Abraham, to Isaac, and to Jacob.'),
(1050025, 1, 50, 25, 'And Joseph took an oath of the children of Israel, saying, God will surely visit you, and ye shall carry up my bones from hence.'),
(1050026, 1, 50, 26, 'So Joseph died, being an hundred and ten years old: and they embalmed him, and he was put in a coffin in Egypt.');

-- Exodus 1
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(2001001, 2, 1, 1, 'Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.'),
(2001002, 2, 1, 2, 'Reuben, Simeon, Levi, and Judah,'),
(2001003, 2, 1, 3, 'Issachar, Zebulun, and Benjamin,'),
(2001004, 2, 1, 4, 'Dan, and Naphtali, Gad, and Asher.'),
(2001005, 2, 1, 5, 'And all the souls that came out of the loins of Jacob were seventy souls: for Joseph was in Egypt already.'),
(2001006, 2, 1, 6, 'And Joseph died, and all his brethren, and all that generation.'),
(2001007, 2, 1, 7, 'And the children of Israel were fruitful, and increased abundantly, and multiplied, and waxed exceeding mighty; and the land was filled with them.'),
(2001008, 2, 1, 8, 'Now there arose up a new king over Egypt, which knew not Joseph.'),
(2001009, 2, 1, 9, 'And he said unto his people, Behold, the people of the children of Israel are more and mightier than we:'),
(2001010, 2, 1, 10, 'Come on, let us deal wisely with them; lest they multiply, and it come to pass, that, when there falleth out any war, they join also unto our enemies, and fight against us, and so get them up out of the land.'),
(2001011, 2, 1, 11, 'Therefore they did set over them taskmasters to afflict them with their burdens. And they built for Pharaoh treasure cities, Pithom and Raamses.'),
(2001012, 2, 1, 12, 'But the more they afflicted them, the more they multiplied and grew. And they were grieved because of the children of Israel.'),
(2001013, 2, 1, 13, 'And the Egyptians made the children of Israel to serve with rigour:'),
(2001014, 2, 1, 14, 'And they made their lives bitter with hard bondage, in morter, and in brick, and in all manner of service in the field: all their service, wherein they made them serve, was with rigour.'),
(2001015, 2, 1, 15, 'And the king of Egypt spake to the Hebrew midwives, of which the name of the one was Shiphrah, and the name of the other Puah:'),
(2001016, 2, 1, 16, 'And he said, When ye do the office of a midwife to the Hebrew women, and see them upon the stools; if it be a son, then ye shall kill him: but if it be a daughter, then she shall live.'),
(2001017, 2, 1, 17, 'But the midwives feared God, and did not as the king of Egypt commanded them, but saved the men children alive.'),
(2001018, 2, 1, 18, 'And the king of Egypt called for the midwives, and said unto them, Why have ye done this thing, and have saved the men children alive?'),
(2001019, 2, 1, 19, 'And the midwives said unto Pharaoh, Because the Hebrew women are not as the Egyptian women; for they are lively, and are delivered ere the midwives come in unto them.'),
(2001020, 2, 1, 20, 'Therefore God dealt well with the midwives: and the people multiplied, and waxed very mighty.'),
(2001021, 2, 1, 21, 'And it came to pass, because the midwives feared God, that he made them houses.'),
(2001022, 2, 1, 22, 'And Pharaoh charged all his people, saying, Every son that is born ye shall cast into the river, and every daughter ye shall save alive.');

-- Psalms 23
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(19023001, 19, 23, 1, 'The LORD is my shepherd; I shall not want.'),
(19023002, 19, 23, 2, 'He maketh me to lie down in green pastures: he leadeth me beside the still waters.'),
(19023003, 19, 23, 3, 'He restoreth my soul: he leadeth me in the paths of righteousness for his name''s sake.'),
(19023004, 19, 23, 4, 'Yea, though I walk through the valley of the shadow of death, I will fear no evil: for thou art with me; thy rod and thy staff they comfort me.'),
(19023005, 19, 23, 5, 'Thou preparest a table before me in the presence of mine enemies: thou anointest my head with oil; my cup runneth over.'),
(19023006, 19, 23, 6, 'Surely goodness and mercy shall follow me all the days of my life: and I will dwell in the house of the LORD for ever.');

-- Malachi 4
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(39004001, 39, 4, 1, 'For, behold, the day cometh, that shall burn as an oven; and all the proud, yea, and all that do wickedly, shall be stubble: and the day that cometh shall burn them up, saith the LORD of hosts, that it shall leave them neither root nor branch.'),
(39004002, 39, 4, 2, 'But unto you that fear my name shall the Sun of righteousness arise with healing in his wings; and ye shall go forth, and grow up as calves of the stall.'),
(39004003, 39, 4, 3, 'And ye shall tread down the wicked; for they shall be ashes under the soles of your feet in the day that I shall do this, saith the LORD of hosts.'),
(39004004, 39, 4, 4, 'Remember ye the law of Moses my servant, which I commanded unto him in Horeb for all Israel, with the statutes and judgments.'),
(39004005, 39, 4, 5, 'Behold, I will send you Elijah the prophet before the coming of the great and dreadful day of the LORD:'),
(39004006, 39, 4, 6, 'And he shall turn the heart of the fathers to the children, and the heart of the children to their fathers, lest I come and smite the earth with a curse.');

-- Matthew 1
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(40001001, 40, 1, 1, 'The book of the generation of Jesus Christ, the son of David, the son of Abraham.'),
(40001002, 40, 1, 2, 'Abraham begat Isaac; and Isaac begat Jacob; and Jacob begat Judas and his brethren;'),
(40001003, 40, 1, 3, 'And Judas begat Phares and Zara of Thamar; and Phares begat Esrom; and Esrom begat Aram;'),
(40001004, 40, 1, 4, 'And Aram begat Aminadab; and Aminadab begat Naasson; and Naasson begat Salmon;'),
(40001005, 40, 1, 5, 'And Salmon begat Booz of Rachab; and Booz begat Obed of Ruth; and Obed begat Jesse;'),
(40001006, 40, 1, 6, 'And Jesse begat David the king; and David the king begat Solomon of her that had been the wife of Urias;'),
(40001007, 40, 1, 7, 'And Solomon begat Roboam; and Roboam begat Abia; and Abia begat Asa;'),
(40001008, 40, 1, 8, 'And Asa begat Josaphat; and Josaphat begat Joram; and Joram begat Ozias;'),
(40001009, 40, 1, 9, 'And Ozias begat Joatham; and Joatham begat Achaz; and Achaz begat Ezekias;'),
(40001010, 40, 1, 10, 'And Ezekias begat Manasses; and Manasses begat Amon; and Amon begat Josias;'),
(40001011, 40, 1, 11, 'And Josias begat Jechonias and his brethren, about the time they were carried away to Babylon:'),
(40001012, 40, 1, 12, 'And after they were brought to Babylon, Jechonias begat Salathiel; and Salathiel begat Zorobabel;'),
(40001013, 40, 1, 13, 'And Zorobabel begat Abiud; and Abiud begat Eliakim; and Eliakim begat Azor;'),
(40001014, 40, 1, 14, 'And Azor begat Sadoc; and Sadoc begat Achim; and Achim begat Eliud;'),
(40001015, 40, 1, 15, 'And Eliud begat Eleazar; and Eleazar begat Matthan; and Matthan begat Jacob;'),
(40001016, 40, 1, 16, 'And Jacob begat Joseph the husband of Mary, of whom was born Jesus, who is called Christ.'),
(40001017, 40, 1, 17, 'So all the generations from Abraham to David are fourteen generations; and from David until the carrying away into Babylon are fourteen generations; and from the carrying away into Babylon unto Christ are fourteen generations.'),
(40001018, 40, 1, 18, 'Now the birth of Jesus Christ was on this wise: When as his mother Mary was espoused to Joseph, before they came together, she was found with child of the Holy Ghost.'),
(40001019, 40, 1, 19, 'Then Joseph her husband, being a just man, and not willing to make her a publick example, was minded to put her away privily.'),
(40001020, 40, 1, 20, 'But while he thought on these things, behold, the angel of the LORD appeared unto him in a dream, saying, Joseph, thou son of David, fear not to take unto thee Mary thy wife: for that which is conceived in her is of the Holy Ghost.'),
(40001021, 40, 1, 21, 'And she shall bring forth a son, and thou shalt call his name JESUS: for he shall save his people from their sins.'),
(40001022, 40, 1, 22, 'Now all this was done, that it might be fulfilled which was spoken of the Lord by the prophet, saying,'),
(40001023, 40, 1, 23, 'Behold, a virgin shall be with child, and shall bring forth a son, and they shall call his name Emmanuel, which being interpreted is, God with us.'),
(40001024, 40, 1, 24, 'Then Joseph being raised from sleep did as the angel of the Lord had bidden him, and took unto him his wife:'),
(40001025, 40, 1, 25, 'And knew her not till she had brought forth her firstborn son: and he called his name JESUS.');

-- John 3
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(43003001, 43, 3, 1, 'There was a man of the Pharisees, named Nicodemus, a ruler of the Jews:'),
(43003002, 43, 3, 2, 'The same came to Jesus by night, and said unto him, Rabbi, we know that thou art a teacher come from God: for no man can do these miracles that thou doest, except God be with him.'),
(43003003, 43, 3, 3, 'Jesus answered and said unto him, Verily, verily, I say unto thee, Except a man be born again, he cannot see the kingdom of God.'),
(43003004, 43, 3, 4, 'Nicodemus saith unto him, How can a man be born when he is old? can he enter the second time into his mother''s womb, and be born?'),
(43003005, 43, 3, 5, 'Jesus answered, Verily, verily, I say unto thee, Except a man be born of water and of the Spirit, he cannot enter into the kingdom of God.'),
(43003006, 43, 3, 6, 'That which is born of the flesh is flesh; and that which is born of the Spirit is spirit.'),
(43003007, 43, 3, 7, 'Marvel not that I said unto thee, Ye must be born again.'),
(43003008, 43, 3, 8, 'The wind bloweth where it listeth, and thou hearest the sound thereof, but canst not tell whence it cometh, and whither it goeth: so is every one that is born of the Spirit.'),
(43003009, 43, 3, 9, 'Nicodemus answered and said unto him, How can these things be?'),
(43003010, 43, 3, 10, 'Jesus answered and said unto him, Art thou a master of Israel, and knowest not these things?'),
(43003011, 43, 3, 11, 'Verily, verily, I say unto thee, We speak that we do know, and testify that we have seen; and ye receive not our witness.'),
(43003012, 43, 3, 12, 'If I have told you earthly things, and ye believe not, how shall ye believe, if I tell you of heavenly things?'),
(43003013, 43, 3, 13, 'And no man hath ascended up to heaven, but he that came down from heaven, even the Son of man which is in heaven.'),
(43003014, 43, 3, 14, 'And as Moses lifted up the serpent in the wilderness, even so must the Son of man be lifted up:'),
(43003015, 43, 3, 15, 'That whosoever believeth in him should not perish, but have eternal life.'),
(43003016, 43, 3, 16, 'For God so loved the world, that he gave his only begotten Son, that whosoever believeth in him should not perish, but have everlasting life.'),
(43003017, 43, 3, 17, 'For God sent not his Son into the world to condemn the world; but that the world through him might be saved.'),
(43003018, 43, 3, 18, 'He that believeth on him is not condemned: but he that believeth not is condemned already, because he hath not believed in the name of the only begotten Son of God.'),
(43003019, 43, 3, 19, 'And this is the condemnation, that light is come into the world, and men loved darkness rather than light, because their deeds were evil.'),
(43003020, 43, 3, 20, 'For every one that doeth evil hateth the light, neither cometh to the light, lest his deeds should be reproved.'),
(43003021, 43, 3, 21, 'But he that doeth truth cometh to the light, that his deeds may be made manifest, that they are wrought in God.');

-- Revelation 22
INSERT INTO verses (_id, libro, capitulo, numero, texto) VALUES
(66022001, 66, 22, 1, 'And he shewed me a pure river of water of life, clear as crystal, proceeding out of the throne of God and of the Lamb.'),
(66022002, 66, 22, 2, 'In the midst of the street of it, and on either side of the river, was there the tree of life, which bare twelve manner of fruits, and yielded her fruit every month: and the leaves of the tree were for the healing of the nations.'),
(66022003, 66, 22, 3, 'And there shall be no more curse: but the throne of God and of the Lamb shall be in it; and his servants shall serve him:'),
(66022004, 66, 22, 4, 'And they shall see his face; and his name shall be in their foreheads.'),
(66022005, 66, 22, 5, 'And there shall be no night there; and they need no candle, neither light of the sun; for the Lord God giveth them light: and they shall reign for ever and ever.'),
(66022006, 66, 22, 6, 'And he said unto me, These sayings are faithful and true: and the Lord God of the holy prophets sent his angel to shew unto his servants the things which must shortly be done.'),
(66022007, 66, 22, 7, 'Behold, I come quickly: blessed is he that keepeth the sayings of the prophecy of this book.'),
(66022008, 66, 22, 8, 'And I John saw these things, and heard them. And when I had heard and seen, I fell down to worship before the feet of the angel which shewed me these things.'),
(66022009, 66, 22, 9, 'Then saith he unto me, See thou do it not: for I am thy fellowservant, and of thy brethren the prophets, and of them which keep the sayings of this book: worship God.'),
(66022010, 66, 22, 10, 'And he saith unto me, Seal not the sayings of the prophecy of this book: for the time is at hand.'),
(66022011, 66, 22, 11, 'He that is unjust, let him be unjust still: and he which is filthy, let him be filthy still: and he that is righteous, let him be righteous still: and he that is holy, let him be holy still.'),
(66022012, 66, 22, 12, 'And, behold, I come quickly; and my reward is with me, to give every man according as his work shall be.'),
(66022013, 66, 22, 13, 'I am Alpha and Omega, the beginning and the end, the first and the last.'),
(66022014, 66, 22, 14, 'Blessed are they that do his commandments, that they may have right to the tree of life, and may enter in through the gates into the city.'),
(66022015, 66, 22, 15, 'For without are dogs, and sorcerers, and whoremongers, and murderers, and idolaters, and whosoever loveth and maketh a lie.'),
(66022016, 66, 22, 16, 'I Jesus have sent mine angel to testify unto you these things in the churches. I am the root and the offspring of David, and the bright and morning star.'),
(66022017, 66, 22, 17, 'And the Spirit and the bride say, Come. And let him that heareth say, Come. And let him that is athirst come. And whosoever will, let him take the water of life freely.'),
(66022018, 66, 22, 18, 'For I testify unto every man that heareth the words of the prophecy of this book, If any man shall add unto these things, God shall add unto him the plagues that are written in this book:'),
(66022019, 66, 22, 19, 'And if any man shall take away from the words of the book of this prophecy, God shall take away his part out of the book of life, and out of the holy city, and from the things which are written in this book.'),
(66022020, 66, 22, 20, 'He which testifieth these things saith, Surely I come quickly. Amen. Even so, come, Lord Jesus.'),
(66022021, 66, 22, 21, 'The grace of our Lord Jesus Christ be with you all. Amen.');

-- Section headers, keyed by numero_libro, chapter and verse
INSERT INTO headers (libro, capitulo, numero, texto) VALUES
(1, 1, 1, 'The Creation'),
(1, 50, 1, 'The Burial of Jacob'),
(1, 50, 15, 'Joseph Comforts His Brothers'),
(1, 50, 22, 'The Death of Joseph'),
(2, 1, 1, 'Israel Oppressed in Egypt'),
(19, 23, 1, 'The LORD Is My Shepherd'),
(39, 4, 1, 'The Great Day of the LORD'),
(40, 1, 1, 'The Genealogy of Jesus Christ'),
(40, 1, 18, 'The Birth of Jesus Christ'),
(43, 3, 1, 'Jesus and Nicodemus'),
(66, 22, 1, 'The River of Life'),
(66, 22, 6, 'Jesus Is Coming');

-- Commentary (HTML), keyed by numero_libro, chapter and verse
INSERT INTO commentary (libro, capitulo, numero, texto) VALUES
(1, 1, 1, '<b>In the beginning</b>: the Bible opens with God as the maker of all things. John 1:1-3 starts with the same words. The King James text is free to read at <a href="https://www.gutenberg.org/ebooks/10">Project Gutenberg</a>.'),
(1, 50, 20, 'Joseph sees God''s purpose behind his brothers'' wrong: what they meant for evil, God meant for good.'),
(2, 1, 8, 'A new king who did not know Joseph: the favour Israel had in Egypt ends here, and the bondage begins.'),
(19, 23, 1, 'The LORD is pictured as a shepherd who leads, feeds and protects his flock.'),
(43, 3, 16, 'Often called the gospel in one verse: God''s love, his gift of the Son, and everlasting life for whoever believes.');

-- Example notes; a note may hold several parts separated by '|', and lists show the first
UPDATE verses SET notas = 'The first verse of the Bible.|Compare John 1:1.', date = '01/01/2024' WHERE _id = 1001001;
UPDATE verses SET notas = 'Learn this verse by heart.', date = '01/01/2024' WHERE _id = 43003016;
