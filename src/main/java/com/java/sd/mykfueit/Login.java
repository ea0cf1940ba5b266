/*
 * Splash screen that shows a randomly chosen name from a fixed list, goes fullscreen, and checks
 * connectivity on a background thread. When the host is reachable, or the check throws, it closes
 * itself and opens Main. Otherwise it shows the no-internet prompt.
 */
package com.java.sd.mykfueit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        String Names[]={"Jane Doe","John Roe","Max Mustermann"};
        Random random=new Random();
        TextView NameTv=(TextView)findViewById(R.id.Names);
        // nextInt(Names.length) returns 0 to length − 1, so any entry can be picked and the index
        // never goes out of range.
        NameTv.setText(Names[random.nextInt(Names.length)]);

        Thread thread=new Thread()
        {
            @Override
            public void run() {
             try {
                 // Changing window flags has to happen on the UI thread, so it is posted from the
                 // worker.
                 runOnUiThread(() -> getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN));

                 // The network check runs on this worker thread, so the splash screen stays
                 // responsive while it waits.
                 if (!general.hostAvailable()) {
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             general.promptNoInternetDialog(Login.this,Main.class);
                         }
                     });
                 }
                 else
                 {
                     finish();
                     startActivity(new Intent(Login.this, Main.class));
                 }

             }catch (Exception e)
             {finish();
                 startActivity(new Intent(Login.this, Main.class));}
            }
        };
        thread.start();


    }

}
