/*
 * Shows a fixed about page: the fragment only inflates its layout and binds no views.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class about extends Fragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fragment manager attaches the view itself, so attachToRoot is false.
        View v=inflater.inflate(R.layout.activity_about,container,false);
        return v;
    }
}
