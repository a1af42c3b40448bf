/*
 * Schedules reminder notifications with alarms and shows them when an alarm fires. add sets six
 * alarms in the evening of days 1, 2, 3, 4, 7 and 14 after today. onReceive turns each alarm into
 * a notification that opens MainActivity, with text chosen by the id extra. cancelAll removes the
 * shown notifications and finds the six alarms again by their request codes.
 */
package com.gartanor.gansters;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Messages picked by id extras 0 to 2; add assigns each id to two alarms.
     */
    public static String[] text = {"Enemies keep attacking. Come and save us!", "Hey, my friend. Come and fight with me！", "Soldier, we need you to win the war."};
    /**
     * Days after today for each alarm index; add reads indexes 1 to 6.
     */
    static int[] days = {0, 1, 2, 3, 4, 7, 14};

    /**
     * Today's local midnight in epoch milliseconds, the base for every alarm time.
     */
    static long todayZero() {
        Calendar day = Calendar.getInstance();
        Date date = new Date();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime().getTime();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A missing extra gives id 0, and an id outside the text table keeps the fallback text.
        // The id is also the notification id, so two alarms with the same id replace each other's
        // notification.
        int id = intent.getIntExtra("id", 0);
        String title = context.getResources().getString(R.string.app_name);
        String vtext = "Hey racer, the limited time offer is coming to an end!";
        if(id >= 0 && id < text.length) {
            vtext = text[id];
        }

        notificationBuilder.setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)//Title
                .setContentText(vtext);//Content
        notificationManager.notify(id, notificationBuilder.build());
        Log.i("Notification", "onReceive"+vtext);
    }
    public static void add(Context context) {
        try {
            Random mRandom = new Random();
            long time_ms;
            long time_zero, time_steps;
            time_zero = todayZero();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 1; i <= 6; i++) {
                // Time is counted in tenths of an hour: days*240 moves whole days, 190 is 19:00,
                // and the random 0 to 9 adds up to 54 minutes. Example: i = 5 gives day 7 and 1870
                // to 1879 tenths; at 360000 ms each, that is 7 days plus 19:00 to 19:54 after
                // midnight.
                time_steps = (days[i] * 240 + 190 + mRandom.nextInt(10));
                time_ms = time_zero + time_steps * 3600 * 100;

                // The action and request code i identify this alarm; cancelAll rebuilds an intent
                // with the same class, action and code to cancel it.
                Intent intent = new Intent(context, MyReceiver.class ).setAction( MainActivity.class.getName());
                // Indexes 1 to 6 map to ids 0, 0, 1, 1, 2, 2.
                intent.putExtra("id", (i-1)/2);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, time_ms, pendingIntent);
                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(time_ms));
            }
        } catch(Exception e) {

          e.printStackTrace();
        }
    }

    public static void cancelAll(Context context) {
        try {
            NotificationManager m = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            m.cancelAll();

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 1; i <= 6; i++) {

                // Extras take no part in PendingIntent matching, so the different id extra here
                // still matches the alarm that add set for the same request code.
                am.cancel(makePendingIntent(context,i, PendingIntent.FLAG_CANCEL_CURRENT));
                Log.i("Notification", "cancel notify id=" + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the broadcast that cancelAll passes to the alarm manager to find each alarm by class,
     * action and request code.
     */
    public static PendingIntent makePendingIntent(Context context, int i, int flags) {
        return PendingIntent.getBroadcast(
                context, i, new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName())
                        .putExtra("id", i), flags);
    }

}
