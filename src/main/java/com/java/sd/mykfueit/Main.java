/*
 * Runs the login screen and keeps the signed-in student's details in static fields that other
 * screens read through the static getters. It signs in online through Firebase or offline against
 * the local Database, depending on general.ConnectionStatus. The online path starts OnlineLogin on
 * a worker thread. VerifyEmailAndPass returns a result code, AnalysisResults dispatches on it, and
 * Login_Verified loads the loginInfo record, stores it, refreshes routes and lectures when the
 * server date has changed, then opens the main menu. Each fetch helper registers a Firebase
 * listener and spins on a one-element flag array until the callback sets it. That is why every
 * caller shown runs these helpers on a worker thread while the callbacks are delivered elsewhere.
 * A separate background thread refreshes the shared lists (classes, routes, teachers, rooms,
 * subjects, bus names) when the server's general date differs from the stored one.
 */
package com.java.sd.mykfueit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.HashMap;

public class Main extends AppCompatActivity {

    /**
     * Session state for the current login, filled either by setUserExtraDetails from the loginInfo
     * record or by offlineLogin from the local record, and read statically by other screens.
     */
    static String  CLASS, username, Point, UserPassword, Key;
    static  boolean myaccountupdated = false;
    AutoCompleteTextView Name;
    EditText Password;
    CheckBox Remb;
    TextView creataccount;
    TextView label;
    Button login;
    TextView recheckconnection;
    ValueEventListener Lectures = null;
    /**
     * Mirrors the negation of general.ConnectionStatus as of the last HandleOfflineOnline call;
     * the create-account click consults it.
     */
    static boolean Offline;

    /**
     * Ends the whole process with exit status 1 when no username has been set yet, so callers
     * never receive null from here.
     */
    public static String getUsername() {
        if (username == null)
        {
            System.exit(1);
        }
        return username;
    }

    public static void setUsername(String username) {
        Main.username = username;
    }

    public static String getKey() {
        return Key;
    }

    public static void setKey(String key) {
        Key = key;
    }

    public static String getCLASS() {
        return CLASS;
    }
    public static String getreplacedName()
    {
        try {
            return username.replaceAll("[^\\w\\s]", "");
        }catch (Exception e)
        {
            return null;
        }
    }
    public static void setCLASS(String CLASS) {
        Main.CLASS = CLASS;
    }


    /**
     * Unlike the other setters this one is an instance method, but it still writes the shared
     * static field, so offlineLogin and setUserExtraDetails can call it without a class prefix.
     */
    public void setUserPassword(String userPassword) {
        UserPassword = userPassword;
    }


    public static void setPoint(String point) {
        Point = point;
    }

    public static String getUserPassword() {
        return UserPassword;
    }

