/*
 * Covers the start of the app: the Login splash, the Main sign-in screen online and offline,
 * remembered logins, copying the server's general info, password reset and CreatAccount. Tests set
 * up server data and Firebase accounts, switch the connection on with online, and then tap the
 * real buttons and answer dialogs by their text. Work that finishes on a callback is awaited with
 * until, and started reports the activity a screen launched. Two tests leave a screen while its
 * sign-in reply is still pending, using leaveWhileTheReplyWaits, to show the work goes on after
 * the screen stops.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 8: the splash, signing in, remembering, the general info, password reset, creating an account. */
public class SignInTest extends AppTest {

    @Test
    public void splashShowsANameAndOpensMainOnline() throws Exception {
        online();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        String name = ((TextView) login.findViewById(R.id.Names)).getText().toString();
        // The splash name must be one of three; any other fails with that name as the message.
        assertTrue(name, Arrays.asList("Jane Doe", "John Roe", "Max Mustermann").contains(name));
        // Online, the splash moves on to Main by itself, so the test waits rather than taps.
        assertEquals(Main.class.getName(), until("Main opens", () -> started(login)).getComponent().getClassName());
    }

    @Test
    public void splashOffersOfflineModeWithoutInternet() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Without online the splash offers offline mode, and choosing it opens Main at once.
        press(dialogShowing("Use Offline Mode"), "Use Offline Mode");
        assertEquals(Main.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void signInOnlineSavesTheStudentsDataAndOpensTheMainMenu() throws Exception {
        // signIn(false) signs in without remembering the login and returns the intent that opened
        // the next screen.
        Intent menu = signIn(false);
        assertEquals(mykfueit_main_menu.class.getName(), menu.getComponent().getClassName());
        Database database = new Database(Robolectric.buildActivity(Main.class).get());
        String[] login = database.checkLoginDetails(email, PASSWORD);
        // checkLoginDetails gives a row whose first three fields are the match flag, the route and
        // the class.
        assertEquals(Arrays.asList("True", ROUTE, CLASS), Arrays.asList(login).subList(0, 3));
        assertEquals(4, database.GETMYBUSES(ROUTE).length);
        assertEquals(LECTURES, database.GETMYLECTURES("MONDAY", email));
        // The student's last update matches the server data's date, 2.
        assertEquals("2", database.getLastUpdate(email));
    }

    @Test
    public void signInOnlineTellsEachMistake() throws Exception {
        serverData();
        // Three accounts, each set up to trigger one refusal: a verified student, an unverified
        // student and a verified teacher.
        account(email, PASSWORD, true, "Student");
        account("new" + email, PASSWORD, false, "Student");
        account("teacher" + email, PASSWORD, true, "Teacher");
        online();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.Login).performClick();
        // Tapping with an empty email flags the email field before anything is sent.
        assertEquals("This Field Is Required", main.Name.getError().toString());

        type(main, R.id.editText2, email);
        type(main, R.id.editText, "wrong-password");
        main.findViewById(R.id.Login).performClick();
        // A wrong password brings the sign-in service's error up in a dialog.
        press(dialogShowing("The password is invalid"), "Ok");

        type(main, R.id.editText2, "teacher" + email);
        type(main, R.id.editText, PASSWORD);
        main.findViewById(R.id.Login).performClick();
        // A teacher's account signs in but is turned away by rank.
        press(dialogShowing("Teachers Can't Login"), "Ok");

        type(main, R.id.editText2, "new" + email);
        main.findViewById(R.id.Login).performClick();
        // The unverified account gets a dialog whose resend button sends the link and confirms
        // with a toast.
        press(dialogShowing("Pending Verification"), "Resend Verification Link");
        until("the link is sent", () -> "Verification Link Has Been Sent To Your Email Please Open Your Email And Verify "
                .equals(ShadowToast.getTextOfLatestToast()));
        // After the resend, the same email and password go on to the next screen.
        main.findViewById(R.id.Login).performClick();
        until("the verified student signs in", () -> started(main));
    }

