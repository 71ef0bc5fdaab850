/*
 * Shows a thank-you list in a window sized from the screen dimensions, filled with fixed credit
 * lines followed by the app version and the stored database version, with rows that swing in from
 * the bottom.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;

public class CreditsActivity extends Activity {
    
    private DynamicListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_credits);
        
        // get global variables
        if (GlobVar.MY_FONT == null) GlobVar.setToDefault(this);
        // Worked example: on a 1080 by 1920 screen, 1080 * 0.95 and 1920 * 0.7 give a window of
        // 1026 by 1344 pixels.
        getWindow().setLayout((int) (GlobVar.SCREEN_WIDTH * .95), (int) (GlobVar.SCREEN_HEIGHT * 0.7) );
        //initialising view
        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        title.setText("Thank you so much");
        
        list = (DynamicListView) findViewById(R.id.listview_people);

        // Each string is one row, shown in this order; the last two rows report versions instead
        // of credits.
        ArrayList<String> people = new ArrayList<String>();
        people.add("- Alex Rivera (Photo/Video)");
        people.add("- Sam Porter (Photo)");
        people.add("- Dana Reed (Server)");
        people.add("- Lee Morgan (Icons/Graphics)");
        people.add("- Chris Ellis (Myanmar Calendar)");
        people.add("- Pat Quinn (Smart Zawgyi)");
        people.add("- Paytan contributors (Zgy-Uni Converter)");
        people.add("- Jordan[Team] (First Volunteer)");
        people.add("- Taylor Brooks (Mentorship)");
        people.add("- Casey Hunt (Cropping Image)");
        people.add("- 6wunderkinder (SlidingLayer)");
        people.add("- Jamie Cole (AutoResizeTextview)");
        people.add("- Robin Lane (Universal Image Loader)");
        people.add("- Riley Shaw (SqliteAssetHelper)");
        people.add("- Avery Stone (NineOldAndroids)");
        people.add("- Drew Carter (ListViewAnimation)");
        people.add("- Kelly Young (Floating Action Button)");
        people.add("- Jesse Ward (AndroidAnimation)");
        people.add("- Beta/Preview testers");
        people.add("- All my friends");
        people.add("App version: 7");
        // Reads the int saved under "mmdays_ver" and shows 1 when none is saved.
        people.add("DB version: "+ SharedPreferenceHelper.getSharedIntPref(this, "mmdays_ver", 1));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                CreditsActivity.this, R.layout.credit_listitem,
                R.id.listTextView, people);

        // Wraps the plain adapter so each row animates in from the bottom; the list is set on it
        // before it is attached to that list.
        AnimationAdapter animDAdapter = new SwingBottomInAnimationAdapter(adapter);
        animDAdapter.setAbsListView(list);

        assert animDAdapter.getViewAnimator() != null;
        // Rows begin animating 300 milliseconds after the list first appears.
        animDAdapter.getViewAnimator().setInitialDelayMillis(300);

        list.setAdapter(animDAdapter);
        
    }
    
}
