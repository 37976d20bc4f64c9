/*
 * Downloads the image on a background thread and builds the share intent on the main thread. A
 * missing URL or a failed download still sends the mail, only without an attachment.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a card by mail: downloads its image (if it has one) to external storage, then offers the
 * mail apps a message with the subject, the text and the image attached. It hides the progress
 * dialog that the caller showed.
 */
public class SendImageEmailAsyncTask extends AsyncTask<Void, Void, File> {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private String imageUrl, subject, message;

	public SendImageEmailAsyncTask(Context context, String imageUrl, String subject, String message) {
		super();
		this.mContext = context;
		this.imageUrl = imageUrl;
		this.subject = subject;
		this.message = message;
	}

	@Override
	protected File doInBackground(Void... params) {
		// With no image URL nothing is downloaded, and onPostExecute sends the text alone.
		if (imageUrl == null) {
			return null;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream input = connection.getInputStream();
			// Each download is a new file in the bravoMail folder, named by the current time in
			// milliseconds, for example 1500000000000.jpg.
			File folder = new File(Environment.getExternalStorageDirectory(), "bravoMail");
			folder.mkdirs();
			File file = new File(folder, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// The loop copies up to 8192 bytes per read until read returns -1 at the end of the
			// stream.
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			input.close();
			return file;
		} catch (Exception e) {
			Logger.e(TAG, "image not downloaded: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(File image) {
		// This comes first, so the caller's progress dialog closes whether or not the download
		// worked.
		Utility.hideProgressDlg();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		}
		Intent chooser = Intent.createChooser(intent, subject);
		// NEW_TASK lets mContext be a Context that is not an Activity, such as the application
		// Context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(chooser);
	}
}
