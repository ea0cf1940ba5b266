/*
 * Shows and edits the alarm preferences, each stored through Database as an integer flag (1 on, 0
 * off) under a string key. onCreate binds the views and seeds all five keys with 1 when "Alarm"
 * reads -1. It then copies the stored values onto the switches through setSwitches and attaches
 * listeners. Each switch listener writes its new checked state back to its key and relabels the
 * switch, and the master switch also locks or unlocks the sound and vibration switches. Tapping
 * the active-alarms heading expands or collapses a monospace detail text filled by
 * setActiveAlarms.
 */
package com.java.sd.mykfueit;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Switch;
import android.widget.TextView;

public class alarmsettings extends AppCompatActivity{
    /**
     * Each switch maps to one stored key: alarm to "Alarm", alarmSound to "alarmSound", alarmVib
     * to "alarmVibration", and the other two to keys spelled like their field names.
     */
    Switch alarm,alarmSound,alarmVib,BUS_ALARM,LECTURES_ALARM;
    TextView detailsActiveAlarm,headActiveAlarm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmsettings);
        alarm=(Switch)findViewById(R.id.switch1);
        alarmSound=(Switch)findViewById(R.id.switch3);
        alarmVib=(Switch)findViewById(R.id.switch2);
        BUS_ALARM=(Switch)findViewById(R.id.switch4);
        LECTURES_ALARM=(Switch)findViewById(R.id.switch5);
        headActiveAlarm=(TextView)findViewById(R.id.headActiveAlarms);
        detailsActiveAlarm=(TextView)findViewById(R.id.detailsActiveAlarm);
        detailsActiveAlarm.setTypeface(Typeface.MONOSPACE);
        // A -1 for "Alarm" is taken to mean nothing has been saved yet, so every key is written as
        // 1 before setSwitches reads them. Without this seeding a first launch would show every
        // switch off, because setSwitches treats only 1 as on.
        if(new Database(alarmsettings.this).getAlarmSettings("Alarm")==-1){
            new Database(alarmsettings.this).setAlarmSettings(1,"Alarm");
            new Database(alarmsettings.this).setAlarmSettings(1,"alarmSound");
            new Database(alarmsettings.this).setAlarmSettings(1,"alarmVibration");
            new Database(alarmsettings.this).setAlarmSettings(1,"BUS_ALARM");
            new Database(alarmsettings.this).setAlarmSettings(1,"LECTURES_ALARM");
        }
        setSwitches();
        // This must run after setSwitches so that isChecked reflects storage. While the master
        // alarm is off, the sound and vibration switches ignore taps, but their stored values are
        // kept.
        if(!alarm.isChecked()){
            alarmSound.setClickable(false);
            alarmVib.setClickable(false);
        }
        headActiveAlarm.setOnClickListener((v)->{
            // The detail text doubles as the expanded flag. When it compares equal to an empty
            // string, the arrow icon is swapped and the alarms are loaded; otherwise clearing the
            // text collapses it.
            if(detailsActiveAlarm.getText().equals("")){
                headActiveAlarm.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.expndmore,0);
                setActiveAlarms();
            }
            else {
                headActiveAlarm.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.expnd,0);
                detailsActiveAlarm.setText("");
            }
        });
        alarm.setOnClickListener((s)->{
            // The click listener runs after the switch has toggled, so isChecked already holds the
            // new state. That state is stored as 0 or 1 under "Alarm" and decides whether the
            // sub-switches accept taps.
            if(!alarm.isChecked()){
                alarmSound.setClickable(false);
                alarmVib.setClickable(false);
                alarm.setText(getString(R.string.alarmOff));
                new Database(alarmsettings.this).setAlarmSettings(0,"Alarm");
            }
            else {
                alarmSound.setClickable(true);
                alarmVib.setClickable(true);
                alarm.setText(getString(R.string.alarmOn));
                new Database(alarmsettings.this).setAlarmSettings(1,"Alarm");
            }
        });
        alarmVib.setOnClickListener((s)->{
            if(alarmVib.isChecked()){
                alarmVib.setText(getString(R.string.vibrationOn));
                new Database(alarmsettings.this).setAlarmSettings(1,"alarmVibration");
            }
            else {
                alarmVib.setText(getString(R.string.vibrationOff));
                new Database(alarmsettings.this).setAlarmSettings(0,"alarmVibration");
            }
        });
        alarmSound.setOnClickListener((s)->{
            if(alarmSound.isChecked()){
                alarmSound.setText(getString(R.string.soundOn));
                new Database(alarmsettings.this).setAlarmSettings(1,"alarmSound");
            }
            else {
                alarmSound.setText(getString(R.string.soundOff));
                new Database(alarmsettings.this).setAlarmSettings(0,"alarmSound");
            }
        });
        // The lecture and bus switches use literal labels rather than string resources, but they
        // follow the same pattern: checked stores 1, unchecked stores 0.
        LECTURES_ALARM.setOnClickListener((s)->{
            if(LECTURES_ALARM.isChecked()){
                LECTURES_ALARM.setText("Lectures Alarm On");
                new Database(alarmsettings.this).setAlarmSettings(1,"LECTURES_ALARM");
            }
            else {
                LECTURES_ALARM.setText("Lectures Alarm Off");
                new Database(alarmsettings.this).setAlarmSettings(0,"LECTURES_ALARM");
            }
        });
        BUS_ALARM.setOnClickListener((s)->{
            if(BUS_ALARM.isChecked()){
                BUS_ALARM.setText("Bus Alarm On");
                new Database(alarmsettings.this).setAlarmSettings(1,"BUS_ALARM");
            }
            else {
                BUS_ALARM.setText("Bus Alarm Off");
                new Database(alarmsettings.this).setAlarmSettings(0,"BUS_ALARM");
            }
        });
    }

    /**
     * Shows the summary string returned by Database.getActiveAlarms. A null result, or any
     * exception while reading, shows the no-active-alarms string instead.
     */
    private void setActiveAlarms() {
        try {
            Database db=new Database(getApplicationContext());
            String details= db.getActiveAlarms();
            if(details!=null){
                detailsActiveAlarm.setText(details);
            }
            else detailsActiveAlarm.setText(R.string.noactivealarms);
        } catch (Exception e) {
            detailsActiveAlarm.setText(getString(R.string.noactivealarms));
        }
    }

    /**
     * Each key is read twice, once for the checked state and once for the label. Only the value 1
     * counts as on, so 0, -1 or any other value shows the switch off.
     */
    private void setSwitches() {
        alarm.setChecked(new Database(alarmsettings.this).getAlarmSettings("Alarm")==1?true:false);
        alarm.setText(new Database(alarmsettings.this).getAlarmSettings("Alarm")==1?"Alarm On":"Alarm Off");
        alarmSound.setChecked(new Database(alarmsettings.this).getAlarmSettings("alarmSound")==1?true:false);
        alarmSound.setText(new Database(alarmsettings.this).getAlarmSettings("alarmSound")==1?"Sound On":"Sound Off");
        alarmVib.setChecked(new Database(alarmsettings.this).getAlarmSettings("alarmVibration")==1?true:false);
        alarmVib.setText(new Database(alarmsettings.this).getAlarmSettings("alarmVibration")==1?"Vibration On":"Vibration Off");
        LECTURES_ALARM.setChecked(new Database(alarmsettings.this).getAlarmSettings("LECTURES_ALARM")==1?true:false);
        LECTURES_ALARM.setText(new Database(alarmsettings.this).getAlarmSettings("LECTURES_ALARM")==1?"Lectures Alarm On":"Lectures Alarm  Off");
        BUS_ALARM.setChecked(new Database(alarmsettings.this).getAlarmSettings("BUS_ALARM")==1?true:false);
        BUS_ALARM.setText(new Database(alarmsettings.this).getAlarmSettings("BUS_ALARM")==1?"Bus Alarm On":"Bus Alarm Off");
    }
}
