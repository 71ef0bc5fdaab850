package com.solvovex.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvovex.R;
import com.solvovex.activity.NewEventThankYouActivity;
import com.solvovex.helper.SharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the new-event draft that NewEventPageOneActivity and NewEventPageTwoActivity keep in the
 * preferences, as a JSON body named by the preference keys. On {"success":1} the event fields are
 * cleared (the contact e-mail "author" stays for the next event) and the thank-you screen opens;
 * otherwise the draft stays for another try.
 */
public class VolleyEventSubmitter {

	private static final String URL = "http://api.example/toneNewEvent.php";
	private static final String[] DRAFT_KEYS = {"eventSummary", "eventDesp", "eventLocation", "eventDate",
			"eventStartTime", "eventStopTime", "author"};

	public static void submitEventToServer(final Context context) {
		JSONObject draft = new JSONObject();
		try {
			for (String key : DRAFT_KEYS) {
				draft.put(key, SharedPreferenceHelper.getSharedStringPref(context, key, ""));
			}
		} catch (JSONException e) {
			// put only throws for a null key
		}

		JsonObjectRequest submitReq = new JsonObjectRequest(Method.POST, URL, draft,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("success") == 1) {
							for (String key : DRAFT_KEYS) {
								if (!key.equals("author"))
									SharedPreferenceHelper.setSharedStringPref(context, key, "");
							}
							context.startActivity(new Intent(context, NewEventThankYouActivity.class));
							((Activity) context).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
						} else {
							Toast.makeText(context, "Cannot submit your event", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "Connection problem. Please try again later.", Toast.LENGTH_SHORT).show();
					}
				});

		VolleySingleton.getInstance(context).getRequestQueue().add(submitReq);
	}
}
