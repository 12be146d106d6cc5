/*
 * Robolectric tests for the first-run flow, starting from SplashActivity as the launcher does and
 * following whichever screen it starts. On a fresh install that is the BeforeDecisions intro, a
 * ViewPager of pages, each with a title, a text and possibly a permission button, plus a shared
 * Next button. Tests walk the pages, press Next through to the home screen BrassGovernment, and
 * check that a later launch goes straight home. The page helpers locate the fragment the pager
 * currently shows through the tag FragmentPagerAdapter gives it, waiting until that fragment is
 * attached.
 */
package the.easy.to.read.bible.mountainsloose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.SplashActivity;
import the.easy.to.read.bible.Wait;
import the.easy.to.read.bible.common.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /** Launches the app as Android does and follows the launcher to the screen it opens. */
    private static Intent launch() {
        // Building the splash is enough for it to start its next screen; that intent is read back
        // instead of launching anything further.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    private static BeforeDecisions intro() {
        Intent next = launch();
        // On a fresh install the splash must lead to the intro, so every test using this helper
        // starts there.
        assertEquals(BeforeDecisions.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BeforeDecisions.class, next).setup().get();
    }

    /** The view of the page the pager shows now. */
    private static android.view.View page(BeforeDecisions intro) {
        ViewPager pager = intro.findViewById(R.id.xahasuerusDirections);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>";
        // after setCurrentItem the fragment may not be attached yet, hence the wait before looking
        // it up.
        Wait.until(() -> intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()) != null);
        return intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
    }

    private static String title(BeforeDecisions intro) {
        return ((TextView) page(intro).findViewById(R.id.intro_page_title)).getText().toString();
    }

    @Test
    public void firstLaunchWithoutPermissionsShowsWelcomeLocationStateOverlayAndReady() {
        BeforeDecisions intro = intro();
        ViewPager pager = intro.findViewById(R.id.xahasuerusDirections);
        List<String> titles = new ArrayList<>();
        // With no permission granted the pager holds five pages, and each one is selected without
        // animation so its title can be read.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            titles.add(title(intro));
        }
        assertEquals(Arrays.asList("Welcome", "Location", "Verse after a call", "Show over other apps", "All set"), titles);
        assertEquals("You are ready to start reading.",
                ((TextView) page(intro).findViewById(R.id.intro_page_text)).getText().toString());
    }

    @Test
    public void nextStepsToTheFinishLabelWhichOpensHomeAndLaterLaunchesGoHome() {
        BeforeDecisions intro = intro();
        Button next = intro.findViewById(R.id.button);
        // Four Next presses move from page 0 to page 4, the last, where the button label changes
        // to Start.
        for (int i = 0; i < 4; i++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
        }
        assertEquals("All set", title(intro));
        assertEquals("Start", next.getText().toString());
        next.performClick();

        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(BrassGovernment.class.getName(), home.getComponent().getClassName());
        assertEquals("IntroActivity", home.getStringExtra("Ref"));
        // Building the home screen from this intent is what leaves numRun at 1.
        Robolectric.buildActivity(BrassGovernment.class, home).setup();
        assertEquals(1, AppHelper.INSTANCE.getPreferences(intro, "").getInt("numRun", 0));

        // A second launch skips the intro: the splash opens home directly and marks it with Ref
        // "Splash".
        Intent again = launch();
        assertEquals(BrassGovernment.class.getName(), again.getComponent().getClassName());
        assertEquals("Splash", again.getStringExtra("Ref"));
    }

    @Test
    public void permissionPageButtonsAskForTheirPermission() {
        BeforeDecisions intro = intro();
        ViewPager pager = intro.findViewById(R.id.xahasuerusDirections);

        // Pages 1 and 2 make runtime requests for coarse location and phone state. Page 3 instead
        // opens the overlay settings screen for this package, since that permission is not
        // requested at runtime.
        pager.setCurrentItem(1, false);
        Button location = page(intro).findViewById(R.id.intro_page_button);
        assertEquals("Allow location", location.getText().toString());
        location.performClick();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(intro).getLastRequestedPermission().requestedPermissions));

        pager.setCurrentItem(2, false);
        page(intro).findViewById(R.id.intro_page_button).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(intro).getLastRequestedPermission().requestedPermissions));

        pager.setCurrentItem(3, false);
        page(intro).findViewById(R.id.intro_page_button).performClick();
        Intent settings = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + intro.getPackageName(), settings.getDataString());
    }
}
