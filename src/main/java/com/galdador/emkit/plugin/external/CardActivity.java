/*
 * Adds a card list to the DolphinsActivity layout by inflating the cards layout into the shared
 * mainview_lyt_main container. Each onResume starts updateModelAsyncTask, which reads the cards
 * through JSONParser.getCardDetailsList in the background. On the main thread it stores them in
 * marrayList and creates or refreshes the single MYCardAdapter. The click listener indexes the
 * same marrayList the adapter shows. The chosen card is passed with the "cardDetails" and
 * "fromFile" extras, the same keys that EmViewTransparentActivity.init and onNewIntent read.
 */
package com.galdador.emkit.plugin.external;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.EMCardActivity;
import com.galdador.emkit.main.R;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Logger;

import java.util.ArrayList;

/**
 * Lists the stored cards on the hub slider and, on a tap, shows the chosen card in EMCardActivity.
 */
public class CardActivity extends DolphinsActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Replaced only by a non-null task result, and null until the first load finishes.
	 */
	private ArrayList<CardDetails> marrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, " ");
		((ImageView) findViewById(R.id.titlebar_imgbtn_center))
				.setVisibility(View.VISIBLE);

		// With a non-null root, inflate attaches the cards layout to mainview_lyt_main and returns
		// that container. The container is set by super.onCreate, so that call must come first.
		View mainview_lyt = this.getLayoutInflater().inflate(R.layout.cards,
				mainview_lyt_main);

		((ImageView) findViewById(R.id.titlebar_imgvw_logo))
				.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.titlebar_center_text))
				.setVisibility(View.GONE);

		ListView listView = (ListView) mainview_lyt
				.findViewById(R.id.card_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// Positions match marrayList because the adapter is always handed the same list
				// object.
				CardDetails cardHolder = marrayList.get(position);
				if (cardHolder != null) {
					Intent mainIntent = new Intent(CardActivity.this,
							EMCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("cardDetails", cardHolder);
					bundle.putBoolean("fromFile", true);
					mainIntent.putExtras(bundle);
					startActivity(mainIntent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume, so the list is read again whenever the screen returns to the
		// foreground.
		new updateModelAsyncTask().execute();
	}

	private class MYCardAdapter extends BaseAdapter {
		private ArrayList<CardDetails> arrayList;

		private MYCardAdapter(ArrayList<CardDetails> arrayList) {
			this.setArrayList(arrayList);
		}

		@Override
		public int getCount() {
			return this.getArrayList().size();
		}

		/**
		 * Returns the position rather than the CardDetails; the click handler reads the card from
		 * marrayList instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MYViewHolder holder;
			// Views are recycled: the holder is created once per inflated row and stored as its
			// tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mycards_item, parent,
						false);
				holder = new MYViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (MYViewHolder) convertView.getTag();
			}

			CardDetails cardHolder = this.getArrayList().get(position);
			// For example, a card with id 12 and title "Sale" shows "Card id : 12" and "Sale" on a
			// second line; a null title shows only the first line.
			holder.textView.setText("Card id : "+ cardHolder.getCardId() + 
					(cardHolder.getTitle()!=null? "\n"+cardHolder.getTitle() : ""));
			return convertView;
		}

		public ArrayList<CardDetails> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<CardDetails> arrayList) {
			this.arrayList = arrayList;
		}
	}

	static class MYViewHolder {
		TextView textView;
	}

	private class updateModelAsyncTask extends
			AsyncTask<Void, Void, ArrayList<CardDetails>> {

		@Override
		protected ArrayList<CardDetails> doInBackground(Void... params) {
			JSONParser jp = new JSONParser();
			return jp
					.getCardDetailsList(CardActivity.this);
		}

		@Override
		protected void onPostExecute(ArrayList<CardDetails> result) {
			super.onPostExecute(result);
			// A null result leaves the list unchanged; an empty one empties it, and the empty message
			// shows again.
			if (result != null) {
				marrayList = result;
				if (marrayList.size() > 0) {
					// The first non-empty load creates the adapter, makes the list visible, hides
					// the empty message and registers that message as the empty view. Later loads
					// only swap the list and notify.
					if (mbaseAdapter == null) {
						ListView listView = (ListView) findViewById(R.id.card_listView);
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.cards_txtvw_emptymsg).setVisibility(
								View.GONE);
						mbaseAdapter = new MYCardAdapter(marrayList);
						listView.setAdapter(mbaseAdapter);
						listView.setEmptyView(findViewById(R.id.cards_txtvw_emptymsg));
					} else {
						mbaseAdapter.setArrayList(marrayList);
						mbaseAdapter.notifyDataSetChanged();
					}
				} else if (mbaseAdapter != null) {
					mbaseAdapter.setArrayList(marrayList);
					mbaseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Stays null until a load returns at least one card.
	 */
	private MYCardAdapter mbaseAdapter;
}
