/*
 * Tests the phone-state receiver and the helper toolbar notification. Phone-state broadcasts are
 * sent and the main looper is idled so the receiver runs. The verse screen opens in call mode only
 * when a call that was ringing or off hook goes idle, the permission is granted, and pref_caller
 * is not false. The toolbar test starts the service and inflates its notification's remote view.
 * It then clicks each button and follows the chain from started service to service command to home
 * to the screen home opens.
 */
package the.easy.to.read.bible.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.share.VerseShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Idling delivers the broadcast to the registered receivers before the test looks for
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void endOfACallOpensTheVerseInCallMode() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing alone opens nothing; the verse screen waits for the call to go idle.
        assertNull(shadowOf(app).getNextStartedActivity());
        phone(TelephonyManager.EXTRA_STATE_IDLE);

        Intent verse = shadowOf(app).getNextStartedActivity();
        assertEquals(VerseShareActivity.class.getName(), verse.getComponent().getClassName());
        assertEquals("call", verse.getStringExtra("from"));
        assertTrue(AppHelper.INSTANCE.getPreferences(app, "").getBoolean("fromCall", false));
        // The screen started this way must stay open after setup rather than finish at once.
        assertFalse(Robolectric.buildActivity(VerseShareActivity.class, verse).setup().get().isFinishing());
    }

    @Test
    public void noVerseWithoutPermissionCallerSwitchOrAnEndedCall() {
        // No permission is granted yet, so this off hook to idle sequence must open nothing.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission but pref_caller false, a finished call still opens nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_caller", false).commit();
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_caller", true).commit();
        // The last call already ended, so an idle with no active call before it is ignored; only
        // the off hook then idle pair below opens the screen.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(VerseShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachToolbarButtonOpensItsScreenThroughHome() {
        // Starting with start id 1 posts the toolbar notification the test reads next.
        ServiceController<ToolbarService> service = Robolectric.buildService(ToolbarService.class).create().startCommand(0, 1);
        Notification toolbar = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(ToolbarService.NOTIFICATION_ID);
        // Inflating the RemoteViews into a real view tree lets each button's click intent fire as
        // on a device.
        View buttons = toolbar.contentView.apply(app, new FrameLayout(app));
        int[] ids = {R.id.helper_toolbar_daily, R.id.helper_toolbar_notes, R.id.helper_toolbar_settings, R.id.helper_toolbar_random};
        Class<?>[] screens = {VerseShareActivity.class, BashanCountries.class, SettingsActivity.class, VerseShareActivity.class};
        // Only the daily button's screen is expected to carry from=daily; the others, random
        // included, have no from extra.
        String[] from = {"daily", null, null, null};
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            // The click starts the service with the button's intent, and feeding it back with a
            // new start id (2, 3, 4, 5) makes the service start home, which opens the screen.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, i + 2);
            BrassGovernment home = Robolectric.buildActivity(BrassGovernment.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(from[i], opened.getStringExtra("from"));
        }
    }
}
