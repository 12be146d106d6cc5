/*
 * Exercises NotesManager.openNote, which shows the note editor dialog on a given activity for a
 * verse id and a source number. The tests check what each button leaves in BibleRepository and
 * which screen is started afterwards. Each test opens the editor, presses a dialog button, idles
 * the main looper so the posted work runs, and then reads the note and its date back from the
 * repository. The source number selects the screen that is started afterwards, and its From extra
 * is 1 after a save and 2 after a delete.
 */
package notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import data.BibleRepository;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;

/**
 * The note editor: what saving and deleting store, and which screen comes back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesManagerTest {

    /**
     * A bare Activity hosts the editor, so every screen the editor starts is recorded on host's
     * shadow.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final BibleRepository repo = BibleRepository.getInstance(host);

    @Test
    public void savingStoresTheTextWithTodaysDateAndBringsBackTheSourceScreenWithFrom1() {
        // Sources 0 to 3 select FigtreeUnwise, FavoritesActivity, BashanCountries and
        // HighlightedVersesActivity. Each pass uses its own verse, 1001002 plus the source, so the
        // notes do not overwrite one another.
        Class<?>[] screens = {FigtreeUnwise.class, FavoritesActivity.class, BashanCountries.class,
                HighlightedVersesActivity.class};
        for (int source = 0; source < screens.length; source++) {
            AlertDialog editor = open(1001002 + source, source);
            field(editor).setText("Note " + source);
            editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Note " + source, repo.getNote(1001002 + source));
            // Saving stamps the current date in the dd/MM/yyyy pattern, so the expected text is
            // built from the clock in that same pattern.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), dateOf(1001002 + source));
            Intent back = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[source].getName(), back.getComponent().getClassName());
            assertEquals(1, back.getIntExtra("From", 0));
        }
    }

    @Test
    public void deletingClearsTextAndDateAndBringsBackTheSourceScreenWithFrom2() {
        // Verse 43003016 already carries a note, which the editor shows. The neutral button
        // deletes it, clears its date, and the started screen gets From 2.
        AlertDialog editor = open(43003016, 2);
        assertEquals("Learn this verse by heart.", field(editor).getText().toString());
        editor.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(repo.getNote(43003016));
        assertNull(dateOf(43003016));
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("From", 0));

        // Saving a blank text deletes an existing note; on a verse without one it only closes.
        editor = open(1001001, 1);
        field(editor).setText("   ");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(repo.getNote(1001001));
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("From", 0));

        // Verse 1001002 has no note in this test, so the neutral delete button is hidden, and a
        // blank save only dismisses the dialog without starting any screen.
        editor = open(1001002, 1);
        assertEquals(View.GONE, editor.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        field(editor).setText("   ");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(repo.getNote(1001002));
        assertFalse(editor.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theScreenTheEditorWasOpenedFromComesBackOnTopWithItsExtras() {
        BashanCountries notes = Robolectric.buildActivity(BashanCountries.class,
                new Intent().putExtra("Ver", 2)).setup().get();
        // Opened from a live BashanCountries screen, the editor's returned intent keeps that
        // screen's extras, such as Ver 2. CLEAR_TOP and SINGLE_TOP are set, which bring an
        // existing instance back instead of stacking a new one.
        NotesManager.INSTANCE.openNote(notes, 1001001, 2);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(notes).getNextStartedActivity();
        assertEquals(2, back.getIntExtra("Ver", 0));
        assertEquals(1, back.getIntExtra("From", 0));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void flushNotesDropsTheDialogWithNothingLeftToWrite() {
        AlertDialog editor = open(1001001, 1);
        field(editor).setText("Not saved");
        // flushNotes closes the open editor without writing the typed text: the stored note stays
        // as it was and no screen is started.
        NotesManager.INSTANCE.flushNotes();
        assertFalse(editor.isShowing());
        assertEquals("The first verse of the Bible.|Compare John 1:1.", repo.getNote(1001001));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Opens the editor on host and returns it once it is shown.
     */
    private AlertDialog open(int verseId, int source) {
        NotesManager.INSTANCE.openNote(host, verseId, source);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(editor.isShowing());
        return editor;
    }

    private static EditText field(AlertDialog editor) {
        return editor.findViewById(R.id.note_dialog_text);
    }

    /**
     * Finds a verse's date by splitting its id: 43003016 gives book 43003016 / 1000000 = 43 and
     * chapter 43003016 / 1000 % 1000 = 3. Column 0 of that chapter's cursor is then compared with
     * the id.
     */
    private String dateOf(int verseId) {
        try (Cursor verses = repo.getVerses(verseId / 1000000, verseId / 1000 % 1000)) {
            while (verses.moveToNext()) {
                if (verses.getInt(0) == verseId) {
                    return verses.getString(verses.getColumnIndexOrThrow("date"));
                }
            }
        }
        // Null when the chapter has no row with that id.
        return null;
    }
}
