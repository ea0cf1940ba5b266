/*
 * Base class for every app test, run under Robolectric. freshServer clears the server nodes, turns
 * the connection flag off and signs out before each test, and restoreHost puts the time zone back
 * and closes the fake internet afterwards. Helpers build the state that tests need in order:
 * serverData and account fill the server, online opens a local listener, and signIn or openCard
 * drive the real screens. until, dialogShowing, press, shown and find then wait on the main looper
 * and read the view tree; put and server write and read the Realtime Database.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the host's part (the internet, the clock, the server's data, an account)
 * and ways to wait for and read what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit builds a new instance for each test method, so each one moves this counter on: the
     * first test gets student1, the next student2.
     */
    private static int accounts;
    /** The sign-in service keeps its accounts for the whole run, so each test has its own student. */
    final String email = "student" + ++accounts + "@uni.example";
    static final String PASSWORD = "secret1";
    static final String CLASS = "BSCS-1A";
    static final String ROUTE = "City Center";
    static final String[] DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    /** Two lectures on every weekday but Saturday, which has none. */
    static final String LECTURES = "Calculus0S0Ali Khan0S0Room 70S009:30 - 11:00#Physics0S0Sara Malik0S0Lab 20S011:15 - 12:45";

    /**
     * Captured when the instance is built, before any test calls clock, so restoreHost can restore
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ServerSocket internet;

    @Before
    public void freshServer() {
        // Writing null deletes each node, so no data from an earlier test is left on the server.
        for (String node : new String[]{"general", "buses", "infoLectures", "loginInfo", "MakeupLectures",
                "TimeTable_TeacherWise", "TimeTable_RoomWise", "att_teacher", "reg_teacher"})
            put(node, null);
        // The app's connection flag is reset here; a test sets it again through online or offline.
        general.ConnectionStatus = false;
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void restoreHost() throws IOException {
        TimeZone.setDefault(zone);
        if (internet != null)
            internet.close();
    }

    /** "Online": a listener where src/test/hosts puts www.google.com, checked as Login checks it. */
    void online() throws IOException {
        if (internet == null) {
            ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
            // The loop accepts and closes each connection, and ends when closing the socket makes
            // accept throw.
            Thread accepting = new Thread(() -> {
                try {
                    while (true)
                        server.accept().close();
                } catch (IOException closed) {
                }
            });
            // As a daemon thread it cannot keep the JVM alive if the socket is never closed.
            accepting.setDaemon(true);
            accepting.start();
            internet = server;
        }
        // hostAvailable runs after each change, so it checks against the listener as it now
        // stands.
        general.hostAvailable();
    }

    void offline() throws IOException {
        if (internet != null)
            internet.close();
        // Cleared so that a later online call opens a new listener instead of reusing the closed
        // one.
        internet = null;
        general.hostAvailable();
    }

    /** Sets the app's clock (java.util's default time zone) to this week's day at hour:minute. */
    static void clock(int dayOfWeek, int hour, int minute) {
        // The offset from real UTC time to the wanted UTC time becomes the default zone's raw
        // offset. Example: at Monday 12:00 UTC, a wanted Wednesday 06:00 is 42 hours ahead, so the
        // offset is 151,200,000 ms and local clocks read Wednesday 06:00.
        long now = System.currentTimeMillis();
        Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wanted.setTimeInMillis(now);
        // DAY_OF_WEEK picks the day within the calendar's current week, so the result can be
        // earlier or later than now.
        wanted.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        wanted.set(Calendar.HOUR_OF_DAY, hour);
        wanted.set(Calendar.MINUTE, minute);
        wanted.set(Calendar.SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now), "Test"));
    }

    /** The data an administrator puts on the server (NOTES.md). */
    static void serverData() {
        // Lists are comma-separated strings, and "Select ..." entries head the class and route
        // lists. "Date" is the value the menu shows as "Last Updated : 2".
        put("general", map("Class", "Select Class," + CLASS + ",BSCS-2B", "Route", "Select Route," + ROUTE + ",Railway Road",
                "Teacher", "Ali Khan,Sara Malik", "Rooms", "Room 7,Lab 2", "Subjetcs", "Calculus,Physics",
                "BUSNO", "B-12,B-15,B-20,B-30", "Date", "2"));
        put("buses/b1", map("BUSNO", "B-15", "ROUTE", ROUTE, "TIME", "16 45", "WAY", "DROP POINT"));
        // Bus times are hour and minute joined by a space. On ROUTE these give a pick at 7 30 and
        // drops at 13 15 and 16 45, plus a pick-and-drop at 15 00; B-30 runs on the other route.
        put("buses/b2", map("BUSNO", "B-12", "ROUTE", ROUTE, "TIME", "7 30", "WAY", "PICK POINT"));
        put("buses/b3", map("BUSNO", "B-20", "ROUTE", ROUTE, "TIME", "13 15", "WAY", "DROP POINT"));
        put("buses/b4", map("BUSNO", "B-30", "ROUTE", "Railway Road", "TIME", "8 00", "WAY", "PICK POINT"));
        put("buses/b5", map("BUSNO", "B-40", "ROUTE", ROUTE, "TIME", "15 00", "WAY", "PICK & DROP"));
        Map<String, Object> timetable = map("CLASS", CLASS);
        // Each weekday holds the two lectures, separated by "#"; Saturday gets an empty string
        // instead.
        for (String day : DAYS)
            timetable.put(day, day.equals("SATURDAY") ? "" : LECTURES);
        put("infoLectures/c1", timetable);
    }

    /** An account on the sign-in service, verified or not, with its loginInfo unless rank is null. */
    static String account(String email, String password, boolean verified, String rank) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The uid is read while the new user is signed in, and signOut runs before returning, so
        // the caller starts signed out.
        auth.createUserWithEmailAndPassword(email, password);
        String uid = auth.getCurrentUser().getUid();
        if (verified)
            auth.getCurrentUser().sendEmailVerification();
        auth.signOut();
        // With a null rank no loginInfo record is written, leaving an account with no profile on
        // the server.
        if (rank != null)
            put("loginInfo/" + uid, map("Email", email, "Class", CLASS, "Route", ROUTE, "Key", uid, "Rank", rank));
        return uid;
    }

    /** Opens Main online and signs the verified student in; returns the main menu's intent. */
    Intent signIn(boolean remember) throws IOException {
        // The order matters: the data and the account must exist and the app must see itself
        // online before Main signs in.
        serverData();
        account(email, PASSWORD, true, "Student");
        online();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Remember sets the Remb checkbox, which later tests read as a stored "email#password"
        // value.
        return login(main, email, PASSWORD, remember);
    }

    /** Signs in, then taps a card of the main menu; returns the screen it opens. */
    activity_fragment_loader openCard(int card) throws IOException {
        mykfueit_main_menu menu = Robolectric.buildActivity(mykfueit_main_menu.class, signIn(false)).setup().get();
        menu.findViewById(card).performClick();
        // The card's click only records an intent, so the loader screen is built from it here.
        return Robolectric.buildActivity(activity_fragment_loader.class, started(menu)).setup().get();
    }

    static Intent login(Main main, String email, String password, boolean remember) {
        type(main, R.id.editText2, email);
        type(main, R.id.editText, password);
        main.Remb.setChecked(remember);
        main.findViewById(R.id.Login).performClick();
        // Sign-in finishes asynchronously, so this waits until Main records a started activity and
        // returns that intent.
        return until("the main menu opens", () -> started(main));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent started(Activity activity) {
        // Each call removes the next intent from Robolectric's queue, so a second call returns a
        // later one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until value gives something other than null or false. */
    static <T> T until(String what, Supplier<T> value) {
        // Times out after 30 seconds of real time. Each round idles the main looper first so that
        // posted work and callbacks run before value is checked.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Boolean.TRUE and any non-null object end the wait, while null and Boolean.FALSE keep
            // polling.
            if (result != null && !Boolean.FALSE.equals(result))
                return result;
            Thread.yield();
        }
        throw new AssertionError("timed out waiting until " + what);
    }

    /** The latest dialog once it shows text, waiting for it. */
    static Dialog dialogShowing(String text) {
        return until("a dialog shows \"" + text + "\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must exist, be showing and contain the text before it counts, so an older
            // dialog with other text is not returned.
            return dialog != null && dialog.isShowing() && shown(dialog.getWindow().getDecorView()).contains(text) ? dialog : null;
        });
    }

    static void press(Dialog dialog, String button) {
        // Buttons are TextViews, so their labels are matched after trimming and ignoring case:
        // "OK" also finds "ok".
        TextView found = find(dialog.getWindow().getDecorView(), TextView.class, view -> view.getText().toString().trim().equalsIgnoreCase(button));
        assertTrue("no button " + button, found != null);
        found.performClick();
        // Idling runs whatever the click posted, such as the dialog closing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text the views under view show, one a line. */
    static String shown(View view) {
        StringBuilder texts = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, so hidden text is never reported.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(shown(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    static String shown(Activity activity) {
        // Idles first so that text set by posted work is already in the views.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity.getWindow().getDecorView());
    }

    static void assertShows(String where, String text) {
        assertTrue("expected \"" + text + "\" in:\n" + where, where.contains(text));
    }

    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The value on the server at path, read as the app reads it. */
    static Object server(String path) {
        // The one-element array lets the anonymous listener store a value that the method then
        // returns.
        Object[] value = {null};
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference(path);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // The listener is removed right after it is added, so value[0] holds data only if
        // onDataChange ran during addValueEventListener; otherwise null is returned.
        reference.addValueEventListener(listener);
        reference.removeEventListener(listener);
        return value[0];
    }

    static <V extends View> V find(Dialog dialog, Class<V> type) {
        return find(dialog.getWindow().getDecorView(), type, view -> true);
    }

    static <V extends View> V find(View view, Class<V> type) {
        return find(view, type, found -> true);
    }

    /** The first view under view, itself included, of the type that matches. */
    static <V extends View> V find(View view, Class<V> type, Predicate<V> matches) {
        // Pre-order search: the view itself is tested before its children, and the first match
        // down the tree wins; null comes back when nothing matches.
        if (type.isInstance(view) && matches.test(type.cast(view)))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, matches);
                if (found != null)
                    return found;
            }
        return null;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
