/*
 * Checks the rules the drawer's screens rest on without going through the cards. Favourites are
 * driven directly through BaseActivity.favorite, using a plain ImageView as the star, and read
 * back by parsing StoreDetails' JSON for a show id; card builds the smallest Event that carries a
 * uuid. The current show id decides which list a star writes to: 21 after firstStart, then 22 once
 * it is saved. Two further tests cover a recycled row of the settings list and
 * MapFragmentAdapter's distance and name text.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldato.bravo.bravodish.adapter.MapFragmentAdapter;
import com.veldato.bravo.bravodish.holder.CardObjectPOI;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.holder.EventList;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the drawer's screens rest on: favourites per show, and the distances of the map list. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest extends AppTestBase {

	/**
	 * Builds an Article event whose only data is its uuid, which is enough for favourite to store
	 * and match it.
	 */
	static Event card(String uuid) {
		return new Gson().fromJson("{\"card\":{\"type\":\"Article\",\"object\":{\"uuid\":\"" + uuid + "\"}}}", Event.class);
	}

	/** The uuids stored as favourites of that show, in order. */
	List<String> favorites(String showId) {
		List<String> uuids = new ArrayList<String>();
		// getFavorites returns an EventList as JSON, and its events are read in stored order.
		for (Event e : new Gson().fromJson(StoreDetails.getFavorites(app, showId), EventList.class).getEvents()) {
			uuids.add(e.getCard().getObject().getUuid());
		}
		return uuids;
	}

	@Test
	public void aStarStoresACardOnceForTheCurrentShowAndAStarOnAStoredCardRemovesIt() throws Exception {
		firstStart();
		BaseActivity screen = open(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
		ImageView star = new ImageView(screen);
		for (String uuid : new String[] { "a", "b", "c" }) {
			// Mode 1 on a card that is not marked as a favourite adds it. Three adds store a, b
			// and c, and the star turns yellow.
			screen.favorite("", card(uuid), null, star, 1);
		}
		assertEquals(R.drawable.ic_fav_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());
		// A copy of a stored card that is not marked as one, wherever it stands in the list, is not stored twice.
		screen.favorite("", card("b"), null, star, 1);
		screen.favorite("", card("a"), null, star, 1);
		assertEquals("[a, b, c]", favorites("21").toString());

		// The uuid B in upper case, marked as a favourite and in mode 2, removes b. So the match
		// ignores case, the card's flag is cleared and the star turns gray.
		Event stored = card("B");
		stored.setFavorite(true);
		screen.favorite("", stored, null, star, 2);
		assertEquals("[a, c]", favorites("21").toString());
		assertFalse(stored.isFavorite());
		assertEquals(R.drawable.selector_fav_btn_gray, shadowOf(star.getDrawable()).getCreatedFromResId());

		// After the current show is switched to 22, a goes into a new list for 22 while show 21
		// keeps a and c.
		StoreDetails.saveCurrentShowID(app, "22");
		screen.favorite("", card("a"), null, star, 1);
		assertEquals("[a]", favorites("22").toString());
		assertEquals("[a, c]", favorites("21").toString());
	}

	@Test
	public void aSwitchRecycledFromTheLocationRowToThePushRowChangesNoSetting() throws Exception {
		firstStart();
		SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		// Position 5 is drawn with row 4's view as its convertView, as a recycling list would; the
		// location setting must still read 0 afterwards.
		rows.getAdapter().getView(5, rows.getChildAt(4), rows);
		settle();
		assertEquals("0", StoreDetails.getLocationStatus(app));
	}

	@Test
	public void theMapListShowsWholeMilesFromAPositiveCurrentLatitudeAndNothingWithoutOne() throws Exception {
		// The first name carries HTML bold tags, and the coordinates are strings as the card data
		// gives them.
		List<CardObjectPOI> places = new Gson().fromJson("[{\"name\":\"<b>Green</b> Table\",\"address\":\"88 Grand Avenue\","
				+ "\"latitude\":\"40.7209\",\"longitude\":\"-73.9962\"},{\"name\":\"Pier\",\"address\":\"1 Pier\","
				+ "\"latitude\":\"40.7580\",\"longitude\":\"-73.9665\"}]", new TypeToken<List<CardObjectPOI>>() {
				}.getType());
		FrameLayout parent = new FrameLayout(app);
		// Each case holds the current latitude and longitude, then the expected text for both
		// places. From 40.7580, -73.9855, the first place is about 2.6 miles away and shows 3 mi,
		// and the second is about 1.0 mile away and shows 1 mi, so distances are rounded to whole
		// miles. A latitude of 0.0, or none at all, leaves the text empty.
		String[][] cases = { { "40.7580", "-73.9855", "3 mi", "1 mi" }, { "0.0", "0.0", "", "" }, { null, null, "", "" } };
		for (String[] c : cases) {
			MapFragmentAdapter adapter = new MapFragmentAdapter(app, places, c[0], c[1]);
			for (int i = 0; i < 2; i++) {
				TextView distance = (TextView) adapter.getView(i, null, parent).findViewById(R.id.distance_textView);
				assertEquals(c[0] + " to " + i, c[2 + i], distance.getText().toString());
			}
		}
		// The name is shown with its HTML tags stripped, as Green Table.
		TextView name = (TextView) new MapFragmentAdapter(app, places, null, null).getView(0, null, parent)
				.findViewById(R.id.spocers_textView);
		assertEquals("Green Table", name.getText().toString());
	}
}
