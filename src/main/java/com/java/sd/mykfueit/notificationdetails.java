/*
 * Shows the Title and Message string extras of the starting intent in two text views; a missing
 * extra comes back from getStringExtra as null.
 */
package com.java.sd.mykfueit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the Title and Message extras of a notification that MessagingService posted.
 */
public class notificationdetails extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the two findViewById lookups below, or they find no
        // views.
        setContentView(R.layout.activity_notificationdetails);
        ((TextView) findViewById(R.id.notificationTitle)).setText(getIntent().getStringExtra("Title"));
        ((TextView) findViewById(R.id.notificationMessage)).setText(getIntent().getStringExtra("Message"));
    }
}
