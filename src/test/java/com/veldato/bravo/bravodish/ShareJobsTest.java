/*
 * Opens a card's full view through CardTestBase, taps its share icons, and reads the outcome from
 * Robolectric's shadows: started intents, dialogs, toasts, content-resolver inserts and the
 * requests StandInServer received. install() registers another app's launcher activity with the
 * PackageManager shadow, and the tests show this switching Instagram from an alert to a share and
 * Twitter from sign-in to its app. DeviceMediaStore replaces MediaStore's insertImage for the one
 * test that needs it. signIn() completes Twitter's authorise page by posting its form directly and
 * handing the redirect to the dialog's WebViewClient.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.veldato.bravo.bravodish.facebook.BravoFaceBookActivity;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sharing a card from its full view: by mail, to Instagram, Facebook and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends CardTestBase {

	@Test
	public void withoutTheTwitterAppTheUserSignsInAndTheTweetGoesOutWithTheImage() throws Exception {
		tapCard("Quote of the night");
		fullView().getView().findViewById(R.id.image_tweet).performClick();
		settle();
		Dialog editor = ShadowDialog.getLatestDialog();
		((EditText) editor.findViewById(R.id.edttxt_tweet_msg)).setText("Quote of the night, signed in");
		// Remembering the list's size before Post is tapped means only requests that arrive after
		// the tap are searched.
		int mark = StandInServer.received().size();
		editor.findViewById(R.id.post_textView).performClick();
		signIn("dishfan", "kitchen");
		// The toast text is matched exactly as the app spells it.
		await(() -> "Sucessfully tweeted".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.Request update = null;
		// The loop keeps the last update_with_media request sent after the mark.
		for (StandInServer.Request r : StandInServer.received().subList(mark, StandInServer.received().size())) {
			update = r.path.equals("/1.1/statuses/update_with_media.json") ? r : update;
		}
		assertNotNull(update);
		assertTrue(update.body.contains("Quote of the night, signed in"));
		// A multipart part named media[] shows that the image went out with the text.
		assertTrue(update.body.contains("name=\"media[]\""));
	}

	@Test
	public void mailCarriesTheSubjectTheTextAndTheDownloadedImage() throws Exception {
		tapCard("City Lights: the recipe of the night");
		fullView().getView().findViewById(R.id.image_mail).performClick();
		settle();
		// The mail intent is wrapped in a chooser and is read back from its EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(app.getString(R.string.email_share_text), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is a single space followed by the hashtag.
		assertEquals(" " + BaseActivity.HASHTAG, mail.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached file's bytes must equal the image that StandInServer serves for the card.
		assertArrayEquals(StandInServer.data("app/images/card_article.png"), Files.readAllBytes(Paths.get(image.getPath())));
	}

	/**
	 * The device's media store, whose part here reads back no image that Robolectric's legacy graphics wrote:
	 * it records the image file as a row of the store and gives the row's address.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class DeviceMediaStore {
		@Implementation
		protected static String insertImage(ContentResolver resolver, String path, String name, String description)
				throws FileNotFoundException {
			// A missing file fails with the platform method's declared FileNotFoundException
			// instead of producing a row.
			if (!new File(path).isFile()) {
				throw new FileNotFoundException(path);
			}
			ContentValues row = new ContentValues();
			// Only the file name is recorded, and the Instagram test later reads it to find the
			// file on external storage.
			row.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
			return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row).toString();
		}
	}

	/**
	 * The Config annotation applies DeviceMediaStore to this test only.
	 */
	@Test
	@Config(shadows = DeviceMediaStore.class)
	public void instagramGetsTheImageWhenItIsInstalledAndIsSaidToBeMissingWhenNot() throws Exception {
		tapCard("Quote of the night");
		View instagram = fullView().getView().findViewById(R.id.image_instagram);
		instagram.performClick();
		settle();
		// Before Instagram is installed, the tap shows an alert with the not-installed message.
		assertEquals(app.getString(R.string.instagram_not_installed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		install("com.instagram.android", app);
		instagram.performClick();
		settle();
		// After install, a tap on the same view sends the image straight to Instagram's package.
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.instagram.android", share.getPackage());
		assertEquals("image/*", share.getType());
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The first recorded insert gives the file name. The file must exist under bravoInstagram
		// on external storage, and the Uri must be a row under EXTERNAL_CONTENT_URI.
		String name = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
		assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		assertTrue(name, new File(Environment.getExternalStorageDirectory(), "bravoInstagram/" + name).isFile());
	}

	@Test
	public void facebookSharesTheCardsTextLinkAndPictureAndFinishes() throws Exception {
		install("com.facebook.katana", app);
		tapCard("On Instagram");
		fullView().getView().findViewById(R.id.image_facebook).performClick();
		BravoFaceBookActivity share = open(BravoFaceBookActivity.class, next(BravoFaceBookActivity.class)).get();
		// The share screen starts the Facebook app for a result, and that intent's extras carry
		// the card's link, picture and text.
		Intent story = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.katana", story.getPackage());
		assertEquals("http://127.0.0.1/app/pages/post.html", story.getStringExtra("link"));
		assertEquals("http://127.0.0.1/app/images/card_instagram.png", story.getStringExtra("picture"));
		assertEquals(" " + BaseActivity.HASHTAG, story.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(Utility.isProgressDlgVisible());
		shadowOf(share).receiveResult(story, Activity.RESULT_OK, new Intent());
		assertTrue(share.isFinishing());
	}

	@Test
	public void withTheTwitterAppTheTweetGoesToIt() throws Exception {
		install("com.twitter.android", app);
		tapCard("Fans are talking");
		fullView().getView().findViewById(R.id.image_tweet).performClick();
		// With the Twitter app present, the tap itself starts ACTION_SEND to that package, and its
		// text begins with the card's tweet and hashtag.
		Intent tweet = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("Best episode yet! #BravoDish"));
	}

	/** Another app on the device, with a launcher screen. */
	static void install(String pkg, Context app) {
		// The launcher activity is named pkg.Main, and a MAIN intent filter with the LAUNCHER
		// category lets a lookup of pkg's launch intent resolve.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Twitter's authorise page in the sign-in dialog: the user signs in there and the page goes on to the app's callback. */
	static void signIn(String name, String password) throws Exception {
		// Waits until the latest dialog is showing and the first child of its content view is a
		// WebView.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
				&& ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String authorise = shadowOf(page).getLastLoadedUrl();
		// The page must have loaded the local server's authorize URL with an oauth_token.
		assertTrue(authorise, authorise.startsWith("http://127.0.0.1/oauth/authorize?oauth_token="));
		// Robolectric's WebView loads no pages, so the sign-in form is posted to the same address
		// with HttpURLConnection.
		HttpURLConnection form = (HttpURLConnection) new URL("http://127.0.0.1/oauth/authorize").openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read.
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			// The body is the authorize URL's query plus the URL-encoded session fields. With
			// token abc it reads
			// oauth_token=abc&session%5Busername_or_email%5D=dishfan&session%5Bpassword%5D=kitchen.
			out.write((authorise.substring(authorise.indexOf('?') + 1) + "&session%5Busername_or_email%5D=" + name
					+ "&session%5Bpassword%5D=" + password).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, form.getResponseCode());
		// The redirect target is passed to the page's WebViewClient as the page would pass it on
		// following the redirect.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location"));
	}
}
