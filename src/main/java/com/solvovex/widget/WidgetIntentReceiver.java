package com.solvovex.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvovex.helper.SharedPreferenceHelper;

public class WidgetIntentReceiver extends BroadcastReceiver{

	/**
	 * Expects an int "widgetId" extra. getExtras() is null when the intent carries no extras, and
	 * a missing key reads as 0.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Save the clicked intent to shared preference
		SharedPreferenceHelper.setSharedStringPref(context, "widgetAction", intent.getAction());
		
		// Make sure widget will be updated using the updated info
		WidgetProvider.updateAppWidget(context,
				AppWidgetManager.getInstance(context), intent.getExtras().getInt("widgetId"));
	}

}
