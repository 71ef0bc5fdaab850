/*
 * Shows, in a window sized to part of the screen, the birthdays stored for the day and month
 * passed in the launching intent, as an animated expandable list with at most one card open. Each
 * title row loads a rounded profile picture: a local JPEG named by fid for manually entered
 * people, or a Facebook picture sized to 60dp for the others. Tapping a row's SMS action records
 * that row in index and in the adapter's expanded set, and a contact picked afterwards is written
 * back into bdArray at index. Sending saves the phone through the database and hands a greeting to
 * an SMS app.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_BirthdayDetails;
import com.solvovex.persistence.MyDatabase;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Display all the birthdays for a selected date
 *
 */
public class BirthdaysOfDayActivity extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy; the send click handler also uses it to save the
     * phone number.
     */
    private MyDatabase myDb;
    /**
     * Birthdays for the requested date; the adapter holds this same list object, so a setPhone on
     * an entry here shows once the adapter is notified.
     */
    private ArrayList<Struct_BirthdayDetails> bdArray;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Fades in each image URI only the first time it is displayed; the record of shown URIs is
     * static in the listener class.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions imageLoaderOptions;
    private MyExpandableListItemAdapter mExpandableListItemAdapter;
    private ListView mListView;
    /**
     * Position of the row whose SMS action was tapped last; onActivityResult stores the picked
     * number on this entry.
     */
    private int index = 0;
    /**
     * Request code for the contact picker, matched in onActivityResult; results sent back under
     * SEND_SMS get no specific handling there.
     */
    private int PICK_CONTACT = 4;
    private int SEND_SMS = 5;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDb.close();
    }

    /**
     * Acts only on RESULT_OK. For the contact picker it queries the returned URI for number and
     * type, reads column 0 of the first row as the phone, stores it on the entry at index and
     * refreshes the list so the open phone field shows it. The cursor is closed in finally even if
     * reading throws.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == PICK_CONTACT) {
                Cursor cursor = null;
                String phoneNo;
                Uri uri = data.getData();

                if (uri != null) {
                    try {
                        cursor = this.getContentResolver()
                                .query(uri,
                                        new String[]{
                                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                ContactsContract.CommonDataKinds.Phone.TYPE},
                                        null, null, null);

                        // moveToFirst is false for an empty result, so a pick that yields no row
                        // leaves the entry unchanged.
                        if (cursor != null && cursor.moveToFirst()) {
                            phoneNo = cursor.getString(0);
                            bdArray.get(index).setPhone(phoneNo);
                            mExpandableListItemAdapter.notifyDataSetChanged();
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }

            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_list);

        // Track user's hit..
        Tracker t = ((UILApplication) getApplication())
                .getTracker(UILApplication.TrackerName.APP_TRACKER);
        // Enable advertising features.
        t.enableAdvertisingIdCollection(true);
        // Set screen name.
        t.setScreenName("BirthdaysOfDay Hit");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // get global variables
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(BirthdaysOfDayActivity.this);
        }

        // Nothing is cached in memory or on disk, so each bind loads the picture again. The
        // profile drawable shows while loading, and the view is reset first so a recycled row does
        // not keep the previous person's picture; the 10 is the corner radius in pixels.
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .resetViewBeforeLoading(true).cacheInMemory(false)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(10)).build();

        // set the activity's dimension
        getWindow().setLayout((int) (GlobVar.SCREEN_WIDTH * .95),
                (int) (GlobVar.SCREEN_HEIGHT * 0.7));

        // Load the passed argument..
        Intent intent = getIntent();
        // Both extras default to 0 when absent, and that 0 is passed to the database query
        // unchanged.
        int dayInt = intent.getIntExtra("day", 0);
        int mthInt = intent.getIntExtra("month", 0);

        // initialising view
        TextView title = (TextView) findViewById(R.id.textView_birthdays_title);
        title.setTypeface(Typefaces.get(BirthdaysOfDayActivity.this, GlobVar.EN_FONT));

        mListView = (ListView) findViewById(R.id.listView_birthdays);
        
        myDb = new MyDatabase(BirthdaysOfDayActivity.this);
        // Read once here; the list is not reloaded while the activity is open.
        bdArray = myDb.extractBirthdayByDayMonth(dayInt, mthInt);

        mExpandableListItemAdapter = new MyExpandableListItemAdapter(
                BirthdaysOfDayActivity.this, bdArray);
        // The scale-in adapter wraps the expandable adapter and is given the ListView before it is
        // attached to it.
        AnimationAdapter animAdapter = new ScaleInAnimationAdapter(
                mExpandableListItemAdapter);
        animAdapter.setAbsListView(getListView());
        getListView().setAdapter(animAdapter);
        // A limit of 1 keeps at most one card expanded, so opening another card collapses the open
        // one.
        mExpandableListItemAdapter.setLimit(1);
        // When fewer than two birthdays are found, position 0 is expanded at once without a tap.
        if (bdArray.size() < 2) mExpandableListItemAdapter.expand(0);
    }

    /** EXPANDABLE LIST VIEW **/
    /**
     * Returns the ListView used by this activity for the AnimationAdapter.
     *
     * @return The ListView object used in this activity.
     */
    ListView getListView() {
        return mListView;
    }

    /**
     * Opens the profile in the Facebook app if it is installed, otherwise the web page.
     */
    private static Intent getOpenFacebookIntent(Context context, String fbid) {
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0); // Checks
            // if
            // FB
            // is
            // even
            // installed.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://profile/" + fbid));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/example.page"));
        }

        return intent;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the fade runs once per URI across all instances in the process; the
         * synchronized wrapper locks each single call.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only a non-null bitmap is animated and recorded; 500 is the fade duration in
            // milliseconds.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Builds title and content views for each birthday. Its expanded array marks the row whose
     * phone panel is open, which is separate from the card expansion the base class tracks.
     */
    private class MyExpandableListItemAdapter extends
            ExpandableListItemAdapter<Struct_BirthdayDetails> {

        /**
         * Same list as bdArray, so entries changed by onActivityResult show here after
         * notifyDataSetChanged.
         */
        private ArrayList<Struct_BirthdayDetails> items;
        private Context mContext;
        /**
         * Maps a position to true when its phone panel should show; it is replaced on each SMS
         * tap, so at most one position is set.
         */
        private SparseBooleanArray expanded = new SparseBooleanArray();

        private MyExpandableListItemAdapter(Context context,
                                            ArrayList<Struct_BirthdayDetails> items) {
            super(context,
                    R.layout.birthday_expandablelistitem_card,
                    R.id.activity_expandablelistitem_card_title,
                    R.id.activity_expandablelistitem_card_content,
                    items);
            mContext = context;
            this.items = items;
        }

        /**
         * It gets the Title View of the selected item from ListView
         */
        @Override
        public View getTitleView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its UserInfo holder, so the child views are looked up only
            // when a row is first inflated.
            View row = convertView;
            UserInfo holder;

            if (row == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(R.layout.birthday_expandablelistview_title,
                        parent, false);

                holder = new UserInfo();
                holder.profileImage = (ImageView) row
                        .findViewById(R.id.imageView_profile);
                holder.name = (TextView) row.findViewById(R.id.textView_name);
                holder.downArrow = (ImageView) row.findViewById(R.id.imageView_icon);

                row.setTag(holder);
            } else {
                holder = (UserInfo) row.getTag();
            }

            Struct_BirthdayDetails aUserBirthday = items.get(position);
            if (GlobVar.NEED_TYPEFACE) {
                holder.name.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
            }
            // With IS_UNICODE set, the stored name goes through the converter before display;
            // otherwise it is shown as stored.
            if (GlobVar.IS_UNICODE) {
                String uniText = Converter.zg12uni51(aUserBirthday.getName());
                holder.name.setText(uniText);
            } else {
                holder.name.setText(aUserBirthday.getName());
            }

            // Load birthday person's image.
            int px = (int) (60 * GlobVar.LOGICAL_DENSITY + 0.5); // 60dp in pixels

            String imgURL;
            // A mounted external storage selects the external cache as the base of the manual
            // image path; otherwise the internal cache is used.
            Boolean isSDPresent = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            String relativeImagePath;

            if (isSDPresent) {
                String cacheDirPath = ""; // Full path of cache directory
                try {
                    // getExternalCacheDir can return null; the NullPointerException then shows a
                    // toast, finishes the activity and returns the row with no picture loaded.
                    cacheDirPath = row.getContext().getExternalCacheDir().getPath();
                } catch (NullPointerException e) {
                    Toast.makeText(row.getContext(), "Problem accessing SD card", Toast.LENGTH_SHORT).show();
                    finish();
                    return row;
                }
                String storageRootPath = Environment.getExternalStorageDirectory().getPath(); // Path of SDcard of phone
                // This strips the storage root prefix from the cache path. If cacheDirPath is
                // storageRootPath followed by "/a/cache", relativeImagePath is "/a/cache" plus the fid.
                relativeImagePath = cacheDirPath.substring(storageRootPath.length(), cacheDirPath.length()) + aUserBirthday.getFid();
            } else {
                // Full path of cache directory
                String cacheDirPath = row.getContext().getCacheDir().getPath();
                // Path of SDcard of phone
                String storageRootPath = Environment.getExternalStorageDirectory().getPath();
                // my unique path
                relativeImagePath = cacheDirPath.substring(storageRootPath.length(), cacheDirPath.length()) + aUserBirthday.getFid();
            }

            // Source "manual" maps to a local JPEG named by the fid under /mnt/sdcard plus the
            // relative path; any other source asks Facebook for a px by px picture.
            if (aUserBirthday.getSource().equals("manual")) {
                // manual birthday person who has no FB
                imgURL = "file:///mnt/sdcard" + relativeImagePath + ".jpg";
            } else {
                imgURL = "http://graph.facebook.com/" + aUserBirthday.getFid()
                        + "/picture?width=" + px + "&height=" + px;
            }

            // Loads in the background; the placeholder from imageLoaderOptions shows until the
            // result arrives.
            imageLoader.displayImage(imgURL, holder.profileImage,
                    imageLoaderOptions, animateFirstListener);

            return row;
        }

        /**
         * It is what happen when the List is expanded <br></br> When the SMS action
         * is chosen, expand view to show text box for phone and browse contact
         * (Intent for Contact lists) setText for phone number if already in DB <br></br>
         * Facebook birthdays also show the send Facebook link <br></br> setting up
         * OnClickListener for each button
         */
        @Override
        public View getContentView(int position, View convertView, ViewGroup parent) {
            // Binds the action panel for one row. The SMS click listener is attached once per
            // inflated view and reads its position from a tag set on every bind, so a recycled
            // view reports the row it currently shows.
            View row = convertView;
            final ActionButtons cHolder;
            if (row == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(R.layout.birthday_expandablelistview_content,
                        parent, false);

                cHolder = new ActionButtons();
                cHolder.fbWrite = (RelativeLayout) row.findViewById(R.id.layout_fbAction);
                cHolder.smsSend = (RelativeLayout) row.findViewById(R.id.layout_smsAction);
                cHolder.phonePanel = (RelativeLayout) row.findViewById(R.id.layout_phone);
                cHolder.phoneNum = (EditText) row.findViewById(R.id.phonenumber);
                cHolder.sendSms = (TextView) row.findViewById(R.id.textView_browse);
                cHolder.browseContact = (ImageView) row
                        .findViewById(R.id.imageView_browse);
                //This is the layout action button
                cHolder.smsSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        index = pos;
                        // A fresh array drops any earlier position, so after the refresh only the
                        // tapped row shows its phone panel.
                        expanded = new SparseBooleanArray();
                        expanded.put(pos, true);
                        // Rebinding runs getContentView again, which opens the phone panel for
                        // pos.
                        notifyDataSetChanged();
                    }
                });

                row.setTag(cHolder);
            } else {
                cHolder = (ActionButtons) row.getTag();
            }
            // Set on each bind because the listener belongs to the reused view, not to one
            // position.
            cHolder.smsSend.setTag(position);

            ((TextView) row.findViewById(R.id.textView_fbText)).setTypeface(Typefaces.get(
                    mContext, GlobVar.RO_FONT));
            ((TextView) row.findViewById(R.id.textView_smsText)).setTypeface(Typefaces
                    .get(mContext, GlobVar.RO_FONT));
            cHolder.phoneNum.setTypeface(Typefaces.get(mContext, GlobVar.RO_FONT));
            cHolder.sendSms.setTypeface(Typefaces.get(mContext, GlobVar.RO_FONT));

            final Struct_BirthdayDetails aUserBirthday = items.get(position);
            // The Facebook action shows only for source "facebook"; its tag carries the fid that
            // the click listener passes to getOpenFacebookIntent.
            if (aUserBirthday.getSource().equals("facebook")) {
                cHolder.fbWrite.setVisibility(View.VISIBLE);
                cHolder.fbWrite.setTag(aUserBirthday.getFid());
            } else {
                cHolder.fbWrite.setVisibility(View.GONE);
            }

            // For the marked row, a stored phone fills the field. A null, empty or literal "null"
            // phone instead starts the contact picker during binding, and the picked number comes
            // back in onActivityResult for the entry at index.
            if (expanded.get(position, false)) {
                cHolder.phonePanel.setVisibility(View.VISIBLE);

                if ((aUserBirthday.getPhone() != null)
                        && (!aUserBirthday.getPhone().equals(""))
                        && (!aUserBirthday.getPhone().equals("null"))) {
                    cHolder.phoneNum.setText(aUserBirthday.getPhone());
                } else {
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, PICK_CONTACT);
                }
            } else {
                cHolder.phonePanel.setVisibility(View.GONE);
            }


            // These listeners are set again on each bind, so they act on the row now shown.
            cHolder.fbWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = (String) view.getTag();
                    Intent facebookIntent = getOpenFacebookIntent(mContext, id);
                    startActivity(facebookIntent);
                }
            });

            // Tapping the phone field or the browse icon opens the same contact picker under
            // PICK_CONTACT.
            cHolder.phoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, PICK_CONTACT);
                }
            });

            // set on click listener to browse contact button
            cHolder.browseContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, PICK_CONTACT);
                }
            });

            // set on click listener to sendSMS button
            cHolder.sendSms.setTag(aUserBirthday.getPhone() + "$"
                    + aUserBirthday.getName() + "$" + aUserBirthday.getFid());
            // The tag has the form phone$name$fid, built at bind time. The number sent is the one
            // the phone field shows now, typed or picked.
            cHolder.sendSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit -1 keeps an empty phone as an empty field, so the three reads
                    // assume only that no field contains "$".
                    String[] tokens = view.getTag().toString().split("\\$", -1);
                    // The field text, typed or picked, is what gets sent; tokens[0] is not read.
                    String newPhone = cHolder.phoneNum.getText().toString();
                    String name = tokens[1];
                    String fid = tokens[2];

                    // An empty field or the text "null" counts as no number, and then nothing is
                    // saved or sent.
                    if ((newPhone != null) && (!newPhone.equals(""))
                            && (!newPhone.equals("null"))) {

                        // Stored by fid before the SMS app opens, so the number is kept even if
                        // the message is not sent.
                        myDb.updatePhoneNum(fid, newPhone);

                        // ACTION_SENDTO with an smsto: URI targets SMS apps; address and sms_body
                        // prefill the recipient and the greeting, and exit_on_sent asks the
                        // messaging app to return after sending.
                        Intent smsIntent = new Intent(
                                android.content.Intent.ACTION_SENDTO);
                        smsIntent.putExtra("address", newPhone);
                        smsIntent.putExtra("sms_body", "Happy Birthday, " + name + "!");
                        smsIntent.setData(Uri.parse("smsto:" + newPhone));
                        smsIntent.putExtra("exit_on_sent", true);
                        startActivityForResult(smsIntent, SEND_SMS);
                    }
                }
            });
            return row;
        }

        /**
         * View holder for a title row, kept in the row's tag.
         */
        private class UserInfo {
            TextView name;
            ImageView profileImage, downArrow;
        }

        /**
         * View holder for a content row; the send listener reads phoneNum through the cHolder
         * captured when the row is bound.
         */
        private class ActionButtons {
            RelativeLayout fbWrite, smsSend, phonePanel;
            EditText phoneNum;
            TextView sendSms;
            ImageView browseContact;
        }
    }
}
