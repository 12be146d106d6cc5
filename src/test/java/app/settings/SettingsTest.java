/*
 * Drives the settings screen end to end under Robolectric. Each test opens SettingsActivity
 * through openSettings, clicks preferences of the SettingsFragment in its container, and checks
 * what the clicks leave behind: shared preferences, the shadow alarm and notification managers,
 * started services and activities, permission requests and toasts. Dialogs opened by a click are
 * reached through ShadowDialog.getLatestDialog, and choose and idle drain the main looper so that
 * posted dialog and click work has run before the assertions. Several tests follow the effect past
 * the settings screen by firing the scheduled alarm, running ToolbarService, or starting
 * FigtreeUnwise with the intent a notification or chapter would carry.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;
import the.easy.to.read.bible.mountainsloose.PeoplesPharaoh;
import the.easy.to.read.bible.util.ToolbarService;

/**
 * Robolectric gives each test a fresh application, so the shared preferences, scheduled alarms and
 * posted notifications that each test asserts on start empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application whose system services and default shared preferences the assertions read;
     * the activity under test runs in it too.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set by openSettings. activity receives permission results and records started
     * activities, and controller is kept so a test can pause and resume the same screen.
     */
    private SettingsActivity activity;
    private ActivityController<SettingsActivity> controller;

    /**
     * Builds SettingsActivity through create, start and resume with setup, and returns the
     * fragment placed in R.id.container. It overwrites activity and controller, so a test that
     * calls it twice works with the second screen.
     */
    private SettingsFragment openSettings() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the tasks queued on the paused main looper, such as a dialog's show or work posted by a
     * preference click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row at position in the list of the newest AppCompat AlertDialog, the choice list
     * a list preference shows. The first idle lets the dialog appear and the second lets the
     * posted change work finish. The row view comes from the adapter, and position doubles as the
     * row id.
     */
    private static void choose(int position) {
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        idle();
    }

    /**
     * Shadow of the application's AlarmManager, used to list, peek at and fire the scheduled
     * alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * Reads a stored switch with true as the default, so a false result proves that false was
     * written rather than the key being absent.
     */
    private boolean prefBoolean(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true);
    }

    @Test
    public void weeklyVerseAt730IsScheduledAndItsNotificationOpensTheVerse() {
        SettingsFragment settings = openSettings();
        settings.findPreference("pref_daily_verses").performClick();
        // Row 1 of the reminder choices is weekly: the alarm asserted below repeats every
        // INTERVAL_DAY * 7 milliseconds.
        choose(1);
        settings.findPreference("btnDateFilter").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // The positive button saves the picked time as hour:minute, here 7:30, and idle lets the
        // scheduling run before the alarm list is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("7:30", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", null));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
        // The trigger is checked against the clock so the test holds at any hour: if 7:30 has
        // already passed today, the trigger has to be a later day's 7:30.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Firing the alarm delivers its pending intent, which leads to the verse notification
        // under id 3010. Its content intent is then compared with the list AppHelper returns for
        // the day's verse.
        alarms().fireAlarm(alarm);
        idle();
        Notification daily = shadowOf(notifications()).getNotification(3010);
        Intent open = shadowOf(daily.contentIntent).getSavedIntent();
        // The list indices are used as follows: 3 is the name, 2 the book, 5 the chapter, 4 the
        // verse and 0 the chapter count. They are carried as BookName, Book, Chap, Ver and
        // ChapQuant.
        ArrayList<String> verse = AppHelper.INSTANCE.getDailyVerse(app);
        assertEquals(FigtreeUnwise.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Daily", 0));
        assertEquals(verse.get(3), open.getStringExtra("BookName"));
        assertEquals(Integer.parseInt(verse.get(2)), open.getIntExtra("Book", 0));
        assertEquals(Integer.parseInt(verse.get(5)), open.getIntExtra("Chap", 0));
        assertEquals(Integer.parseInt(verse.get(4)), open.getIntExtra("Ver", 0));
        assertEquals(Integer.parseInt(verse.get(0)), open.getIntExtra("ChapQuant", 0));

        // Opening the verse screen with the notification's own intent, Daily extra 1 included,
        // clears notification 3010.
        Robolectric.buildActivity(FigtreeUnwise.class, open).setup();
        assertNull(shadowOf(notifications()).getNotification(3010));
    }

    @Test
    public void dailyOrNeverReschedulesOrCancelsTheOneAlarm() {
        // The stored time is set before the screen opens, so it is already in place when the
        // reminder is first switched on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "0:00").commit();
        SettingsFragment settings = openSettings();
        settings.findPreference("pref_daily_verses").performClick();
        // The reminder is set to weekly, then daily. The second choice replaces the weekly alarm
        // rather than adding one, so exactly one alarm remains, repeating every INTERVAL_DAY.
        choose(1);
        settings.findPreference("pref_daily_verses").performClick();
        choose(0);
        // "0:00" counts as unset: the default time 8:00 is used and saved.
        assertEquals("8:0", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", null));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));

        settings.findPreference("pref_daily_verses").performClick();
        // Row 2 turns the reminder off and cancels that one alarm, leaving the shadow's list
        // empty.
        choose(2);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // A time picked while the reminder is off schedules nothing.
        settings.findPreference("btnDateFilter").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void toolbarSwitchShowsTheToolbarWhoseFavouritesButtonOpensFavourites() {
        SettingsFragment settings = openSettings();
        settings.findPreference("pref_toolbar").performClick();
        // Robolectric records the service start without running it, so the test builds
        // ToolbarService from the recorded intent and delivers it as start id 1 itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), start.getComponent().getClassName());
        ServiceController<ToolbarService> service = Robolectric.buildService(ToolbarService.class, start).create().startCommand(0, 1);
        Notification toolbar = shadowOf(notifications()).getNotification(ToolbarService.NOTIFICATION_ID);
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the
        // favourites button can be clicked. Its pending intent starts ToolbarService again, and
        // that intent is fed back as start id 2.
        toolbar.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.helper_toolbar_favorites).performClick();
        Intent pressed = shadowOf(app).getNextStartedService();
        service.withIntent(pressed).startCommand(0, 2);
        // The service answers the favourites press by starting BrassGovernment, which in turn
        // starts FavoritesActivity once set up.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BrassGovernment.class.getName(), home.getComponent().getClassName());
        BrassGovernment screen = Robolectric.buildActivity(BrassGovernment.class, home).setup().get();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second click turns the switch off and stops the service. Only destroying the
        // controller runs the service's teardown, after which the notification is gone.
        settings.findPreference("pref_toolbar").performClick();
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(notifications()).getNotification(ToolbarService.NOTIFICATION_ID));
    }

    @Test
    public void locationSwitchAsksWithARationaleAndADenialTurnsItOff() {
        // With the rationale flag set, the click shows an explanation dialog first, and its
        // positive button leads to the request for coarse location.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        SettingsFragment settings = openSettings();
        SwitchPreference location = settings.findPreference("pref_perm_location");
        location.performClick();
        idle();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        // The result is handed to the activity directly, since the request is only recorded. A
        // denial unchecks the switch, stores false and shows the qgathhepherStrength toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(location.isChecked());
        assertFalse(prefBoolean("pref_perm_location"));
        assertEquals(app.getString(R.string.qgathhepherStrength), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callerSwitchHidesAndShowsThePhoneStateAndOverlaySwitches() {
        SettingsFragment settings = openSettings();
        Preference state = settings.findPreference("pref_perm_state");
        Preference overlay = settings.findPreference("pref_perm_overlay");
        // The first click hides both dependent switches and the second brings them back, so their
        // visibility follows the caller switch.
        settings.findPreference("pref_caller").performClick();
        assertFalse(state.isVisible());
        assertFalse(overlay.isVisible());
        settings.findPreference("pref_caller").performClick();
        assertTrue(state.isVisible());
        assertTrue(overlay.isVisible());

        // With no rationale flag set, clicking the phone-state switch requests READ_PHONE_STATE at
        // once.
        state.performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void overlaySwitchOpensTheSystemScreenAndIsResetWhenNotGranted() {
        SettingsFragment settings = openSettings();
        SwitchPreference overlay = settings.findPreference("pref_perm_overlay");
        // Drawing over other apps is granted on a system screen, so the switch opens
        // ACTION_MANAGE_OVERLAY_PERMISSION for a result, with a package: URI naming this app.
        overlay.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        // After a cancelled result with the permission still not granted, the switch and its
        // stored value go back to false and the same toast as for a denial appears.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(overlay.isChecked());
        assertFalse(prefBoolean("pref_perm_overlay"));
        assertEquals(app.getString(R.string.qgathhepherStrength), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autostartSwitchIsShownOnlyWithAVendorScreenAndOpensIt() {
        // Without a resolvable autostart intent, the switch is hidden.
        assertFalse(openSettings().findPreference("pref_perm_autostart").isVisible());

        // Registering a ResolveInfo for entry 2 of autostartIntents makes that intent resolvable.
        // A fresh screen then shows the switch, and clicking it starts exactly that component and
        // stores 1 under chinesePermission.
        Intent vendor = AppHelper.INSTANCE.autostartIntents.get(2);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = vendor.getComponent().getPackageName();
        info.activityInfo.name = vendor.getComponent().getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(vendor, info);
        SettingsFragment settings = openSettings();
        Preference autostart = settings.findPreference("pref_perm_autostart");
        assertTrue(autostart.isVisible());
        autostart.performClick();
        assertEquals(vendor.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(1, AppHelper.INSTANCE.getPreferences(app, "").getInt("chinesePermission", 0));
    }

    @Test
    public void audioListsComeFromTheEngineAndTheReaderUsesTheChosenVoice() {
        // The engine shadow is filled before the screen opens: two available languages and one
        // voice for each, with the US voice carrying a feature set containing
        // legacySetLanguageVoice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg-local", Locale.US, Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, new HashSet<>(Collections.singletonList("legacySetLanguageVoice"))));
        ShadowTextToSpeech.addVoice(new Voice("de-de-x-nfh-local", Locale.GERMANY, Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, new HashSet<String>()));
        SettingsFragment settings = openSettings();
        // The test reports a successful init through the listener the fragment registered, and the
        // lists are only checked after that.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListPreference language = settings.findPreference("pref_audio_lang");
        ListPreference voices = settings.findPreference("pref_audio_voices");
        assertTrue(language.isEnabled());
        // The language value is the language code, here en. Each voice entry reads as the voice's
        // locale followed by the capitalised words after -x- in its name, so en-us-x-sfg-local
        // becomes en_US (Sfg Local).
        assertEquals("en", language.getValue());
        assertTrue(Arrays.asList(language.getEntryValues()).contains("de"));
        assertArrayEquals(new CharSequence[]{"en_US (Sfg Local)"}, voices.getEntries());

        voices.performClick();
        // Voice 0 is chosen and stored. A chapter screen opened with Book, Chap, BookName and
        // ChapQuant extras then creates its own engine from the sound button, and after its init
        // that engine has the chosen voice and locale.
        choose(0);
        Intent chapter = new Intent(app, FigtreeUnwise.class).putExtra("Book", 1).putExtra("Chap", 1)
                .putExtra("BookName", "Genesis").putExtra("ChapQuant", 50);
        Robolectric.buildActivity(FigtreeUnwise.class, chapter).setup().get().findViewById(R.id.sound).performClick();
        TextToSpeech reader = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(reader).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("en-us-x-sfg-local", shadowOf(reader).getCurrentVoice().getName());
        assertEquals(Locale.US, shadowOf(reader).getCurrentVoice().getLocale());

        // Back on the screen after a pause, a live engine lists the voices of the next language.
        controller.pause().resume();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // assertNotSame shows that resume left the screen with an engine other than the reader's.
        // After its init, setting the language to de refills the voice list with only the German
        // voice.
        assertNotSame(reader, engine);
        assertFalse(shadowOf(engine).isShutdown());
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        language.setValue("de");
        assertArrayEquals(new CharSequence[]{"de_DE (Nfh Local)"}, voices.getEntries());
    }

    @Test
    public void onAndroid5And6TheHourSpinnersSaveNoonAndReopenItAsPm() {
        SettingsFragment settings = openSettings();
        settings.findPreference("pref_daily_verses").performClick();
        // Row 0, daily, is chosen before the time is set, so the reminder is on when the spinner
        // dialog saves.
        choose(0);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M so the time button shows the spinner dialog instead of
        // TimePickerDialog. The finally block restores the real level even when an assertion
        // fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            settings.findPreference("btnDateFilter").performClick();
            Dialog spinners = ShadowDialog.getLatestDialog();
            ((Spinner) spinners.findViewById(R.id.wjehoshaphatThings)).setSelection(12);
            ((Spinner) spinners.findViewById(R.id.awaitingAaron)).setSelection(1);
            // Selection 12 of wjehoshaphatThings and 1 of awaitingAaron, confirmed with
            // nconsciousDesigns, save the 24-hour text 12:00 with padded minutes. Reopening maps
            // it back to 12 and PM, so noon is not read as midnight.
            spinners.findViewById(R.id.nconsciousDesigns).performClick();
            assertEquals("12:00", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", null));

            settings.findPreference("btnDateFilter").performClick();
            spinners = ShadowDialog.getLatestDialog();
            assertEquals("12", ((Spinner) spinners.findViewById(R.id.wjehoshaphatThings)).getSelectedItem());
            assertEquals("PM", ((Spinner) spinners.findViewById(R.id.awaitingAaron)).getSelectedItem());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void nightModeSwitchStoresAndAppliesTheOtherMode() {
        SettingsFragment settings = openSettings();
        // One click from the default stores modType 2 and applies MODE_NIGHT_YES.
        settings.findPreference("pref_night_mode").performClick();
        assertEquals(2, AppHelper.INSTANCE.getPreferences(app, "").getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is process-wide static state, so the test puts
        // MODE_NIGHT_FOLLOW_SYSTEM back for the tests after it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void textSizeOpensTheTextSizeDialogAndSubscribeTheRemoveAdsScreen() {
        SettingsFragment settings = openSettings();
        settings.findPreference("pref_text_size").performClick();
        // This dialog is the framework android.app.AlertDialog, not the AppCompat one the list
        // preferences show, so its title is read through the framework dialog's shadow.
        android.app.AlertDialog sizes = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sizes.isShowing());
        assertEquals(app.getString(R.string.ui_text_size), shadowOf(sizes).getTitle().toString());

        settings.findPreference("pref_subscribe").performClick();
        assertEquals(PeoplesPharaoh.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensTheListsAndHidesSettings() {
        SettingsFragment settings = openSettings();
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu is called directly on a RoboMenu, so the visibility the fragment
        // sets on each item can be read without a toolbar.
        settings.onCreateOptionsMenu(menu, activity.getMenuInflater());
        assertFalse(menu.findItem(R.id.menu_settings).isVisible());
        assertFalse(menu.findItem(R.id.menu_store).isVisible());
        assertTrue(menu.findItem(R.id.menu_fav).isVisible());

        // items and screens are paired by index: each menu item, clicked through the activity,
        // must start the class at the same position.
        int[] items = {R.id.menu_home, R.id.menu_fav, R.id.menu_high, R.id.menu_notes};
        Class<?>[] screens = {BrassGovernment.class, FavoritesActivity.class, HighlightedVersesActivity.class, BashanCountries.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Feedback goes through a chooser whose EXTRA_INTENT is an ACTION_SEND intent, leaving the
        // choice of app to the user.
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
