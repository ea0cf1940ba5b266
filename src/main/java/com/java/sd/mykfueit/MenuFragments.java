/*
 * Runs the app's main navigation-drawer screen. onCreate inflates the layout and calls
 * setdrawerlayout, which binds the drawer, toolbar and navigation view, shows the Screen fragment
 * titled "Home", wires the drawer toggle and then installs the menu listener. Each menu selection
 * swaps one fragment into R.id.framelayout through loadFragment and sets the matching toolbar
 * title. The Logout item ends the task, signs out of Firebase and returns to Main. The fields dl,
 * Nav and tb are shared with the listener, so NavOnClickListener must run after setdrawerlayout
 * has assigned them.
 */
package com.java.sd.mykfueit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

public class MenuFragments extends AppCompatActivity {
    /**
     * Drawer, navigation view and toolbar are assigned in setdrawerlayout and later read inside
     * the selection listener; they stay null until then.
     */
    DrawerLayout dl;
    NavigationView Nav;
    Toolbar tb=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_menu_fragments);
        setdrawerlayout(this,Main.getUsername());
    }
    public void setdrawerlayout(Activity a, String username)
    {

        try{
            // Views are looked up on the passed activity a, while loadFragment always uses this
            // activity's fragment manager; header view 0 holds the user-name TextView.
            Nav=a.findViewById(R.id.NAV);
            View headerView = Nav.getHeaderView(0);
            TextView name=headerView.findViewById(R.id.User2);
            name.setText(username);
            dl=a.findViewById(R.id.Drawer);
            tb=a.findViewById(R.id.Tool);
            tb.setTitleTextColor(Color.WHITE);
            tb.setTitleTextAppearance(a,R.style.toolbarfont);
            // The first content shown is Screen, with the title set to match it.
            loadFragment(new Screen());
            tb.setTitle("Home");
            // getDrawable(int) needs API 21, so older devices keep the default overflow icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
               tb.setOverflowIcon(a.getDrawable(R.drawable.ic_overflow_icon));
            ((AppCompatActivity) a).setSupportActionBar(tb);
            // The toggle ties the toolbar's navigation button to the drawer, and syncState makes
            // its icon match the drawer's current open or closed state.
            ActionBarDrawerToggle abdt=new ActionBarDrawerToggle(a,dl,tb,R.string.Name,R.string.Name);
            abdt.getDrawerArrowDrawable().setColor(Color.WHITE);
            dl.addDrawerListener(abdt);
            abdt.syncState();


            // The title appearance is applied again now that the toolbar is the support action
            // bar.
            tb.setTitleTextAppearance(a,R.style.toolbarfont);
            // The first matching state wins, and -state_checked matches items that are not
            // checked, so unchecked text is black and the checked item is red.
            ColorStateList textColor =new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked},

                    },
                    new int[]{
                            Color.BLACK,
                            Color.RED,

                    }
            );
            // Icons use the same two states: green when unchecked, red when checked.
            ColorStateList iconsColor = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked},

                    },
                    new int[]{
                            Color.parseColor("#00892e"),
                            Color.RED
                    }
            );

            // The color lists are only stored in the listener; they reach the navigation view on
            // the first selection, and until then the layout's own colors apply.
            NavOnClickListener(textColor,iconsColor);
        }catch (Exception e)
        {
            Toast.makeText(a,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


   public void NavOnClickListener(ColorStateList tc,ColorStateList Ic)
    {
        try {
            Nav.setNavigationItemSelectedListener(menuItem -> {

                // The item is checked by hand so that the checked state drives the text and icon
                // colors set just after.
                Nav.setCheckedItem(menuItem.getItemId());
                Nav.setItemTextColor(tc);
                Nav.setItemIconTintList(Ic);
                dl.closeDrawer(Gravity.START,true);

                // Each case replaces the shown fragment and retitles the toolbar. An id with no
                // case here still gets checked and closes the drawer, but the content does not
                // change.
                switch (menuItem.getItemId())
                {

                    case R.id.DrawerHome:
                        loadFragment(new Screen());
                        tb.setTitle("Home");
                        break;
                    case R.id.DrawerAbout:
                        loadFragment(new about());
                        tb.setTitle("About Us");
                        break;
                    case R.id.DrawerFeedBack:
                        loadFragment(new feedback());
                        tb.setTitle("FeedBack");
                        break;
                    case R.id.DrawerHelp:
                        loadFragment(new askhelp());
                        tb.setTitle("Contact Us");
                        break;
                    case R.id.DrawerSearch:
                        loadFragment(new Search());
                        tb.setTitle("Search");
                        break;
                    case R.id.DrawerMyLeactures:
                        loadFragment(new myleactures());
                        tb.setTitle("My Lectures");
                        break;
                    case R.id.DrawerMyBus:
                        loadFragment(new bus());
                        tb.setTitle("My Bus");
                        break;
                    case R.id.Drawerlms:
                        loadFragment(new lms());
                        tb.setTitle("My Kfueit");
                        break;
                    case R.id.Drawerprofile:
                        loadFragment(new myaccount());
                        tb.setTitle("My Profile");
                        break;
                    case R.id.DrawerExtras:
                        loadFragment(new Extras());
                        tb.setTitle("Extras");
                        break;
                    case R.id.DrawerRoutine:
                        loadFragment(new myroutine());
                        tb.setTitle("My Today's Routine");
                        break;
                    case R.id.Logout:
                        // finishAffinity finishes this activity and those below it in its task.
                        // Sign-out happens only when a user is signed in. Main is then started,
                        // and the remembered login is cleared by storing null.
                        ActivityCompat.finishAffinity(MenuFragments.this);
                        if (FirebaseAuth.getInstance().getCurrentUser()!=null)
                        FirebaseAuth.getInstance().signOut();
                        startActivity(new Intent(MenuFragments.this,Main.class));
                        new Database(MenuFragments.this).setrememberValue(null);
                        break;
                }
                // Returning false stops the view from selecting the item itself; the checked state
                // comes only from setCheckedItem above.
                return false;
            });
        }catch (Exception e)
        {
            Toast.makeText(MenuFragments.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * replace removes whatever fragment the container held, and no back-stack entry is added. On
     * API 24+ commitNow attaches the fragment before returning; older devices fall back to commit,
     * which is scheduled for later.
     */
    private void loadFragment(Fragment fragment){
        FragmentTransaction ft=getFragmentManager().beginTransaction();
            ft.replace(R.id.framelayout,fragment);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            ft.commitNow();
            }
            else{
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handed to general.Back instead of the default finish.
        new general().Back(this);
    }
}
