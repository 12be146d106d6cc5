/*
 * Drives the FigtreeUnwise chapter screen under Robolectric and holds the static helpers that
 * ReaderMenuTest imports. A screen is built from an intent whose Book, Chap, ChapQuant and
 * BookName extras pick the chapter. rows waits until the loader has filled the adapter, then
 * forces a tall layout so every row of the chapter has a child view. Each test then drives the
 * screen through clicks, swipes, menu items and dialogs, and checks the next started activity, the
 * preferences read through AppHelper, the repository, the toast and the speech shadow. Engine
 * replaces the speech shadow for both test classes. Its static speaking flag is shared by all
 * engines and is reset to false before each test.
 */
package the.easy.to.read.bible.mountainsloose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import adapter.VerseCursorAdapter;
import data.BibleRepository;
import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.Wait;
import the.easy.to.read.bible.common.AppHelper;

/**
 * The chapter reading screen as a user drives it: verses, chapter turns, toggles, search, text
 * size, the chapter picker, read-aloud and the screen's menu. The verse rows' own jobs are in
 * ReaderMenuTest, which shares the helpers here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTest.Engine.class)
public class ReaderTest {

    /**
     * The host's speech engine as a device has it: null text is refused and the queue kept, and
     * isSpeaking answers what the test says.
     */
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        /**
         * What isSpeaking answers. Tests set it to true to make a tap on the sound icon act as a
         * stop.
         */
        static boolean speaking;

        @Implementation
        protected boolean isSpeaking() {
            return speaking;
        }

        @Override
        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // A null text returns ERROR and records nothing. Any other text goes to
            // ShadowTextToSpeech, which adds it to the spoken list the tests read.
            return text == null ? TextToSpeech.ERROR : super.speak(text, queueMode, params, utteranceId);
        }
    }

    /**
     * The application context the helpers and tests share.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences the tests read back, such as lastGenesis, showComments, fontSize, modType
     * and adProvider.
     */
    private final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app, "");
    /**
     * The repository singleton, used here to remove notes and to set marks behind the screen's
     * back.
     */
    private final BibleRepository db = BibleRepository.getInstance(app);

    @Before
    public void reset() {
        Engine.speaking = false;
    }

    /**
     * setup() carries the activity through create, start, resume and becoming visible, so its
     * views and menus exist when this returns.
     */
    static ActivityController<FigtreeUnwise> start(Intent intent) {
        return Robolectric.buildActivity(FigtreeUnwise.class, intent).setup();
    }

    static FigtreeUnwise open(int book, int chap, int count, String name) {
        return start(chapter(book, chap, count, name)).get();
    }

    /**
     * Builds the extras the reader reads its chapter from: book number, chapter number, the book's
     * chapter count and the display name.
     */
    static Intent chapter(int book, int chap, int count, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), FigtreeUnwise.class).putExtra("Book", book)
                .putExtra("Chap", chap).putExtra("ChapQuant", count).putExtra("BookName", name);
    }

    /** The verse list once the loader has filled it, laid out so all its rows exist. */
    static ListView rows(FigtreeUnwise reader) {
        ListView list = reader.findViewById(android.R.id.list);
        // The adapter is only set once the chapter loader finishes, so the wait stops callers from
        // seeing an empty list.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // With a height of 10000 px, all rows of a chapter such as Genesis 1 (31 verses) get a
        // child view. Because the list is at its top, getChildAt(position) is the row for adapter
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    static VerseCursorAdapter.VerseHolder row(ListView list, int position) {
        // The adapter stores a VerseHolder as each row's tag. The holder gives direct access to
        // the number, text, header, commentary, note and menu icon views.
        return (VerseCursorAdapter.VerseHolder) list.getChildAt(position).getTag();
    }

    static int background(ListView list, int position) {
        // Only works while the row's background is a ColorDrawable, which is how the screen paints
        // both marked and unmarked rows.
        return ((ColorDrawable) list.getChildAt(position).getBackground()).getColor();
    }

    static int color(int res) {
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    /** Opens the verse menu from the row's menu icon; the item with this id, or null when hidden. */
    static MenuItem verseMenu(ListView list, int position, int itemId) {
        // Tapping the menu icon shows an AlertDialog whose list entries are MenuItem objects.
        // Items the screen hides for this verse are not in the list at all.
        row(list, position).menuIcon.performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                return (MenuItem) items.getItemAtPosition(i);
            }
        }
        // No entry has the id, so the item is hidden for this row.
        return null;
    }

    /** Taps the item in the verse menu. */
    static void pick(ListView list, int position, int itemId) {
        // verseMenu has just shown the dialog, so the newest dialog here is that same menu.
        MenuItem item = verseMenu(list, position, itemId);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by identity with the item verseMenu returned. If the item is
            // hidden that item is null, nothing matches, and nothing is clicked.
            if (items.getItemAtPosition(i) == item) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** True when the screen shows the text, for example in a snackbar. */
    static boolean shows(FigtreeUnwise reader, int text) {
        // Gives 400 ms of main-looper time so that snackbars and other posted views are in the
        // hierarchy before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return find(reader.getWindow().getDecorView(), reader.getString(text));
    }

    /** True when the view or one below it is a TextView with exactly this text. */
    static boolean find(View view, String text) {
        // Matching is exact and on the whole text, so a label that only contains the string does
        // not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches depth first through every child, stopping at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Menu optionsMenu(FigtreeUnwise reader) {
        // The toolbar menu is built from posted work, so 500 ms of idling comes before the menu is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ((Toolbar) reader.findViewById(R.id.action_bar)).getMenu();
    }

    /**
     * A horizontal drag over 60 ms along y 500 to 510 with a midpoint move. From 900 to 100 swipes
     * left, which the tests use for the next chapter, and from 100 to 900 swipes right for the
     * previous one.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 505, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 510, 0));
    }

    /** Taps play once the chapter is in and lets the engine it makes finish starting. */
    private static TextToSpeech play(FigtreeUnwise reader) {
        // Waits for the chapter first so play has verses to read when the icon is tapped.
        rows(reader);
        reader.findViewById(R.id.sound).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never starts on its own, so a successful start is reported by hand and
        // reading can begin.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static boolean tinted(ImageView icon, int color) {
        // PorterDuffColorFilter compares colour and mode, so this holds only when the icon was
        // tinted with that colour in SRC_ATOP mode.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP).equals(icon.getColorFilter());
    }

    @Test
    public void readsGenesisOneWithHeaderCommentaryAndNote() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        ListView list = rows(reader);
        assertEquals("Genesis 1", ((TextView) reader.getSupportActionBar().getCustomView().findViewById(R.id.uhelpedHands)).getText().toString());
        // Genesis 1 has 31 verses, and only verse 1 carries a header, commentary and note.
        assertEquals(31, list.getAdapter().getCount());
        VerseCursorAdapter.VerseHolder first = row(list, 0);
        assertEquals("1", first.verseNumber.getText().toString());
        assertEquals("In the beginning God created the heaven and the earth.", first.verseText.getText().toString());
        assertEquals("The Creation", first.header.getText().toString());
        assertTrue(first.commentary.getText().toString().startsWith("In the beginning: the Bible opens"));
        // The commentary has a LinkMovementMethod, so links inside it can be tapped.
        assertTrue(first.commentary.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
        assertEquals("The first verse of the Bible.", first.note.getText().toString());
        VerseCursorAdapter.VerseHolder second = row(list, 1);
        assertEquals(View.GONE, second.header.getVisibility());
        assertEquals(View.GONE, second.commentary.getVisibility());
        assertEquals(View.GONE, second.note.getVisibility());
    }

    @Test
    public void nextAndPreviousCrossTheBookBoundaryAndSaveTheChapter() {
        // Genesis 50 is the book's last chapter, so a left swipe moves to Exodus 1 with Exodus's
        // 40-chapter count and saves "1" as lastExodus.
        FigtreeUnwise genesis = open(1, 50, 50, "Genesis");
        swipe(rows(genesis), 900, 100);
        Intent exodus = shadowOf(genesis).getNextStartedActivity();
        assertEquals(2, exodus.getIntExtra("Book", 0));
        assertEquals(1, exodus.getIntExtra("Chap", 0));
        assertEquals(40, exodus.getIntExtra("ChapQuant", 0));
        assertEquals("Exodus", exodus.getStringExtra("BookName"));
        assertEquals("1", prefs.getString("lastExodus", null));

        FigtreeUnwise reader = start(exodus).get();
        rows(reader);
        // Going back from Exodus 1 crosses to the previous book's last chapter: Genesis 50 of 50,
        // saved as lastGenesis.
        reader.findViewById(R.id.prev).performClick();
        Intent back = shadowOf(reader).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("Book", 0));
        assertEquals(50, back.getIntExtra("Chap", 0));
        assertEquals(50, back.getIntExtra("ChapQuant", 0));
        assertEquals("50", prefs.getString("lastGenesis", null));

        reader.findViewById(R.id.next).performClick();
        assertEquals(2, shadowOf(reader).getNextStartedActivity().getIntExtra("Chap", 0));
        assertEquals("2", prefs.getString("lastExodus", null));
    }

    @Test
    public void arrowsAreGreyedAndStillAtTheFirstAndLastChapterOfTheBible() {
        FigtreeUnwise first = open(1, 1, 50, "Genesis");
        ListView list = rows(first);
        // Genesis 1 is the Bible's first chapter, so prev takes the greyed tint and next the
        // normal tint. Neither prev nor a right swipe starts anything.
        assertTrue(tinted(first.findViewById(R.id.prev), color(R.color.sresponsibleWaterhole)));
        assertTrue(tinted(first.findViewById(R.id.next), color(R.color.wworshippingPrisoner)));
        first.findViewById(R.id.prev).performClick();
        swipe(list, 100, 900);
        assertNull(shadowOf(first).getNextStartedActivity());

        // Book 66, chapter 22 of 22, is the last chapter, so the arrows are reversed and next does
        // nothing.
        FigtreeUnwise last = open(66, 22, 22, "Revelation");
        rows(last);
        assertTrue(tinted(last.findViewById(R.id.next), color(R.color.sresponsibleWaterhole)));
        assertTrue(tinted(last.findViewById(R.id.prev), color(R.color.wworshippingPrisoner)));
        last.findViewById(R.id.next).performClick();
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void togglesForCommentsNumbersAndNotesAreSavedAndShown() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        rows(reader);
        Menu menu = optionsMenu(reader);
        // The comments button flips showComments from its default of true to false, tints the
        // button, and retitles the comen menu item. rows is called again so the rebound row is
        // checked.
        reader.findViewById(R.id.comments).performClick();
        assertFalse(prefs.getBoolean("showComments", true));
        assertTrue(tinted(reader.findViewById(R.id.comments), color(R.color.odestructionNamed)));
        assertEquals(reader.getString(R.string.junderworldCursed), menu.findItem(R.id.comen).getTitle().toString());
        assertEquals(View.GONE, row(rows(reader), 0).commentary.getVisibility());

        shadowOf(reader).clickMenuItem(R.id.numbers);
        assertFalse(prefs.getBoolean("showNumbers", true));
        assertEquals(reader.getString(R.string.wnowhereSorrows), menu.findItem(R.id.numbers).getTitle().toString());
        // Turning numbers off makes them INVISIBLE rather than GONE, so the verse number keeps its
        // space.
        assertEquals(View.INVISIBLE, row(rows(reader), 0).verseNumber.getVisibility());

        reader.findViewById(R.id.notes).performClick();
        assertFalse(prefs.getBoolean("showNotes", true));
        assertEquals(View.GONE, row(rows(reader), 0).note.getVisibility());
        assertEquals(reader.getString(R.string.uwrongCovering), menu.findItem(R.id.note).getTitle().toString());

        // With no notes at all the notes toggle only says so.
        db.setNote(1001001, null, null);
        db.setNote(43003016, null, null);
        reader.findViewById(R.id.notes).performClick();
        // The notes button then only shows the phorsemenClear message, and showNotes stays false.
        assertTrue(shows(reader, R.string.phorsemenClear));
        assertFalse(prefs.getBoolean("showNotes", true));
    }

    @Test
    public void searchFiltersTheChapterAndRefusesReadAloud() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        ListView list = rows(reader);
        MenuItem searchItem = optionsMenu(reader).findItem(R.id.ddoingsBrother);
        Cursor shown = ((VerseCursorAdapter) list.getAdapter()).getCursor();
        // The chapter's cursor is saved before the search opens so the wait can tell when a new
        // one has arrived.
        searchItem.expandActionView();
        // Opening the search reloads the chapter; the user types once it is back.
        Wait.until(() -> ((VerseCursorAdapter) list.getAdapter()).getCursor() != shown);
        SearchView search = (SearchView) searchItem.getActionView();
        search.setQuery("light", false);
        // "light" leaves 8 rows, a one-letter query brings back all 31, "firmament" leaves 7, and
        // an empty query restores the full chapter.
        Wait.until(() -> list.getAdapter().getCount() == 8);
        search.setQuery("l", false);
        Wait.until(() -> list.getAdapter().getCount() == 31);
        search.setQuery("firmament", false);
        Wait.until(() -> list.getAdapter().getCount() == 7);
        search.setQuery("", false);
        Wait.until(() -> list.getAdapter().getCount() == 31);

        search.setQuery("light", false);
        // While a filter is active, read-aloud is refused: the first entry of abethlehemSeven is
        // toasted and nothing is spoken.
        reader.findViewById(R.id.sound).performClick();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(reader.getResources().getStringArray(R.array.abethlehemSeven)[0], ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
    }

    @Test
    public void textSizeIsSavedAndTheChapterReopensAtTheSamePlace() {
        // The Ver extra is checked later to show the chapter reopens at verse 5.
        FigtreeUnwise reader = start(chapter(1, 1, 50, "Genesis").putExtra("Ver", 5)).get();
        rows(reader);
        reader.findViewById(R.id.text).performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing size index 3 saves it, finishes the screen, and restarts it with the same
        // chapter and verse.
        sizes.getListView().performItemClick(null, 3, 3);
        assertEquals(3, prefs.getInt("fontSize", 0));
        assertTrue(reader.isFinishing());
        Intent again = shadowOf(reader).getNextStartedActivity();
        assertEquals(5, again.getIntExtra("Ver", 0));
        assertEquals(1, again.getIntExtra("Chap", 0));

        ActivityController<FigtreeUnwise> bigger = start(again);
        // The restarted screen applies size 3 as a font scale of 1.3.
        assertEquals(1.3f, bigger.get().getResources().getConfiguration().fontScale, 0.001f);
        shadowOf(bigger.get()).clickMenuItem(R.id.text_size);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text-size dialog opened from the menu must be dismissed when the screen pauses and
        // stops.
        bigger.pause().stop();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chapterPickerFromTitleAndMenuOpensTheChosenChapter() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        rows(reader);
        reader.getSupportActionBar().getCustomView().findViewById(R.id.uhelpedHands).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.chapter_dialog_grid);
        // The chapter grid has one cell per chapter in ChapQuant, so Genesis shows 50. Grid
        // positions are zero-based: position 2 opens chapter 3 and saves "3" as lastGenesis.
        assertEquals(50, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        Intent third = shadowOf(reader).getNextStartedActivity();
        assertEquals(3, third.getIntExtra("Chap", 0));
        assertEquals(1, third.getIntExtra("Book", 0));
        assertEquals("3", prefs.getString("lastGenesis", null));

        shadowOf(reader).clickMenuItem(R.id.chapters);
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.chapter_dialog_grid);
        // The same grid opened from the menu maps position 49 to chapter 50.
        grid.performItemClick(null, 49, 49);
        assertEquals(50, shadowOf(reader).getNextStartedActivity().getIntExtra("Chap", 0));
    }

    @Test
    public void readAloudTheChapterWithTheSettingsAndStopWithTheSameIcon() {
        // The language and voice settings are stored in the default preferences before start. The
        // engine must receive the language "es" and the voice named by the first field of the
        // voice setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_audio_lang", "es")
                .putString("pref_audio_voices", "es-es-x-eea-local;es_ES;400;200;false;[networkTimeoutMs]").commit();
        ActivityController<FigtreeUnwise> controller = start(chapter(1, 1, 50, "Genesis"));
        FigtreeUnwise reader = controller.get();
        TextToSpeech tts = play(reader);
        ImageView sound = reader.findViewById(R.id.sound);
        assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());
        assertEquals("es-es-x-eea-local", shadowOf(tts).getCurrentVoice().getName());
        assertEquals("Genesis 1", shadowOf(tts).getSpokenTextList().get(0));
        assertEquals("The Creation", shadowOf(tts).getSpokenTextList().get(1));
        // 33 utterances are the title "Genesis 1", the header "The Creation", then the 31 verses.
        assertEquals(33, shadowOf(tts).getSpokenTextList().size());
        assertTrue(tinted(sound, color(R.color.bwrongdoingAnother)));

        // Once the engine reports that it is speaking, the same icon stops it and its tint goes
        // back to the idle colour.
        Engine.speaking = true;
        sound.performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(tinted(sound, color(R.color.wworshippingPrisoner)));
        controller.destroy();
    }

    @Test
    public void aFinishedChapterIsReadFromTheTopAgain() {
        ActivityController<FigtreeUnwise> controller = start(chapter(19, 23, 150, "Psalms"));
        FigtreeUnwise reader = controller.get();
        TextToSpeech tts = play(reader);
        // The engine reports each utterance done; the pauses are reported too on a device.
        shadowOf(Looper.getMainLooper()).idle();
        // Eight completions with the Silence id are reported. After them the icon is back to its
        // idle tint, so the chapter counts as finished.
        for (int i = 0; i < 8; i++) {
            shadowOf(tts).getUtteranceProgressListener().onDone("Silence");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tinted(reader.findViewById(R.id.sound), color(R.color.wworshippingPrisoner)));
        int before = shadowOf(tts).getSpokenTextList().size();
        // A tap after the end starts again from the top: the title is spoken first, and the first
        // verse comes two utterances later.
        reader.findViewById(R.id.sound).performClick();
        assertEquals("Psalms 23", shadowOf(tts).getSpokenTextList().get(before));
        assertTrue(shadowOf(tts).getSpokenTextList().get(before + 2).startsWith("The LORD is my shepherd"));
        controller.destroy();
    }

    @Test
    public void aSpeechErrorReportedOnTheEngineThreadIsShown() throws Exception {
        ActivityController<FigtreeUnwise> controller = start(chapter(1, 1, 50, "Genesis"));
        FigtreeUnwise reader = controller.get();
        TextToSpeech tts = play(reader);
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // onError is called from a background thread, as an engine would call it. The handler
        // records anything thrown there, and the test requires that nothing is.
        Thread engine = new Thread(() -> shadowOf(tts).getUtteranceProgressListener().onError("Chapter"));
        engine.setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        engine.start();
        engine.join();
        assertNull(thrown.get());
        // The toast shows only after the main looper runs, so the error reaches the UI through
        // posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reader.getResources().getStringArray(R.array.abethlehemSeven)[0], ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void homeAndTheTenthBackPress() {
        FigtreeUnwise reader = open(1, 1, 50, "Genesis");
        rows(reader);
        // The home button starts BrassGovernment.
        reader.findViewById(R.id.home).performClick();
        assertEquals(BrassGovernment.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // BeforeTemple.backPressCount is static, so back presses add up across separate screens.
        // Nine presses bring up no dialog.
        for (int i = 0; i < 9; i++) {
            open(1, 1, 50, "Genesis").onBackPressed();
        }
        assertNull(ShadowDialog.getLatestDialog());
        FigtreeUnwise last = open(1, 1, 50, "Genesis");
        // The tenth press shows the exit dialog. Its no button resets the count to 0 and still
        // finishes the screen.
        last.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        assertEquals(0, BeforeTemple.backPressCount);
        assertTrue(last.isFinishing());
    }

    @Test
    public void nightModeFromTheMenuIsSavedAndTheScreenComesBackInIt() {
        ActivityController<FigtreeUnwise> controller = start(chapter(1, 1, 50, "Genesis"));
        rows(controller.get());
        shadowOf(controller.get()).clickMenuItem(R.id.menu_night);
        // The night item saves modType 2 and sets AppCompat's default night mode to 2,
        // MODE_NIGHT_YES.
        assertEquals(2, prefs.getInt("modType", 1));
        assertEquals(2, AppCompatDelegate.getDefaultNightMode());
        // Idling lets the screen be recreated in the new mode, so controller.get() is read again
        // and the checks run on the screen as it now is.
        shadowOf(Looper.getMainLooper()).idle();
        FigtreeUnwise night = controller.get();
        assertEquals(31, rows(night).getAdapter().getCount());
        assertEquals(night.getString(R.string.umarketingSearch), optionsMenu(night).findItem(R.id.menu_night).getTitle().toString());
    }

    @Test
    public void dailyVerseIsRecordedItsNotificationCancelledAndTheVerseHighlighted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 3010 is posted first so the test can show that opening the daily
        // verse cancels it.
        manager.notify(3010, new Notification.Builder(app, "daily").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        FigtreeUnwise reader = start(chapter(19, 23, 150, "Psalms").putExtra("Ver", 3).putExtra("Daily", 1)).get();
        ListView list = rows(reader);
        assertNull(shadowOf(manager).getNotification(3010));
        assertEquals("23", prefs.getString("lastPsalms", null));
        assertEquals(19, prefs.getInt("lastBook", 0));
        // Ver 3 is list row 2, which is painted in the highlight colour. Row 1 keeps the unmarked
        // background. The chapter is also saved as lastPsalms and the book as lastBook.
        assertEquals(color(R.color.wworshippingPrisoner), background(list, 2));
        assertEquals(color(R.color.ldestructionHeart), background(list, 1));
    }

    @Test
    public void everyAdProviderLeavesTheReaderWorking() {
        // Each ad provider from 0 to 3 is tried, with nativeAdType alternating between 0 and 1.
        // Genesis 50's 26 verses must still load, and next must still cross to book 2.
        for (int provider = 0; provider <= 3; provider++) {
            prefs.edit().putInt("adProvider", provider).putInt("nativeAdType", provider % 2).commit();
            FigtreeUnwise reader = open(1, 50, 50, "Genesis");
            assertEquals(26, rows(reader).getAdapter().getCount());
            reader.findViewById(R.id.next).performClick();
            assertEquals(2, shadowOf(reader).getNextStartedActivity().getIntExtra("Book", 0));
        }
    }
}
