/*
 * Handles the reminder broadcast. Each time it runs, it shows a notification that opens
 * ZVectorLoadingActivity. It then re-arms three exact wake-up alarms at half past the hours given
 * by ZVectorLevelChooseActivity's MORNING, AFTERNOON and NIGHT. Each slot uses its own request
 * code, so each has its own PendingIntent and replaces only its own earlier alarm. setExact sets
 * single alarms, so repetition relies on onReceive running again.
 */
package zvector.colorbynumbers.animepixelart.Receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;

import zvector.colorbynumbers.animepixelart.Activity.ZVectorLevelChooseActivity;
import zvector.colorbynumbers.animepixelart.Activity.ZVectorLoadingActivity;
import zvector.colorbynumbers.animepixelart.R;

public class ZVectorReceiver extends BroadcastReceiver {
    /**
     * This code point is appended three times to the notification text. Character.toChars turns it
     * into a String, using two chars when it lies beyond the Basic Multilingual Plane.
     */
    private static final int UNICODE = 0x1F60D;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification is shown first, then the alarms are rescheduled. The alarm for a slot
        // that has just fired at half past its hour lands on the next day, because the current
        // hour is no longer below its start hour.
        showNotification(context);
        setAlarm(context, ZVectorLevelChooseActivity.MORNING, 0);
        setAlarm(context, ZVectorLevelChooseActivity.AFTERNOON, 1);
        setAlarm(context, ZVectorLevelChooseActivity.NIGHT, 2);
    }

    private void showNotification(Context context) {
        String icomotion = getEmojiByUnicode(UNICODE);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, ZVectorLoadingActivity.class));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // updating it rather than creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder notibuilder = new Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Color By Numbers")
                .setContentText(context.getResources().getString(R.string.notification_message) + icomotion + icomotion + icomotion)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1L})
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);

        Notification noti = notibuilder.build();
        // The tap target is set directly on the built Notification; setAutoCancel removes the
        // notification once it is tapped.
        noti.contentIntent = pendingIntent;
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes a new reminder replace one still showing instead of stacking.
        notiManager.notify(ZVectorLevelChooseActivity.ID_NOTIFI, noti);
    }

    private void setAlarm(Context context, int startHour, int intentId) {
        AlarmManager alarmM = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Today's date with hour, minute and second overwritten; milliseconds keep their current
        // value.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, 30);
        startTime.set(Calendar.SECOND, 5);
        Intent wakeUp = new Intent("android.intent.com.zvector.colorbynumbers.sandboxpixels.ACTION_WAKEUP");
        // intentId keeps the three slots apart: PendingIntents differing only by request code are
        // distinct, so the cancel below removes only this slot's earlier alarm.
        PendingIntent pendingIntentWakeUp = PendingIntent.getBroadcast(context, intentId, wakeUp, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmM.cancel(pendingIntentWakeUp);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Date date = cal.getTime();
        // Only the hour is compared, so a start hour equal to the current hour always goes to
        // tomorrow. Example with startHour 8: at 06:10 hours is 6, so the alarm is set for today
        // at 08:30:05. At 14:00 hours is 14, so it is set for that time plus INTERVAL_DAY.
        int hours = date.getHours();
        // setExact exists from API 19. On older versions the slot's alarm is cancelled above and
        // no new one is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hours < startHour) {
                alarmM.setExact(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), pendingIntentWakeUp);
            } else {
                alarmM.setExact(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pendingIntentWakeUp);
            }
        }
    }

    private String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }
}
