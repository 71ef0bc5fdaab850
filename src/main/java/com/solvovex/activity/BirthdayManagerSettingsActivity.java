/*
 * Lets the user choose how the birthday list is sorted and delete all stored birthdays. The
 * current choice is read from the "birthday_order" preference and shown as paired Myanmar and
 * English labels. Each label's font and text follow the GlobVar flags NEED_TYPEFACE and
 * IS_UNICODE. Picking an order in the dialog writes the preference and closes the screen, and the
 * list screen applies the new order in its onResume. Confirming the delete clears the image
 * loader's caches, removes each birthday's cached jpg and then empties the table.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_BirthdayDetails;
import com.solvovex.persistence.MyDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class BirthdayManagerSettingsActivity extends Activity{
    private MyDatabase myDb;
    /**
     * Shared loader instance whose disk and memory caches are cleared when everything is deleted.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Kept as fields so the click listeners inside each dialog can dismiss the dialog that holds
     * them.
     */
    private Dialog pickOrderDialog;
    private Dialog deleteConfirmDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the connection opened in onCreate.
        myDb.close();

    }

    @Override
    public void onBackPressed() {

        finish();
        this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.birthday_manager_settings);
        if(GlobVar.MY_FONT==null)
        	GlobVar.setToDefault(this);

        // Unlike the list screen, this falls back to "name" when nothing is stored, so a first
        // visit shows the A-to-Z labels.
        String order = SharedPreferenceHelper.getSharedStringPref(this, "birthday_order", "name");

        myDb = new MyDatabase(this);
        
        String orderMm = "";
        String orderEn = "";
        // Only "name", "age" and "nearest" set labels; any other stored value leaves both order
        // labels empty.
        switch (order) {
            case "name":
                orderMm = getString(R.string.at_kha_yar);
                orderEn = getString(R.string.a_to_z_en);
                break;
            case "age":
                orderMm = getString(R.string.a_thet);
                orderEn = getString(R.string.age_en);
                break;
            case "nearest":
                orderMm = getString(R.string.a_nee_sone_yat);
                orderEn = getString(R.string.nearest_en);
                break;
        }

        TextView back = (TextView) findViewById(R.id.textView_back);
        back.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { onBackPressed(); }
        });

        TextView deleteAllBirthdaysEn = (TextView) findViewById(R.id.textView_deleteAllBirthdaysEN);
        deleteAllBirthdaysEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        TextView orderBirthdayEn = (TextView) findViewById(R.id.textView_orderBirthdayByEn);
        orderBirthdayEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        TextView orderBirthdayMm = (TextView) findViewById(R.id.textView_orderBirthdayByMm);
    	if(GlobVar.NEED_TYPEFACE)
    		orderBirthdayMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
    	// With IS_UNICODE set, the resource text goes through Converter.zg12uni51 before display;
    	// otherwise the layout's own text is kept.
    	if(GlobVar.IS_UNICODE){
    		String uniText = Converter.zg12uni51(getString(R.string.a_si_a_sin));
    		orderBirthdayMm.setText(uniText);
    	}
        
    	orderBirthdayMm.setTextSize(GlobVar.MY_FONT_SIZE);
        
        TextView deleteAllBirthdayMm = (TextView) findViewById(R.id.textView_deleteAllBirthdaysMM);
    	if(GlobVar.NEED_TYPEFACE)
    		deleteAllBirthdayMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
    	if(GlobVar.IS_UNICODE){
    		String uniText = Converter.zg12uni51(getString(R.string.arr_lone_phyat_mel));
    		deleteAllBirthdayMm.setText(uniText);
    	}
    	deleteAllBirthdayMm.setTextSize(GlobVar.MY_FONT_SIZE);
    	
    	// The current-order label goes through the same font and Unicode handling as the headings,
    	// but it falls back to the raw string instead of the layout text.
    	TextView orderByMM = (TextView) findViewById(R.id.textView_orderBirthdayMm);
		if (GlobVar.NEED_TYPEFACE) {
			orderByMM.setTypeface(Typefaces.get(
					BirthdayManagerSettingsActivity.this, GlobVar.MY_FONT));
		}
        orderByMM.setTextSize(GlobVar.MY_FONT_SIZE);
		if (GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(orderMm);
			orderByMM.setText(uniText);
		} else {
			orderByMM.setText(orderMm);
		}
        
        TextView orderByEN = (TextView) findViewById(R.id.textView_orderBirthdayEn);
        orderByEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        orderByEN.setText(orderEn);

        // Tapping either row opens a dialog; each dialog is rebuilt on every tap.
        RelativeLayout orderBirthdaysBy = (RelativeLayout) findViewById(R.id.Layout_orderBirthdaysBy);
        orderBirthdaysBy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickOrder(view);
            }
        });

        RelativeLayout deleteBirthdays = (RelativeLayout) findViewById(R.id.Layout_deleteAllBirthdays);
        deleteBirthdays.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteConfirmation(view);
            }
        });

	}

    /**
     * Builds the order picker from a layout, styles its three options and shows it; each option
     * finishes the activity, so at most one choice is made per visit.
     */
    private void pickOrder(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The throwaway RelativeLayout only supplies layout parameters during inflation; with
        // attachToRoot false the view is not added to it.
        View layout = inflater.inflate(R.layout.birthday_settings_order_picker,
                new RelativeLayout(view.getContext()), false);
        dialog.setView(layout);

        LinearLayout orderByNameBtn = (LinearLayout)layout.findViewById(R.id.layout_orderByName);
        LinearLayout orderByAgeBtn = (LinearLayout)layout.findViewById(R.id.layout_orderByAge);
        LinearLayout orderByBirthdayBtn = (LinearLayout)layout.findViewById(R.id.layout_orderByBirthday);

        TextView orderByNameEn = (TextView) layout.findViewById(R.id.textView_orderByNameEn);
        TextView orderByAgeEn = (TextView)layout.findViewById(R.id.textView_orderByAgeEn);
        TextView orderByBirthdayEn = (TextView)layout.findViewById(R.id.textView_orderByBirthdayEn);

        TextView orderByNameMm = (TextView)layout.findViewById(R.id.textView_orderByNameMm);
        TextView orderByAgeMm = (TextView)layout.findViewById(R.id.textView_orderByAgeMm);
        TextView orderByBirthdayMm = (TextView)layout.findViewById(R.id.textView_orderByBirthdayMm);

        orderByNameEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        orderByAgeEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        orderByBirthdayEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

    	if(GlobVar.NEED_TYPEFACE)
    		orderByNameMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
    	if(GlobVar.IS_UNICODE){
    		String uniText = Converter.zg12uni51(getString(R.string.at_kha_yar));
    		orderByNameMm.setText(uniText);
    	}
        
    	if(GlobVar.NEED_TYPEFACE)
    		orderByAgeMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
    	if(GlobVar.IS_UNICODE){
    		String uniText = Converter.zg12uni51(getString(R.string.a_thet));
    		orderByAgeMm.setText(uniText);
    	}

    	if(GlobVar.NEED_TYPEFACE)
    		orderByBirthdayMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
    	if(GlobVar.IS_UNICODE){
    		String uniText = Converter.zg12uni51(getString(R.string.a_nee_sone_yat));
    		orderByBirthdayMm.setText(uniText);
    	}
    	
    	orderByNameMm.setTextSize(GlobVar.MY_FONT_SIZE);
    	orderByAgeMm.setTextSize(GlobVar.MY_FONT_SIZE);
    	orderByBirthdayMm.setTextSize(GlobVar.MY_FONT_SIZE);
    	
        // Store the choice, close the dialog, then leave, so the list screen's onResume reloads
        // the rows in the new order.
        orderByNameBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferenceHelper.setSharedStringPref(view.getContext(), "birthday_order", "name");
                pickOrderDialog.dismiss();
                onBackPressed();
            }        
        });

        orderByAgeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferenceHelper.setSharedStringPref(view.getContext(), "birthday_order", "age");
                pickOrderDialog.dismiss();
                onBackPressed();
            }
        });

        orderByBirthdayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferenceHelper.setSharedStringPref(view.getContext(), "birthday_order", "nearest");
                pickOrderDialog.dismiss();
                onBackPressed();
            }
        });

        // The field is assigned before show, so it is set by the time any option can be clicked.
        pickOrderDialog = dialog.create();
        pickOrderDialog.show();
    }

    /**
     * Shows a yes/no dialog; only yes deletes anything, and no just dismisses.
     */
    private void deleteConfirmation(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.birthday_settings_delete_confirmation,
                new RelativeLayout(view.getContext()), false);
        dialog.setView(layout);

        TextView deleteAllDescMm = (TextView)layout.findViewById(R.id.textView_deleteAllDesc);
    	if(GlobVar.NEED_TYPEFACE)
    		deleteAllDescMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
    	if(GlobVar.IS_UNICODE){
    		String uniText = Converter.zg12uni51(getString(R.string.arr_lone_phyat_mel));
    		deleteAllDescMm.setText(uniText);
    	}
    	deleteAllDescMm.setTextSize(GlobVar.MY_FONT_SIZE);

        TextView no = (TextView)layout.findViewById(R.id.button_no);
        no.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteConfirmDialog.dismiss();
            }
        });

        TextView yes = (TextView)layout.findViewById(R.id.button_yes);
        yes.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both image caches and the pictures' files are cleared along with the rows, so no
                // stored picture outlives its birthday.
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
                // The rows are read before the table is emptied, because their fids name the
                // files; the path joins the external cache path, fid and ".jpg" with no separator,
                // the same form the list screen builds for manual pictures.
                for (Struct_BirthdayDetails birthday : myDb.extractAndOrderBirthdays("name"))
                    new File(getExternalCacheDir().getPath() + birthday.getFid() + ".jpg").delete();
                // Rows go after their files, so this must stay after the loop.
                myDb.removeAllBirthdays();
                deleteConfirmDialog.dismiss();
                // Finishing returns to the list screen, whose onResume finds no rows and shows the
                // empty prompt.
                onBackPressed();
            }
        });

        // Assigned before show so the yes and no listeners can dismiss it.
        deleteConfirmDialog = dialog.create();
        deleteConfirmDialog.show();

    }
}
