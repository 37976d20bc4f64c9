/*
 * Checks the edge rules behind the card screens and sharing. Most tests reach their card through
 * CardTestBase.tapCard, which on first use walks the app from its launch screen to the City Lights
 * feed and then taps the row with the matching title. The share test instead opens
 * BravoFaceBookActivity directly with a built intent and reads the link it passes on. The other
 * tests drive widgets with clicks and swipes, then read back text, dialogs and toasts. Work on the
 * app's own threads is waited for with await, which settles the looper and the background pool
 * between polls.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldato.bravo.bravodish.facebook.BravoFaceBookActivity;
import com.veldato.bravo.bravodish.fragment.VideoCardsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the card screens and the sharing rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest extends CardTestBase {

	@Test
	public void facebookLinksThePostThenALinkInTheTextThenThePicture() throws Exception {
		// The package is installed once, before the loop, and covers all four share screens that
		// the loop opens.
		ShareJobsTest.install("com.facebook.katana", app);
		// Each row holds the post URL, the share text and the expected link. A non-empty post URL
		// wins. With an empty one, the link is taken from the share text starting at its http:
		// text before it is dropped, even across blank lines, and text after it is kept. With a
		// null post URL and no link in the text, the image URL is used.
		String[][] cases = { { "http://127.0.0.1/app/pages/post.html", "See it http://127.0.0.1/app/pages/poll.html #BravoDish",
				"http://127.0.0.1/app/pages/post.html" },
				{ "", "See it http://127.0.0.1/app/pages/poll.html #BravoDish", "http://127.0.0.1/app/pages/poll.html #BravoDish" },
				{ "", "See it\r\n\r\nhttp://127.0.0.1/app/pages/poll.html", "http://127.0.0.1/app/pages/poll.html" },
				{ null, " #BravoDish", "http://127.0.0.1/app/images/card_meme.png" } };
		for (String[] c : cases) {
			Intent intent = new Intent(app, BravoFaceBookActivity.class).putExtra("IMAGE_URL", "http://127.0.0.1/app/images/card_meme.png")
					.putExtra("TXT_SHARE", c[1]).putExtra("TXT_TITLE", "Quote of the night").putExtra("TXT_POST_URL", c[0]);
			// open stacks each share screen over the previous one, which stops beneath it; close
			// destroys them all after the test.
			BravoFaceBookActivity share = open(BravoFaceBookActivity.class, intent).get();
			// getNextStartedActivityForResult is read on this screen's own shadow, so each pass of
			// the loop checks the link that its own case produced.
			assertEquals(c[2], shadowOf(share).getNextStartedActivityForResult().intent.getStringExtra("link"));
		}
	}

	@Test
	public void aVideoCardWithoutItsVideoStillOpensWithItsText() throws Exception {
		// Coming up next is a video card without its video, yet its full view must still inflate
		// and fill in its text.
		tapCard("Coming up next");
		View view = ((VideoCardsFragment) fullView()).getView();
		assertEquals("The video arrives later", CardScreensTest.text(view, R.id.textView1));
	}

	@Test
	public void theTweetEditorCountsDownFrom140AndCutsWhatGoesPast() throws Exception {
		tapCard("Quote of the night");
		fullView().getView().findViewById(R.id.image_tweet).performClick();
		settle();
		Dialog editor = ShadowDialog.getLatestDialog();
		EditText text = (EditText) editor.findViewById(R.id.edttxt_tweet_msg);
		TextView left = (TextView) editor.findViewById(R.id.txtvw_tweet_msg_length);
		// The editor opens with text already filled in, so the counter starts at 140 minus that
		// length rather than at 140.
		assertEquals("" + (140 - text.length()), left.getText().toString());
		text.setText("Quote of the night");
		// "Quote of the night" has 18 characters, so the counter reads 140 - 18 = 122.
		assertEquals("122", left.getText().toString());
		// Setting 150 characters leaves only 140 in the field, so the text past the limit is cut
		// and the counter stops at 0 instead of going negative.
		text.setText(new String(new char[150]).replace('\0', 'a'));
		assertEquals(140, text.length());
		assertEquals("0", left.getText().toString());
		// At the limit, the post button stays shown.
		assertTrue(editor.findViewById(R.id.post_textView).isShown());
	}

	@Test
	public void theGalleryWrapsAroundAtBothEnds() throws Exception {
		tapCard("The night in pictures");
		GalleryCardActivity gallery = open(GalleryCardActivity.class, next(GalleryCardActivity.class)).get();
		View root = gallery.getWindow().getDecorView();
		// Left from picture 1 wraps to the last picture, 3 of 3, along with its message.
		gallery.findViewById(R.id.leftarrow_image).performClick();
		assertEquals("3 of 3", CardScreensTest.text(root, R.id.gallery_count));
		assertEquals("Picture 3 of the night", CardScreensTest.text(root, R.id.message));
		// Right from the last picture wraps back to 1.
		gallery.findViewById(R.id.rightarrow_image).performClick();
		assertEquals("1 of 3", CardScreensTest.text(root, R.id.gallery_count));
		// A swipe from x 20 to x 300 pages backwards, so it wraps from 1 to 3 again.
		swipe(gallery.findViewById(R.id.flipper), 20, 150, 300, 150);
		assertEquals("3 of 3", CardScreensTest.text(root, R.id.gallery_count));
	}

	@Test
	public void offlineWebCardsStayClosedAndSharingAndPlayingShowTheNetworkError() throws Exception {
		tapCard("Watch the best moment");
		View video = fullView().getView();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow ConnectivityManager reports being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int button : new int[] { R.id.playButton, R.id.image_mail, R.id.image_tweet, R.id.image_facebook, R.id.image_instagram }) {
			// The reset comes before each click, so the latest alert is this button's and not one
			// left by the previous button.
			ShadowAlertDialog.reset();
			video.findViewById(button).performClick();
			settle();
			assertEquals(app.getString(R.string.network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// None of the five buttons may start an activity while offline.
		assertNull(shadowOf(app).getNextStartedActivity());
		feed.onBackPressed();
		settle();
		ShadowAlertDialog.reset();
		// The poll is a web card. Offline, its full view never opens, and the same network error
		// shows instead.
		tapCard("Vote for your favourite");
		assertNull(fullView());
		assertEquals(app.getString(R.string.network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aTweetThatTheUserAlreadyPostedIsRefusedAsADuplicate() throws Exception {
		tapCard("Fans are talking");
		View tweet = fullView().getView().findViewById(R.id.image_tweet);
		tweet.performClick();
		// The first click opens the sign-in, and signing in posts the tweet; the toast text
		// matches the app's own spelling.
		ShareJobsTest.signIn("dishfan", "kitchen");
		await(() -> "Sucessfully tweeted".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the alerts here means the alert the second click waits for cannot be a
		// leftover.
		ShadowAlertDialog.reset();
		tweet.performClick();
		// The second click sends the same text again, and must end in the duplicate-tweet alert.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.msg_twitter_app_duplicate_tweet)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
