/*
 * A screen that searches bus schedules and class timetables in the Firebase Realtime Database,
 * lists the matches, and can save a result set to SharedPreferences for offline viewing.
 * onCreateView wires up the search-type spinner, the autocomplete box and the button; the
 * suggestion lists come from Database and are kept in static arrays. The button calls
 * getSearchResults. That method starts a background thread, which runs a single query through
 * getBusesInfo or getLecturesInfo and waits for the listener to reply. It then shapes the rows and
 * posts a SearchAdapter to the list on the UI thread. The rows last shown and their search text
 * stay in Offline and OfflineTitle for the Save control; listviewshowOffline and Retrieve read
 * saved sets back by title.
 */
package com.java.sd.mykfueit;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Search  extends Fragment  {
    TextView match ;
    Button search_button;
    AutoCompleteTextView searchfor;
    Spinner toSerach;
    /**
     * These suggestion lists are static, so every instance shares them. They start empty so that
     * the spinner listener still has an array to hand each adapter if loading them in onCreateView
     * throws.
     */
    static String []  CLASS =new String[0];
    static String []  ROUTENAME = new String[0];
    static String []  ROUTEBUSNAME= new String[0];
    static String []  TeachersName = new String[0];
    static String []  Rooms = new String[0];

    ListView results;
     /**
      * The order of this array sets the order of the rows ExtractData builds. Its spellings must
      * match the keys that getLecturesInfo puts into its map.
      */
     final String [] Days = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    ValueEventListener Lectures= null;
    /**
     * Each thread is kept in a field so that onDestroy can interrupt it. The worker code checks
     * its own field before posting to the UI thread.
     */
    Thread Thread_Internet;
    Thread Thread_Search;
    /**
     * Offline holds the rows last shown by a search, and OfflineTitle holds the text searched for.
     * getSearchResults clears both at its start and sets them only on the UI thread after a
     * successful result. The Save control acts only when both are set.
     */
    ArrayList<String []> Offline;
    FloatingActionButton showoffline ;
    TextView SaveOffline ;
    TextView RESULTS ;
    String OfflineTitle ;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // The connection is re-enabled each time the view is built, before any query in
       // getSearchResults can run.
       FirebaseDatabase.getInstance().goOnline();
        View view =  inflater.inflate(R.layout.activity_search,container,false);
        results =  view.findViewById(R.id.MyREsults);
        match =  view.findViewById(R.id.textView33);
        SaveOffline =  view.findViewById(R.id.SaveOffline);
        searchfor =  view.findViewById(R.id.editText4);
        toSerach =  view.findViewById(R.id.spinner);
        showoffline = view.findViewById(R.id.showoffline);
        search_button = view.findViewById(R.id.imageView11) ;
        // RESULTS and match point to the same TextView. Code that writes the match count through
        // RESULTS changes textView33.
        RESULTS = match;
        try

        {
            // These five labels are compared as exact strings in the search button handler and in
            // setTosearchClickListener. A changed label must be changed in all three places.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), R.layout.support_simple_spinner_dropdown_item
                    , new String[]{"Search Bus By Route", "Search Bus By Number", "Search TimeTable By Classes", "Search TimeTable By Teacher Name", "Search TimeTable By Room"});
            toSerach.setAdapter(adapter);
            // Each stored general-info value is a comma-joined list. An empty value splits into a
            // single empty entry, not into an empty array.
            CLASS = new Database(getActivity()).getgeneralInfo("Classes").split(",");
            ROUTENAME = new Database(getActivity()).getgeneralInfo("Routes").split(",");
            TeachersName = new Database(getActivity()).getgeneralInfo("Teachers").split(",");
            Rooms = new Database(getActivity()).getgeneralInfo("Rooms").split(",");
            ROUTEBUSNAME= new Database(getActivity()).getBusesName();
           // A single empty row fills the list until the first search or saved file replaces the
           // adapter.
           results.setAdapter(new ArrayAdapter<String>( getActivity()  ,R.layout.support_simple_spinner_dropdown_item , new String[]{""}));
        }
        catch (Exception e){e.printStackTrace();}


        SaveOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a finished search. For example, after a bus search for "R1" that
                // returned 3 rows, Offline has size 3 and "R1" becomes the preference key.
                if(Offline!=null&& Offline.size()>=1&&OfflineTitle!=null)
                {
                    if(Save(Offline,OfflineTitle))
                {
                    general.emptyListDiaog(getActivity(),"Successfully Saved Offline :)" , "Ok",null);
                }
                }

            }
        });
        showoffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listviewshowOffline();
            }
        });
        // Each spinner label maps to getSearchResults(SearchIn, Ref, Child, EqualTo). For "Bus"
        // the Ref is ignored, because getBusesInfo always reads the "buses" node; Child names the
        // field that must equal the typed text.
        search_button.setOnClickListener(v -> {
            try
        {
            if (toSerach.getSelectedItem().toString().equals("Search Bus By Route"))
            {
               getSearchResults( "Bus", "","ROUTE", searchfor.getText().toString(),results);
           }
           if (toSerach.getSelectedItem().toString().equals("Search Bus By Number"))
           {
               getSearchResults( "Bus","","BUSNO", searchfor.getText().toString(),results);
           }
           if (toSerach.getSelectedItem().toString().equals("Search TimeTable By Classes"))
           {

               getSearchResults("Lectures", "infoLectures","CLASS", searchfor.getText().toString(), results);
           }
           if (toSerach.getSelectedItem().toString().equals("Search TimeTable By Teacher Name"))
           {

               // For the lecture searches, the first argument only becomes the first column label,
               // padded by String.format in getSearchResults. The second argument is the Firebase
               // path, and the third is the child field that is queried.
               getSearchResults("Class", "TimeTable_TeacherWise","TeacherName", searchfor.getText().toString(), results);
               // AutoCompleteTextView treats any threshold below 1 as 1, so suggestions appear
               // after one typed character.
               searchfor.setThreshold(0);
           }
           if (toSerach.getSelectedItem().toString().equals("Search TimeTable By Room"))
           {

               getSearchResults("Teacher", "TimeTable_RoomWise","CLASS", searchfor.getText().toString(), results);
               searchfor.setThreshold(0);
           }

        }catch (Exception e) {Toast.makeText(getActivity(), e.getMessage(),Toast.LENGTH_LONG).show();}
        });
        setTosearchClickListener(toSerach);
        // This runs once per view creation, in parallel with the user's first interaction.
        checkNetConnection();
        return view;
    }
    /**
     * A throwaway thread checks reachability without blocking the UI thread. If
     * general.hostAvailable() returns false, it posts the offline-files prompt back to the UI
     * thread.
     */
    private void  checkNetConnection()
    {

        Thread_Internet = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The interrupt check stops the prompt from being posted after onDestroy has
                    // interrupted this thread.
                    if(!general.hostAvailable() && !Thread_Internet.isInterrupted())
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asktoShowOfflineSavedFiles();
                            }
                        });



                    }}
                catch (Exception e) {e.printStackTrace();}
            }

        };
        Thread_Internet.start();

     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // interrupt() only sets a flag; neither thread is stopped. Their isInterrupted checks
        // before runOnUiThread are what keep them from touching a destroyed screen.
        if(Thread_Internet !=null)
        Thread_Internet.interrupt();
        if(Thread_Search!=null)
            Thread_Search.interrupt();
    }

    /**
     * Writes the rows as one JSON array of string arrays under the key filename. Saving the same
     * title again replaces the earlier entry. apply() writes in the background, so true only means
     * no exception was thrown while queuing the edit.
     */
    public boolean Save(ArrayList<String []> mylist,String filename)
{
    boolean isSucessful = true;

    try
    {
        SharedPreferences.Editor myedit  = getActivity().getSharedPreferences("SearchOfflineSavedFiles", Context.MODE_PRIVATE).edit();
        myedit.putString(filename, (new Gson()).toJson(mylist));
        myedit.apply();
    }
    catch (Exception e)
    {
        isSucessful = false;
    }
return isSucessful;
}

