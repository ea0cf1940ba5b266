/*
 * Account sign-up screen. On start, a background thread fills the class and route spinners from
 * lists cached in the local Database. If the cache is empty, it fetches the "general" Firebase
 * node, caches every list from it and restarts the activity, so the cached path then succeeds.
 * Submit checks the form, then on another thread creates the Firebase Auth user and writes the
 * user's record under "loginInfo". On success it sends a verification email and stores the email
 * locally. The Firebase calls here are made synchronous by looping until a listener fills a
 * one-element array. Because Firebase delivers those callbacks on the main thread, the waiting
 * must happen on a background thread.
 */
package com.java.sd.mykfueit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class CreatAccount extends AppCompatActivity {

    /**
     * Name is an AutoCompleteTextView, so it can sit in the EditText array checked on submit.
     */
    AutoCompleteTextView Name;
    EditText Password,RPassword;
    Spinner dpt,Point;
    Button Submit;
    String Data="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_account);
        Name=findViewById(R.id.Name);
        Password=findViewById(R.id.Password);
        RPassword=findViewById(R.id.RPassword);
        Point=findViewById(R.id.Point);
        Submit=findViewById(R.id.SUBMIT);
        dpt=findViewById(R.id.Dpt);

        Submit.setEnabled(true);

        //******************************************* Try  to Load string arrays From Database ****************************************************
        setgeneralInfo();

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors are cleared field by field, and the first empty field stops the check, so
                // only that field shows an error.
                for(final EditText e:new EditText[]{Name,Password,RPassword})
                {
                    e.setError(null);
                    if(TextUtils.isEmpty(e.getText().toString()))
                    {
                        e.setError("This Field Is required");
                        e.requestFocus();
                        return;
                    }
                }
                // Null adapters mean the class and route lists never loaded, so submitting does
                // nothing.
                if(dpt.getAdapter()==null||Point.getAdapter()==null)
                {
                    return;
                }
                if(!Password.getText().toString().equals(RPassword.getText().toString()))
                { RPassword.setError("Miss Match Password"); RPassword.requestFocus(); return; }

                // The placeholder entries "Select Class" and "Select Route" count as no choice.
                if(dpt.getSelectedItem().toString().equals("Select Class")||Point.getSelectedItem().toString().equals("Select Route"))
                {
                    Toast.makeText(CreatAccount.this,"Please Fill All The Requirements..",Toast.LENGTH_LONG).show();
                    return;
                }

                createAccount(Name.getText().toString(),Password.getText().toString(),Point.getSelectedItem().toString(),dpt.getSelectedItem().toString());
            }
        });


    }


    /**
     * Returns the "general" snapshot, or null when it has no value or the read is cancelled. The
     * listener removes itself after the first delivery, so only one reply is awaited.
     */
    private DataSnapshot updategeneralInfo()
    {
        final int ReplyStatus[]={0};
        final DataSnapshot[] toreturn={null};
        FirebaseDatabase.getInstance().getReference("general").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               if(dataSnapshot.getValue()!=null)
                  toreturn[0] = dataSnapshot;
                ReplyStatus[0] =1;
                FirebaseDatabase.getInstance().getReference("general").removeEventListener(this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                ReplyStatus[0] =1;
                FirebaseDatabase.getInstance().getReference("general").removeEventListener(this);
            }
        });

        // Blocks the calling thread until either callback sets the flag, so the method must not be
        // called on the main thread.
        while (ReplyStatus[0] ==0)
        {System.out.println("Waiting");}
        return toreturn[0];
  }


    //*****************************************************Add User To Database and Send Verification Email *************************************************
    void createAccount(String email,String Password,String Route,String CLASS)
    {
        // The loading dialog is created on the UI thread before the worker starts, and every path
        // on the worker dismisses it.
        final AlertDialog alertDialog=general.dialogLoading(CreatAccount.this,"");
        Thread thread=new Thread()
        {
            public void run() {
                if (!general.hostAvailable()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                            general.promptNoInternetDialog(CreatAccount.this, Main.class);
                        }
                    });
                }
                else {
                    // The next step runs only if this returns "1"; any other value is the Auth
                    // error message and is shown instead.
                    final String createAccountstatus = createEmailPass(email, Password);
                    if (createAccountstatus.equals("1")) {
                        // A successful createUserWithEmailAndPassword signs the new user in, which
                        // is what lets uploadinfo find a current user.
                        final String uploadInfoStatus = uploadinfo(email, Route, CLASS);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!uploadInfoStatus.equals("1"))
                                    general.emptyListDiaog(CreatAccount.this, "Failed To Upload Data " + uploadInfoStatus, "OK", null);
                                else {
                                    general.emptyListDiaog(CreatAccount.this, "Created Account Successfully Email Verification Link Has Been Sent To Your Email Verify Your  Account Before Login", "Ok", null);
                                    // The verification email is sent only after the record upload
                                    // succeeds, and the email is stored locally at the same time.
                                    sendVerificationEmail();
                                    new Database(CreatAccount.this).putName(email);

                                }

                            }
                        });

                    } else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                general.emptyListDiaog(CreatAccount.this, "Error : " + createAccountstatus, "OK", null);
                            }
                        });

                    // Posted after the result runnables from this same thread, so the dialog
                    // closes after the result is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                        }
                    });

                }
            }
        };
        thread.start();
    }

    /**
     * Returns "1" once the record is written, or an error message; the message also covers the
     * case with no signed-in user, which the caller shows as an upload failure.
     */
    private String uploadinfo(final String Email,String Route,String CLASS)
    {
        if(FirebaseAuth.getInstance().getCurrentUser()==null)
            return " Current User Not Found..";

        final String[] ReturnToMain={"0"};
        HashMap<String,String> LoginInfo=new HashMap<>();

        // The Auth uid is both the child key under "loginInfo" and the stored "Key" value, and
        // every new account gets Rank "Student".
        String CurrentEmailKey=FirebaseAuth.getInstance().getCurrentUser().getUid();


        LoginInfo.put("Email",Email);
        LoginInfo.put("Class",CLASS);
        LoginInfo.put("Route",Route);
        LoginInfo.put("Key",CurrentEmailKey);
        LoginInfo.put("Rank","Student");

        FirebaseDatabase.getInstance().getReference("loginInfo").
                child(CurrentEmailKey).setValue(LoginInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> uploadTtast) {
                if(uploadTtast.isSuccessful())
                {ReturnToMain[0]="1";}
                else ReturnToMain[0]=uploadTtast.getException().getMessage();
            }
        });


        // Waits for the write callback, so this has the same off-main-thread rule as the other
        // waiting helpers.
        while (ReturnToMain[0].equals("0"))
        {System.out.println("Waiting");}
        return ReturnToMain[0];
    }


    /**
     * Returns "1" on success or the failure message.
     */
    private String createEmailPass(final String Email,String Password)
    {final String[] toReturn={"0"};
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(Email,Password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull final Task<AuthResult> task) {

                if(task.isSuccessful())

                    toReturn[0]="1";

                else
                 { toReturn[0]=task.getException().getMessage(); }
            }
        });
        // "0" is the not-yet-answered marker; the listener replaces it with "1" or the error
        // message.
        while (toReturn[0].equals("0"))
        {System.out.println("Waiting");}
        return toReturn[0];
    }


    private void setgeneralInfo() {
        final AlertDialog alertDialog=general.dialogLoading(CreatAccount.this,"");
        Thread thread=new Thread()
        {public void run()
            {
                // Both lists are stored as comma-separated strings, and both must be cached for
                // the spinners to be filled directly.
                final String Class = new Database(CreatAccount.this).getgeneralInfo("Classes");
                final String routes= new Database(CreatAccount.this).getgeneralInfo("Routes");

                if(Class!=null&&routes!=null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayAdapter<String> A1 = new ArrayAdapter<String>(CreatAccount.this, R.layout.support_simple_spinner_dropdown_item, Class.split(","));
                            dpt.setAdapter(A1);
                            ArrayAdapter<String> A2= new ArrayAdapter<String>(CreatAccount.this, R.layout.support_simple_spinner_dropdown_item,routes.split(","));
                            Point.setAdapter(A2);
                        }
                    });

                }
                else
                {
                    // On a cache miss the snapshot is fetched on this worker thread. Either an
                    // error is shown, or setValues caches it and restarts the screen.
                    final DataSnapshot dataSnapshot=updategeneralInfo();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        if(dataSnapshot==null)
                            general.emptyListDiaog(CreatAccount.this,"Failed To Load Some Informations... ","OK",null  );
                        else
                            setValues(dataSnapshot);
                        }

                    });



                }
            // Runs on both branches, so the loading dialog is closed whether the lists came from
            // the cache or the network.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(alertDialog!=null)
                        alertDialog.dismiss();
                }
            });
            }
        };
        thread.start();



    }


    /**
     * A missing child stops at that point: entries already stored stay, the activity is not
     * restarted, and the failure is shown.
     */
    private void setValues(DataSnapshot dataSnapshot)
    {
        try {
            // Firebase child keys are read as they stand, including "Subjetcs" and "BUSNO", and
            // stored under the local names.
            new Database(CreatAccount.this).setgenerlInfo("Classes", dataSnapshot.child("Class").getValue().toString());
            new Database(CreatAccount.this).setgenerlInfo("Routes", dataSnapshot.child("Route").getValue().toString());
            new Database(CreatAccount.this).setgenerlInfo("Teachers", dataSnapshot.child("Teacher").getValue().toString());
            new Database(CreatAccount.this).setgenerlInfo("Rooms", dataSnapshot.child("Rooms").getValue().toString());
            new Database(CreatAccount.this).setgenerlInfo("Subjects", dataSnapshot.child("Subjetcs").getValue().toString());
            new Database(CreatAccount.this).setBusesName(dataSnapshot.child("BUSNO").getValue().toString());

            // Restarting with the same intent reruns onCreate, which now finds the cached lists
            // and fills the spinners.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent=getIntent();
                    finish();
                    startActivity(intent);
                }
            });
        }catch (Exception e)
        {general.emptyListDiaog(CreatAccount.this,"Failed To Load Some Informations... ","OK",null  );}
    }




    /**
     * Does nothing when no user is signed in.
     */
    private void sendVerificationEmail(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if(user != null){
            user.sendEmailVerification()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                               Toast.makeText(getApplicationContext(), "Verification Link Has Been Sent To Your Email Please Open Your Email And Verify ", Toast.LENGTH_LONG).show();
                               // After the email goes out, the user is signed out, so the next
                               // login happens after verification.
                               FirebaseAuth.getInstance().signOut();
                            }else{
                                // On failure the screen is restarted with transitions switched
                                // off, so the restart is not animated.
                                overridePendingTransition(0, 0);
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CreatAccount.this,Main.class));
        new Database(CreatAccount.this).setrememberValue(null);

    }
}
