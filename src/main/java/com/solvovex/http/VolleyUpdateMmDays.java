package com.solvovex.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pulls the rows of the data table changed after the version in the "mmdays_ver" preference
 * (1 for the bundled database), {"version":N,"days":[{...}, ...]} with the column names of the
 * data table, writes them and stores N as the new "mmdays_ver".
 */
public class VolleyUpdateMmDays {

	private static final String URL = "http://api.example/toneMmDays.php?ver=";

	public static void pullMmDaysFromServer(Context context) {
		// The caller is the finishing WelcomeActivity, so only the application context is kept.
		final Context appContext = context.getApplicationContext();
		final int mmdaysVer = SharedPreferenceHelper.getSharedIntPref(appContext, "mmdays_ver", 1);

		JsonObjectRequest daysReq = new JsonObjectRequest(Method.GET, URL + mmdaysVer,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						JSONArray days = response.optJSONArray("days");
						if (days == null)
							return;
						ArrayList<Struct_DayDetails> allDays = new ArrayList<>();
						for (int i = 0; i < days.length(); i++) {
							JSONObject d = days.optJSONObject(i);
							Struct_DayDetails aDay = new Struct_DayDetails();
							aDay.set_id(d.optInt("_id"));
							aDay.setYearEN(d.optInt("yearEN"));
							aDay.setMonthEN(d.optInt("monthEN"));
							aDay.setDayEN(d.optInt("dayEN"));
							aDay.setYearMM(d.optString("yearMM", ""));
							aDay.setMonthMM(d.optString("monthMM", ""));
							aDay.setDayMM(d.optString("dayMM", ""));
							aDay.setHolidayMM(d.optString("holidayMM", ""));
							aDay.setWkdayEN(d.optString("wkdayEN", ""));
							aDay.setSpecialMM(d.optString("specialMM", ""));
							aDay.setDragonHeadMM(d.optString("dragonHeadMM", ""));
							aDay.setSabbathMM(d.optString("sabbathMM", ""));
							allDays.add(aDay);
						}
						new MyDatabase(appContext).upsertDayDetails(allDays);
						SharedPreferenceHelper.setSharedIntPref(appContext, "mmdays_ver",
								response.optInt("version", mmdaysVer));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("ts", "mmdays pull failed: " + error.getMessage());
					}
				});

		VolleySingleton.getInstance(appContext).getRequestQueue().add(daysReq);
	}
}
