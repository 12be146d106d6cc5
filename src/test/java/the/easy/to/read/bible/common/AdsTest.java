/*
 * Robolectric tests of the app's ad and analytics paths as seen from the reader FigtreeUnwise, the
 * chapter grid ElijahShamir and VerseShareActivity. Analytics events are checked by counting
 * ShadowLog lines under the "FirebaseAnalytics" and "AppEventsLogger" tags. The bottom-ad chain is
 * checked through the failures it logs and the banner WebView it ends on. The "adProvider"
 * preference selects the interstitial source before a screen is built, and retry counters and
 * enabled flags are read from BeforeTemple statics.
 */
package the.easy.to.read.bible.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.Wait;
import the.easy.to.read.bible.mountainsloose.ElijahShamir;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;
import the.easy.to.read.bible.share.VerseShareActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Static state outlives a test in the shared sandbox; a new process starts with these, and
     * with analytics started as the home screen starts it.
     */
    @Before
    public void newProcess() {
        AppHelper.INSTANCE.initAnalytics(app);
        // Clearing after the init keeps the init's own log lines out of each test's counts.
        ShadowLog.clear();
    }

    private void provider(int provider) {
        // The value is stored in the AppHelper preferences that the ad code reads; tests use 0 to
        // 3, where 1 leads to Facebook interstitials and 2 to AdMob ones.
        AppHelper.INSTANCE.getPreferences(app, "").edit().putInt("adProvider", provider).commit();
    }

    /** The intent AppHelper.openChapter builds for Genesis 1. */
    private FigtreeUnwise openGenesisOne() {
        // The extras are book 1, chapter 1 and a book of 50 chapters.
        Intent intent = new Intent(app, FigtreeUnwise.class);
        intent.putExtra("BookName", "Genesis");
        intent.putExtra("Chap", 1);
        intent.putExtra("Book", 1);
        intent.putExtra("ChapQuant", 50);
        return Robolectric.buildActivity(FigtreeUnwise.class, intent).setup().get();
    }

    /** Opens the chapter grid of Genesis and taps its title, which loads an interstitial. */
    private ActivityController<ElijahShamir> tapChaptersTitle() {
        Intent intent = new Intent(app, ElijahShamir.class);
        intent.putExtra("Book", 1);
        intent.putExtra("BookName", "Genesis");
        ActivityController<ElijahShamir> chapters = Robolectric.buildActivity(ElijahShamir.class, intent).setup();
        // Idling runs what the tap posted, so the interstitial load and its retries finish before
        // the caller checks the counters.
        chapters.get().getSupportActionBar().getCustomView().findViewById(R.id.uhelpedHands).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return chapters;
    }

    private static void waitForVisible(Activity screen, int webViewId) {
        WebView banner = screen.findViewById(webViewId);
        // The banner becomes visible only once the ad chain reaches it, so waiting for visibility
        // waits for the whole chain.
        Wait.until(() -> banner.getVisibility() == View.VISIBLE);
    }

    /** How many lines of the stand-in sink tag contain every part. */
    private static int logged(String tag, String... parts) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A line counts only when its message contains every part, so several fragments can
            // pin down one event.
            if (Arrays.stream(parts).allMatch(item.msg::contains)) {
                count++;
            }
        }
        return count;
    }

    /** "Network Format" of each failed bottom ad, in the order the Facebook logger got them. */
    private static List<String> failedBottomAds() {
        List<String> formats = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            if (item.msg.contains(" Native=Error") || item.msg.contains(" Banner=Error")) {
                // The text before the first '=' is the format, for example "Facebook Native" from
                // a line containing "Facebook Native=Error".
                formats.add(item.msg.substring(0, item.msg.indexOf('=')));
            }
        }
        return formats;
    }

    @Test
    public void readerStartsAnalyticsAndItsScreenAndEventsReachBothSinks() {
        // The flag is cleared so that only the reader itself can set it.
        BeforeTemple.analyticsInitialized = false;
        FigtreeUnwise reader = openGenesisOne();
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ads));

        assertTrue(BeforeTemple.analyticsInitialized);
        assertEquals(1, logged("FirebaseAnalytics", "screen_view", "screen_name=Verses",
                "screen_class=mountainsloose.FigtreeUnwise"));
        // The same event reaches both sinks in different shapes: separate category, action and
        // label fields in one, and "Chapter Top Menu=Remove ads" in the other.
        assertEquals(1, logged("FirebaseAnalytics", "Chapter ", "Action=Top Menu", "Label=Remove ads"));
        assertEquals(1, logged("AppEventsLogger", "Chapter Top Menu=Remove ads"));
    }

    @Test
    public void readerBottomAdEndsOnTheLocalWebBannerWithEveryProvider() {
        // The expected address is sbreastsChildren followed by "a/", the package name and
        // ".banner.html", on host localhost.
        String url = app.getString(R.string.sbreastsChildren) + "a/" + app.getPackageName() + ".banner.html";
        assertEquals("localhost", Uri.parse(url).getHost());
        // Every provider from 0 to 3 ends on the same local banner, and afterwards both ad
        // networks are enabled.
        for (int provider = 0; provider <= 3; provider++) {
            provider(provider);
            FigtreeUnwise reader = openGenesisOne();
            waitForVisible(reader, R.id.xaijelethhashDeath);
            assertEquals(url, shadowOf((WebView) reader.findViewById(R.id.xaijelethhashDeath)).getLastLoadedUrl());
        }
        assertTrue(BeforeTemple.admobEnabled && BeforeTemple.facebookEnabled);
    }

    @Test
    public void bottomAdsTryFacebookAdmobNativeAndBannerInTurnUntilSixFailures() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With com.facebook.katana installed, the turns include Facebook Native: three formats
        // fail in order, twice round, six failures in all, before the web banner shows.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        List<String> turns = Arrays.asList("Facebook Native", "Admob Native", "Admob Banner",
                "Facebook Native", "Admob Native", "Admob Banner");

        waitForVisible(openGenesisOne(), R.id.xaijelethhashDeath);
        assertEquals(turns, failedBottomAds());

        // The log is cleared so that only the share screen's failures are compared; its banner
        // ysometimesFamilies goes through the same six turns.
        ShadowLog.clear();
        Intent intent = new Intent(app, VerseShareActivity.class);
        intent.putExtra("v_text", "In the beginning God created the heaven and the earth.");
        intent.putExtra("b_name", "Genesis");
        intent.putExtra("v_number", 1);
        intent.putExtra("c_number", 1);
        intent.putExtra("b_id", 1);
        intent.putExtra("from", "verse");
        waitForVisible(Robolectric.buildActivity(VerseShareActivity.class, intent).setup().get(), R.id.ysometimesFamilies);
        assertEquals(turns, failedBottomAds());
    }

    @Test
    public void interstitialLoadFailuresRetryUntilTheCounterReachesThree() {
        // Provider 1 loads Facebook interstitials; each "No fill" failure is logged to both sinks
        // and retried until facebookLoadRetries reaches 3.
        provider(1);
        tapChaptersTitle();
        assertEquals(3, BeforeTemple.facebookLoadRetries);
        assertEquals(3, logged("FirebaseAnalytics", "Facebook_Ads ", "Action=Interstitial", "Label=Error: No fill"));
        assertEquals(3, logged("AppEventsLogger", "Facebook Ads Interstitial=Error: No fill"));

        // Provider 2 does the same through AdMob, with its own counter and its own "Failed: "
        // lines.
        provider(2);
        tapChaptersTitle();
        assertEquals(3, BeforeTemple.admobLoadRetries);
        assertEquals(3, logged("AppEventsLogger", "Admob Interstitial=Failed: "));
    }

    @Test
    public void aLoadedInterstitialIsShownWhenTheScreenStopsAndOnlyOnce() {
        provider(2);
        ActivityController<ElijahShamir> chapters = tapChaptersTitle();
        ShownAd ad = new ShownAd();
        // Calls the load callback directly with ShownAd, as the SDK would on a fill, so the
        // manager holds a loaded ad.
        new AdmobLoadCallback(AdmobInterstitialManager.INSTANCE, app, app.getString(R.string.admob_interstitial_id))
                .onAdLoaded(ad);

        // Stopping the screen, after pausing it as the lifecycle requires, is what shows the ad on
        // that activity.
        chapters.pause().stop();
        assertSame(chapters.get(), ad.shownOn);

        // shownOn is cleared so that any second show would set it again; the dismissal then drops
        // the ad, and destroying the screen shows nothing.
        ad.shownOn = null;
        ad.callback.onAdDismissedFullScreenContent();
        shadowOf(Looper.getMainLooper()).idle();
        chapters.destroy();
        assertNull(ad.shownOn);
        // Nothing is loaded now, so nothing is reported shown.
        assertFalse(AdmobInterstitialManager.INSTANCE.showAd(app, chapters.get()));
    }

    /** An interstitial as the AdMob SDK delivers one when an ad fills. */
    private static class ShownAd extends InterstitialAd {
        /**
         * Kept so the test can fire the dismissal the app registered.
         */
        FullScreenContentCallback callback;
        /**
         * Records the activity passed to show.
         */
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shownOn = activity;
        }
    }
}
