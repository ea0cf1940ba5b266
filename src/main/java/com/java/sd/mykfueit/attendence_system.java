/*
 * Scans a QR code chosen from the bottom navigation and, if the decoded content passes a marker
 * check, uploads an attendance record to Firebase Realtime Database. The scan item starts a ZXing
 * scan through IntentIntegrator, and the result comes back in onActivityResult. There the contents
 * are run-length decoded by decode, checked for the marker at both ends and split into positional
 * fields, which are passed to uploadAttendence. uploadAttendence shows a loading dialog, writes a
 * map under a nested path and reports success or failure in a dialog once the write completes.
 */
package com.java.sd.mykfueit;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

public class attendence_system extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendence_system);
        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only the scan item is handled, and it returns true. Any other item id falls
                // through to false.
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.attendenc_menu_scanqr:
                        IntentIntegrator integrator = new IntentIntegrator(attendence_system.this);
                        integrator.initiateScan();
                        return true;

                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the scanner's, and such
        // results are passed on to the superclass. A non-null result with null contents, as on a
        // cancelled scan, shows nothing.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() != null) {
                // the decoded code must be framed by the same marker on both ends
                if(decode(scanningResult.getContents()).startsWith("AlexMorgan") && decode(scanningResult.getContents()).endsWith("AlexMorgan")) {
                    try {
                        // The decoded text is split on a fixed separator. Index 0 begins with the
                        // leading marker, so the fields are read from index 1 through 8. Fewer
                        // than nine pieces throws ArrayIndexOutOfBoundsException, which the catch
                        // below reports as a failed scan.
                        String[] arr=decode(scanningResult.getContents()).split("0S10");
                        String Title=arr[1];
                        String Batch=arr[2];
                        String Section=arr[3];
                        String UniTeacherNo=arr[4];
                        String UniRoomNo=arr[5];
                        String Semester=arr[6];
                        String CourseCode=arr[7];
                        String Date=arr[8];
                        // The argument order here (course code, batch, section, date, then the
                        // piece at index 1) must match uploadAttendence's parameters (CC, Batch,
                        // Section, Date, RollNo).
                        uploadAttendence(CourseCode,Batch,Section,Date,Title);
                    } catch (Exception e) { if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        general.emptyListDiaog(this,"Failed To Scan Please Re-Try", "OK", this.getDrawable(R.drawable.notfound));}
                        else general.emptyListDiaog(this,"Failed To Scan Please Re-Try", "OK", null);}

                }
                else { if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    general.emptyListDiaog(this,"Failed To Scan Please Re-Try", "OK", this.getDrawable(R.drawable.notfound));}
                    else general.emptyListDiaog(this,"Failed To Scan Please Re-Try", "OK", null);}

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    // run-length decoding: each character is followed by a digit giving its repeat count
    public String decode(String x){
        // Example: "a3b1" decodes to "aaab", and a count of 0 drops its character. Counts are
        // single digits. An odd-length input fails on charAt and a non-digit count fails on
        // parsing; both return "", which then fails the marker check in onActivityResult.
        try {
            final StringBuilder sbrUnshifted = new StringBuilder();
            for (int i = 0; i < x.length(); i += 2) {
                String count = "" + x.charAt(i + 1);
                for (int j = 0; j < Integer.valueOf(count); j++)
                    sbrUnshifted.append(x.charAt(i));
            }
            return sbrUnshifted.toString();
        }catch (Exception ee){return "";}
    }

    /**
     * onActivityResult passes the scanned field at index 1 as RollNo, which becomes the first path
     * segment under att_teacher. The other arguments form the next three segments.
     */
    public void uploadAttendence(String CC,String Batch,String Section,String Date,String RollNo) {
        AlertDialog diag=general.dialogLoading(this,"Just A Sec Uploading...");
        // The student name and roll number in this map are fixed values, and Time comes from
        // general.CurrentTime at upload.
        Map<String, String> map = new HashMap<String, String>();
        map.put("std_name","Jordan Sample");
        map.put("std_rollNo","CS-000000");
        map.put("Date",Date);
        map.put("Time",new general().CurrentTime());
        // push() only generates a unique, time-ordered key on the client without writing anything.
        // That key names the new record under att_teacher/RollNo/Date/Section/CC.
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("att_teacher")
                .push();
        FirebaseDatabase
                .getInstance()
                .getReference("att_teacher")
                .child(RollNo)
                .child(Date)
                .child(Section)
                .child(CC)
                .child(mRef.getKey())
                .setValue(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The listener fires once the write succeeds or fails. The loading dialog
                        // is dismissed first so that the result dialog is not stacked under it.
                        if(diag!=null)diag.dismiss();
                        if (task.isSuccessful())
                        {if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            general.emptyListDiaog(attendence_system.this,"Successfully Uploaded Your Attendence", "OK", attendence_system.this.getDrawable(R.drawable.success));}
                            else general.emptyListDiaog(attendence_system.this,"Successfully Uploaded Your Attendence", "OK", null);

                        }
                        else {if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            general.emptyListDiaog(attendence_system.this,"Failed To Upload Please Re-Try", "OK", attendence_system.this.getDrawable(R.drawable.notfound));}
                        else general.emptyListDiaog(attendence_system.this,"Failed To Upload Please Re-Try", "OK", null);}
                    }
                });

    }


    /**
     * Replaces whatever is in framelayout with the given fragment. commitNow runs the transaction
     * synchronously on API 24 and above, while commit only schedules it.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayout, fragment);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)transaction.commitNow();
        else transaction.commit();
    }
}
