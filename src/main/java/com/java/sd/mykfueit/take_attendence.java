/*
 * Activity that collects a student's name, roll number, class, subject, date and time, and uploads
 * them as one record to Firebase Realtime Database. Class and subject suggestions come from
 * comma-separated lists read through Database. The date and time buttons open pickers that fill
 * the text fields. The upload button checks the fields and then writes the record under
 * att_teacher or reg_teacher, depending on the spinner.
 */
package com.java.sd.mykfueit;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.HashMap;

public class take_attendence extends AppCompatActivity {
  EditText std_name,std_rollNo;
    AutoCompleteTextView Class,subject;
    EditText Time,Date;
    Spinner attendence_Registration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_attendence);
        std_name=findViewById(R.id.subjectName);
        std_rollNo=findViewById(R.id.subjectName5);
        Class=findViewById(R.id.subjectName2);
        subject=findViewById(R.id.subjectName3);
        Time=findViewById(R.id.in_time);
        Date=findViewById(R.id.in_date);
        attendence_Registration=findViewById(R.id.attendence_Registration);
        ImageButton btn_date = (ImageButton)findViewById(R.id.btn_date);
        ImageButton btn_time = (ImageButton)findViewById(R.id.btn_time);
        Button btn_upload=findViewById(R.id.upload);
        // If either lookup throws, the error is only logged and any adapter after the failing call
        // stays unset, so the fields work without suggestions.
        try {
            // The string "Attendence" must match the comparisons in the upload handler exactly, or
            // every upload falls to the registration branch.
            attendence_Registration.setAdapter(new ArrayAdapter(this, R.layout.attendence, R.id.datadetails, new String[]{"Attendence", "Registration"}));
            // The stored value is split on commas, so "A,B" gives two suggestions; an empty stored
            // string gives one empty suggestion.
            Class.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, new Database(this).getgeneralInfo("Classes").split(",")));
            subject.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, new Database(this).getgeneralInfo("Subjects").split(",")));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        //Date Button Action
        btn_date.setOnClickListener(view->{
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(take_attendence.this,
                    (view1, year1, monthOfYear, dayOfMonth) ->
                            Date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year1), year, month, day);
            datePickerDialog.show();
        });
        //Time Button Action
        btn_time.setOnClickListener(view->{
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(take_attendence.this, (view1, hourOfDay, minute1) -> {
                // Only the minute is padded, so 9:05 becomes "9:05" and 14:30 becomes "14:30";
                // hourOfDay is 0-23 even though the dialog shows a 12-hour clock.
                if(minute1<10)
                    Time.setText(hourOfDay + ":0" + minute1);
                else
                    Time.setText(hourOfDay + ":" + minute1);
            }, hour, minute,false);
            timePickerDialog.show();
        });
        btn_upload.setOnClickListener(view->{
            // The checks stop at the first empty field, mark it and focus it, so nothing is
            // uploaded until all six fields have text; the spinner is not checked.
            if (TextUtils.isEmpty(std_name.getText().toString())){
                std_name.setError("This Field Is Required");
                std_name.requestFocus();
            }
            else if (TextUtils.isEmpty(std_rollNo.getText().toString())){
                std_rollNo.setError("This Field Is Required");
                std_rollNo.requestFocus();
            }
            else if (TextUtils.isEmpty(subject.getText().toString())){
                subject.setError("This Field Is Required");
                subject.requestFocus();
            }

            else if (TextUtils.isEmpty(Time.getText().toString())){
                Time.setError("This Field Is Required");
                Time.requestFocus();
            }
            else if (TextUtils.isEmpty(Date.getText().toString())){
                Date.setError("This Field Is Required");
                Date.requestFocus();
            }

            else if (TextUtils.isEmpty(Class.getText().toString())){
                Class.setError("This Field Is Required");
                Class.requestFocus();
            }
            else {
                ProgressDialog progressDialog=new ProgressDialog(take_attendence.this);
                progressDialog.setMessage("Just A Second | Uploading  Data");
               progressDialog.show();
                // Class and subject go into the record's path, not into the stored map, without the
                // characters a path can't hold.
                String reserved="[.#$\\[\\]]";
                // Only these four values are stored in the record itself.
                HashMap<Object,String> hashMap  = new HashMap<Object,String>();
                hashMap.put("std_name",std_name.getText().toString());
                hashMap.put("std_rollNo",std_rollNo.getText().toString());
                hashMap.put("Date",Date.getText().toString());
                hashMap.put("Time",Time.getText().toString());

                // push() builds a unique key on the client without writing anything; it is taken
                // from att_teacher but used under either root.
                String key = FirebaseDatabase.getInstance().getReference("att_teacher").push().getKey();
                String info=attendence_Registration.getSelectedItem().toString().equals("Attendence")?"att_teacher":"reg_teacher";
                // Registrations all go under one fixed "Registered Students" node instead of a
                // per-date node, though the date is still kept in the map.
                String date=attendence_Registration.getSelectedItem().toString().equals("Attendence")?Date.getText().toString():"Registered Students";
                FirebaseDatabase.getInstance().getReference(info)
                        .child(Main.getreplacedName())
                        .child(Class.getText().toString().replaceAll(reserved, ""))
                        .child(subject.getText().toString().replaceAll(reserved, ""))
                        .child(date.replaceAll(reserved, "")).child(key).setValue(hashMap).addOnCompleteListener(task->{
                            // The dialog is closed before the toast on both success and failure.
                            Main.Dismiss(progressDialog);
                            if (task.isSuccessful())
                                Toast.makeText(getApplicationContext(),"Uploaded Sucesfully .... ",Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getApplicationContext(),"Failed To  uploaded "+task.getException().getMessage(),Toast.LENGTH_LONG).show();
                        });

            }
        });
    }
}
