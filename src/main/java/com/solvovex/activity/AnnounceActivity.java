/*
 * Shows a dialog-sized list of announcements that arrive as three parallel intent extras: ids,
 * message texts and link entries. onCreate reads the extras and the font preferences into fields,
 * stores the highest id under "displayedId", and only then attaches the adapter, because getView
 * reads those fields for every row. Each row shows its message and, when its link entry is filled
 * in, a tappable label that opens the link with an ACTION_VIEW intent.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;

import java.util.ArrayList;
import java.util.Collections;

public class AnnounceActivity extends Activity
{
    Button closeBtn;
    /**
     * ids, msgs and urls are indexed by the same row position; getCount takes the row count from
     * msgs alone, so urls is read at positions up to msgs.size() - 1.
     */
    ArrayList<Integer> ids;
    ArrayList<String> msgs;
    ArrayList<String> urls;
    /**
     * Loaded in onCreate from shared preferences, with the GlobVar values as defaults, and applied
     * to both text views of every row.
     */
    boolean isUnicode, needTypeface;
    float myFontSize;
    ListView announcementList;
    String myFont;
    private BaseAdapter adapter = new BaseAdapter()
    {

        @Override
        public int getCount()
        {
            return msgs.size();
        }

        @Override
        public Object getItem(int position)
        {
            // getView reads the lists by position itself, so no item object or id is supplied
            // here.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a new row is inflated only when convertView is null, and its two
            // text views are kept in the tag so a reused row skips the findViewById calls.
            View row = convertView;
            announceInfo holder;

            if (row == null)
            {
                // With a non-null root and no attach flag, inflate attaches the item layout to the
                // new RelativeLayout and returns that RelativeLayout, so row is the wrapper around
                // the item.
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.announce_list_item, new RelativeLayout(AnnounceActivity.this));
                holder = new announceInfo();

                holder.msgText = (TextView) row.findViewById(R.id.textView1);
                holder.linkText = (TextView) row.findViewById(R.id.textView2);
                row.setTag(holder);
            } else
            {
                holder = (announceInfo) row.getTag();
            }

            if (ids != null && ids.size() != 0) // check for a missing or empty list, if it is, don't show anything
            {
                if (needTypeface)
                {
                    holder.msgText.setTypeface(Typefaces.get(AnnounceActivity.this, myFont));
                }
                holder.msgText.setTextSize(myFontSize);
                if (isUnicode)
                {
                    holder.msgText.setText(Converter.zg12uni51(msgs.get(position)));
                } else
                {
                    holder.msgText.setText(msgs.get(position));
                }
                // The literal text "null" counts as no link, as do a null or empty entry, so all
                // three hide the link view.
                if ((urls.get(position) != null) && !(urls.get(position).equals("null")) && urls.get(position).length() > 0)
                {
                    // Final because the click listener created below captures it.
                    final String targetUrl;
                    String visit_web;
                    String i_url = urls.get(position);
                    // "action;url" form carries its own link label
                    if (i_url.contains(";"))
                    {
                        // In "label;url" the first field is the link text and the second is the
                        // target; fields after the second are ignored. An empty label, as in
                        // ";url", keeps the default link text.
                        String[] labelAndUrl = i_url.split(";", -1);
                        visit_web = labelAndUrl[0].isEmpty() ? getResources().getString(R.string.sat_yan) : labelAndUrl[0];
                        targetUrl = labelAndUrl[1];
                    } else
                    {
                        visit_web = getResources().getString(R.string.sat_yan);
                        targetUrl = i_url;
                    }
                    // Made visible on every bind because a recycled row may still be GONE from an
                    // earlier row that had no link.
                    holder.linkText.setVisibility(View.VISIBLE);
                    holder.linkText.setTextSize(myFontSize);
                    if (needTypeface)
                    {
                        holder.linkText.setTypeface(Typefaces.get(AnnounceActivity.this, myFont));
                    }
                    if (isUnicode)
                    {
                        holder.linkText.setText(Converter.zg12uni51(visit_web));
                    } else
                    {
                        holder.linkText.setText(visit_web);
                    }

                    // A new listener is set on each bind and replaces the old one, so a recycled
                    // row opens its own targetUrl and not the previous row's.
                    holder.linkText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(targetUrl));
                            try
                            {
                                startActivity(myWebLink);
                            } catch (ActivityNotFoundException e)
                            {
                                // Thrown when no installed activity handles ACTION_VIEW for this
                                // Uri; a toast is shown instead.
                                Toast.makeText(v.getContext(), "Oops. Link not working", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else
                {
                    // Needed for recycled rows, which would otherwise keep showing the previous
                    // row's link label.
                    holder.linkText.setVisibility(View.GONE);
                }
            }

            return row;
        }

        class announceInfo
        {
            TextView msgText, linkText;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement);

        // Obtain the shared Tracker instance.
        UILApplication application = (UILApplication) getApplication();
        Tracker mTracker = application.getTracker(UILApplication.TrackerName.APP_TRACKER);

        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("AnnounceActivity Hit");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //set window size
        int screen_height = getResources().getDisplayMetrics().heightPixels;
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        // The window takes 95% of the screen width and 85% of its height; on a 1080 x 1920 screen
        // that is 1026 x 1632 pixels, truncated to int.
        getWindow().setLayout((int) (screen_width * 0.95), (int) (screen_height * 0.85));
        //recieve intent
        Intent intent = getIntent();
        // A missing extra gives null, which the checks on ids below and in getView allow for.
        ids = intent.getIntegerArrayListExtra("ids");
        msgs = intent.getStringArrayListExtra("msgs");
        urls = intent.getStringArrayListExtra("urls");
        int max = 0;
        // For example, ids [3, 7, 5] store 7. The value is written every time the screen opens, so
        // opening it without ids writes 0.
        if (ids != null && !ids.isEmpty())
        {
            // The highest announcement id is stored as "displayedId" below; without ids it stays
            // 0.
            max = Collections.max(ids);
        }

        // When GlobVar.MY_FONT is unset, GlobVar.setToDefault runs before the GlobVar values are
        // used as preference defaults below.
        if (GlobVar.MY_FONT == null)
        {
            GlobVar.setToDefault(this);
        }
        myFont = SharedPreferenceHelper.getSharedStringPref(this, "myFont", GlobVar.MY_FONT);
        isUnicode = SharedPreferenceHelper.getSharedBooleanPref(this, "isUnicode", GlobVar.IS_UNICODE);
        needTypeface = SharedPreferenceHelper.getSharedBooleanPref(this, "needTypeface", GlobVar.NEED_TYPEFACE);
        myFontSize = SharedPreferenceHelper.getSharedFloatPref(this, "myFontSize", GlobVar.MY_FONT_SIZE);

        SharedPreferenceHelper.setSharedIntPref(AnnounceActivity.this, "displayedId", max);
        //find elements
        closeBtn = (Button) findViewById(R.id.button_close);
        closeBtn.setTypeface(Typefaces.get(AnnounceActivity.this, GlobVar.EN_FONT));
        //set listener
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        //feed data
        announcementList = (ListView) findViewById(R.id.listView_annoucement);
        // Attached last, so the lists and font fields are already set when the first getView call
        // reads them.
        announcementList.setAdapter(adapter);
    }
}
