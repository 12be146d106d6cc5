/*
 * Lists the verses returned by the highlights content URI and offers actions on each one. A
 * CursorLoader with id 112 queries that URI, and onLoadFinished hands the cursor to an anonymous
 * VerseCursorAdapter subclass. Its getView restyles each row from the cursor's mark, bis and libro
 * columns and fills in commentary and note text from BibleRepository. Long-pressing a row or
 * tapping its menu icon builds the context menu in onCreateContextMenu from that row's
 * VerseHolder, and onContextItemSelected runs the chosen action, restarting loader 112 after
 * changes that alter the list. The repository is opened in onCreate and closed in onDestroy, which
 * also lets go of the adapter's cursor.
 */
package the.easy.to.read.bible.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;

import com.facebook.share.model.ShareLinkContent;

import notes.NotesManager;

import adapter.VerseCursorAdapter;
import data.BibleRepository;
import base.BaseActivity;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.BibleContentProvider;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.mountainsloose.PeoplesPharaoh;
import the.easy.to.read.bible.share.VerseShareActivity;

public class HighlightedVersesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appUtils = AppHelper.INSTANCE;
    /**
     * Every load queries this URI, and the unmark action sends a change notification on it.
     */
    private final Uri contentUri = BibleContentProvider.getInstance().highlightsUri;
    public Context context;
    /**
     * Source columns for the adapter, matched by index to viewIds: texto fills verse_text, numero
     * fills ver_num and capitulo fills ver_chap.
     */
    String[] columnNames = new String[]{"texto", "numero", "capitulo"};
    // the view ids bound to the columnNames
    int[] viewIds = new int[]{R.id.verse_text, R.id.ver_num, R.id.ver_chap};
    /**
     * Set to this activity in onCreate. It is the owner for LoaderManager calls made from
     * listeners, and its class name is passed when the repository is closed.
     */
    private androidx.appcompat.app.AppCompatActivity loaderOwner;
    private BibleRepository bibleDatabase;

    private TextView titleView;
    // holder of the row most recently bound by the adapter
    private VerseCursorAdapter.VerseHolder currentHolder;
    private ListView verseList;
    /**
     * List position to scroll to at start, taken from the "Ver" extra. It stays 0 when the extra
     * or the whole bundle is missing, and 0 skips the scroll.
     */
    private int verseIndex;
    /**
     * backgroundColor is the plain list colour; getView paints unmarked rows with exactly this
     * value, and onCreateContextMenu compares a row's background with it. fontSize is the stored
     * step that onResume turns into a text scale.
     */
    private int backgroundColor, fontSize;
    private SharedPreferences prefs;
    /**
     * Set once a note editor has been opened from the context menu; onDestroy flushes notes only
     * when it is true.
     */
    private boolean notesChanged;
    /**
     * Overlay laid over the content view while the first load runs, hidden when a cursor arrives.
     */
    private RelativeLayout loadingLayout;
    private ViewGroup rootView;
    /**
     * Written by getView, onContextItemSelected and onDestroy alike, so it holds whatever cursor
     * was last read from the adapter, and each of them may move its position.
     */
    private Cursor currentCursor;
    private VerseCursorAdapter cursorAdapter;

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Detaches the cursor from the adapter when the loader resets and closes the cursor handed
        // back, so no later row binding can read it.
        if (cursorAdapter != null) {
            Cursor c = cursorAdapter.swapCursor(null);
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {

        // Hides the loading overlay before showing the rows. An empty result still replaces the
        // list, leaving only the header, and adds a long empty-list message.
        loadingLayout.setVisibility(View.INVISIBLE);

        cursorAdapter.swapCursor(data);

        if (data.getCount() == 0) {
            appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.empty_list_message)), "LONG", 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the chosen action for the row the menu was opened on. Display values come back from the
     * row's VerseHolder views, so they are whatever getView wrote there, while favId is the
     * adapter's row id. Actions that change stored data restart loader 112 so the list is rebuilt.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // menuInfo.id is the id of the selected verse
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        // The cursor is re-read from the adapter because getView or a reload may have replaced or
        // moved it.
        currentCursor = cursorAdapter.getCursor();
        // Positions count the header view added in onCreate, so the cursor row is position - 1;
        // the third verse in the list is position 3 and cursor row 2.
        currentCursor.moveToPosition(position - 1);

        // An empty cursor leaves the item to the default handling.
        if (currentCursor.getCount() == 0 || currentCursor == null) return super.onContextItemSelected(item);

        VerseCursorAdapter.VerseHolder theVerse = (VerseCursorAdapter.VerseHolder) ((LinearLayout) menuInfo.targetView).getTag();
        TextView verseNumberHolder = theVerse.verseNumber;
        TextView textoHolder = theVerse.verseText;
        TextView commentaryHolder = theVerse.commentary;
        TextView noteHolder = theVerse.note;
        TextView chapterHolder = theVerse.chapter;
        TextView bookHolder = theVerse.bookName;

        String favId = String.valueOf(menuInfo.id);
        String verseNumber = String.valueOf(verseNumberHolder.getText());
        // getView shows the chapter as "12:", so the colon is stripped to get back "12" for the
        // share text and for parseInt in the image-share branch.
        String chapNumber = String.valueOf(chapterHolder.getText()).replace(":", "");
        String verseText = String.valueOf(textoHolder.getText());
        String bookName = String.valueOf(bookHolder.getText());
        String myCommentary = String.valueOf(commentaryHolder.getText());
        String noteText = String.valueOf(noteHolder.getText());

        // Three share-text variants are built up front, for Facebook, general sharing and
        // WhatsApp; each branch below uses at most one of them.
        String sText = appUtils.buildShareText(context, "FB", bookName, chapNumber, verseNumber, verseText);
        String sTextOther = appUtils.buildShareText(context, "Other", bookName, chapNumber, verseNumber, verseText);
        String sTextWhats = appUtils.buildShareText(context, "WA", bookName, chapNumber, verseNumber, verseText);


        if (item.getItemId() == R.id.fav) {
            // toggleFavorite's result picks the message: true shows the added text, false the
            // removed one.
            if (bibleDatabase.toggleFavorite(favId)) {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.favorite_added)), "SHORT", 1);
            } else {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.favorite_removed)), "SHORT", 1);
            }

            LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
            return true;
        } else if (item.getItemId() == R.id.share) {
            // A plain-text ACTION_SEND shown through a chooser, so any app that accepts text can
            // receive sTextOther.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));

            //Sends the TEXT to the specified Activity
            shareIntent.putExtra(Intent.EXTRA_TEXT, sTextOther);
            shareIntent.setType("text/plain");

            //pop up list of options to share with
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_chooser_title)));
            return true;
        } else if (item.getItemId() == R.id.whats) {

            // The text is only sent when WhatsApp is installed; a missing handler is swallowed,
            // and the item counts as handled either way.
            if (appUtils.isWhatsAppInstalled(context)) {
                try {
                    if (analytics != null) {
                        analytics.trackEvent(context, "Chapter", "Menu", "Whatsapp");
                    }

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sTextWhats);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
            return true;

        } else if (item.getItemId() == R.id.face) {

            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Facebook");
            }


            // The utm string is percent-encoded (%3D is =, %26 is &), so it travels as the value
            // of the single referrer parameter instead of splitting into separate parameters of
            // the store link.
            String refer = "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName();
            String link = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + refer;

            // The Facebook dialog shares the store link, with the verse text as the quote.
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setQuote(sText)
                    .setContentUrl(Uri.parse(link))
                    .build();

            new com.facebook.share.widget.ShareDialog(HighlightedVersesActivity.this).show(shareLinkContent);

            return true;

        } else if (item.getItemId() == R.id.note) {
            // The note is keyed by the row id parsed as an int, so favId has to be numeric here.
            NotesManager.INSTANCE.openNote(context, Integer.parseInt(favId), 3);
            // The editor saves on Save/Delete; flushNotes in onDestroy only drops an open editor
            // when this flag is set.
            notesChanged = true;
            return true;
        } else if (item.getItemId() == R.id.copy) {
            // Copies the general share text, labelled with the app name; nothing is copied when no
            // clipboard service is returned.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name),
                        sTextOther);
                clipboard.setPrimaryClip(clip);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.copied_message)), "SHORT", 0);
            }

            return true;
        } else if (item.getItemId() == R.id.copycom) {

            // Empty commentary copies nothing. Because getView clears the commentary view when a
            // verse has none, the text copied here belongs to this row's verse.
            if (!myCommentary.equals("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name),
                            myCommentary);
                    clipboard.setPrimaryClip(clip);
                    appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.copied_message)), "SHORT", 0);
                }
            }
            return true;
        } else if (item.getItemId() == 7777) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name),
                        noteText);
                clipboard.setPrimaryClip(clip);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.copied_message)), "SHORT", 0);
            }
            return true;
        } else if (item.getItemId() == R.id.mark) {
            // A mark of 0 clears the highlight; getView treats mark "0" as unmarked.
            bibleDatabase.setMark(favId, 0);
            appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mark_removed)), "SHORT", 0);


            // Notify change in DB
            context.getContentResolver().notifyChange(contentUri, null);

            // Restarting loader 112 requeries the highlights URI at once, so the unmarked verse
            // leaves the list.
            LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);

            return true;
        } else if (item.getItemId() == R.id.share_as_img) {
            if (analytics != null) {
                analytics.trackEvent(context, "Chapter", "Menu", "Share with img");
            }
            // The book id is read from the cursor row chosen above with position - 1, since the
            // holder only shows the book's display name.
            int book = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
            int chapsQuantity = bibleDatabase.getChapterCount(book);
            Intent i = new Intent(context, VerseShareActivity.class);
            i.putExtra("ChapQuant", chapsQuantity);
            i.putExtra("v_text", verseText);
            i.putExtra("b_name", bookName);
            // parseInt throws NumberFormatException if the verse text or the colon-stripped
            // chapter is not a plain integer.
            i.putExtra("v_number", Integer.parseInt(verseNumber));
            i.putExtra("c_number", Integer.parseInt(chapNumber));
            i.putExtra("b_id", book);
            i.putExtra("imgBg", appUtils.getImageBackground(context));
            i.putExtra("ref", "Verses");
            i.putExtra("from", "verse");
            // An action built from the current time makes each launch intent differ from earlier
            // ones under Intent.filterEquals.
            i.setAction(Long.toString(System.currentTimeMillis()));

            startActivity(i);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in order: action bar, preferences, loader, list, loading overlay,
        // header and adapter, then an optional scroll. The loader is started before cursorAdapter
        // is assigned further down, and onLoadFinished dereferences cursorAdapter, so this order
        // relies on results arriving after this method returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlighted);

        context = this;
        loaderOwner = this;
        appUtils.setupWindow(this, this.getWindow());
        // The custom title view is only inflated when a support action bar exists; titleView is
        // set here and used below.
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            View cv = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
            titleView = cv.findViewById(R.id.action_bar_title);
            ab.setCustomView(cv);
            ab.setDisplayShowCustomEnabled(true);
        }

        BeforeTemple.counter = 0;

        if (analytics != null) {
            analytics.trackScreen(this, "Highlighted");
        }

        titleView.setText(getResources().getString(R.string.highlighted_title));
        // BiblePreferences holds the font step, the text mode, the modType row style read in
        // getView and the ExtraData entry that onResume clears.
        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 0);
        // textMode is kept in BeforeTemple and passed to formatText for verse text and book titles
        // in getView; it is DEFAULT when unset.
        BeforeTemple.textMode = prefs.getString("pazfshameImages", "DEFAULT");
        // 112 is the only loader id on this screen; every restart below reuses it with the same
        // callbacks.
        LoaderManager.getInstance(this).initLoader(112, null, this);
        backgroundColor = getResources().getColor(R.color.list_background);
        rootView = findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            verseIndex = extras.getInt("Ver");
        }

        // getView, both menus and the click listeners all query this repository, which onDestroy
        // closes.
        bibleDatabase = BibleRepository.getInstance(context);
        bibleDatabase.open();

        // find the ListView
        verseList = findViewById(R.id.verse_list);
        verseList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // The overlay is a layout in the list background colour with a centred 100x100 spinner,
        // added over the content view until onLoadFinished hides it.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.list_background));

        ProgressBar pbar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        pbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pbar.setIndeterminate(true);

        // The same spinner also serves as the list's empty view, so the list controls its
        // visibility while the adapter has no rows.
        verseList.setEmptyView(pbar);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLayout.addView(pbar, lp);
        rootView.addView(loadingLayout);

        // drawing header view of the listview.
        TextView mTxtHeader = new TextView(this);
        mTxtHeader.setText(getResources().getString(R.string.highlighted_title));
        mTxtHeader.setTextSize(34);
        mTxtHeader.setTextColor(getResources().getColor(R.color.primary_text));
        mTxtHeader.setPadding(appUtils.dpToPx(context, 15), appUtils.dpToPx(context, 15), 0, appUtils.dpToPx(context, 15));
        mTxtHeader.setGravity(Gravity.START);

        // A newly created TextView has no layout params, so the else branch is the one that
        // normally runs; a list header needs AbsListView.LayoutParams.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mTxtHeader.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mTxtHeader.setLayoutParams(layoutParams);

        // The header is added before setAdapter and is not selectable. It takes position 0, which
        // shifts every verse row down by one in the positions the list reports.
        verseList.addHeaderView(mTxtHeader, null, false);
        // create and set the ListView's adapter
        cursorAdapter = new VerseCursorAdapter(this, R.layout.verse_row, null, columnNames, viewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final VerseCursorAdapter.VerseHolder holder;

                // super.getView creates or recycles the row and binds texto, numero and capitulo,
                // and the holder on its tag is edited below. The mark, bis and libro columns are
                // read right after, so the code expects the cursor to be at this row by then.
                View rowView = super.getView(position, convertView, parent);

                holder = (VerseCursorAdapter.VerseHolder) rowView.getTag();
                currentHolder = holder;
                currentCursor = getCursor();

                TextView textoHolder = currentHolder.verseText;
                final TextView verseNumberHolder = currentHolder.verseNumber;
                final TextView chapterHolder = currentHolder.chapter;
                final TextView bookHolder = currentHolder.bookName;
                TextView commentaryHolder = currentHolder.commentary;
                TextView noteHolder = currentHolder.note;
                final ImageView buttonHolder = currentHolder.menuIcon;
                final ImageView shareHolder = currentHolder.shareIcon;

                final String strChapter = chapterHolder.getText().toString();
                final String strVerse = verseNumberHolder.getText().toString();

                String verseText = textoHolder.getText().toString();
                // The verse text is formatted for the current text mode and rendered as HTML; the
                // same formatted string is what the share icon posts.
                verseText = appUtils.formatText(verseText, BeforeTemple.textMode);
                final String shareVerseText = verseText;

                String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String bis = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));

                // strChapter and strVerse are read before setText below appends ":" to the chapter
                // view. Reading them after that would make parseInt fail on text like "12:".
                final int chapter = Integer.parseInt(strChapter);
                final int verse = Integer.parseInt(strVerse);
                final int book = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                // bookNumber, not the libro id, is the key for the commentary and note lookups,
                // while the libro id drives chapter count and navigation.
                final int bookNumber = bibleDatabase.getBookNumber(book);

                String bookTitle = appUtils.formatText(bibleDatabase.getBookName(book), BeforeTemple.textMode);

                textoHolder.setText(Html.fromHtml(verseText));
                bookHolder.setText(bookTitle);
                // Appending the colon here is why strChapter had to be read first and why
                // onContextItemSelected strips it again.
                chapterHolder.setText(String.format("%s:", strChapter));

                // Any mark other than "0" is parsed as an int and turned into a row colour through
                // getColorName and resolveColor. With modType 2, the icons and labels of marked
                // rows switch to highlight colours.
                if (!mark.equals("0")) {
                    rowView.setBackgroundColor(appUtils.resolveColor(context, appUtils.getColorName(Integer.parseInt(mark))));
                    if (prefs.getInt("modType", 1) == 2) {
                        shareHolder.setColorFilter(context.getResources().getColor(R.color.secondary_text));
                        buttonHolder.setColorFilter(context.getResources().getColor(R.color.highlighted_text));
                        chapterHolder.setTextColor(context.getResources().getColor(R.color.highlighted_text));
                        verseNumberHolder.setTextColor(context.getResources().getColor(R.color.highlighted_text));
                        bookHolder.setTextColor(context.getResources().getColor(R.color.highlighted_text));

                    }

                } else {
                    // Unmarked rows get exactly backgroundColor, which onCreateContextMenu uses to
                    // title the mark item. Both branches set a colour, so the background of every
                    // bound row is a ColorDrawable.
                    rowView.setBackgroundColor(backgroundColor);
                    shareHolder.setColorFilter(context.getResources().getColor(R.color.share_icon));
                    buttonHolder.setColorFilter(context.getResources().getColor(R.color.primary_text));
                    chapterHolder.setTextColor(context.getResources().getColor(R.color.secondary_text));
                    verseNumberHolder.setTextColor(context.getResources().getColor(R.color.secondary_text));
                    bookHolder.setTextColor(context.getResources().getColor(R.color.secondary_text));
                }

                // bis "1" shows the verse in italics; any other value resets it to normal, which
                // matters for recycled rows.
                textoHolder.setTypeface(null, bis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                // The commentary_enabled resource turns commentary on with "1". Clearing the text
                // whenever the view is hidden keeps onCreateContextMenu and copy-commentary from
                // seeing an earlier verse's commentary.
                if (getResources().getString(R.string.commentary_enabled).equals("1")) {
                    String commentary = (bibleDatabase.getCommentary(bookNumber, chapter, verse));
                    if (commentary != null) {
                        commentaryHolder.setVisibility(View.VISIBLE);
                        commentaryHolder.setText(Html.fromHtml(commentary));
                    } else {
                        commentaryHolder.setVisibility(View.GONE);
                        commentaryHolder.setText("");
                    }
                } else {
                    commentaryHolder.setVisibility(View.GONE);
                    commentaryHolder.setText("");
                }

                // A recycled row may still hold another verse's note, which the context menu would
                // offer to copy, so it is cleared first.
                noteHolder.setText("");

                if (getResources().getString(R.string.notes_enabled).equals("1")) {
                    // only the part before the first | character is shown as the note
                    String noteTextWhole = (bibleDatabase.getNoteText(bookNumber, chapter, verse));
                    if (noteTextWhole != null) {
                        noteHolder.setVisibility(View.VISIBLE);

                        // split takes a regex, so the | is escaped; "Kept this|x" shows "Kept
                        // this", and text with no | is shown whole.
                        String noteText = noteTextWhole.split("\\|")[0];
                        noteHolder.setText(noteText);
                    } else {
                        noteHolder.setVisibility(View.GONE);
                    }
                } else {
                    noteHolder.setVisibility(View.GONE);
                }

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens the verse's chapter with the book title, chapter,
                        // book id, verse and the book's chapter count.
                        appUtils.openChapter(context, bookTitle, chapter, book, verse, bibleDatabase.getChapterCount(book), 0);

                    }
                });

                buttonHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The request travels up to the ListView, which is registered for context
                        // menus, so the menu callbacks get the row's AdapterContextMenuInfo.
                        openContextMenu(v);
                    }
                });

                shareHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the colon-free chapter and the formatted verse text captured when
                        // the row was bound.
                        String fbShareText = appUtils.buildShareText(context, "FB", bookTitle, strChapter, strVerse, shareVerseText);

                        if (analytics != null) {
                            analytics.trackEvent(context, "Verse", "Menu", "Facebook");
                        }

                        String refer = "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName();
                        String link = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + refer;


                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setQuote(fbShareText)
                                .setContentUrl(Uri.parse(link))
                                .build();


                        new com.facebook.share.widget.ShareDialog(HighlightedVersesActivity.this).show(shareLinkContent);

                    }
                });


                return rowView;
            }
        };

        verseList.setAdapter(cursorAdapter);
        // Long-pressing a row and the menu-icon tap both lead to onCreateContextMenu.
        registerForContextMenu(verseList);


        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long viewId) {

                view.setSelected(true);
                // Marks the tapped row as selected and reloads the list through loader 112.
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, HighlightedVersesActivity.this);

            }
        });


        if (verseIndex != 0) {
            // verseIndex is a list position, so it counts the header; posting runs the scroll from
            // the UI queue after onCreate has finished.
            verseList.post(new Runnable() {
                @Override
                public void run() {

                    verseList.setSelection(verseIndex);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the menu for one row from what that row's views show now, so it depends on
        // getView having cleared stale commentary and note text.
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.verse_context_menu, menu);

        // get reference to the menu items that requires hiding
        MenuItem favItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);
        MenuItem whatsItem = menu.findItem(R.id.whats);
        MenuItem noteItem = menu.findItem(R.id.note);
        MenuItem copycomItem = menu.findItem(R.id.copycom);
        MenuItem listenItem = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout myLayout = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) myLayout.getTag();
        TextView commentaryHolder = holder.commentary;
        TextView noteHolder = holder.note;

        String favId = String.valueOf(info.id);
        String myCommentary = String.valueOf(commentaryHolder.getText());
        String noteText = String.valueOf(noteHolder.getText());


        // The listen item is hidden on this screen in every case.
        listenItem.setVisible(false);
        if (getResources().getString(R.string.commentary_enabled).equals("0"))
            copycomItem.setVisible(false);

        // Copy-commentary is also hidden when the commentary view is empty or holds the
        // copied_message text.
        if (myCommentary.equals("") || (myCommentary.contentEquals(context.getResources().getText(R.string.copied_message))))
            copycomItem.setVisible(false);

        if (getResources().getString(R.string.notes_enabled).equals("0"))
            noteItem.setVisible(false);
        else {
            // A shown note other than the empty_note_text placeholder retitles the note item to
            // edit and adds the copy-note item with id 7777 at order 9, which
            // onContextItemSelected handles.
            if (!noteText.equals("") && !noteText.contentEquals(context.getResources().getText(R.string.empty_note_text))) {
                noteItem.setTitle(getResources().getText(R.string.edit_note));
                menu.add(0, 7777, 9, context.getResources().getText(R.string.copy_note));
            }
        }


        whatsItem.setVisible(appUtils.isWhatsAppInstalled(context));

        // When the verse is a favorite, the favorite item is retitled to "remove favorite".
        if (bibleDatabase.isFavorite(favId)) {
            favItem.setTitle(getResources().getText(R.string.remove_favorite));
        }

        // The cast holds because getView gives every row a colour background. A background equal
        // to backgroundColor means unmarked; any other colour means marked.
        ColorDrawable theColor = (ColorDrawable) myLayout.getBackground();

        int intColor = theColor.getColor();

        if (intColor == backgroundColor) {
            markItem.setTitle(getResources().getText(R.string.mark_verse));
        } else {
            markItem.setTitle(getResources().getText(R.string.unmark_verse));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared main menu, hiding menu_high on this screen and hiding store and video
        // unless the "str" and "vid" features are enabled.
        MenuCompat.setGroupDividerEnabled(menu, true);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_options_menu, menu);

        MenuItem item = menu.findItem(R.id.menu_high);
        MenuItem shop = menu.findItem(R.id.menu_store);
        MenuItem vid = menu.findItem(R.id.menu_video);

        if (!appUtils.isFeatureEnabled(context, "str")) {
            shop.setVisible(false);
        }

        if (!appUtils.isFeatureEnabled(context, "vid")) {
            vid.setVisible(false);
        }

        item.setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        // Tears down in order: the adapter's cursor, currentCursor, the list adapter, the holder
        // reference, the note editor and the repository.
        super.onDestroy();

        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }

        // currentCursor is the cursor most recently taken from the adapter, and it is closed after
        // the adapter lets go of it, except on a recreate, where the kept loader hands it to the new
        // screen.
        if (currentCursor != null && !isChangingConfigurations()) {
            currentCursor.close();
        }

        if (verseList != null) {
            verseList.setAdapter(null);
        }

        if (currentHolder != null) {
            currentHolder = null;
        }

        // An open note editor is only dropped when it was started from this screen.
        if (notesChanged) {
            NotesManager.INSTANCE.flushNotes();
        }


        if (bibleDatabase != null) {
            // The name passed is this class's simple name, HighlightedVersesActivity.
            bibleDatabase.close(loaderOwner.getClass().getSimpleName());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent;

        if (item.getItemId() == R.id.menu_fav) {
            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Favorites");
            }

            myIntent = new Intent(this, FavoritesActivity.class);
        } else if (item.getItemId() == R.id.menu_notes) {
            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Notes");
            }

            myIntent = new Intent(this, BashanCountries.class);
        } else if (item.getItemId() == R.id.menu_feedback) {

            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Feedback");
            }

            // message/rfc822 narrows the chooser to e-mail apps, and the subject carries the
            // package name.
            String[] TO = {getResources().getString(R.string.feedback_email)};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject) + ": " + getPackageName());

            emailIntent.setType("message/rfc822");
            myIntent = Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_chooser));
        } else if (item.getItemId() == R.id.menu_settings) {

            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Settings");
            }
            myIntent = new Intent(this, SettingsActivity.class);

        } else if (item.getItemId() == R.id.menu_store) {
            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Store");
            }

            appUtils.openFeature(context, "str");
            return true;

        } else if (item.getItemId() == R.id.menu_video) {
            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Video");
            }

            appUtils.openFeature(context, "vid");
            return true;

        } else if (item.getItemId() == R.id.menu_ads) {

            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Remove ads");
            }

            // If either remove-ads resource string is empty, the item does nothing but is still
            // reported as handled.
            if (context.getResources().getString(R.string.remove_ads_product).equals("") || context.getResources().getString(R.string.remove_ads_key).equals("")) {
                return true;
            }

            myIntent = new Intent(this, PeoplesPharaoh.class);
        } else if (item.getItemId() == R.id.menu_home) {
            if (analytics != null) {
                analytics.trackEvent(context, "High menu", "Click", "Home");
            }

            myIntent = new Intent(this, BrassGovernment.class);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }

        startActivity(myIntent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Turns the stored font step into a scale by building text: step 2 gives "1.2f", parsed as
        // 1.2, and step 0 gives 1.0. Step 15 gives 1.15, not 2.5, since the digits are simply
        // appended. Float.parseFloat accepts the trailing f.
        super.onResume();

        String factor = "1." + fontSize + "f";
        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(factor));

        // ExtraData is emptied on every resume.
        prefs.edit().putString("ExtraData", "").apply();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ignores id and args: every load queries the whole highlights URI with no projection,
     * selection or sort order, so the columns and row order are whatever the provider returns.
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new androidx.loader.content.CursorLoader(context, contentUri, null, null, null, null);

    }
}
