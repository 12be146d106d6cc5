package the.easy.to.read.bible.common;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import data.BibleRepository;
import pub.devrel.easypermissions.PermissionRequest;
import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;
import the.easy.to.read.bible.util.DailyVerseReceiver;
import the.easy.to.read.bible.util.ToolbarService;

/**
 * Single instance with the helpers the screens share: preferences, the daily-verse alarm, colour
 * marks, sharing, dialogs and the ad and analytics start-up.
 */
public enum AppHelper {
    INSTANCE;

    private static final String TAG = "AppHelper";
    /**
     * The one preferences file every screen reads and writes.
     */
    private static final String PREFS_NAME = "BiblePreferences";
    /**
     * The package name is appended to build the app's store page.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";
    /**
     * Marker stored as "ShorcutInstalled" once the home-screen shortcut has been requested.
     */
    private static final int SHORTCUT_VERSION = 1;
    /**
     * The TTS hint is shown on this many read-aloud starts.
     */
    private static final int TTS_HINT_TIMES = 3;
    /**
     * The request code that the overlay screen's answer carries back to the fragment's
     * onActivityResult.
     */
    private static final int OVERLAY_REQUEST = 45;

    /**
     * A mark code is the index + 1, so SoftGray is 1 and SoftBrown is 10. COLOR_RES must keep the
     * same order and length.
     */
    private static final String[] COLOR_NAMES = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue",
            "SoftMarineblue", "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};
    private static final int[] COLOR_RES = {R.color.helper_mark_soft_gray, R.color.helper_mark_soft_blue,
            R.color.helper_mark_soft_pink, R.color.helper_mark_soft_skyblue, R.color.helper_mark_soft_marineblue,
            R.color.helper_mark_soft_yellow, R.color.helper_mark_soft_orange, R.color.helper_mark_soft_violet,
            R.color.helper_mark_soft_green, R.color.helper_mark_soft_brown};
    /**
     * getImageBackground returns indexes into this array, and the daily verse stores them.
     * Removing an entry breaks stored indexes.
     */
    private static final int[] BACKGROUNDS = {R.drawable.verse_bg_0, R.drawable.verse_bg_1,
            R.drawable.verse_bg_2, R.drawable.verse_bg_3};

