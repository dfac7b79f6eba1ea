/*
 * Checks the notification alarms MainActivity schedules from setAlamsData: destroying the activity
 * sets one RTC_WAKEUP alarm per entry, firing one shows its text as notification 12, the static
 * cancel clears alarms and notifications, and getAlarmTime counts to the next daily or season
 * target. Expected times count from setup as 10:00 server time.
 */
package com.meldelia.wuhujiang.zalrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * Entries split on <group>, fields on <team>; by the expected times below, fields read as
	 * number, season (0 for daily), hour, minute and text.
	 */
	private static final String ALARMS = "1<team>0<team>8<team>30<team>Good morning"
			+ "<group>2<team>0<team>12<team>0<team>Lunch"
			+ "<group>3<team>1<team>9<team>0<team>Season one";
	private static final long HOUR = 3600000L;
	private static final long DAY = 24 * HOUR;

	private Context context = RuntimeEnvironment.getApplication();
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// server time 10:00:00, season 2
		Calendar server = Calendar.getInstance();
		server.set(Calendar.HOUR_OF_DAY, 10);
		server.set(Calendar.MINUTE, 0);
		server.set(Calendar.SECOND, 0);
		MainActivity.setAlamsData(ALARMS, String.valueOf(server.getTimeInMillis()), 2);
	}

	private static void assertNear(long expected, long actual) {
		// One minute of slack covers time passing between reading now here and the code reading
		// the clock.
		assertTrue("expected " + expected + " got " + actual, Math.abs(expected - actual) < 60000);
	}

	private List<ShadowAlarmManager.ScheduledAlarm> scheduleOnDestroy() {
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		return alarms.getScheduledAlarms();
	}

	@Test
	public void destroySchedulesAlarmsThatShowNotifications() throws Exception {
		long now = System.currentTimeMillis();
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = scheduleOnDestroy();
		assertEquals(3, scheduled.size());
		// From 10:00: daily 8:30 is past, so it is tomorrow, 22.5 hours away; daily 12:00 is 2
		// hours away; season 1 at 9:00 is 2 days and 23 hours away.
		long[] expected = { now + 22 * HOUR + HOUR / 2, now + 2 * HOUR, now + 2 * DAY + 23 * HOUR };
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// Request codes run 201 to 203 in entry order, so code minus 201 picks the expected
			// time.
			assertNear(expected[shadowOf(alarm.operation).getRequestCode() - 201], alarm.triggerAtTime);
		}

		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			if (shadowOf(alarm.operation).getRequestCode() == 201) {
				// Sending the first entry's PendingIntent delivers its broadcast; idling lets the
				// receiver post the notification.
				alarm.operation.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notifications).getNotification(12);
		assertEquals("wuhujiang", shadowOf(shown).getContentTitle());
		assertEquals("Good morning", shadowOf(shown).getContentText());
	}

	@Test
	public void cancelRemovesAlarmsAndNotifications() throws Exception {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = scheduleOnDestroy();
		scheduled.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());

		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.cancleAllAllarmsStatic();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void alarmTimeCountsToTheNextTarget() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		long now = System.currentTimeMillis();
		// 每日：目标在后 / 已过
		assertNear(now + 2 * HOUR, activity.getAlarmTime(12, 0, 0));
		assertNear(now + 22 * HOUR + HOUR / 2, activity.getAlarmTime(8, 30, 0));
		// 赛季：在后 / 已过 / 同一赛季已过
		assertNear(now + 23 * HOUR, activity.getAlarmTime(9, 0, 3));
		assertNear(now + 2 * DAY + 23 * HOUR, activity.getAlarmTime(9, 0, 1));
		assertNear(now + 3 * DAY + 23 * HOUR, activity.getAlarmTime(9, 0, 2));
	}
}
