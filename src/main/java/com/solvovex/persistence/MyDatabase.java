/*
 * Reads and writes a SQLite calendar database holding day records (table data), user notes,
 * birthdays with three reminder tables, and events, and hands rows back as model objects. Each
 * database method opens a connection from the helper, runs one or more statements, copies cursor
 * columns by position into model setters, then closes the cursor and the database. The day readers
 * first gather the month's birthdays and notes through the other extract methods, then attach to
 * each day record the entries whose dayEN matches. Day-of-year indexes from computeDayIndexOfYear
 * link dates to the reminder tables and drive the nearest-first birthday sort. Most queries splice
 * int arguments straight into the SQL text, while note text, phones and fids are bound as
 * parameters.
 */
package com.solvovex.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvovex.GlobVar;
import com.solvovex.model.Struct_BirthdayDetails;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.model.Struct_Event;
import com.solvovex.model.Struct_NoteDetails;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Extends SQLiteAssetHelper, whose getReadableDatabase and getWritableDatabase supply the
 * connection that each method here opens and then closes itself.
 */
public class MyDatabase extends SQLiteAssetHelper {

    // special DB stuff
    private static final String DATABASE_NAME = "MmYearX.db";
    /**
     * Passed to the base helper together with DATABASE_NAME as the schema version the helper
     * checks the stored database against.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * databaseExists joins this directory directly to DATABASE_NAME, so it must keep its trailing
     * slash.
     */
    @SuppressLint("SdCardPath")
    private static final String DB_DIR = "/data/data/com.solvovex/databases/";
    private final static String PKG_NAME = "com.solvovex";

