/*
 * Lists the saved birthdays in the order stored under the "birthday_order" preference, with a
 * search box that filters the list as the user types. Three controls open BirthdayManualActivity
 * to add a birthday, and tapping a row opens the same screen in edit mode with that row's data.
 * The list is reloaded from MyDatabase in every onResume, so changes made on the edit or settings
 * screens show up on return, and the saved scroll position is reapplied after the reload. Leaving
 * through onBackPressed sends a widget update broadcast before the activity finishes.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.adapter.BirthdayManagerAdapter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_BirthdayDetails;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.widget.WidgetProvider;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;

public class BirthdayManagerActivity extends Activity implements AdapterView.OnItemClickListener{
    /**
     * Bundle key under which the list's own saved state is stored between instances.
     */
    private static final String LIST_STATE = "listState";
    private MyDatabase myDb;
    /**
     * Rows in the current sort order, replaced in each onResume; onItemClick indexes into this
     * list, not into the adapter's filtered view.
     */
    private ArrayList<Struct_BirthdayDetails> friends;
    private BirthdayManagerAdapter adapter;
    /**
     * Scroll state waiting to be applied; it is set in onRestoreInstanceState and consumed and
     * cleared in onResume once the new adapter is in place.
     */
    private Parcelable mListState = null;
    private DynamicListView myList;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        myDb.close();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.birthday_manager_list);

        // One screen-view hit is sent per onCreate, with advertising-id collection turned on for
        // this tracker.
        Tracker t = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
        
        t.enableAdvertisingIdCollection(true);
        
        t.setScreenName("BirthdayManager Hit");
        
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Fills the shared font settings when they are not yet set, because the typefaces below
        // read them.
        if(GlobVar.MY_FONT==null) 
        	GlobVar.setToDefault(this);

        // The empty-state text is also a launcher: tapping it opens the add screen exactly as the
        // fab and the add icon do.
        final TextView empty = (TextView) findViewById(R.id.textView_empty);
        empty.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        empty.setText("No birthday yet.\nMake one now.");
        empty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newBirthdayScreen = new Intent(getApplicationContext(),
                        BirthdayManualActivity.class);
                // A "new" request carries an empty name and phone and "-1" strings for the date
                // parts, where edit mode passes the stored numbers.
                newBirthdayScreen.putExtra("type", "new");
                newBirthdayScreen.putExtra("name", "");
                newBirthdayScreen.putExtra("dayEN", "-1");
                newBirthdayScreen.putExtra("monthEN", "-1");
                newBirthdayScreen.putExtra("yearEN", "-1");
                newBirthdayScreen.putExtra("phone", "");
                startActivity(newBirthdayScreen);
				// apply animation
				Activity activity = (Activity) v.getContext();
				activity.overridePendingTransition(R.anim.animation_enter,
						R.anim.animation_leave);
            }
        });

        myList = (DynamicListView) findViewById(R.id.birthday_manager_listview);
        myList.setFastScrollEnabled(true);
        myList.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Binding the button to the list lets it respond to the list's scrolling.
        fab.attachToListView(myList);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newBirthdayScreen = new Intent(getApplicationContext(),
                        BirthdayManualActivity.class);
                newBirthdayScreen.putExtra("type", "new");
                newBirthdayScreen.putExtra("name", "");
                newBirthdayScreen.putExtra("dayEN", "-1");
                newBirthdayScreen.putExtra("monthEN", "-1");
                newBirthdayScreen.putExtra("yearEN", "-1");
                newBirthdayScreen.putExtra("phone", "");
                startActivity(newBirthdayScreen);
				// apply animation
				Activity activity = (Activity) v.getContext();
				activity.overridePendingTransition(R.anim.animation_enter,
						R.anim.animation_leave);
            }
        });

        EditText inputSearch = (EditText) findViewById(R.id.inputSearchEditText);
        
		// The search box gets the shared MY_FONT typeface only when NEED_TYPEFACE is set;
		// otherwise it keeps the layout's font.
		if (GlobVar.NEED_TYPEFACE) {
			inputSearch.setTypeface(Typefaces.get(
					BirthdayManagerActivity.this, GlobVar.MY_FONT));
		}
		
        // Filter the list as the user types
        inputSearch.addTextChangedListener(searchTextWatcher);

        ImageView addNewBirthday = (ImageView) findViewById(R.id.addUserImageView);
        addNewBirthday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newBirthdayScreen = new Intent(getApplicationContext(),
                        BirthdayManualActivity.class);
                newBirthdayScreen.putExtra("type", "new");
                newBirthdayScreen.putExtra("name", "");
                newBirthdayScreen.putExtra("dayEN", "-1");
                newBirthdayScreen.putExtra("monthEN", "-1");
                newBirthdayScreen.putExtra("yearEN", "-1");
                newBirthdayScreen.putExtra("phone", "");

                startActivity(newBirthdayScreen);
				// apply animation
				Activity activity = (Activity) v.getContext();
				activity.overridePendingTransition(R.anim.animation_enter,
						R.anim.animation_leave);
            }
        });
        ImageView overflow = (ImageView) findViewById(R.id.imageView_overflow);
        overflow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openSettings(view);
            }		
        });

        TextView back = (TextView)findViewById(R.id.textView_back);
        back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

        // The settings screen writes this same preference key; "default" is passed down when
        // nothing has been stored yet.
        String order = SharedPreferenceHelper.getSharedStringPref(this, "birthday_order", "default");
        myDb = new MyDatabase(this);
        friends = myDb.extractAndOrderBirthdays(order);
        updateListView();

        // The list must already hold the new adapter here, or the restored position would be lost
        // when setAdapter runs.
        if(mListState!=null)
            myList.onRestoreInstanceState(mListState);
        // Cleared so that a later resume without a saved state does not jump back to an old
        // position.
        mListState = null;
	}

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The platform calls this before onResume, which is where the value is applied.
        mListState = state.getParcelable(LIST_STATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The state is kept in the field as well as in the bundle.
        mListState = myList.onSaveInstanceState();
        state.putParcelable(LIST_STATE, mListState);
    }

    private void openSettings(View view) {
        Intent settingScreen = new Intent(view.getContext(), BirthdayManagerSettingsActivity.class);
        startActivity(settingScreen);
        // apply animation
        Activity activity = (Activity) view.getContext();
        activity.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

	private void updateListView() {
        // INVISIBLE still keeps the empty text's place in the layout, while VISIBLE shows the
        // prompt when no rows exist.
        if(friends.size()>0)
            findViewById(R.id.textView_empty).setVisibility(View.INVISIBLE);
        else
            findViewById(R.id.textView_empty).setVisibility(View.VISIBLE);



            // A fresh adapter is built on each call, so any filter applied to the previous adapter
            // no longer applies.
            adapter = new BirthdayManagerAdapter(BirthdayManagerActivity.this, friends);
            adapter.notifyDataSetChanged();

        // The swing-in wrapper must be given the list before its view animator is read.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
        animAdapter.setAbsListView(myList);

            assert animAdapter.getViewAnimator() != null;
            // New rows start animating after a 300 ms delay.
            animAdapter.getViewAnimator().setInitialDelayMillis(300);

        myList.setAdapter(animAdapter);

	}
	
	private void updateWidget() {
		// Sends an update broadcast to WidgetProvider for every widget id it owns, so placed
		// widgets redraw with the current data.
		Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(
                        new ComponentName(getApplication(),
                                WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
	}
	
	/**
	 * Back, whether from the system key or the back text, always refreshes widgets before
	 * finishing with the reverse animation.
	 */
	public void onBackPressed() {
		updateWidget();
		
        finish();
        this.overridePendingTransition(R.anim.animation_enter_reverse,
                R.anim.animation_leave_reverse);
	}
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Each row's view carries a UserInfo tag, and its first line's tag holds the birthday's
		// fid.
		final BirthdayManagerAdapter.UserInfo user = (BirthdayManagerAdapter.UserInfo) v.getTag();
		String fid=user.getLine1().getTag().toString();
        // The clicked position belongs to the list view, which may show a filtered subset, so the
        // row is found again in friends by fid; if no fid matches, the list position is used as
        // is.
        for(int i=0;i<friends.size();i++) {
            if(fid.equals(friends.get(i).getFid())) {
                position=i;
                break;
            }
        }
		final Struct_BirthdayDetails item = friends.get(position);

		// Converts 60 dp to pixels and rounds to the nearest integer, e.g. density 2.0 gives
		// 120.5, cast to 120; density 1.5 gives 90.
		int px = (int)(60 * GlobVar.LOGICAL_DENSITY + 0.5);
		String imageUri;
		
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		String relativeImagePath;
		if (isSDPresent) {
			String cacheDirPath = v.getContext().getExternalCacheDir().getPath();
			String storageRootPath = android.os.Environment.getExternalStorageDirectory().getPath();
			// The cache path loses its first storageRootPath.length() characters and the fid is
			// appended with no separator, e.g. root /R and cache /R/C with fid 7 give /C7.
			relativeImagePath = cacheDirPath.substring(storageRootPath.length(), cacheDirPath.length()) + item.getFid();
		} else {
			String cacheDirPath = v.getContext().getCacheDir().getPath();
			// This branch also strips the external storage root's length, although the path comes
			// from the internal cache directory.
			String storageRootPath = android.os.Environment.getExternalStorageDirectory().getPath();
			relativeImagePath = cacheDirPath.substring(storageRootPath.length(), cacheDirPath.length()) + item.getFid();
		}

		// Manual entries point to a local jpg under that relative path; others get a remote
		// picture URL sized px by px.
		if (item.getSource().equals("manual")) {
			imageUri="file:///mnt/sdcard" + relativeImagePath + ".jpg";
		} else {
			imageUri="http://graph.facebook.com/" + item.getFid()
					+ "/picture?width=" + px + "&height=" + px;
		}
		
		// This writes "none" into the shared row object, so the change stays in friends for later
		// clicks.
		if (item.getPhone()==null) {
			item.setPhone("none");
		}

        // Date parts and reminder are converted to strings with "" + value, matching the string
        // extras the new-birthday launchers send.
        Intent editBirthdayScreen = new Intent(this, BirthdayManualActivity.class);
        editBirthdayScreen.putExtra("type", "edit");
		editBirthdayScreen.putExtra("fid", item.getFid());
		editBirthdayScreen.putExtra("imageSrc", imageUri);
		editBirthdayScreen.putExtra("name", item.getName());
		editBirthdayScreen.putExtra("dayEN", ""+item.getDayEN());
		editBirthdayScreen.putExtra("monthEN", ""+item.getMonthEN());
		editBirthdayScreen.putExtra("yearEN", ""+item.getYearEN());
        editBirthdayScreen.putExtra("reminder", ""+item.getReminder());
		editBirthdayScreen.putExtra("phone", item.getPhone());

		startActivity(editBirthdayScreen);
		// apply animation
		overridePendingTransition(R.anim.animation_enter,
				R.anim.animation_leave);
	}
	
	/**
	 * Every change reaches the filter, and a cleared box brings back the full list. The adapter
	 * is created in onResume.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A null sequence is skipped; any other text, including an empty one, goes to the
			// adapter's filter.
			if(s!=null)
					adapter.getFilter().filter(s.toString()); 
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to handle here
		}

		public void afterTextChanged(Editable s) {
		}
	};
}