    public static String getPoint() {
        return Point;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        label = (TextView) findViewById(R.id.Label);
        recheckconnection = (TextView) findViewById(R.id.recheckconnection);
        creataccount = (TextView)findViewById(R.id.Creat);
        creataccount.setBackgroundColor(Color.TRANSPARENT);
        login = (Button) findViewById(R.id.Login);
        Name = (AutoCompleteTextView) findViewById(R.id.editText2);
        Password = (EditText) findViewById(R.id.editText);
        Remb = (CheckBox) findViewById(R.id.checkBox);
        // Reconnects the Realtime Database client so the listeners registered by the fetch helpers
        // can be served even if the client had been taken offline with goOffline.
        FirebaseDatabase.getInstance().goOnline();
        TextView forget = (TextView)findViewById(R.id.passwordreset);
        SpannableString content = new SpannableString("Forget Password");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forget.setText(content);
        // Starts with no Firebase user, so the email comparison in AnalysisResults only ever sees
        // the user signed in by this screen's own VerifyEmailAndPass call.
        FirebaseAuth.getInstance().signOut();
        HandleOfflineOnline();

        if (general.ConnectionStatus){
            updategenerInfo();
        }else {
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
        }
          // Suggestions are set before the remembered login is attempted; both read the local
          // Database synchronously on the UI thread.
          setUserNameSuggestions();
          ifRememberLogin();
          forget.setOnClickListener(view -> prompforEmail());
        // Passing 0 makes a successful recheck restart this activity instead of replaying the
        // create-account click.
        recheckconnection.setOnClickListener(view -> {
            Thread_Recheck(0);
        });
        // Clears any leftover session, resets both field errors, and checks the name before the
        // password, so at most one field is flagged per click; only with both filled does it reach
        // Authenticate.
        login.setOnClickListener(view -> {
            if(FirebaseAuth.getInstance().getCurrentUser()!= null)
            {
                FirebaseAuth.getInstance().signOut();
            }
            Name.setError(null);
            Password.setError(null);
            if (TextUtils.isEmpty(Name.getText().toString())) {
                Name.setError("This Field Is Required");
                Name.requestFocus();
                return;
            } else if (TextUtils.isEmpty(Password.getText().toString())) {
                Password.setError("This Field Is Required");
                Password.requestFocus();
                return;
            } else {
                Authenticate(Name.getText().toString(),Password.getText().toString());
            }
        });
        // Offline, it shows the no-internet dialog, whose recheck button calls Thread_Recheck with
        // 1 and so re-clicks this view once the connection returns. Online, it closes the login
        // screen and opens account creation.
        creataccount.setOnClickListener(view -> {
            if (Offline) {
                // Context.getDrawable(int) exists only from API 21, so older devices get the
                // dialog without an image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    NointernetDialog(this, "Can't Create Account " + " When " + " Offline Mode Activated", getDrawable(R.drawable.img_nointernet));
                else
                    NointernetDialog(this, "Can't Create Account " + " When " + " Offline Mode Activated", null);
            } else {
                finish();
                startActivity(new Intent(this, CreatAccount.class));
            }
        });
    }

    /**
     * Reads the "user#password" string that goToNextClass stores and signs in with it. A null
     * value skips the block, because isEmpty(null) is true. An empty string or one without "#"
     * fails at index 1 and the index exception is swallowed. For "a#b#c" only "b" becomes the
     * password.
     */
    private void ifRememberLogin() {
        String s = new Database(this).getrememberValue();
        if (s != null || !TextUtils.isEmpty(s))
        {
          try {
              String User = s.split("#")[0];
              String pass = s.split("#")[1];
              Authenticate(User,pass);
          }catch (IndexOutOfBoundsException e)
          {
            //ignore this exception
          }
        }
    }

