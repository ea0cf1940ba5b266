/*
 * Covers the two ways of recording attendance. The scan tests open attendence_system, tap its
 * first bottom item, and answer the scanner request with an encoded string; the result is read
 * back from att_teacher or checked for a failure dialog. The form test signs a student in, fills
 * take_attendence through its date and time pickers and text fields, and reads the stored entries
 * from paths built from the email, class, subject and date.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 29 and 30: attendance by QR code and by form. */
public class AttendanceTest extends AppTest {
    /**
     * The decoded text of an accepted code starts and ends with this marker.
     */
    static final String MARKER = "AlexMorgan";

    @Test
    public void scannedCodeUploadsTheAttendance() {
        attendence_system scanner = Robolectric.buildActivity(attendence_system.class).setup().get();
        // The expected upload path below is built from this code's subject, date, section and
        // course code.
        scan(scanner, encode(MARKER + "0S10OOP Lab0S10F240S10A0S10T-170S10Lab 20S1030S10CS-2010S1021-12-20260S10" + MARKER));
        press(dialogShowing("Successfully Uploaded Your Attendence"), "OK");
        Map<?, ?> uploads = (Map<?, ?>) server("att_teacher/OOP Lab/21-12-2026/A/CS-201");
        // The upload is stored under a generated key, so the first child of the node is taken.
        Map<?, ?> upload = (Map<?, ?>) uploads.values().iterator().next();
        assertEquals("21-12-2026", upload.get("Date"));
        assertEquals("Jordan Sample", upload.get("std_name"));
    }

    @Test
    public void codeWithoutTheMarkerOrItsFieldsIsRefused() {
        attendence_system scanner = Robolectric.buildActivity(attendence_system.class).setup().get();
        // One string lacks the marker altogether, and the other has the marker at both ends but no
        // fields between.
        for (String decoded : new String[]{"OOP Lab0S10F240S10A", MARKER + "0S10OOP Lab" + MARKER}) {
            scan(scanner, encode(decoded));
            press(dialogShowing("Failed To Scan Please Re-Try"), "OK");
        }
        // A refused scan writes nothing, so the whole att_teacher node stays empty.
        assertNull(server("att_teacher"));
    }

    /** Taps Scan QR, and the scanner app answers with the code. */
    private static void scan(attendence_system scanner, String code) {
        // The navigation view's first child is the menu holding the items; its child 0 is Scan QR.
        ViewGroup items = (ViewGroup) ((BottomNavigationView) scanner.findViewById(R.id.navigation)).getChildAt(0);
        items.getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", request.intent.getComponent().getClassName());
        // The result is passed straight back to the activity, as if the scanner had returned it.
        shadowOf(scanner).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** The code's run-length form: each character, then how often it repeats. */
    static String encode(String decoded) {
        StringBuilder code = new StringBuilder();
        // Every count is 1, so "AB" becomes "A1B1".
        for (char c : decoded.toCharArray())
            code.append(c).append('1');
        return code.toString();
    }

    @Test
    public void takeAttendanceUploadsTheFormsEntry() throws Exception {
        signIn(false);
        take_attendence form = Robolectric.buildActivity(take_attendence.class).setup().get();
        form.findViewById(R.id.btn_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 11 is December and the field reads "5-12-2026".
        date.updateDate(2026, 11, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is padded to two digits while the hour and day are not, giving "9:05".
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5-12-2026", form.Date.getText().toString());
        assertEquals("9:05", form.Time.getText().toString());

        form.findViewById(R.id.upload).performClick();
        // Tapping upload with the name empty sets this error on the name field and stores nothing.
        assertEquals("This Field Is Required", form.std_name.getError().toString());
        type(form, R.id.subjectName, "Jordan Sample");
        type(form, R.id.subjectName5, "CS-000000");
        type(form, R.id.subjectName2, CLASS);
        type(form, R.id.subjectName3, "Calculus");
        form.findViewById(R.id.upload).performClick();
        until("the upload is confirmed", () -> "Uploaded Sucesfully .... ".equals(ShadowToast.getTextOfLatestToast()));
        String teacher = email.replaceAll("[^\\w\\s]", "");
        // Each upload is stored under a generated key below teacher, class, subject and date, so
        // the first child is the entry.
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) server("att_teacher/" + teacher + "/" + CLASS + "/Calculus/5-12-2026")).values().iterator().next();
        assertEquals(map("std_name", "Jordan Sample", "std_rollNo", "CS-000000", "Date", "5-12-2026", "Time", "9:05"), entry);

        type(form, R.id.subjectName3, "Intro. to Computing");
        form.findViewById(R.id.upload).performClick();
        // The full stop is removed from the subject before it becomes part of the path.
        until("a subject with a full stop is stored without it", () -> server("att_teacher/" + teacher + "/" + CLASS + "/Intro to Computing"));

        type(form, R.id.subjectName3, "Calculus");
        ((Spinner) form.findViewById(R.id.attendence_Registration)).setSelection(1);
        // With the spinner at position 1, the same fields are stored under reg_teacher instead.
        form.findViewById(R.id.upload).performClick();
        until("the registration is stored", () -> server("reg_teacher/" + teacher + "/" + CLASS + "/Calculus/Registered Students"));
    }
}
