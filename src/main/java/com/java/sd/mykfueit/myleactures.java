/*
 * Fragment that lists the user's lectures for a day picked from a spinner. The choices are TODAY,
 * TOMMOROW, six weekdays and Show All. A choice is resolved to a day name and passed to
 * Database.GETMYLECTURES with the username. The result is a '#'-separated list of lectures, and
 * each lecture is split on "0S0" into four fields. Rows become five-string arrays (label plus
 * fields) for mylecturesadapter, and the count of '#' pieces is shown in noOflec.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class myleactures extends Fragment {
    nonscrollablelistview list_Data;
    TextView noOflec;
    Spinner whichday;
    /**
     * SUNDAY is not offered, although getTommorow can return it.
     */
    final String[] DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.myleactures, container, false);
        list_Data = view.findViewById(R.id.listData);
        noOflec = view.findViewById(R.id.noOflec);
        whichday = view.findViewById(R.id.whichday);
        whichday.setAdapter(getadatper());
        list_Data.setItemsCanFocus(true);
        whichday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its first selection when laid out, so the list fills for
                // TODAY as soon as the fragment shows.
                if (whichday.getSelectedItem().toString().equals("Show All")) {
                    showAll(list_Data);
                } else {
                    String DAY = null;
                    if (whichday.getSelectedItem().toString().equals("TODAY")) {
                        // TODAY and TOMMOROW are resolved through general.getDay; any other entry
                        // is already a day name.
                        DAY = new general().getDay();
                    } else if (whichday.getSelectedItem().toString().equals("TOMMOROW")) {
                        DAY = getTommorow(new general().getDay());
                    } else {
                        DAY = whichday.getSelectedItem().toString();
                    }
                    setData(list_Data, DAY);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Order is fixed: index 0 TODAY, 1 TOMMOROW, 2 to 7 the weekdays, 8 Show All.
     */
    private ArrayAdapter<String> getadatper() {
        final ArrayList<String> all = new ArrayList<>();
        all.add("TODAY");
        all.add("TOMMOROW");
        Collections.addAll(all, DAYS);
        all.add("Show All");
        return new ArrayAdapter<>(getActivity(), R.layout.name_classes, R.id.listTitle, all);
    }

    private void setData(ListView l, String day) {
        String databasefeedback = new Database(getActivity()).GETMYLECTURES(day, Main.getUsername());
        if (databasefeedback == null || databasefeedback.equals("")) {
            noOflec.setText("Total Lectures : 0");
            // getCount is forced to 1 so exactly one placeholder row is shown even though the
            // adapter holds no items.
            l.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.nolectures_xml) {

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View customView = layoutInflater.inflate(R.layout.nolectures_xml, parent, false);
                    return customView;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
        } else {
            extractData(databasefeedback, l, day);
        }
    }

    /**
     * Walks all six days in order; a day with no data adds one row reading "No Lectures On" plus
     * the day, with "NAN" fields.
     */
    private void showAll(ListView l) {
        final ArrayList<String[]> all = new ArrayList<>();
        String day = null;
        int total = 0;
        for (String s : DAYS) {
            day = s;
            String data = new Database(getActivity()).GETMYLECTURES(day, Main.getUsername());
            if (data != null && !data.equals("")) {
                String[] databasefeedback = data.split("#");
                int pos = 1;
                // The running total counts every '#' piece, including ones that fail to split; for
                // example 3 on Monday plus 2 on Tuesday shows 5.
                noOflec.setText("Total Lectures : " + (total += databasefeedback.length));
                for (String iterator : databasefeedback) {
                    try {
                        String[] data2 = iterator.split("0S0");
                        // pos++ is evaluated before the field lookups, so a piece with fewer than
                        // four fields throws after the number has advanced; the next lecture's
                        // number then skips one.
                        all.add(new String[]{day + "\n\tLecture : " + pos++, data2[0], data2[1], data2[2], data2[3]});
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(getActivity(), "Failed To Extract Some Lectures", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                all.add(new String[]{day, "No Lectures On " + day, "NAN", "NAN", "NAN"});
            }
        }
        if (all.size() < 1) {
            l.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.nolectures_xml) {

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View customView = layoutInflater.inflate(R.layout.nolectures_xml, parent, false);
                    return customView;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
        } else {
            mylecturesadapter myAdapter = new mylecturesadapter(getActivity(), all);
            l.setAdapter(myAdapter);
        }
    }

    /**
     * Single-day version of showAll; the total shown is the raw number of '#' pieces.
     */
    private void extractData(String data, ListView l, String day) {
        final ArrayList<String[]> all = new ArrayList<>();
        String[] databasefeedback = data.split("#");
        int pos = 1;
        noOflec.setText("Total Lectures : " + databasefeedback.length);
        for (String iterator : databasefeedback) {
            try {
                String[] data2 = iterator.split("0S0");
                all.add(new String[]{"Lecture : " + pos++, data2[0], data2[1], data2[2], data2[3]});
            } catch (IndexOutOfBoundsException e) {
                Toast.makeText(getActivity(), "Failed To Extract Some Lectures", Toast.LENGTH_LONG).show();
            }
        }
        // Reached only when every piece failed to split, and shows one text row naming the day.
        if (all.size() < 1) {
            l.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.name_classes, R.id.listTitle, new String[]{"DAY : " + day + "\nNo Lectures To Show"}));
        } else {
            mylecturesadapter myAdapter = new mylecturesadapter(getActivity(), all);
            l.setAdapter(myAdapter);
        }
    }

    /**
     * Returns the next weekday in upper case, with SUNDAY wrapping to MONDAY; for example SATURDAY
     * gives SUNDAY, and any unmatched input gives null.
     */
    String getTommorow(String currentDay) {
        String[] days = new String[7];
        days[0] = "MONDAY";
        days[1] = "TUESDAY";
        days[2] = "WEDNESDAY";
        days[3] = "THURSDAY";
        days[4] = "FRIDAY";
        days[5] = "SATURDAY";
        days[6] = "SUNDAY";
        for (int i = 0; i < days.length; i++) {
            if (days[i].equals(currentDay)) {
                if (!days[i].equals("SUNDAY")) {
                    return (days[i + 1]);
                } else {
                    return ("MONDAY");
                }
            }
        }
        return null;
    }
}