    /**
     * Vendor screens where the user allows the app to start on its own. Settings shows its
     * autostart switch only when one of them resolves, and opens the first that does.
     */
    public final List<Intent> autostartIntents = Arrays.asList(
            vendorIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            vendorIntent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            vendorIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            vendorIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            vendorIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            vendorIntent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            vendorIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            vendorIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            vendorIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            vendorIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            vendorIntent("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
            vendorIntent("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            vendorIntent("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"));

    private final Random random = new Random();
    /**
     * -1 means nothing has been picked yet in this process. After a restart the first pick may
     * repeat the previous one.
     */
    private int lastBackground = -1;
    /**
     * Set while the home screen should close as soon as it comes back (after the exit prompt).
     * Kept in memory only, so a new process never starts by closing.
     */
    private boolean finishPending;

    private static Intent vendorIntent(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }

    // Start-up and lifecycle

    /**
     * Starts the Firebase and Facebook sinks of AnalyticsTracker once per process.
     */
    public void initAnalytics(Context context) {
        AnalyticsTracker.INSTANCE.initFirebase(context);
        AnalyticsTracker.INSTANCE.initFacebook(context);
        // The flag is set only after both sinks have started, so an exception in either leaves it
        // false.
        BeforeTemple.analyticsInitialized = true;
    }

    /**
     * Decides which ad networks may load (none for an ad-free user) and starts their SDKs.
     */
    public void initAds(Context context) {
        boolean adFree = isAdFree(context);
        // Both networks follow the same ad-free flag.
        BeforeTemple.admobEnabled = !adFree;
        BeforeTemple.facebookEnabled = !adFree;
        if (!adFree) {
            MobileAds.initialize(context);
            AudienceNetworkAds.initialize(context);
        }
        // Set for ad-free users too, so initFreeVersion does not run initAds again in this
        // process.
        BeforeTemple.adsInitialized = true;
    }

    /**
     * Free-version set-up of the reading screen: the ad networks are started if that has not
     * happened yet in this process.
     */
    public void initFreeVersion(Context context, Activity activity) {
        if (!BeforeTemple.adsInitialized) {
            // The application context is passed so the ad SDKs do not hold on to the activity.
            initAds(context.getApplicationContext());
        }
    }

    /**
     * Re-applies stored settings that live outside the screens: the notification toolbar is
     * started again when the user turned it on in settings ("toolbar_mode" 1). On the first launch
     * nothing has been chosen yet.
     */
    public void applySettings(boolean firstLaunch) {
        Context context = BeforeTemple.getContext();
        if (firstLaunch) {
            return;
        }
        // The toolbar restarts only when the stored mode is 1 and the settings switch is also on.
        if (getPreferences(context, TAG).getInt("toolbar_mode", 0) == 1 && isToolbarEnabled(context)) {
            startToolbar(context);
        }
    }

    /**
     * Stores whether the home screen should close when it is shown again.
     */
    public void updateState(boolean finish, Activity activity) {
        finishPending = finish;
    }

    /**
     * True after the exit prompt, so the home screen closes once the prompt's ad is dismissed.
     */
    public boolean shouldFinish(Activity activity) {
        return finishPending;
    }

    /**
     * Called right before the whole task is closed from an exit dialog.
     */
    public void finishSession(Context context, boolean finish) {
        finishPending = finish;
    }

    /**
     * Marks whether the share screen was opened at the end of a call.
     */
    public void setFromCall(Context context, boolean fromCall) {
        getPreferences(context, TAG).edit().putBoolean("fromCall", fromCall).apply();
    }

    /**
     * The exit prompt: one of the remaining prompts ("exits") is used up and a loaded interstitial
     * is shown; the home screen then closes when it comes back. Without a loaded ad the app closes
     * at once.
     */
    public void showExitPrompt(int exitCount, Context context, AppCompatActivity activity) {
        // exitCount is the number of prompts left before this one. Passing 3 stores 2.
        getPreferences(context, TAG).edit().putInt("exits", exitCount - 1).apply();
        // Set before the ad is shown, so the home screen closes when the ad is dismissed and the
        // screen resumes.
        finishPending = true;
        // AdMob is tried first. Facebook is asked only when AdMob shows nothing.
        boolean shown = AdmobInterstitialManager.INSTANCE.showAd(context, activity) || FacebookInterstitialManager.INSTANCE.showAd(context);
        if (!shown) {
            // The flag is cleared because the task closes right away, so no later resume should
            // close anything.
            finishSession(context.getApplicationContext(), false);
            activity.finishAffinity();
        }
    }

    // Window, font and sizes

    /**
     * Gives every screen the same dark status bar.
     */
    public void setupWindow(Context context, Window window) {
        // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.helper_status_bar));
    }

    /**
     * Applies scale as the font scale of the given configuration and the context's resources.
     */
    public void applyFontScale(Context context, Configuration configuration, float scale) {
        // Skipping an unchanged scale avoids a needless resources update.
        if (configuration.fontScale == scale) {
            return;
        }
        configuration.fontScale = scale;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity converts sp to px. A scale of 1.3 at density 2 gives 2.6 px per sp.
        metrics.scaledDensity = scale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    public int dpToPx(Context context, float dp) {
        // 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        // 45 px at density 2.75 gives 16.36, rounded to 16 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The sp size for the quoted verse: the base size, one sp less for every 50 characters beyond
     * 150, and never below 60% of the base.
     */
    public float getTextSize(int baseSize, String text) {
        // A null text counts as empty and gets the base size.
        int length = text == null ? 0 : text.length();
        // Integer division: with base 20, 400 characters give (400 - 150) / 50 = 5, so size 15.
        // 199 characters give 0. 1000 characters give 17, so the 60% floor of 12 applies.
        int smaller = Math.max(0, length - 150) / 50;
        return Math.max(baseSize - smaller, baseSize * 0.6f);
    }

    // Preferences, alarm, settings

    /**
     * The shared preferences file "BiblePreferences". The name passed is ignored, because keys
     * written by one screen are read by another.
     */
    public SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The last chapter read in this book (key "last" + book name), or null.
     */
    public String getLastChapter(Context context, String bookName) {
        return getPreferences(context, TAG).getString("last" + bookName, null);
    }

    /**
     * Default daily-verse time, "H:mm".
     */
    public String getDefaultVerseTime() {
        // The same format that setAlarm splits on ":".
        return "8:00";
    }

    /**
     * Saves time ("H:m") under prefKey in the default preferences and schedules alarm id to
     * broadcast action to DailyVerseReceiver at that time every "day" or "week"; "never" cancels
     * it. The sixth argument is taken as callers pass it.
     */
    public void setAlarm(int id, String time, Context context, String period, String action, int type, String prefKey) {
        // The time is saved before the period is checked, so "never" still keeps the chosen time.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, time).apply();

        Intent intent = new Intent(context, DailyVerseReceiver.class);
        intent.setAction(action);
        // The same id and action match the existing PendingIntent, so scheduling again replaces
        // the alarm instead of adding a second one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 and is required for apps targeting Android 12 and
            // later.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if ("never".equals(period)) {
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well removes it from the system, not just the alarm.
            pendingIntent.cancel();
            return;
        }

        // "8:00" gives ["8", "00"]. A time without ":" throws ArrayIndexOutOfBoundsException, and
        // non-numbers throw NumberFormatException.
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today starts tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Any period other than "week" and "never" repeats daily.
        long interval = "week".equals(period) ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY;
        // From API 19 repeating alarms are inexact, so delivery may drift from the set minute.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
    }

    /**
     * The toolbar switch of the settings screen ("pref_toolbar").
     */
    public boolean isToolbarEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_toolbar", false);
    }

    /**
     * Starts ToolbarService, which shows the notification toolbar.
     */
    public void startToolbar(Context context) {
        try {
            context.startService(new Intent(context, ToolbarService.class));
        } catch (IllegalStateException e) {
            // Not allowed while the app is in the background; the next start applies it again.
            Log.w(TAG, "Toolbar not started: " + e.getMessage());
        }
    }

    /**
     * A permission request with a rationale dialog for one permission, answered to the fragment.
     */
    public PermissionRequest buildPermissionRequest(Context context, Fragment fragment, int requestCode, String permission) {
        int rationale;
        // Any permission other than these two gets the generic rationale.
        if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            rationale = R.string.helper_rationale_phone_state;
        } else if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            rationale = R.string.helper_rationale_location;
        } else {
            rationale = R.string.helper_rationale_other;
        }
        return new PermissionRequest.Builder(fragment, requestCode, permission)
                .setRationale(context.getString(rationale))
                .setPositiveButtonText(context.getString(R.string.xjeremiahThousands))
                .setNegativeButtonText(context.getString(R.string.nservantwomanBethel))
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    /**
     * Opens the system "display over other apps" screen for this app; the answer comes back to
     * the fragment's onActivityResult.
     */
    public void requestOverlayPermission(Context context, Fragment fragment) {
        // Before API 23 there is no overlay permission screen to open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        try {
            // Started through the fragment, so the result reaches the fragment and not its
            // activity.
            fragment.startActivityForResult(intent, OVERLAY_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No overlay settings screen");
        }
    }

    // Messages, dialogs, labels

    /**
     * A snackbar on root; duration "LONG" or "SHORT". The category is not shown.
     */
    public void showMessage(Context context, View root, String text, String duration, int category) {
        // Any duration other than "LONG", null included, gives a short snackbar.
        int length = "LONG".equals(duration) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        Snackbar.make(root, text, length).show();
    }

    /**
     * Shows a short thank-you dialog with a close button and returns it.
     */
    public Dialog createDialog(Context context, String key) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.helper_dialog_message)
                .setNegativeButton(R.string.ui_close, null)
                .show();
    }

