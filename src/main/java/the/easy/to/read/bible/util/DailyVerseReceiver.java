/*
 * Turns the daily alarm broadcast into a notification. It reads the day's verse list from
 * AppHelper and maps its entries into the reading screen's extras. It wraps that intent in a
 * PendingIntent whose request code is the notification id, makes sure the channel exists on
 * Android O and later, and then posts the text and reference. Because the notification id and
 * request code stay fixed, each day's post replaces the previous one.
 */
package the.easy.to.read.bible.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;

/**
 * Receives the daily-verse alarm that AppHelper.setAlarm schedules and posts the verse of the day
 * as notification 3010. Tapping it opens the reading screen at that verse with "Daily" = 1, which
 * cancels the notification.
 */
public class DailyVerseReceiver extends BroadcastReceiver {

    /**
     * Only broadcasts with this exact action are handled; any other action returns before any
     * work.
     */
    private static final String ACTION = "prophetsdaughter.IsraelDoorway";
    private static final int NOTIFICATION_ID = 3010;
    private static final String CHANNEL_ID = "daily_verse";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        // An empty list means there is no verse, so nothing is posted. Otherwise the code reads
        // six positions: 0 ChapQuant, 1 verse HTML, 2 Book, 3 BookName, 4 Ver and 5 Chap. A
        // shorter list, or a non-numeric entry at 0, 2, 4 or 5, throws.
        ArrayList<String> verse = AppHelper.INSTANCE.getDailyVerse(context);
        if (verse.isEmpty()) {
            return;
        }

        // Same extras as a chapter opened from the chapter grid, plus the verse and the daily flag.
        Intent open = new Intent(context, FigtreeUnwise.class);
        open.putExtra("ChapQuant", Integer.parseInt(verse.get(0)));
        open.putExtra("Book", Integer.parseInt(verse.get(2)));
        open.putExtra("BookName", verse.get(3));
        open.putExtra("Ver", Integer.parseInt(verse.get(4)));
        open.putExtra("Chap", Integer.parseInt(verse.get(5)));
        open.putExtra("Daily", 1);
        // NEW_TASK is needed to start an activity from a receiver's context.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With UPDATE_CURRENT, a later day's extras overwrite those of the PendingIntent already
        // held under request code 3010. IMMUTABLE is added from Android M onward.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open, flags);

        // Re-creating an existing channel keeps the user's settings for it, so this runs on every
        // alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.helper_daily_title), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        // Markup in the stored verse is stripped and the result trimmed, so the notification shows
        // plain text.
        String text = Html.fromHtml(verse.get(1)).toString().trim();
        // For example, book name "John", chapter "3" and verse "16" give "John 3:16". The chapter
        // at position 5 comes before the verse at position 4.
        String reference = verse.get(3) + " " + verse.get(5) + ":" + verse.get(4);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.helper_daily_title) + ": " + reference)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
