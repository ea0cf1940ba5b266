/*
 * Reacts to the device boot broadcast by starting MyService, and builds today's schedule for the
 * remembered user. The schedule is built in steps: the stored "email#password" value is checked
 * against the local Database, today's lectures are split into rows, and the first start and last
 * end times become HHMM integers. These times are then matched against the user's sorted bus list
 * to append one pickup row and one drop row. Any failure along the way falls back to null or to
 * the bare lecture rows.
 */
package com.java.sd.mykfueit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot action starts the service; any other action delivered here does nothing.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            context.startService(new Intent(context, MyService.class));
        }
    }


    public String[][] triggerAlarm(Context context)
    {
        // Without a remembered value there is no user to look up, so the result is null.
        if(new Database(context).getrememberValue()==null)
        {
            return null;        }
        String loginDetails= new Database(context).getrememberValue();
        String lectures[][] ;
        try {
            // The value must hold email and password separated by "#"; with no "#", index 1 throws
            // and the catch returns null.
            String[] splittedValue = loginDetails.split("#");
            lectures = getTimes(splittedValue[0], splittedValue[1], context);
        }catch (Exception e)
        {System.out.println("EXCEPTION"+e);
            e.printStackTrace();return null; }

        System.out.println("BootCompletedIntentReceiver" );
        return lectures;
    }


    // Today's lectures followed by the suitable pick and drop bus times
    String[][] getTimes(String Email, String Password, Context context)
    {

        // Index 0 holds the login status and index 1 the user's bus number; any status other than
        // "True" ends with null.
        String LoginInfo[]= new Database(context).checkLoginDetails(Email,Password);
        if(!LoginInfo[0].equals("True"))
            return null;
        String UserBusNo= LoginInfo[1];

        String Day=new general().getDay();
        String ValueToReturn=new Database(context).GETMYLECTURES(Day,Email);
        String[][] Lectures=null;
        if(ValueToReturn!=null&&(!ValueToReturn.equals("")))
        {
            String[] SpliteedLec=ValueToReturn.split("#");
            int Length= SpliteedLec.length;
            System.out.println("LECTURESLENGTH"+Length+" "+ValueToReturn);
            // Each row allocated here is replaced by its split result, so a row's width is the
            // number of "0S0"-separated fields rather than 5.
            Lectures=new String[SpliteedLec.length][5];
            for(int i=0;i<SpliteedLec.length;i++)
            {
                Lectures[i]=(SpliteedLec[i].split("0S0"));
            }
        }

        if(Lectures==null)
            return null;

        try {

            // Column 3 of a lecture row must be a "HH:MM - HH:MM" range; dropping the colon gives
            // an HHMM integer, so "08:30 - 10:00" in the first row yields a first start of 830.
            String[] TimeSplitted2 = Lectures[0][3].split(" - ");
            String[] First = (TimeSplitted2[0]).split(":");
            int Firststart =  Integer.parseInt(First[0] + First[1]);
            // The end of the last row's range gives the last end, which assumes rows come in time
            // order.
            TimeSplitted2 = Lectures[Lectures.length - 1][3].split(" - ");
            First = (TimeSplitted2[1]).split(":");
            int LastEnd = Integer.parseInt(First[0] + First[1]);

            String[][] MyBuses = new Database(context).GETMYBUSES(UserBusNo);

            String[][] TwoTimes = getSuitableTwoTimes(MyBuses, (Firststart), (LastEnd));

            if (TwoTimes == null)
                return Lectures;
            // Lecture rows are copied by reference and followed by the pickup row, then the drop
            // row.
            String[][] ReturningValue = new String[Lectures.length + 2][5];

            for (int i = 0; i < Lectures.length; i++) {
                ReturningValue[i] = Lectures[i];
            }

            ReturningValue[ReturningValue.length - 2] = TwoTimes[0];
            ReturningValue[ReturningValue.length - 1] = TwoTimes[1];

        return ReturningValue;
        }catch (Exception e)
        {
            // A malformed time or a failed bus lookup still returns the lectures, just without bus
            // rows.
            e.printStackTrace();
            return Lectures; }
    }


    /**
     * Sorts MyBuses in place before checking its length, so a null list throws inside the try and
     * gives null.
     */
    public String[][] getSuitableTwoTimes(String MyBuses[][], int FirstLecstart,int LastLectureEnd)
    {
        try {
            bubbleSort(MyBuses, MyBuses.length);

            String[][] ReturnTime = new String[2][5];

            if (MyBuses.length < 1)
            {            return null; }

            int indextobereturnedfirst = -1;

            int indextobereturnedSecond = -1;

            for (int i = 0; i < MyBuses.length; i++)
            {
                String[] Splitted = MyBuses[i][2].split(" ");

                // Column 2 holds two space-separated numbers joined as digits, so "7 45" becomes
                // 745 to compare with the HHMM lecture values.
                int BTimetobeCheckShorter = Integer.parseInt(Splitted[0].replaceAll("\\s+","") + Splitted[1].replaceAll("\\s+",""));
                if ((BTimetobeCheckShorter < FirstLecstart) &&MyBuses[i][3].equals("PICK POINT"))
                {
                    // Because rows are ascending, each later match overwrites the earlier one,
                    // leaving the latest pickup before the first lecture.
                    indextobereturnedfirst =  i;
                }
                if (BTimetobeCheckShorter > LastLectureEnd )
                {
                    // Only the first match is kept, which in ascending order is the earliest drop
                    // after the last lecture.
                    if (indextobereturnedSecond == -1)
                    {
                        if(MyBuses[i][3].equals("DROP POINT")) {
                            indextobereturnedSecond = i;
                        }
                    }
                }

            }

            if (indextobereturnedfirst != -1) {
                // Columns 2 and 3 are swapped so the bus time sits in column 3, where lecture rows
                // keep their time; a side with no match stays an all-null row but is still
                // returned.
                ReturnTime[0][0] = MyBuses[indextobereturnedfirst][0];
                ReturnTime[0][1] = MyBuses[indextobereturnedfirst][1];
                ReturnTime[0][2] = MyBuses[indextobereturnedfirst][3];
                ReturnTime[0][3] = MyBuses[indextobereturnedfirst][2];
                ReturnTime[0][4] = null;
            }


            if (indextobereturnedSecond != -1) {
                ReturnTime[1][0] = MyBuses[indextobereturnedSecond][0];
                ReturnTime[1][1] = MyBuses[indextobereturnedSecond][1];
                ReturnTime[1][2] = MyBuses[indextobereturnedSecond][3];
                ReturnTime[1][3] = MyBuses[indextobereturnedSecond][2];
                ReturnTime[1][4] = null;
            }


            return ReturnTime;
        }
        catch (Exception e)
        {System.out.println(e);
        return null;}

    }
    /**
     * Ascending bubble sort of whole rows by the first number in column 2, then by the second;
     * Length must not exceed the array size, and zero or one row leaves it unchanged.
     */
    void bubbleSort(String MyArray[][],int Length)
    {
        for(int i = 0; i<Length-1; i++)
        {
            for(int j = 0; j<Length-i-1; j++)
            {
                int Previous1 = Integer.parseInt(MyArray[j][2].split(" ")[0].replaceAll("\\s+",""));
                int Previous2 = Integer.parseInt(MyArray[j][2].split(" ")[1].replaceAll("\\s+",""));

                int New1 = Integer.parseInt(MyArray [j+1][2].split(" ")[0]);
                int New2 = Integer.parseInt(MyArray [j+1][2].split(" ")[1]);

                if (Previous1>New1||(Previous1==New1)&&(Previous2>New2))
                {
                    String[] temp =MyArray[j];
                    MyArray[j] = MyArray[j+1];
                    MyArray[j+1] = temp;
                }
            }
        }
    }
}