/**
 * Reads back what Save stored. A missing key yields null JSON, and Gson returns null for null
 * input, so the result is an empty list. On a cast failure, the method returns the rows converted
 * before the failure.
 */
public ArrayList<String []> Retrieve (String filename)
{
    SharedPreferences myprefs = getActivity().getSharedPreferences("SearchOfflineSavedFiles", Context.MODE_PRIVATE);
    String jsonString = myprefs.getString(filename, null);
    // With only the raw ArrayList class, Gson gives each stored row back as an ArrayList of
    // strings. The loop below rebuilds the String[] rows that SearchAdapter is given elsewhere.
    ArrayList<ArrayList> NestedList = (new Gson()).fromJson(jsonString, ArrayList.class);
    ArrayList<String[]> finalList = new  ArrayList<String[]>();


    if(NestedList!=null)
    try
    {
        for (ArrayList outer : NestedList) {
            String[] inner = new String[outer.size()];
            for (int i = 0; i < outer.size(); i++)
                inner[i] = (String) outer.get(i);
            finalList.add( inner);
        }
    }
    catch (Exception e) {}

    return finalList;
}
    /**
     * Turns the day-to-text map into display rows, in Days order. Each day's text holds lectures
     * separated by "#", and each lecture holds four fields separated by "0S0". For example,
     * "A0S0B0S0C0S0D#E0S0F0S0G0S0H" under MONDAY gives ["MONDAY\n\tLecture : 1", A, B, C, D] and
     * ["MONDAY\n\tLecture : 2", E, F, G, H].
     */
    private ArrayList <String []> ExtractData(HashMap<String, String> Data )
    {
        ArrayList <String []>Lectures =  new ArrayList <>();
        for (String Day: Days )
        {
            String allDayLectures =  Data.get(Day);
            // A day that is null or empty still gets one placeholder row, so each such day appears
            // in the list.
            if(allDayLectures!=null&&!allDayLectures.equals(""))
            {
                String []Lecture = allDayLectures.split("#");
                int i = 1;
                for(String L:Lecture)
                {
                    try
                    {
                        // A lecture with fewer than four "0S0" parts throws when its fields are
                        // copied, and that lecture is logged and skipped. Because i++ has already
                        // run, the numbers of the lectures after it skip by one.
                        String[] Splited = L.split("0S0");
                        String [] SplitedData =new String[5];
                        SplitedData[0]=Day+"\n\tLecture : "+i++;
                        SplitedData[1]= Splited[0];
                        SplitedData[2]= Splited[1];
                        SplitedData[3]= Splited[2];
                        SplitedData[4]= Splited[3];
                        Lectures.add(SplitedData);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                        Log.d("IndexOutOfBounds",e.getMessage());
                    }                }
            }
            else
            Lectures.add(new String[]{Day,"No Lectures On "+Day,"NAN","NAN","NAN"});
        }

        return Lectures;
    }

    /**
     * Each time a type is picked, this sets the hint and swaps the autocomplete suggestions to the
     * matching static array. The box is enabled and made fully opaque first.
     */
    private void setTosearchClickListener(final Spinner toSerach)
    {
        toSerach.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchfor.setEnabled(true);
                searchfor.setAlpha(1);
                if (toSerach.getSelectedItem().toString().equals("Search Bus By Route"))
                {

                    searchfor.setHint("Enter Bus Route");
                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity()  ,R.layout.support_simple_spinner_dropdown_item , ROUTENAME );
                        searchfor.setAdapter(adapter);

                    }
                    catch (Exception e) {e.printStackTrace();}
                }
                if (toSerach.getSelectedItem().toString().equals("Search Bus By Number"))
                {

                   searchfor.setHint("Enter Bus Number");
                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity()  ,R.layout.support_simple_spinner_dropdown_item , ROUTEBUSNAME );
                        searchfor.setAdapter(adapter);
                    }
                    catch (Exception e) {e.printStackTrace();}                }
                if (toSerach.getSelectedItem().toString().equals("Search TimeTable By Classes"))
                {

                    searchfor.setHint("Enter Class Name");
                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity()  ,R.layout.support_simple_spinner_dropdown_item , CLASS );
                        searchfor.setAdapter(adapter);
                    }
                    catch (Exception e) {e.printStackTrace();}                }
                if (toSerach.getSelectedItem().toString().equals("Search TimeTable By Teacher Name"))
                {
                    searchfor.setHint("Enter Teacher Name");
                    try {


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity()  ,R.layout.support_simple_spinner_dropdown_item , TeachersName );
                        searchfor.setAdapter(adapter);
                    }
                    catch (Exception e) {e.printStackTrace();}                }
                if (toSerach.getSelectedItem().toString().equals("Search TimeTable By Room"))
                {

                    searchfor.setHint("Enter Room Name");
                    try {

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity()  ,R.layout.support_simple_spinner_dropdown_item , Rooms );
                        searchfor.setAdapter(adapter);


                    }
                    catch (Exception e) {e.printStackTrace();}                }}

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        }
    /**
     * Must be called on the UI thread. It touches views and shows a loading dialog, then hands the
     * query to Thread_Search. The query helpers wait in a loop for a Firebase callback, so they
     * have to run off the main thread, where Firebase delivers its callbacks.
     */
    public void getSearchResults( String SearchIn,String Ref, final String Child, final String EqualTo, final ListView mylist)
    {
        // Any earlier result is discarded before the new query, so Save cannot store rows that
        // belong to a previous search text.
        SaveOffline.setVisibility(View.GONE);
        Offline=null;
        OfflineTitle=null;
       // The dialog stays up until a result, a not-found dialog or an error helper dismisses it.
       // It is passed to every exit path.
       final AlertDialog disableWhileProgress =  general.dialogLoading(getActivity(),"");
        RESULTS.setText("");

        Thread_Search = new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    // Offline: general.generateNoInternetError is handed the loading dialog.
                    // Online: the query runs only if a user is signed in, the activity is gone, or
                    // general.loginAgain returns true.
                    if (!general.hostAvailable())
                    {
                        if(getActivity()!=null)
                            general.generateNoInternetError(disableWhileProgress, getActivity());
                    }
                    else if(FirebaseAuth.getInstance().getCurrentUser()!=null|| getActivity() == null || general.loginAgain(disableWhileProgress,getActivity()))
                    {
                        // Only "Bus" takes the bus path. Every other SearchIn value ("Lectures",
                        // "Class", "Teacher") queries the timetable at Ref.
                        if(SearchIn.equals("Bus"))
                        {
                           final ArrayList<String[]> busesinfo = getBusesInfo(EqualTo,Child);
                           if(busesinfo!=null&&busesinfo.size()>=1)
                           {
                               // The rows are sorted by the time field before display. This
                               // happens on the worker thread, before the list is published to the
                               // UI thread.
                               bubbleSort(busesinfo ,busesinfo.size());
                               if(!Thread_Search.isInterrupted())
                               {
                               getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       if(disableWhileProgress!=null)
                                       disableWhileProgress.dismiss();

                                       // Rows from getBusesInfo have the layout {"", BUSNO, ROUTE,
                                       // TIME, WAY}. The three strings given here are the labels
                                       // for this layout.
                                       SearchAdapter arrayAdapter = new SearchAdapter(getActivity(),busesinfo,"ROUTE  : ","Time   : ","WAY    : ");
                                       SaveOffline.setVisibility(View.VISIBLE);
                                       Offline = busesinfo;
                                       OfflineTitle = EqualTo;
                                       RESULTS.setText("Total Match : "+busesinfo.size());
                                       mylist.setAdapter(arrayAdapter);
                                   }

                               });
                               }
                           }
                           else
                           {getActivity().runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   NotFoundError( disableWhileProgress,EqualTo); }
                           });
                           }

                        }
                        else
                        {

                        // The query keeps only children whose Child field equals EqualTo. An empty
                        // map means no match or a cancelled query, and both give the not-found
                        // dialog.
                        final HashMap<String, String> lecturesInfo= getLecturesInfo(Ref,Child,EqualTo);
                        if( lecturesInfo!=null&& lecturesInfo.size()>=1)
                        {
                            final ArrayList <String[]> lecturesSep = ExtractData(lecturesInfo);
                             // If the thread was interrupted, NotFoundError is reached here as
                             // well. It checks the flag again and then shows nothing.
                             if(lecturesSep.size()>=1 && !Thread_Search.isInterrupted())
                             {
                                 getActivity().runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         if(disableWhileProgress!=null)
                                         disableWhileProgress.dismiss();
                                         SaveOffline.setVisibility(View.VISIBLE);
                                         Offline = lecturesSep;
                                         OfflineTitle = EqualTo;
                                         // "%-10.10s" pads or cuts the label to exactly 10
                                         // characters. For example, "Class" becomes "Class     :
                                         // ", so the three labels line up in the list.
                                         SearchAdapter arrayAdapter = new SearchAdapter(getActivity(),lecturesSep,String.format("%-10.10s%s", SearchIn,": "),String.format("%-10.10s%s", "Venue" ,": "),String.format("%-10.10s%s","Time",": "));
                                         mylist.setAdapter(arrayAdapter);
                                     }

                                 });

                             }
                             else
                                 NotFoundError( disableWhileProgress,EqualTo);
                        }
                       else
                                NotFoundError( disableWhileProgress,EqualTo);
                        }
                     }
                }
                catch (Exception e) {e.printStackTrace();}
            }
        };Thread_Search.start();
    }

    /**
     * Shows the not-found dialog with the searched text and dismisses the loading dialog, always
     * on the UI thread. It can therefore be called from the worker thread.
     */
    private void  NotFoundError( final AlertDialog disableWhileProgress, final String EqualTo)
    {
        if(!Thread_Search.isInterrupted())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(disableWhileProgress!=null)
                        disableWhileProgress.dismiss();
                    // Context.getDrawable(int) exists only from Lollipop on. Older devices get the
                    // dialog without an image.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        general.emptyListDiaog(getActivity(),"No Match Found \n "+EqualTo ,"Ok" , getActivity().getDrawable(R.drawable.notfound));
                    else
                        general.emptyListDiaog(getActivity(),"No Match Found \n "+EqualTo ,"Ok" , null);
                }
            });

    }

    /**
     * Runs a single ordered equality query. The listener is removed in its first callback, so
     * later database changes are ignored. If several children match, each one overwrites the same
     * six day keys, so the map ends up with the last child's days.
     */
    private HashMap<String, String> getLecturesInfo(String Ref, String Child, String EqualTo)
    {
        final int []  ReplyStats = {0};
        final HashMap<String,String> LecturesData = new HashMap<>();
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference(Ref);
      reference.orderByChild(Child).equalTo(EqualTo).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                 for (DataSnapshot ds: dataSnapshot.getChildren())
                 {
                         LecturesData.put("MONDAY", String.valueOf(ds.child("MONDAY").getValue()));
                         LecturesData.put("TUESDAY", String.valueOf(ds.child("TUESDAY").getValue()));
                         LecturesData.put("WEDNESDAY", String.valueOf(ds.child("WEDNESDAY").getValue()));
                         LecturesData.put("THURSDAY", String.valueOf(ds.child("THURSDAY").getValue()));
                         LecturesData.put("FRIDAY", String.valueOf(ds.child("FRIDAY").getValue()));
                         LecturesData.put("SATURDAY", String.valueOf(ds.child("SATURDAY").getValue()));
                 }

                 // The flag is set only after the map is filled. The waiting worker thread
                 // therefore returns a complete map.
                 ReplyStats[0] =1;
                 reference.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled query also releases the wait, and it returns an empty map, which the
                // caller treats as not found.
                ReplyStats[0] = 1;
                reference.removeEventListener(this);

            }
        });

        // Block until the listener has replied
        while( ReplyStats[0]==0)
            System.out.println("Waiting For Result");
        return LecturesData;
    }

    /**
     * Built entirely in code as an AlertDialog with a custom vertical layout. It offers the saved
     * files when the start-up connectivity check fails.
     */
    public void asktoShowOfflineSavedFiles()
    {
        final AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getActivity());
        Button showSavedFiles = new Button(getActivity());
        Button dissmiss = new Button(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 14, 0, 0);
        showSavedFiles.setLayoutParams(lp);
        showSavedFiles.setTypeface(Typeface.SERIF);
        showSavedFiles.setText("Show Offline Saved Files");
        dissmiss.setText("Cancel");
        dissmiss.setTypeface(Typeface.SERIF);
        message.setPadding(0,10,0,0);
        message.setText("My Kfueit Is Facing Connectivity Issues");
        message.setGravity(Gravity.CENTER);
        message.setTypeface(Typeface.MONOSPACE);
        message.setTextSize(14);
        layout.addView(message);
        layout.addView(showSavedFiles);
        layout.addView(dissmiss);
        layout.setPadding(30,20,30,20);
        alertadd.setView(layout);
        final AlertDialog alertDialog =   alertadd.create();
        alertDialog.show();
        // The listeners are attached after show(). The dialog reference they close over is already
        // final, so either button can dismiss it.
        showSavedFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listviewshowOffline();
                alertDialog.dismiss();
            }
        });
        dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Lists every key in the saved-results preferences file as a clickable title. Clicking a title
     * loads its rows into the main list and closes the dialog.
     */
    public void listviewshowOffline()
    {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
        ArrayList<String> myfiles = getAllsavedfiles();
        Button dissmisslist = new Button(getActivity());
        final ListView offlineTitles = new ListView(getActivity());
        // With no saved keys, one placeholder entry is shown. Its text must match the check in the
        // click listener, so that clicking it loads nothing.
        if(myfiles.size()>=1)
        offlineTitles.setAdapter(new ArrayAdapter<String>( getActivity()
                ,R.layout.name_classes ,R.id.listTitle , myfiles));
        else
            offlineTitles.setAdapter(new ArrayAdapter<String>( getActivity()
                    ,R.layout.name_classes ,R.id.listTitle , new String[]{"No Offline Saved File Found"}));

        TextView offlinefiles =  new TextView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        dissmisslist.setText("Close");
        lp.setMargins(0, 14, 0, 0);
        offlinefiles.setText("Offline Saved Files ");
        offlinefiles.setGravity(Gravity.START);
        offlinefiles.setTextColor(Color.parseColor("#a60000"));
        offlinefiles.setTypeface(Typeface.MONOSPACE);
        offlinefiles.setTextSize(14);
        dissmisslist.setLayoutParams(lp);
        offlineTitles.setLayoutParams(lp);
        layout.addView(offlinefiles);
        layout.addView(offlineTitles);
        layout.addView(dissmisslist);
        layout.setPadding(30,20,30,20);
        alertadd.setView(layout);
        final AlertDialog alertDialog =   alertadd.create();
        alertDialog.show();
        dissmisslist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        offlineTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String clickedobj = offlineTitles.getAdapter().getItem(position).toString();


                if(! clickedobj.equals("No Offline Saved File Found"))
                {
                    // Only the title is stored, not which kind of search produced it. The column
                    // labels below are therefore inferred by looking the title up in the current
                    // general-info lists.
                    ArrayList<String[]> SavedData = Retrieve(clickedobj);
                    try
                    {

                        SearchAdapter  arrayAdapter ;
                        // The title is looked up as a whole entry of each stored comma-joined list.
                        // The first matching category wins, so the order of these checks decides
                        // the labels for a title found in more than one list.
                        if(Arrays.asList(new Database(getActivity()).getgeneralInfo("Classes").split(",")).contains(clickedobj))
                            arrayAdapter = new SearchAdapter(getActivity(),SavedData,String.format("%-10.10s%s", "Teacher","  : "),String.format("%-10.10s%s", "Venue" ,"  : "),String.format("%-10.10s%s","Time","  : "));
                        else if(Arrays.asList(new Database(getActivity()).getgeneralInfo("Teachers").split(",")).contains(clickedobj))
                            arrayAdapter = new SearchAdapter(getActivity(),SavedData,String.format("%-10.10s%s", "Class","  : "),String.format("%-10.10s%s", "Venue" ,"  : "),String.format("%-10.10s%s","Time","  : "));
                        else if(Arrays.asList(new Database(getActivity()).getgeneralInfo("Rooms").split(",")).contains(clickedobj))
                            arrayAdapter = new SearchAdapter(getActivity(),SavedData,String.format("%-10.10s%s", "Teacher","  : "),String.format("%-10.10s%s", "Venue" ,"  : "),String.format("%-10.10s%s","Time","  : "));
                        else if(Arrays.asList(new Database(getActivity()).getgeneralInfo("Routes").split(",")).contains(clickedobj))
                            arrayAdapter = new SearchAdapter(getActivity(),SavedData,String.format("%-10.10s%s", "Route","  : "),String.format("%-10.10s%s", "Time","  : "),String.format("%-10.10s%s","Way","  : "));
                        else if(Arrays.asList(new Database(getActivity()).getBusesname().split(",")).contains(clickedobj))
                            arrayAdapter = new SearchAdapter(getActivity(),SavedData,String.format("%-10.10s%s", "Route","  : "),String.format("%-10.10s%s", "Time","  : "),String.format("%-10.10s%s","Way","  : "));
                        else
                            arrayAdapter = new SearchAdapter(getActivity(),SavedData,"","","");

                        // Whichever branch runs, the results list is replaced and the dialog is
                        // dismissed by the finally block. Any failure while choosing labels falls
                        // back to empty labels.
                        results.setAdapter(arrayAdapter);
                    }
                    catch (Exception e) {SearchAdapter  arrayAdapter = new SearchAdapter(getActivity(),SavedData,"","",""); results.setAdapter(arrayAdapter);}
                    finally {alertDialog.dismiss();}
                }
            }
        });
    }

    /**
     * The keys are exactly the titles passed to Save, in whatever order the returned map gives
     * them.
     */
    private ArrayList<String> getAllsavedfiles()
    {
        ArrayList <String>  allfiles =  new ArrayList<>();
        SharedPreferences myprefs = getActivity().getSharedPreferences("SearchOfflineSavedFiles", Context.MODE_PRIVATE);
        Map<String, ?>  prefAll = myprefs.getAll();
        for(String keyfile :prefAll.keySet())
                allfiles.add(keyfile);
           return allfiles;
    }