    @Test
    public void signInWithoutLoginInfoAsksForClassAndRoute() throws Exception {
        serverData();
        // Passing null for the rank gives an account without a login info record, so sign-in asks
        // for class and route.
        String uid = account(email, PASSWORD, true, null);
        online();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        type(main, R.id.editText2, email);
        type(main, R.id.editText, PASSWORD);
        main.findViewById(R.id.Login).performClick();
        Dialog recovery = dialogShowing("Please Re-Enter Your Information...");
        // Both spinners share one parent: the class first, then the route. Positions 2 and 1 pick
        // BSCS-2B and the route.
        LinearLayout spinners = (LinearLayout) find(recovery, Spinner.class).getParent();
        ((Spinner) spinners.getChildAt(0)).setSelection(2);
        ((Spinner) spinners.getChildAt(1)).setSelection(1);
        press(recovery, "Upload");
        // Upload writes the chosen class and route under the account's uid.
        Map<?, ?> info = (Map<?, ?>) server("loginInfo/" + uid);
        assertEquals("BSCS-2B", info.get("Class"));
        assertEquals(ROUTE, info.get("Route"));
    }

    @Test
    public void signInOfflineChecksTheSavedLogin() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Seeds the saved login directly in the local database; the offline path is checked
        // against this copy.
        new Database(main).SETMYINFO(new java.util.HashMap<>(Map.of("Email", email, "Password", PASSWORD, "Route", ROUTE, "Class", CLASS, "Key", "k1")));
        type(main, R.id.editText2, email);
        type(main, R.id.editText, "wrong-password");
        main.findViewById(R.id.Login).performClick();
        // Offline, a wrong password is flagged on the field rather than in a dialog.
        assertEquals("Invalid Password....", main.Password.getError().toString());

