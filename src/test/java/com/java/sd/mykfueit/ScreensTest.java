/*
 * Exercises the screens reached from the main menu's cards (My Bus, My Lectures, Today's Routine,
 * Search and My Profile), plus alarm settings and makeup lectures. Each screen is opened through
 * openCard or Robolectric, its widgets are driven, and the text that shows is read back. clock
 * fixes the day and time before a screen is built. Several tests rebuild a screen from its own
 * intent after moving the clock or going offline, so that it starts again under the new
 * conditions. Search and makeup lectures load their data asynchronously, so their checks poll with
 * until before reading adapters, and card renders one list row to its shown text.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10 to 14, 18 and 31: the screens the main menu's cards open, alarm settings, makeup lectures. */
public class ScreensTest extends AppTest {

    @Test
    public void myBusShowsTheRoutesUpcomingBusesInTimeOrder() throws Exception {
        // Wednesday 6:00 is before every bus listed, so the first bus shown is the earliest drop
        // of the day, B-20 at 01:15 PM, out of three drops.
        clock(Calendar.WEDNESDAY, 6, 0);
        activity_fragment_loader screen = openCard(R.id.mybus);
        assertShows(shown(screen), "My Bus\n");
        TextView busNo = screen.findViewById(R.id.textView8);
        assertEquals("B-20", busNo.getText().toString());
        assertShows(shown(screen), "TIME      : 01:15 PM");
        assertShows(shown(screen), "Total Buses : 3");
        // imageView6 steps forward through the drops in time order, from B-20 to B-40 and then to
        // the 04:45 PM bus, and imageView8 steps back, returning to B-40.
        screen.findViewById(R.id.imageView6).performClick();
        assertEquals("B-40", busNo.getText().toString());
        screen.findViewById(R.id.imageView6).performClick();
        assertShows(shown(screen), "TIME      : 04:45 PM");
        screen.findViewById(R.id.imageView8).performClick();
        assertEquals("B-40", busNo.getText().toString());

        // The radio button switches to the pick list, which holds two buses and starts at B-12,
        // 07:30 AM.
        screen.findViewById(R.id.radioButton).performClick();
        assertEquals("B-12", busNo.getText().toString());
        assertShows(shown(screen), "TIME       : 07:30 AM");
        assertShows(shown(screen), "Total Buses : 2");

        // At 17:00 no drop time is still ahead, so the screen rebuilt under the new clock shows
        // the no-next-bus text in the bus number field.
        clock(Calendar.WEDNESDAY, 17, 0);
        screen = Robolectric.buildActivity(activity_fragment_loader.class, screen.getIntent()).setup().get();
        assertEquals("No Next Bus (Drop)..... :(", ((TextView) screen.findViewById(R.id.textView8)).getText().toString());
    }

    @Test
    public void myLecturesShowsTheChosenDaysLectures() throws Exception {
        clock(Calendar.WEDNESDAY, 6, 0);
        // Opens on today's lectures; Wednesday has two, and row 1 is the second of them.
        activity_fragment_loader screen = openCard(R.id.mylecs);
        assertShows(shown(screen), "My Lectures\n");
        Spinner day = screen.findViewById(R.id.whichday);
        ListView list = screen.findViewById(R.id.listData);
        assertShows(shown(screen), "Total Lectures : 2");
        assertShows(card(list, 1), "Lecture : 2\nPhysics\nVenue : \nLab 2\nTime : \n11:15 - 12:45\nTeacher : \nSara Malik");
        // Spinner position 7 is SATURDAY, which has no lectures, so the list holds one placeholder
        // row and the total reads zero.
        day.setSelection(7);
        assertEquals("SATURDAY", day.getSelectedItem());
        assertShows(shown(screen), "Total Lectures : 0");
        assertShows(card(list, 0), "No Lectures To Show");
        // Position 8 is Show All, which lists 11 rows across the week; the last row is Saturday's
        // empty-day row.
        day.setSelection(8);
        assertShows(shown(screen), "Show All");
        assertEquals(11, list.getAdapter().getCount());
        assertShows(card(list, 10), "SATURDAY\nNo Lectures On SATURDAY");

        // The clock is moved to Friday before position 1 is chosen, and that choice shows no
        // lectures.
        clock(Calendar.FRIDAY, 6, 0);
        day.setSelection(1);
        assertShows(shown(screen), "Total Lectures : 0");
    }

