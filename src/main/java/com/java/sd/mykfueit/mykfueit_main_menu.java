/*
 * Activity that serves as the app's home menu. The card views, the logout icon and the overflow
 * icon are bound in onCreate. Tapping a card opens activity_fragment_loader with the tapped view's
 * id as "fragid". Logout closes the activity stack, signs out, restarts Main and clears the
 * remember value. onCreate also shows the last update time from Database, then subscribes to
 * messaging topics for the user's class, username, point, every stored bus name and a fixed app
 * topic. After that it starts MyService, takes the database offline and makes sure the stored name
 * contains the username.
 */
package com.java.sd.mykfueit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

public class mykfueit_main_menu extends AppCompatActivity {
    CardView myProfile;
    CardView mybus;
    CardView mylectures;
    CardView todays_routine;
    CardView search;
    CardView feedback;
    CardView abous_us;
    CardView extras;
    ImageView logout;
    ImageView overflow;
    TextView lastUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mykfueit_main_menu);

        myProfile = findViewById(R.id.myprofile);
        mybus = findViewById(R.id.mybus);
        mylectures = findViewById(R.id.mylecs);
        todays_routine = findViewById(R.id.todaysroutine);
        search = findViewById(R.id.search);
        feedback = findViewById(R.id.feedback);
        abous_us = findViewById(R.id.aboutus);
        extras = findViewById(R.id.extras);
        logout = findViewById(R.id.logout);
        overflow = findViewById(R.id.overflow);
        lastUpdate = findViewById(R.id.lastupdated);
        // All views must be bound first, since setClickListeners registers a listener on each of
        // them.
        setClickListeners();
        lastUpdate.setText(String.format("Last Updated : %s", String.valueOf(new Database(mykfueit_main_menu.this).getLastUpdate(Main.getUsername()))));
        // The thread only posts to the UI thread, so all of this work runs on the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    try {
                        // Already on the UI thread here, so this inner runOnUiThread runs at once,
                        // and the finally block below runs after the subscriptions.
                        runOnUiThread(() -> {

                            // Main.Replace is applied to each topic name before subscribing; the
                            // class topic is skipped here when no class is set.
                            if (Main.getCLASS() != null) {
                                FirebaseMessaging.getInstance().subscribeToTopic(Main.Replace(Main.getCLASS()));
                            }
                            FirebaseMessaging.getInstance().subscribeToTopic(Main.Replace(Main.getUsername()));
                            FirebaseMessaging.getInstance().subscribeToTopic("MyKfueit");
                            FirebaseMessaging.getInstance().subscribeToTopic(Main.Replace(Main.getPoint()));
                            FirebaseMessaging.getInstance().subscribeToTopic(Main.Replace(Main.getCLASS()));
                            // One topic for each bus name stored locally.
                            for (String busName : new Database(mykfueit_main_menu.this).getBusesName()) {
                                FirebaseMessaging.getInstance().subscribeToTopic(Main.Replace(busName));
                            }
                            try {
                                startService(new Intent(mykfueit_main_menu.this, MyService.class));
                            } catch (Exception ignored) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        // Runs whether or not subscribing threw; myaccount calls goOnline again
                        // before its upload.
                        FirebaseDatabase.getInstance().goOffline();
                    }
                    try {
                        String name = new Database(mykfueit_main_menu.this).getName();
                        String email = Main.getUsername();
                        if (!name.contains(email)) {
                            new Database(mykfueit_main_menu.this).putName(email);
                        }
                    } catch (Exception ignored) {
                    }
                });
            }
        };
        overflow.setOnClickListener(view -> showPopupMenu(view));
        thread.start();
    }

    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_privacy, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }


    private void setClickListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is: finish the stack, sign out, start Main, then clear the stored
                // email#password value.
                if (view.getId()==R.id.logout) {
                    ActivityCompat.finishAffinity(mykfueit_main_menu.this);
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        FirebaseAuth.getInstance().signOut();
                    }
                    startActivity(new Intent(mykfueit_main_menu.this, Main.class));
                    new Database(mykfueit_main_menu.this).setrememberValue(null);
                } else {
                    // Every other card passes its view id, and the loader activity reads it from
                    // "fragid".
                    callFragmenetLoader(view.getId());
                }
            }
        };


        // logout is in this list, so the shared listener handles it through the id check above.
        View[] views = {
                myProfile, mybus, mylectures,
                todays_routine, search, feedback,
                abous_us, extras, logout
        };
        for (View iterator : views) {
            iterator.setOnClickListener(onClickListener);
        }
    }

    public void callFragmenetLoader(int id) {
        Intent intent = new Intent(mykfueit_main_menu.this,activity_fragment_loader.class);
        intent.putExtra("fragid",id);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        new general().Back(this);
    }
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the two handled items and false for anything else.
            switch (menuItem.getItemId()) {
                case R.id.more:
                    String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(i);
                    return true;
                case R.id.privacy:
                    url = "https://privacy.example/privacy-policy.html";
                    i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(i);
                    return true;

                default:
            }
            return false;
        }

    }
}
