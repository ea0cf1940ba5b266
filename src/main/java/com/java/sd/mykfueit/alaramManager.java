/*
 * Shows a full-screen alarm for a bus or a lecture reminder. onCreate reads the alarm settings
 * from Database and closes the screen unless a remembered value exists, the master alarm is on,
 * and the category named by the "Bus_Lec" extra is enabled. It then renders extras Index1 to
 * Index4 as lecture text or bus text, starts a vibration thread and a ringtone according to the
 * settings, and starts a timer that closes the alarm after 60 seconds. The decline button, back,
 * the timer and onDestroy all clear RUN to stop vibrating and stop the player. Only onDestroy
 * releases the player and the wake lock.
 */
package com.java.sd.mykfueit;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class alaramManager extends AppCompatActivity {

    protected PowerManager.WakeLock mWakeLock;
    /**
     * These are static, so the latest alarm's values are shared by every instance of this class.
     */
    static String Index1,Index2,Index3,Index4;
    private MediaPlayer mMediaPlayer;
    /**
     * volatile lets the vibration thread see RUN being cleared on the UI thread.
     */
    volatile boolean RUN=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alaram_manager);
        TextView AlaramTitle=(TextView)findViewById(R.id.textView39);
        TextView AlaramText=(TextView)findViewById(R.id.textView38);
        Button DeclineAlarm=(Button) findViewById(R.id.stopAlarm2);
        boolean alarm=false,bus=false,lecs=false,sound=false,vibration=false;
        // Each setting is read through a new Database. A stored value of 1 means enabled, and
        // anything else means off.
        if(new Database(this).getAlarmSettings("Alarm")==1)
            alarm=true;
        if(new Database(this).getAlarmSettings("BUS_ALARM")==1)
            bus=true;
        if(new Database(this).getAlarmSettings("LECTURES_ALARM")==1)
            lecs=true;
        if(new Database(this).getAlarmSettings("alarmSound")==1)
            sound=true;
        if(new Database(this).getAlarmSettings("alarmVibration")==1)
            vibration=true;

        Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);


        String LecBus= this.getIntent().getExtras().getString("Bus_Lec");
        // Only "Bus" and "Lec" are checked against their category setting. Any other value passes
        // this test.
        if(new Database(this).getrememberValue()==null || (LecBus.equals("Bus") && !bus) || (LecBus.equals("Lec") && !lecs))
        { finish();  return;
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        // The lock times out after 60,000 ms, the same span as the auto-close timer. On the
        // disabled path below, the lock is released by onDestroy.
        mWakeLock.acquire(1*60*1000L);
        if(!alarm)
        {
            finish();
            return;
        }else {
            try {
                Index1 = this.getIntent().getExtras().getString("Index1");
                Index2 = this.getIntent().getExtras().getString("Index2");
                Index3 = this.getIntent().getExtras().getString("Index3");
                Index4 = this.getIntent().getExtras().getString("Index4");



                // Lecture times contain a colon (for example "10:00 - 11:00"), while bus times are
                // hour and minute separated by a space. The colon therefore picks the layout.
                // Index5 is an optional title that falls back to Index1.
                if (Index4.contains(":"))
                {
                    try{
                        AlaramTitle.setText(this.getIntent().getExtras().getString("Index5", Index1));

                    }
                    catch(Exception e)
                    {
                        AlaramTitle.setText(this.getIntent().getExtras().getString("Index1"));
                    }
                    AlaramText.setText("\nSubject        :\t\t\t" + Index1 + "\nTEACHER    :\t\t\t" + Index2 + "\nVENUE         :\t\t\t" + Index3 + "\nTIME            :\t\t\t" + Index4);
                }
                else
                {AlaramTitle.setText(Index1);
                    // For buses, Index1 is the title, Index2 the route, Index4 the time and Index3
                    // the way.
                    AlaramText.setText("\n\t\t\t\t"+"ROUTE   :\t\t\t" + Index2 + "\n\t\t\t\t"+"TIME      :\t\t\t" + Index4 + "\n\t\t\t\t"+"WAY        :\t\t\t" + Index3);}
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, ""+e, Toast.LENGTH_LONG).show();
                System.out.println("Exception "+e);
                finish();
                return;
            }


            // Each pass sleeps 2 s and then starts an 800 ms vibration. After RUN is cleared, at
            // most one more pulse follows.
            Thread vg = new Thread() {
                @Override
                public void run() {

                    while (RUN) {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {

                        }
                        vibrator.vibrate(800);
                    }
                }

            };
            if (vibration) {
                vg.start();
            }

            if (sound) {
                playSound(this, getAlarmUri());

            }

            // Decline silences the player, closes this task and every activity with the same
            // affinity, and stops the vibration loop.
            DeclineAlarm.setOnClickListener((View view)->
            {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                    if(mMediaPlayer!=null)
                        mMediaPlayer.stop();
                    ActivityCompat.finishAffinity(alaramManager.this);
                    RUN=false;

            });
            // After 60 seconds the alarm dismisses itself on the UI thread, because finishing the
            // activity must happen there.
            Thread timer=new Thread()
            {
                @Override
                public void run() {
                    try {
                        Thread.sleep(60000);
                    }
                    catch (Exception e)
                    {}
                    runOnUiThread(()->
                    { try{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            finishAndRemoveTask();
                        } else {

                            finish();
                        }
                        if(mMediaPlayer!=null)
                            mMediaPlayer.stop();
                        finish();
                        RUN=false;

                    }
                    catch (Exception e)
                    {}
                    });
                }
            };
            timer.start();

        }
    }
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        if(mMediaPlayer!=null)
            mMediaPlayer.stop();
        ActivityCompat.finishAffinity(alaramManager.this);
        RUN=false;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key, volume keys included, stops the sound. Returning true consumes every key event,
        // so no key reaches the default handling. Vibration keeps running.
        if(mMediaPlayer!=null) {
            mMediaPlayer.stop();
        }
       return true;
    }

    private void playSound(Context context, Uri alert) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // When the alarm stream is muted, the player is never prepared or started, so nothing
            // plays.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //Get an alarm sound. Try for an alarm. If none set, try notification.
    private Uri getAlarmUri() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return alert;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released only here, so later stop calls from other paths act on a player
        // that still exists.
        if(mMediaPlayer!=null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        if(mWakeLock!=null && mWakeLock.isHeld())
            mWakeLock.release();
        RUN=false;

    }

    /**
     * Records the lecture with today's date through Database and passes back that call's result.
     */
    public boolean addInUnTaken(String lecName,String lecTeacher,String lecVenue,String lecTime)
    {
        Database database=new Database(this);
        return database.addInUnTaken(lecName,lecTeacher,lecVenue,lecTime,general.getDate());

    }

}
