/*
 * Activity that only shows its fixed layout and holds no state or behaviour of its own.
 */
package com.java.sd.mykfueit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class frag_my_notification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_my_notification);
    }
}
