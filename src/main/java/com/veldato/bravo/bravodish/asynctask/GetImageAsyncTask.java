/*
 * Downloads a show's splash image and logo over HTTP on a background thread, then saves both
 * bitmaps under names built from the show id and, when asked, reports the outcome. The constructor
 * reads both URLs and file names from the Shows item up front. doInBackground fills splashBitmap
 * and logoBitmap one after the other. onPostExecute then runs on the main thread and hands those
 * two fields to ImageStorage, since doInBackground itself always returns null.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.veldato.bravo.bravodish.holder.Shows;
import com.veldato.bravo.bravodish.notifier.ImageDownloadNotifier;
import com.veldato.bravo.bravodish.utils.ImageStorage;
import com.veldato.bravo.bravodish.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetImageAsyncTask extends AsyncTask<Object, Object, Object> {
	private final String TAG = this.getClass().getSimpleName();
	private ImageDownloadNotifier notify;
	private boolean notifierFlag = false;
	private String splashRequestUrl, logoRequestUrl;

	private String logoImagename;

	private String splashImagename;

	private Context mContext;
	private Bitmap splashBitmap;
	private Bitmap logoBitmap;

	public GetImageAsyncTask(Context context, Shows item, boolean notifierFlg) {
		super();
		this.splashRequestUrl = item.getShowSplash().getShow_splash_1080_1920();
		// Names are the show id plus a fixed suffix: id 42 gives "42_splash" here and "42_logo"
		// below.
		this.splashImagename = item.getShowId() + "_splash";
		
		this.logoRequestUrl = item.getShowLogos().getShow_logo_367_90();
		this.logoImagename = item.getShowId() + "_logo";

		this.mContext = context;
		this.notifierFlag = notifierFlg;
		if (notifierFlag) {
			// The context itself must implement ImageDownloadNotifier or this cast throws
			// ClassCastException; with the flag false, notify stays null and onPostExecute never
			// reads it.
			this.notify = (ImageDownloadNotifier) context;
		}

	}

	

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			Logger.d(TAG, "doInBackground(): "+splashRequestUrl);

			URL spashUrl = new URL(splashRequestUrl);
			URL logoUrl = new URL(logoRequestUrl);
			

			// The splash is fetched first, so any exception here also skips the logo download and
			// leaves both bitmap fields null.
			HttpURLConnection connection = (HttpURLConnection) spashUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			 splashBitmap = BitmapFactory.decodeStream(input);
			 input.close();
			 connection.disconnect();
			
			
			 HttpURLConnection connectionLogo = (HttpURLConnection) logoUrl.openConnection();
			 connectionLogo.setDoInput(true);
			 connectionLogo.connect();
			 InputStream inputLogo = connectionLogo.getInputStream();
			 logoBitmap = BitmapFactory.decodeStream(inputLogo);
			 inputLogo.close();
			 connectionLogo.disconnect();
			 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		Logger.d(TAG, "onPostExecute()");
		
		// Save file here
		String reVal = ImageStorage.saveToInternalStorage(mContext, splashBitmap, this.splashImagename);
		// The logo is saved even when the splash save fails; both return values feed the success
		// check below.
		String reValLogo = ImageStorage.saveToInternalStorage(mContext, logoBitmap, this.logoImagename);
		Logger.d(TAG, "path:::: " + "reVal: "+reVal);
		Logger.d(TAG, "path:::: " + "ImageExist ? : "+ImageStorage.getImage(mContext, this.splashImagename));
		if (notifierFlag) {

			// Success needs both saves to return exactly "success"; any other value from either
			// one, null included, reports an error.
			if("success".equals(reVal) && "success".equals(reValLogo)){
				notify.onImageDownloadSuccess(true); // notifier
			}else{
				notify.onImageDownloadError(); // notifier
			}
			
		}
	}
}