/**
 * Queries "buses" for children whose Child field equals Route. Child is "ROUTE" or "BUSNO" from
 * the button handler. Each match becomes {"", BUSNO, ROUTE, TIME, WAY}, with missing fields read
 * as the text "null".
 */
public ArrayList <String[]> getBusesInfo(String Route, String Child)
{

    final int []  ReplyStats = {0};
    final ArrayList<String []> BusesData = new ArrayList<>();
  final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("buses");
    // The same single-callback pattern as getLecturesInfo: the listener removes itself in
    // onDataChange or onCancelled.
    reference.orderByChild(Child).equalTo(Route).addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
             for (DataSnapshot ds: dataSnapshot.getChildren())
             {
                 String BUSNO = String.valueOf(ds.child("BUSNO").getValue());
                 String ROUTE = String.valueOf(ds.child("ROUTE").getValue());
                 String TIME = String.valueOf(ds.child("TIME").getValue());
                 String WAY = String.valueOf(ds.child("WAY").getValue());

                 BusesData.add(new String[]{"",BUSNO,ROUTE,TIME,WAY});
             }
            // This is set after the loop, so the caller never sees a partly filled list.
            ReplyStats[0] =1;
            reference.removeEventListener(this);



        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            ReplyStats[0] = 1;
            reference.removeEventListener(this);
        }
    });

    // Block until the listener has replied
    while( ReplyStats[0]==0)
        System.out.println("Waiting For Result");
        return  BusesData;
}
    /**
     * Sorts the rows in place by element 3, the time field, in ascending numeric order. n is the
     * number of leading rows to sort. Each pass bubbles the largest remaining time to the end.
     */
    void bubbleSort(ArrayList<String[]>  arr, int n)
    {
        for (int i = 0; i < n - 1; i++)
            for (int j = 0; j < n - i - 1; j++)
            {
                try
                {
                    // Spaces are removed before parsing, so "10 30" compares as 1030 against, for
                    // example, 830, and the two rows swap. If either value fails to parse, that
                    // pair is left as it is.
                    if (Integer.parseInt(arr.get(j)[3].replaceAll(" ","")) >Integer.parseInt(arr.get(j + 1)[3].replaceAll(" ","")))
                    {
                        String[] temp = arr.get(j);
                        arr.set(j,arr.get(j + 1));
                        arr.set(j+1,temp);

                    }
                }
                catch (Exception e) {}
            }

    }



}
