/*
 * Twelve private fields, each reached only through its own getter and setter, carry one event
 * between the server reply, the database and the screens. VolleyEventsPuller creates an empty
 * instance and calls every setter from one JSON item.
 */
package com.solvovex.model;

/**
 * Plain holder for one event, as stored in the events table. monthEn is 0-based. No field is
 * checked or defaulted: unset ints stay 0 and unset strings stay null.
 */
public class Struct_Event {
	
	/**
	 * Mirrors the table's _id column, which the puller copies from the reply's _id.
	 */
	private int _id;
	private String summary;
	private String description;
	private String detailURL;
	private String imgSrc;
	private String location;
	private int yearEn;
	/**
	 * 0 is January and 11 is December, as in java.util.Calendar.
	 */
	private int monthEn;
	private int dayEn;
	/**
	 * Times stay as the strings the server sends in start_time and end_time, and nothing here
	 * parses them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Copied from the reply, and nothing in this class orders or compares events by it.
	 */
	private int priority;
	
	/**
	 * The puller builds the object empty and then fills it through the setters.
	 */
	public Struct_Event() {}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getYearEn() {
		return yearEn;
	}

	public void setYearEn(int yearEn) {
		this.yearEn = yearEn;
	}

	public int getMonthEn() {
		return monthEn;
	}

	public void setMonthEn(int monthEn) {
		this.monthEn = monthEn;
	}

	public int getDayEn() {
		return dayEn;
	}

	public void setDayEn(int dayEn) {
		this.dayEn = dayEn;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
