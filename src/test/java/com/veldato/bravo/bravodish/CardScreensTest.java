/*
 * Opens each kind of card from the City Lights feed through CardTestBase.tapCard, then checks what
 * its full view shows and where its buttons lead. Most full views are fragments tagged
 * FRAGMENT_CARDS shown over the feed, and fullView reads them back. The gallery, the place screen
 * and the video player are activities of their own: their intents are taken with next and then
 * opened with open, which stops the feed beneath them. Images, the player and log lines arrive
 * from the app's own threads, so those checks poll through await, which settles the looper between
 * tries.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.veldato.bravo.bravodish.fragment.ArticleFragment;
import com.veldato.bravo.bravodish.fragment.MapFragment;
import com.veldato.bravo.bravodish.fragment.QuoteCardsFragment;
import com.veldato.bravo.bravodish.fragment.TwitterCardsFragment;
import com.veldato.bravo.bravodish.fragment.VideoCardsFragment;
import com.veldato.bravo.bravodish.fragment.WebViewFragment;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Each card type's full view, opened by a tap on its card in the feed. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest extends CardTestBase {

	@Test
	public void anArticleShowsItsImageHeadlineMessageAndAd() throws Exception {
		tapCard("City Lights: the recipe of the night");
		View view = ((ArticleFragment) fullView()).getView();
		assertEquals("City Lights: the recipe of the night", text(view, R.id.headline_textView));
		assertEquals("Tonight's winning dish, step by step.", text(view, R.id.description_textView));
		ImageView image = (ImageView) view.findViewById(R.id.article_imageView);
		// The image loads on another thread, so the drawable is polled until it becomes a bitmap.
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// The show's splash stored an ad unit, so the ad layout is visible and holds exactly one
		// child.
		ViewGroup ad = (ViewGroup) view.findViewById(R.id.ad_layout);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(1, ad.getChildCount());
	}

	@Test
	public void aMemeShowsItsImageAndATalentTweetKeepsItsFavouriteOnTheStarAndItsBarArrowClosesIt() throws Exception {
		tapCard("Quote of the night");
		ImageView meme = (ImageView) ((QuoteCardsFragment) fullView()).getView().findViewById(R.id.quoteCardbg);
		await(() -> meme.getDrawable() instanceof BitmapDrawable);
		// Back closes the meme's full view, so the next tap starts again from the feed.
		feed.onBackPressed();
		settle();

		tapCard("The host says");
		ImageView star = (ImageView) ((TwitterCardsFragment) fullView()).getView().findViewById(R.id.image_fav);
		// The star starts as the white selector because the tweet is not yet a favourite. One
		// click turns it to the yellow icon and stores the card under show 22, the id that tapCard
		// saved.
		assertEquals(R.drawable.selector_fav_btn_white, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.ic_fav_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Favourites are stored as JSON, so the uuid appears in quotes.
		assertTrue(StoreDetails.getFavorites(app, "22").contains("\"cl-502-tal\""));
		// While a full view shows, the action bar's custom view carries a title and a back arrow;
		// the arrow closes the full view just as the back key does.
		View bar = feed.getActionBar().getCustomView();
		assertTrue(bar.findViewById(R.id.scr_ttl_txt).isShown());
		bar.findViewById(R.id.back).performClick();
		settle();
		assertNull(fullView());
	}

	@Test
	public void webCardsLoadTheirPageOrEmbedCodeAndShowTheShareBarExceptForAPhoto() throws Exception {
		String[][] cards = {
				{ "Behind the scenes", "http://127.0.0.1/app/images/card_photo.png", null },
				{ "Vote for your favourite", "http://127.0.0.1/app/pages/poll.html", "" },
				{ "That reaction", "http://127.0.0.1/app/images/card_gif.png", "" },
				{ "On Instagram", "http://instagram.com", "<p>@thehost on Instagram</p>" },
				{ "Six seconds of fun", "http://platform.vine.co", "<p>Six seconds in the kitchen</p>" },
				{ "From our page", "https://www.facebook.com", "<p>on Facebook</p>" },
				{ "Fans are talking", "http://platform.twitter.com", "background-color: #f5f8fa" } };
		for (String[] card : cards) {
			tapCard(card[0]);
			View view = ((WebViewFragment) fullView()).getView();
			ShadowWebView web = shadowOf((WebView) view.findViewById(R.id.external_webview));
			if (card[1].startsWith("http://127.0.0.1")) {
				// The title is passed as the message of every assertion, so a failure names the
				// card.
				assertEquals(card[0], card[1], web.getLastLoadedUrl());
			} else {
				assertEquals(card[0], card[1], web.getLastLoadDataWithBaseURL().baseUrl);
				assertTrue(card[0], web.getLastLoadDataWithBaseURL().data.contains(card[2]));
			}
			// The share bar is shown exactly when the third column is not null.
			assertEquals(card[0], card[2] != null, view.findViewById(R.id.bottom_share_in_wv).isShown());
			// Back after each card returns to the feed before the next tap.
			feed.onBackPressed();
			settle();
		}
	}

	@Test
	public void aPlacesCardMarksItsPointsAndListsThemAndARowOpensThePlace() throws Exception {
		tapCard("Where to eat after the show");
		View view = ((MapFragment) fullView()).getView();
		GoogleMap map = ((MapView) view.findViewById(R.id.mapView)).getMap();
		List<Marker> markers = map.getMarkers();
		// Each of the card's two places gets a marker, in the card's order, and the second
		// marker's latitude is parsed from its string.
		assertEquals(2, markers.size());
		assertEquals("Skyline Bar", markers.get(0).getTitle());
		assertEquals(25.7780, markers.get(1).getPosition().latitude, 1e-9);
		ListView list = (ListView) view.findViewById(R.id.listView);
		// The list shows from its top, so child 1 is the second place's row.
		assertEquals("Neon Diner", text(list.getChildAt(1), R.id.spocers_textView));
		// A row click starts SelectedAddressActivty with the name, the address under the key
		// spelled addres, and the coordinates as strings.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent place = next(SelectedAddressActivty.class);
		assertEquals("Neon Diner", place.getStringExtra("name"));
		assertEquals("400 Collins Avenue, Miami, FL", place.getStringExtra("addres"));
		assertEquals("25.7780", place.getStringExtra("latitude"));
		SelectedAddressActivty screen = open(SelectedAddressActivty.class, place).get();
		assertEquals("400 Collins Avenue, Miami, FL", text(screen.getWindow().getDecorView(), R.id.addres_textView));
	}

	@Test
	public void aGalleryPagesBySwipeAndArrowsAndATapTogglesTheShareBar() throws Exception {
		tapCard("The night in pictures");
		GalleryCardActivity gallery = open(GalleryCardActivity.class, next(GalleryCardActivity.class)).get();
		View root = gallery.getWindow().getDecorView();
		assertEquals("1 of 3", text(root, R.id.gallery_count));
		assertEquals("Picture 1 of the night", text(root, R.id.message));
		assertEquals("The night in pictures", text(root, R.id.headline));
		// A swipe from x 300 to x 20 pages forward, from 1 to 2.
		swipe(gallery.findViewById(R.id.flipper), 300, 150, 20, 150);
		assertEquals("2 of 3", text(root, R.id.gallery_count));
		gallery.findViewById(R.id.rightarrow_image).performClick();
		assertEquals("3 of 3", text(root, R.id.gallery_count));
		assertEquals("Picture 3 of the night", text(root, R.id.message));
		View bar = gallery.findViewById(R.id.bottm_bnr);
		assertTrue(bar.isShown());
		// A tap on the pictures toggles the share bar; pass(1000) runs the app's timers for a
		// second before the bar is checked.
		tap(gallery.findViewById(R.id.flipper));
		pass(1000);
		assertFalse(bar.isShown());
		tap(gallery.findViewById(R.id.flipper));
		pass(1000);
		assertTrue(bar.isShown());
	}

	@Test
	public void aVideoCardsPlayButtonPlaysItsReleaseAndPlayerErrorsReachTheListener() throws Exception {
		tapCard("Watch the best moment");
		View view = ((VideoCardsFragment) fullView()).getView();
		assertEquals("Two minutes", text(view, R.id.tag_textView));
		assertEquals("The moment everyone talks about", text(view, R.id.textView1));
		// The play button starts VideoActivity with the card's release id in the systemid extra.
		view.findViewById(R.id.playButton).performClick();
		Intent play = next(VideoActivity.class);
		assertEquals("1002", play.getStringExtra("systemid"));
		VideoActivity video = open(VideoActivity.class, play).get();
		ViewGroup player = (ViewGroup) video.findViewById(R.id.tpPlayer);
		// The player view is added from the app's threads once the release is fetched, so the
		// check polls until the first child is a VideoView that plays the media URL it resolved.
		await(() -> player.getChildAt(0) instanceof VideoView
				&& "http://link.calbeto.com/m/1002.mp4".equals(shadowOf((VideoView) player.getChildAt(0)).getVideoURIString()));
		// The release was fetched with a query that starts mbr=true&manifest=m3u.
		assertTrue(requested("/s/bravodish/1002", "mbr=true&manifest=m3u"));

		// An id that the server has no release for makes the fetch fail with 404, and the player's
		// error must reach the log.
		open(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("systemid", "9999"));
		await(() -> ShadowLog.getLogsForTag("calbeto").stream().anyMatch(l -> l.msg.contains("404")));
	}

	@Test
	public void backOrALeftFlingClosesAFullView() throws Exception {
		tapCard("City Lights: the recipe of the night");
		View screen = feed.getWindow().getDecorView();
		// A fling from right to left (x 300 to x 20) across the feed window closes both an
		// article's full view and a video's.
		swipe(screen, 300, 200, 20, 200);
		settle();
		assertNull(fullView());
		tapCard("Watch the best moment");
		swipe(screen, 300, 200, 20, 200);
		settle();
		assertNull(fullView());
		tapCard("Quote of the night");
		// Back closes a full view but leaves the feed itself open.
		feed.onBackPressed();
		settle();
		assertNull(fullView());
		assertFalse(feed.isFinishing());
		tapCard("The night in pictures");
		GalleryCardActivity gallery = open(GalleryCardActivity.class, next(GalleryCardActivity.class)).get();
		// The gallery, being its own activity, finishes on back.
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
	}

	/**
	 * Reads the text of the view with that id under parent. It throws a ClassCastException if that
	 * view is not a TextView, and a NullPointerException if the id is absent.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
