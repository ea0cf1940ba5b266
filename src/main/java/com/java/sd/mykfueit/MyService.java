/*
 * Keeps alarms scheduled for the day's bus and lecture entries. Starting the service launches a
 * worker thread that wakes every 40 seconds. On the first pass and whenever general().getDay()
 * changes, it fetches entries from BootCompletedIntentReceiver.triggerAlarm. When there are none
 * it clears the stored alarms; otherwise setAlaram books an AlarmManager wake-up 20 minutes before
 * each entry and saves a text summary to Database. startForeground builds the ongoing notification
 * needed to run as a foreground service.
 */
package com.java.sd.mykfueit;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class MyService extends Service {
    /**
     * Binding is unsupported; any bind attempt gets an exception.
     */
    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("RUN@");
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public void onStart(Intent intent, int startid) {
            new Thread(() -> {
            String date=new general().getDay();
            // runOnce forces scheduling on the first pass even though the day has not changed yet.
            boolean runOnce=true;
                    while (true) {
                        try {
                            System.out.println("Running");
                            if(!(new general().getDay().equals(date)) || runOnce)
                            {
                                String[][]Alarms=new BootCompletedIntentReceiver().triggerAlarm(getApplicationContext());
                                if(Alarms==null)
                                {
                                    new Database(getApplicationContext()).setActiveAlarms(null);
                                }
                                else
                                    setAlaram(Alarms);
                                date=new general().getDay();
                                runOnce=false;
                                }
                                Thread.sleep(40000);
                            }
                        catch (Exception ignored) {
                        }
                    }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation calls onStart, which is where the worker thread is started.
        return super.onStartCommand(intent, flags, startId);
    }
    private final static int NOTIF_ID=1;
    /**
     * On API 26+ the "MySerivce" channel is created with IMPORTANCE_NONE before the notification
     * uses the same id, then the service is promoted with NOTIF_ID.
     */
    void startForeground() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "MySerivce";
                String channelName = "Alarm Service";
                int importance = NotificationManager.IMPORTANCE_NONE;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                assert service != null;
                service.createNotificationChannel(channel);
            }
            Notification notify = new NotificationCompat.Builder(this, "MySerivce")
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.msglogo)
                    .setContentTitle("My Kfueit")
                    .setContentText("My Kfueit Is Running In BackGround...")
                    .build();

            startForeground(NOTIF_ID, notify);
        }   catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null entry holds a display label in [0] and a time in [3]. Times before now are
     * skipped, and i counts only the alarms actually booked.
     */
    void setAlaram(String[][] Alarms) {
        String Alarm=null;
        try {
            int i=0;
            //Overwrite Alarms;
            for (String[] alarm : Alarms) {
                if (alarm != null) {
                    // "8 30" has no colon in its first token, so it is a bus time: hour 8, minute
                    // 30. "8:30 AM" splits again on the colon and is a lecture time.
                    String[] time = alarm[3].split(" ");
                    int incrementor=20;
                    String B_L="Bus";
                    if(time[0].contains(":")) {
                        time = time[0].split(":");
                        B_L="Lec";
                    }
                    int hour = Integer.parseInt(time[0].replaceAll("\\s+","")), minutes = Integer.parseInt(time[1].replaceAll("\\s+",""));
                    // 8:30 becomes 8:10; 8:05 becomes 7:45. At 0:10 the hour becomes -1, and the
                    // lenient Calendar rolls this back into the previous day, so the past-time
                    // check below skips it.
                    if (minutes >= incrementor) {
                        minutes = minutes - incrementor;
                    } else {
                        minutes = (minutes + 60) - incrementor;
                        hour = hour - 1;
                    }

                    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Calendar calendar= Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minutes);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    if(calendar.getTimeInMillis()<System.currentTimeMillis())
                    {
                        continue;
                    }

                    Intent intent = new Intent(getApplicationContext(), alaramManager.class);
                    intent.putExtra("Index1",alarm[0]);
                    intent.putExtra("Date",general.getDate());
                    intent.putExtra("Index2",alarm[1]);
                    intent.putExtra("Index3",alarm[2]);
                    intent.putExtra("Index4",alarm[3]);
                    intent.putExtra("Bus_Lec",B_L);
                    String UserName = null;
                    try {
                        // The remembered value is split at "#" and its first two parts go to
                        // checkLoginDetails. A "True" result supplies name [4] when it is
                        // non-null; otherwise the first part is used. Any failure leaves the
                        // userName extra unset.
                        String[] Account_Info=new Database(MyService.this).checkLoginDetails(new Database(getApplicationContext()).getrememberValue().split("#")[0],new Database(getApplicationContext()).getrememberValue().split("#")[1]);
                        if(Account_Info[0].equals("True")) {
                            if (Account_Info[4]!=null)
                                UserName = Account_Info[4];
                        }
                        else{
                            UserName = new Database(getApplicationContext()).getrememberValue().split("#")[0];
                        }
                        intent.putExtra("userName",UserName);
                    }catch (Exception e)
                    {
                        System.out.println("Excpetion in alaram"+e);
                    }

                    // Index5 is added only for lecture entries, whose time contains ":".
                    if(alarm[3].contains(":")) {
                        if (UserName != null)
                            intent.putExtra("Index5",UserName);
                    }
                    // Request code i keeps this run's alarms apart. FLAG_UPDATE_CURRENT plus set()
                    // means a later run with the same i replaces both the extras and the earlier
                    // alarm.
                    PendingIntent pendingIntent=PendingIntent.getActivity(getApplicationContext(),i,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    // The alarm launches the alaramManager activity; on API 19+ set() is inexact,
                    // so it may fire somewhat late.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    String To=alarm[0];
                    // A label over 20 characters becomes its first 19 plus "...". The format pads
                    // or cuts it to 25 columns, and minutes are not zero-padded, so 9:25 prints as
                    // "9 : 5".
                    if(To.length()>20)
                        To=To.subSequence(0,19)+"...";
                    if(Alarm==null) {
                        Alarm = String.format("%-25.25s  %s", To, hour + " : " +minutes);
                    }
                    else {
                        Alarm = Alarm+"\n"+String.format("%-25.25s  %s", To, hour + " : " +minutes);
                    }
                    System.out.println(Alarm);
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The summary is saved even after an exception, and is null when nothing was booked.
            new Database(this).setActiveAlarms(Alarm);
        }
    }
}
