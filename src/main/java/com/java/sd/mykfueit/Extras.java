/*
 * Fragment showing a grid of cards for extra features. The alarm card opens the alarmsettings
 * screen and the notification card opens frag_my_notification, while the attendance and make-up
 * lecture cards only show a not-available toast. It also puts the Firebase Realtime Database
 * client back online when its view is built.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

public class Extras extends Fragment {

    CardView attendence;
    CardView skipLec;
    CardView alarmSettings;
    CardView MakLec;
    CardView notification;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, since the fragment manager
        // attaches the returned view.
        View view= inflater.inflate(R.layout.activity_extras, container, false);
        attendence=view.findViewById(R.id.attendence);
        MakLec=view.findViewById(R.id.makeup_lec);
        alarmSettings=view.findViewById(R.id.alarm);
        notification=view.findViewById(R.id.notification);



        // goOnline reconnects the Firebase Database client in case another screen took it offline.
        FirebaseDatabase.getInstance().goOnline();



        alarmSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), alarmsettings.class));
            }
        }) ;


            // Attendance is not implemented yet; the tap only shows the shared toast.
            attendence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prompt();
                }
            });




        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),frag_my_notification.class);
                startActivity(intent);

            }
        });






        MakLec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompt();
            }
        });








        return  view;
    }

    /**
     * Shared placeholder for cards whose feature is not available; it needs the fragment to be
     * attached, since getActivity supplies the context.
     */
    public void prompt()
    {
        Toast.makeText(getActivity(),"Not Yet Available .. ",Toast.LENGTH_LONG).show();
    }

}
