/*
 * Shows upcoming bus departures for the user's point one at a time, split into pick trips (to the
 * university) and drop trips (from the university). SetMyBuses reads rows from Database.GETMYBUSES
 * for Main.getPoint() and keeps only those whose "HH mm" time is not before now. It files each
 * kept row into PICK, DROP or both by its type, sorts both tables by time and enables Next when
 * the active list has more than one entry. The radio buttons reload and show the first row of
 * their list, and Next and Previous move the shared cursor next within the checked list, dimming
 * and disabling themselves at the ends.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class bus extends Fragment {
    TextView Data,BusNo,Total;
    ImageButton Next,Previous;
    /**
     * next is the index of the shown row within whichever list is active. It is shared by both
     * lists and reset to 0 when the Pick or Drop button reloads.
     */
    int next=0;
    /**
     * Each filled row holds the bus number in column 0, the place in column 1 and the time as "HH
     * mm" in column 2. A 21st qualifying row throws in SetMyBuses, and the callers catch that and
     * show the fetch-failure text.
     */
    String[][] DROP =new String[20][20];
    String[][] PICK=new String[20][20];
    RadioButton Pick,Drop;
    /**
     * These count the filled rows in PICK and DROP. SetMyBuses resets both to 0 before refilling.
     */
    int PickIndex=0;
    int DropIndex=0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_bus,container, false);

        Data=(TextView)v.findViewById(R.id.textView11) ;
        BusNo=(TextView)v.findViewById(R.id.textView8);
        Total=(TextView)v.findViewById(R.id.textView24);
        Next=(ImageButton)v.findViewById(R.id.imageView6);
        Previous=(ImageButton)v.findViewById(R.id.imageView8);
        Pick=(RadioButton)v.findViewById(R.id.radioButton);
        Drop=(RadioButton)v.findViewById(R.id.radioButton2);
        // Drop starts checked, so the first display and the Next enabling in SetMyBuses both
        // follow the drop list.
        Drop.setChecked(true);
        Pick.setChecked(false);
        Drop.setClickable(true);
        Pick.setClickable(true);

        // SetMyBuses must run before the counts are read. If it fails, the error text is shown and
        // the view is returned before any listener is attached.
        try {
            SetMyBuses();
        }catch (Exception ex){
            Data.setText("SOMETHING WENT WRONG FAILED TO FETCH DATA");return v;}

        if(DropIndex>0){
            Total.setText("Total Buses : "+DropIndex);
            BusNo.setText(DROP[0][0]);
            Data.setText("\n\tBUSNO  : "+DROP[0][0]+"\n\tFROM    :  UNIVERSITY" +
                    "\n\tTO          : "+DROP[0][1]+"\n\tTIME      : "+Convert24_12(DROP[0][2]));
        }
        else {
            BusNo.setText("No Next Bus (Drop)..... :(");
            Total.setText("");
            Data.setText("");
        }


        Pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pick is unchecked explicitly so that only one list is active. The tables are
                // then rebuilt against the current time, so departures that have since passed drop
                // out.
                Drop.setChecked(false);
                try {
                    SetMyBuses();
                }catch (Exception ex){
                    Data.setText("SOMETHING WENT WRONG FAILED TO FETCH DATA");return;}

                if(PickIndex>0){
                    Total.setText("Total Buses : "+PickIndex);
                    next=0;
                    BusNo.setText(PICK[0][0]);
                    Data.setText("\n\tBUSNO   : "+PICK[0][0]+"\n\tFROM     : "+PICK[0][1] +
                            "\n\tTO           : UNIVERSITY"+"\n\tTIME       : "+Convert24_12(PICK[0][2]));
                }
                else {
                   BusNo.setText("No Next Bus..!!!:(");
                    Total.setText("");
                    Data.setText("");
                }
            }
        });

        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Pick.isChecked()){
                    // With 3 pick rows, Next moves next from 0 to 1 to 2; the following press
                    // finds 2 < 2 false and dims and disables Next. Moving forward also re-enables
                    // Previous.
                    if(next<PickIndex-1) {
                        next++;
                        BusNo.setText(PICK[next][0]);
                        Data.setText("\n\tBUSNO   : "+PICK[next][0]+"\n\tFROM     : "+PICK[next][1] +
                                "\n\tTO           : UNIVERSITY"+"\n\tTIME       : "+Convert24_12(PICK[next][2]));
                        Previous.setClickable(true);
                        Previous.setAlpha((float)0.6);
                    }
                    else {
                        Next.setAlpha((float)0.29);
                        Next.setClickable(false);
                    }
                }
                else {
                    // The drop branch uses the same bound, DropIndex-1.
                    if(next<DropIndex-1) {
                        next++;
                        BusNo.setText("Loading........");
                        Data.setText("Loading....");
                        BusNo.setText(DROP[next][0]);
                        Data.setText("\n\tBUSNO  : "+DROP[next][0]+"\n\tFROM    :  UNIVERSITY" +
                                "\n\tTO          : "+DROP[next][1]+"\n\tTIME      : "+Convert24_12(DROP[next][2]));
                        Previous.setClickable(true);
                        Previous.setAlpha((float)0.6);
                    }
                    else {
                        Next.setAlpha((float)0.29);
                        Next.setClickable(false);
                    }
                }

            }
        });
        Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Pick.isChecked()){
                    // Previous stops at index 0. Stepping back re-enables Next, and a press at 0
                    // dims and disables Previous.
                    if(next>=1) {
                        next--;
                        BusNo.setText("Loading........");
                        Data.setText("Loading....");
                        BusNo.setText(PICK[next][0]);
                        Data.setText("\n\tBUSNO   : "+PICK[next][0]+"\n\tFROM     : "+PICK[next][1] +
                                "\n\tTO           : UNIVERSITY"+"\n\tTIME       : "+Convert24_12(PICK[next][2]));
                        Next.setAlpha((float)0.6);
                        Next.setClickable(true);
                    }
                    else {
                        Previous.setAlpha((float)0.29);
                        Previous.setClickable(false);
                    }
                }
                else {
                    if(next>=1) {
                        next--;
                        BusNo.setText("Loading........");
                        Data.setText("Loading....");
                        BusNo.setText(DROP[next][0]);
                        Data.setText("\n\tBUSNO  : "+DROP[next][0]+"\n\tFROM    :  UNIVERSITY" +
                                "\n\tTO          : "+DROP[next][1]+"\n\tTIME      : "+Convert24_12(DROP[next][2]));
                        Next.setAlpha((float)0.6);
                        Next.setClickable(true);
                    }
                    else {
                        Previous.setAlpha((float)0.29);
                        Previous.setClickable(false);
                    }
                }

            }
        });
        Drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pick.setChecked(false);
                try {
                    SetMyBuses();
                }catch (Exception ex){
                    Data.setText("SOMETHING WENT WRONG FAILED TO FETCH DATA");return;}
                if(DropIndex>0){
                    Total.setText("Total Buses : "+DropIndex);
                    BusNo.setText(DROP[0][0]);
                    next=0;
                    Data.setText("\n\tBUSNO  : "+DROP[0][0]+"\n\tFROM    :  UNIVERSITY" +
                            "\n\tTO          : "+DROP[0][1]+"\n\tTIME      : "+Convert24_12(DROP[0][2]));
                }
                else {
                    BusNo.setText("No Next Bus..!!!:(");
                    Total.setText("");
                    Data.setText("");
                }
            }
        });
        return v;
    }
    public void SetMyBuses(){
        // Both counts are reset on every call, so a reload overwrites rows from the start of the
        // tables. Rows beyond the new count keep their old values but are never shown.
        PickIndex=0;
        DropIndex=0;
        Database db=new Database(getActivity());
        general g=new general();
        int hour=g.getHour();
        int min=g.getMinutes();
        boolean set=false;
        // Each result row carries the bus number [0], the place [1], the time "HH mm" [2] and the
        // type [3]. Rows whose bus number is null are skipped.
        String res[][]=db.GETMYBUSES(Main.getPoint());
        for (int i=0;i<res.length;i++){
            if (res[i][0]!=null) {
                String [] x=res[i][2].split(" ");
                int hour1=Integer.parseInt(x[0]);
                int min1=Integer.parseInt(x[1]);
                // A row is kept when its hour is later, or the hour is the same and its minutes
                // are not earlier. At 07:30, "07 30" and "08 05" are kept, but "07 29" is not.
                if(hour1>hour || hour1==hour && min1>=min) {
                    // The type is matched case-insensitively, and "PICK & DROP" rows go into both
                    // tables.
                    if (res[i][3].toUpperCase().equals("PICK POINT") || res[i][3].toUpperCase().equals("PICK & DROP")) {
                        PICK[PickIndex][0] = res[i][0];
                        PICK[PickIndex][1] = res[i][1];
                        PICK[PickIndex][2] = res[i][2];
                        PickIndex++;
                        set=true;
                    }
                    if (res[i][3].toUpperCase().equals("DROP POINT") || res[i][3].toUpperCase().equals("PICK & DROP")) {
                        DROP[DropIndex][0] = res[i][0];
                        DROP[DropIndex][1] = res[i][1];
                        DROP[DropIndex][2] = res[i][2];
                        DropIndex++;
                        set=true;
                    }
                }

            }
        }
        if(set==false) {
            Data.setText("No Next Bus Found :(");
            BusNo.setText("");
        }
        // Only the filled prefix of each table is sorted, so empty rows are never compared.
        bubbleSort(PICK,PickIndex);
        bubbleSort(DROP,DropIndex);
        // Next is only enabled here, for the currently checked list and only when it has more than
        // one entry. It is never disabled here.
        if(Drop.isChecked()) {
            if (DropIndex > 1) {
                Next.setAlpha((float)0.90);
                Next.setClickable(true);
            } }
        else{
        if (PickIndex > 1) {
            Next.setAlpha((float)0.90);
            Next.setClickable(true);
        }}

    }
    public static String Convert24_12(String sDate1) {
        try {
            // Converts a 24-hour "HH mm" string into 12-hour "hh:mm a" form; in an English locale
            // "14 05" becomes "02:05 PM". The am/pm text follows the default locale, and a parse
            // failure logs the stack trace and returns "".
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH mm");
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
            return String.valueOf(parseFormat.format(displayFormat.parse(sDate1)));
        }catch (Exception e){e.printStackTrace();}
        return "";
    }

    // sorts the first n rows by their "HH mm" time in column 2
    void bubbleSort(String[][] arr, int n) {
        // Whole row references are swapped, so the bus number and place move with their time.
        // After each pass the latest remaining time has settled at the end, and equal times are
        // not swapped. For example, "09 15" against "08 40" swaps because 9 > 8. A pair whose time
        // fails to parse is logged and left in place.
        for (int i = 0; i < n - 1; i++)
            for (int j = 0; j < n - i - 1; j++)
                try {
                    String time1[] = arr[j][2].split(" ");
                    int h1 = Integer.parseInt(time1[0]);
                    int min1 = Integer.parseInt(time1[1]);

                    String time2[] = arr[j + 1][2].split(" ");
                    int h2 = Integer.parseInt(time2[0]);
                    int min2 = Integer.parseInt(time2[1]);
                    if (h1 > h2 || h1 == h2 && min1 > min2) {
                        String[] temp = arr[j];
                        arr[j] = arr[j + 1];
                        arr[j + 1] = temp;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();}
    }
}