    /**
     * The null factory argument leaves cursor creation to the platform default.
     */
    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Checks only that a file exists at the fixed directory plus file name; the database is not
     * opened.
     */
    public Boolean databaseExists() {
        File dbFile = new File(DB_DIR + DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Adds up the lengths of all months whose index is below monthEN and then adds dayEN, so
     * monthEN is read as 0-based (0 is January). February always counts 29 days, so a date gets
     * the same index in every year and valid dates run from 1 to 366. Example: dayEN 5 and monthEN
     * 2 give 31 + 29 + 5 = 65 for the fifth of March. A monthEN above 12 runs past the array and
     * throws ArrayIndexOutOfBoundsException.
     */
    private int computeDayIndexOfYear(int dayEN, int monthEN) {
        int[] daysOfMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        int daysUptoThisMonth = 0;
        for (int i = 0; i < monthEN; i++) {
            daysUptoThisMonth += daysOfMonth[i];
        }
        return daysUptoThisMonth + dayEN;
    }

    /**
     * Returns one day record for the date, with that day's birthdays and notes attached. If no
     * data row matches, the object comes back as constructed, with no birthday or note list set.
     * If several rows match, each pass overwrites the same object, so the last row wins.
     */
    public Struct_DayDetails extractADayDetails(int year, int month, int day) {

        // Birthdays and notes are read before this method opens the database, because each of
        // those calls opens and closes the database on its own.
        ArrayList<Struct_BirthdayDetails> allBirthdays = extractBirthdays(month, year);
        ArrayList<Struct_NoteDetails> allNotes = extractNotes(month,year);

        Struct_DayDetails aDayDetails = new Struct_DayDetails();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT * FROM data WHERE yearEN='" + year + "' AND monthEN='" + month + "' AND dayEN='" + day +
                "'";

        Cursor cursor = db.rawQuery(sqlString, null);

        // Columns are read by position, so the data table's column order must match these setter
        // positions 0 to 11.
        if (cursor.moveToFirst()) {
            do {
                aDayDetails.set_id(cursor.getInt(0));
                aDayDetails.setYearEN(cursor.getInt(1));
                aDayDetails.setMonthEN(cursor.getInt(2));
                aDayDetails.setDayEN(cursor.getInt(3));
                aDayDetails.setYearMM(cursor.getString(4));
                aDayDetails.setMonthMM(cursor.getString(5));
                aDayDetails.setDayMM(cursor.getString(6));
                aDayDetails.setHolidayMM(cursor.getString(7));
                aDayDetails.setWkdayEN(cursor.getString(8));
                aDayDetails.setSpecialMM(cursor.getString(9));
                aDayDetails.setDragonHeadMM(cursor.getString(10));
                aDayDetails.setSabbathMM(cursor.getString(11));

                // add birthdays
                ArrayList<Struct_BirthdayDetails> aDayDetailsBirthdayArray = new ArrayList<>();
                // extractBirthdays filters by month only, so this dayEN match is what narrows the
                // list to this day, whatever the birth year.
                for (Struct_BirthdayDetails aBirthdayInfo : allBirthdays) {
                    if (aBirthdayInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsBirthdayArray.add(aBirthdayInfo);
                    }
                }
                aDayDetails.setBirthdayArray(aDayDetailsBirthdayArray);

                // add notes
                ArrayList<Struct_NoteDetails> aDayDetailsUserNoteArray = new ArrayList<>();
                // Notes are already limited to this year and month, so matching dayEN is enough to
                // pick this day's notes.
                for (Struct_NoteDetails aNoteInfo : allNotes) {
                    if (aNoteInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsUserNoteArray.add(aNoteInfo);
                    }
                }
                aDayDetails.setUserNoteArray(aDayDetailsUserNoteArray);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return aDayDetails;
    }


    /**
     * Works like extractADayDetails, except that the birthday list comes from extractReminders and
     * is attached whole, with no dayEN match. Those notices are keyed to today, tomorrow and a
     * week ahead, so a dayEN filter would drop most of them.
     */
    public Struct_DayDetails extractADayDetailsAndReminder(int year, int month, int day) {

        // extractReminders takes the day before the month, the reverse of the other extract calls
        // here.
        ArrayList<Struct_BirthdayDetails> allBirthdays = extractReminders(day, month);
        ArrayList<Struct_NoteDetails> allNotes = extractNotes(month,year);

        Struct_DayDetails aDayDetails = new Struct_DayDetails();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT * FROM data WHERE yearEN='" + year + "' AND monthEN='" + month + "' AND dayEN='" + day +
                "'";

        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                aDayDetails.set_id(cursor.getInt(0));
                aDayDetails.setYearEN(cursor.getInt(1));
                aDayDetails.setMonthEN(cursor.getInt(2));
                aDayDetails.setDayEN(cursor.getInt(3));
                aDayDetails.setYearMM(cursor.getString(4));
                aDayDetails.setMonthMM(cursor.getString(5));
                aDayDetails.setDayMM(cursor.getString(6));
                aDayDetails.setHolidayMM(cursor.getString(7));
                aDayDetails.setWkdayEN(cursor.getString(8));
                aDayDetails.setSpecialMM(cursor.getString(9));
                aDayDetails.setDragonHeadMM(cursor.getString(10));
                aDayDetails.setSabbathMM(cursor.getString(11));

                // add birthdays
                ArrayList<Struct_BirthdayDetails> aDayDetailsBirthdayArray = new ArrayList<>();
                for (Struct_BirthdayDetails aBirthdayInfo : allBirthdays) {
                    aDayDetailsBirthdayArray.add(aBirthdayInfo);
                }
                aDayDetails.setBirthdayArray(aDayDetailsBirthdayArray);

                // add notes
                ArrayList<Struct_NoteDetails> aDayDetailsUserNoteArray = new ArrayList<>();
                for (Struct_NoteDetails aNoteInfo : allNotes) {
                    if (aNoteInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsUserNoteArray.add(aNoteInfo);
                    }
                }
                aDayDetails.setUserNoteArray(aDayDetailsUserNoteArray);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return aDayDetails;
    }

    /**
     * Builds one day record per data row of the month, in whatever order the query returns them,
     * since it has no ORDER BY. Each record gets its own matching birthdays and notes, and an
     * empty month gives an empty list. Matching scans every birthday and note for every day, so
     * the cost grows with days times entries.
     */
    public ArrayList<Struct_DayDetails> extractDaysDetails(int year, int month) {

        ArrayList<Struct_BirthdayDetails> allBirthdays = extractBirthdays(month, year);
        ArrayList<Struct_NoteDetails> allNotes = extractNotes(month,year);

        ArrayList<Struct_DayDetails> allDays = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT * FROM data WHERE yearEN='" + year + "' AND monthEN='" + month + "'";

        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_DayDetails aDayDetails = new Struct_DayDetails();

                aDayDetails.set_id(cursor.getInt(0));
                aDayDetails.setYearEN(cursor.getInt(1));
                aDayDetails.setMonthEN(cursor.getInt(2));
                aDayDetails.setDayEN(cursor.getInt(3));
                aDayDetails.setYearMM(cursor.getString(4));
                aDayDetails.setMonthMM(cursor.getString(5));
                aDayDetails.setDayMM(cursor.getString(6));
                aDayDetails.setHolidayMM(cursor.getString(7));
                aDayDetails.setWkdayEN(cursor.getString(8));
                aDayDetails.setSpecialMM(cursor.getString(9));
                aDayDetails.setDragonHeadMM(cursor.getString(10));
                aDayDetails.setSabbathMM(cursor.getString(11));

                ArrayList<Struct_BirthdayDetails> aDayDetailsBirthdayArray = new ArrayList<>();
                for (Struct_BirthdayDetails aBirthdayInfo : allBirthdays) {
                    if (aBirthdayInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsBirthdayArray.add(aBirthdayInfo);
                    }
                }
                aDayDetails.setBirthdayArray(aDayDetailsBirthdayArray);

                ArrayList<Struct_NoteDetails> aDayDetailsUserNoteArray = new ArrayList<>();

                for (Struct_NoteDetails aNoteInfo : allNotes) {
                    if (aNoteInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsUserNoteArray.add(aNoteInfo);
                    }
                }
                aDayDetails.setUserNoteArray(aDayDetailsUserNoteArray);

                allDays.add(aDayDetails);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return allDays;
    }

    /**
     * Writes each record through the statement below. The writable database is opened and closed
     * once per record with no transaction, so a failure part way leaves the earlier records
     * written. An empty list writes nothing.
     */
    public void upsertDayDetails(ArrayList<Struct_DayDetails> allDays) {
        for (int index = 0; index < allDays.size(); index++) {
            Struct_DayDetails aDay = allDays.get(index);
            SQLiteDatabase db = this.getWritableDatabase();
            // INSERT OR REPLACE keyed on the _id passed first overwrites an existing row with the
            // same key. Every value is bound as text, and a null text is stored as empty.
            db.execSQL("INSERT OR REPLACE INTO data VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    String.valueOf(aDay.get_id()), String.valueOf(aDay.getYearEN()), String.valueOf(aDay.getMonthEN()),
                    String.valueOf(aDay.getDayEN()), Objects.toString(aDay.getYearMM(), ""), Objects.toString(aDay.getMonthMM(), ""),
                    Objects.toString(aDay.getDayMM(), ""), Objects.toString(aDay.getHolidayMM(), ""), Objects.toString(aDay.getWkdayEN(), ""),
                    Objects.toString(aDay.getSpecialMM(), ""), Objects.toString(aDay.getDragonHeadMM(), ""),
                    Objects.toString(aDay.getSabbathMM(), "")});

            db.close();
        }
    }

    /**
     * Returns the user notes of one year and month sorted by dayIndex, or an empty list when there
     * are none. The month comes before the year in the arguments. Columns are read by position 0
     * to 7, so the user_note table must keep that order.
     */
    public ArrayList<Struct_NoteDetails> extractNotes(int month, int year) {

        ArrayList<Struct_NoteDetails> allNotes = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sqlNoteString = "SELECT * FROM user_note WHERE yearEN='" + year + "' AND monthEN='" + month +
                "' ORDER BY dayIndex";

        Cursor cursor = db.rawQuery(sqlNoteString, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_NoteDetails aNoteInfo = new Struct_NoteDetails();
                aNoteInfo.set_id(cursor.getInt(0));
                aNoteInfo.setYearEN(cursor.getInt(1));
                aNoteInfo.setMonthEN(cursor.getInt(2));
                aNoteInfo.setDayEN(cursor.getInt(3));
                aNoteInfo.setNote(cursor.getString(4));
                aNoteInfo.setDayColor(cursor.getInt(5));
                aNoteInfo.setDayIndex(cursor.getInt(6));
                aNoteInfo.setWeekdayEN(cursor.getString(7));

                allNotes.add(aNoteInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allNotes;

    }

    /**
     * Returns the text of the note with this _id, or the empty string when no note has it. A NULL
     * note column comes back from getString as null instead of the empty default.
     */
    public String getNoteFromDatabase(int noteId) {
        String returnValue = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String sqlString = "SELECT note FROM user_note WHERE _id='" + noteId + "'";
        Cursor cursor = db.rawQuery(sqlString, null);

        // If several rows matched, each pass overwrites returnValue, so the last row's text is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                returnValue = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return returnValue;
    }

    /**
     * Returns every note across all years and months. Sorting uses dayIndex alone, so notes from
     * different years with the same index sit next to each other.
     */
    public ArrayList<Struct_NoteDetails> copyAllNotesOrderByDayIndex() {
        ArrayList<Struct_NoteDetails> allNotes = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sqlStr = "SELECT * FROM user_note ORDER BY dayIndex";
        Cursor cursor = db.rawQuery(sqlStr, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_NoteDetails aNote = new Struct_NoteDetails();
                aNote.set_id(cursor.getInt(0));
                aNote.setYearEN(cursor.getInt(1));
                aNote.setMonthEN(cursor.getInt(2));
                aNote.setDayEN(cursor.getInt(3));
                aNote.setNote(cursor.getString(4));
                aNote.setDayColor(cursor.getInt(5));
                aNote.setDayIndex(cursor.getInt(6));
                aNote.setWeekdayEN(cursor.getString(7));
                allNotes.add(aNote);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allNotes;
    }

    /**
     * Looks up the stored weekday text of one date. An unknown date returns the empty string, and
     * duplicate rows leave the last one's value. The arguments run day, month, year, unlike the
     * year-first day readers.
     */
    public String getWeekdayFromDatabase(int dayEN, int monthEN, int yearEN) {
        String returnValue = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String sqlString = "SELECT wkdayEN FROM data WHERE yearEN='" + yearEN + "' AND monthEN='" + monthEN + "' AND " +
                "dayEN='" + dayEN + "'";
        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                returnValue = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return returnValue;
    }

    /**
     * An id that matches no note changes nothing and raises no error.
     */
    public void updateUserNote(String text, int noteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // note text is bound as a parameter so quotes in it don't break the statement
        db.execSQL("UPDATE user_note SET note=? WHERE _id='" + noteId + "'", new Object[]{text});

        db.close();
    }

    /**
     * The numeric fields are spliced into the statement while the note text and weekday are bound,
     * and _id is left out of the column list. String.valueOf turns a null weekday into the text
     * "null".
     */
    public void insertUserNote(int yearEN, int monthEN, int dayEN, String text, int dayColor, int dayIndex, String weekday) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("INSERT INTO user_note(yearEN,monthEN,dayEN,note,dayColor,dayIndex,weekday) VALUES('" + yearEN + "','"
                + monthEN + "','" + dayEN + "',?,'" + dayColor + "','" + dayIndex + "',?)",
                new Object[]{text, String.valueOf(weekday)});
        db.close();
    }

    public void deleteUserNote(int noteId) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM user_note WHERE _id='" + noteId + "'");
        db.close();
    }

    /**
     * Collects reminder entries from three tables by day-of-year index: immediate_notice at the
     * date's own index, day_notice at the next day's index and week_notice at the index seven days
     * on. All three result sets land in one list in that order. These tables are read from column
     * 1, so _id, source, reminder and phone stay unset on the returned objects.
     */
    ArrayList<Struct_BirthdayDetails> extractReminders(int day, int month) {
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // month is read the way computeDayIndexOfYear reads it, with 0 meaning January.
        int dayIndex = computeDayIndexOfYear(day, month);
        String sqlImmediateString = "SELECT * FROM immediate_notice WHERE dayIndex = '" + dayIndex + "'";
        Cursor cursor = db.rawQuery(sqlImmediateString, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setName(cursor.getString(2));
                aBirthday.setYearEN(cursor.getInt(3));
                aBirthday.setMonthEN(cursor.getInt(4));
                aBirthday.setDayEN(cursor.getInt(5));
                aBirthday.setDayIndex(cursor.getInt(6));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before the variable is reused for the next query, while the
        // database stays open until all three reads are done.
        cursor.close();

        // On the fixed 366-day scale, the day after index 366 wraps round to 1.
        int nextDayIndex = dayIndex + 1;
        if (dayIndex == 366) {
            nextDayIndex = 1;
        }

        String sqlDayString = "SELECT * FROM day_notice WHERE dayIndex = '" + nextDayIndex + "'";
        cursor = db.rawQuery(sqlDayString, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setName(cursor.getString(2));
                aBirthday.setYearEN(cursor.getInt(3));
                aBirthday.setMonthEN(cursor.getInt(4));
                aBirthday.setDayEN(cursor.getInt(5));
                aBirthday.setDayIndex(cursor.getInt(6));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // A week ahead wraps past 366. For dayIndex 360 the target is 360 - 366 + 7 = 1, and for
        // 366 it is 7, while 359 still maps to 366 without wrapping.
        int nextWeekIndex = dayIndex + 7;
        if (dayIndex >= 360) {
            nextWeekIndex = dayIndex - 366 + 7;
        }
        String sqlWeekString = "SELECT * FROM week_notice WHERE dayIndex = '" + nextWeekIndex + "'";
        cursor = db.rawQuery(sqlWeekString, null);
        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setName(cursor.getString(2));
                aBirthday.setYearEN(cursor.getInt(3));
                aBirthday.setMonthEN(cursor.getInt(4));
                aBirthday.setDayEN(cursor.getInt(5));
                aBirthday.setDayIndex(cursor.getInt(6));

                allBirthdays.add(aBirthday);

            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return allBirthdays;
    }

    /**
     * Returns the birthdays of one month sorted by dayIndex. The year argument plays no part in
     * the query, so the same entries come back for that month in any year. Positions 0 to 9 feed
     * the _id, fid, source, name, year, month, day, reminder, dayIndex and phone setters in that
     * order, so the birthdays table must keep that column order.
     */
    ArrayList<Struct_BirthdayDetails> extractBirthdays(int month, int year) {
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();

        //read all birthdays of this month. Order always by DayIndex. Read reminder also.
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlBirthdayString = "SELECT * FROM birthdays WHERE monthEN = '" + month + "' ORDER BY dayIndex";
        Cursor cursor = db.rawQuery(sqlBirthdayString, null);


        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.set_id(cursor.getInt(0));
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setSource(cursor.getString(2));
                aBirthday.setName(cursor.getString(3));
                aBirthday.setYearEN(cursor.getInt(4));
                aBirthday.setMonthEN(cursor.getInt(5));
                aBirthday.setDayEN(cursor.getInt(6));
                aBirthday.setReminder(cursor.getInt(7));
                aBirthday.setDayIndex(cursor.getInt(8));
                aBirthday.setPhone(cursor.getString(9));

                allBirthdays.add(aBirthday);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allBirthdays;
    }

    /**
     * Returns every birthday in one of three orders chosen by the order text. "age" sorts by birth
     * year, month and day, so the earliest born come first. "nearest" sorts by the next coming
     * date from today, and any other value sorts by name, case-insensitively through LOWER(name).
     * A null order throws NullPointerException at order.equals.
     */
    public ArrayList<Struct_BirthdayDetails> extractAndOrderBirthdays(String order) {
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String orderByStr = "LOWER(name)";

        String sqlBdStr = "SELECT * FROM birthdays ORDER BY ";

        if (order.equals("age")) {
            orderByStr = "yearEN, monthEN, dayEN";
        } else if (order.equals("nearest")) {
            // Calendar.MONTH is 0-based, the same month form that computeDayIndexOfYear reads.
            int day = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
            int month = GlobVar.MY_CALENDAR.get(Calendar.MONTH);

            int dayIndex = computeDayIndexOfYear(day, month);
            // The first sort key is the result of dayIndex<today, 0 when false and 1 when true.
            // Entries on or after today therefore come first and those already past follow, each
            // group ordered by dayIndex. With today at 65 and numeric indexes 10, 70 and 300, the
            // order is 70, 300, 10.
            orderByStr = "dayIndex<'" + dayIndex + "', dayIndex";
        }

        Cursor cursor = db.rawQuery(sqlBdStr + orderByStr, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();

                aBirthday.set_id(cursor.getInt(0));
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setSource(cursor.getString(2));
                aBirthday.setName(cursor.getString(3));
                aBirthday.setYearEN(cursor.getInt(4));
                aBirthday.setMonthEN(cursor.getInt(5));
                aBirthday.setDayEN(cursor.getInt(6));
                aBirthday.setReminder(cursor.getInt(7));
                aBirthday.setDayIndex(cursor.getInt(8));
                aBirthday.setPhone(cursor.getString(9));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return allBirthdays;
    }

    /**
     * Returns the birthdays on one day of one month, of any birth year, with the day argument
     * before the month. Columns map by position exactly as in extractBirthdays.
     */
    public ArrayList<Struct_BirthdayDetails> extractBirthdayByDayMonth(int day, int month) {
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();

        //read all birthdays of this day and month. Order always by DayIndex. Read reminder also.
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlBirthdayString = "SELECT * FROM birthdays WHERE dayEN = '" + day + "' AND monthEN = '" + month +
                "' ORDER BY dayIndex";
        Cursor cursor = db.rawQuery(sqlBirthdayString, null);


        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.set_id(cursor.getInt(0));
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setSource(cursor.getString(2));
                aBirthday.setName(cursor.getString(3));
                aBirthday.setYearEN(cursor.getInt(4));
                aBirthday.setMonthEN(cursor.getInt(5));
                aBirthday.setDayEN(cursor.getInt(6));
                aBirthday.setReminder(cursor.getInt(7));
                aBirthday.setDayIndex(cursor.getInt(8));
                aBirthday.setPhone(cursor.getString(9));

                allBirthdays.add(aBirthday);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allBirthdays;
    }

    /**
     * Sets the phone on every birthday row that has this fid. String.valueOf turns a null phone or
     * fid into the text "null", so a null phone is stored as that text.
     */
    public void updatePhoneNum(String fid, String newPhone) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE birthdays SET phone=? WHERE fid=?;",
                new Object[]{String.valueOf(newPhone), String.valueOf(fid)});

        db.close();

    }

    /**
     * Clears the birthdays table and all three reminder tables, each with its own statement and no
     * transaction, so after a failure some tables may already be empty.
     */
    public void removeAllBirthdays() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM birthdays;");
        db.execSQL("DELETE FROM immediate_notice");
        db.execSQL("DELETE FROM day_notice");
        db.execSQL("DELETE FROM week_notice");

        db.close();
    }

    public String getLatestBirthdaysId(String source) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlStr = "SELECT * FROM birthdays WHERE source=?";
        Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(source)});

        // The id is the first character of source followed by one more than the highest number in
        // that source's fids, so no living id is handed out again. For example, "x1" and "x4" give
        // "x5". An empty source throws StringIndexOutOfBoundsException.
        int last = 0;
        // Each fid of this source must be one character followed by digits, or parseInt throws
        // NumberFormatException.
        while (cursor.moveToNext())
            last = Math.max(last, Integer.parseInt(cursor.getString(1).substring(1)));
        String fid = source.substring(0, 1) + (last + 1);

        cursor.close();
        db.close();

        return fid;
    }

    /**
     * Deletes the birthday and its entries in the three reminder tables by fid, the same four
     * tables removeAllBirthdays clears. One bound argument array serves all four statements.
     */
    public void removeBirthday(String fid) {
        SQLiteDatabase db = this.getWritableDatabase();

        Object[] fidArg = new Object[]{String.valueOf(fid)};
        db.execSQL("DELETE FROM birthdays WHERE fid=?;", fidArg);
        db.execSQL("DELETE FROM immediate_notice WHERE fid=?", fidArg);
        db.execSQL("DELETE FROM day_notice WHERE fid=?", fidArg);
        db.execSQL("DELETE FROM week_notice WHERE fid=?", fidArg);

        db.close();
    }

    /**
     * Package-private. saveEventsIntoDatabase calls it first, and it opens and closes its own
     * connection before the caller opens another.
     */
    void removeEvents() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM events");

        db.close();
    }

