/*
 * Drives the FigtreeUnwise reader under Robolectric through its verse rows: a tap on a row, the
 * colour sheet that tap opens, the per-row verse menu, notes and reading one verse aloud. Every
 * test opens a chapter with the static helpers from ReaderTest. rows waits for the loader and lays
 * the list out, pick and verseMenu open a row's menu, and shows idles the main looper before
 * searching the screen for a string. Each test then checks the result where it lands: the
 * BibleRepository singleton, the clipboard, the activity started next, or the speech shadow, which
 * is ReaderTest.Engine through the Config annotation.
 */
package the.easy.to.read.bible.mountainsloose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.background;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.chapter;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.color;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.open;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.pick;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.row;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.rows;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.shows;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.start;
import static the.easy.to.read.bible.mountainsloose.ReaderTest.verseMenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;


import adapter.VerseCursorAdapter;
import data.BibleRepository;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.Wait;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * The reader's verse rows: a tap marks or clears, the colour sheet, the verse menu, notes and
 * listening to one verse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTest.Engine.class)
public class ReaderMenuTest {

    /**
     * The application context. The clipboard, package manager and repository used in the
     * assertions are all reached through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same repository instance the screen writes to, so marks, favourites and highlights can
     * be checked directly after a UI action.
     */
    private final BibleRepository db = BibleRepository.getInstance(app);

    @Test
    public void tapMarksAVerseYellowAndASecondTapClearsIt() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        ListView list = rows(reader);
        // Row 1 of Genesis 1 is verse 2. The id follows the book, chapter and verse digit layout
        // of the repository keys, as 43003016 does for John 3:16 in the next test.
        list.performItemClick(list.getChildAt(1), 1, 1001002);
        // The tap opens the colour sheet, so the newest dialog is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.yellow).performClick();
        assertTrue(shows(reader, R.string.gdestructionIsrael));
        // The snackbar's wait runs the row's animation, so the reloaded mark is waited for too.
        Wait.until(() -> background(rows(reader), 1) == AppHelper.INSTANCE.resolveColor(app, "SoftYellow")
                && ((Cursor) rows(reader).getItemAtPosition(1)).getInt(5) != 0);
        // Exactly one highlight row must exist, which shows the mark reached the database and not
        // only the row's view.
        assertEquals(1, db.getHighlights().getCount());

