/*
 * Shares a post to Facebook using intent extras (image URL, text, title and link), then closes
 * itself. onCreate starts the lifecycle helper, reads the extras, logs the signing key hashes and
 * calls sharePost. sharePost presents the native share dialog when the device can show it;
 * otherwise publishFeedDialog makes sure a session is open and then calls post. When a session
 * opens, the callback reaches onSessionStateChange, which also calls post. post shows a web feed
 * dialog whose completion finishes the activity, and each lifecycle override forwards its event to
 * uiHelper.
 */
package com.veldato.bravo.bravodish.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class BravoFaceBookActivity extends Activity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Filled from intent extras in onCreate; sharePost and post later rewrite MESSAGE and
	 * FB_LINK_URL, and sharePost rewrites URL, in place.
	 */
	private String URL;
	private String MESSAGE;
	private String NAME;
	private String FB_LINK_URL;
	private String APPNAME;

	private UiLifecycleHelper uiHelper;
	private FacebookDialog shareDialog;
	/**
	 * Every session status change goes to onSessionStateChange; this one callback is given both to
	 * uiHelper and to openActiveSession.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");

		// uiHelper has to exist before sharePost runs, because the share dialog branch calls
		// trackPendingDialogCall on it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// A key that is absent leaves its field null; sharePost turns a null URL into an empty
		// string, and the link extraction skips a null MESSAGE.
		Bundle b = getIntent().getExtras();
		URL = b.getString("IMAGE_URL");
		MESSAGE = b.getString("TXT_SHARE");
		NAME = b.getString("TXT_TITLE");
		FB_LINK_URL = b.getString("TXT_POST_URL");

		// The app's own name is sent as the application name of the share dialog.
		APPNAME = getResources().getString(R.string.app_name);

		/* To create Key Hash for FB login */
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(),
					PackageManager.GET_SIGNATURES);
			Logger.e(TAG+" Package Name= ",
					getApplicationContext().getPackageName());

			// Logs the SHA-1 of each signing certificate as Base64. Base64.DEFAULT ends the text
			// with a newline. A 20-byte digest gives 28 characters before that newline.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Logger.e("Key Hash= ", key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Logger.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Logger.e("Exception", e.toString());
		}

		// The share starts as soon as the activity is created; this activity has no screen of its
		// own.
		sharePost();

		// Hides the progress dialog held by Utility if it still shows, now that the share flow has
		// begun.
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}
	}

	private void sharePost() {
		// An empty string instead of null lets setPicture and the link fallback below take URL.
		if (URL == null) {
			URL = "";
		}
		// Uses the native share dialog when the Facebook app can present it; otherwise it falls
		// back to the web feed dialog.
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			Logger.d(TAG, "1");

			Logger.d(TAG, "111 name:" + NAME);
			Logger.d(TAG, "111 caption" + NAME);
			Logger.d(TAG, "111 description" + MESSAGE);
			Logger.d(TAG, "111 link" + FB_LINK_URL);
			Logger.d(TAG, "111 picture" + URL);

			String shareurl = "";
			int n = -1;
			if (MESSAGE != null) {
				n = MESSAGE.indexOf("http");
			}
			if (MESSAGE != null && n != -1) {
				MESSAGE = MESSAGE.replaceAll("\r\n|\n", " ");
				// indexOf is run again rather than reusing n, because turning "\r\n" into one
				// space shifts later positions.
				shareurl = MESSAGE.substring(MESSAGE.indexOf("http"));
			}
			Logger.d(TAG, "222 description" + MESSAGE);

			// The link is chosen in this order: the FB_LINK_URL extra, then a URL found in the
			// message, then the image URL, which may be empty.
			if (FB_LINK_URL == null || FB_LINK_URL.length() == 0) {
				if (shareurl.length() > 0) {
					FB_LINK_URL = shareurl;
				} else {
					FB_LINK_URL = URL;
				}
			}

			shareDialog = new FacebookDialog.ShareDialogBuilder(
					BravoFaceBookActivity.this)
					.setDescription(MESSAGE).setApplicationName(APPNAME)
					.setLink(FB_LINK_URL).setPicture(URL).build();
			// present() launches the share activity, and tracking the call lets onActivityResult
			// pass its result to the FacebookDialog.Callback.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			publishFeedDialog();
		}
	}

	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {
		Logger.d(TAG, String.valueOf(session.isOpened()));

		// An opened session becomes the active one and goes straight to the feed dialog; any other
		// state simulates a tap on a new LoginButton to start login again.
		if ((session != null) && (state.isOpened())) {
			Session.setActiveSession(session);
			post();
		} else if ((session != null) && (!state.isOpened())) {
			LoginButton authButton = new LoginButton(this);
			authButton.performClick();
		} else {
			Toast.makeText(this, "Session null", Toast.LENGTH_LONG).show();
		}
	}
	

	@SuppressLint("DefaultLocale")
	@SuppressWarnings("unused")
	private void share(String nameApp, String imagePath) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager()
				.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(
						android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");
				if (info.activityInfo.packageName.toLowerCase().contains(
						nameApp)
						|| info.activityInfo.name.toLowerCase().contains(
								nameApp)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT,
							"My body of post/email");
					targetedShare.putExtra(Intent.EXTRA_STREAM, Uri
							.fromFile(new File(imagePath)));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			startActivity(chooserIntent);
		}
	}

	/**
	 * Three cases: with no active session, a LoginButton tap starts login; with a session that is
	 * not open, openActiveSession opens it with UI allowed, and callback then posts; with an open
	 * session, it posts at once.
	 */
	private void publishFeedDialog() {
		Logger.e(TAG, "3");

		if (Session.getActiveSession() == null) {
			LoginButton authButton = new LoginButton(this);
			authButton.performClick();

		} else if(!Session.getActiveSession().isOpened()){
			Session.openActiveSession(this, true, callback);
		}else {
			post();
		}
	}
	
	private void post() {
		Bundle params = new Bundle();

		Logger.d(TAG, "111 name:" + NAME);
		Logger.d(TAG, "111 caption" + NAME);
		Logger.d(TAG, "111 description" + MESSAGE);
		Logger.d(TAG, "111 link" + FB_LINK_URL);
		Logger.d(TAG, "111 picture" + URL);

		// Same link extraction and fallback as in sharePost, applied here for the feed dialog
		// path.
		String shareurl = "";
		int n = -1;
		if (MESSAGE != null) {
			n = MESSAGE.indexOf("http");
		}
		if (MESSAGE != null && n != -1) {
			MESSAGE = MESSAGE.replaceAll("\r\n|\n", " ");
			shareurl = MESSAGE.substring(MESSAGE.indexOf("http"));
		}
		Logger.d(TAG, "222 description" + MESSAGE);
		if (FB_LINK_URL == null || FB_LINK_URL.length() == 0) {
			if (shareurl.length() > 0) {
				FB_LINK_URL = shareurl;
			} else {
				FB_LINK_URL = URL;
			}
		}

		// The title goes out as the feed caption; the four keys are caption, message, link and
		// picture.
		params.putString("caption", NAME);
		
		params.putString("message", MESSAGE);
		

		params.putString("link", FB_LINK_URL);
		params.putString("picture", URL);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) { 
						// Every outcome finishes the activity. A missing post_id with no error
						// means the dialog closed without posting, and it gets the same toast as
						// the close button.
						if (error == null) {
							// When the story is posted, just close
							final String postId = values.getString("post_id");
							if (postId != null) {
								finish();
							} else {
								// User clicked the Cancel button
								Toast.makeText(BravoFaceBookActivity.this,
										"Publish cancelled", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(BravoFaceBookActivity.this,
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							// Generic, ex: network error
							Toast.makeText(BravoFaceBookActivity.this,
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					}
				}).build();
		feedDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the share dialog tracked in sharePost come back through this callback; login
		// results go to the session through uiHelper.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Logger.e(TAG,String.format("Error: %s", error.toString()));
						Toast.makeText(BravoFaceBookActivity.this,"Post failed", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
						Logger.i(TAG,"Success!");
					}
				});
		// Closes after any returned result, whether the share succeeded or failed, except a sign-in
		// that opened the session: post() then shows the feed dialog, which closes it.
		if (requestCode != Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE || !Session.getActiveSession().isOpened()) {
			finish();
		}
	}

	/**
	 * Each lifecycle override calls super and then forwards the event to uiHelper, as the Facebook
	 * SDK helper requires.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume()");
		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

}