    /**
     * Shows a dialog that invites the user to rate the app on Google Play and returns it.
     */
    public Dialog createPlayDialog(final Context context, Activity activity) {
        // The dialog is built on the activity because a dialog needs an activity window. The
        // context is used only for the store launch.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.helper_play_message)
                .setPositiveButton(R.string.helper_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(context);
                    }
                })
                .setNegativeButton(R.string.ui_close, null)
                .show();
    }

    /**
     * Opens the app's page in the store app, or on the web when there is no store app.
     */
    public void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // A non-activity context has no task to start into, so it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a store app, the same page opens through the web link.
            openUrl(context, STORE_LINK + context.getPackageName());
        }
    }

    /**
     * True for the first few read-aloud starts, so the hint on how to stop is not shown forever.
     */
    public boolean shouldShowTtsHint(Context context) {
        SharedPreferences prefs = getPreferences(context, TAG);
        int shown = prefs.getInt("ttsHintCount", 0);
        // The count is stored, so the hint appears on the first three starts across runs and never
        // after.
        if (shown >= TTS_HINT_TIMES) {
            return false;
        }
        prefs.edit().putInt("ttsHintCount", shown + 1).apply();
        return true;
    }

    /**
     * Capitalises each word of a voice label: "abc local" gives "Abc Local".
     */
    public String formatLabel(String label) {
        StringBuilder result = new StringBuilder();
        // Splitting the trimmed label on runs of whitespace turns "  abc   local " into ["abc",
        // "local"]. An empty label gives "".
        for (String word : label.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (result.length() > 0) {
                result.append(' ');
            }
            // Locale.ROOT keeps the upper-casing independent of the device language. The rest of
            // each word keeps its case, so "aBC" stays "ABC".
            result.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return result.toString();
    }

    // Links, navigation, daily verse, shortcut

    /**
     * True when a link is configured for "str" (store) or "vid" (video).
     */
    public boolean isFeatureEnabled(Context context, String key) {
        // Because the link is trimmed, a blank resource counts as not configured.
        return !featureLink(context, key).isEmpty();
    }

    /**
     * Opens the configured store or video link.
     */
    public void openFeature(Context context, String key) {
        String link = featureLink(context, key);
        if (!link.isEmpty()) {
            openUrl(context, link);
        }
    }

    private String featureLink(Context context, String key) {
        if ("str".equals(key)) {
            return context.getString(R.string.helper_store_link).trim();
        } else if ("vid".equals(key)) {
            return context.getString(R.string.helper_video_link).trim();
        }
        // Any other key has no link, so the feature is off.
        return "";
    }

    /**
     * Opens a web or market link outside the app.
     */
    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + url);
        }
    }

    /**
     * Opens the reading screen at this verse. flag is passed on as the "Daily" extra.
     */
    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int flag) {
        Intent intent = new Intent(context, FigtreeUnwise.class);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Book", bookId);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("Daily", flag);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the home screen as the only screen of the task, with "Ref" = ref so that the run is
     * counted.
     */
    public void openActivity(Context context, String ref) {
        Intent intent = new Intent(context, BrassGovernment.class);
        intent.putExtra("Ref", ref);
        // CLEAR_TASK together with NEW_TASK removes every other activity of the task before the
        // home screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The verse of the day: [0] chapter count, [1] text, [2] book id, [3] book name, [4] verse,
     * [5] chapter, [6] day of year, [7] background index. A verse is picked once per day and kept
     * in the preferences; the list is empty when no verse can be read.
     */
    public ArrayList<String> getDailyVerse(Context context) {
        SharedPreferences prefs = getPreferences(context, TAG);
        Calendar now = Calendar.getInstance();
        int dayOfYear = now.get(Calendar.DAY_OF_YEAR);
        // Year * 1000 + day of year gives one value per day. Day 45 and day 46 differ, and day 45
        // of the next year is 1000 higher.
        int day = now.get(Calendar.YEAR) * 1000 + dayOfYear;

        if (prefs.getInt("dailyDay", 0) != day) {
            BibleRepository repository = BibleRepository.getInstance(context);
            ArrayList<String> data = repository.getVerseData();
            // With fewer than five fields nothing is stored, so the next call tries again.
            if (data.size() < 5) {
                return new ArrayList<>();
            }
            // The repository order is [0] verse, [1] book id, [2] chapter, [3] book name, [4]
            // text, unlike the returned list. A non-numeric book id throws.
            int bookId = Integer.parseInt(data.get(1));
            prefs.edit()
                    .putInt("dailyDay", day)
                    .putString("dailyChapQuant", String.valueOf(repository.getChapterCount(bookId)))
                    .putString("dailyText", data.get(4))
                    .putString("dailyBookId", data.get(1))
                    .putString("dailyBookName", data.get(3))
                    .putString("dailyVerse", data.get(0))
                    .putString("dailyChapter", data.get(2))
                    .putString("dailyImgBg", String.valueOf(getImageBackground(context)))
                    .apply();
        }

        ArrayList<String> verse = new ArrayList<>();
        verse.add(prefs.getString("dailyChapQuant", "0"));
        verse.add(prefs.getString("dailyText", ""));
        verse.add(prefs.getString("dailyBookId", "0"));
        verse.add(prefs.getString("dailyBookName", ""));
        verse.add(prefs.getString("dailyVerse", "0"));
        verse.add(prefs.getString("dailyChapter", "0"));
        // The day of year is always today's and is not read from the preferences.
        verse.add(String.valueOf(dayOfYear));
        verse.add(prefs.getString("dailyImgBg", "0"));
        return verse;
    }

    /**
     * True when the launcher accepts pinned shortcuts.
     */
    public boolean canCreateShortcut(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /**
     * Asks the launcher to pin a shortcut that starts the app, and stores the marker
     * ("ShorcutInstalled") so it is asked only once.
     */
    public void createShortcut(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            // Used when the package manager gives no launch intent for this app.
            launch = new Intent(context, BrassGovernment.class);
        }
        // Shortcut intents must carry an action.
        launch.setAction(Intent.ACTION_MAIN);
        // An icon of 0 means the app declares none, so the system default icon is used.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        // The fixed id "home" makes a repeated request refer to the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "home")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, icon))
                .setIntent(launch)
                .build();
        // The marker is stored only when the launcher accepts the request. The user may still
        // decline the pin afterwards.
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            getPreferences(context, TAG).edit().putInt("ShorcutInstalled", getShortcutInstalled(context)).apply();
        }
    }

    /**
     * The current shortcut marker; a stored "ShorcutInstalled" that differs means no shortcut yet.
     */
    public int getShortcutInstalled(Context context) {
        return SHORTCUT_VERSION;
    }

    // Verse text, colour marks, list animation

    /**
     * Formats a verse text or book name for the mode (pref "pazfshameImages"). "DEFAULT", the only
     * mode anything stores, leaves the text as it is.
     */
    public String formatText(String text, String mode) {
        return text;
    }

    /**
     * The mark code (1 to 10) of a colour name, 0 for an unknown name. 0 means unmarked.
     */
    public int getColorCode(String colorName) {
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (COLOR_NAMES[i].equals(colorName)) {
                // Codes start at 1 so that 0 stays free to mean unmarked.
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The colour name of a mark code, the inverse of getColorCode; null for an unknown code.
     */
    public String getColorName(int code) {
        if (code < 1 || code > COLOR_NAMES.length) {
            return null;
        }
        return COLOR_NAMES[code - 1];
    }

    /**
     * The row colour of a mark. An unknown name still gets a mark colour (gray), so a marked row
     * never looks unmarked.
     */
    public int resolveColor(Context context, String colorName) {
        int code = getColorCode(colorName);
        // An unknown name (code 0) falls back to index 0, the same gray as "SoftGray".
        int index = code == 0 ? 0 : code - 1;
        return ContextCompat.getColor(context, COLOR_RES[index]);
    }

    /**
     * Fades the view's background colour from one colour to another over duration ms. The last
     * argument is taken as callers pass it.
     */
    public void animateBackground(Context context, final View view, int fromColor, int toColor, int duration, int flag) {
        if (view == null) {
            return;
        }
        // ArgbEvaluator blends each channel, so the in-between frames stay between the two
        // colours.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because both ends were given as int colours.
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        // The start colour is set first, so no frame shows the old background before the first
        // update.
        view.setBackgroundColor(fromColor);
        animator.start();
    }

    /**
     * Fades the list in over duration ms after its content changed.
     */
    public void animateList(ListView listView, int duration) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(duration);
        listView.startAnimation(fadeIn);
    }

    /**
     * Scrolls the grid back to the top over duration ms.
     */
    public void smoothScroll(GridView gridView, int duration) {
        gridView.smoothScrollToPositionFromTop(0, 0, duration);
    }

    /**
     * The row view for a list position (header rows included): the visible child when it is on
     * screen, otherwise a fresh row from the adapter; null for a position the adapter lacks.
     */
    public View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        // With no children, last is first - 1, so the visible range is empty.
        int last = first + listView.getChildCount() - 1;
        if (position >= first && position <= last) {
            // getChildAt takes an index among the visible children, not an adapter position.
            return listView.getChildAt(position - first);
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        // A null convertView makes the adapter build a new view. It is not attached to the list.
        return adapter.getView(position, null, listView);
    }

    // Sharing

    /**
     * The text to share a verse with: "FB" is the quote for a Facebook link, "WA" uses WhatsApp's
     * bold markup, anything else ("Other") is plain text with the store link.
     */
    public String buildShareText(Context context, String target, String bookName, String chapter, String verse, String text) {
        // Html.fromHtml strips the markup and decodes entities. A null text shares as empty.
        String plain = text == null ? "" : Html.fromHtml(text).toString().trim();
        String reference = bookName + " " + chapter + ":" + verse;
        String appName = context.getString(R.string.app_name);
        String link = STORE_LINK + context.getPackageName();
        if ("FB".equals(target)) {
            // There is no store link here, because this text is the quote shown beside a link.
            return "\"" + plain + "\"\n" + reference + "\n\n" + appName;
        } else if ("WA".equals(target)) {
            // WhatsApp shows *text* as bold and _text_ as italic.
            return "*" + reference + "*\n" + plain + "\n\n_" + appName + "_\n" + link;
        }
        return plain + " \u2014 " + reference + "\n\n" + appName + ": " + link;
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists. NameNotFoundException means it does
            // not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isPackageInstalled(context, "com.whatsapp");
    }

    public boolean isInstagramInstalled(Context context) {
        return isPackageInstalled(context, "com.instagram.android");
    }

    /**
     * True when one of the Facebook apps is installed.
     */
    public boolean isFacebookInstalled(Context context) {
        return isPackageInstalled(context, "com.facebook.katana")
                || isPackageInstalled(context, "com.facebook.orca")
                || isPackageInstalled(context, "com.facebook.android")
                || isPackageInstalled(context, "com.facebook.lite");
    }

    /**
     * A background index for the verse image, 0 to 3, different from the one returned before.
     */
    public int getImageBackground(Context context) {
        int index;
        if (lastBackground < 0) {
            // The first pick in a process may be any of the four.
            index = random.nextInt(BACKGROUNDS.length);
        } else {
            // The offset is 1 to 3, so the last index never repeats. After 2 the result is 3, 0 or
            // 1.
            index = (lastBackground + 1 + random.nextInt(BACKGROUNDS.length - 1)) % BACKGROUNDS.length;
        }
        lastBackground = index;
        return index;
    }

    public Drawable getBackgroundDrawable(Context context, int index) {
        // index must be 0 to 3. Anything else throws ArrayIndexOutOfBoundsException.
        return ContextCompat.getDrawable(context, BACKGROUNDS[index]);
    }

    /**
     * Draws the view, at its laid-out size, into a bitmap.
     */
    public Bitmap viewToBitmap(View view) {
        // A view not yet laid out has width or height 0, and createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as cacheDir/images/cacheKey.jpg and returns a content Uri other apps can
     * read (FileProvider, authority package + ".fileprovider"); null on failure. The file is
     * rewritten each time, so it always shows the current background. The flags, reference, text
     * and label are taken as callers pass them.
     */
    public Uri createImageUri(Context context, Bitmap bitmap, boolean setBackground, String reference,
                              String text, String cacheKey, String label, boolean shareable) {
        File dir = new File(context.getCacheDir(), "images");
        // mkdirs returns false when the directory already exists, so isDirectory is checked first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The same cacheKey overwrites the earlier file.
        File file = new File(dir, cacheKey + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG has no alpha channel. Quality is 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "Image not written: " + e.getMessage());
            return null;
        }
        // The authority must match the provider declared for it, and the images folder must be
        // among its paths. Otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    // Ads, purchase, tracking

    /**
     * True when the device has a connected network, which every ad needs.
     */
    public boolean canShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null.
        return info != null && info.isConnected();
    }

    /**
     * True after the remove-ads purchase ("isPurchased", written only by the remove-ads screen).
     */
    public boolean isAdFree(Context context) {
        return getPreferences(context, TAG).getBoolean("isPurchased", false);
    }

    /**
     * Runs instead of an interstitial for an ad-free user; there is nothing to show, so it is only
     * logged.
     */
    public void handleAdFree(Context context, String placement) {
        // An empty placement adds no suffix. A null placement throws.
        Log.d(TAG, "Ad-free user: interstitial skipped" + (placement.isEmpty() ? "" : " (" + placement + ")"));
    }

    /**
     * The bottom-ad provider to try first: 0 Facebook native without the bottom container, 1
     * Facebook native, 2 AdMob native, 3 web banner. Pref "adProvider", by default
     * R.string.helper_ad_provider.
     */
    public int getAdProvider(Context context) {
        // A stored int overrides the resource. A non-numeric resource throws
        // NumberFormatException.
        return getPreferences(context, TAG).getInt("adProvider",
                Integer.parseInt(context.getString(R.string.helper_ad_provider)));
    }

    /**
     * 1 uses an AdMob native ad, anything else the AdMob banner. Pref "nativeAdType", by default
     * R.string.helper_native_ad_type.
     */
    public int getNativeAdType(Context context) {
        return getPreferences(context, TAG).getInt("nativeAdType",
                Integer.parseInt(context.getString(R.string.helper_native_ad_type)));
    }

    /**
     * An anchored adaptive banner as wide as the screen.
     */
    public AdSize getAdSize(Context context, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 1080 px at density 2.625 gives a banner 411 dp wide.
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
    }

    /**
     * Registers the layout's ad_* views on the ad view, puts the ad's texts into them and sets the
     * ad on the view. showMedia is false where the layout has no room for the media view, which is
     * then hidden.
     */
    public void populateNativeAdView(NativeAd ad, NativeAdView adView, boolean showMedia) {
        // Each asset view is registered and filled first. setNativeAd comes last, when the ad view
        // is complete.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        // An ad may come without an icon, and then the icon view keeps what it showed.
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }
        // The media view stays registered while hidden.
        if (!showMedia && adView.getMediaView() != null) {
            adView.getMediaView().setVisibility(View.GONE);
        }
        adView.setNativeAd(ad);
    }

    /**
     * Analytics events are logged: no setting turns them off.
     */
    public boolean isTrackingEnabled(Context context) {
        return true;
    }
}
