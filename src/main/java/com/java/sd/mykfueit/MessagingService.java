/*
 * Turns Firebase Cloud Messaging data messages into system notifications. onMessageReceived reads
 * "Title" and "Message" from the payload and wraps them in an Intent for notificationdetails.
 * ShowNotification then plays the notification sound twice with two vibrations and posts a
 * notification on channel "001122"; tapping it opens that Intent. showNotification is a separate
 * path that builds its own Intent from the same two keys and posts on channel "My_Kfueit". The
 * static Msg is a plain holder with a getter and setter.
 */
package com.java.sd.mykfueit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A key missing from the data payload yields null, which is passed on as a null extra and
        // null notification text.
        Map<String, String> data = remoteMessage.getData();
        String msg = data.get("Message");
        String Title = data.get("Title");
        Intent intent=new Intent(this,notificationdetails.class);
        intent.putExtra("Title",Title);
        intent.putExtra("Message",msg);
        ShowNotification(getApplicationContext(),Title,msg,intent);
    }
    /**
     * Plays the default notification ringtone on the alarm stream, and only when alarm volume is
     * above zero. The player releases itself on completion and is released at once when skipped or
     * when setup throws.
     */
    private void playSound()
    {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The check uses the alarm stream because playback is routed there, so with alarm
            // volume at 0 nothing plays even if the ringer is loud.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } else
                mMediaPlayer.release();
        } catch (IOException e1) {
            mMediaPlayer.release();
            e1.printStackTrace();
        }
    }
    public void ShowNotification(Context context, String title, String message, Intent intent) {
        try {
            // Sound, 800 ms vibration, a 1000 ms sleep, another vibration and sound again. The
            // sleep blocks the calling thread for a second, and any exception ends this sequence
            // while the notification below is still posted.
            playSound();
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            assert v != null;
            v.vibrate(800);
            Thread.sleep(1000);
            v.vibrate(800);
            playSound();

        } catch (Exception ignored) {
        }
        try {

            android.app.NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.msglogo);
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            bigText.setBigContentTitle(title);
            bigText.setSummaryText("MyKfueit : news.example");
            // 0 is IMPORTANCE_NONE and is raised to HIGH on API 24+. The channel is only created
            // on API 26+, so it always gets HIGH.
            int importance = 0;
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
               importance = NotificationManager.IMPORTANCE_HIGH;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not change its importance, so
                // repeated calls are harmless.
                NotificationChannel notificationChannel = new NotificationChannel("001122", "Notification", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // The id must match the channel created above; before API 26 it is ignored.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "001122")
                    .setSmallIcon(R.mipmap.mylogos)
                    .setContentTitle(title)
                    .setLargeIcon(icon)
                    .setStyle(bigText)
                    .setContentText(message);

            // Request code 0 with FLAG_UPDATE_CURRENT means each new message overwrites the extras
            // of the pending intent left by the previous one.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            // The fixed id 1 makes each message replace the previous notification from this path
            // instead of adding another.
            mNotificationManager.notify(1, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A random request code from 0 to 999 usually keeps the pending intents distinct. With flags
     * 0, a collision returns the existing pending intent with its old extras.
     */
    public void showNotification(String message,String title) {
        try {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.msglogo);
            // On API 26+ this channel id is overwritten with "My_Kfueit" below, and on older
            // versions it is ignored.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notify_001");
            Intent ii = new Intent(this, notificationdetails.class);
            ii.putExtra("Title",title);
            ii.putExtra("Message",message);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(1000), ii, 0);
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            bigText.setBigContentTitle(title);
            bigText.setSummaryText("MyKfueit : news.example");
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setContentText(message);
            notificationBuilder.setSmallIcon(R.drawable.mykfueit_logo_small);
            notificationBuilder.setLargeIcon(icon);
            // Priority only affects pre-API 26 devices; on newer ones the channel importance
            // governs.
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setStyle(bigText);

            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelId = "My_Kfueit";
                NotificationChannel channel = new NotificationChannel(channelId, "Notification My Kfueit", NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
                notificationBuilder.setChannelId(channelId);
            }
            assert notificationManager != null;
            // Id 0 keeps this path from replacing ShowNotification's id 1, though each path still
            // replaces its own previous notification.
            notificationManager.notify(0, notificationBuilder.build());

        }catch (Exception e)
        {
            System.out.println("Error "+e);
            e.printStackTrace();
        }
    }

    static String Msg;

    public static String getMsg() {
        return Msg;
    }

    public static void setMsg(String msg) {
        Msg = msg;
    }

}
