package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.easy.to.read.bible.common.BibleContentProvider;

/**
 * The Bible data through the provider registered in the manifest, queried with the arguments the
 * screens' loaders pass, and the repository rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final BibleContentProvider uris = BibleContentProvider.getInstance();
    /**
     * Both objects are reached through getInstance, so every test shares the same provider URIs
     * and repository.
     */
    private final BibleRepository repository = BibleRepository.getInstance(context);

    /** Home grid: all books, then the testament tabs split at 39 with both bounds included. */
    @Test
    public void homeTabsListAllBooksAndBothTestaments() {
        // There are 66 books. The old testament is ids 1 to 39 and the new is 40 to 66, with both
        // bounds included.
        assertBooks(uris.booksUri, 66, 1, 66, "Genesis");
        assertBooks(uris.booksOldUri, 39, 1, 39, "Genesis");
        assertBooks(uris.booksNewUri, 27, 40, 66, "Matthew");
    }

    /** A book lists one row per chapter; a chapter lists its verses in verse order. */
    @Test
    public void bookListsChaptersAndChapterListsVersesInOrder() {
        // The provider reads the book number from the sortOrder argument and the chapter from
        // selection. Here "1" lists the 50 chapters of Genesis.
        Cursor chapters = resolver.query(uris.chaptersUri, null, null, null, "1");
        assertEquals(50, chapters.getCount());
        chapters.moveToLast();
        assertEquals("50", chapters.getString(chapters.getColumnIndexOrThrow("capitulo")));
        chapters.close();
        // Chapter 3 of book 43 has 21 verses. A verse id is book × 1000000 + chapter × 1000 +
        // verse, so John 3:16 is 43003016.
        Cursor verses = resolver.query(uris.versesUri, null, "3", null, "43");
        assertEquals(21, verses.getCount());
        for (int verse = 1; verses.moveToNext(); verse++) {
            assertEquals(verse, verses.getInt(verses.getColumnIndexOrThrow("numero")));
            assertEquals(43003000 + verse, verses.getLong(verses.getColumnIndexOrThrow("_id")));
        }
        verses.close();
        // A book number with no rows gives 0 chapters, not an error.
        assertEquals(0, repository.getChapterCount(0));
    }

    /** Marking, favouriting and noting a verse puts it, keyed by verse id, in the three lists. */
    @Test
    public void markedFavouriteAndNotedVersesShowInTheirLists() {
        // setMark and toggleFavorite take the verse id as a string, while setNote takes it as a
        // number. The note date is stored exactly as passed.
        assertTrue(repository.setMark("2001008", 5));
        assertTrue(repository.toggleFavorite("43003016"));
        assertTrue(repository.setNote(66022013, "Alpha and Omega", "01/02/2024"));
        assertEquals("2|1|8|5|0|Now there arose up a new king over Egypt, which knew not Joseph.",
                row(uris.highlightsUri, 2001008, "libro", "capitulo", "numero", "mark", "bis", "texto"));
        assertEquals("43|3|16|0", row(uris.favoritesUri, 43003016, "libro", "capitulo", "numero", "mark"));
        assertEquals("66|22|13|Alpha and Omega|01/02/2024",
                row(uris.notesUri, 66022013, "libro", "capitulo", "numero", "notas", "date"));
    }

    /** A second toggle removes the favourite, isFavorite changes nothing, mark 0 unlists. */
    @Test
    public void toggleTwiceAndClearedMarkLeaveTheLists() {
        // Only toggleFavorite changes state. isFavorite is called twice to show that reading does
        // not flip it.
        assertTrue(repository.toggleFavorite("1001001"));
        assertTrue(repository.isFavorite("1001001"));
        assertTrue(repository.isFavorite("1001001"));
        assertFalse(repository.toggleFavorite("1001001"));
        assertFalse(repository.isFavorite("1001001"));
        assertNull(row(uris.favoritesUri, 1001001, "_id"));

        // Mark 0 removes the verse from the highlights list, but the verse row keeps a mark column
        // of "0".
        repository.setMark("1001001", 3);
        assertTrue(repository.setMark("1001001", 0));
        assertNull(row(uris.highlightsUri, 1001001, "_id"));
        assertEquals("0", row(uris.versesUri, 1001001, "mark"));
    }

    /** Search keeps to the chapter, matches text within verses and takes quotes as text. */
    @Test
    public void searchFindsTextOfTheChapterOnly() {
        // Only John 3 is searched, so "Pharaoh" finds nothing. "%" matches nothing, so it is not a
        // wildcard, and an apostrophe in the text still matches.
        assertEquals("15,16,18", search("believeth"));
        assertEquals("", search("Pharaoh"));
        assertEquals("", search("%"));
        assertEquals("4", search("mother's"));
    }

    @Test
    public void unknownUriGivesNull() {
        // A path the provider does not know gives a null cursor instead of an exception.
        assertNull(resolver.query(Uri.parse("content://the.easy.to.read.bible/other"), null, null, null, null));
    }

    /** Loaders reload: every verse list's cursor hears a change of a mark. */
    @Test
    public void verseCursorsAreNotifiedOfAChange() {
        final List<Uri> changed = new ArrayList<>();
        List<Cursor> cursors = new ArrayList<>();
        Uri[] lists = {uris.versesUri, uris.favoritesUri, uris.notesUri, uris.highlightsUri};
        for (final Uri uri : lists) {
            cursors.add(query(uri));
            // With a null Handler, onChange runs on the notifying thread. The list is therefore
            // filled by the time setMark returns, and no idle is needed.
            cursors.get(cursors.size() - 1).registerContentObserver(new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    changed.add(uri);
                }
            });
        }
        // A single mark change must notify the verse cursor and all three list cursors.
        repository.setMark("1001002", 4);
        assertTrue(changed.containsAll(Arrays.asList(lists)));
        for (Cursor cursor : cursors) {
            cursor.close();
        }
    }

    /** The verse numbers of John 3 that searchVerses finds, joined by ",". */
    private String search(String text) {
        Cursor cursor = repository.searchVerses(43, 3, text);
        StringBuilder numbers = new StringBuilder();
        while (cursor.moveToNext()) {
            numbers.append(numbers.length() == 0 ? "" : ",")
                    .append(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
        }
        cursor.close();
        return numbers.toString();
    }

    private void assertBooks(Uri uri, int count, int first, int last, String firstName) {
        Cursor books = resolver.query(uri, null, null, null, null);
        assertEquals(count, books.getCount());
        books.moveToFirst();
        assertEquals(first, books.getInt(books.getColumnIndexOrThrow("_id")));
        assertEquals(firstName, books.getString(books.getColumnIndexOrThrow("nombre")));
        books.moveToLast();
        assertEquals(last, books.getInt(books.getColumnIndexOrThrow("_id")));
        books.close();
    }

    /** As the screens query: the lists with no arguments, verses of Genesis 1 with chapter and book. */
    private Cursor query(Uri uri) {
        // Identity comparison works because every URI comes from the same provider instance
        // fields. Genesis 1 passes "1" as both chapter and book.
        String genesis1 = uri == uris.versesUri ? "1" : null;
        return resolver.query(uri, null, genesis1, null, genesis1);
    }

    /** The columns of the row whose _id is the verse id, joined by "|"; null when not listed. */
    private String row(Uri uri, long verseId, String... columns) {
        // The whole list is scanned for the verse id, because list rows are not looked up by key.
        Cursor cursor = query(uri);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == verseId) {
                    StringBuilder values = new StringBuilder();
                    for (String column : columns) {
                        values.append(values.length() == 0 ? "" : "|")
                                .append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                    }
                    return values.toString();
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