    @Test
    public void todaysRoutineShowsTheLecturesAndTheBusesThatSuitThem() throws Exception {
        clock(Calendar.WEDNESDAY, 6, 0);
        activity_fragment_loader screen = openCard(R.id.todaysroutine);
        assertShows(shown(screen), "Today's Routine\n");
        ListView list = screen.findViewById(R.id.routineList);
        // Wednesday gives four rows: the two lecture cards first, then the pick bus before the
        // first lecture and the drop bus after the last, the same choice getSuitableTwoTimes
        // makes.
        assertEquals(4, list.getAdapter().getCount());
        assertShows(card(list, 0), "Lecture : 1\nCalculus\nVenue : \nRoom 7\nTime : \n09:30 - 11:00\nTeacher : \nAli Khan");
        // Bus cards show times in 12-hour form, so the stored 7 30 appears as 07:30 AM and 13 15
        // as 01:15 PM.
        assertShows(card(list, 2), "Bus\nB-12\nRoute : \nCity Center\nTime : \n07:30 AM\nWay : \nPICK POINT");
        assertShows(card(list, 3), "Bus\nB-20\nRoute : \nCity Center\nTime : \n01:15 PM\nWay : \nDROP POINT");

        // Saturday has no lectures, so the rebuilt screen shows only the empty-day text.
        clock(Calendar.SATURDAY, 6, 0);
        screen = Robolectric.buildActivity(activity_fragment_loader.class, screen.getIntent()).setup().get();
        assertShows(shown(screen), "No Lectures Today");
    }

    @Test
    public void searchFindsBusesByRouteInTimeOrder() throws Exception {
        // The card's host activity is opened and the Search screen it holds is taken from it,
        // giving access to its fields.
        Search search = (Search) MenuTest.screen(openCard(R.id.search));
        search.searchfor.setText(ROUTE);
        search.search_button.performClick();
        // The search answers asynchronously, so the count label is polled until it shows four
        // matches.
        until("the buses show", () -> search.match.getText().toString().equals("Total Match : 4"));
        String[] times = {"7 30", "13 15", "15 00", "16 45"};
        for (int i = 0; i < 4; i++)
            assertEquals(times[i], ((SearchAdapter) search.results.getAdapter()).lectures.get(i)[3]);
        search.searchfor.setText("Zoo Road");
        search.search_button.performClick();
        // An unknown route opens a dialog that names the text searched for.
        dialogShowing("No Match Found \n Zoo Road");
    }

    @Test
    public void searchFindsBusesByNumberAndTimetablesByClassTeacherAndRoom() throws Exception {
        Search search = (Search) MenuTest.screen(openCard(R.id.search));
        // Each day's value packs four fields separated by 0S0. Teacher-wise rows hold subject,
        // class, room and time; room-wise rows hold subject, teacher, class and time.
        put("TimeTable_TeacherWise/t1", map("TeacherName", "Ali Khan", "MONDAY", "Calculus0S0" + CLASS + "0S0Room 70S009:30 - 11:00"));
        put("TimeTable_RoomWise/r1", map("CLASS", "Lab 2", "TUESDAY", "Physics0S0Sara Malik0S0" + CLASS + "0S011:15 - 12:45"));
        // Each entry is a spinner position, the search text, the expected row count and text
        // expected in the first row. Position 2 searches by class and expects 11 rows.
        Object[][] searches = {{1, "B-30", 1, "B-30"}, {2, CLASS, 11, "Calculus"}, {3, "Ali Khan", 1, CLASS}, {4, "Lab 2", 1, "Sara Malik"}};
        for (Object[] each : searches) {
            search.toSerach.setSelection((int) each[0]);
            search.searchfor.setText((String) each[1]);
            search.search_button.performClick();
            ListView results = search.results;
            until("the results show", () -> results.getAdapter() instanceof SearchAdapter && search.SaveOffline.getVisibility() == View.VISIBLE);
            // each[2] is a boxed Integer, so it is compared as an object with the adapter's count.
            assertEquals(each[2], results.getAdapter().getCount());
            assertShows(card(results, 0), (String) each[3]);
        }
    }