    /**
     * Names are kept locally as one comma-separated string; any exception, such as a null from the
     * Database, leaves the field with no suggestions rather than failing onCreate.
     */
    private void setUserNameSuggestions() {
        try {
            String[] Names = new Database(this).getName().split(",");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, Names);
            Name.setAdapter(adapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes Offline from general.ConnectionStatus and shows or hides the offline label and
     * the recheck link to match; in offline mode it also shows a long snackbar.
     */
    private void HandleOfflineOnline(){
        Offline =  !general.ConnectionStatus;
        if (Offline)
        {
            label.setVisibility(View.VISIBLE);
            label.setText(getString(R.string.offlinemode));
            label.setTextColor(Color.parseColor("#c5654d"));
            recheckconnection.setVisibility(View.VISIBLE);
            Snackbar.make(findViewById(R.id.Main),"Using Offline Mode May Case | Lack In Data Integrety",Snackbar.LENGTH_LONG).show();
        }else {
            recheckconnection.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        }
    }
    /**
     * Decides per call from general.ConnectionStatus, not from the Offline field, so the two can
     * differ if the status changes between HandleOfflineOnline and a login.
     */
    private void Authenticate(String email , String password)
    {
        if (general.ConnectionStatus)
            OnlineLogin(email,password);
        else
            offlineLogin(email,password);
    }

    /**
     * checkLoginDetails returns an array whose slots 1, 2 and 3 are stored as point, class and
     * key; slot 0 is not read here. A null result and any exception both show the same
     * invalid-password error. This runs on the UI thread, so the runOnUiThread inside
     * goToNextClass executes immediately.
     */
    private void offlineLogin(String Email, String password) {
        try {
            Database database = new Database(this);
            System.out.println(Email);
            String [] user = database.checkLoginDetails(Email,password);
            System.out.println(user);
            if (user != null) {
               setUsername(Email);
               setUserPassword(password);
               setPoint(user[1]);
               setCLASS(user[2]);
               setKey(user[3]);
                goToNextClass(getUsername(), getUserPassword());
            } else {
                Password.setError("Invalid Password....");
                Password.requestFocus();
            }
        } catch (Exception e) {
            Password.setError("Invalid Password....");
            Password.requestFocus();
        }
    }

    /**
     * The loading dialog is shown on the UI thread before the worker starts. The worker does the
     * blocking sign-in and all follow-up fetches. An exception shows its message in an error
     * dialog posted to the UI thread, and the finally block dismisses the loading dialog on every
     * path.
     */
    private void OnlineLogin(String email, String password) {
        AlertDialog alertDialog = general.dialogLoading(this, "");
        Thread login = new Thread() {
            @Override
            public void run() {
                try {
                    String codeResolver = VerifyEmailAndPass(email, password, Main.this);
                    AnalysisResults(codeResolver, email, password);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                general.emptyListDiaog(Main.this, "Unexpected Error Occur :" + e.getMessage(), "OK", getDrawable(R.drawable.notfound));
                            else
                                general.emptyListDiaog(Main.this, "Unexpected Error Occur :" + e.getMessage(), "OK", null);
                        }
                    });
                } finally {
                    if (alertDialog != null) alertDialog.dismiss();
                }
            }
        };
        login.start();
    }

    /**
     * Maps the code from VerifyEmailAndPass: "1" is a verified email, "2" an unverified one that
     * leads to the verification prompt, and "3" a successful task with no current user. Any other
     * string is a Firebase exception message and is shown as is.
     */
    private void AnalysisResults(String codeResolver, String email, String password) {
        switch (codeResolver) {
            case "0":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        general.emptyListDiaog(Main.this, "Either Email Or Password Is Wrong...!!", "Ok", null);
                    }
                });
                break;
            case "1":
                // Proceeds only if the signed-in user's email matches the typed one, ignoring
                // case; String.valueOf turns a null email into "null", so that case fails the
                // comparison instead of throwing.
                if (FirebaseAuth.getInstance().getCurrentUser() != null &&
                        String.valueOf(FirebaseAuth.getInstance().getCurrentUser().getEmail()).toLowerCase().equals(email.toLowerCase())) {
                    Login_Verified(email, password);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            general.emptyListDiaog(Main.this, "Failed To Get Currest User Id... \n Try Again Later", "Ok", null);
                        }
                    });
                }
                break;
            case "2":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AskToVerify(email);
                    }
                });
                break;
            case "3":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        general.emptyListDiaog(Main.this, "Either Email Or Password Is Wrong...!!", "Ok", null);
                    }
                });
                break;
            default:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        general.emptyListDiaog(Main.this, codeResolver, "Ok", null);
                    }
                });
                break;
        }
    }

    /**
     * Runs on the login worker thread. An empty record means loginInfo had nothing for this uid,
     * or the read was cancelled, and the user is asked on the UI thread to re-enter class and
     * route. Otherwise the details are stored. If that succeeds and the stored date differs from
     * the server date, or cached data is missing, routes and lectures are fetched again before
     * opening the menu.
     */
    private void Login_Verified(String email,String password) {
        HashMap<String, String> B = getUserExtraDetails(FirebaseAuth.getInstance().getCurrentUser().getUid());
        if (B.size() < 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callForMissingVlaues(Main.this, email);
                }
            });
        } else {
            Boolean status = setUserExtraDetails(B, password);
            if (status) {
                // Can be null when general/Date is absent. checkForUpdate then compares the string
                // "null" or a stored date with null, gets false, and forces a refresh.
                String getencdate = getisUpdateDate();
                Boolean Status = checkForUpdate(email, getPoint(), getencdate);
                System.out.println("Status : " + Status);
                if (Status) {
                    UpdateRoutes(getPoint());
                    UpdateLectures(email,getCLASS());
                    // The date is stored only after both refreshes, so the next login with an
                    // unchanged server date, and lectures and buses present, skips the refetch.
                    new Database(this).setLastUpdate(getencdate,email);
                }
                goToNextClass(getUsername(), getUserPassword());
            }
        }
    }

    /**
     * Posted to the UI thread because it is reached from the login worker. The remembered value is
     * written only when the checkbox is ticked, in the "user#password" form that ifRememberLogin
     * splits. finishAffinity closes this task's activities so back does not return to the login
     * screen.
     */
    private void goToNextClass(String Username, String UserPassword) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Remb.isChecked()) {
                    new Database(Main.this).setrememberValue(Username + "#" + UserPassword);
                }
                ActivityCompat.finishAffinity(Main.this);
                startActivity(new Intent(Main.this,mykfueit_main_menu.class));
            }
        });
    }

    /**
     * Stores lectures only when at least one day was found, so an empty or cancelled fetch leaves
     * previously stored lectures in place.
     */
    private void UpdateLectures(String uniqueemail, String Class) {
        HashMap<String, String> B = getLectures(Class);
        if (B.size() > 0)
            new Database(this).SETMYLEACTURES(B, uniqueemail);
    }
    /**
     * Blocks until the infoLectures query for this class answers. Each matching record overwrites
     * the same six day keys, so with several matches the last child read wins. A missing day is
     * stored as the string "null" through String.valueOf.
     */
    public HashMap<String, String> getLectures(String Class)
    {
        final HashMap<String,String> B = new HashMap<>();
        // A one-element array lets the anonymous listener change a value the enclosing method can
        // poll, since captured locals must be effectively final.
        final int[] ReplyStats = {0};
        FirebaseDatabase.getInstance().getReference("infoLectures").orderByChild("CLASS").equalTo(Class).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null)
                for (DataSnapshot data : dataSnapshot.getChildren())
                {
                    B.put("MONDAY",String.valueOf(data.child("MONDAY").getValue()));
                    B.put("TUESDAY",String.valueOf(data.child("TUESDAY").getValue()));
                    B.put("WEDNESDAY",String.valueOf(data.child("WEDNESDAY").getValue()));
                    B.put("THURSDAY",String.valueOf(data.child("THURSDAY").getValue()));
                    B.put("FRIDAY",String.valueOf(data.child("FRIDAY").getValue()));
                    B.put("SATURDAY",String.valueOf(data.child("SATURDAY").getValue()));
                }
                ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("infoLectures").removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("infoLectures").removeEventListener(this);
            }
        });

        // Spins until either callback sets the flag; the callbacks arrive on another thread, which
        // is why this method is only reached from worker threads here.
        while (ReplyStats[0]==0)
        {
            System.out.println("Waiting");
        }
        return B;

    }

    /**
     * Unlike UpdateLectures, this stores the route list even when it is empty.
     */
    private void UpdateRoutes(String Point) {
        ArrayList<String[][]> B = getRoutes(Point);
        new Database(this).SETEMYBUSES(B, Point);

    }
    /**
     * Blocks until the buses query for this route answers and returns one 1-by-4 array per bus
     * holding BUSNO, ROUTE, TIME and WAY in that order. A cancelled read returns the empty list.
     */
    public ArrayList<String[][]> getRoutes(String Point)
    {
        final ArrayList<String[][]> B = new ArrayList<>();
        final int[] ReplyStats = {0};
        FirebaseDatabase.getInstance().getReference("buses").orderByChild("ROUTE").equalTo(Point).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        String[][] bus = new String[1][4];
                        bus[0][0] = data.child("BUSNO").getValue().toString();
                        bus[0][1] = data.child("ROUTE").getValue().toString();
                        bus[0][2] = data.child("TIME").getValue().toString();
                        bus[0][3] = data.child("WAY").getValue().toString();
                        B.add(bus);
                    }
                    ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("buses").removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("buses").removeEventListener(this);
            }
        });
        while (ReplyStats[0]==0)
            System.out.println("Waiting");
        return B;
    }

    /**
     * Returns false only when the stored date for this email equals the server date and both
     * Monday lectures and this route's buses are stored. Buses are checked only if lectures exist.
     * For example, equal dates with lectures stored but no buses give true.
     */
    private Boolean checkForUpdate(String email, String ROUTE, String getencdate) {
        Boolean Status;
        String data = String.valueOf(new Database(this).getLastUpdate(email));
        if (data.equals(getencdate)) {
            boolean lecturesStored = new Database(this).GETMYLECTURES("MONDAY", email) != null;
            boolean busesStored = lecturesStored && new Database(this).GETMYBUSES(ROUTE) != null;
            Status = !lecturesStored || !busesStored;
        } else
            Status = true;
        return Status;
    }

    /**
     * A "Teacher" rank shows a refusal dialog and returns false, so Login_Verified stops before
     * navigating. Otherwise it fills the static session fields from the Class, Email, Route and
     * Key entries and saves the whole map locally. Any exception returns false. A record without
     * Rank reads as "null" and is treated as a student.
     */
    private Boolean setUserExtraDetails(HashMap<String, String> B, String userPassword) {
        try {
            if (String.valueOf(B.get("Rank")).equals("Teacher")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            general.emptyListDiaog(Main.this, "Teachers Can't Login With This App... :( ", "Ok", getDrawable(R.drawable.notfound));
                        else
                            general.emptyListDiaog(Main.this, "Teachers Can't Login With This App... :( ", "Ok", null);
                    }
                });
                return false;
            } else {
                // The password is added to the map here so that SETMYINFO stores it together with
                // the server fields.
                B.put("Password", userPassword);
                setCLASS(B.get("Class"));
                setUsername(B.get("Email"));
                setUserPassword(userPassword);
                setPoint(B.get("Route"));
                setKey(B.get("Key"));
                new Database(this).SETMYINFO(B);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Blocks until loginInfo/<uid> answers and copies each child key with its value converted by
     * String.valueOf. A missing node or a cancelled read returns an empty map, which
     * Login_Verified treats as missing information.
     */
    private HashMap<String, String> getUserExtraDetails(String currentid) {
        final HashMap<String,String> B = new HashMap<>();
        int[] ReplyStats = {0};
        FirebaseDatabase.getInstance().getReference("loginInfo").child(currentid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        for (DataSnapshot data : dataSnapshot.getChildren())
                            B.put(data.getKey(), String.valueOf(data.getValue()));
                    }
                    ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("loginInfo").child(currentid).removeEventListener(this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("loginInfo").child(currentid).removeEventListener(this);
            }
        });
        while (ReplyStats[0]==0)
        {
            System.out.println("Waiting...");
        }
        return B;
    }

    /**
     * Blocks the calling thread until Firebase sign-in completes and returns "1", "2" or "3", or
     * the exception message on failure. A successful sign-in leaves the user signed in, which
     * sendVerificationEmail and the uid reads later rely on.
     */
    static String VerifyEmailAndPass(String Email, String Pass, Activity activity) {
        String[] ReplyCode = {""};
        int[] ReplyStats = {0};
        FirebaseAuth.getInstance().signInWithEmailAndPassword(Email, Pass).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user != null) {
                        if (user.isEmailVerified()) {
                            ReplyCode[0] = "1";
                            ReplyStats[0] = 1;
                        } else {
                            ReplyCode[0] = "2";
                            ReplyStats[0] = 1;
                        }
                    } else {
                        ReplyCode[0] = "3";
                        ReplyStats[0] = 1;
                    }
                } else {
                    ReplyCode[0] = task.getException().getMessage();
                    ReplyStats[0] = 1;
                }

            }
        });
        while (ReplyStats[0]==0)
        {
            System.out.println("Waiting To Verify");
        }
        return ReplyCode[0];

    }

    /**
     * Returns general/Date as a string, or null when the node is absent or the read is cancelled.
     */
    public String getisUpdateDate() {
        final int[] ReplyStats = {0};
        final String [] isUpdateDate = {null};
        FirebaseDatabase.getInstance().getReference("general").child("Date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null)
                    isUpdateDate [0] = dataSnapshot.getValue().toString();
                ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("general").child("Date").removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                ReplyStats[0] = 1;
                FirebaseDatabase.getInstance().getReference("general").child("Date").removeEventListener(this);
            }
        });
        while (ReplyStats[0]==0)
        {
            System.out.println("Waiting");
        }
        return isUpdateDate [0];
    }

    /**
     * On a worker thread it compares the stored "General" date with the server's, fetching the
     * general node only when needed. It then writes each list on the UI thread. The date is saved
     * last, so if any child is missing the resulting exception leaves the old date and the next
     * launch tries again.
     */
    public void updategenerInfo() {

        Thread getDate = new Thread() {
            @Override
            public void run() {
                // String.valueOf turns a never-stored date into "null", which never equals a real
                // server date and so forces a fetch.
                String LASTUPDATE = String.valueOf(new Database(Main.this).getLastUpdate("General"));
                String WEBDATE = getisUpdateDate();
                DataSnapshot General = getgeneralInfo(LASTUPDATE, WEBDATE, Main.this);
                if (General == null)
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(Main.this, "Updating General Info...", Toast.LENGTH_SHORT).show();
                                new Database(Main.this).setgenerlInfo("Classes", General.child("Class").getValue().toString());
                                new Database(Main.this).setgenerlInfo("Routes", General.child("Route").getValue().toString());
                                new Database(Main.this).setgenerlInfo("Teachers", General.child("Teacher").getValue().toString());
                                new Database(Main.this).setgenerlInfo("Rooms", General.child("Rooms").getValue().toString());
                                new Database(Main.this).setgenerlInfo("Subjects", General.child("Subjetcs").getValue().toString());
                                new Database(Main.this).setBusesName(General.child("BUSNO").getValue().toString());
                                new Database(Main.this).setLastUpdate(WEBDATE, "General");
                        } catch (Exception e) {
                            general.emptyListDiaog(Main.this, "Failed To Fetch Some Important Data | Possible Cause Connectivity issues", "Use Anyway", null);
                        }
                    }
                });
            }
        };
        getDate.start();
    }

    /**
     * Returns null without a network read when all five cached lists exist and the dates match.
     * Otherwise it returns the whole general snapshot, or null if that node is empty or the read
     * is cancelled. Bus names are not part of the cache check.
     */
    private DataSnapshot getgeneralInfo(String lastupdate, String weboupdateDate, Activity activity) {

        final int[] ReplyStats = {0};
        final DataSnapshot[] dataSnapshotgeneralInfo = {null};
        if (new Database(activity).getgeneralInfo("Classes") != null &&
                new Database(activity).getgeneralInfo("Routes") != null &&
                new Database(activity).getgeneralInfo("Teachers") != null &&
                new Database(activity).getgeneralInfo("Rooms") != null &&
                new Database(activity).getgeneralInfo("Subjects") != null) {
            // Setting the flag here lets the wait loop below end at once when no fetch is needed.
            if (lastupdate.equals(weboupdateDate)) {
                ReplyStats[0] = 1;
            } else {
                FirebaseDatabase.getInstance().getReference("general").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            if (dataSnapshot.getValue() != null)
                                dataSnapshotgeneralInfo[0] = dataSnapshot;
                            else
                                dataSnapshotgeneralInfo[0] = null;
                            ReplyStats[0] = 1;
                        FirebaseDatabase.getInstance().getReference("general").removeEventListener(this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        dataSnapshotgeneralInfo[0] = null;
                        ReplyStats[0] = 1;
                        FirebaseDatabase.getInstance().getReference("general").removeEventListener(this);
                    }
                });
            }
        } else {
            FirebaseDatabase.getInstance().getReference("general").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null)
                        dataSnapshotgeneralInfo[0] = dataSnapshot;
                    else
                        dataSnapshotgeneralInfo[0] = null;

                    ReplyStats[0] = 1;
                    FirebaseDatabase.getInstance().getReference("general").removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    dataSnapshotgeneralInfo[0] = null;
                    ReplyStats[0] = 1;
                    FirebaseDatabase.getInstance().getReference("general").removeEventListener(this);
                }
            });
        }
        while (ReplyStats[0]==0)
        {
            System.out.println("Waiting");
        }
        return dataSnapshotgeneralInfo[0];

    }

    /**
     * Clears this email's local info and lectures, then asks for class and route from spinners
     * filled with the cached lists. If a cached list is null, the split throws and only a toast is
     * shown. Upload writes Email, Key (the uid), Route and Class to loginInfo/<uid> and just
     * closes the progress dialog, so the user must log in again to use the new record.
     */
    private void  callForMissingVlaues(Activity activity, String email) {
        try {
            new Database(this).deletemyinfo(email);
            new Database(this).deletemylectures(email);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            Spinner Class = new Spinner(activity);
            Class.setAdapter(new ArrayAdapter(activity, R.layout.attendence, R.id.datadetails, new Database(activity).getgeneralInfo("Classes").split(",")));
            Spinner Point = new Spinner(activity);
            Point.setAdapter(new ArrayAdapter(activity, R.layout.attendence, R.id.datadetails, new Database(activity).getgeneralInfo("Routes").split(",")));
            linearLayout.addView(Class);
            linearLayout.addView(Point);
            linearLayout.setPadding(30, 20, 30, 20);
            builder.setTitle("Recovery | Missing Information");
            builder.setMessage("Please Re-Enter Your Information...");
            builder.setView(linearLayout);
            builder.setCancelable(false);
            builder.setPositiveButton("Upload", (dialog, i) -> {
                // The first spinner entries are compared against "Select Class" and "Select
                // Route"; choosing either reopens the whole dialog through recursion, since the
                // button has already closed it.
                if (Class.getSelectedItem().toString().equals("Select Class") || Point.getSelectedItem().toString().equals("Select Route")) {
                    Toast.makeText(this, "Please Select Valid Information", Toast.LENGTH_LONG).show();
                    callForMissingVlaues(this, email);
                } else {
                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        Toast.makeText(this, "Failed To Peroform Operation ...", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String currentid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    HashMap<String, String> B = new HashMap<>();
                    B.put("Email", email);
                    B.put("Key", currentid);

                    B.put("Route", Point.getSelectedItem().toString());
                    B.put("Class", Class.getSelectedItem().toString());
                    AlertDialog alertDialog = general.dialogLoading(this, "Just A Second | Uploading Your Information....");
                    FirebaseDatabase.getInstance().getReference("loginInfo").child(currentid).setValue(B).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            alertDialog.dismiss();
                        } else {
                            alertDialog.dismiss();
                            general.emptyListDiaog(this, "Failed To Upload Data :", task.getException().getMessage(), null);
                        }
                    });
                }
            });
            // Cancelling clears the remembered login so the restarted screen does not sign in
            // automatically with the incomplete account.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    new Database(Main.this).setrememberValue(null);
                    startActivity(new Intent(Main.this,Main.class));
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shown when sign-in succeeded but the email is unverified; the resend button relies on that
     * sign-in still being current.
     */
    public void AskToVerify(String email) {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Pending Verification");
            builder.setCancelable(false);
            builder.setMessage("Your Email : " + email + " Is Not Verified Please Open Your Email And Click On Verification Link To  Verify....");

            builder.setNegativeButton("Resend Verification Link", (dialogInterface, i) ->
                    sendVerificationEmail());
            builder.setPositiveButton("OK", null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back handling is delegated entirely to general.Back.
     */
    @Override
    public void onBackPressed() {
         new general().Back(this);
    }
    /**
     * Builds a non-cancelable dialog by hand with an image, the message and two buttons; both
     * buttons dismiss it, and Recheck also starts Thread_Recheck with 1.
     */
    public void NointernetDialog(Activity activity, String msg, Drawable drawable) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(activity);
            // View.setAlpha(float) exists only from API 11, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                imageView.setAlpha((float) 0.79);
            if (drawable != null)
                imageView.setImageDrawable(drawable);
            TextView Font = new TextView(activity);
            Button Rec = new Button(activity);
            Button Dis = new Button(activity);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.setMargins(0, 20, 0, 0);
            Rec.setLayoutParams(layoutParams3);
            Rec.setTypeface(Typeface.SERIF);
            Rec.setText("Recheck Connection");
            Dis.setText("Dismiss");
            Dis.setTypeface(Typeface.SERIF);
            Dis.setLayoutParams(layoutParams3);
            Font.setPadding(0, 10, 0, 0);
            Font.setText(msg);
            Font.setGravity(Gravity.CENTER);
            Font.setTypeface(Typeface.MONOSPACE);
            Font.setTextSize(14);
            linearLayout.addView(imageView);
            linearLayout.addView(Font);
            linearLayout.addView(Rec);
            linearLayout.addView(Dis);
            linearLayout.setPadding(30, 20, 30, 20);
            builder.setView(linearLayout);
            builder.setCancelable(false);

            // The click listeners are attached after create so they can refer to the dialog they
            // dismiss.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Rec.setOnClickListener(view -> {
                Thread_Recheck(1);
                alertDialog.dismiss();
            });
            Dis.setOnClickListener(view -> alertDialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Checks host availability on a worker thread, then returns to the UI thread. On success it
     * refreshes the offline banner and either replays the create-account click (stat 1) or
     * restarts this activity with its own intent. On failure it shows the no-internet dialog
     * again, whose recheck always passes 1.
     */
    public void Thread_Recheck(int stat)
    {
        AlertDialog alertDialog = general.dialogLoading(this,"Jus A Second | Rechecking Internet Connection");
        Thread Connection = new Thread(){
            @Override
            public void run() {
                boolean Status = general.hostAvailable();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        if (Status)
                        {
                            HandleOfflineOnline();
                            if (stat == 1) {
                                creataccount.performClick();
                            }
                            else{
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                NointernetDialog(Main.this,"No Internet...", getDrawable(R.drawable.img_nointernet));
                            else NointernetDialog(Main.this,"No Internet...", null);
                        }
                    }
                });
            }
        };
        Connection.start();
    }
    /**
     * Asks for an email in a dialog and sends a Firebase password reset to it, showing either a
     * confirmation or the task's exception message; exceptions inside the completion callback are
     * swallowed.
     */
    public void prompforEmail() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(30, 20, 30, 20);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);
            EditText email = new EditText(this);
            TextView Font = new TextView(this);
            email.setHint("Enter Your Email");
            email.setAlpha((float) 0.6);
            email.setLayoutParams(layoutParams);
            Font.setText("Password Reset");
            Font.setAlpha((float) 0.9);
            Font.setTypeface(Typeface.SERIF);
            Font.setTextSize(18);

            linearLayout.addView(Font);
            linearLayout.addView(email);

            builder.setView(linearLayout);

            builder.setPositiveButton("Done", (dialogInterface, i) -> {
                email.setError(null);

                if (TextUtils.isEmpty(email.getText().toString())) {
                    email.setError("This Field is Required");
                    email.requestFocus();
                } else {
                    AlertDialog alertDialog = general.dialogLoading(this, "Jus A Second | Sending link To Reset Password");

                    FirebaseAuth.getInstance().sendPasswordResetEmail(email.getText().toString()).addOnCompleteListener(task -> {
                        try {
                            alertDialog.dismiss();
                            if (task.isSuccessful())
                                general.emptyListDiaog(this, "Password Reset Link Has Been Sent To Your Email Address", "OK", null);
                            else {
                                alertDialog.dismiss();
                                general.emptyListDiaog(this, task.getException().getMessage(), "OK", null);
                            }
                        } catch (Exception e) {
                        }
                    });
                }

            });
            builder.setNegativeButton("Dismiss", (dialogInterface, i) -> {

            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing when no user is signed in. After a successful send it signs the user out, so
     * the next login attempt performs a fresh sign-in.
     */
    private void sendVerificationEmail() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            firebaseUser.sendEmailVerification().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Verification Link Has Been Sent To Your Email Please Open Your Email And Verify ", Toast.LENGTH_LONG).show();
                    FirebaseAuth.getInstance().signOut();
                } else {
                    Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * Swallows any exception from dismiss, including a null dialog.
     */
    public static void Dismiss(ProgressDialog progressDialog)
    {
        try
        {
            progressDialog.dismiss();
        }catch (Exception ignored)
        {

        }
    }
    /**
     * Removes every non-word, non-space character and then the spaces, e.g. "Ali Khan (BS)"
     * becomes "AliKhanBS"; a null input yields "".
     */
    public static String Replace(String str)
    {
        try {
            return str.replaceAll("[^\\w\\s]","").replaceAll(" ","");
        }catch (Exception e)
        {
            return "";
        }

    }

}
