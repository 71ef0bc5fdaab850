/*
 * Fetches the whole event list in one GET on the shared Volley queue. It maps each JSON item field
 * by field onto a Struct_Event and, once the loop ends, hands the full list to MyDatabase in a
 * single call. The listener runs on the main thread after the network work. An error is only
 * logged and leaves the stored events as they were.
 */
package com.solvovex.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvovex.model.Struct_Event;
import com.solvovex.persistence.MyDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pulls the server's list of events and replaces the events table with it. The reply is
 * {"events":[{...}, ...]} with the column names of the events table.
 */
public class VolleyEventsPuller {

	private static final String URL = "http://api.example/toneEvents.php";

	public static void pullEventsFromServer(Context context) {
		// The caller may be a finishing activity, so only the application context is kept.
		final Context appContext = context.getApplicationContext();

		JsonObjectRequest eventsReq = new JsonObjectRequest(Method.GET, URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A reply without an events array returns here and the table keeps its
						// rows, while an empty array goes on and passes an empty list to the
						// database.
						JSONArray events = response.optJSONArray("events");
						if (events == null)
							return;
						ArrayList<Struct_Event> eDataArray = new ArrayList<>();
						for (int i = 0; i < events.length(); i++) {
							JSONObject e = events.optJSONObject(i);
							Struct_Event aEvent = new Struct_Event();
							// A missing int reads as 0, and each string set through optString with
							// a fallback is never null.
							aEvent.set_id(e.optInt("_id"));
							aEvent.setSummary(e.optString("summary", ""));
							aEvent.setDescription(e.optString("description", ""));
							aEvent.setDetailURL(e.optString("detailURL", ""));
							aEvent.setImgSrc(e.optString("imgSrc", ""));
							aEvent.setLocation(e.optString("location", ""));
							// The reply's keys end in EN while the setters end in En. No month
							// shift is applied, and Struct_Event treats monthEn as 0-based, so a
							// monthEN of 0 is January.
							aEvent.setYearEn(e.optInt("yearEN"));
							aEvent.setMonthEn(e.optInt("monthEN"));
							aEvent.setDayEn(e.optInt("dayEN"));
							aEvent.setStartTime(e.optString("start_time", ""));
							aEvent.setEndTime(e.optString("end_time", ""));
							aEvent.setPriority(e.optInt("priority"));
							eDataArray.add(aEvent);
						}
						// A new MyDatabase on the application context, written from the
						// main-thread listener after all items are built.
						new MyDatabase(appContext).saveEventsIntoDatabase(eDataArray);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The request is not retried here, so the next pull waits for the next
						// call.
						Log.d("ts", "events pull failed: " + error.getMessage());
					}
				});

		VolleySingleton.getInstance(appContext).getRequestQueue().add(eventsReq);
	}
}