    @Test
    public void savedSearchesReopenOffline() throws Exception {
        activity_fragment_loader screen = openCard(R.id.search);
        Search search = (Search) MenuTest.screen(screen);
        search.searchfor.setText(ROUTE);
        search.search_button.performClick();
        until("the buses show", () -> search.SaveOffline.getVisibility() == View.VISIBLE);
        search.SaveOffline.performClick();
        // Saving offline confirms with a dialog that must be dismissed before the screen is
        // rebuilt.
        press(dialogShowing("Successfully Saved Offline :)"), "Ok");

        // Offline, the rebuilt screen reports connectivity trouble and offers the saved files
        // instead of a query.
        offline();
        screen = Robolectric.buildActivity(activity_fragment_loader.class, screen.getIntent()).setup().get();
        Search again = (Search) MenuTest.screen(screen);
        press(dialogShowing("My Kfueit Is Facing Connectivity Issues"), "Show Offline Saved Files");
        ListView files = find(dialogShowing("Offline Saved Files"), ListView.class);
        // The saved file is listed under the searched route's text.
        assertEquals(ROUTE, files.getAdapter().getItem(0));
        // Clicking the file's row reloads its four buses into the results with no network.
        files.performItemClick(null, 0, 0);
        assertEquals(4, again.results.getAdapter().getCount());
        assertShows(card(again.results, 0), "B-12");
    }

    @Test
    public void myProfileUpdatesTheLoginInfoAndSignsOut() throws Exception {
        activity_fragment_loader screen = openCard(R.id.myprofile);
        myaccount profile = (myaccount) MenuTest.screen(screen);
        // The profile shows the signed-in email and the stored password, with the class and route
        // preselected in their spinners.
        assertShows(shown(screen), "My Profile\n" + email + "\n" + PASSWORD);
        assertEquals(CLASS, profile.dpt.getSelectedItem());
        assertEquals(ROUTE, profile.Point.getSelectedItem());
        // An empty password is refused on the field itself.
        profile.Password.setText("");
        profile.Update.performClick();
        assertEquals("This Field is Required", profile.Password.getError().toString());

        profile.Password.setText("secret2");
        // Position 2 of the class spinner is BSCS-2B, the value the server record checked below
        // must hold.
        profile.dpt.setSelection(2);
        profile.Update.performClick();
        // A successful update sends the user back to Main.
        assertEquals(Main.class.getName(), until("Main opens", () -> started(screen)).getComponent().getClassName());
        Map<?, ?> info = (Map<?, ?>) server("loginInfo/" + Main.getKey());
        assertEquals("BSCS-2B", info.get("Class"));
        // The update also signs the user out, and the new password is the one that now works.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret2").isSuccessful());
        // The local copy no longer matches the old password, and Monday's lectures for this email
        // are gone.
        assertNull(new Database(screen).checkLoginDetails(email, PASSWORD));
        assertNull(new Database(screen).GETMYLECTURES("MONDAY", email));
    }

