/*
 * Turns the rows that getTimes returns for the signed-in username and password into cards in a
 * ListView. onCreateView drops rows whose first field is null, then shows either a single "No
 * Lectures Today" line or an adapter that hands each row to card. card tells a lecture row from a
 * bus row by a colon in its fourth field and fills the same card layout with lecture or bus
 * captions. Because lectures come before buses in the rows, a card's position doubles as its
 * lecture number.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Today's lectures followed by the pick and drop buses that suit them, as cards.
 */
public class myroutine extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView routine = (ListView) inflater.inflate(R.layout.activity_myroutine, container, false);
        // getTimes may return null; that case is handled like a day with no rows and ends in the
        // fallback line.
        String[][] times = new BootCompletedIntentReceiver().getTimes(Main.getUsername(), Main.getUserPassword(), getActivity());
        ArrayList<String[]> rows = new ArrayList<>();
        if (times != null) {
            for (String[] row : times) {
                // A bus row holds only nulls when no bus suits the lectures.
                if (row[0] != null)
                    rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            // The fallback uses a one-text layout with its own title view, so card is never
            // reached when the list is empty.
            routine.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.name_classes, R.id.listTitle, new String[]{"No Lectures Today"}));
        } else {
            routine.setAdapter(new ArrayAdapter<String[]>(getActivity(), R.layout.cardview_lectures, rows) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // Each call inflates a new card through card rather than reusing a view.
                    return card(parent, position, getItem(position));
                }
            });
        }
        return routine;
    }

    /**
     * A lecture row is subject, teacher, venue and "09:30 - 11:00"; a bus row is number, route, way
     * and "7 30". Lectures come first, so a lecture's position gives its number.
     */
    private View card(ViewGroup parent, int position, String[] row) {
        View card = LayoutInflater.from(getActivity()).inflate(R.layout.cardview_lectures, parent, false);
        // Example: "09:30 - 11:00" contains a colon, so the row is a lecture and the date label
        // reads "Lecture : 1" at position 0; a bus time such as "7 30" has none.
        boolean lecture = row[3].contains(":");
        ((TextView) card.findViewById(R.id.cardview_date)).setText(lecture ? "Lecture : " + (position + 1) : "Bus");
        ((TextView) card.findViewById(R.id.cardview_subjectname)).setText(row[0]);
        // A bus row reuses the venue, time and teacher views for route, time and way, and relabels
        // two captions, so the one layout serves both kinds of row.
        if (lecture) {
            ((TextView) card.findViewById(R.id.cardview_venue)).setText(row[2]);
            ((TextView) card.findViewById(R.id.cardview_time)).setText(row[3]);
            ((TextView) card.findViewById(R.id.cardview_teachername)).setText(row[1]);
        } else {
            ((TextView) card.findViewById(R.id.Title1)).setText("Route : ");
            ((TextView) card.findViewById(R.id.cardview_venue)).setText(row[1]);
            ((TextView) card.findViewById(R.id.cardview_time)).setText(bus.Convert24_12(row[3]));
            ((TextView) card.findViewById(R.id.Title3)).setText("Way : ");
            ((TextView) card.findViewById(R.id.cardview_teachername)).setText(row[2]);
        }
        return card;
    }
}
