package the.easy.to.read.bible;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import the.easy.to.read.bible.common.AppHelper;

/**
 * The application class. Besides the app-wide Context it holds the shared static state the screens
 * and the ad managers read and write.
 */
public class BeforeTemple extends Application {

    /**
     * All static state here lives only as long as the process. None of it is saved.
     */
    private static BeforeTemple instance;

    /**
     * Reset to 0 each time a screen that uses it is created.
     */
    public static int counter;
    /**
     * The text mode (pref "pazfshameImages") the screens hand to AppHelper.formatText.
     */
    public static String textMode = "DEFAULT";
    /**
     * Added to AdMob ad requests when not null.
     */
    public static Location lastLocation;
    public static boolean admobEnabled;
    public static boolean facebookEnabled;
    public static boolean analyticsInitialized;
    public static boolean adsInitialized;
    public static boolean admobInterstitialLoaded;
    public static int admobLoadRetries;
    public static int facebookLoadRetries;
    /**
     * Raised each time the reading screen is created.
     */
    public static int launchCount;
    /**
     * Back presses on the reading screen; at 10 the exit dialog shows.
     */
    public static int backPressCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so screens can call getContext. Before
        // this line it returns null.
        instance = this;
    }

    /**
     * The application instance, usable as a Context before any screen exists.
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * The number of counted runs ("numRun", raised by the home screen when it is started from the
     * launcher or the intro).
     */
    public int getSessionCount() {
        // getPreferences ignores the name, so this reads the shared "BiblePreferences" file.
        return AppHelper.INSTANCE.getPreferences(this, getClass().getSimpleName()).getInt("numRun", 0);
    }

    /**
     * True while at most one run has been counted.
     */
    public static boolean isFirstLaunch() {
        // "<= 1" so that the run being counted right now still counts as the first. Both 0 and 1
        // give true.
        return instance.getSessionCount() <= 1;
    }
}
