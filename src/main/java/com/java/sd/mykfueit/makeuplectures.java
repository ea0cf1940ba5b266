/*
 * Fragment that lists makeup lectures for the signed-in user's class, taken from the Firebase
 * "MakeupLectures" node when online or from a SharedPreferences cache when offline. On creation
 * setadapter fills the spinner on a worker thread with "Show All" plus each distinct subject.
 * Choosing an entry then calls getandsetVals, which branches on general.ConnectionStatus, the flag
 * that setadapter's connectivity probe just set. Online loads go through HandleMakeupLecs and
 * getallLectures, which block a worker thread until the Firebase callback arrives; only the "Show
 * All" query writes the cache. Every row is a String[] of date, subject, teacher, venue and time,
 * both from Firebase and from the cache.
 */
package com.java.sd.mykfueit;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class makeuplectures extends Fragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field, although only the lookups below use it.
        view = inflater.inflate(R.layout.activity_makeuplectures, container, false);

        ListView mylist = view.findViewById(R.id.listSkippedLec);

        Spinner myspinnerclass = view.findViewById(R.id.classes);
        setadapter(myspinnerclass, Main.getCLASS());
        // Spinners usually report their first item as selected once the adapter is set, so this
        // also runs the first load, normally "Show All".
        myspinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getandsetVals(myspinnerclass.getSelectedItem().toString(), mylist, myspinnerclass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    /**
     * The online or offline choice rests on the flag from the last probe, not on a new check. In
     * both modes "Show All" lists every lecture and any other entry filters by subject.
     */
    private void getandsetVals(String SpinnerSelectedItem, ListView mylist, Spinner myspinnerclass) {
        /*If device is online*/
        if (general.ConnectionStatus) {
            if (SpinnerSelectedItem.equals("Show All")) {
                HandleMakeupLecs(1, mylist, myspinnerclass, Main.getCLASS());
            } else {
                HandleMakeupLecs(2, mylist, myspinnerclass, Main.getCLASS());
            }
        } else {
            //retrieve the saved makeup lecs data
            ArrayList<String[]> myMakeupLecs = Retrieve(Main.getUsername()+ "_makeuplec");
            if (SpinnerSelectedItem.equals("Show All")) {
                offlineShowAll(myMakeupLecs, mylist);
            } else {
                OfflineSingleClass(myMakeupLecs, SpinnerSelectedItem, mylist);
            }
        }


    }




    /**
     * Works from the full class list that a "Show All" load cached. If that was never saved, the
     * placeholder row is shown even for subjects that have lectures.
     */
    private void OfflineSingleClass(ArrayList<String[]> myMakeupLecs, String value, ListView mylist) {
        if (myMakeupLecs != null && myMakeupLecs.size() >= 1) {
            ArrayList<String[]> MyLecsToshow = new ArrayList<>();
            for (int i = 0; i < myMakeupLecs.size(); i++) {
                String temp[] = myMakeupLecs.get(i);
                // The subject, element 1 of a cached row, is compared with the spinner text, and
                // only exact matches are shown.
                if (temp[1].equals(value)) {
                    MyLecsToshow.add(temp);
                }
            }
            mylist.setAdapter(new mylecturesadapter(getActivity(), MyLecsToshow));
        } else {
            mylist.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, new String[]{"No Makeup Lectures To Show : Offline Saved NAN"}));
        }
    }

    /**
     * A null or empty cache shows a single placeholder row in place of lecture rows.
     */
    private void offlineShowAll(ArrayList<String[]> myMakeupLecs, ListView mylist) {
        if (myMakeupLecs != null && myMakeupLecs.size() >= 1) {

            mylist.setAdapter(new mylecturesadapter(getActivity(), myMakeupLecs));
        } else {
            mylist.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, new String[]{"No Makeup Lectures To Show : Offline Saved NAN"}));
        }
    }

    /**
     * The loading dialog appears at once, and the probe and lookup run off the main thread.
     * Spinner updates are posted back to the UI thread after the dialog is closed.
     */
    public void setadapter(Spinner spinner, String ClassName) {
        AlertDialog alertDialog = general.dialogLoading(getActivity(), "Loading Adapter...");
        new Thread() {
            public void run() {
                try {
                    // hostAvailable also refreshes general.ConnectionStatus here, which later
                    // selections depend on.
                    final ArrayList<String> finalAdpaterValues = general.hostAvailable() ? getAdpaterValues(ClassName) : getAdpaterValuesOffline(Main.getUsername() + "_makeuplec");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                            if (spinner != null) {
                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, finalAdpaterValues));
                            }
                        }
                    });

                } catch (Exception e) {
                    // On failure the dialog is still closed, but the spinner keeps its previous
                    // adapter, which on first load means none.
                    System.out.println(e);
                    if (alertDialog != null)
                        alertDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Builds the spinner entries from cached rows: "Show All" first, then subjects in first-seen
     * order.
     */
    private ArrayList<String> getAdpaterValuesOffline(String FileName) {
        ArrayList<String[]> myMakeupLecs = Retrieve(FileName);
        ArrayList<String> Myclasses = new ArrayList<>();
        Myclasses.add("Show All");
        if (myMakeupLecs != null) {

            for (String temp[] : myMakeupLecs) {
                // Each subject, element 1 of a cached row, once.
                if (!Myclasses.contains(temp[1]))
                    Myclasses.add(temp[1]);
            }
        }
        return Myclasses;

    }

    /**
     * Finds lectures whose Classes map has the user's class as both key and value, and collects
     * their distinct Subject values after "Show All". It blocks until onDataChange or onCancelled
     * sets the flag, so it must run off the main thread, where Firebase delivers the callbacks. On
     * cancellation only "Show All" is returned.
     */
    private ArrayList<String> getAdpaterValues(String userClass) {

        // A one-element array, so the anonymous listener can change a value that this method's
        // loop reads.
        final int[] ReplyStatus = {0};
        final ArrayList<String> userClasses = new ArrayList<>();
        userClasses.add("Show All");
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("MakeupLectures");
        databaseReference.orderByChild("Classes/" + userClass).equalTo(userClass).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                System.out.println(snapshot);
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    String subject_name = String.valueOf(snapshot1.child("Subject").getValue());
                    if (!userClasses.contains(subject_name)) {
                        userClasses.add(subject_name);
                    }
                }
                ReplyStatus[0] = 1;
                FirebaseDatabase.getInstance().getReference("MakeupLectures").removeEventListener(this);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                ReplyStatus[0] = 1;
                FirebaseDatabase.getInstance().getReference("MakeupLectures").removeEventListener(this);


            }
        });
        while (ReplyStatus[0] == 0) {
            System.out.println("Waiting");
        }
        return userClasses;
    }


    /**
     * Stores the rows as one JSON string under FileName in this activity's private preferences.
     * apply writes in the background, and errors are dropped, so a failed save only leaves the old
     * cache.
     */
    public void Save(ArrayList<String[]> myMakeupLecs, String FileName) {

        try {
            SharedPreferences sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(myMakeupLecs);
            editor.putString(FileName, json);
            editor.apply();
        } catch (Exception ignored) {
        }

    }

    /**
     * Reverses Save. Gson reads the JSON into plain lists, and each inner list is copied into a
     * String[]. A missing key gives an empty list, never null. If a conversion throws, the rows
     * converted before it are kept.
     */
    public ArrayList<String[]> Retrieve(String FileName) {
        SharedPreferences sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(FileName, null);
        ArrayList<ArrayList> userData = gson.fromJson(json, ArrayList.class);
        ArrayList<String[]> userRoutine = new ArrayList<>();
        if (userData != null) {
            try {
                for (ArrayList temp_ : userData) {
                    String[] temp = new String[temp_.size()];
                    for (int i = 0; i < temp_.size(); i++) {
                        temp[i] = (String) temp_.get(i);
                    }
                    userRoutine.add(temp);
                }
            } catch (Exception ignored) {
            }
        }

        return userRoutine;
    }


    /**
     * Mode 1 loads every lecture for the class and saves them for offline use. Any other mode
     * loads the selected subject only. Status 1 shows the rows, and status 2 shows a placeholder
     * row when nothing came back.
     */
    private void HandleMakeupLecs(int iClassCall, ListView mylist, Spinner myspinnerclass, String ClassName) {
        AlertDialog alertDialog = general.dialogLoading(getActivity(), "");
        new Thread() {
            public void run() {
                try {
                    ArrayList<String[]> myMakeupLecs;
                    String myclass = null;
                    int ResultStatus = 1;
                    if (iClassCall != 1) {
                        myclass = myspinnerclass.getSelectedItem().toString();
                        // The per-subject key is the subject, an underscore and the class, for
                        // example "Physics" and "BSCS-1" give "Physics_BSCS-1", matched against
                        // the child "S_C/Physics_BSCS-1".
                        myclass = myclass + "_" + ClassName;
                    }
                    if (iClassCall == 1) {
                        myMakeupLecs = getallLectures(ClassName, "MakeupLectures", "Classes/" + ClassName, 1);
                        if (myMakeupLecs == null || myMakeupLecs.size() < 1) {
                            ResultStatus = 2;
                        }
                    } else {
                        myMakeupLecs = getallLectures(myclass, "MakeupLectures", "S_C/" + myclass, 0);
                        if (myMakeupLecs == null || myMakeupLecs.size() < 1) {
                            ResultStatus = 2;
                        }
                    }
                    final int finalResultStatus = ResultStatus;
                    final ArrayList<String[]> finalData = myMakeupLecs;
                    // Adapters may only be changed on the UI thread, so the result is handed over
                    // with runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null)
                                alertDialog.dismiss();

                            if (finalResultStatus == 1) {
                                mylist.setAdapter(new mylecturesadapter(getActivity(), finalData));
                            }
                            if (finalResultStatus == 2) {
                                mylist.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, new String[]{"No Makeup Lectures To Show"}));
                            }
                        }
                    });

                } catch (Exception ignored) {
                    if (alertDialog != null)
                        alertDialog.dismiss();
                }
            }
        }.start();


    }

    /**
     * Runs an orderByChild/equalTo query and waits for the first reply, turning each child into a
     * row of date, subject, teacher, venue and time. String.valueOf turns a missing field into
     * "null". When issave is 1 the rows also replace the offline cache, and after a cancellation
     * that means an empty list is saved.
     */
    private ArrayList<String[]> getallLectures(String key, String ReferenceTo, String OrderByChild, int issave) {

        final int[] Replystatus = {0};
        ArrayList<String[]> toReturn = new ArrayList<>();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference(ReferenceTo);
        databaseReference.orderByChild(OrderByChild).equalTo(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    String date = String.valueOf(snapshot1.child("Date").getValue());
                    String Subject = String.valueOf(snapshot1.child("Subject").getValue());
                    String RoomNumber = String.valueOf(snapshot1.child("Venue").getValue());
                    String TeacherName = String.valueOf(snapshot1.child("TeacherName").getValue());
                    String Time = String.valueOf(snapshot1.child("Time").getValue());
                    String[] temp = new String[]{date, Subject, TeacherName, RoomNumber, Time};
                    toReturn.add(temp);


                }
                Replystatus[0] = 1;
                FirebaseDatabase.getInstance().getReference("MakeupLectures").removeEventListener(this);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Replystatus[0] = 1;
                FirebaseDatabase.getInstance().getReference("MakeupLectures").removeEventListener(this);


            }
        });
        while (Replystatus[0] == 0) {
            System.out.println(2);
        }
        // Only the full-class query saves, so a per-subject load never narrows the cache that
        // offline filtering relies on.
        if (issave == 1) {
            /*save the makeup lectures in shared preference*/
            Save(toReturn, Main.getUsername() + "_makeuplec");
        }


        return (toReturn);

    }


}
