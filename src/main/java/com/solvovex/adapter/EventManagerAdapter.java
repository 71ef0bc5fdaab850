/*
 * Shows events as rows with a summary, a date, an optional time range and a location. The
 * summary's colors reflect the event's priority, and its tag holds the event's _id, so callers can
 * recover the record from the view. Text passes through Converter.zg12uni51 and gets the app font
 * when the GlobVar flags are set.
 */
package com.solvovex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_Event;

import java.util.ArrayList;

public class EventManagerAdapter extends ArrayAdapter<Struct_Event>{
	private Context mContext;
	private int layoutResourceId;

	/**
	 * The same list handed to the superclass; getCount and getView read it directly.
	 */
	private ArrayList<Struct_Event> items; 
	
	public static class EventInfo {
    	TextView event_summary;
        TextView event_date;
        TextView event_time;
        TextView event_location;
        
        /**
         * Exposes the summary view, whose tag getView sets to the event's _id.
         */
        public TextView getEvent_summary() { return event_summary; }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		EventInfo holder = null;
		
        if(row == null)
        {
        	// The cast requires the adapter's context to be an Activity.
        	LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new EventInfo();
            holder.event_summary = (TextView) row.findViewById(R.id.textView_event_summary);
            holder.event_date = (TextView) row.findViewById(R.id.textView_event_date);
            holder.event_time = (TextView) row.findViewById(R.id.textView_event_time);
            holder.event_location = (TextView) row.findViewById(R.id.textView_event_location);
            
            row.setTag(holder);
        } else {
        	holder = (EventInfo) row.getTag();
        }
        
        Struct_Event aEvent = items.get(position);
        
        if(GlobVar.NEED_TYPEFACE){ holder.event_summary.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT)); }
        if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aEvent.getSummary());
			holder.event_summary.setText(uniText);	
		} else {
			holder.event_summary.setText(aEvent.getSummary());
		}
        // A priority above 1 gives red with white text, one above 0 but not above 1 gives aoi with
        // black, and 0 or below gives grey with brown.
        if(aEvent.getPriority() > 1) {
        	holder.event_summary.setBackgroundResource(R.color.muji_red);
        	holder.event_summary.setTextColor(mContext.getResources().getColor(R.color.muji_white));
        } else if(aEvent.getPriority() > 0) {
        	holder.event_summary.setBackgroundResource(R.color.aoi);
        	holder.event_summary.setTextColor(mContext.getResources().getColor(R.color.muji_black));
        } else {
        	holder.event_summary.setBackgroundResource(R.color.muji_grey2);
        	holder.event_summary.setTextColor(mContext.getResources().getColor(R.color.muji_brown));
        }   
        holder.event_summary.setTag((aEvent.get_id()));
        
        // The month is a 0-based index into GlobVar.MONTHS_ARRAY_EN, cut to its first three
        // characters, and the year is printed as stored.
        holder.event_date.setText(aEvent.getDayEn() + " " + GlobVar.MONTHS_ARRAY_EN[aEvent.getMonthEn()].substring(0, 3) + " " + aEvent.getYearEn());
        String time = "";
        // Both times must be non-null. A start of 9:00 with an end of 10:00 gives (9:00 - 10:00),
        // an end alone gives ( - 10:00), and no times give an empty string.
        if(!aEvent.getStartTime().isEmpty() || !aEvent.getEndTime().isEmpty()){
        	time = "(";
        	if(!aEvent.getStartTime().isEmpty()){
        		time += aEvent.getStartTime();
        	}
        	if(!aEvent.getEndTime().isEmpty()){
        		time += " - " + aEvent.getEndTime();
        	}
        	time += ")";
        }
        holder.event_time.setText(time);
        if(GlobVar.NEED_TYPEFACE){ holder.event_location.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT)); }
        if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aEvent.getLocation());
			holder.event_location.setText(uniText);
		} else {
			holder.event_location.setText(aEvent.getLocation());
		}    
		
		return row;
	}
	
	/**
	 * R.layout.events_listitem is used both as the superclass layout and as the layout getView
	 * inflates.
	 */
	public EventManagerAdapter(Context context, ArrayList<Struct_Event> items) {
		
		super(context, R.layout.events_listitem, items);
		mContext = context;
		layoutResourceId = R.layout.events_listitem;
		this.items = items;
	}

	@Override
	public int getCount() {
		
		return  items.size();
	}
}
