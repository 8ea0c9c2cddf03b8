/*
 * Sets the hour of day by moving the default time zone, then checks the alarms and notification
 * the app produces in three cases: opening the chooser early in the day, and sending the wake-up
 * broadcast late in the day and around midday. assertAlarms compares every scheduled trigger time,
 * in whole seconds and sorted, against values from at. at builds hour:30:05 today in the shifted
 * zone and adds whole days. The zone is put back after each test.
 */
package zvector.colorbynumbers.animepixelart.Receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import zvector.colorbynumbers.animepixelart.Activity.ZVectorLoadingActivity;
import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.Start;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily reminders at 8:30, 11:30 and 20:30, today or tomorrow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {
    private static final String WAKE_UP = "android.intent.com.zvector.colorbynumbers.sandboxpixels.ACTION_WAKEUP";
    /**
     * The zone is captured when the test object is built, before any test shifts it, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that it is now hour o'clock (and some minutes) here. */
    private void itIsNow(int hour) {
        // The offset is the target hour minus the current UTC hour, folded into -12..14. For
        // example, 3 - 20 = -17 becomes -17 + 24 = 7, which gives GMT+07:00; the minutes stay as
        // they are in UTC.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        // %+03d always writes a sign and two digits, such as +07 or -05.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }


    private long at(int hour, int daysLater) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 30);
        time.set(Calendar.SECOND, 5);
        // Milliseconds are dropped by the division, and adding 86400 s per day is exact because a
        // fixed GMT offset zone has no daylight saving.
        return time.getTimeInMillis() / 1000 + daysLater * 86400L;
    }

    /** The alarms set, in seconds, are the given ones. */
    private void assertAlarms(Long... expected) {
        List<Long> seconds = new ArrayList<>();
        // Every scheduled alarm is collected, so an extra or missing one fails the list
        // comparison.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            seconds.add(alarm.getTriggerAtMs() / 1000);
        Collections.sort(seconds);
        // Sorting both sides makes the check independent of the order the alarms were set in.
        Arrays.sort(expected);
        assertEquals(Arrays.asList(expected), seconds);
    }

    @Test
    public void theChooserCancelsTheShownReminderAndSetsTodaysAlarmsEarlyInTheDay() {
        itIsNow(3);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 70 is posted here so the test can see the chooser cancel it; the receiver tests read
        // the reminder under the same id.
        notifications.notify(70, new Notification.Builder(app).setSmallIcon(R.mipmap.ic_launcher).build());
        CTool.resetStatus();
        Start.openChooser();
        assertNull(shadowOf(notifications).getNotification(70));
        // At 3 o'clock all three times are still ahead, so all of them fall today.
        assertAlarms(at(8, 0), at(11, 0), at(20, 0));
    }

    @Test
    public void theReceiverShowsTheReminderAndSetsTomorrowsAlarmsLateInTheDay() throws Exception {
        itIsNow(21);
        // The broadcast is matched by its action string alone, and Start.idle runs the main looper
        // so it gets delivered.
        app.sendBroadcast(new Intent(WAKE_UP));
        Start.idle();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(70);
        assertTrue(shadowOf(reminder).getContentText().toString().startsWith(app.getString(R.string.notification_message)));
        // At 21 o'clock all three times have passed, so each one moves to tomorrow.
        assertAlarms(at(8, 1), at(11, 1), at(20, 1));
        // Sending the reminder's content intent must start the loading activity.
        reminder.contentIntent.send();
        assertEquals(new ComponentName(app, ZVectorLoadingActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void betweenTwoRemindersOnlyThePassedOnesMoveToTomorrow() {
        itIsNow(11);
        app.sendBroadcast(new Intent(WAKE_UP));
        Start.idle();
        // The 11:30 slot is expected tomorrow even though itIsNow keeps the current minutes, which
        // may be before 30, while 20:30 stays today.
        assertAlarms(at(8, 1), at(11, 1), at(20, 0));
    }
}
