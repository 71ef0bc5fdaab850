/*
 * Drives the month view's backup and restore screens end to end under Robolectric and checks that
 * the database file is copied out and read back. copy() is the shared path: it opens the backup
 * screen from the month view, taps one of its two layouts and answers the storage permission
 * request. It then types a file name into the dialog and waits for the screen to finish with
 * RESULT_OK. The test inserts one note, backs up, inserts a second note and restores, and expects
 * only the first note left, so restore replaces the whole database rather than merging into it.
 */
package com.solvovex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.model.Struct_NoteDetails;
import com.solvovex.persistence.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backs up the calendar database to external storage and restores it. */
@RunWith(RobolectricTestRunner.class)
public class BackupCalendarActivityTest {

    /** Taps backup or restore, grants the storage permission asked for, and copies "mybackup". */
    private static void copy(MonthViewActivity month, int button, String permission) throws InterruptedException {
        // Passing the content view mirrors a tap on the menu entry; the intent this starts is read
        // back on the next line and launched.
        month.backupCalendar(month.findViewById(android.R.id.content));
        Activity backup = TestDevice.startNext(shadowOf(month).getNextStartedActivity());
        // Counting dialogs before the tap lets the later check prove that exactly one new dialog
        // appears in this round, even when an earlier round's dialog is still in ShadowDialog's
        // list.
        int shown = ShadowDialog.getShownDialogs().size();
        backup.findViewById(button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The screen tells the two requests apart by request code: 1 for the write permission that
        // backup asks for, 0 for the read permission that restore asks for.
        int code = permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 : 0;
        backup.onRequestPermissionsResult(code, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // one dialog, after the answer
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.backup_editText_filename)).setText("mybackup");
        dialog.findViewById(R.id.backup_textViewOK).performClick();
        // The copy is waited on in real time: up to 100 rounds of 20 ms sleep, about 2 s in all,
        // idling the main looper each round to deliver the result, and stopping early once the
        // screen finishes.
        for (int i = 0; i < 100 && !backup.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(backup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode()); // the month view redraws
    }

    /**
     * Reads every note through a fresh helper and closes it, so each count sees the database file
     * as it is now, including after a restore has replaced it.
     */
    private static ArrayList<Struct_NoteDetails> notes() {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        ArrayList<Struct_NoteDetails> notes = db.copyAllNotesOrderByDayIndex();
        db.close();
        return notes;
    }

    @Test
    public void backsUpAndRestoresTheCalendar() throws InterruptedException {
        // Starts the month view; the loop on the next line discards every intent it started on
        // launch, so copy() later reads only the backup screen's intent.
        MonthViewActivity month = (MonthViewActivity) TestDevice.start();
        while (shadowOf(month).getNextStartedActivity() != null) ;
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // The day index is year × 366 plus the day of year counted with a 29-day February: month 2
        // (zero-based) follows 31 and 29 days, so day 22 gives 82.
        db.insertUserNote(2016, 2, 22, "Kept in the backup", 1, 2016 * 366 + 82, "TUE");
        db.close();

        copy(month, R.id.Layout_backup, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "mybackup");
        // Equal lengths show that the backup file is a whole copy of the app's database file.
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("MmYearX.db").length(), file.length());

        db = new MyDatabase(RuntimeEnvironment.getApplication());
        db.insertUserNote(2016, 2, 23, "Written after the backup", 1, 2016 * 366 + 83, "WED");
        db.close();
        assertEquals(2, notes().size());

        // Restore reads the file written above back over the database, so the note added after the
        // backup disappears.
        copy(month, R.id.Layout_restore, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(1, notes().size());
        assertEquals("Kept in the backup", notes().get(0).getNote());
    }
}
