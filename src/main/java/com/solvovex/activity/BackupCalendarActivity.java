/*
 * Exports the app's database file to a user-named file under the external storage root, or imports
 * such a file back over it. Both backupData and restoreData only ask for a storage permission.
 * onRequestPermissionsResult then either opens the matching filename dialog or writes a denial
 * message to status. The dialog's OK button picks the source and destination and starts
 * DataCopyAsync, which copies on a background thread and then either closes the screen with
 * RESULT_OK or shows the error in status. The status field must be set in onCreate before any of
 * this runs; fileLocation and alertDialog always refer to the dialog that opened last.
 */
package com.solvovex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.helper.Converter;
import com.solvovex.helper.RuntimePermissionHelper;
import com.solvovex.helper.Typefaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BackupCalendarActivity extends Activity
{
	private TextView status;
	private EditText fileLocation;
	private AlertDialog alertDialog;
	private String PKG_NAME = "com.solvovex";
	/**
	 * Resolved against Environment.getDataDirectory(); File collapses the doubled separators,
	 * giving /data/data/com.solvovex/databases/MmYearX.db.
	 */
	private String DB_DIR = "//data//" + PKG_NAME + "//databases//";
	private String DATABASE_NAME = "MmYearX.db";
	/**
	 * These codes tell onRequestPermissionsResult which dialog to open; each must differ from the
	 * other and from codes passed on to super.
	 */
	private int READ_STORAGE_REQUEST_CODE = 0, WRITE_STORAGE_REQUEST_CODE = 1;

	/**
	 * Closes the screen with the reverse enter and leave animations; the back label and a
	 * successful copy also come through here.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	public void backupData(View v)
	{
		// The dialog opens when the grant arrives, in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(BackupCalendarActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST_CODE);
	}

	/**
	 * Builds the export dialog with the name field prefilled as "solvovex"; OK copies the live
	 * database file to that name.
	 */
	private void writeDataDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The throwaway RelativeLayout only supplies layout parameters, since attachToRoot is
		// false and the view is handed to the dialog instead.
		final View view = inflater.inflate(R.layout.backup_restore_dialog, new RelativeLayout(this), false);
		dialog.setView(view);

		TextView title = (TextView) view.findViewById(R.id.backup_textView_title);
		title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		title.setText(getString(R.string.backup_to_sd_card_en));
		title.setPadding(20, 30, 20, 30);

		fileLocation = (EditText) view.findViewById(R.id.backup_editText_filename);
		fileLocation.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		fileLocation.setText("solvovex");

		TextView backupOk = (TextView) view.findViewById(R.id.backup_textViewOK);
		backupOk.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		backupOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// alertDialog is this dialog here because it is assigned below before show, and a
				// click can only come after that.
				alertDialog.dismiss();

				// Copy the database
				String filename = fileLocation.getText().toString();
				// An empty name does nothing more: the dialog is already dismissed and no copy or
				// status message follows.
				if (!filename.isEmpty())
				{
					File sd = Environment.getExternalStorageDirectory();
					File data = Environment.getDataDirectory();
					String currentDBPath = DB_DIR + DATABASE_NAME;
					File database = new File(data, currentDBPath);
					// The name is relative to the external storage root, so "solvovex" becomes
					// <external root>/solvovex.
					File backupFile = new File(sd, filename);
					// The "Export" title also selects the writability check and the messages in
					// DataCopyAsync, which compare against "Import" exactly.
					new DataCopyAsync(database, backupFile, "Export").execute();
				}
			}
		});

		alertDialog = dialog.create();
		// Sets a 640 x 400 pixel window size before the dialog is shown.
		alertDialog.getWindow().setLayout(640, 400);
		alertDialog.show();
	}

	public void restoreData(View v)
	{
		ActivityCompat.requestPermissions(BackupCalendarActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST_CODE);
	}

	/**
	 * Same layout and flow as writeDataDialog, with the copy direction reversed.
	 */
	private void readDataDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.backup_restore_dialog, new RelativeLayout(this), false);
		dialog.setView(view);

		TextView title = (TextView) view.findViewById(R.id.backup_textView_title);
		title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		title.setText(getString(R.string.restore_from_sd_card_en));
		title.setPadding(20, 30, 20, 30);

		fileLocation = (EditText) view.findViewById(R.id.backup_editText_filename);
		fileLocation.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		fileLocation.setText("solvovex");

		TextView backupOk = (TextView) view.findViewById(R.id.backup_textViewOK);
		backupOk.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		backupOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();

				// Copy the database
				String filename = fileLocation.getText().toString();
				if (!filename.isEmpty())
				{
					File sd = Environment.getExternalStorageDirectory();
					File data = Environment.getDataDirectory();
					String currentDBPath = DB_DIR + DATABASE_NAME;
					File database = new File(data, currentDBPath);
					File backupFile = new File(sd, filename);
					// Import copies the chosen external file over the live database file.
					new DataCopyAsync(backupFile, database, "Import").execute();
				}
			}
		});

		alertDialog = dialog.create();
		alertDialog.getWindow().setLayout(640, 400);
		alertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == WRITE_STORAGE_REQUEST_CODE)
		{
			// An empty grantResults, as on an interrupted request, is handled as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				writeDataDialog();
			} else
			{
				status.setText(R.string.denied_permission_msg);
			}
		} else if (requestCode == READ_STORAGE_REQUEST_CODE)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				readDataDialog();
			} else
			{
				status.setText(R.string.denied_permission_msg);
			}
		} else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Only on platforms that need runtime permissions: shows a hint in status if either storage
	 * permission is missing, without requesting anything.
	 */
	private void checkPermissions()
	{
		if (RuntimePermissionHelper.isRequiredRuntimePermission())
		{
			if (!RuntimePermissionHelper.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
					|| !RuntimePermissionHelper.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
				status.setText(R.string.need_permission_for_storage_request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_calendar);

		// Obtain the shared Tracker instance.
		UILApplication application = (UILApplication) getApplication();
		Tracker mTracker = application.getTracker(UILApplication.TrackerName.APP_TRACKER);

		mTracker.enableAdvertisingIdCollection(true);
		mTracker.setScreenName("BackupCalendar Hit");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		if (GlobVar.MY_FONT == null)
		{
			GlobVar.setToDefault(this);
		}
		TextView back = (TextView) findViewById(R.id.textView_back);
		back.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		TextView backup_en = (TextView) findViewById(R.id.textView_backupEN);
		backup_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView backup_mm = (TextView) findViewById(R.id.textView_backupMM);
		// Unlike other screens that read preferences, this one uses the GlobVar flags directly;
		// when IS_UNICODE is false the text from the layout is kept.
		if (GlobVar.NEED_TYPEFACE)
		{
			backup_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE)
		{
			String uniText = getString(R.string.sd_card_hte_ko_hte_thein_yan);
			uniText = Converter.zg12uni51(uniText);
			backup_mm.setText(uniText);
		}

		TextView restore_en = (TextView) findViewById(R.id.textView_restoreEN);
		restore_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView restore_mm = (TextView) findViewById(R.id.textView_restoreMM);
		if (GlobVar.NEED_TYPEFACE)
		{
			restore_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE)
		{
			String uniText = getString(R.string.sd_card_hte_mha_ku_yu_yan);
			uniText = Converter.zg12uni51(uniText);
			restore_mm.setText(uniText);
		}

		// Assigned before checkPermissions and before any permission result or copy result writes
		// to it.
		status = (TextView) findViewById(R.id.textView_status);
		status.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		checkPermissions();
	}

	/**
	 * Copies source to dest once; title picks the storage check and the messages, and
	 * backup_status carries the outcome from doInBackground to onPostExecute.
	 */
	private class DataCopyAsync extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog pDialog;
		private File source, dest;
		private String title, backup_status;

		public DataCopyAsync(File source, File dest, String title)
		{
			this.source = source;
			this.dest = dest;
			this.title = title;
			// Created in the constructor, which runs on the UI thread where execute is called.
			pDialog = new ProgressDialog(BackupCalendarActivity.this);
		}

		@Override
		protected void onPreExecute()
		{
			pDialog.setTitle(title);
			pDialog.setMessage("Copying");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				File sd = Environment.getExternalStorageDirectory();

				// Export needs to write external storage; Import only reads from it.
				if (title.equals("Import") ? sd.canRead() : sd.canWrite())
				{
					// The try-with-resources closes both channels even when the transfer throws;
					// opening the output stream creates or truncates dest first.
					try (FileChannel src = new FileInputStream(source).getChannel();
						 FileChannel dst = new FileOutputStream(dest).getChannel())
					{
						dst.transferFrom(src, 0, src.size());
					}

					// This is the only message that contains "Success", for example "Export
					// Successful!", which onPostExecute tests for.
					backup_status = title + " Successful!";
				}
				else
				{
					backup_status = title.equals("Import") ? "Unable to read SD Card!" : "Unable to write SD Card!";
				}
			}
			catch (Exception e)
			{
				// Any failure, including a missing source file, leaves the exception message as
				// the status text.
				backup_status = e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (pDialog.isShowing())
				pDialog.dismiss();

			// Matches on the substring, so "Import Successful!" closes the screen, while either
			// "Unable to ..." message stays on screen in status.
			if (backup_status.contains("Success"))
			{
				// RESULT_OK is set before onBackPressed closes the screen, so the caller receives
				// it as the result.
				BackupCalendarActivity.this.setResult(Activity.RESULT_OK);
				onBackPressed();
			}
			else
			{
				status.setText(backup_status);
			}
		}
	}
}
