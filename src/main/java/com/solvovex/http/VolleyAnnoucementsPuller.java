/*
 * Sends one GET per call on the shared Volley queue. On the main thread it keeps the items newer
 * than the stored displayedId and opens AnnounceActivity with three lists that line up by index.
 * When the request fails, it only logs the error. Nothing here writes displayedId.
 */
package com.solvovex.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvovex.activity.AnnounceActivity;
import com.solvovex.helper.SharedPreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pulls the announcements, {"announcements":[{"id":..,"msg":..,"url":..}, ...]}, and opens
 * AnnounceActivity with those whose id is above the "displayedId" preference, the highest id
 * AnnounceActivity has shown.
 */
public class VolleyAnnoucementsPuller {

	private static final String URL = "http://api.example/toneAnnouncements.php";

	public static void pullAnnouncementsFromServer(final Context context) {

		JsonObjectRequest announceReq = new JsonObjectRequest(Method.GET, URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// optJSONArray returns null for a missing or non-array key, so a malformed
						// reply ends here and opens nothing.
						JSONArray items = response.optJSONArray("announcements");
						if (items == null)
							return;
						// With the default of 0, on a first run every item with a positive id
						// passes the filter.
						int displayedId = SharedPreferenceHelper.getSharedIntPref(context, "displayedId", 0);
						ArrayList<Integer> ids = new ArrayList<>();
						ArrayList<String> msgs = new ArrayList<>();
						ArrayList<String> urls = new ArrayList<>();
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = items.optJSONObject(i);
							// An item without a numeric id reads as 0 and never passes. Example:
							// with displayedId 4, ids 3, 5 and 7 yield lists for 5 and 7.
							if (item.optInt("id") > displayedId) {
								ids.add(item.optInt("id"));
								msgs.add(item.optString("msg", ""));
								urls.add(item.optString("url", ""));
							}
						}
						// When no item is newer, no screen opens.
						if (ids.isEmpty())
							return;
						Intent intent = new Intent(context, AnnounceActivity.class);
						// AnnounceActivity reads the three extras by index, so each pass above
						// adds to all three lists together.
						intent.putIntegerArrayListExtra("ids", ids);
						intent.putStringArrayListExtra("msgs", msgs);
						intent.putStringArrayListExtra("urls", urls);
						context.startActivity(intent);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged, and no retry is scheduled here.
						Log.d("ts", "announcements pull failed: " + error.getMessage());
					}
				});

		VolleySingleton.getInstance(context).getRequestQueue().add(announceReq);
	}
}
