/*
 * Lists a day's notes as one text row each, in a text color the caller chooses and the global font
 * size and typeface. A note whose dayColor is 1 gets the active shadow background, and every other
 * note gets a grey one.
 */
package com.solvovex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_NoteDetails;

import java.util.ArrayList;

public class DayView_PlanAdapter extends ArrayAdapter<Struct_NoteDetails>{
	private Context context;
	private int layoutResourceId;
	private ArrayList<Struct_NoteDetails> data = null;
	/**
	 * A color resource id, not a color value; getView resolves it with getColor on each bind.
	 */
	private int txtColor = 0;
	
	public DayView_PlanAdapter(Context context, ArrayList<Struct_NoteDetails> data, int txtColor) {
		super(context, R.layout.day_plans_listitem, data);
		this.context = context;
		this.layoutResourceId = R.layout.day_plans_listitem;
		this.data = data;
		this.txtColor = txtColor;
	}
	
	@Override
	public int getCount() { return data.size(); }
	
	@Override
	public boolean hasStableIds() { return true; }
	
	/**
	 * The id is the item's hashCode, read through the superclass's getItem, which holds the same
	 * list as data.
	 */
	@Override
	public long getItemId(int position) { return getItem(position).hashCode(); }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		planInfo holder = null;
        
        if(row == null) {
        	// The cast requires the adapter's context to be an Activity.
        	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new planInfo();
            holder.plan_layout = (RelativeLayout) row.findViewById(R.id.plan_layout);
            holder.plan_description = (TextView) row.findViewById(R.id.textView_plan);
            
            row.setTag(holder);
        } else {
        	holder = (planInfo) row.getTag();
        }
        
        if(GlobVar.NEED_TYPEFACE) { holder.plan_description.setTypeface(Typefaces.get(context, GlobVar.MY_FONT)); }
        // Color, size and typeface are set on every bind, whether the row is new or recycled.
        holder.plan_description.setTextColor(context.getResources().getColor(txtColor));
        holder.plan_description.setTextSize(GlobVar.MY_FONT_SIZE);

        Struct_NoteDetails aNote = data.get(position);
    	
        if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aNote.getNote());
			holder.plan_description.setText(uniText);
		} else {
			holder.plan_description.setText(aNote.getNote());
		}
        
        if(aNote.getDayColor() == 1) { holder.plan_layout.setBackgroundResource(R.drawable.listitem_shadow_active); } 
        else { holder.plan_layout.setBackgroundResource(R.color.muji_grey2); }
        
        return row;
	}
	
	static class planInfo {
        RelativeLayout plan_layout;
		TextView plan_description;
    }
}
