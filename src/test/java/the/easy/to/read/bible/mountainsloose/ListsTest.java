/*
 * Robolectric tests for the favourites (FavoritesActivity), notes (BashanCountries) and
 * highlighted lists, each a ListView of verse rows after one header. State is prepared through the
 * BibleRepository singleton, which the screens read too, and once by writing to bible.db directly.
 * The notes list starts with notes on Genesis 1:1 and John 3:16, so several tests clear or expect
 * them. The row helpers lay out the list headlessly, read each row's
 * VerseCursorAdapter.VerseHolder tag, and open the row's context menu, whose entries are found by
 * menu id. After saving or deleting a note a screen starts a list screen with a "From" extra, 1
 * after a save and 2 after a delete. The tests pass that intent back with newIntent to see the
 * reload.
 */
package the.easy.to.read.bible.mountainsloose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import adapter.VerseCursorAdapter;
import data.BibleRepository;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.Wait;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * The favourites, notes and highlighted lists as a user works them: rows, taps, the row menu, the
 * colour sheet and the note editor opened from them.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ListsTest {

    /**
     * Verse ids are the book number followed by a three-digit chapter and a three-digit verse:
     * 43003016 is book 43, chapter 3, verse 16, as the reader extras below confirm.
     */
    private static final String GENESIS_1_1 = "1001001";
    private static final String JOHN_3_16 = "43003016";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same repository the screens use, so changes made here before building a screen are what
     * that screen loads.
     */
    private final BibleRepository repo = BibleRepository.getInstance(app);

    @Test
    public void favouriteTwoVersesSeeBothListedThenUnfavouriteOneFromTheList() {
        repo.toggleFavorite(GENESIS_1_1);
        repo.toggleFavorite(JOHN_3_16);
        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = rows(screen, 2);
        // Row positions start at 1 because child 0 is the list header.
        assertEquals("Genesis", text(row(list, 1).bookName));
        assertEquals("John", text(row(list, 2).bookName));

        AlertDialog menu = rowMenu(list, 2);
        // For a verse already favourited the entry reads phandworkAssyria, and choosing it
        // unfavourites the verse and reloads the list down to one row.
        assertEquals(app.getString(R.string.phandworkAssyria), item(menu, R.id.fav).getTitle().toString());
        choose(menu, R.id.fav);
        rows(screen, 1);
        assertEquals("Genesis", text(row(list, 1).bookName));
        assertFalse(repo.isFavorite(JOHN_3_16));
    }

    @Test
    public void eachListShowsTheVerseRowAndItsTapAndShareIconWork() {
        repo.toggleFavorite(JOHN_3_16);
        repo.setMark(JOHN_3_16, AppHelper.INSTANCE.getColorCode("SoftGreen"));
        // Removing the Genesis 1:1 note leaves John 3:16 as the only verse in each of the three
        // lists.
        repo.setNote(1001001, null, null);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bible.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            // The bis column is written straight into the verses table before any screen loads, so
            // every list below reads it.
            db.execSQL("UPDATE verses SET bis = '1' WHERE _id = ?", new Object[]{JOHN_3_16});
        }
        for (Class<? extends Activity> type : new Class[]{FavoritesActivity.class, BashanCountries.class,
                HighlightedVersesActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ListView list = rows(screen, 1);
            VerseCursorAdapter.VerseHolder john = row(list, 1);
            assertEquals("John", text(john.bookName));
            assertEquals("3:", text(john.chapter));
            assertEquals("16", text(john.verseNumber));
            assertTrue(text(john.verseText).startsWith("For God so loved the world"));
            assertEquals(Typeface.ITALIC, john.verseText.getTypeface().getStyle());
            assertEquals(View.VISIBLE, john.commentary.getVisibility());
            assertTrue(text(john.commentary).startsWith("Often called the gospel"));
            assertEquals(View.VISIBLE, john.note.getVisibility());
            assertTrue(text(john.note).contains("Learn this verse by heart."));
            assertEquals(AppHelper.INSTANCE.resolveColor(app, "SoftGreen"), background(list, 1));

            // Tapping the row opens the reader at book 43, chapter 3, verse 16, with ChapQuant 21
            // as John 3's verse count.
            list.getChildAt(1).performClick();
            Intent reader = shadowOf(screen).getNextStartedActivity();
            assertEquals(FigtreeUnwise.class.getName(), reader.getComponent().getClassName());
            assertEquals("John", reader.getStringExtra("BookName"));
            assertEquals(43, reader.getIntExtra("Book", 0));
            assertEquals(3, reader.getIntExtra("Chap", 0));
            assertEquals(16, reader.getIntExtra("Ver", 0));
            assertEquals(21, reader.getIntExtra("ChapQuant", 0));

            // The share icon opens a Facebook share link whose quote carries the verse reference.
            john.shareIcon.performClick();
            Intent facebook = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, facebook.getAction());
            assertEquals("www.facebook.com", facebook.getData().getHost());
            assertTrue(facebook.getData().getQueryParameter("quote").contains("John 3:16"));
        }
    }

    @Test
    public void addANoteSeeItInTheNotesListWithItsDateThenEditAndDeleteIt() {
        // Genesis 1:2 has no note, so its menu offers the add-note entry titled ui_ctx_note.
        repo.toggleFavorite("1001002");
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView favList = rows(favourites, 1);
        AlertDialog menu = rowMenu(favList, 1);
        assertEquals(app.getString(R.string.ui_ctx_note), item(menu, R.id.note).getTitle().toString());
        choose(menu, R.id.note);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.note_dialog_text)).setText("Without form and void");
        // Saving does not refresh the list in place; the screen starts FavoritesActivity again
        // with From 1, checked below.
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(favourites).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("From", 0));

        ActivityController<BashanCountries> notes = Robolectric.buildActivity(BashanCountries.class).setup();
        ListView list = rows(notes.get(), 3);
        // The new note sits at child 2, after the header and Genesis 1:1, and before John 3:16.
        View added = list.getChildAt(2);
        assertEquals("Without form and void", text(added.findViewById(R.id.qstretchedPersia)));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()),
                text(added.findViewById(R.id.note_date)));

        menu = rowMenu(list, 2);
        // Once a verse has a note the same menu id is titled ldestructionLanguages, and the editor
        // opens filled with the stored text.
        assertEquals(app.getString(R.string.ldestructionLanguages), item(menu, R.id.note).getTitle().toString());
        choose(menu, R.id.note);
        editor = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = editor.findViewById(R.id.note_dialog_text);
        assertEquals("Without form and void", text(field));
        field.setText("Darkness on the deep");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        back = shadowOf(notes.get()).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("From", 0));
        notes.newIntent(back);
        // Passing the intent back through newIntent triggers the reload; the 300 ms idle lets
        // delayed work run before waiting for the tlordPurpose message and the edited row text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Wait.until(() -> shows(notes.get(), app.getString(R.string.tlordPurpose)));
        Wait.until(() -> {
            layout(list);
            return "Darkness on the deep".equals(text(list.getChildAt(2).findViewById(R.id.qstretchedPersia)));
        });

        choose(rowMenu(list, 2), R.id.note);
        editor = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button deletes the note: the screen restarts with From 2, shows
        // sgraincuttingBefore, and the list drops back to two rows.
        editor.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        back = shadowOf(notes.get()).getNextStartedActivity();
        assertEquals(BashanCountries.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("From", 0));
        notes.newIntent(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Wait.until(() -> shows(notes.get(), app.getString(R.string.sgraincuttingBefore)));
        rows(notes.get(), 2);
        assertNull(repo.getNote(1001002));
    }

    @Test
    public void markAVerseWithTheColourSheetThenClearItFromTheHighlightedList() {
        repo.toggleFavorite(JOHN_3_16);
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView favList = rows(favourites, 1);
        AlertDialog menu = rowMenu(favList, 1);
        assertEquals(app.getString(R.string.bcaesareaJehoiada), item(menu, R.id.mark).getTitle().toString());
        choose(menu, R.id.mark);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The yellow button stores the SoftYellow colour code for the verse and closes the sheet;
        // the open favourites row then repaints with that colour.
        sheet.findViewById(R.id.yellow).performClick();
        assertFalse(sheet.isShowing());
        try (Cursor marked = repo.getHighlights()) {
            assertTrue(marked.moveToFirst());
            assertEquals(AppHelper.INSTANCE.getColorCode("SoftYellow"), marked.getInt(marked.getColumnIndexOrThrow("mark")));
        }
        Wait.until(() -> background(favList, 1) == AppHelper.INSTANCE.resolveColor(app, "SoftYellow"));

        HighlightedVersesActivity highlighted = Robolectric.buildActivity(HighlightedVersesActivity.class).setup().get();
        ListView list = rows(highlighted, 1);
        menu = rowMenu(list, 1);
        // In the highlighted list the mark entry reads unmark_verse, and choosing it clears the
        // mark so the list empties and shows empty_list_message.
        assertEquals(app.getString(R.string.unmark_verse), item(menu, R.id.mark).getTitle().toString());
        choose(menu, R.id.mark);
        rows(highlighted, 0);
        Wait.until(() -> shows(highlighted, app.getString(R.string.empty_list_message)));
    }

    @Test
    public void eachEmptyListHidesTheLoadingOverlayUnderItsHeaderAndShowsItsMessage() {
        // Clearing both notes leaves all three lists empty. In each row of screens, s[1] is the
        // message expected in the window and s[2] the header text.
        repo.setNote(1001001, null, null);
        repo.setNote(43003016, null, null);
        Object[][] screens = {{FavoritesActivity.class, R.string.hpreacherCaleb, R.string.aunconsciouslFruit},
                {BashanCountries.class, R.string.phorsemenClear, R.string.loppositeGrief},
                {HighlightedVersesActivity.class, R.string.empty_list_message, R.string.highlighted_title}};
        for (Object[] s : screens) {
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            // The second child of the content view is the RelativeLayout loading overlay, which
            // turns INVISIBLE once the empty load completes.
            View overlay = content.getChildAt(1);
            assertTrue(overlay instanceof RelativeLayout);
            Wait.until(() -> overlay.getVisibility() == View.INVISIBLE);
            ListView list = rows(screen, 0);
            assertEquals(1, list.getHeaderViewsCount());
            // With no verse rows, adapter position 0 is the header, so its view carries the header
            // text.
            assertEquals(app.getString((Integer) s[2]), text(list.getAdapter().getView(0, null, list)));
            Wait.until(() -> shows(screen, app.getString((Integer) s[1])));
        }
    }

    @Test
    public void rowMenuOffersWhatTheVerseHasAndEachEntryActsOnIt() {
        // Genesis 1:2 is marked but has no note or commentary, and WhatsApp is not installed yet.
        // Its menu therefore lacks the comment-copy, note-copy (id 7777), WhatsApp and listen
        // entries.
        repo.setMark("1001002", 1);
        HighlightedVersesActivity highlighted = Robolectric.buildActivity(HighlightedVersesActivity.class).setup().get();
        AlertDialog menu = rowMenu(rows(highlighted, 1), 1);
        assertEquals(app.getString(R.string.ui_ctx_favorite), item(menu, R.id.fav).getTitle().toString());
        assertEquals(app.getString(R.string.ui_ctx_note), item(menu, R.id.note).getTitle().toString());
        assertNull(item(menu, R.id.copycom));
        assertNull(item(menu, 7777));
        assertNull(item(menu, R.id.whats));
        assertNull(item(menu, R.id.listen));
        choose(menu, R.id.fav);
        assertTrue(repo.isFavorite("1001002"));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp makes the WhatsApp entry appear in the menus
        // built after this.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        BashanCountries notes = Robolectric.buildActivity(BashanCountries.class).setup().get();
        ListView list = rows(notes, 2);
        String note = text(row(list, 2).note);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        menu = rowMenu(list, 2);
        assertEquals(app.getString(R.string.foverturnedNumber), item(menu, 7777).getTitle().toString());
        // Entry 7777 copies the row's note text to the clipboard; copycom copies the commentary
        // and copy copies the verse with its reference.
        choose(menu, 7777);
        assertEquals(note, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(rowMenu(list, 2), R.id.copycom);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Often called"));
        choose(rowMenu(list, 2), R.id.copy);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("John 3:16"));
        choose(rowMenu(list, 2), R.id.whats);
        Intent sent = shadowOf(notes).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("John 3:16"));
        choose(rowMenu(list, 2), R.id.share);
        sent = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        // The share entry wraps its text intent in a chooser, so the text is read from the inner
        // EXTRA_INTENT.
        Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).contains("John 3:16"));
        choose(rowMenu(list, 2), R.id.face);
        assertEquals("www.facebook.com", shadowOf(notes).getNextStartedActivity().getData().getHost());
        choose(rowMenu(list, 2), R.id.share_as_img);
        sent = shadowOf(notes).getNextStartedActivity();
        assertEquals(VerseShareActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(43, sent.getIntExtra("b_id", 0));
        assertEquals(3, sent.getIntExtra("c_number", 0));
        assertEquals(16, sent.getIntExtra("v_number", 0));
        assertEquals("John", sent.getStringExtra("b_name"));
        // John 3:16 was not a favourite in this test, so the fav entry here adds it.
        choose(rowMenu(list, 2), R.id.fav);
        assertTrue(repo.isFavorite(JOHN_3_16));
    }

    @Test
    public void aRowWhoseNoteWasDeletedNoLongerOffersToCopyIt() {
        repo.toggleFavorite(JOHN_3_16);
        repo.setMark(JOHN_3_16, 1);
        // The note is kept so each pass can restore it, because the first pass deletes it.
        String note = repo.getNote(43003016);
        for (Class<? extends Activity> type : new Class[]{FavoritesActivity.class, HighlightedVersesActivity.class}) {
            repo.setNote(43003016, note, null);
            ListView list = rows(Robolectric.buildActivity(type).setup().get(), 1);
            AlertDialog menu = rowMenu(list, 1);
            assertEquals(app.getString(R.string.foverturnedNumber), item(menu, 7777).getTitle().toString());
            choose(menu, R.id.note);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Deleting the note from a favourites or highlighted row hides the row's note view;
            // the menu then drops the note-copy entry and offers ui_ctx_note again.
            Wait.until(() -> row(list, 1).note.getVisibility() == View.GONE);
            menu = rowMenu(list, 1);
            assertNull(item(menu, 7777));
            assertEquals(app.getString(R.string.ui_ctx_note), item(menu, R.id.note).getTitle().toString());
        }
    }

    @Test
    public void colourSheetButtonsActOnTheVerseSavedWhenTheSheetOpened() {
        BashanCountries notes = Robolectric.buildActivity(BashanCountries.class).setup().get();
        ListView list = rows(notes, 2);
        choose(rowMenu(list, 2), R.id.mark);
        // The sheet opened from John's row acts on John: this button favourites John 3:16 and
        // leaves Genesis 1:1 alone, and the next one opens John's note.
        ShadowDialog.getLatestDialog().findViewById(R.id.jthomasHusband).performClick();
        assertTrue(repo.isFavorite(JOHN_3_16));
        assertFalse(repo.isFavorite(GENESIS_1_1));
        choose(rowMenu(list, 2), R.id.mark);
        ShadowDialog.getLatestDialog().findViewById(R.id.xhassopherethStones).performClick();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Learn this verse by heart.", text(editor.findViewById(R.id.note_dialog_text)));
    }

    @Test
    public void optionsMenuHidesTheScreensOwnEntryAndOpensTheOthers() {
        // Each row holds the screen, its own hidden entry, the entry for the next list, and the
        // screen that entry opens.
        Object[][] screens = {{FavoritesActivity.class, R.id.menu_fav, R.id.menu_notes, BashanCountries.class},
                {BashanCountries.class, R.id.menu_notes, R.id.menu_high, HighlightedVersesActivity.class},
                {HighlightedVersesActivity.class, R.id.menu_high, R.id.menu_fav, FavoritesActivity.class}};
        for (Object[] s : screens) {
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
            RoboMenu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            assertFalse(menu.findItem((Integer) s[1]).isVisible());
            assertTrue(menu.findItem((Integer) s[2]).isVisible());
            assertFalse(menu.findItem(R.id.menu_store).isVisible());
            assertFalse(menu.findItem(R.id.menu_video).isVisible());
            assertTrue(shadowOf(screen).clickMenuItem((Integer) s[2]));
            assertEquals(((Class<?>) s[3]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // menu_home opens BrassGovernment from each list.
            shadowOf(screen).clickMenuItem(R.id.menu_home);
            assertEquals(BrassGovernment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachListKeepsItsRowsWhenTheNightModeRecreatesIt() {
        repo.toggleFavorite(JOHN_3_16);
        repo.setMark(JOHN_3_16, 3);
        Class<?>[] screens = {FavoritesActivity.class, BashanCountries.class, HighlightedVersesActivity.class};
        for (Class<?> type : screens) {
            // The notes list also holds an example note.
            int count = type == BashanCountries.class ? 2 : 1;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) type).setup();
            rows(controller.get(), count);
            // recreate swaps in a new activity, so the list is looked up again from
            // controller.get() rather than reusing the old view.
            controller.recreate();
            layout(rows(controller.get(), count));
        }
    }

    /** Waits until loader 112 has put count verse rows (after the header) in the screen's list. */
    private static ListView rows(Activity screen, int count) {
        // The highlighted screen uses verse_list, while the other two use bjerusalemJohn; the + 1
        // counts the header.
        ListView list = screen.findViewById(screen instanceof HighlightedVersesActivity ? R.id.verse_list : R.id.bjerusalemJohn);
        Wait.until(() -> list.getAdapter().getCount() == count + 1);
        return list;
    }

    private static int background(ListView list, int position) {
        layout(list);
        // Row backgrounds are read as ColorDrawable, so this helper assumes a plain colour fill
        // set on the row.
        return ((ColorDrawable) list.getChildAt(position).getBackground()).getColor();
    }

    private static VerseCursorAdapter.VerseHolder row(ListView list, int position) {
        layout(list);
        // Each row view carries its VerseCursorAdapter.VerseHolder as the tag, giving direct
        // access to its text views and icons.
        return (VerseCursorAdapter.VerseHolder) list.getChildAt(position).getTag();
    }

    private static void layout(ListView list) {
        // Headless lists have no laid-out children; an exact 1080 by 4000 pixel measure and layout
        // creates them so getChildAt returns rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row's menu icon and returns the context menu it opens. */
    private static AlertDialog rowMenu(ListView list, int position) {
        row(list, position).menuIcon.performClick();
        // Idling runs the posted work so the dialog opened by the click exists before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The menu's entry with this id, or null when the menu does not show it. */
    private static MenuItem item(AlertDialog menu, int id) {
        int index = index(menu, id);
        // An index of -1 means the id is absent, and the result is null instead of an adapter
        // lookup.
        return index < 0 ? null : (MenuItem) menu.getListView().getAdapter().getItem(index);
    }

    private static void choose(AlertDialog menu, int id) {
        int index = index(menu, id);
        assertTrue("no menu item " + id, index >= 0);
        // The click passes no view and uses the index as the item id, then idles so the entry's
        // action has run on return.
        menu.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int index(AlertDialog menu, int id) {
        // Scans the dialog's adapter in order and returns the first entry whose menu id matches,
        // or -1 if none does.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == id) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(Activity screen, String message) {
        // Searches the whole decor view, so a message counts wherever it appears in the window.
        return ReaderTest.find(screen.getWindow().getDecorView(), message);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
