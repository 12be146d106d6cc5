package the.easy.to.read.bible.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * Listens to the phone state. When a call ends (IDLE after RINGING or OFFHOOK), with the caller
 * switch of the settings on and the phone-state permission held, it opens the share screen in its
 * call mode (extra "from" = "call").
 */
public class CallReceiver extends BroadcastReceiver {

    /**
     * The previous state is kept in the preferences, because the process may die during a call.
     */
    private static final String LAST_STATE = "lastCallState";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null) {
            return;
        }
        SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(context, getClass().getSimpleName());
        // The IDLE default means the first event after the prefs are cleared can never count as a
        // call end.
        String lastState = prefs.getString(LAST_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // Stored before the switch and permission checks, so the tracked state stays current even
        // while the screen is not opened.
        prefs.edit().putString(LAST_STATE, state).apply();

        // RINGING→IDLE (missed call) and OFFHOOK→IDLE both count. IDLE→IDLE does not, so a
        // repeated IDLE broadcast opens the screen once.
        boolean callEnded = TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                && !TelephonyManager.EXTRA_STATE_IDLE.equals(lastState);
        if (!callEnded) {
            return;
        }
        // Same key and default as the settings screen's caller switch.
        boolean callerOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_caller", true);
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (!callerOn || !permitted) {
            return;
        }

        AppHelper.INSTANCE.setFromCall(context, true);
        Intent open = new Intent(context, VerseShareActivity.class);
        open.putExtra("from", "call");
        // A receiver's context has no task, so starting an activity from it needs NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