    /**
     * Replaces the whole events table with the given list. The delete runs in removeEvents outside
     * the transaction below, so if an insert throws, the old events are already gone.
     */
    public void saveEventsIntoDatabase(ArrayList<Struct_Event> eDataArray) {

        removeEvents();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int index = 0; index < eDataArray.size(); index++) {
                Struct_Event eData = eDataArray.get(index);
                db.execSQL("INSERT INTO events(_id, summary, description, detailURL, imgSrc, location, yearEN, " +
                        "monthEN, dayEN, start_time, end_time, priority) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                        String.valueOf(eData.get_id()), Objects.toString(eData.getSummary(), ""),
                        Objects.toString(eData.getDescription(), ""), Objects.toString(eData.getDetailURL(), ""),
                        Objects.toString(eData.getImgSrc(), ""), Objects.toString(eData.getLocation(), ""),
                        String.valueOf(eData.getYearEn()), String.valueOf(eData.getMonthEn()),
                        String.valueOf(eData.getDayEn()), Objects.toString(eData.getStartTime(), ""),
                        Objects.toString(eData.getEndTime(), ""), String.valueOf(eData.getPriority())});
                // When another thread is waiting, this lets it take the database between inserts.
                // The inserts made so far are committed at that point, so a later failure only
                // rolls back the rows written after the last yield.
                db.yieldIfContendedSafely();
            }
            // The inserts are committed only when success is marked before endTransaction runs in
            // finally. An exception skips this line, so endTransaction rolls back the open
            // transaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the events of one year and month sorted by dayEN. Positions 0 to 11 follow the same
     * order as the column list that saveEventsIntoDatabase names, so the events table must keep
     * that order.
     */
    public ArrayList<Struct_Event> copyAllEvents(int month, int year) {
        ArrayList<Struct_Event> allEvents = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sqlStr = "SELECT * FROM events WHERE yearEN='" + year + "' AND monthEN='" + month + "' ORDER BY " +
                "dayEN";
        Cursor cursor = db.rawQuery(sqlStr, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_Event aEvent = new Struct_Event();
                aEvent.set_id(cursor.getInt(0));
                aEvent.setSummary(cursor.getString(1));
                aEvent.setDescription(cursor.getString(2));
                aEvent.setDetailURL(cursor.getString(3));
                aEvent.setImgSrc(cursor.getString(4));
                aEvent.setLocation(cursor.getString(5));

                aEvent.setYearEn(cursor.getInt(6));
                aEvent.setMonthEn(cursor.getInt(7));
                aEvent.setDayEn(cursor.getInt(8));

                aEvent.setStartTime(cursor.getString(9));
                aEvent.setEndTime(cursor.getString(10));
                aEvent.setPriority(cursor.getInt(11));

                allEvents.add(aEvent);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allEvents;
    }

    /**
     * Returns one day's events with the highest priority first. Every row shares the dayEN from
     * the WHERE clause, so the second sort key never separates them, and events of equal priority
     * come in no set order.
     */
    public ArrayList<Struct_Event> copyDayEventsOrderByPriority(int day, int month, int year) {

        ArrayList<Struct_Event> allEvents = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sqlStr = "SELECT * FROM events WHERE yearEN='" + year + "' AND monthEN='" + month + "' AND dayEN='" + day
                + "' ORDER BY priority DESC, dayEN";
        Cursor cursor = db.rawQuery(sqlStr, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_Event aEvent = new Struct_Event();
                aEvent.set_id(cursor.getInt(0));
                aEvent.setSummary(cursor.getString(1));
                aEvent.setDescription(cursor.getString(2));
                aEvent.setDetailURL(cursor.getString(3));
                aEvent.setImgSrc(cursor.getString(4));
                aEvent.setLocation(cursor.getString(5));

                aEvent.setYearEn(cursor.getInt(6));
                aEvent.setMonthEn(cursor.getInt(7));
                aEvent.setDayEn(cursor.getInt(8));

                aEvent.setStartTime(cursor.getString(9));
                aEvent.setEndTime(cursor.getString(10));
                aEvent.setPriority(cursor.getInt(11));

                allEvents.add(aEvent);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allEvents;
    }

    /**
     * Runs each given SQL statement as it stands, in list order, on one writable connection with
     * no transaction and no bound arguments. Statements before a failing one stay applied, and the
     * exception skips the close. An empty list only opens and closes the database.
     */
    public void execTasksInBatch(
            ArrayList<String> Stms)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        for (String Stm : Stms) {
            db.execSQL(Stm);
        }
        db.close();

    }

}