        // The right password opens the menu and fills Main's static route and class from the saved
        // row.
        assertEquals(mykfueit_main_menu.class.getName(), login(main, email, PASSWORD, false).getComponent().getClassName());
        assertEquals(ROUTE, Main.getPoint());
        assertEquals(CLASS, Main.getCLASS());
    }

    @Test
    public void rememberedLoginSignsInByItselfAndTheEmailIsSuggested() throws Exception {
        // signIn(true) remembers the login, so a later Main can go on without a tap.
        Intent menu = signIn(true);
        Robolectric.buildActivity(mykfueit_main_menu.class, menu).setup();
        // The menu stores the email for suggestions after it starts, so the test polls for it.
        until("the email is kept for suggestions", () -> new Database(Robolectric.buildActivity(Main.class).get()).getName().contains(email));
        Main next = Robolectric.buildActivity(Main.class).setup().get();
        // The email field suggests the saved email first, and the remembered login then moves on
        // to the menu by itself.
        assertEquals(email, next.Name.getAdapter().getItem(0));
        assertEquals(mykfueit_main_menu.class.getName(), until("the remembered login signs in", () -> started(next)).getComponent().getClassName());
    }

    @Test
    public void startOnlineCopiesTheGeneralInfoWhenItsDateChanges() throws Exception {
        serverData();
        online();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Database database = new Database(main);
        // Main copies the general info on start and records its date, 2, under General.
        until("the general info is copied", () -> "2".equals(database.getLastUpdate("General")));
        // The class list keeps its Select Class placeholder first.
        assertEquals("Select Class," + CLASS + ",BSCS-2B", database.getgeneralInfo("Classes"));
        assertEquals("Calculus,Physics", database.getgeneralInfo("Subjects"));
        assertEquals("B-20", database.getBusesName()[2]);

        // Changing subjects while the date stays 2 must leave the local copy untouched.
        put("general/Subjetcs", "Calculus,Physics,Chemistry");
        Robolectric.buildActivity(Main.class).setup();
        shown(main);
        assertEquals("the same date keeps the copy", "Calculus,Physics", database.getgeneralInfo("Subjects"));
        // A new date, 3, makes the next Main copy the info again, bringing in the new subjects.
        put("general/Date", "3");
        Robolectric.buildActivity(Main.class).setup();
        until("the new date's info is copied", () -> "3".equals(database.getLastUpdate("General")));
        assertEquals("Calculus,Physics,Chemistry", database.getgeneralInfo("Subjects"));
    }

    @Test
    public void passwordResetSendsALinkToAKnownEmail() throws Exception {
        account(email, PASSWORD, true, "Student");
        online();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The arrays pair up by index: an empty email gets a field error, a known email a sent
        // dialog, and an unknown one the no-user error.
        String[] answers = {"This Field is Required", "Password Reset Link Has Been Sent To Your Email Address", "There is no user record"};
        String[] emails = {"", email, "nobody@uni.example"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.passwordreset).performClick();
            Dialog prompt = dialogShowing("Password Reset");
            EditText email = find(prompt, EditText.class);
            email.setText(emails[i]);
            press(prompt, "Done");
            // In the empty case the prompt stays open with an error, so there is no dialog to
            // dismiss.
            if (i == 0)
                assertEquals(answers[0], email.getError().toString());
            else
                press(dialogShowing(answers[i]), "OK");
        }
    }

    @Test
    public void recheckConnectionHidesTheOfflineLabelOnceOnline() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With no online call, Main starts offline and shows its label.
        assertShows(shown(main), "Offline Mode");
        main.findViewById(R.id.recheckconnection).performClick();
        press(dialogShowing("No Internet..."), "Dismiss");

        // Create Account offline shows a dialog. Going online and pressing Recheck Connection
        // there goes on to CreatAccount and hides the offline label.
        main.findViewById(R.id.Creat).performClick();
        Dialog noInternet = dialogShowing("Can't Create Account");
        online();
        press(noInternet, "Recheck Connection");
        assertEquals(CreatAccount.class.getName(), until("create account goes on", () -> started(main)).getComponent().getClassName());
        assertEquals(View.GONE, main.label.getVisibility());

        // Rechecking while online starts Main again and finishes this one.
        main.findViewById(R.id.recheckconnection).performClick();
        Intent again = until("Main starts again", () -> started(main));
        assertEquals(Main.class.getName(), again.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void createAccountWritesTheStudentsLoginInfo() throws Exception {
        serverData();
        online();
        CreatAccount form = Robolectric.buildActivity(CreatAccount.class).setup().get();
        // The first CreatAccount fetches the lists and restarts itself, and the restarted intent
        // is built into the form that is filled.
        Intent restarted = until("the lists are fetched and the screen restarts", () -> started(form));
        CreatAccount create = Robolectric.buildActivity(CreatAccount.class, restarted).setup().get();
        until("the class list shows", () -> create.dpt.getAdapter() != null);
        fill(create, "fresh" + email);
        create.Submit.performClick();
        press(dialogShowing("Created Account Successfully"), "Ok");

        // The only loginInfo entry is the new account's, so its key is the uid.
        String uid = ((Map<?, ?>) server("loginInfo")).keySet().iterator().next().toString();
        // The record holds the email, the class and route picked by fill, the uid as Key, and the
        // Student rank.
        assertEquals(map("Email", "fresh" + email, "Class", CLASS, "Route", ROUTE, "Key", uid, "Rank", "Student"), server("loginInfo/" + uid));
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fresh" + email, PASSWORD);
        assertTrue("verification sent", FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
        // The new email is also kept locally for suggestions.
        assertTrue(new Database(create).getName().contains("fresh" + email));

        // Back leaves the form for Main.
        create.onBackPressed();
        assertEquals(Main.class.getName(), started(create).getComponent().getClassName());
    }

    @Test
    public void signInAndCreateAccountGoOnAfterTheScreenIsLeft() throws Exception {
        serverData();
        account(email, PASSWORD, true, "Student");
        online();
        ActivityController<Main> mainScreen = Robolectric.buildActivity(Main.class).setup();
        Main main = mainScreen.get();
        type(main, R.id.editText2, email);
        // A wrong password first gets a dialog while the screen is live. The right password is
        // then tapped as the screen is paused and stopped.
        type(main, R.id.editText, "wrong-password");
        main.findViewById(R.id.Login).performClick();
        press(dialogShowing("The password is invalid"), "Ok");
        type(main, R.id.editText, PASSWORD);
        leaveWhileTheReplyWaits(mainScreen, main.findViewById(R.id.Login));
        // The menu still opens after the screen has stopped, so the reply is handled once the
        // screen is left.
        until("the main menu opens", () -> started(main));

        ActivityController<CreatAccount> createScreen = Robolectric.buildActivity(CreatAccount.class).setup();
        CreatAccount create = createScreen.get();
        until("the class list shows", () -> create.dpt.getAdapter() != null);
        fill(create, email);
        create.Submit.performClick();
        // An email already in use is refused with a dialog.
        press(dialogShowing("already in use"), "OK");
        create.Name.setText("fresh" + email);
        leaveWhileTheReplyWaits(createScreen, create.Submit);
        // Two records exist once the fresh account's info is written, even though the form was
        // stopped before the reply came.
        until("the login info is written", () -> ((Map<?, ?>) server("loginInfo")).size() == 2);
    }

    /** Fills the account form with the name, the password twice, and a class and route. */
    private static void fill(CreatAccount create, String name) {
        create.Name.setText(name);
        create.Password.setText(PASSWORD);
        create.RPassword.setText(PASSWORD);
        // Position 1 is the first real class and route after the Select placeholder, the same
        // values the created record must hold.
        create.dpt.setSelection(1);
        create.Point.setSelection(1);
    }

    /**
     * Taps button, and leaves the screen once the sign-in service's reply waits on the main thread.
     * The service is held until the tap's own work on the main thread is done.
     */
    private static void leaveWhileTheReplyWaits(ActivityController<?> screen, View button) {
        // Holding the FirebaseAuth lock during the tap keeps the service's reply back until idle
        // has run the tap's own main-thread work.
        synchronized (FirebaseAuth.getInstance()) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released, the loop waits up to 30 seconds, spinning while the main
        // looper is idle and stopping once the reply is queued on it.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
            Thread.yield();
        // The screen is paused and stopped with the reply still queued, so the reply is handled
        // after the screen has been left.
        screen.pause().stop();
    }

    @Test
    public void createAccountChecksItsFields() throws Exception {
        CreatAccount create = Robolectric.buildActivity(CreatAccount.class).setup().get();
        Database database = new Database(create);
        // Seeds the class and route lists locally, so the form has choices without the server.
        database.setgenerlInfo("Classes", "Select Class," + CLASS);
        database.setgenerlInfo("Routes", "Select Route," + ROUTE);
        // A new activity is built so it reads the seeded lists.
        create = Robolectric.buildActivity(CreatAccount.class).setup().get();
        // An effectively final copy is needed because the lambda below captures it.
        CreatAccount form = create;
        until("the class list shows", () -> form.dpt.getAdapter() != null);
        form.Submit.performClick();
        // The checks come in order: an empty name, then mismatched passwords, then the spinners
        // left on their placeholders, which gets a toast.
        assertEquals("This Field Is required", form.Name.getError().toString());
        form.Name.setText("fresh" + email);
        form.Password.setText(PASSWORD);
        form.RPassword.setText("other-password");
        form.Submit.performClick();
        assertEquals("Miss Match Password", form.RPassword.getError().toString());
        form.RPassword.setText(PASSWORD);
        form.Submit.performClick();
        assertEquals("Please Fill All The Requirements..", ShadowToast.getTextOfLatestToast());
        // When any check fails, no login info reaches the server.
        assertNull(server("loginInfo"));
    }
}
