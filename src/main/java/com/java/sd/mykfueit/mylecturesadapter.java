/*
 * ArrayAdapter that shows the lecture rows built by myleactures. It keeps its own list of
 * five-string arrays and does not use the superclass's item storage; it sizes itself from that
 * list. Each row is inflated as a card: element 0 goes to the date view, and elements 1 to 4 go to
 * the subject, teacher, venue and time views.
 */
package com.java.sd.mykfueit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class mylecturesadapter extends ArrayAdapter {
    ArrayList<String[]> lectures;

    public mylecturesadapter(Context context, ArrayList<String[]> lectures) {
        super(context, R.layout.cardview_lectures);
        this.lectures = lectures;
    }

    @Override
    public int getCount() {
        return lectures.size();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the position, so each position is its own view type; max keeps
        // the count at least 1 when the list is empty.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        String[] mylecture = lectures.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new card is inflated on every call, and convertView is not reused.
        View customView = layoutInflater.inflate(R.layout.cardview_lectures, parent, false);
        TextView date = customView.findViewById(R.id.cardview_date);
        TextView subjectname = customView.findViewById(R.id.cardview_subjectname);
        TextView tearchername = customView.findViewById(R.id.cardview_teachername);
        TextView venue = customView.findViewById(R.id.cardview_venue);
        TextView time = customView.findViewById(R.id.cardview_time);
        // If the array is shorter than five, the exception is swallowed: fields before the missing
        // index are set and the rest keep the layout's text.
        try {
            date.setText(mylecture[0]);
            subjectname.setText(mylecture[1]);
            tearchername.setText(mylecture[2]);
            venue.setText(mylecture[3]);
            time.setText(mylecture[4]);
        }catch (Exception ignored){

        }
        return customView;
    }
}
