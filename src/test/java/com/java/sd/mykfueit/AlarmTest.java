/*
 * Exercises the alarm flow end to end on a clock set to Wednesday 06:00. todaysAlarms signs a
 * remembered student in, opens the main menu, runs the MyService it starts and waits until the
 * database lists active alarms; the tests then read the scheduled alarms, fire one into the alarm
 * screen, or build that screen directly from an intent. ringtones runs before each test so that
 * media players can open the default sounds and the alarm stream is not muted. The last test sends
 * broadcasts and checks which one starts MyService.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 19 to 21: the alarm service, the alarm screen, the start at boot. */
public class AlarmTest extends AppTest {
    /**
     * Shared by all tests in this class; RuntimeEnvironment gives the application Robolectric
     * built for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's default alarm and notification sounds, and its alarm volume turned up. */
    @Before
    public void ringtones() {
        ringtones(app);
    }

    /**
     * Static so that other tests can prepare the same sounds. MediaInfo gives each default URI a
     * 60000 ms duration, so a MediaPlayer set to it can be prepared and played.
     */
    static void ringtones(Application app) {
        for (int type : new int[]{RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    /** Signs in remembered; on Wednesday at 6:00 the main menu starts MyService, whose alarms this waits for. */
    private List<ShadowAlarmManager.ScheduledAlarm> todaysAlarms() throws Exception {
        Intent menu = signIn(true);
        clock(Calendar.WEDNESDAY, 6, 0);
        Robolectric.buildActivity(mykfueit_main_menu.class, menu).setup();
        // The service is only recorded by Robolectric, not run, so the next line builds and starts
        // it by hand with the recorded intent.
        Intent service = until("the main menu starts MyService", () -> shadowOf(app).getNextStartedService());
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        // getActiveAlarms stays null until the service has stored its alarms, which is the signal
        // that scheduling is done.
        until("the alarms are set", () -> new Database(app).getActiveAlarms());
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void alarmServiceSetsAlarmsTwentyMinutesBeforeTodaysLecturesAndBuses() throws Exception {
        // A TreeSet sorts the entries by their "HH:mm" start and removes duplicates, so the
        // assertion does not depend on the order in which alarms were scheduled.
        TreeSet<String> set = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : todaysAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(alaramManager.class.getName(), intent.getComponent().getClassName());
            // SimpleDateFormat uses the default time zone that clock set, so trigger times read as
            // the app's local clock.
            set.add(new SimpleDateFormat("HH:mm").format(alarm.triggerAtTime) + " " + intent.getStringExtra("Bus_Lec") + " " + intent.getStringExtra("Index1"));
        }
        // Each alarm sits 20 minutes before its event: B-12 at 7 30 gives 07:10, Calculus at 09:30
        // gives 09:10, Physics at 11:15 gives 10:55 and B-20 at 13 15 gives 12:55. B-30 belongs to
        // another route, and B-15 and B-40 are absent from the expected set.
        assertEquals("[07:10 Bus B-12, 09:10 Lec Calculus, 10:55 Lec Physics, 12:55 Bus B-20]", set.toString());
        String summary = new Database(app).getActiveAlarms();
        assertEquals(4, summary.split("\n").length);
        // The summary's first line pads the subject to 25 characters, adds two spaces, then the
        // alarm time, giving "Calculus" followed by "9 : 10".
        assertTrue(summary, summary.startsWith(String.format("%-25.25s  %s", "Calculus", "9 : 10")));
    }

    @Test
    public void alarmScreenShowsTheLectureWithSoundUntilDismissed() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener records every MediaPlayer the app creates, so the last one in the list is
        // the player the alarm screen started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = todaysAlarms();
        ShadowAlarmManager.ScheduledAlarm lecture = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms)
            if ("Calculus".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("Index1")))
                lecture = alarm;
        // The alarm types count as on once alarm settings has been opened.
        Robolectric.buildActivity(alarmsettings.class).setup();
        // Firing the Calculus alarm sends its saved intent, and the alarm screen is then built
        // from the activity it started.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(lecture);
        alaramManager screen = Robolectric.buildActivity(alaramManager.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String shown = shown(screen);
        assertShows(shown, "Subject        :\t\t\tCalculus\nTEACHER    :\t\t\tAli Khan\nVENUE         :\t\t\tRoom 7\nTIME            :\t\t\t09:30 - 11:00");
        assertTrue("sound plays", players.get(players.size() - 1).isPlaying());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        until("it vibrates", () -> shadowOf(vibrator).isVibrating());
        // Dismissing must both finish the screen and stop the player that was playing.
        screen.findViewById(R.id.stopAlarm2).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void alarmScreenClosesAtOnceForASwitchedOffAlarmType() throws Exception {
        Database database = new Database(app);
        // The remembered value is the email and password joined by "#", as the app stores it after
        // a remembered sign-in.
        database.setrememberValue(email + "#" + PASSWORD);
        for (String setting : new String[]{"Alarm", "alarmSound", "alarmVibration", "BUS_ALARM", "LECTURES_ALARM"})
            database.setAlarmSettings(1, setting);
        // Every setting is turned on first, so only BUS_ALARM differs between the two builds that
        // follow.
        database.setAlarmSettings(0, "BUS_ALARM");
        Intent bus = new Intent(app, alaramManager.class).putExtra("Bus_Lec", "Bus").putExtra("Index1", "B-12")
                .putExtra("Index2", ROUTE).putExtra("Index3", "PICK POINT").putExtra("Index4", "7 30");
        // With BUS_ALARM off, a bus alarm screen finishes during setup.
        assertTrue(Robolectric.buildActivity(alaramManager.class, bus).setup().get().isFinishing());
        database.setAlarmSettings(1, "BUS_ALARM");
        alaramManager shows = Robolectric.buildActivity(alaramManager.class, bus).setup().get();
        assertShows(shown(shows), "B-12\n\n\t\t\t\tROUTE   :\t\t\tCity Center\n\t\t\t\tTIME      :\t\t\t7 30\n\t\t\t\tWAY        :\t\t\tPICK POINT");
        shows.onBackPressed();
        // With the master "Alarm" setting off, the bus screen finishes again even though BUS_ALARM
        // is on.
        database.setAlarmSettings(0, "Alarm");
        assertTrue(Robolectric.buildActivity(alaramManager.class, bus).setup().get().isFinishing());
    }

    @Test
    public void bootStartsTheAlarmService() {
        // A date-change broadcast and building Login are checked to start no service, so the later
        // start can only come from the boot broadcast.
        app.sendBroadcast(new Intent("android.intent.action.DATE_CHANGED"));
        shown(Robolectric.buildActivity(Login.class).get());
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver's work is run by idling the main looper inside until.
        Intent started = until("MyService starts", () -> shadowOf(app).getNextStartedService());
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
    }
}
