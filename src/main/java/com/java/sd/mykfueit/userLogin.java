/*
 * Plain holder for one user's account details in public fields, filled by two constructors; the
 * shorter one leaves AccountCreationDate null.
 */
package com.java.sd.mykfueit;

public class userLogin {

    // all necessary data of users -- >

    public String Name,Password,Point,Section,Dpt,Semester,AccountCreationDate;

    /**
     * Dpt comes before Section here, unlike the field declaration, so callers must pass them in
     * this order.
     */
    public userLogin(String Name,String Password,String Point,String Dpt,String Section,String Semester,String AccountCreationDate){
        this.Name =Name;
        this.Password=Password;
        this.Point=Point;
        this.Section=Section;
        this.Dpt=Dpt;
        this.Semester=Semester;
        this.AccountCreationDate=AccountCreationDate;
    }

    // Same as above, without an account creation date
    public userLogin(String Name,String Password,String Point,String Dpt,String Section,String Semester){
        this.Name =Name;
        this.Password=Password;
        this.Point=Point;
        this.Section=Section;
        this.Dpt=Dpt;
        this.Semester=Semester;
    }
}
