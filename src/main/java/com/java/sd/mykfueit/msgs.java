/*
 * Plain holder for one message record: text, identifier, read flag kept as a string, sender and
 * time, all public and set without checks.
 */
package com.java.sd.mykfueit;

public class msgs {
    public String Message;
    public String ID;
    public String isRead;
    public String From;
    public String Time;

    public msgs(String message, String ID, String isread,String From, String time) {
        Message = message;
        this.ID = ID;
        this.isRead = isread;
        this.From= From;
        this.Time = time;
    }

    public msgs() {
    }
}
