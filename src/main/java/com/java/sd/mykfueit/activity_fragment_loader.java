/*
 * Hosts a single fragment chosen by the "fragid" int extra, which carries a menu item id. onCreate
 * sets the layout and binds the toolbar title. classtoLoad then maps the id to a new fragment and
 * sets a matching title, and loadFragment puts that fragment into the frame container. tb must be
 * bound before classtoLoad runs, because every case writes to it.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class activity_fragment_loader extends AppCompatActivity {
    TextView tb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_loader);

        tb=(TextView)findViewById(R.id.Tool);
        try{
            // When the extra is missing it defaults to 0, which matches no case. Any exception
            // from loading is caught and printed, and the frame is left empty.
            loadFragment(classtoLoad(getIntent().getIntExtra("fragid",0)));


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * An unknown id returns null and leaves the toolbar title as it was.
     */
    public Fragment classtoLoad(int fragID)
    {
        Fragment fragment=null;
        switch (fragID)
        {
            case R.id.mybus:
                tb.setText("My Bus");
                fragment=new bus();
                break;
            case R.id.extras:
                tb.setText("Extras");
                fragment=new Extras();
                break;
            case R.id.search:
                tb.setText("Search");
                fragment =new Search();
                break;
            case R.id.todaysroutine:
                tb.setText("Today's Routine");
                fragment =new myroutine();
                break;
            case R.id.mylecs:
                tb.setText("My Lectures");
                fragment=new myleactures();
                break;
            case R.id.feedback:
                tb.setText("Feedback");
                fragment=new feedback();
                break;
            case R.id.aboutus:
                tb.setText("About us");
                fragment=new about();
                break;
            case R.id.myprofile:
                tb.setText("My Profile");
                fragment=new myaccount();
                break;
        }
        return  fragment;
    }
    private void loadFragment(Fragment fragment1) {
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction tr=fragmentManager.beginTransaction();
        tr.replace(R.id.framelayout,fragment1);

        // commitNow, available from API 24, applies the replacement before returning. commit only
        // schedules it to run later on the main thread.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            tr.commitNow();  //Used for API>=24
        else
            tr.commit();  // Used for API<24
    }

}
