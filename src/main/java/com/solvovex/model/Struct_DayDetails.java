/*
 * Mutable holder for everything shown for one calendar day: numeric year, month and day, several
 * display strings for that day, and two attached lists of birthday and note records. Values are
 * filled in through setters. The static printInLog helper writes the scalar fields to the debug
 * log, one line per field, with the three numeric date parts sharing one line.
 */
package com.solvovex.model;

import android.util.Log;

import java.util.ArrayList;

public class Struct_DayDetails {

	private int _id;
	private int dayEN;
	private String dayMM;
	private String dragonHeadMM;
	private String holidayMM;
	private int monthEN;
	private String monthMM;
	private String sabbathMM;
	private String specialMM;
	private String wkdayEN;
	private int yearEN;
	private String yearMM;
	
	/**
	 * Neither list is created by the constructor, so both getters return null until a setter
	 * supplies a list. Callers must handle null as well as an empty list.
	 */
	private ArrayList<Struct_BirthdayDetails> birthdayArray;
	private ArrayList<Struct_NoteDetails> userNoteArray;
	
	public Struct_DayDetails() {
	}
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding to or removing from the result
	 * changes this day's data.
	 */
	public ArrayList<Struct_BirthdayDetails> getBirthdayArray() {
		return birthdayArray;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setBirthdayArray(ArrayList<Struct_BirthdayDetails> birthdayArray) {
		this.birthdayArray = birthdayArray;
	}

	public int getDayEN() {
		return dayEN;
	}

	public void setDayEN(int dayEN) {
		this.dayEN = dayEN;
	}

	public String getDayMM() {
		return dayMM;
	}

	public void setDayMM(String dayMM) {
		this.dayMM = dayMM;
	}

	public String getDragonHeadMM() {
		return dragonHeadMM;
	}

	public void setDragonHeadMM(String dragonHeadMM) {
		this.dragonHeadMM = dragonHeadMM;
	}

	public String getHolidayMM() {
		return holidayMM;
	}

	public void setHolidayMM(String holidayMM) {
		this.holidayMM = holidayMM;
	}

	public String getMonthMM() {
		return monthMM;
	}

	public void setMonthMM(String monthMM) {
		this.monthMM = monthMM;
	}

	public int getMonthEN() {
		return monthEN;
	}

	public void setMonthEN(int monthEN) {
		this.monthEN = monthEN;
	}

	public String getSabbathMM() {
		return sabbathMM;
	}

	public void setSabbathMM(String sabbathMM) {
		this.sabbathMM = sabbathMM;
	}

	public String getSpecialMM() {
		return specialMM;
	}

	public void setSpecialMM(String specialMM) {
		this.specialMM = specialMM;
	}

	public ArrayList<Struct_NoteDetails> getUserNoteArray() {
		return userNoteArray;
	}

	public void setUserNoteArray(ArrayList<Struct_NoteDetails> userNoteArray) {
		this.userNoteArray = userNoteArray;
	}

	public String getWkdayEN() {
		return wkdayEN;
	}

	public void setWkdayEN(String wkdayEN) {
		this.wkdayEN = wkdayEN;
	}

	public int getYearEN() {
		return yearEN;
	}

	public void setYearEN(int yearEN) {
		this.yearEN = yearEN;
	}
	
	public String getYearMM() {
		return yearMM;
	}

	public void setYearMM(String yearMM) {
		this.yearMM = yearMM;
	}

	/**
	 * Dereferences aDay without a check, so passing null throws a NullPointerException. A string
	 * field that was never set is logged as the text "null". The birthday and note lists are not
	 * written to the log.
	 */
	public static void printInLog(String tag, Struct_DayDetails aDay) {
		Log.d(tag, "ID: " + aDay.get_id());
		Log.d(tag, "yearEN: " + aDay.getYearEN() + 
				" monthEN:" + aDay.getMonthEN() + 
				" dayEN:" + aDay.getDayEN());
		Log.d(tag, "yearMM: " + aDay.getYearMM());
		Log.d(tag, "monthMM: " + aDay.getMonthMM());
		Log.d(tag, "dayMM: " + aDay.getDayMM());
		Log.d(tag, "holidayMM: " + aDay.getHolidayMM());
		Log.d(tag, "wkdayEN: " + aDay.getWkdayEN());
		Log.d(tag, "specialMM: " + aDay.getSpecialMM());
		Log.d(tag, "dragonHeadMM: " + aDay.getDragonHeadMM());
		Log.d(tag, "sabbathMM: " + aDay.getSabbathMM());
	}
}
