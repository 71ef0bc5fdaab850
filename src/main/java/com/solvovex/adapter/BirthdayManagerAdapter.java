/*
 * Backs a list of birthday entries. Each row shows a name, a short date, reminder text, an age, a
 * label for today or the next day, and a profile picture that loads asynchronously. The
 * constructor keeps one list reference as both the shown list and the unfiltered backup, builds
 * the fast-scroll letter index from the names' first characters, and sets the image options. The
 * name filter builds a new list from the backup and swaps it into data, which getCount, getItem
 * and getView then read. Text passes through Converter.zg12uni51 and gets the app font when the
 * GlobVar flags ask for it.
 */
package com.solvovex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_BirthdayDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BirthdayManagerAdapter extends ArrayAdapter<Struct_BirthdayDetails> implements SectionIndexer, Filterable {

	private Context context;
	private int layoutResourceId;
	/**
	 * The list currently shown. publishResults replaces it with each filter result, so it can
	 * become a different object from the list handed to the superclass.
	 */
	private ArrayList<Struct_BirthdayDetails> data = null;
    /**
     * Same reference as data at construction, and every filter pass searches this list.
     */
    private ArrayList<Struct_BirthdayDetails> backup_data;
    /**
     * Full month names indexed by a record's 0-based month; getView uses only their first three
     * characters.
     */
    private String[] monthArray_en;
	
	/**
	 * Maps each first letter to the lowest list index whose name starts with it.
	 */
	private HashMap<String, Integer> alphaIndexer; // indexer for fastScroll
	private String[] sections; // letters used for fastscroll
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	
	public BirthdayManagerAdapter(Context context, ArrayList<Struct_BirthdayDetails> data) {
		super(context, R.layout.birthday_manager_listitem, data);
		this.context = context;
		this.layoutResourceId = R.layout.birthday_manager_listitem;
		this.data = data;
        this.backup_data = data;
        this.monthArray_en = context.getResources().getStringArray(R.array.months_full_en); // English month

		alphaIndexer = new HashMap<String, Integer>();
		for(int i=data.size()-1;i>=0;i--){ // Using reverse order for the i index here so as to have [A] tags going all the way to the top
			String element = data.get(i).getName();
			// Because i counts down, a later put for the same letter overwrites with a smaller
			// index: for Ann, Amy and Bob at 0, 1 and 2, A ends at 0 and B at 2. A zero-length
			// name throws here, so every name needs at least one character.
			alphaIndexer.put(element.substring(0, 1), i);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();
		Iterator<String> it = sectionLetters.iterator();
		ArrayList<String> sectionList = new ArrayList<String>();
		while (it.hasNext()){
			String key = it.next();
			sectionList.add(key);
		}
		// Sections follow natural String order, so a section index counts sorted letters, not list
		// positions.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);

        // universal image loader
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
	}

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When nothing matches, the empty result replaces data and an invalidation is sent.
                if (results.count == 0) {
                    data = (ArrayList<Struct_BirthdayDetails>) results.values;
                    notifyDataSetInvalidated();
                } else {
                    data = (ArrayList<Struct_BirthdayDetails>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A non-empty constraint keeps names that contain it once both are upper-cased, so
                // typing an matches Anna and Dan.
                if (constraint != null && constraint.length() != 0) {
                    //set the Filtered result to return
                    ArrayList<Struct_BirthdayDetails> nData = new ArrayList<Struct_BirthdayDetails>();
                    for(Struct_BirthdayDetails b: backup_data) {
                        if (b.getName().toUpperCase(Locale.getDefault()).contains(constraint.toString().toUpperCase())) {
                            nData.add(b);
                        }
                    }
                    results.values = nData;
                    results.count = nData.size();
                } else {
                    // A null or empty constraint restores the full list, and when the sizes
                    // already match the current list is kept as the result.
                    if(data.size() == backup_data.size()) {
                        results.values = data;
                        results.count = data.size();
                    } else {
                        results.values = backup_data;
                        results.count = backup_data.size();
                    }
                }
                return results;
            }
        };
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		UserInfo holder = null;
		
		if(row == null) {
			// The cast requires the adapter's context to be an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new UserInfo();
			holder.profileImage = (ImageView) row.findViewById(R.id.bdmgr_imageView);
			holder.line1 = (TextView) row.findViewById(R.id.bdmgr_line1);
			holder.line2 = (TextView) row.findViewById(R.id.bdmgr_line2);
			holder.line3 = (TextView) row.findViewById(R.id.bdmgr_line3);
			holder.age = (TextView) row.findViewById(R.id.bdmgr_age);
			holder.dayDiff = (TextView) row.findViewById(R.id.bdmgr_dayDiff);
			
			// Storing the holder on the row lets a recycled convertView skip the findViewById
			// lookups.
			row.setTag(holder);
		} else {
			holder = (UserInfo) row.getTag();
		}

		Struct_BirthdayDetails aUser = data.get(position);
		
		if(GlobVar.NEED_TYPEFACE) { holder.line1.setTypeface(Typefaces.get(context, GlobVar.MY_FONT)); }
		if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aUser.getName());
			holder.line1.setText(uniText);	
		} else {
			holder.line1.setText(aUser.getName());
		}		
		// Tagging the name view with the fid lets code that holds only the row view find its
		// record.
		holder.line1.setTag(aUser.getFid());
		
		if(GlobVar.NEED_TYPEFACE) { holder.line2.setTypeface(Typefaces.get(context, GlobVar.MY_FONT)); }
		try {
            // A year of -1 marks an unknown year, so only the day and the month abbreviation are
            // shown.
            if(aUser.getYearEN() == -1) {   // no year info given
                holder.line2.setText(aUser.getDayEN() + " " + monthArray_en[aUser.getMonthEN()].substring(0, 3));
            } else {
                holder.line2.setText(aUser.getDayEN() + " " + monthArray_en[aUser.getMonthEN()].substring(0, 3) + " " + aUser.getYearEN());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range month is recorded in Crashlytics, and the row shows no date instead
            // of failing the bind.
            holder.line2.setText("");
            Crashlytics.setString("aUser.name", aUser.getName());
            Crashlytics.setInt("aUser.monthEN", aUser.getMonthEN());
        }
        if(GlobVar.NEED_TYPEFACE) { holder.line3.setTypeface(Typefaces.get(context, GlobVar.MY_FONT)); }
		String reminderMm = decipherReminderCode(aUser.getReminder());
		if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(reminderMm);
			holder.line3.setText(uniText);	
		} else {
			holder.line3.setText(reminderMm);
		}
		
		if(GlobVar.NEED_TYPEFACE) { holder.age.setTypeface(Typefaces.get(context, GlobVar.MY_FONT)); }
        String year_old = "";
		// The age text appears only when the year is known and the computed age is above zero;
		// getAge runs a second time to build the text.
		if(getAge(aUser.getDayEN(), aUser.getMonthEN(), aUser.getYearEN()) > 0 && aUser.getYearEN() != -1) { year_old = getAge(aUser.getDayEN(), aUser.getMonthEN(), aUser.getYearEN()) + " " + context.getString(R.string.nhit); }
		if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(year_old);
			holder.age.setText(uniText);
		} else {
			holder.age.setText(year_old);
		}

		if(GlobVar.NEED_TYPEFACE) { holder.dayDiff.setTypeface(Typefaces.get(context, GlobVar.MY_FONT)); }
		int todayDay = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		int todayMth = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, the same scale as the monthEN values that computeDayIndex
		// expects.
		int todayDayIndex = computeDayIndex(todayDay, todayMth);
		String dayIndexMm = "";
		// Equal indices get one label, and a birthday exactly one index later gets the other. The
		// index does not wrap at year end, so a birthday on 1 January seen on 31 December differs
		// by 1 - 366 = -365 and gets no label.
		if(todayDayIndex == aUser.getDayIndex()) { dayIndexMm = context.getString(R.string.ya_nae); }
        else if(aUser.getDayIndex() - todayDayIndex == 1) { dayIndexMm = context.getString(R.string.ma_nat_pyan); }
		if(GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(dayIndexMm);
			holder.dayDiff.setText(uniText);
		} else {
			holder.dayDiff.setText(dayIndexMm);
		}
		
		// UNIVERSAL IMAGE LOADER SETTING
		int px = (int) (60 * GlobVar.LOGICAL_DENSITY + 0.5);	// 60 here is equal to 60dp
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String imageUri = "", relativeImagePath = "";
		if (isSDPresent){
			String cacheDirPath = row.getContext().getExternalCacheDir().getPath();
			String storageRootPath = Environment.getExternalStorageDirectory().getPath();
			// Removes as many leading characters as the external storage root has. With root /r
			// and cache dir /r/x/cache the result is /x/cache, and the fid is appended straight
			// after with no separator.
			relativeImagePath = cacheDirPath.substring(storageRootPath.length(), cacheDirPath.length());
			relativeImagePath += aUser.getFid();
		} else {
			String cacheDirPath = row.getContext().getCacheDir().getPath();
			String storageRootPath = Environment.getExternalStorageDirectory().getPath();
			relativeImagePath = cacheDirPath.substring(storageRootPath.length(), cacheDirPath.length());
			relativeImagePath += aUser.getFid();
		}
		// Entries whose source is manual load a local jpg named after the fid; all others request
		// a remote picture of px by px.
		if(aUser.getSource().equals("manual")) {
			imageUri = "file:///mnt/sdcard" + relativeImagePath + ".jpg";
		} else {
			imageUri = "http://graph.facebook.com/" + aUser.getFid() + "/picture?width=" + px + "&height=" + px;
		}
        // The listener fades the picture in the first time its URI finishes loading.
        imageLoader.displayImage(imageUri, holder.profileImage, options, animateFirstListener);
		
		// prevent nullpointerexception cuz of null string in the phone field
		if(aUser.getPhone() == null) {
			// This writes into the shared record itself, so anything that reads the item later
			// sees none as well.
			aUser.setPhone("none");
		}
		
		return row;
	}
	
	// holds the views of one list row
	public static class UserInfo {
		TextView line1;
		TextView line2;
		TextView line3;
		TextView age;
		TextView dayDiff;
		ImageView profileImage;
		
		/**
		 * Gives callers the name view, whose tag getView sets to the row's fid.
		 */
		public TextView getLine1() { return line1; }
	}
	
	// day of the year, counting February as 29 days
	private int computeDayIndex(int dayEN, int monthEN) {
		int [] daysOfMonth = {31,29,31,30,31,30,31,31,30,31,30,31};	// because want to take account for the leap year as well
		int daysUptoThisMonth = 0;
		// monthEN is 0-based, so the loop sums only the earlier months: day 1 of month 2 gives 31
		// + 29 + 1 = 61, and the last day of the year gives 366.
		for(int i = 0; i < monthEN; i++) { daysUptoThisMonth += daysOfMonth[i]; }
		return daysUptoThisMonth + dayEN;
	}
	
	// get age from data given
	private int getAge(int dayIn, int monthIn, int yearIn){
		// Subtracts the years, then takes one more off if this year's birthday is still ahead.
		// With a 30-year difference, the same month, and today's day 10 below dayIn 15, the result
		// is 29.
		int age = GlobVar.MY_CALENDAR.get(Calendar.YEAR)-yearIn;
		
		if(GlobVar.MY_CALENDAR.get(Calendar.MONTH) < monthIn){
			age--;
		} else if(GlobVar.MY_CALENDAR.get(Calendar.MONTH) == monthIn && GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH) < dayIn){
			age--;
		}
		return age;
	}
	
	// get reminderMm
	private String decipherReminderCode(int code){
		// Codes 1 to 3 pick one reminder string, and codes 4 to 7 join two or all three with
		// separator between them. Any other code, 0 included, gets the fallback string. A trailing
		// space is always appended.
		String reminderText = "";
		// The separator has a space on each side, so joined reminders are spaced evenly.
		String separator = " " + context.getString(R.string.pote_kalay) + " ";
		if(code == 1) { reminderText += context.getString(R.string.e_di_yat); }
		else if(code == 2) { reminderText += context.getString(R.string.ta_yat_kyo); }
		else if(code == 3) { reminderText += context.getString(R.string.ta_pat_kyo); }
		else if(code == 4) { reminderText += context.getString(R.string.e_di_yat) + separator + context.getString(R.string.ta_yat_kyo); }
		else if(code == 5) { reminderText += context.getString(R.string.e_di_yat) + separator + context.getString(R.string.ta_pat_kyo); }
		else if(code == 6) { reminderText += context.getString(R.string.ta_yat_kyo) + separator + context.getString(R.string.ta_pat_kyo); }
		else if(code == 7) { reminderText += context.getString(R.string.e_di_yat) + separator + context.getString(R.string.ta_yat_kyo) + separator + context.getString(R.string.ta_pat_kyo); }
		else { reminderText += context.getResources().getString(R.string.tha_ti_pay_yan_ma_lo); }
		
		return reminderText += " ";
	}

	@Override
	public int getCount() { return data.size(); }

	/** The item of a shown row, from the filtered list like getCount. */
	@Override
	public Struct_BirthdayDetails getItem(int position) { return data.get(position); }

	@Override
	public int getPositionForSection(int section) {
		// section must lie within sections, and the result is that letter's first row as indexed
		// at construction.
		String letter = sections[section];
		
		return alphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) { return 0; }

	@Override
	public Object[] getSections() { return sections; }

    /**
     * The list of shown URIs is static, so all adapter instances share it, and it is synchronized
     * because loader callbacks reach it.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI animates, over 500 ms; later binds of
                // the same URI show the picture at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
