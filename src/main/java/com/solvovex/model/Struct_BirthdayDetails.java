/*
 * Mutable record for one birthday entry, holding an int id, day, month and year numbers, a day
 * index, an int reminder, and string fid, name, phone and source values. It has only a no-argument
 * constructor and plain getters and setters, so every int starts at 0 and every string at null
 * until a setter runs.
 */
package com.solvovex.model;

public class Struct_BirthdayDetails {

	private int _id;
	private int dayEN;
	private int dayIndex;
	private String fid;
	private int monthEN;
	private String name;
	private String phone;
	private int reminder;
	private String source;
	private int yearEN;
	
	/**
	 * Callers create an empty instance and fill it through setters. No setter checks its value, so
	 * an impossible date such as day 31 in a 30-day month is stored exactly as given.
	 */
	public Struct_BirthdayDetails() {}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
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

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public int getMonthEN() {
		return monthEN;
	}

	public void setMonthEN(int monthEN) {
		this.monthEN = monthEN;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getReminder() {
		return reminder;
	}

	public void setReminder(int reminder) {
		this.reminder = reminder;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getYearEN() {
		return yearEN;
	}

	public void setYearEN(int yearEN) {
		this.yearEN = yearEN;
	}
	
}
