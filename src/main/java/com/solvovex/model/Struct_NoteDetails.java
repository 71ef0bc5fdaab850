/*
 * Mutable record for one user note attached to a date. It holds an int id, a numeric year, month
 * and day, a day index, a weekday string, the note text and an int day colour. It has only getters
 * and setters, so every field stays at 0 or null until it is set.
 */
package com.solvovex.model;

public class Struct_NoteDetails {
	
	private int _id;
	/**
	 * Stored as a plain int. Nothing here says whether it is a resource id or a packed colour
	 * value, and nothing checks it.
	 */
	private int dayColor;
	private int dayEN;
	private int dayIndex;
	private int monthEN;
	private String note;
	private String weekdayEN;
	private int yearEN;
	
	public Struct_NoteDetails() {}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getDayColor() {
		return dayColor;
	}

	public void setDayColor(int dayColor) {
		this.dayColor = dayColor;
	}

	public int getDayEN() {
		return dayEN;
	}

	public void setDayEN(int dayEN) {
		this.dayEN = dayEN;
	}

	public int getDayIndex() {
		return dayIndex;
	}

	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}

	public int getMonthEN() {
		return monthEN;
	}

	public void setMonthEN(int monthEN) {
		this.monthEN = monthEN;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getWeekdayEN() {
		return weekdayEN;
	}

	public void setWeekdayEN(String weekdayEN) {
		this.weekdayEN = weekdayEN;
	}

	public int getYearEN() {
		return yearEN;
	}

	public void setYearEN(int yearEN) {
		this.yearEN = yearEN;
	}

}
