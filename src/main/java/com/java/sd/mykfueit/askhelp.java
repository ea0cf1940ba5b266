/*
 * Inflates the activity_askhelp layout as this fragment's view and returns it. clearText empties
 * the txt field, returning early when it already holds no characters.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class askhelp extends Fragment {
    EditText txt;
    ListView msgslist;
    Button send;
    TextView Refresh;
    ProgressBar Refresh_prog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_askhelp,container, false);
        return v;
    }

    /**
     * Returns at once when the field is empty, so setText runs only when there is text to remove.
     */
    private void clearText(View view) {
        if(txt.getText().toString().length()<1)return;
        txt.setText("");
    }
}
