/*
 * Shows a pull-to-refresh, load-more list of feed events for the current show, or the stored
 * favorites for that show when FavoritesActivity.FAV_TAG is set. A first build asks for the airing
 * list. onAiringListSuccess sorts the season's airings newest first into airingUuids and requests
 * the newest one's events. onMainFeedSuccess merges each batch into mainFeedEventData with ad
 * placeholder events added, rebinds the list through buildMainFeedEventScreen, and chains requests
 * for older airings. loadState (0 normal, 1 user pull or load-more, 2 first open after a day) and
 * mode decide where a batch goes. Once loading ends, a static Timer starts a periodic home refresh
 * whose success shows the up-arrow.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.FavoritesActivity;
import com.veldato.bravo.bravodish.GalleryCardActivity;
import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.adapter.MainFeedFragmentListAdapter;
import com.veldato.bravo.bravodish.asynctask.GetAiringListAsyncTask;
import com.veldato.bravo.bravodish.asynctask.GetMainFeedDataAsyncTask;
import com.veldato.bravo.bravodish.asynctask.HomeRefreshAsyncTask;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.holder.EventList;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.notifier.AiringListNotifier;
import com.veldato.bravo.bravodish.notifier.HomeRefreshNotifier;
import com.veldato.bravo.bravodish.notifier.MainFeedDataNotifier;
import com.veldato.bravo.bravodish.refreshlistview.PullToRefreshBase;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainFeedFragment extends Fragment implements
		MainFeedDataNotifier, AiringListNotifier, HomeRefreshNotifier {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Full-view fragment chosen by onCardsClick for the tapped card type and attached by
	 * launchFullview; it stays null for galleries and unknown types.
	 */
	private Fragment fragment = null;
	private MainFeedFragmentListAdapter mainFeedListAdapter;
	public static final String FRAGMENT_TAG = "FRAGMENT_CARDS";
	/**
	 * Rows bound to the adapter, real events and ad placeholders mixed. It is null until
	 * favorites, the static gallery copy or onAiringListSuccess supplies an EventList.
	 */
	private EventList mainFeedEventData;
	public ListView sliderList;
	private ListView listView;
	/**
	 * Taken from the "events" argument; in favorites mode it is replaced by the stored favorites,
	 * and a non-null value is what selects the favorites branch of initScreenBuild.
	 */
	List<Event> eventList;
	/**
	 * Placeholder counter used only by handleFavoriteList, reset to 0 on each call.
	 */
	int localAdIndex;

	/**
	 * Index in airingUuids of the next airing to request. It becomes 1 when the newest airing is
	 * requested, and each chained or load-more request moves it on by one.
	 */
	private int nextAiringIndex = 0;
	/**
	 * Running total of real events received across batches, placeholders excluded; the chained
	 * load stops once it reaches 30.
	 */
	private int receivedEventCount = 0;
	/**
	 * 0 for the normal chained load, 1 after a pull-down or load-more, 2 when onActivityCreated
	 * finds at least a full day since the last stored open.
	 */
	private int loadState = 0;
	/**
	 * End of the list a loadState 1 batch is merged into: PULL_FROM_START puts it at the front,
	 * PULL_FROM_END at the back.
	 */
	private PullToRefreshBase.Mode mode = null;
	private ImageView arrowfeed_img;

	/**
	 * Set to the current list when a gallery card is opened, so a rebuilt fragment shows the same
	 * rows without fetching again.
	 */
	public static EventList mainFeedEventData_static;

	/**
	 * Start time of the newest airing as hours, minutes and seconds; also copied to
	 * BravoApplication.hms.
	 */
	private String hms;
	/**
	 * Airing uuid to its startDateUtc text, which is later parsed as epoch milliseconds.
	 */
	private HashMap<String, String> starttime;
	/**
	 * Airing uuids ordered newest first; null until onAiringListSuccess runs.
	 */
	private ArrayList<String> airingUuids;

	// Periodic new-feed check
	private static Timer timer = null;
	/**
	 * Both timer fields are static, so onPause or initializeNewFeedTimer in any instance cancels
	 * the check started by another.
	 */
	public static TimerTask timerTask = null;

	/**
	 * True while the initial chained fetches are running. pullDownRefresh refuses to start during
	 * that time, and it is cleared once 30 events have arrived or no airing is left.
	 */
	private static boolean ACTIVE_SERVER_CALL = false;

	/**
	 * One-based counter shared by every batch, so placeholder positions continue across batches
	 * instead of restarting. With four events in the first batch the placeholder follows the
	 * third; the next batch starts at 5 and gets one after its second event.
	 */
	private int adindex = 1;
	/**
	 * onScroll sets this when the visible end is not a multiple of three, so that reaching the
	 * next multiple is recorded once.
	 */
	private boolean scrollFlag = false;
	/**
	 * Largest visible end position (first visible plus visible count) that was a multiple of three
	 * when reached.
	 */
	private int lastVisibleItem = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");
		getActivity().setRequestedOrientation(
				getActivity().getResources().getConfiguration().orientation);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_mainfeed, container, false);
	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Value written by saveDate on the previous open, in the "yyyy/MM/dd HH:mm" UTC form built
		// below.
		String stored_date = StoreDetails.getDate(getActivity());
		arrowfeed_img = (ImageView) getActivity().findViewById(R.id.uparrowfeed);

		/*Handling Same Day Filter*/
		Date date = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
		String current_date = sdf1.format(date);
		// Both the current and the stored strings go through the same deprecated Date(String)
		// parse, so the difference is taken between values read the same way.
		Date cur_date = new Date(current_date);
		Date stor_date = new Date(stored_date);

		// Integer division truncates whole days: a 23-hour gap gives 0 and keeps loadState 0,
		// while a 25-hour gap gives 1 and sets loadState 2, which makes the load fetch every
		// airing.
		int diffInDays = (int) ((cur_date.getTime() - stor_date.getTime()) / (1000 * 60 * 60 * 24));
		if (diffInDays > 0) {
			loadState = 2;
		}
		// Saved after the comparison, so the next open is measured from this one.
		StoreDetails.saveDate(this.getActivity(), current_date);

		// getArguments must be non-null here; a missing "events" entry leaves eventList null and
		// disables the favorites branch.
		eventList = (List<Event>) getArguments().getSerializable("events");
		initScreenBuild();
	}

	@Override
	@SuppressLint({ "InflateParams", "NewApi" })
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(
				getActivity()).inflate(R.layout.action_bar_cards, null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// Home button and icon are set only on API 14 and later.
			getActivity().getActionBar().setHomeButtonEnabled(true);

			getActivity().getActionBar().setIcon(R.drawable.whitenavarrow);

		}

		getActivity().setTitle(
				getResources().getString(R.string.hub_the_latest));

		// The custom view is inflated with a null root, so its own root layout parameters are not
		// applied.
		getActivity().getActionBar().setCustomView(actionBarLayout);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the periodic new-feed check while the fragment is paused; onResume restarts it
		// once BravoApplication.newFeedFlag is set.
		if (timer != null && timerTask != null) {
			timer.cancel();
			timer = null;
			timerTask.cancel();
			timerTask = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set elsewhere when a card is unfavourited in full view. It is cleared here,
		// once a list is shown, so the marks are refreshed only once.
		if (BaseActivity.UNFAV_IN_FULLVIEW && null != mainFeedListAdapter) {
			updateFavorites();
			mainFeedListAdapter.notifyDataSetChanged();
			BaseActivity.UNFAV_IN_FULLVIEW = false;
		} else if (null != mainFeedListAdapter && mainFeedEventData != null
				&& mainFeedEventData.getEvents().size() > 0) {
			updateFavorites();
			mainFeedListAdapter.notifyDataSetChanged();
		}

		// newFeedFlag is set only once the initial load has ended (30 events, or no airing left), so
		// the periodic check never starts before that.
		if (BravoApplication.newFeedFlag) {
			// refreshTime is in seconds; initializeNewFeedTimer converts it to milliseconds.
			initializeNewFeedTimer(BravoApplication.refreshTime);
		}
	}

	/**
	 * Chooses where the rows come from: stored favorites in favorites mode, the static copy left
	 * by a gallery visit, or else a fresh airing-list request. Only the last case goes to the
	 * network; the first two bind at once.
	 */
	private void initScreenBuild() {
		if (FavoritesActivity.FAV_TAG && null != eventList) {
			Gson gson = new Gson();
			// Favorites are stored per show as EventList JSON; Gson returns null for a null
			// string, which leaves the current list untouched.
			String showId = StoreDetails.getCurrentShowID(getActivity());
			String initValue = StoreDetails.getFavorites(this.getActivity(),
					showId);
			EventList lst = gson.fromJson(initValue, EventList.class);

			if (null != lst) {
				eventList = lst.getEvents();
			}
			// Created only when absent; an existing list object keeps its identity and just gets
			// new events.
			if (null == mainFeedEventData) {
				mainFeedEventData = new EventList();
			}

			if (null != lst && null != lst.getEvents()) {
				Iterator<Event> iterator = lst.getEvents().iterator();
				List<Event> tempList = new ArrayList<Event>();
				while (iterator.hasNext()) {
					Event eventItem = iterator.next();
					tempList.add(eventItem);

					// Insert an ad placeholder after every third event
					if (adindex % 3 == 0) {
						Event event = new Event();
						event.setAdItem(true);
						tempList.add(event);
					}
					adindex++;
				}
				mainFeedEventData.setEvents(tempList);
			}

		} else if (mainFeedEventData_static != null) {
			// Assigns the same EventList object, so later merges change the static copy too.
			mainFeedEventData = mainFeedEventData_static;
			GalleryCardsFragment.currentIndex = -1; // reset the gallery position

		}

		// Null means no favorites and no gallery copy, so the airing list is requested.
		if (null == mainFeedEventData) {
			if (Utility.isNetworkAvailable(getActivity())) {
				// The fragment passes itself as the AiringListNotifier that receives
				// onAiringListSuccess or onAiringListError.
				GetAiringListAsyncTask airingasyncTask = new GetAiringListAsyncTask(
						this, this);
				airingasyncTask.execute();
			} else {
				Utility.createDialog(getActivity(), "", getResources()
						.getString(R.string.network_error));

				// listView is set only by buildMainFeedEventScreen, so on a first build there is
				// no spinner to stop.
				if (listView != null) {
					((PullAndLoadListView) listView).onLoadMoreComplete();
					((PullAndLoadListView) listView).onRefreshComplete();
				}
			}
		} else {
			buildMainFeedEventScreen();
		}
	}

	/**
	 * Binds mainFeedEventData to the list view. When nextAiringIndex is 1 the first batch has just
	 * arrived, so a new adapter replaces any old one.
	 */
	public void buildMainFeedEventScreen() {

		// Marks are recomputed from the store before binding so the rows show current favorite
		// state.
		updateFavorites();

		if (null != getView() && getView().findViewById(R.id.progressbar) != null) {
			getView().findViewById(R.id.progressbar).setVisibility(View.GONE);
		}

		// Later casts require the layout's list_view to be a PullAndLoadListView.
		listView = (ListView) getView().findViewById(R.id.list_view);

		// Scroll back to the top of the feed
		arrowfeed_img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Row 0 is the newest event, because batches are reversed and pull-downs go to the
				// front.
				listView.setSelection(0);
			}
		});

		// With null events nothing is bound and no listeners are attached.
		if (null != mainFeedEventData.getEvents()) {

			// An empty favorites list shows the empty message and hides the list; the adapter is
			// still set below.
			if (FavoritesActivity.FAV_TAG) {
				if (0 == mainFeedEventData.getEvents().size()) {
					showEmptyListMessage();
					listView.setVisibility(View.INVISIBLE);
				} else {
					Logger.d(TAG, "size of list ::->"
							+ mainFeedEventData.getEvents().size());
				}
			}

			// nextAiringIndex stays 1 until the next airing is requested, so this branch also runs on
			// the first callback of a chained load.
			if (nextAiringIndex == 1) {
				// A new adapter replaces any earlier one so the first batch is not mixed with old
				// rows.
				mainFeedListAdapter = new MainFeedFragmentListAdapter(this,
						mainFeedEventData.getEvents(), getActivity());
				mainFeedListAdapter.setData(mainFeedEventData.getEvents());
				listView.setAdapter(mainFeedListAdapter);

			} else if (loadState == 1) { // when PullDown Is Done
				if (null != mainFeedListAdapter) {
					mainFeedListAdapter.setData(mainFeedEventData.getEvents());
					mainFeedListAdapter.notifyDataSetChanged();
				} else {
					mainFeedListAdapter = new MainFeedFragmentListAdapter(this,
							mainFeedEventData.getEvents(), getActivity());
					mainFeedListAdapter.setData(mainFeedEventData.getEvents());
					listView.setAdapter(mainFeedListAdapter);
				}
			} else {

				if (null != mainFeedListAdapter) {
					// In favorites mode a non-empty list always gets a new adapter; an empty one
					// keeps the old adapter and only logs.
					if (FavoritesActivity.FAV_TAG) {
						if (mainFeedEventData.getEvents().size() > 0) {
							mainFeedListAdapter = new MainFeedFragmentListAdapter(
									this, mainFeedEventData.getEvents(),
									getActivity());
							mainFeedListAdapter.setData(mainFeedEventData
									.getEvents());
							listView.setAdapter(mainFeedListAdapter);
						} else {
							Logger.w(TAG, "size mainFeedListAdapter:FAV_TAG: "
									+ mainFeedEventData.getEvents().size());
						}
					} else {
						mainFeedListAdapter.setData(mainFeedEventData
								.getEvents());
						mainFeedListAdapter.notifyDataSetChanged();
					}
				} else {
					mainFeedListAdapter = new MainFeedFragmentListAdapter(this,
							mainFeedEventData.getEvents(), getActivity());
					mainFeedListAdapter.setData(mainFeedEventData.getEvents());
					listView.setAdapter(mainFeedListAdapter);
				}
			}

			// Pull-down and load-more are wired only for the feed, not for favorites.
			if (!FavoritesActivity.FAV_TAG) {
				((PullAndLoadListView) listView)
						.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								pullDownRefresh(false);
							}
						});
			}

			if (!FavoritesActivity.FAV_TAG) {
				((PullAndLoadListView) listView).setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
							public void onLoadMore() {
								// mode and loadState are set before the request so
								// onMainFeedSuccess appends the batch at the end.
								mode = PullToRefreshBase.Mode.PULL_FROM_END;
								loadState = 1;

								if (null != airingUuids) {
									if (nextAiringIndex < airingUuids.size()) {
										if (null != airingUuids.get(nextAiringIndex)) {
											GetMainFeedDataAsyncTask asyncTask = null;
											if (Utility
													.isNetworkAvailable(getActivity())) {
												// Sends "nooffset" and an empty limit for the next
												// older airing, the same arguments as the chained
												// loads, unlike pull-down which sends a time window.
												asyncTask = new GetMainFeedDataAsyncTask(
														MainFeedFragment.this,
														MainFeedFragment.this,
														airingUuids.get(nextAiringIndex),
														"nooffset", "");
											} else {
												Utility.createDialog(
														getActivity(),
														"",
														getResources()
																.getString(
																		R.string.network_error));

												if (listView != null) {
													((PullAndLoadListView) listView)
															.onLoadMoreComplete();
													((PullAndLoadListView) listView)
															.onRefreshComplete();
												}
											}

											// Advanced whether or not a task was created, so a
											// later load-more moves on to the following airing.
											nextAiringIndex++;

											if (Utility
													.isNetworkAvailable(getActivity())) {
												if (asyncTask != null
														&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
													// On API 11 and later the thread-pool executor lets
													// this request run alongside other tasks; older
													// versions use plain execute.
													asyncTask
															.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												} else {
													asyncTask.execute();
												}
											} else {
												Utility.createDialog(
														getActivity(),
														"",
														getResources()
																.getString(
																		R.string.network_error));
											}
										}
									} else {
										// No airing left: the load-more spinner is stopped and
										// nothing is requested.
										if (listView != null) {
											((PullAndLoadListView) listView)
													.onLoadMoreComplete();
										}
									}
								}
							}
						});
			}

			listView.setOnScrollListener(scrollListener);
		}
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The visible end is firstVisibleItem plus visibleItemCount. With 4 and 5 it is 9, a
			// multiple of three, so if the previous callback set scrollFlag, 9 becomes
			// lastVisibleItem when larger and the flag clears until the end moves off a multiple.
			if (((firstVisibleItem + visibleItemCount) % 3) == 0) {
				if (scrollFlag) {
					int countCurrentItem = firstVisibleItem + visibleItemCount;
					if (countCurrentItem > lastVisibleItem) {
						lastVisibleItem = countCurrentItem;
					}
					scrollFlag = false;
				}
			}else {
				scrollFlag = true;
			}
		}
	};

	/*
	 * ListView Refresh Functions
	 */
	private void pullDownRefresh(boolean newFeedFlag) {
		// Asks for the newest airing's events from the last stored check time to now. With airing
		// start 1,000,000 ms, last check 1,600,000 and now 1,900,000, offset is "600000" and limit
		// "300000". A running chained load makes this only stop the spinners.
		if (!ACTIVE_SERVER_CALL) {
			loadState = 1;
			mode = PullToRefreshBase.Mode.PULL_FROM_START;

			long currentTime = Utility.getUTCCurrentTimeinMilliseconds();
			String last_checked = StoreDetails.getTime(getActivity());

			// A missing or empty stored time leaves 0, so offset becomes the negative airing start
			// time.
			long last_checked_long = 0;

			if (null != last_checked && last_checked.length() > 0) {
				last_checked_long = Long.parseLong(last_checked);
			}

			long offset = (last_checked_long - BravoApplication.airingStartTime);
			long limit = (currentTime - last_checked_long);

			try {
				// Throws while the airing list is still null. The catch below then drops this
				// refresh and ends its spinner.
				airingUuids.size();
				GetMainFeedDataAsyncTask asyncTask = null;
				if (Utility.isNetworkAvailable(getActivity())) {
					asyncTask = new GetMainFeedDataAsyncTask(
							MainFeedFragment.this, MainFeedFragment.this,
							airingUuids.get(0), "" + offset, "" + limit);
					// The check time is saved when the request starts, so the next window begins
					// here whatever the result.
					StoreDetails.saveTime(getActivity(), "" + currentTime);

					if (asyncTask != null
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						asyncTask.execute();
					}

					// The top image and the adapter's setInvisible mark a refresh in progress;
					// onMainFeedSuccess hides the image again.
					ImageView image = (ImageView) getView().findViewById(R.id.list_top_view);
					image.setVisibility(View.VISIBLE);
					mainFeedListAdapter.setInvisible();
				} else {
					Utility.createDialog(getActivity(), "", getResources().getString(R.string.network_error));

					if (listView != null) {
						((PullAndLoadListView) listView).onLoadMoreComplete();
						((PullAndLoadListView) listView).onRefreshComplete();
					}
				}
			} catch (Exception e) {
				if (listView != null) {
					((PullAndLoadListView) listView).onLoadMoreComplete();
					((PullAndLoadListView) listView).onRefreshComplete();
				}
			}
		} else {
			// A chained load is running, so only the spinners are stopped.
			if (listView != null) {
				((PullAndLoadListView) listView).onLoadMoreComplete();
				((PullAndLoadListView) listView).onRefreshComplete();
			}
		}
	}

	/**
	 * Sets each non-ad event's favorite flag by comparing its card object's uuid, ignoring case,
	 * with the stored favorites of the current show. A missing store or an empty favorites list
	 * clears every flag. A NullPointerException inside is printed and the events not yet reached
	 * keep their old flags.
	 */
	private void updateFavorites() {
		Gson gson = new Gson();
		try {
			String showId = StoreDetails.getCurrentShowID(getActivity());
			String initValue = StoreDetails.getFavorites(this.getActivity(),showId);
			if(null != initValue) {
				EventList eList = gson.fromJson(initValue, EventList.class);
	
				if (0 < eList.getEvents().size()) {
	
					if (null != mainFeedEventData
							&& null != mainFeedEventData.getEvents()) {
						Iterator<Event> iterateEvent = mainFeedEventData
								.getEvents().iterator();
						while (iterateEvent.hasNext()) {
							
							boolean favIt = false;
							Event eventItem = iterateEvent.next();
							// Ad placeholders have no card, and a card may have no object; both are
							// skipped.
							if (!eventItem.isAdItem() && null != eventItem.getCard().getObject()) {
								// Stops at the first match; each event scans the favorites, so the
								// cost grows with feed size times favorites count.
								for (Event event : eList.getEvents()) {
									if (event.getCard()
											.getObject().getUuid()
											.equalsIgnoreCase(eventItem.getCard().getObject().getUuid())) {
										favIt = true;
										break;
									} else {
										favIt = false;
									}
								}
								eventItem.setFavorite(favIt);
							}
						}
					}
	
				} else {
					// An empty stored list clears the flag on every row, placeholders included.
					if (null != mainFeedEventData
							&& null != mainFeedEventData.getEvents()) {
						Iterator<Event> iterateEvent = mainFeedEventData
								.getEvents().iterator();
						while (iterateEvent.hasNext()) {
							iterateEvent.next().setFavorite(false);
						}
					}
				}
			}else {
				if (null != mainFeedEventData
						&& null != mainFeedEventData.getEvents()) {
					Iterator<Event> iterateEvent = mainFeedEventData
							.getEvents().iterator();
					while (iterateEvent.hasNext()) {
						iterateEvent.next().setFavorite(false);
					}
				}
			}

		}catch(NullPointerException exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Sends a tracking state labelled by section, with the count after a "|", for example "The
	 * Latest|12".
	 */
	private void logOmniture(int count) {
		if (FavoritesActivity.FAV_TAG) {
			Utility.trackOmnitureStateGalleryPhoto(this.getActivity(),"My Favorites", "", "", "My Favorites", "My Favorites", "My Favorites", "","My Favorites" + "|" + count);
		} else {
			Utility.trackOmnitureStateGalleryPhoto(this.getActivity(),"The Latest", "", "", "The Latest", "The Latest", "The Latest", "","The Latest" + "|" + count);
		}
	}

	/**
	 * Opens the full view for a tapped card: mEvent when given, else the row at position. Types
	 * are matched ignoring case; galleries open GalleryCardActivity, other known types a fragment
	 * added on top of the list.
	 */
	public void onCardsClick(Event mEvent, int position) {
		// A card opened from the list returns to the normal load state.
		loadState = 0;
		// A type with no full view must not launch the fragment of an earlier card.
		fragment = null;

		Event event;
		if (null == mEvent) {
			// position counts placeholder rows as well, since it indexes mainFeedEventData
			// directly.
			event = mainFeedEventData.getEvents().get(position);
		} else {
			event = mEvent;
		}

		// Any spinner is stopped because the list is being left.
		if (listView != null) {
			((PullAndLoadListView) listView).onLoadMoreComplete();
			((PullAndLoadListView) listView).onRefreshComplete();
		}

		String SECTION;

		if (FavoritesActivity.FAV_TAG) {
			SECTION = "My Favorites";
		} else {
			SECTION = "The Latest";
		}
		// Taps on ad placeholders, and on cards without their object, do nothing.
		if (!event.isAdItem() && null != event.getCard().getObject()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("event", event);

			/* Fiksu purchase event tracking */
			String showId = StoreDetails.getCurrentShowID(getActivity());

			// A purchase event with amount 0.00 is sent on each opened card; which of the two
			// events depends on whether showId equals "23".
			if (null != showId && showId.length() > 0) {

				if (showId.equals("23")) {
					FiksuTrackingManager.uploadPurchase(getActivity(),FiksuTrackingManager.PurchaseEvent.EVENT1, 0.00,"USD");
				} else {
					FiksuTrackingManager.uploadPurchase(getActivity(),FiksuTrackingManager.PurchaseEvent.EVENT2, 0.00,"USD");
				}
			}

			boolean isGallery = false;

			if (event.getCard().getType().equalsIgnoreCase("PhotoGallery")) {
				isGallery = true;
				// Keeps the current rows so initScreenBuild can reuse them when the list is
				// rebuilt after the gallery.
				mainFeedEventData_static = mainFeedEventData;

				Utility.trackOmnitureState(this.getActivity(), "Gallery Card","", "", "Gallery", SECTION, event.getCard().getObject().getTitle(),"");
			} else if (event.getCard().getType().equalsIgnoreCase("WebView")) {
				fragment = new WebViewFragment();
				Utility.trackOmnitureState(this.getActivity(),"Offerpop Card", "", "", "Offerpop", SECTION, event.getCard().getObject().getTitle(),"");
			} else if (event.getCard().getType().equalsIgnoreCase("Meme")) {
				fragment = new QuoteCardsFragment();

				Utility.trackOmnitureState(this.getActivity(),"Who Said it Card", "", "", "Quote", SECTION, event.getCard().getObject().getTitle(), "");

			} else if (event.getCard().getType().equalsIgnoreCase("TalentTweet")) {
				fragment = new TwitterCardsFragment();

			} else if (event.getCard().getType().equalsIgnoreCase("Video")) {
				fragment = new VideoCardsFragment();
				Utility.trackOmnitureState(this.getActivity(), "Video Card","", "", "Video", SECTION, event.getCard().getObject().getTitle(), "");
			} else if (event.getCard().getType().equalsIgnoreCase("Photo")) {
				fragment = new WebViewFragment();
			} else if (event.getCard().getType().equalsIgnoreCase("Article")) {
				fragment = new ArticleFragment();

				Utility.trackOmnitureState(this.getActivity(),"News Article Card", "", "", "News", SECTION, event.getCard().getObject().getTitle(),"");

			} else if (event.getCard().getType().equalsIgnoreCase("InstagramPost")) {
				fragment = new WebViewFragment();
				Utility.trackOmnitureState(this.getActivity(), "Instagram Card","", "", "Instagram", SECTION, event.getCard().getObject().getTitle(),"");
			} else if (event.getCard().getType().equalsIgnoreCase("VinePost")) {
				fragment = new WebViewFragment();

				Utility.trackOmnitureState(this.getActivity(),"Vine Card", "", "", "Vine", SECTION, event.getCard().getObject().getTitle(),"");

			} else if (event.getCard().getType().equalsIgnoreCase("FacebookPost")) {
				fragment = new WebViewFragment();

				Utility.trackOmnitureState(this.getActivity(),"Facebook Card", "", "", "Facebook", SECTION, event.getCard().getObject().getTitle(),"");

			} else if (event.getCard().getType().equalsIgnoreCase("TwitterPost")) {

				fragment = new WebViewFragment();
				Utility.trackOmnitureState(this.getActivity(),"Twitter Card", "", "", "Twitter", SECTION, event.getCard().getObject().getTitle(),"");

			} else if (event.getCard().getType().equalsIgnoreCase("PointsOfInterest")) {

				int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

				if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
					// Request code passed with the Play services error dialog; returning here
					// leaves fragment null, so nothing opens.
					final int REQUEST_CODE_FOR_ERROR_DIALOG = 1122;
					GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices, getActivity(),REQUEST_CODE_FOR_ERROR_DIALOG).show();
					return;
				}

				fragment = new MapFragment();
				Utility.trackOmnitureState(this.getActivity(),"Maps Card", "", "", "Map", SECTION, event.getCard().getObject().getTitle(),"");

			} else if (event.getCard().getType().equalsIgnoreCase("Gif")) {
				fragment = new WebViewFragment();
				Utility.trackOmnitureState(this.getActivity(),"Maps Card", "", "", "Gif", SECTION, event.getCard().getObject().getTitle(),"");

			} else {
				// An unknown type leaves fragment null, which falls through to the second error
				// log below.
				Logger.e(TAG,"***** ERROR: Type NOT EXISST ***** "+ event.getCard().getType());
			}

			// Web-view and map fragments need a connection; the other fragments open offline too.
			if (isGallery == false && fragment != null) {
				if ((fragment instanceof WebViewFragment)
						|| (fragment instanceof MapFragment)) {
					if (Utility.isNetworkAvailable(getActivity())) {
						launchFullview(bundle, event);
					} else {
						Utility.createDialog(getActivity(), "", getResources(
										)
										.getString(R.string.network_error));
					}
				} else {
					launchFullview(bundle, event);
				}
			} else if (isGallery == true) {
				Intent intent = new Intent(getActivity(),
						GalleryCardActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a GalleryCardActivity already in the task,
				// clearing activities above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			} else {
				Logger.e(TAG,"***** ERROR: This Card Does not Exist ***** "+ event.getCard().getType());
			}
		}
	}

	private void launchFullview(Bundle bundle, Event event) {
		// Precondition: fragment is non-null, which onCardsClick checks before calling.
		fragment.setArguments(bundle);

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.in_from_left,
				R.anim.out_to_right);
		// add keeps the list fragment underneath; the back-stack entry named by card type lets
		// Back remove the full view and show the list again.
		fragmentTransaction.add(R.id.frgament_container, fragment,
				FRAGMENT_TAG);
		fragmentTransaction.addToBackStack(event.getCard().getType());
		fragmentTransaction.commit();

	}

	/**
	 * In favorites mode, removes rows whose card uuid equals string ignoring case;
	 * handleFavoriteList then clears mainFeedEventData and rebuilds it from the stored favorites.
	 */
	public void onRefreshList(String string) {
		if (null != string && FavoritesActivity.FAV_TAG) {
			for (int index = 0; index < mainFeedEventData.getEvents().size(); index++) {
				if (null != mainFeedEventData.getEvents()
						&& null != mainFeedEventData.getEvents().get(index)
						&& null != mainFeedEventData.getEvents().get(index)
						.getCard()
						&& null != mainFeedEventData.getEvents().get(index)
						.getCard().getObject()
						&& null != mainFeedEventData.getEvents().get(index)
						.getCard().getObject().getUuid()

						&& string
						.equalsIgnoreCase(mainFeedEventData.getEvents()
								.get(index).getCard().getObject()
								.getUuid())) {
					mainFeedEventData.getEvents().remove(index);

				}
			}

		}
		handleFavoriteList();
		// An empty favorites list after the rebuild shows the empty message and hides the list.
		if (FavoritesActivity.FAV_TAG) {
			if (0 == mainFeedEventData.getEvents().size()) {
				showEmptyListMessage();
				listView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Merges a fetched batch according to loadState and mode, then either chains the next
	 * airing or starts the periodic new-feed check.
	 */
	@Override
	public void onMainFeedSuccess(MainFeedData feeddata) {

		// The top image was shown by pullDownRefresh; any arriving batch hides it.
		ImageView image = (ImageView) getView().findViewById(R.id.list_top_view);
		if (View.VISIBLE == image.getVisibility()) {
			image.setVisibility(View.GONE);
		}

		// User-started loads end their spinners as soon as data arrives.
		if (loadState == 1) {
			if (listView != null) {
				((PullAndLoadListView) listView).onLoadMoreComplete();
				((PullAndLoadListView) listView).onRefreshComplete();
			}
		}

		// Filled once per app run; the hashtag index is MainFeedActivity.CURRENT_SHOW_SELECTION,
		// which must be within the array.
		if (BaseActivity.HASHTAG.length() == 0) {
			if (null != feeddata.getSeries()
					&& null != feeddata.getSeries().getCards()
					&& null != feeddata.getSeries().getCards().getEX194060()
					&& null != feeddata.getSeries().getCards().getEX194060()
					.getObject()
					&& null != feeddata.getSeries().getCards()
					.getEX194060().getObject().getHashtags()
					&& (0 != feeddata.getSeries().getCards()
					.getEX194060().getObject().getHashtags().length)) {
				BaseActivity.HASHTAG = feeddata.getSeries().getCards()
						.getEX194060().getObject().getHashtags()[MainFeedActivity.CURRENT_SHOW_SELECTION];
			}
		}

		// Account and player ids come from EX210352 when its type is "ThePlatformSettings" and its
		// id is non-empty; the EX191331 check below runs only if that left the id empty.
		if (BravoApplication.networkAccountId.length() == 0) {
			if (null != feeddata.getSeries()
					&& null != feeddata.getSeries().getCards()
					&& null != feeddata.getSeries().getCards().getEX210352()
					&& null != feeddata.getSeries().getCards()
					.getEX210352().getType()
					&& feeddata.getSeries().getCards().getEX210352()
					.getType()
					.equalsIgnoreCase("ThePlatformSettings")
					&& null != feeddata.getSeries().getCards()
					.getEX210352().getObject()
					&& null != feeddata.getSeries().getCards()
					.getEX210352().getObject().getNetworkAccountId()
					&& (0 != feeddata.getSeries().getCards()
					.getEX210352().getObject()
					.getNetworkAccountId().length())) {
				BravoApplication.networkAccountId = feeddata.getSeries()
						.getCards().getEX210352().getObject()
						.getNetworkAccountId();
				BravoApplication.playerId = feeddata.getSeries().getCards()
						.getEX210352().getObject().getPlayerId();
			} else {
				Logger.w(TAG, "NetworkId:NULL:1");
			}
		}

		if (BravoApplication.networkAccountId.length() == 0) {
			if (null != feeddata.getSeries()
					&& null != feeddata.getSeries().getCards()
					&& null != feeddata.getSeries().getCards().getEX191331()
					&& null != feeddata.getSeries().getCards()
					.getEX191331().getType()
					&& feeddata.getSeries().getCards().getEX191331()
					.getType()
					.equalsIgnoreCase("ThePlatformSettings")
					&& null != feeddata.getSeries().getCards()
					.getEX191331().getObject()
					&& null != feeddata.getSeries().getCards()
					.getEX191331().getObject().getNetworkAccountId()
					&& (0 != feeddata.getSeries().getCards()
					.getEX191331().getObject()
					.getNetworkAccountId().length())) {
				BravoApplication.networkAccountId = feeddata.getSeries()
						.getCards().getEX191331().getObject()
						.getNetworkAccountId();
				BravoApplication.playerId = feeddata.getSeries().getCards()
						.getEX191331().getObject().getPlayerId();
			} else {
				Logger.w(TAG, "NetworkId:NULL:2");
			}
		}

		// A batch without events skips merging and counting and resets loadState to 0 at the end
		// of this method.
		if (null != feeddata.getTimeline().getEvents()) {

			// Reverse the feed order for the list view
			Collections.reverse(feeddata.getTimeline().getEvents());

			// Normal and first-of-day loads: the first batch replaces the list, later batches are
			// appended.
			if (loadState == 0 || loadState == 2) {

				if (nextAiringIndex == 1) {

					// With adindex at 1, five events become e1 e2 e3 ad e4 e5.
					Iterator<Event> iterator = feeddata.getTimeline()
							.getEvents().iterator();
					List<Event> tempList = new ArrayList<Event>();
					while (iterator.hasNext()) {
						Event eventItem = iterator.next();
						tempList.add(eventItem);

						// Insert an ad placeholder after every third event
						if (adindex % 3 == 0) {
							Event event = new Event();
							event.setAdItem(true);
							tempList.add(event);
						}
						adindex++;
					}
					mainFeedEventData.setEvents(tempList);
				} else {

					Iterator<Event> iterator = feeddata.getTimeline()
							.getEvents().iterator();
					List<Event> tempList = new ArrayList<Event>();
					while (iterator.hasNext()) {
						Event eventItem = iterator.next();
						tempList.add(eventItem);
						if (adindex % 3 == 0) {
							Event event = new Event();
							event.setAdItem(true);
							tempList.add(event);
						}
						adindex++;
					}
					// onAiringListSuccess leaves an EventList that may have null events, so the
					// first append sets the list instead.
					if (null != mainFeedEventData.getEvents()) {
						mainFeedEventData.getEvents().addAll(tempList);
					} else {
						mainFeedEventData.setEvents(tempList);
					}

				}
			}
			if (loadState == 1) {// When PullDown Is done, The Downloaded Items Will be added
				// Load-more batches go to the end. A pull-down batch goes to the front and returns
				// loadState to 0.
				switch (mode) {
					case PULL_FROM_END:
						((PullAndLoadListView) listView).onLoadMoreComplete();
						Iterator<Event> iterator = feeddata.getTimeline().getEvents().iterator();
						List<Event> tempList = new ArrayList<Event>();
						while (iterator.hasNext()) {
							Event eventItem = iterator.next();
							tempList.add(eventItem);

							if (adindex % 3 == 0) {
								Event event = new Event();
								event.setAdItem(true);
								tempList.add(event);
							}
							adindex++;
						}

						// Requires mainFeedEventData events to be non-null, which a bound list
						// already has.
						mainFeedEventData.getEvents().addAll(tempList);
						break;

					case PULL_FROM_START:
						((PullAndLoadListView) listView).onRefreshComplete();
						loadState = 0;
						Iterator<Event> iterator1 = feeddata.getTimeline().getEvents().iterator();
						List<Event> tempList1 = new ArrayList<Event>();
						while (iterator1.hasNext()) {
							Event eventItem = iterator1.next();
							tempList1.add(eventItem);

							if (adindex % 3 == 0) {
								Event event = new Event();
								event.setAdItem(true);
								tempList1.add(event);
							}
							adindex++;
						}

						// Inserted at index 0 so the pulled batch appears above the existing rows.
						mainFeedEventData.getEvents().addAll(0, tempList1);
						break;
				}

			}

			// Placeholders are not counted: twelve events that gained four placeholders add 12.
			if (null != feeddata.getTimeline().getEvents()) {
				receivedEventCount = receivedEventCount
						+ feeddata.getTimeline().getEvents().size();
			}

			buildMainFeedEventScreen();

		}
		// On the first open of a day, every remaining airing is fetched back to back regardless of
		// receivedEventCount. Once none is left, the load ends as a normal first load does.
		if (loadState == 2 && nextAiringIndex >= airingUuids.size()) {
			loadState = 0;
		}
		// First open after a day: the next older airing is requested and the check time saved,
		// repeating on each success until none is left. Any exception here is swallowed and the
		// chain stops.
		if (loadState == 2) {
			if (nextAiringIndex < airingUuids.size()) {
				try {
					if (null != airingUuids.get(nextAiringIndex)) {
						long last_checked_millisecond = Utility
								.getUTCCurrentTimeinMilliseconds();

						GetMainFeedDataAsyncTask asyncTask = null;
						if (Utility.isNetworkAvailable(getActivity())) {
							asyncTask = new GetMainFeedDataAsyncTask(
									MainFeedFragment.this,
									MainFeedFragment.this,
									airingUuids.get(nextAiringIndex), "nooffset", "");

							StoreDetails.saveTime(getActivity(), ""
									+ last_checked_millisecond);

							nextAiringIndex++;

							if (asyncTask != null
									&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								asyncTask
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								asyncTask.execute();
							}
						} else {
							Utility.createDialog(getActivity(), "", getResources()
											.getString(R.string.network_error));

							if (listView != null) {
								((PullAndLoadListView) listView).onLoadMoreComplete();
								((PullAndLoadListView) listView).onRefreshComplete();
							}
						}

					}

				} catch (Exception e) {

				}
			}
		}
		if (loadState == 0) {

			// Chains the next airing until at least 30 real events have arrived or no airing is
			// left. Example: batches of 12, 10 and 9 make 31, so three airings are fetched.
			if (receivedEventCount < 30 && nextAiringIndex < airingUuids.size()) {

				if (nextAiringIndex < airingUuids.size()) {
					if (null != airingUuids.get(nextAiringIndex)) {

						loadState = 0;

						try {

							long last_checked_millisecond = Utility
									.getUTCCurrentTimeinMilliseconds();

							GetMainFeedDataAsyncTask asyncTask = null;
							if (Utility.isNetworkAvailable(getActivity())) {
								asyncTask = new GetMainFeedDataAsyncTask(
										MainFeedFragment.this,
										MainFeedFragment.this,
										airingUuids.get(nextAiringIndex), "nooffset", "");
								StoreDetails.saveTime(getActivity(), ""
										+ last_checked_millisecond);

								nextAiringIndex++;

								if (asyncTask != null
										&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									asyncTask
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									asyncTask.execute();
								}

								// Keeps pull-down blocked until the chain ends here or fails in
								// onMainFeedError.
								ACTIVE_SERVER_CALL = true;
							} else {
								Utility.createDialog(getActivity(),
										"",
										getResources().getString(
												R.string.network_error));

								if (listView != null) {
									((PullAndLoadListView) listView)
											.onLoadMoreComplete();
									((PullAndLoadListView) listView)
											.onRefreshComplete();
								}
							}

						} catch (Exception e) {

						}

					}
				}
			} else {
				// Load finished: the newest airing becomes the one the periodic check polls.
				BravoApplication.UUID = airingUuids.get(0);

				String data = StoreDetails.getVersionResponse(getActivity());
				Gson gson = new Gson();
				// The stored version response must parse and have app properties, or this throws.
				VersionShowList tempHolder = gson.fromJson(data,
						VersionShowList.class);
				String app_refresh_time = tempHolder.getAppProperties()
						.getApp_refresh_time();
				// Lets onResume restart the timer after this point.
				BravoApplication.newFeedFlag = true;
				// A null refresh time keeps the previous BravoApplication.refreshTime.
				if (null != app_refresh_time) {
					BravoApplication.refreshTime = Long
							.parseLong(app_refresh_time);
				}

				ACTIVE_SERVER_CALL = false;
				// The first check runs at once, since the timer delay is 0.
				initializeNewFeedTimer(BravoApplication.refreshTime);
			}
		}

		// Outside favorites mode the flags are set again per stored favorite: the feed is scanned
		// from the top, non-ad rows before the match are set false, the match true, and the scan
		// stops there.
		if (null != feeddata.getTimeline().getEvents()) {
			if (!FavoritesActivity.FAV_TAG) {
				Gson gson = new Gson();
				String showId = StoreDetails.getCurrentShowID(getActivity());
				String initValue = StoreDetails.getFavorites(this.getActivity(),
						showId);
				EventList eList = gson.fromJson(initValue, EventList.class);

				if (null != eList && 0 != eList.getEvents().size()) {
					for (Event event : eList.getEvents()) {
						if (null != mainFeedEventData.getEvents()) {
							for (Event eventMain : mainFeedEventData.getEvents()) {
								String uuidMain = null;
								String uuidEventFav = null;
								boolean fav = false;
								if (!eventMain.isAdItem()) {
									if (null != eventMain.getCard() && null != eventMain.getCard().getObject()) {
										uuidMain = eventMain.getCard()
												.getObject().getUuid();
									}
									
									if (null != event.getCard()
											&& null != event.getCard()
													.getObject()) {
										uuidEventFav = event.getCard()
												.getObject().getUuid();
									}
									
									if(null != uuidEventFav && null != uuidMain){
										if(uuidMain.equalsIgnoreCase(uuidEventFav)){
											fav = true;
										}
									}

									if (fav) {
										eventMain.setFavorite(true);
										break;
									} else {
										eventMain.setFavorite(false);
									}
								}
							}
						}
					}

				}
				// Rebinds so the flags just set are shown.
				buildMainFeedEventScreen();
			}
		} else {
			// A batch with null events returns the fragment to the normal load state.
			loadState = 0;
		}
	}

	/**
	 * Requires the fragment view to exist with no_fav_icon and no_items_txtvw.
	 */
	private void showEmptyListMessage() {
		ImageView no_fav_icon = (ImageView) getView().findViewById(R.id.no_fav_icon);
		TextView message = (TextView) getView().findViewById(R.id.no_items_txtvw);
		message.setTypeface(BravoApplication.HELVETICA_NEUE_LIGHT);
		message.setTextSize(20f);
		message.setVisibility(View.VISIBLE);
		no_fav_icon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMainFeedError() {
		Logger.w(TAG, "onHomeDataError()");
		// A failed request ends the chained load, so pull-down is no longer blocked by it.
		ACTIVE_SERVER_CALL = false;
		// loadState and nextAiringIndex are left as they were.
		if (null != getView() && getView().findViewById(R.id.progressbar) != null) {
			getView().findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
	}

	@Override
	public void onAiringListError() {
		Logger.w(TAG, "Alex onAiringListError()");

		// airingUuids stays null, so a later pull-down lands in its catch and only stops the
		// spinners.
		if (null != getView() && getView().findViewById(R.id.progressbar) != null) {
			getView().findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds airingUuids from the airings of the selected season, ordered newest first, records
	 * each start time, then requests the newest airing's events from its start to now. Parse
	 * errors are logged and whatever was collected is still used; no airings hides the progress
	 * bar and requests nothing.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onAiringListSuccess(String feeddata) {
		// Fresh collections, so a second call replaces the earlier airing list.
		airingUuids = new ArrayList<String>();
		starttime = new HashMap<String, String>();
		// Keyed by start instant: two airings with the same start collapse to the last one parsed,
		// here and in the sorted set below.
		HashMap<Date, String> uuidByStart = new HashMap<Date, String>();

		String[] dateToSort = null;
		try {
			String response = StoreDetails.getVersionResponse(getActivity());
			Gson gson = new Gson();

			VersionShowList versionData = gson.fromJson(response,
					VersionShowList.class);
			int current_show = Utility.getShowIndex(getActivity(), versionData);
			String season = versionData.getShows().get(current_show)
					.getSeason();

			// Collect the airings of the selected season only
			JSONObject jsonObjResponse = (JSONObject) new JSONTokener(feeddata)
					.nextValue();
			// getString returns the array's JSON text, which is tokenized again as a JSONArray.
			String seasons = jsonObjResponse.getString("seasons");
			JSONArray jsonArrayResponse = (JSONArray) new JSONTokener(seasons)
					.nextValue();
			for (int iResponse = 0; iResponse < jsonArrayResponse.length(); iResponse++) {
				JSONObject jsonObjectans = jsonArrayResponse
						.getJSONObject(iResponse);
				String season_rcdbid = jsonObjectans.getString("rcdbId");

				// Season ids are compared ignoring case with the current show's season from the
				// stored version response.
				if (season_rcdbid.equalsIgnoreCase(season)) {
					String airings = jsonObjectans.getString("airings");
					JSONArray jsonArrayResponseans = (JSONArray) new JSONTokener(
							airings).nextValue();

					dateToSort = new String[jsonArrayResponseans.length()];

					for (int iResponseans = 0; iResponseans < jsonArrayResponseans
							.length(); iResponseans++) {
						JSONObject jsonObjectanswer = jsonArrayResponseans
								.getJSONObject(iResponseans);
						String uuid = jsonObjectanswer.getString("uuid");

						starttime.put(uuid,
								jsonObjectanswer.getString("startDateUtc"));

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date dateparse = sdf.parse(jsonObjectanswer
								.getString("isoStartDateUtc"));

						uuidByStart.put(dateparse, uuid);
						dateToSort[iResponseans] = jsonObjectanswer
								.getString("isoStartDateUtc");

					}
				} else {
					Logger.w(TAG, "Season not Used: selectedSeason:" + season
							+ " rcdbId:" + season_rcdbid);
				}

			}
		} catch (Exception e) {
			Logger.e(TAG, "Exception e::" + e);
		}

		if (uuidByStart.size() > 0) {
			// TreeSet orders the calendars by instant, earliest first.
			Set<Calendar> sortedList = new TreeSet<Calendar>();

			try {
				for (String strdate : dateToSort) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date dateparse = sdf.parse(strdate);

					Calendar calenderSort = Calendar.getInstance();
					calenderSort.setTime(dateparse);
					sortedList.add(calenderSort);
				}

				Iterator<Calendar> it = sortedList.iterator();
				Date sortedDate = new Date();

				ArrayList<Date> sortdate = new ArrayList<Date>();

				while (it.hasNext()) {
					sortedDate = it.next().getTime();
					sortdate.add(sortedDate);
				}

				// Newest airing first
				for (int i = sortdate.size(); i > 0; i--) {
					Date sort_date = sortdate.get(i - 1);
					// With starts A < B < C the list becomes C, B, A, so index 0 is the latest
					// airing.
					airingUuids.add(uuidByStart.get(sort_date));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				StoreDetails.saveAiringResult(getActivity(), feeddata);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Calendar cal = Calendar.getInstance();
			cal.getTime();

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String current_time = sdf.format(cal.getTime());

			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			// startDateUtc of the newest airing, read as epoch milliseconds.
			Long time1 = Long.parseLong(starttime.get(airingUuids.get(0)));

			// Hours are not wrapped at 24: 90,061,000 ms formats as "25:01:01".
			hms = String
					.format("%02d:%02d:%02d",
							TimeUnit.MILLISECONDS.toHours(time1),
							TimeUnit.MILLISECONDS.toMinutes(time1)
									- TimeUnit.HOURS
											.toMinutes(TimeUnit.MILLISECONDS
													.toHours(time1)),
							TimeUnit.MILLISECONDS.toSeconds(time1)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes(time1)));

			BravoApplication.hms = hms;

			try {
				Date date1 = format.parse(current_time);
				Date date2 = format.parse(hms);

				int airingIndex = 0;
				if (airingUuids.size() == 0) {
					airingIndex = 0;
				} else {
					airingIndex = 0;
				}

				// The first request is measured from the newest airing's start.
				Long airingStartTime = Long.parseLong(starttime.get(airingUuids.get(airingIndex)));

				// Stored as the last check time, so the first pull-down window starts here.
				StoreDetails.saveTime(getActivity(), ""
						+ Utility.getUTCCurrentTimeinMilliseconds());
				// Shared start time from which pull-down and periodic-check offsets are measured.
				BravoApplication.airingStartTime = airingStartTime;

				long current_limit_time = Utility.getUTCCurrentTimeinMilliseconds();

				// With the airing started at 5,000,000 ms and now 5,900,000, limit is "900000" and
				// offset "0".
				long limit = (current_limit_time) - airingStartTime;

				GetMainFeedDataAsyncTask asyncTask1 = null;

				if (Utility.isNetworkAvailable(getActivity())) {
					asyncTask1 = new GetMainFeedDataAsyncTask(MainFeedFragment.this, MainFeedFragment.this,
									airingUuids.get(nextAiringIndex), "0", "" + limit);

					// nextAiringIndex becomes 1 here, which makes onMainFeedSuccess replace the list
					// with this batch.
					nextAiringIndex++;

					if (asyncTask1 != null
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						asyncTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						asyncTask1.execute();
					}

					ACTIVE_SERVER_CALL = true;
				} else {
					Utility.createDialog(getActivity(), "", getResources()
									.getString(R.string.network_error));

					if (listView != null) {
						((PullAndLoadListView) listView).onLoadMoreComplete();
						((PullAndLoadListView) listView).onRefreshComplete();
					}
				}

			} catch (Exception e) {
				Logger.e(TAG, "Exception::" + e);
			}
		} else {
			if (null != getView() && getView().findViewById(R.id.progressbar) != null) {
				getView().findViewById(R.id.progressbar).setVisibility(
						View.GONE);
			}
			Logger.w(TAG, "No Airing Available for this season");
		}

		// Leaves an empty list for onMainFeedSuccess, whose first batch sets its events.
		mainFeedEventData = new EventList();

	}


	// Checks periodically for new feed items, every app_refresh_time seconds
	public void initializeNewFeedTimer(long app_refresh_time) {
		// Any earlier timer and task are cancelled first, so only one periodic check runs.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}

		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// run is called on the Timer's own background thread, not the main thread.
				pullDownHomeRefresh(false);
			}
		};
		// Delay 0 and a period in milliseconds: a refresh time of 60 runs the check every 60,000
		// ms.
		timer.schedule(timerTask, 0, (app_refresh_time * 1000));
	}

	/**
	 * Same offset and limit as pullDownRefresh, but for BravoApplication.UUID through
	 * HomeRefreshAsyncTask. It saves no check time and ignores ACTIVE_SERVER_CALL, so each tick
	 * measures from the same last check until another request saves one. Exceptions are only
	 * logged.
	 */
	private void pullDownHomeRefresh(boolean newFeedFlag) {
		try {
			long currentTime = Utility.getUTCCurrentTimeinMilliseconds();
			String last_checked = StoreDetails.getTime(getActivity());

			long last_checked_long = 0;

			if (null != last_checked && last_checked.length() > 0) {
				last_checked_long = Long.parseLong(last_checked);
			}

			long offset = (last_checked_long - BravoApplication.airingStartTime);
			long limit = (currentTime - last_checked_long);

			if (Utility.isNetworkAvailable(getActivity())) {
				HomeRefreshAsyncTask asyncTask = new HomeRefreshAsyncTask(this, this,
						BravoApplication.UUID, "" + offset, "" + limit);
				if (asyncTask != null
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					asyncTask.execute();
				}
			} else {
				Utility.createDialog(getActivity(), "", getResources().getString(R.string.network_error));

				if (listView != null) {
					((PullAndLoadListView) listView).onLoadMoreComplete();
					((PullAndLoadListView) listView).onRefreshComplete();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Exception::" + e);
		}
	}

	@Override
	public void onHomeRefreshSuccess(MainFeedData feeddata) {

		// Only a batch with a non-null events list shows the up-arrow; the events are not merged
		// into the list.
		if (null != feeddata.getTimeline().getEvents()) {
			PullDownAddItem(feeddata);
		}
	}

	@Override
	public void onHomeRefreshError() {

	}

	public void PullDownAddItem(MainFeedData feeddata) {
		// The arrow's click listener, set in buildMainFeedEventScreen, scrolls the list to the
		// top.
		arrowfeed_img.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rebuilds the favorites rows from the store, with localAdIndex starting at 0 so placeholders
	 * follow the first, fourth and seventh favorites; five favorites give f1 ad f2 f3 f4 ad f5.
	 * When FavoritesActivity.FAV_TAG is set and eventList is non-null, the initScreenBuild call at
	 * the end rebuilds the list again from the store with adindex placement.
	 */
	public void handleFavoriteList(){
		localAdIndex = 0;
		
		
			Gson gson = new Gson();

			String showId = StoreDetails.getCurrentShowID(getActivity());
			String initValue = StoreDetails.getFavorites(this.getActivity(),
					showId);
			EventList lst = gson.fromJson(initValue, EventList.class);

			if (null != lst) {
				lst.getEvents();
			}
			if (null == mainFeedEventData) {
				mainFeedEventData = new EventList();
			}
			else{
				// The current events list is cleared in place before new events are set.
				mainFeedEventData.getEvents().clear();
			}

			if (null != lst && null != lst.getEvents()) {
				Iterator<Event> iterator = lst.getEvents().iterator();
				List<Event> tempList = new ArrayList<Event>();
				while (iterator.hasNext()) {
					Event eventItem = iterator.next();
					tempList.add(eventItem);

					/* For handling Ads */
					if (localAdIndex % 3 == 0) {
						Event event = new Event();
						event.setAdItem(true);
						tempList.add(event);
					}
					localAdIndex++;
				}
				mainFeedEventData.setEvents(tempList);
			}

			
			// Reset so initScreenBuild places placeholders from the start again.
			adindex = 1;
			
			initScreenBuild();
	
	}

}
