/*
 * Lets the user create or edit one birthday entry with a name, date, phone number, reminder
 * choices and profile picture, then writes it to MyDatabase. onCreate reads the entry from the
 * launching Intent's string extras, fills the form and wires the click handlers. The date is held
 * in the static fields dayEn, monthEn and yearEn, which are set from the extras and later by
 * setBirthdayAfterPick. A new picture goes from the camera or gallery into the temporary file
 * mFileTemp, then through the CropImage screen, and is copied to the external cache directory
 * under the entry's fid only when Done is pressed. Done calls addBirthday or editBirthday, which
 * build SQL statements and run them together through execTasksInBatch.
 */
package com.solvovex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.helper.BirthdayManualDatePicker;
import com.solvovex.helper.Converter;
import com.solvovex.helper.InternalStorageContentProvider;
import com.solvovex.helper.RuntimePermissionHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.persistence.MyDatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BirthdayManualActivity extends Activity{
	/**
	 * Opened in onCreate and closed in onDestroy; every read and write of birthday rows in this
	 * screen goes through it.
	 */
	private MyDatabase myDb;
	
	/**
	 * "new" makes Done insert a fresh row and hides Delete; any other value edits the row whose id
	 * is intent_fid.
	 */
	private String intent_type;
	private String intent_fid;
	/**
	 * Becomes "facebook" when the imageSrc extra contains that word. Only "manual" entries may
	 * change their picture, and editBirthday copies a new picture only for them.
	 */
	private String source="manual";
	/**
	 * Static, so these values are shared by every instance of this activity. A year of -1 stores
	 * and shows a birthday without a year, and monthEn is a zero-based index into months.
	 */
	private static int yearEn;
	private static int monthEn;
	private static int dayEn;
	
	private TextView textView_error;
	private ImageView profileImage;
	private EditText name;
	private EditText birthday;
	private EditText phNum;
	private ImageView clearPhone;
	private CheckBox onTheDay;
	private CheckBox oneDayBefore;
	private CheckBox oneWeekBefore;
	/**
	 * Full English month names indexed by monthEn, so index 0 is the first month.
	 */
	private String[] months;
	
    private BirthdayManualDatePicker datepicker;
	
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	/**
	 * Used only for an existing entry's picture: a placeholder while loading, no memory or disk
	 * caching, and corners rounded with radius 20.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.profile)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
	/**
	 * Fades the picture in the first time its URI is loaded; see AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Set only after a crop finishes. addBirthday and editBirthday copy mFileTemp to the cache
	 * directory only when it is true.
	 */
	private Boolean isNewPic;

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releases the database opened in onCreate.
		myDb.close();
	}
	
	@Override
	public void onBackPressed(){
		this.finish();
		overridePendingTransition(R.anim.animation_enter_reverse,R.anim.animation_leave_reverse);
	}
	
	public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Screen position of the profile image, filled in onWindowFocusChanged and used to place the
	 * image-source dialog at that point.
	 */
	private int[] viewCoords;
	/**
	 * Holds, in turn, the camera output, the copied gallery image and the cropped result; its
	 * directory is chosen in onCreate.
	 */
	private File mFileTemp;
	/**
	 * Request codes that onActivityResult uses to tell the returning screens apart.
	 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_CROP_IMAGE = 3; 
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int PICK_CONTACT=4;
	
	//the camera permission has to be granted by the user while the app is running
	private static final int CAMERA_PERMISSION=0;
	/**
	 * Only shows a hint when the camera permission is missing on a system that asks at runtime.
	 * The actual request is made when the profile image is clicked.
	 */
	private void checkPermissions() {
        if (RuntimePermissionHelper.isRequiredRuntimePermission()
        		&& !RuntimePermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
        	textView_error.setText(R.string.need_permission_for_camera_request);
        }
    }
	
	/**
	 * Handles the answer to the request made on a profile image click. A denial or an empty result
	 * writes the denial message into textView_error.
	 */
	@Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	// Only manual entries open the image-source dialog; entries from other sources get
            	// a toast instead.
            	if(source.equals("manual"))
            		openCustomDialog_ChooseImageSource(this);
            	else Toast.makeText(this, "Sorry. picture cannot be changed..", Toast.LENGTH_SHORT).show();
            }
            else {
            	textView_error.setText(R.string.denied_permission_msg);
            }
        }
        else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.birthday_manual);
	    
        // constructing a tracker and sending the screen view hit
       	Tracker t = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
       	// One screen-view hit is sent each time the activity is created.
       	t.enableAdvertisingIdCollection(true);
           t.setScreenName("BirthdayManual Hit");
           t.send(new HitBuilders.ScreenViewBuilder().build());
     
        // Sets the default font globals if they were never set, because the views below read
        // GlobVar.MY_FONT and the related flags.
        if (GlobVar.MY_FONT==null) 
        	GlobVar.setToDefault(this);
        
        myDb = new MyDatabase(this);
		months = getResources().getStringArray(R.array.months_full_en);
		
		// A fresh screen starts with no pending picture.
		isNewPic=false;
		           
        /********************************** get Values *****************************************/
        Intent i = getIntent();
		intent_type = i.getStringExtra("type");
		intent_fid = i.getStringExtra("fid");
		String intent_imgSrc = i.getStringExtra("imageSrc");
		String intent_name = i.getStringExtra("name");
		String intent_dayEN = i.getStringExtra("dayEN");
		String intent_monthEN = i.getStringExtra("monthEN");
		String intent_yearEN = i.getStringExtra("yearEN");	
		// parseInt throws if any of these three extras is missing or not a number, so callers must
		// always send all of them, even for a new entry.
		dayEn=Integer.parseInt(intent_dayEN);
		monthEn=Integer.parseInt(intent_monthEN);
		yearEn=Integer.parseInt(intent_yearEN);
		String intent_reminder = i.getStringExtra("reminder");
		String intent_phone = i.getStringExtra("phone");
		// The caller sends "none" when there is no phone; the extra itself must not be null, or
		// equals throws here.
		if(intent_phone.equals("none"))
			intent_phone="";
		// A null imageSrc throws inside contains and is caught, which leaves source as "manual".
		try{
			if(intent_imgSrc.contains("facebook")) 
				source = "facebook";
		}catch(NullPointerException e){}
       /********************************** get Values *****************************************/
		
        datepicker = new BirthdayManualDatePicker(this); 
		
	    TextView doneButton = (TextView) findViewById(R.id.textView_Done); 
	    doneButton.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
	    doneButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		// The only check is that both fields are non-empty, the name once trimmed. The date
	    		// itself comes from the picker.
	    		if(name.getText().toString().trim().length()>0 && birthday.getText().toString().length()>0){//only do when valid name and birthday are entered
	    			// For a new entry the database supplies the fid, which is used both for the
	    			// row and for the picture file name.
	    			if(intent_type.equals("new")){//new birthday - add it
	    				String fid=myDb.getLatestBirthdaysId(source);
	    				addBirthday(fid);
	    			}else//changing exisiting birthday
		    			editBirthday(intent_fid,source);
		    		// The screen closes only after the statements have run.
		    		onBackPressed();//after completing the above actions
	    		}
	    		else{
	    			// An empty name or date shows this message and keeps the screen open. The
	    			// message is converted with Converter.zg12uni51 when GlobVar.IS_UNICODE is
	    			// set.
	    			String err_txt = getResources().getString(R.string.a_me_nhint_nae_yat_lo_at_thi);
			    	if(GlobVar.IS_UNICODE) 
			    		err_txt = Converter.zg12uni51(err_txt);
					textView_error.setText(err_txt);
	    		}
	        }
	    });
	    
	    //=======================================================================================
	    Button deleteButton = (Button)findViewById(R.id.button_delete); 
	    deleteButton.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
	    deleteButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		// Removes the row by intent_fid. The picture file name below is built from the
	    		// same fid in the same way as in the save methods.
	    		myDb.removeBirthday(intent_fid);//remove the selected reminder from the db
	    		new File(getExternalCacheDir().getPath()+intent_fid+".jpg").delete();//and its picture
				onBackPressed();
	        }
	    });
	    
	    //clicking the profile picture asks for the camera permission before choosing a new picture
	    profileImage = (ImageView)findViewById(R.id.imageView_bdEditor_profile); 
	    profileImage.setOnClickListener(new View.OnClickListener() {
		    @Override
	        public void onClick(View v) {
			    // The dialog is opened by the permission result, not by this click; see
			    // onRequestPermissionsResult.
			    ActivityCompat.requestPermissions(BirthdayManualActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
	        }
	    });
	    
		/*****************************************************/	    	    
	    name = (EditText) findViewById(R.id.editText_bdEditor_name); 
	    // With GlobVar.NEED_TYPEFACE set the field uses the app font, and with GlobVar.IS_UNICODE
	    // set its hint is converted first. The phone and date fields below follow the same
	    // pattern.
	    if (GlobVar.NEED_TYPEFACE) 
	    	name.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    if(GlobVar.IS_UNICODE){
	    	String uniText = Converter.zg12uni51(getString(R.string.a_me_thot_nhit_pat_le));
	    	name.setHint(uniText);
	    }
	    	
	    /*****************************************************/
	    /*****************************************************/
	    birthday = (EditText) findViewById(R.id.editText_bdEditor_birthday); 
	    if (GlobVar.NEED_TYPEFACE) 
	    	birthday.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    if(GlobVar.IS_UNICODE){
	    	String uniText = Converter.zg12uni51(getString(R.string.nae_yat));
	    	birthday.setHint(uniText);
	    }
	    birthday.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		// Opens the picker at the date currently held in the static fields.
	    		datepicker.pickBirthday(dayEn,monthEn,yearEn);
	        }
	    });
	    	
	    /*****************************************************/
	    phNum = (EditText) findViewById(R.id.editText_bdEditor_ph); 
	    if (GlobVar.NEED_TYPEFACE) 
	    	phNum.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    if(GlobVar.IS_UNICODE){
	    	String uniText = Converter.zg12uni51(getString(R.string.phone_nan_pat));
	    	phNum.setHint(uniText);
	    }
	    phNum.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		// Picks one phone entry from the contacts; its number is read in onActivityResult
	    		// under PICK_CONTACT.
	    		Intent intent=new Intent(Intent.ACTION_PICK);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent,PICK_CONTACT);	
	        }
	    });
	    
    	/*****************************************************/	    
	    clearPhone = (ImageView)findViewById(R.id.imageView_ClearPhone); 
	    clearPhone.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		// Hides the icon, since there is nothing left to clear.
	    		phNum.setText("");
	    		clearPhone.setVisibility(View.INVISIBLE);
	        }
	    });
	    
 	    /* change typeface of checkBox here related to font*/
	    /*****************************************************/	    
	    onTheDay = (CheckBox) findViewById(R.id.checkBox_bdEditor_onTheDay); 
	    // The checkbox labels always use MY_FONT and MY_FONT_SIZE, unlike the text fields, which
	    // depend on NEED_TYPEFACE.
	    onTheDay.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    if(GlobVar.IS_UNICODE){
	    	String uniText = Converter.zg12uni51(getString(R.string.e_di_yat_tha_ti_pay));
	    	onTheDay.setText(uniText);
	    }
	    onTheDay.setTextSize(GlobVar.MY_FONT_SIZE);
	    /*****************************************************/
	    oneDayBefore = (CheckBox) findViewById(R.id.checkBox_bdEditor_oneDay); 
	    oneDayBefore.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    if(GlobVar.IS_UNICODE){
	    	String uniText = Converter.zg12uni51(getString(R.string.ta_yat_kyo_tha_ti_pay));
	    	oneDayBefore.setText(uniText);
	    }
	    oneDayBefore.setTextSize(GlobVar.MY_FONT_SIZE);
	    /*****************************************************/
	    oneWeekBefore = (CheckBox) findViewById(R.id.checkBox_bdEditor_oneWeek); 
	    oneWeekBefore.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    if(GlobVar.IS_UNICODE){
	    	String uniText = Converter.zg12uni51(getString(R.string.ta_pat_kyo_tha_ti_pay));
	    	oneWeekBefore.setText(uniText);
	    }
	    oneWeekBefore.setTextSize(GlobVar.MY_FONT_SIZE);
	    
	    //depending on the reminder type to show the checkboxes accordingly 
		if(intent_type.equals("new"))//new birthday
			deleteButton.setVisibility(View.INVISIBLE);
		else{//changing birthday
			// Only an edited entry loads its stored picture; a new entry keeps the image from the
			// layout.
			imageLoader.displayImage(intent_imgSrc, profileImage, options, animateFirstListener);
			name.setText(intent_name);
			if(yearEn == -1){//yearEN==-1 means for those persons that user doesn't know their real birthdays
				// Example: dayEn 5, monthEn 2 and yearEn -1 show the day, a space and the third
				// month name. When a year is set, it follows after another space.
				birthday.setText(dayEn+" "+months[monthEn]);
			}else{
				birthday.setText(dayEn+" "+months[monthEn]+" "+yearEn);
			}			
			
			// Both an empty string and the literal text "null" count as no phone.
			if(!intent_phone.equals("") && !intent_phone.equals("null"))
				phNum.setText(intent_phone);

			// Reminder codes: 1 on the day, 2 a day before, 3 a week before, 4 on the day and a
			// day before, 5 on the day and a week before, 6 a day and a week before, 7 all three.
			// Any other code, such as 0, leaves every box unchecked. addBirthday and editBirthday
			// produce the same codes.
			if(intent_reminder.equals("1")) onTheDay.setChecked(true);
			if(intent_reminder.equals("2")) oneDayBefore.setChecked(true);
			if(intent_reminder.equals("3")) oneWeekBefore.setChecked(true);
			if(intent_reminder.equals("4")){
				onTheDay.setChecked(true);
				oneDayBefore.setChecked(true);
			}
			if(intent_reminder.equals("5")){
				onTheDay.setChecked(true);
				oneWeekBefore.setChecked(true);
			}
				
			if(intent_reminder.equals("6")){
				oneDayBefore.setChecked(true);
				oneWeekBefore.setChecked(true);
			}
			if(intent_reminder.equals("7")){
				onTheDay.setChecked(true); oneDayBefore.setChecked(true); oneWeekBefore.setChecked(true);
			}
		}
	
		// The clear icon is visible only when the field holds a number other than empty or "null".
		// The contact handler in onActivityResult repeats this check.
		String newPhone = phNum.getText().toString();
		if (newPhone == null || newPhone.equals("") || newPhone.equals("null")) 
			clearPhone.setVisibility(View.INVISIBLE);
		else
   			clearPhone.setVisibility(View.VISIBLE);
				
		/********************************************************************************************/		
		/********************************************************************************************/
		//to choose a profile picture	
		String state = Environment.getExternalStorageState();
		// takePicture makes the same mounted check, so the camera writes to the place mFileTemp
		// points to.
		if (Environment.MEDIA_MOUNTED.equals(state)) {//If true - then SDcard is available
		    // We can read and write the media
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
		    // Load another directory, probably local memory
			mFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}	
		
	    // Assigned before checkPermissions, which writes into it.
	    textView_error=(TextView)findViewById(R.id.textView_error);
	    if(GlobVar.NEED_TYPEFACE)
	    	textView_error.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
	    
	    checkPermissions();
    }	
	
	/********************************************************************************************/    
	/********************************************************************************************/
	private void openCustomDialog_ChooseImageSource(Context myDContext){
		// The two labels are also the values compared in the click handler, so a change must be
		// made in both places.
		final CharSequence[] options = { "Take photo", "From gallery" };
	    AlertDialog.Builder builder = new AlertDialog.Builder(myDContext);
	    builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Take photo")) {
                	takePicture();
                    dialog.dismiss();
                }
                else {
                	openGallery();
                	dialog.dismiss();
                }
            }
        });
	    final AlertDialog dialog_card = builder.create();
	    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    // viewCoords comes from onWindowFocusChanged; with START|TOP gravity these are offsets
	    // from the top-left corner of the screen.
	    params.y = viewCoords[1];
	    params.x = viewCoords[0];
	    params.gravity=Gravity.START|Gravity.TOP;
	    dialog_card.getWindow().setAttributes(params);
	    dialog_card.show();

	}
	
	/**
	 * Asks a camera app to write the photo to the same storage chosen for mFileTemp. If no camera
	 * app exists, the exception is swallowed and nothing happens.
	 */
	private void takePicture(){
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	try {
    		Uri mImageCaptureUri = null;
    		String state = Environment.getExternalStorageState();
    		if (Environment.MEDIA_MOUNTED.equals(state)) {
    		    mImageCaptureUri = Uri.fromFile(mFileTemp);
    		} else {
    			//without an SD card the camera writes the picture through the internal content provider
    			mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
    		}
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
    		intent.putExtra("return-data", true);
    		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    	} catch (ActivityNotFoundException e) {
    	}
	}
	
	/**
	 * The picked image returns under REQUEST_CODE_GALLERY and is copied into mFileTemp before
	 * cropping.
	 */
	private void openGallery(){
    	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}
	
    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller's
     * try-with-resources closes both.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException{
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
        	output.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * Crops the file at mFileTemp to a square (aspect 1:1) with scaling on; the result returns
     * under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);
        intent.putExtra(CropImage.ASPECT_X, 1);
        intent.putExtra(CropImage.ASPECT_Y, 1);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
     	// Cancelled or failed results are ignored entirely, including the call to super.
     	if (resultCode == RESULT_OK){
    		switch(requestCode){
    		case REQUEST_CODE_TAKE_PICTURE: 
    			// The photo is already in mFileTemp, so it goes straight to cropping.
    			startCropImage();
    			break;
    		case REQUEST_CODE_CROP_IMAGE:
    			// A null path means there is no crop result, and both the image and isNewPic stay
    			// unchanged.
    			String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null){
                    return;
                }
                // Decodes mFileTemp rather than the returned path, so the crop step and this
                // decode must use the same file.
                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
          	    profileImage.setImageBitmap(bitmap);
                isNewPic=true;
    			break;
    		case REQUEST_CODE_GALLERY:
    			// The picked content is copied into mFileTemp so the crop screen can work on a
    			// plain file path. Any failure leaves the crop step unstarted and says so.
    			try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                    copyStream(inputStream, fileOutputStream);
                    startCropImage();
                } catch (Exception e) {
                    Toast.makeText(this, "Error in loading picture", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICK_CONTACT:
                // Reads NUMBER and TYPE from the picked row, but only the first column of the
                // first row is used.
                Uri uri = data.getData();
                if(uri != null){
	            	Cursor c = null;
	                try {
                        c = getContentResolver().query(uri,  new String[]{
                                  ContactsContract.CommonDataKinds.Phone.NUMBER,  
                                  ContactsContract.CommonDataKinds.Phone.TYPE },
                                  null, null, null);
                        if (c != null && c.moveToFirst()){
                      	    String number = c.getString(0);
                            phNum.setText(number);
                        }
	                } finally {
	                    if (c != null) 
                            c.close();
	                    // This is in finally, so the clear icon matches the field even if the
	                    // query throws.
	                    String newPhone = phNum.getText().toString();
	                    if (newPhone == null || newPhone.equals("") || newPhone.equals("null")) 
	                    	clearPhone.setVisibility(View.INVISIBLE);
	                    else
                   			clearPhone.setVisibility(View.VISIBLE);
	                }
                }
            break;
    		default: break;
    		}
            super.onActivityResult(requestCode, resultCode, data);
     	}
	}	

	/***********************************************************************************/
	/***********************************************************************************/
	/***********************************************************************************/
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by every listener in the process. Each URI
		 * fades in only once per process, and entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load leaves the URI unrecorded, so a later successful load still fades in.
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
	 * Refreshes viewCoords on each focus change, so the dialog placement follows the image's
	 * current position on screen.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
	    super.onWindowFocusChanged(hasFocus);
	    viewCoords = new int[2];
	    profileImage.getLocationOnScreen(viewCoords);
	}
	/*******************************************************************************************/
	/*******************************************************************************************/
	
	private void addBirthday(String fid){
		// Collects the insert statements so that they run together in one execTasksInBatch call.
		ArrayList<String> InsStms = new ArrayList<String>();	
		 
		// Maps the three boxes to the code that onCreate reads back. Example: on the day and a
		// week before checked, with a day before unchecked, match only the line that sets 5. With
		// no box checked the code stays 0.
		int reminder = 0;
		if(onTheDay.isChecked() && oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 				reminder = 7;
		if(!onTheDay.isChecked() && oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 				reminder = 6;
		if(onTheDay.isChecked() && !oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 				reminder = 5;
		if(onTheDay.isChecked() && oneDayBefore.isChecked() && !oneWeekBefore.isChecked()) 				reminder = 4;
		if(!onTheDay.isChecked() && !oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 			reminder = 3;
		if(!onTheDay.isChecked() && oneDayBefore.isChecked() && !oneWeekBefore.isChecked()) 			reminder = 2;
		if(onTheDay.isChecked() && !oneDayBefore.isChecked() && !oneWeekBefore.isChecked()) 			reminder = 1;
		
		// The inserted row always gets source "manual", whatever the field holds.
		String source = "manual";
		// Example: dayEn 15 and monthEn 2 give 31 + 29 + 15 = 75.
		int dayIndex=computeDayIndex(dayEn,monthEn);
		// Single quotes are doubled so the text stays inside one SQL string literal; the phone and
		// the fid get the same treatment.
		String bName=name.getText().toString().replace("'", "''").trim();
		
		String fidSql = String.valueOf(fid).replace("'", "''");
		String sqlStr = "INSERT INTO birthdays(fid,source,name,yearEN,monthEN,dayEN,reminder,dayIndex,phone) VALUES('"+fidSql+"','"+source+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+reminder+"','"+dayIndex+"','"+phNum.getText().toString().replace("'", "''")+"')";
		InsStms.add(sqlStr);
		
		// Each checked box adds one row to its notice table, with the same fid, name, date and
		// dayIndex as the main row.
		if(onTheDay.isChecked()){//add the friend to immediate_notice list
			InsStms.add("INSERT INTO immediate_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('"+fidSql+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+dayIndex+"')");
		}
		if(oneDayBefore.isChecked()){//add the friend to day_notice list
			InsStms.add("INSERT INTO day_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('"+fidSql+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+dayIndex+"')");
		}
		if(oneWeekBefore.isChecked()){//add the friend to the week_notice list
			InsStms.add("INSERT INTO week_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('"+fidSql+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+dayIndex+"')");
		}
		
		myDb.execTasksInBatch(InsStms);
		
		// The picture is stored at the external cache path followed by the fid and ".jpg". The
		// delete handler and editBirthday build the same name.
		if(isNewPic){//copy the new pic from tempfile to the cache dir
			try{
	    		File sd = Environment.getExternalStorageDirectory();
	    		// Copies only when external storage is writable and the temp file exists;
	    		// otherwise nothing is copied and no message is shown.
	    		if (sd.canWrite()) {
	    			File sourceFile=new File(mFileTemp.getPath());
	    			File destFile = new File(this.getExternalCacheDir().getPath()+fid+".jpg");
	    			if (sourceFile.exists()){
	    				try (FileChannel src = new FileInputStream(sourceFile).getChannel();
	    				     FileChannel dst = new FileOutputStream(destFile).getChannel()) {
	    			    	dst.transferFrom(src, 0, src.size());
	    				}
	    			    // This toast appears only when a picture was copied.
	    			    Toast.makeText(this, "New birthday is added!", Toast.LENGTH_SHORT).show();
	    			}
	    		}
	        } catch (Exception e) {
	        	// A failed copy does not undo the rows already written above.
	        	Toast.makeText(this, "Error in saving profile picture into SD card!", Toast.LENGTH_SHORT).show();
	        }
		}
	}
	
	/**
	 * Runs for an entry that onCreate loaded. The picture is replaced before the row is updated,
	 * and a picture error still lets the update run.
	 */
	private void editBirthday(String fid, String source){
		ArrayList<String> edtStms = new ArrayList<String>();	
		
		int reminder = 0;
        if(onTheDay.isChecked() && oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 				reminder = 7;
		if(!onTheDay.isChecked() && oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 				reminder = 6;
		if(onTheDay.isChecked() && !oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 				reminder = 5;
		if(onTheDay.isChecked() && oneDayBefore.isChecked() && !oneWeekBefore.isChecked()) 				reminder = 4;
		if(!onTheDay.isChecked() && !oneDayBefore.isChecked() && oneWeekBefore.isChecked()) 			reminder = 3;
		if(!onTheDay.isChecked() && oneDayBefore.isChecked() && !oneWeekBefore.isChecked()) 			reminder = 2;
		if(onTheDay.isChecked() && !oneDayBefore.isChecked() && !oneWeekBefore.isChecked()) 			reminder = 1;
        
        // Entries from other sources never get a new file, which matches
        // onRequestPermissionsResult blocking picture changes for them.
        if(source.equals("manual")){//if a manual birthday, then copy the new pic from tempfile to the cache dir
        	if(isNewPic){
        		try{
            		File sd = Environment.getExternalStorageDirectory();
            		if (sd.canWrite()) {
            			File sourceFile=new File(mFileTemp.getPath());
            			File destFile = new File(this.getExternalCacheDir().getPath()+fid+".jpg");
            			//================ to delete this cached picture so that it is shown the latest picture and not used the cached one 
            			if(destFile.exists()){
            				String cacheDirPath =this.getExternalCacheDir().getPath();
            				String storageRootPath =Environment.getExternalStorageDirectory().getPath();
            				String relativeImagePath=cacheDirPath.substring(storageRootPath.length(),cacheDirPath.length())+fid;
            				String imageUri = "file:///mnt/sdcard"+relativeImagePath+".jpg";
            				// Removal works only for cache entries stored under exactly this URI
            				// string.
            				MemoryCacheUtils.removeFromCache(imageUri, imageLoader.getMemoryCache());
            		        DiskCacheUtils.removeFromCache(imageUri, imageLoader.getDiskCache());
            		        destFile.delete();
            			}
            			//================
            			if (sourceFile.exists()){
            				try (FileChannel src = new FileInputStream(sourceFile).getChannel();
            				     FileChannel dst = new FileOutputStream(destFile).getChannel()) {
            			    	dst.transferFrom(src, 0, src.size());
            				}
            			}
            		}
                } catch (Exception e) {
                	Toast.makeText(this, "Error in changing picture", Toast.LENGTH_SHORT).show();
                }
        	}
        }
		
        int dayIndex=computeDayIndex(dayEn,monthEn);
		String bName=name.getText().toString().replace("'", "''").trim();
		
		String fidSql = String.valueOf(fid).replace("'", "''");
		
		// The main row is updated in place by fid, and its source is left unchanged.
		edtStms.add("UPDATE birthdays SET name='"+bName+"', yearEN='"+yearEn+"', monthEN='"+monthEn+"', dayEN='"+dayEn+"', reminder='"+reminder+"', dayIndex='"+dayIndex+"', phone='"+phNum.getText().toString().replace("'", "''")+"' WHERE fid='"+fidSql+"';");
		// All three notice rows are deleted first and then re-added only for checked boxes, so
		// unchecking a box removes its reminder and rechecking it leaves no duplicates.
		edtStms.add("DELETE FROM immediate_notice WHERE fid='"+fidSql+"'");
		edtStms.add("DELETE FROM day_notice WHERE fid='"+fidSql+"'");
		edtStms.add("DELETE FROM week_notice WHERE fid='"+fidSql+"'");
		
		if(onTheDay.isChecked())//add the person to immediate_notice list
			edtStms.add("INSERT INTO immediate_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('"+fidSql+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+dayIndex+"')");
		if(oneDayBefore.isChecked())//add the person to day_notice list 
			edtStms.add("INSERT INTO day_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('"+fidSql+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+dayIndex+"')");
		if(oneWeekBefore.isChecked())//add the person to week_notice list
			edtStms.add("INSERT INTO week_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('"+fidSql+"','"+bName+"','"+yearEn+"','"+monthEn+"','"+dayEn+"','"+dayIndex+"')");
		
		myDb.execTasksInBatch(edtStms);
     }
	
	//gives the day-of-year index of a birthdate, counting February as 29 days (e.g. 01-Jan is 1, 31-Dec is 366)
	private int computeDayIndex(int dayEN, int monthEN){
		// February counts 29 days in every year, so a date after February gets the same index in
		// leap and common years.
		final int[] daysOfMonth = {31,29,31,30,31,30,31,31,30,31,30,31};
		int daysUptoThisMonth = 0;
		// monthEN is zero-based, so only the months before it are summed.
		for(int i=0;i<monthEN;i++)
			daysUptoThisMonth+=daysOfMonth[i];
		return daysUptoThisMonth + dayEN;
	}
	
	/**
	 * Stores a newly picked date in the static fields that the save methods read. It shows the
	 * month cut to three letters, unlike the full name used when loading, and a year of -1 leaves
	 * the year out.
	 */
	public void setBirthdayAfterPick(int day, int mth, int year){
		dayEn = day;
		monthEn = mth;
		yearEn = year;
		if(yearEn==-1)
			birthday.setText(day+" "+months[mth].substring(0, 3));
        else
        	birthday.setText(day+" "+months[mth].substring(0, 3)+" "+year);
	}
}
