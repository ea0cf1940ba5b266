/*
 * Drives the main menu, the navigation drawer and the pages they load, after signing a student in
 * against the server data of AppTest. Cards are checked by the intent they record, and drawer
 * items by the toolbar title and the fragment class left in the frame layout. The home page test
 * sets the clock to three times on Wednesday and reads which bus and lecture come next. Logging
 * out from either screen returns to Main and clears the remembered sign-in.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 15 to 17, 24 to 28 and 32: the main menu, the drawer and the pages they open. */
public class MenuTest extends AppTest {

    @Test
    public void mainMenuShowsTheLastUpdateStartsTheAlarmsAndOpensEachCard() throws Exception {
        mykfueit_main_menu menu = Robolectric.buildActivity(mykfueit_main_menu.class, signIn(true)).setup().get();
        // "2" is the Date value that serverData puts under general.
        assertShows(shown(menu), "Last Updated : 2");
        // Because the sign-in was remembered, the menu also starts MyService.
        Intent service = until("MyService starts", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        for (int card : new int[]{R.id.myprofile, R.id.mybus, R.id.mylecs, R.id.todaysroutine, R.id.search, R.id.feedback, R.id.aboutus, R.id.extras}) {
            menu.findViewById(card).performClick();
            Intent opened = started(menu);
            assertEquals(activity_fragment_loader.class.getName(), opened.getComponent().getClassName());
            // All cards open the same loader activity and differ only in the fragid extra, which
            // carries the card's view id.
            assertEquals(card, opened.getIntExtra("fragid", 0));
        }
        menu.findViewById(R.id.overflow).performClick();
        // The popup is created on click and found through Robolectric's record of the latest popup
        // window.
        android.widget.PopupWindow popup = until("the overflow menu shows", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        ListView items = find(popup.getContentView(), ListView.class);
        // Item 1 of the overflow list opens the privacy policy page.
        items.performItemClick(null, 1, 0);
        assertEquals("https://privacy.example/privacy-policy.html", started(menu).getDataString());

        menu.findViewById(R.id.logout).performClick();
        assertEquals(Main.class.getName(), started(menu).getComponent().getClassName());
        // Logging out removes the remembered "email#password" value.
        assertNull(new Database(menu).getrememberValue());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        Intent intent = signIn(false);
        // The same confirmation is checked on the sign-in screen, the menu and the drawer.
        for (Activity screen : new Activity[]{Robolectric.buildActivity(Main.class).setup().get(),
                Robolectric.buildActivity(mykfueit_main_menu.class, intent).setup().get(),
                Robolectric.buildActivity(MenuFragments.class).setup().get()}) {
            screen.onBackPressed();
            // Pressing "No" closes the dialog and leaves the screen open.
            press(dialogShowing("Are Your Sure to Close MyKfueit App?"), "No");
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void aboutAndFeedbackCardsShowTheirPages() throws Exception {
        activity_fragment_loader about = openCard(R.id.aboutus);
        // The trailing newline matches the title as a whole text view, not as part of a longer
        // line.
        assertShows(shown(about), "About us\n");
        assertShows(shown(about), "About My Kfueit");
        activity_fragment_loader feedback = openCard(R.id.feedback);
        assertShows(shown(feedback), "Feedback\n");
        assertShows(shown(feedback), "Tell us what works");
    }

    @Test
    public void extrasCardsOpenAlarmSettingsAndNotifications() throws Exception {
        activity_fragment_loader extras = openCard(R.id.extras);
        assertShows(shown(extras), "Extras\n");
        extras.findViewById(R.id.alarm).performClick();
        assertEquals(alarmsettings.class.getName(), started(extras).getComponent().getClassName());
        extras.findViewById(R.id.notification).performClick();
        Intent notifications = started(extras);
        assertEquals(frag_my_notification.class.getName(), notifications.getComponent().getClassName());
        assertShows(shown(Robolectric.buildActivity(frag_my_notification.class, notifications).setup().get()), "Notifications\n");
        extras.findViewById(R.id.attendence).performClick();
        // Attendance and makeup lectures open nothing and only show this toast.
        assertEquals("Not Yet Available .. ", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts first means the next assertion sees a toast made by the second
        // click.
        ShadowToast.reset();
        extras.findViewById(R.id.makeup_lec).performClick();
        assertEquals("Not Yet Available .. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShowsTheUserAndLoadsEachItemsScreen() throws Exception {
        signIn(true);
        MenuFragments drawer = Robolectric.buildActivity(MenuFragments.class).setup().get();
        assertEquals(email, ((TextView) drawer.Nav.getHeaderView(0).findViewById(R.id.User2)).getText().toString());
        assertEquals("Home", drawer.Nav.getMenu().getItem(0).getTitle());
        assertEquals("Home", drawer.tb.getTitle());
        // The drawer starts on Home, whose fragment in the frame layout is Screen.
        assertTrue(screen(drawer) instanceof Screen);
        Object[][] items = {{R.id.DrawerMyBus, "My Bus", bus.class}, {R.id.DrawerMyLeactures, "My Lectures", myleactures.class},
                {R.id.DrawerRoutine, "My Today's Routine", myroutine.class}, {R.id.DrawerSearch, "Search", Search.class},
                {R.id.Drawerprofile, "My Profile", myaccount.class}, {R.id.DrawerExtras, "Extras", Extras.class},
                {R.id.Drawerlms, "My Kfueit", lms.class}, {R.id.DrawerFeedBack, "FeedBack", feedback.class},
                {R.id.DrawerAbout, "About Us", about.class}, {R.id.DrawerHelp, "Contact Us", askhelp.class},
                {R.id.DrawerHome, "Home", Screen.class}};
        // Each item is checked for both the toolbar title and the class of the fragment in the
        // frame layout; Home is last to show the drawer can return to its first page.
        for (Object[] item : items) {
            drawer.Nav.getMenu().performIdentifierAction((int) item[0], 0);
            assertEquals(item[1], drawer.tb.getTitle());
            assertEquals(item[2], screen(drawer).getClass());
        }
        drawer.Nav.getMenu().performIdentifierAction(R.id.Logout, 0);
        assertEquals(Main.class.getName(), started(drawer).getComponent().getClassName());
        assertNull(new Database(drawer).getrememberValue());
    }

    @Test
    public void homeShowsTheNextBusesAndLecture() throws Exception {
        signIn(false);
        // Clock and server data together decide what comes next. At Wednesday 06:00 the first pick
        // on the route is B-12 at 7 30 and the first drop is B-20 at 13 15, while B-30 runs on
        // another route.
        clock(Calendar.WEDNESDAY, 6, 0);
        String home = shown(Robolectric.buildActivity(MenuFragments.class).setup().get());
        assertShows(home, "Next Pick Bus\nB-12\nCity Center\n7 30\n");
        assertShows(home, "Next Drop Bus\nB-20\nCity Center\n13 15\n");
        assertShows(home, "Total Lectures :2\nCalculus\nAli Khan\nRoom 7\n09:30 - 11:00\n");
        assertShows(home, "Last Updated : 2");

        // At 10:00 the 7 30 pick and the 09:30 Calculus lecture have passed, so B-40 at 15 00 and
        // Physics at 11:15 are expected next.
        clock(Calendar.WEDNESDAY, 10, 0);
        home = shown(Robolectric.buildActivity(MenuFragments.class).setup().get());
        assertShows(home, "Next Pick Bus\nB-40\nCity Center\n15 00\n");
        assertShows(home, "Physics\nSara Malik\nLab 2\n11:15 - 12:45\n");
        // At 17:00 every bus and lecture that day has passed, so each section shows its empty
        // message.
        clock(Calendar.WEDNESDAY, 17, 0);
        home = shown(Robolectric.buildActivity(MenuFragments.class).setup().get());
        assertShows(home, "Next Pick Bus\nNo Next Bus Found\n");
        assertShows(home, "Next Drop Bus\nNo Next Bus Found\n");
        assertShows(home, "Next Lecture\n\nNo Next Lecture\n");
    }

    @Test
    public void lmsLoadsItsPagesFromTheBottomItems() throws Exception {
        signIn(false);
        MenuFragments drawer = Robolectric.buildActivity(MenuFragments.class).setup().get();
        // The page opens on the first site, and each bottom item then loads a different site into
        // the same WebView.
        drawer.Nav.getMenu().performIdentifierAction(R.id.Drawerlms, 0);
        WebView site = drawer.findViewById(R.id.webView);
        assertEquals("https://lms.kfueit.edu.pk", shadowOf(site).getLastLoadedUrl());
        // The bottom navigation's first child holds the items, so items 1 and 2 are the second and
        // third tabs.
        ViewGroup items = (ViewGroup) ((BottomNavigationView) drawer.findViewById(R.id.bottom_nav)).getChildAt(0);
        items.getChildAt(1).performClick();
        assertEquals("https://my.kfueit.edu.pk", shadowOf(site).getLastLoadedUrl());
        items.getChildAt(2).performClick();
        assertEquals("https://webmail.kfueit.edu.pk", shadowOf(site).getLastLoadedUrl());
    }

    @Test
    public void contactUsShowsItsPage() throws Exception {
        signIn(false);
        MenuFragments drawer = Robolectric.buildActivity(MenuFragments.class).setup().get();
        drawer.Nav.getMenu().performIdentifierAction(R.id.DrawerHelp, 0);
        // The help item replaces the frame layout with the contact page.
        assertShows(shown(drawer), "Contact Us\nFor help with the app");
    }

    static Fragment screen(Activity activity) {
        // The drawer swaps every page into R.id.framelayout, so the fragment found there is the
        // current screen.
        return activity.getFragmentManager().findFragmentById(R.id.framelayout);
    }
}
