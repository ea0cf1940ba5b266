/*
 * Adapts a two-dimensional message array into chat-style list rows. Each row reads
 * Message[position], where [0] is the text, [1] the sender ("User" for the device's own messages)
 * and [2] a status. The row count comes from Index rather than the array length. Each position is
 * its own view type and convertView is ignored, so every row is inflated afresh.
 */
package com.java.sd.mykfueit;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class MyAdpater extends ArrayAdapter {
    String[][] Message;
    private int Index;
    /**
     * The superclass gets no item list, so the getCount override alone decides how many rows
     * exist.
     */
    MyAdpater(Context c, String[][] m, int index) {
        super(c, R.layout.temp, R.id.text_message_body);
        Message = m;
        this.Index=index;
    }

    @Override
    public int getCount() {
        // Index 0 gives an empty list; an Index beyond the array length makes getView hit its
        // fallback row.
        return Index;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each type to be below this count, and the count to be at least one.
        return Math.max(1, getCount());
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View mView;
            try {
                // The "User" sender picks the temp (outgoing) layout; anything else uses received.
                if (Message[position][1].equals("User")) {
                             mView = inflater.inflate(R.layout.temp, parent, false);

                    } else {
                             mView = inflater.inflate(R.layout.received,parent,false);
                    }
                     TextView messageTime = mView.findViewById(R.id.text_message_time);
                     TextView messageBody = mView.findViewById(R.id.text_message_body);

                     // "Sending" takes precedence over the sender. For example,
                     // {"hi","User","Sending"} shows the sending label in the outgoing layout, and
                     // {"hi","Admin","Done"} shows received.
                     if (Message[position][2].equals("Sending")) {

                         messageTime.setText(R.string.sending);
                     } else if (Message[position][1].equals("User")) {

                         messageTime.setText(R.string.sent);
                     } else {

                         messageTime.setText(R.string.received);
                     }
                     messageBody.setText(Message[position][0]);
            }
            catch (Exception e)
            {
                     // Any failure, such as a null row, an index past the array or a null field,
                     // gives a red received row saying no message was found.
                     mView=inflater.inflate(R.layout.received,parent,false);
                     TextView messageBody=mView.findViewById(R.id.text_message_body);
                     messageBody.setText(R.string.nomsgfound);
                     messageBody.setBackgroundColor(Color.RED);
                     e.printStackTrace();

            }
            return mView;
        }


    @Override
    public int getItemViewType(int position) {
        // Types run from 0 to getCount()-1, which stays below getViewTypeCount as the list
        // requires.
        return position;
    }
}
