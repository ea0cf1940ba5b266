/*
 * Checks three rules at their edges without going through the screens. getSuitableTwoTimes gets a
 * bus table plus the first and last lecture times as hhmm integers. setAlaram runs against a fixed
 * clock, and its scheduled alarms are read back from the shadow AlarmManager and from the
 * Database. attendence_system.decode gets run-length strings, some well formed and some not.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The rules the routine, the alarms and the QR codes rest on, at their edges. */
public class RulesTest extends AppTest {

    @Test
    public void suitableBusesAreTheLastPickBeforeTheFirstLectureAndTheFirstDropAfterTheLast() {
        // Times are an hour and a minute separated by a space. B-7's way is PICK & DROP, neither
        // label alone, and its 13 00 would beat B-6 as a drop, so choosing B-6 shows such rows are
        // passed over.
        String[][] buses = {{"B-1", ROUTE, "8 00", "PICK POINT"}, {"B-2", ROUTE, "9 30", "PICK POINT"}, {"B-3", ROUTE, "7 15", "PICK POINT"},
                {"B-4", ROUTE, "12 45", "DROP POINT"}, {"B-5", ROUTE, "14 00", "DROP POINT"}, {"B-6", ROUTE, "13 05", "DROP POINT"},
                {"B-7", ROUTE, "13 00", "PICK & DROP"}};
        BootCompletedIntentReceiver receiver = new BootCompletedIntentReceiver();
        // With lectures from 930 to 1245, the latest pick before 930 is B-1 at 8 00, because B-2
        // at 9 30 is not strictly earlier. The earliest drop after 1245 is B-6 at 13 05, because
        // B-4 at 12 45 equals the bound. Each result row is reordered to number, route, way, time
        // and a trailing null.
        String[][] suitable = receiver.getSuitableTwoTimes(buses, 930, 1245);
        assertArrayEquals(new String[]{"B-1", ROUTE, "PICK POINT", "8 00", null}, suitable[0]);
        assertArrayEquals(new String[]{"B-6", ROUTE, "DROP POINT", "13 05", null}, suitable[1]);
        // Here the bounds equal B-3's pick and B-5's drop exactly, and no bus lies strictly
        // outside them, so both rows come back with a null number rather than the whole result
        // being null.
        suitable = receiver.getSuitableTwoTimes(buses, 715, 1400);
        assertNull(suitable[0][0]);
        assertNull(suitable[1][0]);
        // An empty table, unlike a table with no match, gives null for the whole result.
        assertNull(receiver.getSuitableTwoTimes(new String[0][], 930, 1245));
    }

    @Test
    public void alarmsAlreadyPastAreNotSet() {
        // At Wednesday 10:00 only the Physics lecture at 11:15 still has an alarm ahead, set at
        // 10:55, twenty minutes before its start; the Calculus lecture and both buses give alarm
        // times already past.
        clock(Calendar.WEDNESDAY, 10, 0);
        MyService service = Robolectric.buildService(MyService.class).create().get();
        service.setAlaram(new String[][]{{"Calculus", "Ali Khan", "Room 7", "09:30 - 11:00"}, {"Physics", "Sara Malik", "Lab 2", "11:15 - 12:45"},
                {"B-12", ROUTE, "PICK POINT", "7 30"}, {"B-20", ROUTE, "DROP POINT", "10 05"}});
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals("10:55", new SimpleDateFormat("HH:mm").format(alarms.get(0).triggerAtTime));
        // The stored text pads or cuts the subject to 25 characters, then adds two spaces and the
        // hour and minute with a spaced colon.
        assertEquals(String.format("%-25.25s  %s", "Physics", "10 : 55"), new Database(service).getActiveAlarms());
    }

    @Test
    public void qrCodesDecodeRunLengthsAndMalformedOnesToNothing() {
        attendence_system scanner = new attendence_system();
        // Each character is followed by a one-digit count: A3 gives AAA, b1 gives b and 02 gives
        // 00, making AAAb00. An odd length, as in A3b, or a non-digit count, as in Ax, gives an
        // empty string.
        assertEquals("AAAb00", scanner.decode("A3b102"));
        assertEquals("", scanner.decode("A3b"));
        assertEquals("", scanner.decode("Ax"));
    }
}
