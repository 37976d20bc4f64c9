/*
 * Downloads one image from a URL, re-encodes it as JPEG and writes it under external storage, then
 * tells the calling context the file path or an error. params[0] is the URL and params[1] a name
 * used for the folder and, when there is no Event, for the file too. With an Event, a progress
 * dialog is shown in onPreExecute and dismissed in onPostExecute, and the file gets a timestamp
 * name. The path field carries the final file location from the background thread to the success
 * callback.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.notifier.GetImageResNotifier;
import com.veldato.bravo.bravodish.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetImageResAsyncTask extends AsyncTask<String, Void, String> {

	private ProgressDialog mProgressDialog;
	private String TAG = "GetImageResAsyncTask";
	Bitmap myBitmap;
	String strResult = "";
	private Context mContext;
	private GetImageResNotifier notifier;
	private Event mEvent;
	String path;

	public GetImageResAsyncTask(Context context, Event item) {
		mContext = context;
		// The context must implement GetImageResNotifier or construction fails with
		// ClassCastException.
		this.notifier = (GetImageResNotifier) context;
		this.mEvent = item;

	}

	@Override
	protected void onPreExecute() {
						
		// The dialog exists only for Event downloads, which is why onPostExecute checks it for
		// null before dismissing.
		if(mEvent!=null){
			 mProgressDialog = new ProgressDialog(mContext);
		        mProgressDialog.setTitle("Processing");
		        mProgressDialog.setMessage("Please wait...");
		        mProgressDialog.setCancelable(true);
		        mProgressDialog.setIndeterminate(true);
		        mProgressDialog.show();
		}
       
        
	}


	@Override
	protected String doInBackground(final String... params) {
		// Null marks failure; it becomes "" only after the file is written, and onPostExecute
		// treats exactly "" as success.
		String result = null;
		try
		{
			URL url = new URL(params[0]);
			String name = params[1];
			Logger.d(TAG, "path name: " + name);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();

			// File stored at
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + name;
			Logger.d(TAG, "path " + path);

			// root directory
			File rootFile = new File(path);
			rootFile.mkdirs(); // make folders
			Logger.d(TAG, "path rootFile " + (rootFile == null));
			File file = null;
			// Without an Event the file repeats name inside that folder, so "/pics" yields
			// ".../pics/pics"; with an Event it is the current time in milliseconds plus ".jpg".
			if (mEvent == null) {
				file = new File(rootFile.getAbsolutePath(), name);
			} else {
				file = new File(rootFile.getAbsolutePath(), String.format("%d.jpg", System.currentTimeMillis()));

			}

			// A failed create is only printed, because the FileOutputStream below creates or
			// truncates the file anyway.
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			path = file.getAbsolutePath();
			Logger.d(TAG, "path " + path);

			FileOutputStream fos = new FileOutputStream(path);
			try {
				ByteArrayOutputStream outstr = new ByteArrayOutputStream();
				// Re-encodes to JPEG at quality 85 whatever the source format, buffering the whole
				// image in memory before the write.
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstr);
				byte[] byteArray = outstr.toByteArray();
				fos.write(byteArray);
			} finally {
				fos.close();
			}
			result="";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		if (result != null && result.equals("")) {
			Logger.d(TAG, "onGetImageResSuccess Path: " + path);
			notifier.onGetImageResSuccess(path,mEvent); // notifier
		} else {
			notifier.onGetImageResError(mEvent); // notifier
		}
	}
}
