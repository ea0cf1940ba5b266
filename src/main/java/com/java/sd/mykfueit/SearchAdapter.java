/*
 * Adapts a list of String arrays into lecture cards, where every card also shows three caption
 * labels shared by all rows. The list is not passed to the ArrayAdapter constructor, so getCount
 * reads the size of lectures itself. Each getView inflates a fresh card and fills it in a fixed
 * order: date, subject, venue, time, teacher.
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

class SearchAdapter extends ArrayAdapter{

    String Title1,Title2,Title3;

    @Override
    public int getViewTypeCount() {
        // The framework needs at least one view type, and Math.max keeps that true when the list
        // is empty.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own type. This stays below getViewTypeCount because the count
        // equals the list size.
        return  position;
    }

    @Override
    public int getCount() {

        // The list given to the constructor is held directly, so changes to it show up on the next
        // layout pass.
        return lectures.size();
    }


    ArrayList<String[]> lectures;

    public SearchAdapter(Context context,ArrayList<String[]> lecs,String title1,String title2,String title3) {
        super(context, R.layout.cardview_lectures);
        this.lectures=lecs;
        Title1=title1;
        Title2=title2;
        Title3=title3;
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        String[] cards=lectures.get(position);
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view= inflater.inflate(R.layout.cardview_lectures,parent,false);

        setTitles(view,Title1,Title2,Title3);

        TextView Date=(TextView)view.findViewById(R.id.cardview_date);
        TextView SubjectName=(TextView)view.findViewById(R.id.cardview_subjectname);
        TextView TeacherName=(TextView)view.findViewById(R.id.cardview_teachername);
        TextView Venue=(TextView)view.findViewById(R.id.cardview_venue);
        TextView Time=(TextView)view.findViewById(R.id.cardview_time);


        // When an array is shorter than five, the fields written before the missing index keep
        // their values and the rest keep the layout text.
        try {
            Date.setText(cards[0]);
            SubjectName.setText(cards[1]);
            Venue.setText(cards[2]);
            Time.setText(cards[3]);
            TeacherName.setText(cards[4]);
        }
        catch (IndexOutOfBoundsException e)
        {

        }


        return view;
    }

    private void setTitles(View view,String Title1,String Title2,String Title3)
    {

        TextView Title1_=(TextView)view.findViewById(R.id.Title1);
        TextView Title2_=(TextView)view.findViewById(R.id.Title2);
        TextView Title3_=(TextView)view.findViewById(R.id.Title3);

        Title1_.setText(Title1);
        Title2_.setText(Title2);
        Title3_.setText(Title3);

    }
}
