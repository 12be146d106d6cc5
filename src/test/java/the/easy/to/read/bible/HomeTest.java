/*
 * Robolectric tests of BrassGovernment, the screen SplashActivity opens, covering its book grid,
 * tab switching by tap and by swipe, the saved tab and book, the options menu, night mode, the
 * exit dialog, run counting with its dialogs and daily alarm, pending toolbar actions and font
 * scale. Each test seeds the AppHelper preferences it needs, builds a fresh activity through
 * start() with an optional "Ref" extra, and then reads back what the activity started, showed or
 * saved. The grid's adapter fills from a background loader, so book counts are awaited with
 * Wait.until. Posted scrolls are run by idling the main looper for a set time.
 */
package the.easy.to.read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.mountainsloose.ElijahShamir;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * Runs under Robolectric, so started activities, dialogs, alarms and the main looper are shadows
 * the tests can query in place of a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * These are the same preferences the app reads through AppHelper under the empty name; tests
     * write values here before start() and read back what the activity saved.
     */
    private final SharedPreferences prefs =
            AppHelper.INSTANCE.getPreferences(RuntimeEnvironment.getApplication(), "");

    @Test
    public void tabsSwitchByTapAndBySwipe() {
        BrassGovernment home = start(null);
        GridView grid = home.findViewById(R.id.zbaalmeonPunishments);
        // The grid opens on the 66-book tab; the other two tabs hold 27 and 39 books, so the
        // adapter count shows which tab is displayed.
        Wait.until(() -> grid.getAdapter().getCount() == 66);

        // Tapping wwinestorePlace shows the 27-book tab, which starts at Matthew, and paints that
        // tab's text in ttwentythreeBecause.
        home.findViewById(R.id.wwinestorePlace).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 27);
        assertEquals("Matthew", name(grid, 0));
        TextView ntTab = home.findViewById(R.id.wwinestorePlace);
        assertEquals(home.getResources().getColor(R.color.ttwentythreeBecause), ntTab.getCurrentTextColor());

        // Right to left is the next tab (after the last comes the first), left to right the previous.
        swipe(grid, 300, 20, 100, 100);
        // Right to left from the 27-book tab gives the 66-book tab, so the 27-book tab is last in
        // the order.
        Wait.until(() -> grid.getAdapter().getCount() == 66);
        // Left to right from the first tab wraps back to the last one, the 27-book tab.
        swipe(grid, 20, 300, 100, 100);
        Wait.until(() -> grid.getAdapter().getCount() == 27);
        // Left to right again reaches the 39-book tab, so the tab order is 66, 39, 27.
        swipe(grid, 20, 300, 100, 100);
        Wait.until(() -> grid.getAdapter().getCount() == 39);
        // The shown tab is stored under "lastTab" by its view's id name, here the id of the
        // 39-book tab.
        assertEquals("mbecameThousands", prefs.getString("lastTab", ""));
    }

    @Test
    public void aShortOrUpwardDragSwitchesNoTab() {
        BrassGovernment home = start(null);
        GridView grid = home.findViewById(R.id.zbaalmeonPunishments);
        Wait.until(() -> grid.getAdapter().getCount() == 66);

        // A 50 px leftward drag is too short to count as a swipe.
        swipe(grid, 200, 150, 100, 100);
        // A drag that moves 280 px upward with no sideways motion is not a horizontal swipe
        // either.
        swipe(grid, 150, 150, 300, 20);
        // One second of looper time lets any posted switch run before the check.
        idle(Duration.ofSeconds(1));
        // No tab changed, so starting the screen alone did not write "lastTab".
        assertNull(prefs.getString("lastTab", null));
    }

    @Test
    public void aNewTestamentBookOpensItsChaptersAndARestartComesBackToIt() {
        BrassGovernment home = start(null);
        GridView grid = home.findViewById(R.id.zbaalmeonPunishments);
        home.findViewById(R.id.wwinestorePlace).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 27);

        // Position 26, the last cell of the 27-book tab, is book 66 (39 + 26 + 1), so the chapter
        // grid ElijahShamir receives Book 66 and BookName Revelation.
        grid.performItemClick(grid.getAdapter().getView(26, null, grid), 26, grid.getAdapter().getItemId(26));
        Intent chapters = shadowOf(home).getNextStartedActivity();
        assertEquals(ElijahShamir.class.getName(), chapters.getComponent().getClassName());
        assertEquals(66, chapters.getIntExtra("Book", 0));
        assertEquals("Revelation", chapters.getStringExtra("BookName"));

        // A new home screen reopens the saved 27-book tab and scrolls to the saved book, which
        // leaves position 26 as the last visible cell.
        BrassGovernment again = start(null);
        GridView shown = again.findViewById(R.id.zbaalmeonPunishments);
        Wait.until(() -> shown.getAdapter().getCount() == 27);
        // The scroll is posted, so a second of looper time must pass before the positions are
        // read.
        idle(Duration.ofSeconds(1));
        assertEquals(26, shown.getLastVisiblePosition());
    }

    @Test
    public void theSavedBookIsScrolledToOnlyInATabThatHoldsIt() {
        // "lastBook" 45 is scrolled to by its list position: 44 in the 66-book tab (45 − 1) and 5
        // in the 27-book tab (45 − 39 − 1).
        prefs.edit().putInt("lastBook", 45).commit();
        BrassGovernment home = start(null);
        GridView grid = home.findViewById(R.id.zbaalmeonPunishments);
        Wait.until(() -> grid.getAdapter().getCount() == 66);
        idle(Duration.ofSeconds(1));
        assertTrue(visible(grid, 44));
        assertEquals("Romans", name(grid, 44));

        // The 39-book tab does not hold book 45, so it stays at the top.
        home.findViewById(R.id.mbecameThousands).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 39);
        idle(Duration.ofSeconds(2));
        assertEquals(0, grid.getFirstVisiblePosition());

        home.findViewById(R.id.wwinestorePlace).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 27);
        idle(Duration.ofSeconds(2));
        assertTrue(visible(grid, 5));
        assertEquals("Romans", name(grid, 5));
    }

    @Test
    public void theOptionsMenuOpensEveryEntry() {
        BrassGovernment home = start(null);
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        // The store and video entries are hidden, and with night mode off the night entry is
        // titled ui_menu_night.
        assertFalse(menu.findItem(R.id.menu_store).isVisible());
        assertFalse(menu.findItem(R.id.menu_video).isVisible());
        assertEquals(home.getString(R.string.ui_menu_night), menu.findItem(R.id.menu_night).getTitle().toString());

        // Each entry shared with the chapter grid is then tapped through the helper below.
        assertMenuEntriesOpen(home);
    }

    @Test
    public void nightModeIsSavedAndTheMenuOffersItsReverse() {
        BrassGovernment home = start(null);
        // The recreate that follows is posted; it is not run here.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        // A "modType" of 2 records night mode and applies MODE_NIGHT_YES; the menu built
        // afterwards titles the entry umarketingSearch, which offers the way back.
        assertEquals(2, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(home.getString(R.string.umarketingSearch), menu.findItem(R.id.menu_night).getTitle().toString());

        // Selecting the entry again stores 1 and applies MODE_NIGHT_NO, so the entry toggles
        // between the two modes.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        assertEquals(1, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backAsksBeforeLeaving() {
        BrassGovernment home = start(null);
        // Back opens the exit dialog; "no" and cruz_de_salir both close it and leave the screen
        // running.
        Dialog exit = back(home);
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        exit = back(home);
        exit.findViewById(R.id.cruz_de_salir).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        // "more" opens the rrulingProperty address and also finishes the screen.
        back(home).findViewById(R.id.more).performClick();
        assertEquals(home.getString(R.string.rrulingProperty), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        // The first screen is already finishing, so "yes" is tried on a new one.
        BrassGovernment other = start(null);
        back(other).findViewById(R.id.yes).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void yesUsesUpAnExitPromptOnlyAfterTheFirstSession() {
        // A launch with no Ref counts no run, so "numRun" stays 1, this is still the first
        // session, and "yes" leaves "exits" at 2.
        prefs.edit().putInt("exits", 2).putInt("numRun", 1).commit();
        BrassGovernment first = start(null);
        back(first).findViewById(R.id.yes).performClick();
        assertTrue(first.isFinishing());
        assertEquals(2, prefs.getInt("exits", 0));

        // From the second run on, "yes" uses up one of the "exits" prompts, so 2 becomes 1.
        prefs.edit().putInt("numRun", 2).commit();
        BrassGovernment later = start(null);
        back(later).findViewById(R.id.yes).performClick();
        // No ad is loaded, so the prompt closes the app at once.
        assertTrue(later.isFinishing());
        assertEquals(1, prefs.getInt("exits", 0));
    }

    @Test
    public void theFirstRunFromTheLauncherSchedulesTheDailyVerseOnce() {
        // A "Splash" launch counts run 1, sets "isAlarm" to 1 and schedules one alarm whose intent
        // carries the prophetsdaughter.IsraelDoorway action.
        start("Splash");
        assertEquals(1, prefs.getInt("numRun", 0));
        assertEquals(1, prefs.getInt("isAlarm", 0));
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("prophetsdaughter.IsraelDoorway",
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getScheduledAlarms().get(0).triggerAtTime);
        // The first alarm triggers at hour 8.
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));

        // verTime is written to the default preferences, not the AppHelper ones; the
        // "IntroActivity" launch counts run 2, yet the first alarm keeps hour 8 rather than taking
        // the 9:30 setting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("verTime", "9:30").commit();
        start("IntroActivity");
        assertEquals(2, prefs.getInt("numRun", 0));
        at.setTimeInMillis(alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void countedRunsShowTheAdDialogOnEvenRunsAndThePlayDialogOnListedRuns() {
        // Shown dialogs accumulate over the test: run 1 shows none, run 2 (even) shows the ad
        // dialog and run 3 the play dialog.
        start("Splash");
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        start("Splash");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertMessage(R.string.helper_dialog_message);
        start("Splash");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertMessage(R.string.helper_play_message);
        // Launches with no Ref and with "Notification" count no run, so "numRun" stays 3 and no
        // dialog is added.
        start(null);
        start("Notification");
        assertEquals(3, prefs.getInt("numRun", 0));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theTitleOpensThePlayDialog() {
        BrassGovernment home = start(null);
        // Tapping the title view uhelpedHands in the custom action bar opens the same play dialog.
        home.getSupportActionBar().getCustomView().findViewById(R.id.uhelpedHands).performClick();
        assertMessage(R.string.helper_play_message);
    }

    @Test
    public void aPendingToolbarActionOpensItsScreenOnce() {
        prefs.edit().putString("ExtraData", "Notes").commit();
        // The controller is kept so the same instance can be paused and resumed later.
        ActivityController<BrassGovernment> controller = Robolectric.buildActivity(BrassGovernment.class).setup();
        BrassGovernment home = controller.get();
        assertEquals(BashanCountries.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Acting on "ExtraData" clears it to an empty string.
        assertEquals("", prefs.getString("ExtraData", null));
        controller.pause().resume();
        // Because the action was cleared, resuming opens nothing a second time.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void eachPendingActionOpensItsOwnScreen() {
        // Each action maps to the screen at the same index; only "Daily" marks its share screen
        // with "from" set to "daily", while "Random" opens the same activity without it.
        String[] actions = {"Daily", "Favorites", "Settings", "Random"};
        Class<?>[] screens = {VerseShareActivity.class, FavoritesActivity.class, SettingsActivity.class, VerseShareActivity.class};
        for (int i = 0; i < actions.length; i++) {
            prefs.edit().putString("ExtraData", actions[i]).commit();
            Intent next = shadowOf(start(null)).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(i == 0 ? "daily" : null, next.getStringExtra("from"));
        }
        // An unknown action opens nothing and stays stored, whereas "Notes" in the test above was
        // cleared.
        prefs.edit().putString("ExtraData", "Other").commit();
        assertNull(shadowOf(start(null)).getNextStartedActivity());
        assertEquals("Other", prefs.getString("ExtraData", null));
    }

    @Test
    public void theSavedFontSizeScalesTheText() {
        // A stored font-size step of 3 gives a font scale of 1.3 in the activity's configuration.
        prefs.edit().putInt("fontSize", 3).commit();
        BrassGovernment home = start(null);
        assertEquals(1.3f, home.getResources().getConfiguration().fontScale, 0.001f);
    }

    /**
     * Taps every options-menu entry that the home screen and the chapter grid share, and checks
     * what each opens.
     */
    public static void assertMenuEntriesOpen(Activity screen) {
        // items[i] must open screens[i], so both arrays must keep the same length and order.
        Class<?>[] screens = {FavoritesActivity.class, BashanCountries.class, HighlightedVersesActivity.class, SettingsActivity.class};
        int[] items = {R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_settings};
        for (int i = 0; i < items.length; i++) {
            screen.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // Rate us opens the market details link for this package.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rateus));
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        assertEquals(screen.getString(R.string.rrulingProperty), shadowOf(screen).getNextStartedActivity().getDataString());
        // Feedback starts an intent that wraps the mail intent in EXTRA_INTENT; the inner intent
        // is typed message/rfc822 and its first address is qwarhorsesAgreement.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(screen.getString(R.string.qwarhorsesAgreement), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Share also wraps its intent, and the shared text ends with the store details link for
        // this package.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + screen.getPackageName()));
        // One of the two remove-ads strings is empty, so the entry opens nothing.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ads));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Builds a new BrassGovernment through setup(), so it is created, started, resumed and visible
     * when returned; in these tests a "Ref" of "Splash" or "IntroActivity" counts a run, while
     * null and "Notification" do not.
     */
    private static BrassGovernment start(String ref) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrassGovernment.class);
        if (ref != null) {
            intent.putExtra("Ref", ref);
        }
        return Robolectric.buildActivity(BrassGovernment.class, intent).setup().get();
    }

    /**
     * Pressing back shows the exit dialog; the latest shown dialog is taken as that dialog and
     * asserted open before its buttons are tapped.
     */
    private static Dialog back(BrassGovernment home) {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads the standard message view, so it suits dialogs built with a message, and compares it
     * with the string resolved from the application.
     */
    private static void assertMessage(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(message), text.getText().toString());
    }

    /**
     * Waits first because the loader may still be filling the adapter, then builds a fresh cell
     * from the adapter instead of reading a laid-out child, so off-screen positions can also be
     * named.
     */
    private static String name(GridView grid, int position) {
        Wait.until(() -> grid.getAdapter().getCount() > position);
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.wfeelingMaster)).getText().toString();
    }

    /**
     * Both ends are inclusive and use the grid's laid-out positions.
     */
    private static boolean visible(GridView grid, int position) {
        return grid.getFirstVisiblePosition() <= position && position <= grid.getLastVisiblePosition();
    }

    /**
     * Advances the main looper's clock and runs whatever was posted with a delay inside that span.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A finger moving over the grid in 50 ms, as the framework hands the events to its listener. */
    private static void swipe(View view, float fromX, float toX, float fromY, float toY) {
        // All four events share down time t; the moves at 20 and 40 ms reach the midpoint and then
        // the end, and the up at 50 ms lifts there, while the clock itself is not advanced.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
