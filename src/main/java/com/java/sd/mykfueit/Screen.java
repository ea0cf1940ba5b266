/*
 * Builds the home fragment that shows the next pick-up bus, the next drop bus and the next lecture
 * still to start today, plus when the data was last updated. onCreateView inflates the layout,
 * binds every TextView field, writes the last-update stamp from Database, and then calls
 * setMyQuickInfo. setMyQuickInfo fills the fields in place, so the binding in onCreateView must
 * come first. Bus rows come from GETMYBUSES for the current point. Lecture text comes from
 * GETMYLECTURES for today and the current user, and is parsed into at most six rows.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Screen extends Fragment {
    TextView Pickpoint_BusNo,DropPoint_BusNo;
    TextView PickPoint_Route,DropPoint_Route;
    TextView PickPoint_Time,DropPoint_Time;
    TextView TotalLectures,SubjectName,TeacherName,Venue,Time,LastUpdated;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        View v=inflater.inflate(R.layout.activity_screen,container,false);
       Pickpoint_BusNo=(TextView)v.findViewById(R.id.home_pickpoint_busno);
        PickPoint_Route=(TextView)v.findViewById(R.id.home_pickpoint_route);
        PickPoint_Time=(TextView)v.findViewById(R.id.home_pickpoint_time);

        DropPoint_BusNo=(TextView)v.findViewById(R.id.home_droppoint_busno);
        DropPoint_Route=(TextView)v.findViewById(R.id.home_droppoint_route);
        DropPoint_Time=(TextView)v.findViewById(R.id.home_droppoint_time);

        TotalLectures=(TextView)v.findViewById(R.id.cardview_date);
        SubjectName=(TextView)v.findViewById(R.id.cardview_subjectname);
        TeacherName=(TextView)v.findViewById(R.id.cardview_teachername);
        Venue=(TextView)v.findViewById(R.id.cardview_venue);
        Time=(TextView)v.findViewById(R.id.cardview_time);

        LastUpdated=(TextView)v.findViewById(R.id.lastupdated);
       // Concatenating with an empty string turns whatever getLastUpdate returns into text,
       // including a null result, which becomes the text "null".
       String last=""+ new Database(getActivity()).getLastUpdate(Main.getUsername());
        LastUpdated.setText(String.format("Last Updated : %s", last));
        // An exception that escapes setMyQuickInfo, such as an unparsable bus time, replaces only
        // these three labels. Labels already filled during the bus scan keep their values.
        try {
            setMyQuickInfo();
        }
        catch (Exception e)
        {
            SubjectName.setText("No Lectures To Show");
            Pickpoint_BusNo.setText("No Route To Show");
            DropPoint_BusNo.setText("No Route To Show");
        }
        return v;

    }

    private void setMyQuickInfo()
    {


        Database database=new Database(getActivity());
        general newgen=new general();
        int HourNow=newgen.getHour();
        int MinutesNow=newgen.getMinutes();
        // The flags record whether any matching bus was found. The sentinels 24 and 60 are larger
        // than any real hour or minute, so the first upcoming row always beats them.
        int FlagPickPoint=0;
        int FlagDropPoint=0;
        int nextpickhour=24;
        int nextdrophour=24;
        int nextDropMinute=60;
        int nextpickpoin_min=60;
        // Each row holds the bus number, the route, the time as hour and minute separated by a
        // space (for example "8 30"), and the point type. Rows whose bus number is null are
        // skipped.
        String[][] record=database.GETMYBUSES(Main.getPoint());
        for (int i = 0; i <record.length ; i++) {

            if (record[i][0]!=null) {
                String[] splittedTime = record[i][2].split(" ");
                int hour = Integer.parseInt(splittedTime[0]);
                int minute = Integer.parseInt(splittedTime[1]);

                // A bus counts as upcoming when it is at or after the current minute. At 8:30 a
                // bus at "8 30" qualifies but one at "8 29" does not.
                if (hour > HourNow || (hour == HourNow && minute >= MinutesNow)) {
                    // The comparison is strict, so when two rows tie, the first one in the array
                    // is kept. A "PICK & DROP" row competes for both the pick slot and the drop
                    // slot.
                    if (nextpickhour > hour || (nextpickhour == hour && nextpickpoin_min > minute)) {
                        if (record[i][3].toUpperCase().equals("PICK POINT") || record[i][3].toUpperCase().equals("PICK & DROP")) {
                            Pickpoint_BusNo.setText(record[i][0]);
                            PickPoint_Route.setText(record[i][1]);
                            PickPoint_Time.setText(record[i][2]);
                            nextpickhour = hour;
                            nextpickpoin_min=minute;
                            FlagPickPoint = 1;

                        }

                    }

                    if (nextdrophour > hour || (nextdrophour == hour && nextDropMinute > minute)) {
                        if (record[i][3].toUpperCase().equals("DROP POINT") || record[i][3].toUpperCase().equals("PICK & DROP")) {
                            DropPoint_BusNo.setText(record[i][0]);
                            DropPoint_Route.setText(record[i][1]);
                            DropPoint_Time.setText(record[i][2]);
                            nextDropMinute = minute;
                            nextdrophour = hour;
                            FlagDropPoint = 1;
                        }

                    }

                }

            }
        }
        // Only the bus-number label gets the message. The route and time labels keep whatever the
        // layout gave them.
        if (FlagPickPoint==0)
            Pickpoint_BusNo.setText("No Next Bus Found");
        if (FlagDropPoint==0)
            DropPoint_BusNo.setText("No Next Bus Found");

        // Entries are separated by "#". Within an entry, the fields are separated by "0S0" and are
        // subject, teacher, venue and a time such as "10:00 - 11:00".
        String lastMine=database.GETMYLECTURES(newgen.getDay(),Main.getUsername());
        if(lastMine==null || lastMine.equals("")){
            SubjectName.setText("\t\t\t\tNo Lecture To Show");
            return;
        }
        String[] details=lastMine.split("#");
        // Only the first six non-empty entries are kept. An entry with fewer than four fields
        // throws here, and the outer catch reports "No Next Lecture".
        String[][] record1 = new String[6][4];
        try{
            int g=0;

            for (int i=0;i<details.length;i++)
            {
                if (details[i] != null && !details[i].equals("")) {
                    if(g<6) {
                        String[] fields = details[i].split("0S0");

                        record1[g][0] = fields[0];
                        record1[g][1] = fields[1];
                        record1[g][2] = fields[2];
                        record1[g][3] = fields[3];

                        g++;
                    }
                }

            }



            int flag=0;
            // Unlike the bus check, a lecture must start strictly after now: at 10:00, a lecture
            // starting at 10:00 is already excluded. Among the ones that qualify, the earliest
            // start wins.
            int nexttime_hour=24, nexttime_min=60;
            for (int i=0;i<record1.length;i++) {

                if(record1[i][0]!=null) {
                    // A malformed time in one row skips only that row and leaves the others in the
                    // running.
                    try {

                        String[] time_1 = record1[i][3].split(" - ");
                        String[] time_2 = time_1[0].split(":");
                        int time_hour = Integer.parseInt(time_2[0]);
                        int time_min = Integer.parseInt(time_1[0].split(":")[1]);

                        // earliest lecture that has not started yet
                        if ((newgen.getHour() < time_hour || (newgen.getHour() == time_hour && newgen.getMinutes() < time_min)) && (nexttime_hour > time_hour || (nexttime_hour == time_hour && nexttime_min > time_min))) {
                            nexttime_hour=time_hour;
                            nexttime_min=time_min;
                            flag = 1;
                            // The total is the number of "#"-separated pieces, so it counts empty
                            // pieces and entries beyond the six rows kept. For example, "a#b"
                            // gives 2.
                            TotalLectures.setText("Total Lectures :"+details.length);

                            SubjectName.setText(record1[i][0]);
                            TeacherName.setText(record1[i][1]);
                            Time.setText(record1[i][3]);
                            Venue.setText(record1[i][2]);


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // flag stays 0 when every parsed lecture has already started, or when none could be
            // parsed.
            if (flag==0)
                SubjectName.setText("No Next Lecture");
        }
        catch (Exception s)
        {
            SubjectName.setText("No Next Lecture");
            s.printStackTrace();
        }

    }


}
