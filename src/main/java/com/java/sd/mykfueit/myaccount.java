/*
 * Fragment that shows the signed-in user's account, with the name fixed, the password editable and
 * the class and route chosen from spinners filled from local Database general info. Update checks
 * that the password is not empty, then upload() runs on a worker thread. The worker checks the
 * host and logs in again if no Firebase user exists. It changes the Firebase Auth password only if
 * it differs from the stored one, then writes Email, Class, Route and Key under loginInfo/<key>.
 * On success it clears local data, stores the new remember value, signs out and restarts Main.
 * updatePassword and update turn asynchronous Firebase callbacks into a returned string: "1" for
 * success, otherwise the exception message.
 */
package com.java.sd.mykfueit;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

public class myaccount extends Fragment {
    AutoCompleteTextView Name;
    EditText Password;
    Spinner dpt;
    Spinner Point;
    Button Update;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_myaccount, container, false);
        Update = view.findViewById(R.id.UPDATE);
        Password = view.findViewById(R.id.Password);
        dpt = view.findViewById(R.id.Dpt);
        Point = view.findViewById(R.id.Point);
        Name = view.findViewById(R.id.Name);
        // The username is only displayed; disabling the field keeps it out of what the user can
        // change.
        Name.setEnabled(false);
        Name.setText(Main.getUsername());
        Password.setText(Main.getUserPassword());
        // Must run after dpt, Point and Update are bound, because it fills both spinners and
        // disables Update if reading the lists fails.
        setRoutesNClasses();

        Update.setOnClickListener(v -> {
            // Reconnects the database client, which the main menu puts offline after subscribing
            // to topics.
            FirebaseDatabase.getInstance().goOnline();
            if (TextUtils.isEmpty(Password.getText().toString())) {
                Password.setError("This Field is Required");
            } else {
                upload();
            }
        });
        return view;
    }

    private void upload() {
        // The loading dialog is built here on the calling thread before the worker starts; the
        // worker later dismisses it directly or through UploadStaus.
        AlertDialog alertDialog = general.dialogLoading(getActivity(),"Updating.. ");
        new Thread() {
            public void run() {
                // If the host check fails, the worker stops here and nothing is written; the
                // general helper receives the dialog.
                if (!general.hostAvailable()) {
                    if (getActivity() != null) {
                        general.generateNoInternetError(alertDialog,getActivity());
                    }
                    return;
                }
                // loginAgain is only tried when there is no current user and the activity still
                // exists; a false result ends the worker.
                if (FirebaseAuth.getInstance().getCurrentUser() == null && getActivity() != null && !general.loginAgain(alertDialog, getActivity())) {
                    return;
                }
                // The stored password is compared with the field, so an unchanged password skips
                // the Auth update and goes straight to the database write.
                String password = Main.getUserPassword();
                HashMap<String, Object> myaccounthashmap = new HashMap<>();
                myaccounthashmap.put("Email", Main.getUsername());
                myaccounthashmap.put("Class", dpt.getSelectedItem().toString());
                myaccounthashmap.put("Route", Point.getSelectedItem().toString());
                myaccounthashmap.put("Key", Main.getKey());
                Main.myaccountupdated=true;
                if (!password.equals(Password.getText().toString())) {
                    // The Auth password is changed before the database record; if that fails, the
                    // worker reports the message and returns without writing loginInfo.
                    String value = updatePassword();
                    if (!value.equals("1")) {
                        if (getActivity() != null) {
                            UploadStaus(alertDialog,"Error : ",value);
                        }
                        return;
                    }
                }
                String value = update(myaccounthashmap);
                if (value.equals("1")) {
                    new Database(getActivity()).deletemyinfo(Main.getUsername());
                    new Database(getActivity()).deletemylectures(Main.getUsername());
                    new Database(getActivity()).setrememberValue(FirebaseAuth.getInstance().getCurrentUser().getEmail() + "#" + Password.getText().toString());
                    if (getActivity() != null) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        // The activity stack is closed and the user signed out before Main starts
                        // again, so the next session begins with a fresh login.
                        ActivityCompat.finishAffinity(getActivity());
                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            FirebaseAuth.getInstance().signOut();
                        }
                        startActivity(new Intent(getActivity(), Main.class));
                    }
                } else {
                    if (getActivity() != null) {
                        UploadStaus(alertDialog,"Error : ",value);
                    }
                }
            }
        }.start();
    }
    /**
     * Called from the worker thread, so the work is posted to the UI thread; the dialog text is
     * MessageA followed by MessageB, for example "Error : " plus the task's message.
     */
    public void UploadStaus(AlertDialog alertDialog,String MessageA, String MessageB) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(alertDialog!=null) {
                    alertDialog.dismiss();
                }
                general.emptyListDiaog(getActivity(), MessageA+MessageB,"Ok",null);
            }});
    }

    /**
     * Returns "1" on success or the failing task's exception message. Must run off the UI thread:
     * it spins until the completion listener writes the result, and a listener added without an
     * executor runs on the main thread.
     */
    private String updatePassword() {
        // A one-element array lets the listener write a result that this method reads; "" means no
        // result yet.
        final String[] replystats = {""};
        FirebaseAuth auth;
        FirebaseUser user;
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        if (user != null) {
            user.updatePassword(Password.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        replystats[0] = "1";
                    } else {
                        replystats[0] = task.getException().getMessage();
                    }
                }
            });
        }
        // busy-wait until the listener reports a result
        while (replystats[0].equals("")) {
            System.out.println("W8ing");
        }
        return replystats[0];
    }

    /**
     * setValue replaces everything under loginInfo/<key> with the map; the return contract and
     * busy-wait are the same as updatePassword.
     */
    private String update(final HashMap<String, Object> myaccounthashmap) {
        final String update[] = {""};
        final DatabaseReference myref = FirebaseDatabase.getInstance().getReference("loginInfo");
        myref.child(Main.getKey()).setValue(myaccounthashmap).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                update[0] = "1";
            } else {
                update[0] = task.getException().getMessage();
            }
        });
        while (update[0].equals("")) {
            System.out.println("w8ing");
        }
        return update[0];
    }

    /**
     * Reads comma-separated "Classes" and "Routes" strings and overwrites the first entry of each
     * with the user's current class and point, so the spinner's default position 0 shows the
     * current value; for example "CS,SE,EE" becomes [current class, "SE", "EE"]. Any exception
     * disables Update.
     */
    private void setRoutesNClasses() {
        try {
            String[] cls = String.valueOf(new Database(getActivity()).getgeneralInfo("Classes")).split(",");
            String[] routes = String.valueOf(new Database(getActivity()).getgeneralInfo("Routes")).split(",");
            if (cls.length < 1 || routes.length < 1) {
                routes = new String[1];
                routes[0] = Main.getPoint();
                cls = new String[1];
                cls[0] = Main.getCLASS();
            } else {
                routes[0] = Main.getPoint();
                cls[0] = Main.getCLASS();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.support_simple_spinner_dropdown_item,
                    cls);
            dpt.setAdapter(adapter);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
                    R.layout.support_simple_spinner_dropdown_item, routes);
            Point.setAdapter(adapter2);
        } catch (Exception e) {
            Update.setEnabled(false);
            e.printStackTrace();
        }
    }

    /**
     * Hides the shared progress dialog, then shows a non-cancelable dialog; with finishActivity,
     * OK closes the activity stack and restarts Main. progress must have been created by
     * setProgBuilder; otherwise the exception is caught and no dialog appears.
     */
    public void setBuilder(String Title, String Message, final boolean finishActivity) {
        try {
            progress.hide();
            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
            alertDialog.setCancelable(false);
            alertDialog.setTitle(Title);
            alertDialog.setMessage(Message);
            alertDialog.setPositiveButton("OK", (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (finishActivity) {
                            ActivityCompat.finishAffinity(getActivity());
                            startActivity(new Intent(getActivity(), Main.class));
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (finishActivity) {
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), Main.class));
                        }
                        break;
                }
            });
            alertDialog.setCancelable(false);
            android.support.v7.app.AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.show();
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it is shared by every instance: setProgBuilder assigns it and setBuilder hides
     * it.
     */
    static ProgressDialog progress;

    /**
     * Shows a non-cancelable indeterminate spinner and returns it, or returns null if building or
     * showing it throws.
     */
    public ProgressDialog setProgBuilder(String message, long timeout) {
        try {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(message);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setProgress(0);
            progress.show();
            return progress;
        } catch (Exception e) {
            return null;
        }
    }
}