        // The child view is fetched again through rows because the list has reloaded since the
        // first tap. A second tap on a marked verse clears it instead of opening the sheet.
        list.performItemClick(rows(reader).getChildAt(1), 1, 1001002);
        assertTrue(shows(reader, R.string.mdestructionLiving));
        // The background falls back to the unmarked colour resource, and the highlight table is
        // empty again.
        Wait.until(() -> background(rows(reader), 1) == color(R.color.ldestructionHeart));
        assertEquals(0, db.getHighlights().getCount());
    }

    @Test
    public void colourSheetOffersFavouriteAndShareAsImage() {
        // John 3 is opened with a chapter count of 21. List position 15 is verse 16.
        FigtreeUnwise reader = open(43, 3, 21, "John");
        ListView list = rows(reader);
        list.performItemClick(list.getChildAt(15), 15, 43003016);
        // The jthomasHusband button in the sheet stores the verse as a favourite and shows the
        // dhananiahIsrael message.
        ShadowDialog.getLatestDialog().findViewById(R.id.jthomasHusband).performClick();
        assertTrue(db.isFavorite("43003016"));
        assertTrue(shows(reader, R.string.dhananiahIsrael));

        list.performItemClick(rows(reader).getChildAt(15), 15, 43003016);
        // The rsinofferingAnswer button starts VerseShareActivity with the verse number, a "from"
        // marker of "verse" and the verse text as extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.rsinofferingAnswer).performClick();
        Intent image = shadowOf(reader).getNextStartedActivity();
        assertEquals(VerseShareActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(16, image.getIntExtra("v_number", 0));
        assertEquals("verse", image.getStringExtra("from"));
        assertTrue(image.getStringExtra("v_text").startsWith("For God so loved the world"));
    }

    @Test
    public void verseMenuFavouriteAndMarkFollowTheVerseState() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        ListView list = rows(reader);
        // The fav item in the verse menu toggles the favourite. After the first pick its title
        // reads phandworkAssyria, and a second pick removes the favourite.
        pick(list, 0, R.id.fav);
        assertTrue(db.isFavorite("1001001"));
        assertTrue(shows(reader, R.string.dhananiahIsrael));
        assertEquals(reader.getString(R.string.phandworkAssyria), verseMenu(rows(reader), 0, R.id.fav).getTitle().toString());
        pick(rows(reader), 0, R.id.fav);
        assertFalse(db.isFavorite("1001001"));

        // The mark is written straight to the repository, not through the UI. The wait shows that
        // the list picks up the change by itself, and that the menu then offers the
        // qdesiredTalking item, which clears the mark.
        db.setMark("1001001", 6);
        Wait.until(() -> background(rows(reader), 0) != color(R.color.ldestructionHeart));
        assertEquals(reader.getString(R.string.qdesiredTalking), verseMenu(rows(reader), 0, R.id.mark).getTitle().toString());
        pick(rows(reader), 0, R.id.mark);
        assertEquals(0, db.getHighlights().getCount());
    }

    @Test
    public void verseMenuCopiesSharesAndOffersWhatsAppOnlyWhenInstalled() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        ListView list = rows(reader);
        // Copy puts the verse with its reference on the clipboard, copycom copies the commentary,
        // and item 7777 copies the note. Row 1 has neither commentary nor note, so both items are
        // absent there.
        pick(list, 0, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Genesis 1:1"));
        pick(list, 0, R.id.copycom);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("In the beginning: the Bible"));
        pick(list, 0, 7777);
        assertEquals("The first verse of the Bible.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(verseMenu(list, 1, 7777));
        assertNull(verseMenu(list, 1, R.id.copycom));
        // The WhatsApp item stays hidden until a package named com.whatsapp is installed in the
        // shadow package manager.
        assertNull(verseMenu(list, 0, R.id.whats));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertNotNull(verseMenu(list, 0, R.id.whats));
        pick(list, 0, R.id.whats);
        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Genesis 1:1"));

        pick(list, 0, R.id.share);
        // Plain share starts a chooser, so the text is read from the intent wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("In the beginning God created"));

        // Position 2 is verse 3, so the image share carries verse 3, chapter 1 and the book name.
        pick(list, 2, R.id.share_as_img);
        Intent image = shadowOf(reader).getNextStartedActivity();
        assertEquals(VerseShareActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(3, image.getIntExtra("v_number", 0));
        assertEquals(1, image.getIntExtra("c_number", 0));
        assertEquals("Genesis", image.getStringExtra("b_name"));
    }

    @Test
    public void recycledRowDoesNotKeepAnotherVersesNoteOrCommentary() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        ListView list = rows(reader);
        // Row 0 carries a note and a commentary, and it is handed in as the convertView for
        // position 2, which has neither. Both fields must come back empty rather than keep row 0's
        // text.
        View recycled = list.getAdapter().getView(2, list.getChildAt(0), list);
        VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) recycled.getTag();
        assertEquals("", holder.note.getText().toString());
        assertEquals("", holder.commentary.getText().toString());
    }

    @Test
    public void noteFromTheVerseMenuIsSavedShownAndDeleted() {
        // A controller is kept rather than only the activity, so the intent the screen starts
        // after a note change can be fed back through newIntent.
        ActivityController<FigtreeUnwise> controller = start(chapter(1, 1, 50, "Genesis"));
        FigtreeUnwise reader = controller.get();
        pick(rows(reader), 1, R.id.note);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.note_dialog_text)).setText("Darkness before light");
        // The positive button saves the note. Idling the main looper lets the screen start itself
        // again with From set to 1.
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(reader).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("From", 0));

        // Feeding that intent back in produces the tlordPurpose message, and the note then appears
        // on row 1.
        controller.newIntent(back);
        assertTrue(shows(reader, R.string.tlordPurpose));
        Wait.until(() -> "Darkness before light".equals(row(rows(reader), 1).note.getText().toString()));

        pick(rows(reader), 1, R.id.note);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(reader).getNextStartedActivity());
        assertTrue(shows(reader, R.string.sgraincuttingBefore));
        Wait.until(() -> row(rows(reader), 1).note.getVisibility() == View.GONE);
    }

    @Test
    public void listenToOneVerseFromItsMenu() {
        ActivityController<FigtreeUnwise> controller = start(chapter(43, 3, 21, "John"));
        ListView list = rows(controller.get());
        pick(list, 15, R.id.listen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never calls onInit by itself, so the test reports a successful start
        // by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The verse reference is spoken first as book, chapter and verse separated by spaces, and
        // the verse text follows it.
        assertEquals("John 3 16", shadowOf(tts).getSpokenTextList().get(0));
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("For God so loved the world"));
        // Destroying the activity lets the screen release its engine before the next test.
        controller.destroy();
    }
}
