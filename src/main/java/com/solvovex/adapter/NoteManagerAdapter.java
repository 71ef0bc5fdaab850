/*
 * Lists user notes, one row per Struct_NoteDetails, showing the day number and weekday, the short
 * month and year, the note text and a today marker, and supports text search. data is what getView
 * and getCount show; backup_data keeps the full list passed in. The Filter swaps data between that
 * full list and search results: performFiltering builds the result, and publishResults replaces
 * data and notifies the list.
 */
package com.solvovex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_NoteDetails;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class NoteManagerAdapter extends ArrayAdapter<Struct_NoteDetails> implements Filterable {
    private Context context;
    private int layoutResourceId;
    /**
     * Full list from the constructor. Searches always run over it, so each query starts from all
     * notes rather than from the previous result.
     */
    private ArrayList<Struct_NoteDetails> backup_data = null;
    /**
     * Current rows; starts as the same list as backup_data and is replaced by each filter result.
     */
    private ArrayList<Struct_NoteDetails> data = null;
    private String[] months;

    public NoteManagerAdapter(Context context, ArrayList<Struct_NoteDetails> data) {
        super(context, R.layout.note_listitem, data);
        this.context = context;
        this.layoutResourceId = R.layout.note_listitem;
        this.data = data;
        this.backup_data = data;
        months = context.getResources().getStringArray(R.array.months_full_en);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no matches the empty result replaces data and the view is invalidated.
                if (results.count == 0) {
                    data = (ArrayList<Struct_NoteDetails>) results.values;
                    notifyDataSetInvalidated();
                } else {
                    data = (ArrayList<Struct_NoteDetails>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // An empty query restores the full list; if data already has the same size as
                // backup_data, data itself is returned.
                if (constraint == null || constraint.length() == 0) {
                    if (data.size() == backup_data.size()) {
                        results.values = data;
                        results.count = data.size();
                    } else {
                        results.values = backup_data;
                        results.count = backup_data.size();
                    }

                } else {
                    ArrayList<Struct_NoteDetails> filteredNotes = new ArrayList<Struct_NoteDetails>();

                    // Perform search from passed backup data
                    for (Struct_NoteDetails note : backup_data) {
                        // Case-insensitive substring match: the note and the query are both
                        // upper-cased in the default locale, so the query "abc" matches the note
                        // "xABCy".
                        if (note.getNote().toUpperCase(Locale.getDefault()).contains(constraint.toString().toUpperCase())) {
                            filteredNotes.add(note);
                        }
                    }

                    results.values = filteredNotes;
                    results.count = filteredNotes.size();
                }
                return results;
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NoteInfo holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new NoteInfo();
            holder.day = (TextView) row.findViewById(R.id.textView_day);
            holder.mth_year = (TextView) row.findViewById(R.id.textView_mthYear);
            holder.noteTxt = (TextView) row.findViewById(R.id.textView_noteTxt);
            holder.todayLabel = (TextView) row.findViewById(R.id.textView_today);

            row.setTag(holder);
        } else {
            holder = (NoteInfo) row.getTag();
        }

        holder.day.setTypeface(Typefaces.get(context, GlobVar.EN_FONT));
        holder.mth_year.setTypeface(Typefaces.get(context, GlobVar.EN_FONT));
        holder.todayLabel.setTypeface(Typefaces.get(context, GlobVar.EN_FONT));

        if (GlobVar.NEED_TYPEFACE)
            holder.noteTxt.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));

        holder.noteTxt.setTextSize(GlobVar.MY_FONT_SIZE);

        Struct_NoteDetails aNote = data.get(position);
        // Shows the day number above the weekday. For day 5 and "Mon" the text is "5\nMon", with
        // start = 1 and end = 5, so the span shrinks "\nMon" to 60% size and leaves the number at
        // full size.
        Spannable span = new SpannableString(aNote.getDayEN() + "\n" + aNote.getWeekdayEN());
        int start = ("" + aNote.getDayEN()).length();
        int end = (aNote.getDayEN() + "\n" + aNote.getWeekdayEN()).length();

        span.setSpan(new RelativeSizeSpan(0.6f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.day.setText(span);

        // getMonthEN indexes months_full_en and only the first three letters are kept, so
        // "January" shows as "Jan" followed by the year.
        String mth_year = months[aNote.getMonthEN()].substring(0, 3) + " " + aNote.getYearEN();
        holder.mth_year.setText(mth_year);

        if (GlobVar.IS_UNICODE)
            holder.noteTxt.setText(Converter.zg12uni51(aNote.getNote()));
        else
            holder.noteTxt.setText(aNote.getNote());

        //set note database id to tag
        holder.noteTxt.setTag(aNote.get_id() + "");

        //is it today
        int day = GlobVar.MY_CALENDAR.get(GregorianCalendar.DAY_OF_MONTH);
        int month = GlobVar.MY_CALENDAR.get(GregorianCalendar.MONTH);
        int year = GlobVar.MY_CALENDAR.get(GregorianCalendar.YEAR);

        // Compares against GlobVar.MY_CALENDAR, whose MONTH counts from 0; this is the same scale
        // getMonthEN uses to index the months array above.
        if (day == aNote.getDayEN() &&
                month == aNote.getMonthEN() &&
                year == aNote.getYearEN()) {
            // Both branches set the visibility, colour and background, because rows are reused
            // through convertView and would otherwise keep an earlier note's today styling.
            holder.todayLabel.setVisibility(View.VISIBLE);
            holder.day.setTextColor(context.getResources().getColor(R.color.muji_white));
            holder.day.setBackgroundResource(R.drawable.circle_red);
        } else {
            holder.todayLabel.setVisibility(View.GONE);
            holder.day.setTextColor(context.getResources().getColor(R.color.muji_brown));
            holder.day.setBackgroundResource(R.drawable.circle_white);
        }


        return row;
    }

    @Override
    public int getCount() {
        // Counts data rather than the list handed to the superclass, so the number of rows follows
        // the filter.
        return data.size();
    }

    /**
     * Row view holder stored as the row's tag; getNoteTxt exposes the text view that carries the
     * note id tag.
     */
    public static class NoteInfo {
        TextView day;
        TextView mth_year;
        TextView noteTxt;
        TextView todayLabel;

        public TextView getNoteTxt() {
            return noteTxt;
        }
    }
}
