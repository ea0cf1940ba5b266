/*
 * Shared helpers for the app's screens: custom AlertDialogs (loading, message, empty-result,
 * no-internet and exit confirmation), a connectivity probe, a re-check of the stored login, and
 * current date and time strings. hostAvailable opens a socket and records the result in the static
 * ConnectionStatus flag, which screens such as makeuplectures read later instead of probing again.
 * The dialog builders stack views in a vertical LinearLayout and make the dialog non-cancelable,
 * so only their own button or the caller can close it. generateNoInternetError and loginAgain post
 * their UI work with runOnUiThread, so worker threads can call them. getDay, Back, Call, getHour,
 * getMinutes and CurrentTime are instance methods; the rest are static.
 */
package com.java.sd.mykfueit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds only static state and stateless helpers; the instance methods read nothing from the object
 * itself.
 */
@SuppressLint("Registered")
public class general {
    /**
     * Result of the last hostAvailable call. It is false until a probe succeeds and keeps its
     * value until the next probe, so readers see the last known state rather than a live one.
     */
    static boolean ConnectionStatus;

    /*This Function will generate the nointernet error*/
    static void generateNoInternetError(final AlertDialog alertDialog,final Activity ac) {
        // The dialog is built inside runOnUiThread, so this can be called from a background thread
        // that has just found the network unreachable.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null)
                    alertDialog.dismiss();
                // Activity.getDrawable exists only from API 21, so older devices get the same
                // dialog without an image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    general.emptyListDiaog(ac, "My Kfueit Is Facing Connectivty Issues .. ", "Ok", ac.getDrawable(R.drawable.img_nointernet));
                }else {
                    general.emptyListDiaog(ac,  "My Kfueit Is Facing Connectivty Issues .. ", "Ok",null);
                }
            }
        });
    }

    /**
     * Runs the verification on the calling thread, so a worker thread should call it if
     * VerifyEmailAndPass blocks. Any status other than "1" counts as failure: a dialog is posted,
     * the caller's dialog is dismissed and false is returned.
     */
    static boolean loginAgain(final AlertDialog alertDialog,final Activity ac) {
        String status = Main.VerifyEmailAndPass(Main.getUsername(),Main.getUserPassword(),ac);
        if (!(status).equals("1")) {
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    general.emptyListDiaog(ac, "Failed To Verify Login... \n Login Again To Continue", "Ok",null);
                    if (alertDialog != null)
                        alertDialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Maps the weekday abbreviation at the start of Date.toString(), for example "Tue", to its
     * full upper-case name such as "TUESDAY". Any other token yields "NONE".
     */
    String getDay() {
        String[] time = ("" + Calendar.getInstance().getTime()).split(" ");
        String day = "";
        switch (time[0]) {
            case "Mon":
                day = "MONDAY";
                break;

            case "Tue":
                day = "TUESDAY";
                break;

            case "Wed":
                day = "WEDNESDAY";
                break;

            case "Thu":
                day = "THURSDAY";
                break;

            case "Fri":
                day = "FRIDAY";
                break;

            case "Sat":
                day = "SATURDAY";
                break;

            case "Sun":
                day = "SUNDAY";
                break;
            default:
                day = "NONE";

        }

        return day;
    }

    /*This Function is used to internet connectivity test programmatically*/

    public static boolean hostAvailable() {
        // Blocking connect with a 10 second timeout. Android forbids network use on the main
        // thread, so this has to run on a worker thread, as setadapter in makeuplectures does.
        try {
            // try-with-resources closes the socket as soon as the connect attempt ends, whether it
            // succeeds or throws.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("www.google.com", 80), 10000);
                ConnectionStatus = true;
                return true;
            }
        } catch (IOException e) {
            ConnectionStatus = false;
            System.out.println(e);
            return false;
        }
    }


    /*This Function will prompt no internet dialoage*/
    public static void promptNoInternetDialog(final Activity ac, final Class secondActivity) {
        // The dialog cannot be cancelled, so its button is the only way forward: it closes the
        // dialog, finishes the current activity and opens secondActivity.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ac);
            final LinearLayout linearLayout = new LinearLayout(ac);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView view = new ImageView(ac);
            // View.setAlpha exists only from API 11, so the image is dimmed only on those
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(.79f);
            }
            view.setImageDrawable(ac.getResources().getDrawable(R.drawable.img_nointernet));


            TextView Text = new TextView(ac);
            Button okButton = new Button(ac);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, 20, 0, 0);

            okButton.setLayoutParams(layoutParams);
            okButton.setTypeface(Typeface.SERIF);
            okButton.setText("Use Offline Mode ");


            Text.setPadding(0, 10, 0, 0);
            Text.setText("My Kfueit Is Facing Connectivity Issues Check Your Internet Connection Or Use Offline Mode");
            Text.setTypeface(Typeface.SERIF);
            Text.setTextSize(15);
            Text.setGravity(Gravity.CENTER);


            linearLayout.addView(view);
            linearLayout.addView(Text);
            linearLayout.addView(okButton);
            linearLayout.setPadding(30, 20, 30, 20);
            builder.setView(linearLayout);
            builder.setCancelable(false);
            final AlertDialog testDialog = builder.create();
            testDialog.show();
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testDialog.dismiss();
                    ac.finish();
                    ac.startActivity(new Intent(ac, secondActivity));

                }
            });

        } catch (Exception e) {
            // If building or showing the dialog throws, the user goes to secondActivity straight
            // away and is never stuck on a broken screen.
            ac.finish();
            ac.startActivity(new Intent(ac, secondActivity));
        }


    }

    /*This function will prompt loading dialog*/
    public static AlertDialog dialogLoading(Activity activity, String Text) {
        // Returns the shown dialog, or null if building it threw. The caller owns it and must
        // dismiss it, which is why every caller checks for null before dismissing.
        AlertDialog testDialog = null;
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView TitleText = new TextView(activity);
            TitleText.setText(Text);
            TitleText.setTextColor(Color.parseColor("#d42222"));
            TitleText.setGravity(Gravity.CENTER);
            TitleText.setTypeface(Typeface.SERIF);
            TitleText.setTextSize(20);

            GifImageView gifImageView = new GifImageView(activity);
            // The animation fills the width at a fixed height of 110 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    110);
            gifImageView.setImageResource(R.drawable.newloading);
            gifImageView.setLayoutParams(layoutParams);
            // The title is added only when the text is longer than one character. Callers such as
            // HandleMakeupLecs pass "" to get the animation alone.
            if (Text.length() > 1)
                linearLayout.addView(TitleText);
            linearLayout.addView(gifImageView);
            linearLayout.setPadding(30, 20, 30, 20);
            builder.setView(linearLayout);
            builder.setCancelable(false);

            testDialog = builder.create();
            testDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return testDialog;
    }

    /**
     * Plain message dialog whose OK button only dismisses it. Failures are printed and not passed
     * to the caller.
     */
    public static void Dialog(Activity activity, String msg) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView Text = new TextView(activity);
            Button okButton = new Button(activity);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, 20, 0, 0);

            okButton.setLayoutParams(layoutParams);
            okButton.setTypeface(Typeface.SERIF);
            okButton.setText("OK");


            Text.setPadding(0, 10, 0, 0);
            Text.setText(msg);
            Text.setTypeface(Typeface.MONOSPACE);
            Text.setTextSize(13);


            linearLayout.addView(Text);
            linearLayout.addView(okButton);
            linearLayout.setPadding(30, 20, 30, 20);
            builder.setView(linearLayout);
            builder.setCancelable(false);
            final AlertDialog testDialog = builder.create();
            testDialog.show();
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testDialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An image view is always added, even when drawable is null, so the layout keeps the same
     * order: image, message, button.
     */
    public static void emptyListDiaog(Activity activity, String TextMsg, String buttonText, Drawable drawable) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            ImageView imageView = new ImageView(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                imageView.setAlpha(.79f);
            }
            if (drawable != null)
                imageView.setImageDrawable(drawable);


            TextView Text = new TextView(activity);
            Button Ok = new Button(activity);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);

            Ok.setLayoutParams(layoutParams);
            Ok.setTypeface(Typeface.SERIF);
            Ok.setText(buttonText);

            Text.setPadding(0, 10, 0, 0);
            Text.setText(TextMsg);
            Text.setGravity(Gravity.CENTER);
            Text.setTypeface(Typeface.MONOSPACE);
            Text.setTextSize(14);


            linearLayout.addView(imageView);
            linearLayout.addView(Text);
            linearLayout.addView(Ok);

            linearLayout.setPadding(30, 20, 30, 20);
            builder.setView(linearLayout);
            builder.setCancelable(false);
            final AlertDialog testDialog = builder.create();
            testDialog.show();

            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    testDialog.dismiss();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Asks before closing the app. Yes finishes every activity in this task and then ends the
     * process; No simply lets the dialog close.
     */
    public void Back(final Activity whichActivity) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(whichActivity);
        builder.setTitle("Exit");
        builder.setCancelable(false);
        builder.setMessage("Are Your Sure to Close MyKfueit App?");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.finishAffinity(whichActivity);
                        // finishAffinity clears the task first, so the process exit happens with
                        // no activities left.
                        System.exit(1);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        builder.setPositiveButton("Yes", dialogClickListener);
        builder.setNegativeButton("No", dialogClickListener);
        builder.create().show();
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. There is no zero padding, so the 5th day of the
     * third month gives "5-3-" followed by the year.
     */
    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day + "-" + (month + 1) + "-" + year;
    }

    // Return the Specific Class to open
    @SuppressWarnings("rawtypes")
    public Class Call(Class cls, String title) {
        switch (title) {
            case "Home":
                cls = Screen.class;
                break;
            case "My Bus":
                cls = bus.class;
                break;
            case "My Profile":
                cls = myaccount.class;
                break;
            case "LMS":
                cls = lms.class;
                break;
            case "My Lectures":
                cls = myleactures.class;
                break;
            case "About Us":
                cls = about.class;
                break;
            case "Search":
                cls = Search.class;
                break;
            case "My Today's Routine":
                cls = myroutine.class;
                break;
            case "Ask For Help":
                cls = askhelp.class;
                break;
            case "FeedBack":
                cls = feedback.class;
                break;
            case "Extras":
                cls = Extras.class;
                break;
            case "Logout":
                cls = Main.class;
                break;
        }
        return cls;

    }

    /**
     * Date.toString() puts the time as its fourth space-separated token, for example "14:07:33",
     * so this returns 14 and getMinutes returns 7.
     */
    public int getHour() {
        String[] time = ("" + Calendar.getInstance().getTime()).split(" ");
        return Integer.parseInt(time[3].split(":")[0]);
    }

    public int getMinutes() {
        String[] time = ("" + Calendar.getInstance().getTime()).split(" ");
        return Integer.parseInt(time[3].split(":")[1]);

    }

    public String CurrentTime() {
        // The pattern uses 24-hour HH together with the AM/PM marker, so 2:07 in the afternoon
        // becomes "14:07 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
        return sdf.format(System.currentTimeMillis());
    }

    public static String getFDate() {
        // Locale.ENGLISH keeps the digits and format the same whatever the device locale is.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);

    }

}