    @Test
    public void alarmSettingsKeepTheSwitchesAndListTheActiveAlarms() {
        // With fresh settings every switch starts on.
        alarmsettings settings = Robolectric.buildActivity(alarmsettings.class).setup().get();
        assertShows(shown(settings), "Alarm On\nSound On\nVibration On\nBus Alarm On\nLectures Alarm On\n");
        settings.alarmSound.performClick();
        settings.BUS_ALARM.performClick();
        // A new activity reads the switches back, showing the two taps were stored; an off switch
        // is stored as 0.
        settings = Robolectric.buildActivity(alarmsettings.class).setup().get();
        assertShows(shown(settings), "Alarm On\nSound Off\nVibration On\nBus Alarm Off\nLectures Alarm On\n");
        assertEquals(0, new Database(settings).getAlarmSettings("alarmSound"));

        // The header toggles the details open and closed. With no stored alarms the open text is a
        // fixed message; after setActiveAlarms the stored string shows as it is.
        settings.headActiveAlarm.performClick();
        assertEquals("No Active Alarms", settings.detailsActiveAlarm.getText().toString());
        settings.headActiveAlarm.performClick();
        assertEquals("", settings.detailsActiveAlarm.getText().toString());
        new Database(settings).setActiveAlarms("Calculus   9 : 10");
        settings.headActiveAlarm.performClick();
        assertEquals("Calculus   9 : 10", settings.detailsActiveAlarm.getText().toString());
    }

    @Test
    public void makeupLecturesShowTheClassesLecturesOnlineAndTheCachedOnesOffline() throws Exception {
        // A student is signed in first, without the login being remembered.
        signIn(false);
        // m1 and m2 belong to the student's class and carry a subject_class key under S_C; m3
        // belongs to another class and must not appear.
        put("MakeupLectures/m1", map("Classes", map(CLASS, CLASS), "S_C", map("Calculus_" + CLASS, "Calculus_" + CLASS),
                "Date", "21-12-2026", "Subject", "Calculus", "Venue", "Room 7", "TeacherName", "Ali Khan", "Time", "14:00"));
        put("MakeupLectures/m2", map("Classes", map(CLASS, CLASS), "S_C", map("Physics_" + CLASS, "Physics_" + CLASS),
                "Date", "22-12-2026", "Subject", "Physics", "Venue", "Lab 2", "TeacherName", "Sara Malik", "Time", "10:00"));
        put("MakeupLectures/m3", map("Classes", map("BSCS-2B", "BSCS-2B"), "Subject", "Chemistry"));
        ListView list = makeupLectures();
        Spinner subjects = ((View) list.getParent()).findViewById(R.id.classes);
        // The subject spinner holds three entries with Physics at position 2, so choosing position
        // 2 narrows the list to Physics alone.
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("Physics", subjects.getAdapter().getItem(2));
        // Lectures load after the subjects, so the test waits for the list's adapter as well.
        until("the class's makeup lectures show", () -> list.getAdapter() instanceof mylecturesadapter);
        assertEquals(2, list.getAdapter().getCount());
        assertShows(card(list, 0), "21-12-2026\nCalculus\nVenue : \nRoom 7\nTime : \n14:00\nTeacher : \nAli Khan");
        subjects.setSelection(2);
        until("Physics alone shows", () -> list.getAdapter().getCount() == 1 && card(list, 0).contains("Physics"));

        offline();
        // Offline, a new fragment shows the two lectures kept from the online load.
        ListView cached = makeupLectures();
        until("the cached lectures show", () -> cached.getAdapter() instanceof mylecturesadapter);
        assertEquals(2, cached.getAdapter().getCount());

        online();
        // With the whole node removed online, the list holds a single placeholder row.
        put("MakeupLectures", null);
        ListView none = makeupLectures();
        until("none show", () -> none.getAdapter() != null && "No Makeup Lectures To Show".equals(none.getAdapter().getItem(0)));
    }

    /** makeuplectures in one of the app's activities, once its subjects are in the spinner. */
    private static ListView makeupLectures() {
        // A bare host activity is built, and its frame layout receives the fragment.
        activity_fragment_loader host = Robolectric.buildActivity(activity_fragment_loader.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found right after.
        host.getFragmentManager().beginTransaction().replace(R.id.framelayout, new makeuplectures()).commitNow();
        Spinner subjects = host.findViewById(R.id.classes);
        // Waiting on the spinner's adapter lets the fragment's subject load reach the view before
        // the list is handed back.
        until("the subjects load", () -> subjects.getAdapter() != null);
        return host.findViewById(R.id.listSkippedLec);
    }

    /**
     * Renders the row at position with no recycled view, so it returns the text a fresh row would
     * show.
     */
    static String card(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        return shown(adapter.getView(position, null, list));
    }
}
