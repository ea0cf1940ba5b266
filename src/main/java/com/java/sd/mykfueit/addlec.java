/*
 * Holds one lecture entry in public fields. T_C joins teacher and class with an underscore, so
 * teacher "T1" and class "C2" give "T1_C2".
 */
package com.java.sd.mykfueit;

public class addlec {
    public String TeacherName,ClassName,Subject,Time,Date,Venue,Key,T_C;
    public addlec(String teachername,String classname,String atKey,String attime,String atDATE,String subject,String venue)
    {
        Venue=venue;
        TeacherName=teachername;
        ClassName=classname;
        Key=atKey;
        Time=attime;
        Date=atDATE;
        Subject=subject;
        T_C=teachername+"_"+ClassName;
    }
}
