/*
 * Robolectric tests for the ElijahShamir chapter grid, which is opened with a book number and name
 * and shows one cell per chapter. The test helpers build that intent, wait until the grid is
 * filled and laid out, and fetch a cell's text view. They check that tapping a chapter starts
 * FigtreeUnwise and stores the chapter under "last" plus the book name. They also check that the
 * stored chapter is highlighted and scrolled to on the next build, and that the title loads a
 * Facebook interstitial. Further tests cover options-menu entries and the dialog or shortcut
 * chosen by the "numRun" count. Every test reads and writes the same preferences object, and the
 * interstitial test also relies on the FacebookInterstitialManager singleton.
 */
package the.easy.to.read.bible.mountainsloose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.easy.to.read.bible.HomeTest.assertMenuEntriesOpen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowShortcutManager;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.Wait;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.FacebookInterstitialManager;

@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {

    /**
     * The preferences store AppHelper returns for these arguments; tests seed "last<BookName>" and
     * "numRun" here before building the screen and read back what the screen wrote.
     */
    private final SharedPreferences prefs =
            AppHelper.INSTANCE.getPreferences(RuntimeEnvironment.getApplication(), "");

    @Test
    public void aChapterOpensTheReaderAndIsHighlightedOnReturn() {
        // Revelation is book 66, and the grid is expected to hold its 22 chapters.
        ActivityController<ElijahShamir> controller = Robolectric.buildActivity(ElijahShamir.class, book(66, "Revelation")).setup();
        ElijahShamir chapters = controller.get();
        GridView grid = shown(chapters, 22);
        assertEquals("1", cell(grid, 0).getText().toString());

        // Position 4 is the fifth cell, so the reader gets Chap 5 and "lastRevelation" becomes
        // "5": one more than the zero-based position.
        grid.performItemClick(grid.getChildAt(4), 4, grid.getItemIdAtPosition(4));
        Intent reader = shadowOf(chapters).getNextStartedActivity();
        assertEquals(FigtreeUnwise.class.getName(), reader.getComponent().getClassName());
        assertEquals(66, reader.getIntExtra("Book", 0));
        assertEquals(5, reader.getIntExtra("Chap", 0));
        assertEquals(22, reader.getIntExtra("ChapQuant", 0));
        assertEquals("Revelation", reader.getStringExtra("BookName"));
        assertEquals("5", prefs.getString("lastRevelation", null));

        // Back from the reader: the screen is rebuilt from the same intent.
        controller.pause().stop().restart();
        // On restart the screen finishes itself and starts a new copy of itself from the same
        // extras, which the test then builds to see the rebuilt grid.
        assertTrue(chapters.isFinishing());
        Intent again = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ElijahShamir.class.getName(), again.getComponent().getClassName());
        GridView rebuilt = shown(Robolectric.buildActivity(ElijahShamir.class, again).setup().get(), 22);
        // The stored "5" maps back to position 4, which is checked and drawn white; its neighbour
        // at position 5 keeps another colour.
        assertEquals(4, rebuilt.getCheckedItemPosition());
        assertEquals(Color.WHITE, cell(rebuilt, 4).getCurrentTextColor());
        assertFalse(cell(rebuilt, 5).getCurrentTextColor() == Color.WHITE);
    }

    @Test
    public void theLastChapterReadIsScrolledTo() {
        // Chapter "100" maps to position 99, so the grid of 150 must be scrolled far enough that
        // position 99 lies between the first and last visible positions.
        prefs.edit().putString("lastPsalms", "100").commit();
        GridView grid = shown(Robolectric.buildActivity(ElijahShamir.class, book(19, "Psalms")).setup().get(), 150);
        assertTrue(grid.getFirstVisiblePosition() <= 99 && 99 <= grid.getLastVisiblePosition());
        assertEquals(Color.WHITE, cell(grid, 99).getCurrentTextColor());
    }

    @Test
    public void theTitleLoadsAnInterstitialThatStoppingTriesToShow() {
        // Clearing the singleton first means the not-null check below can only pass if this click
        // loaded an ad.
        FacebookInterstitialManager.INSTANCE.interstitialAd = null;
        ActivityController<ElijahShamir> controller = Robolectric.buildActivity(ElijahShamir.class, book(1, "Genesis")).setup();
        ElijahShamir chapters = controller.get();
        chapters.getSupportActionBar().getCustomView().findViewById(R.id.uhelpedHands).performClick();
        // The configured ad provider (helper_ad_provider 1) is Facebook.
        assertNotNull(FacebookInterstitialManager.INSTANCE.interstitialAd);

        // The stand-in answers no fill, so nothing is shown.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
        controller.destroy();
        assertNull(shadowOf(chapters).getNextStartedActivity());
    }

    @Test
    public void theOptionsMenuOpensEveryEntry() {
        ElijahShamir chapters = Robolectric.buildActivity(ElijahShamir.class, book(1, "Genesis")).setup().get();
        MenuBuilder menu = new MenuBuilder(chapters);
        // Store and video entries are hidden on this screen even though the menu resource holds
        // them.
        chapters.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_store).isVisible());
        assertFalse(menu.findItem(R.id.menu_video).isVisible());

        assertMenuEntriesOpen(chapters);

        // The recreate that follows is posted; it is not run here.
        chapters.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        // Choosing the night entry stores modType 2, and a freshly built menu then titles that
        // entry with umarketingSearch.
        assertEquals(2, prefs.getInt("modType", 0));
        menu = new MenuBuilder(chapters);
        chapters.onCreateOptionsMenu(menu);
        assertEquals(chapters.getString(R.string.umarketingSearch), menu.findItem(R.id.menu_night).getTitle().toString());

        // The action-bar home item only finishes the screen.
        chapters.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void evenRunsShowTheDialogAndOddRunsAskForTheShortcutOnce() {
        // An even run count shows exactly one dialog; the odd count 3 below pins one shortcut and
        // sets "ShorcutInstalled" to 1 instead.
        prefs.edit().putInt("numRun", 2).commit();
        Robolectric.buildActivity(ElijahShamir.class, book(1, "Genesis")).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        prefs.edit().putInt("numRun", 3).commit();
        ElijahShamir chapters = Robolectric.buildActivity(ElijahShamir.class, book(1, "Genesis")).setup().get();
        ShortcutManager shortcuts = chapters.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(1, prefs.getInt("ShorcutInstalled", 0));
        // Clearing the pinned shortcuts before a third build shows that, once the flag is set, no
        // new shortcut is pinned. The dialog total staying at 1 shows that odd runs add no dialog.
        ShadowShortcutManager.reset();
        Robolectric.buildActivity(ElijahShamir.class, book(1, "Genesis")).setup();
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anIntentWithoutExtrasStillOpensTheScreen() {
        // With neither Book nor BookName set, the screen still opens rather than finishing.
        ElijahShamir chapters = Robolectric.buildActivity(ElijahShamir.class).setup().get();
        assertFalse(chapters.isFinishing());
    }

    /** The intent the home screen starts this screen with. */
    private static Intent book(int number, String name) {
        // Book is the book's number and BookName the name used in the "last<BookName>" preference
        // key and passed on to the reader.
        return new Intent(RuntimeEnvironment.getApplication(), ElijahShamir.class)
                .putExtra("Book", number).putExtra("BookName", name);
    }

    private static GridView shown(ElijahShamir chapters, int count) {
        GridView grid = chapters.findViewById(R.id.pdeathFlock);
        // The grid fills after setup, so this waits both for the adapter count and for at least
        // one laid-out child before any cell is read.
        Wait.until(() -> grid.getAdapter().getCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    private static TextView cell(GridView grid, int position) {
        // A GridView only has children for visible positions, so the position is offset by the
        // first visible one; for example, position 99 with first visible 90 is child 9.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.lscribePresent);
    }
}
