package the.easy.to.read.bible.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;

/**
 * The notification toolbar: an ongoing notification with five buttons (daily verse, favourites,
 * notes, settings, random verse). A button comes back here with the extra "ExtraData"; that value
 * is stored as the pref "ExtraData" and the home screen is opened, which then opens the screen once.
 */
public class ToolbarService extends Service {

    public static final int NOTIFICATION_ID = 3020;
    public static final String EXTRA_DATA = "ExtraData";
    private static final String CHANNEL_ID = "toolbar";

    /**
     * The stored values, in button order; they are the ones the home screen's onResume compares.
     */
    private static final String[] ACTIONS = {"Daily", "Favorites", "Notes", "Settings", "Random"};
    private static final int[] BUTTONS = {R.id.helper_toolbar_daily, R.id.helper_toolbar_favorites,
            R.id.helper_toolbar_notes, R.id.helper_toolbar_settings, R.id.helper_toolbar_random};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent. Then only the
        // toolbar is redrawn.
        String action = intent != null ? intent.getStringExtra(EXTRA_DATA) : null;
        if (action != null) {
            // commit writes synchronously, so the value is stored before the home screen starts
            // and reads it.
            AppHelper.INSTANCE.getPreferences(this, getClass().getSimpleName()).edit()
                    .putString(EXTRA_DATA, action).commit();
            // CLEAR_TOP makes a home screen already in the task start again, so it reads the
            // value in onCreate.
            Intent home = new Intent(this, BrassGovernment.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
        // Runs on every start, button presses included, re-posting the foreground notification
        // under the same ID.
        showToolbar();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification. The cancel below covers a toolbar posted but no
        // longer in the foreground.
        stopForeground(true);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        super.onDestroy();
    }

    private void showToolbar() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.helper_toolbar_channel), NotificationManager.IMPORTANCE_LOW));
        }
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        RemoteViews toolbar = new RemoteViews(getPackageName(), R.layout.helper_toolbar_notification);
        // ACTIONS and BUTTONS pair by index and must keep the same length and order.
        for (int i = 0; i < ACTIONS.length; i++) {
            Intent button = new Intent(this, ToolbarService.class);
            button.putExtra(EXTRA_DATA, ACTIONS[i]);
            // Request codes 1–5 keep the five PendingIntents distinct. Extras do not tell intents
            // apart, so with one shared code UPDATE_CURRENT would give every button the last
            // action.
            toolbar.setOnClickPendingIntent(BUTTONS[i], PendingIntent.getService(this, i + 1, button, pendingFlags));
        }
        Intent home = new Intent(this, BrassGovernment.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_agenda)
                .setContentTitle(getString(R.string.app_name))
                .setCustomContentView(toolbar)
                .setContentIntent(PendingIntent.getActivity(this, 0, home, pendingFlags))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        // The ongoing toolbar is this service's foreground notification. The home tap uses request
        // code 0, apart from the buttons' 1–5.
        startForeground(NOTIFICATION_ID, notification);
    }
}
