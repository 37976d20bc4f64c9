/*
 * Shows a card in a dialog for a host Activity that forwards init, onNewIntent and onDestroy to
 * this object. A card either arrives serialized in the intent ("fromFile" true) or is fetched from
 * a URL built from the stored IniteMkitDetails plus the intent's emkit_url. That fetch runs in
 * CardAsyncTask or CardOnNewIntentAsyncTask, each given this object. displayeMCardForCardId
 * records the card and campaign ids in the "MyPref" preferences, builds the EmView dialog, and
 * logs CardViewed through the application and GATrackerEmkit. onNewIntentCardSuccess reuses the
 * existing EmView for a later card.
 */
package com.galdador.emkit.plugin.external;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.CardNotifier;
import com.galdador.emkit.main.CardOnNewIntentNotifier;
import com.galdador.emkit.main.EmView;
import com.galdador.emkit.main.EmViewTransparentActivityExternal;
import com.galdador.emkit.main.GATrackerEmkit;
import com.galdador.emkit.main.IniteMkitDetails;
import com.galdador.emkit.main.InternalLogEventNotifier;
import com.galdador.emkit.main.R;
import com.galdador.emkit.main.ScreenReceiver;
import com.galdador.emkit.plugin.asynctask.CardAsyncTask;
import com.galdador.emkit.plugin.asynctask.CardOnNewIntentAsyncTask;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.utils.StoreDetails;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

public class EmViewTransparentActivity implements CardNotifier, 
													CardOnNewIntentNotifier, EmViewTransparentActivityExternal {

	private final String TAG = getClass().getSimpleName();
	private int[] pageIdArr;
	private Activity activity;
	/**
	 * Static and reset to true by every init; while it is true, dismissing the dialog also
	 * finishes the host Activity.
	 */
	public static boolean isCloseActivity = true;
	private Context context;
	/**
	 * Static, so one dialog is shared by all instances until onDestroy dismisses it and nulls it.
	 */
	public static Dialog cardDialog;
	private EmView emView;
	private boolean revertFlag = false ;
	
	private SoftReference<ActivityManager> actMgrSoftReference;
	private WeakReference<Context> weakReferenceContext;
	
	public Dialog getDialog() {
		return cardDialog;
	}
	
  
	
	public void setContext(Context context) {
		this.context = context;
		weakReferenceContext = new WeakReference<Context>(context);
	}

	public void init(Context context, Intent intent) {
		// Clears the screen flag for this card's lifetime. revertFlag makes onDestroy restore it
		// only when this instance was the one that cleared it.
		if (ScreenReceiver.isScreenOn) {
			ScreenReceiver.isScreenOn = false;
			revertFlag = true;
		}

		this.context = context;
		// The context passed to init must be an Activity; the delayed view build and the dialog
		// callbacks use it as one.
		this.activity = (Activity) context;

		isCloseActivity = true;
		JSONParser.setContext(context);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			boolean isFromFile = extras.getBoolean("fromFile");
			if(isFromFile) {
				CardDetails cardDetails = (CardDetails) extras.getSerializable("cardDetails");
				displayeMCardForCardId(cardDetails);
			} else {
				String emkit_url = extras.getString("emkit_url");
				StoreDetails sd = new StoreDetails();
				IniteMkitDetails initeMkitDetails = sd.getIniteMkitDetails(context);
				// Without stored init details no fetch starts and no error callback runs.
				if (initeMkitDetails != null) {
					String emp2UserId = initeMkitDetails.getEmp2UserId();
					String baseCardurl = initeMkitDetails.getCardDataURL();
					// Plain concatenation, so emkit_url must supply the separator: base + "c1?" +
					// "eMpUserId=" + "42" gives base followed by "c1?eMpUserId=42".
					baseCardurl = baseCardurl + emkit_url + "eMpUserId=" + emp2UserId;
	
					CardAsyncTask taskCard = new CardAsyncTask(context, this);
					taskCard.execute(baseCardurl);
				}
			}
		}
	}

	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			boolean isFromFile = extras.getBoolean("fromFile");
			if(isFromFile) {
				CardDetails cardDetails = (CardDetails) extras.getSerializable("cardDetails");
				// Reuses the existing emView, or shows the card as the first one when none was made.
				onNewIntentCardSuccess(cardDetails);
			} else {
				String emkit_url = extras.getString("emkit_url");
				StoreDetails sd = new StoreDetails();
				IniteMkitDetails initeMkitDetails = sd.getIniteMkitDetails(context);
				if (initeMkitDetails != null) {
					String emp2UserId = initeMkitDetails.getEmp2UserId();
					String baseCardurl = initeMkitDetails.getCardDataURL();
					baseCardurl = baseCardurl + emkit_url + "eMpUserId=" + emp2UserId;
	
					CardOnNewIntentAsyncTask taskCard = new CardOnNewIntentAsyncTask(context, this);
					taskCard.execute(baseCardurl);
				}
			}
		}
	}

	@Override
	public void displayeMCardForCardId(final CardDetails cardDetails) {
		pageIdArr = cardDetails.getPageId();
		
		// handle card id
		SharedPreferences pref = context.getSharedPreferences("MyPref", android.content.Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	      
	    editor.putString("cardid",cardDetails.getCardId());
	    editor.commit(); 
	              
		// Only the first page id is shown. With no pages no dialog is built, yet the ids are still
		// saved and CardViewed is still logged below.
		if (pageIdArr != null && pageIdArr.length >= 1) {
			cardDialog = new Dialog(context, R.style.Theme_CustomDialog);
			cardDialog.setContentView(R.layout.dialog_emview);
			emView = (EmView) cardDialog.findViewById(R.id.emview);
			emView.startInitClass(context);
			emView.setPageId(pageIdArr[0]);
			emView.setUrl("");
			emView.setMediaUrl(cardDetails.getMediaPropertyURL());
			
			final String campaign_id = cardDetails.getCampaignId();
			
			ImageView closeButton = (ImageView) cardDialog.findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
					SharedPreferences pref = context.getSharedPreferences("MyPref", android.content.Context.MODE_PRIVATE);
					 
						// The application object must implement InternalLogEventNotifier for this
						// cast.
						InternalLogEventNotifier notify = 	(InternalLogEventNotifier) context.getApplicationContext();
						notify.sendActionEvent("", "CardDismissed",pref.getString("cardid", null), campaign_id);
					 
					// Dismissing the dialog also runs the dismiss listener, which finishes the
					// Activity again while isCloseActivity is true.
					cardDialog.dismiss();
					( (Activity) context).finish();
					
					GATrackerEmkit.set("&cd", "CardDismissed", true);
					GATrackerEmkit.set("&cd", "CardDismissed");
					GATrackerEmkit.logEvent("CardDismissed", pref.getString("cardid", null), campaign_id, null);
					GATrackerEmkit.set("&cd", null);
					
				}
			});
			emView.amCardResponse(cardDetails);

			if (cardDialog != null) {
				// Back cancels the dialog, but touches outside it do not.
				cardDialog.setCancelable(true);
				cardDialog.setCanceledOnTouchOutside(false);
				cardDialog.show();
				cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						if (isCloseActivity) {
							((Activity) context).finish();
						}
					}
				});
			}

			// Builds the card view 500 ms after the dialog is shown, using emView's size at that
			// moment.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// A card closed before then has no view left to build.
					if (emView != null) {
						emView.getView(activity, emView.getWidth(),
								emView.getHeight());
					}
				}
			}, 500);

		}
		
		//Log Card 
		SharedPreferences pref1 = context.getSharedPreferences("MyPref", android.content.Context.MODE_PRIVATE);
         
		// pref and pref1 name the same "MyPref" file, so this edit and the reads below share one
		// store; a null campaign id is stored as "".
		SharedPreferences.Editor editor1 = pref.edit();
		editor1.putString("campaign_id", cardDetails.getCampaignId()!=null? cardDetails.getCampaignId():"");
		editor1.commit(); 
		
		InternalLogEventNotifier notify = 	(InternalLogEventNotifier) context.getApplicationContext();
		notify.sendReportEvent("CardViewed", pref1.getString("cardid", null),"",  cardDetails.getCampaignId()!=null? cardDetails.getCampaignId():"");
		
		//tracking
		GATrackerEmkit.init(context.getApplicationContext());
		
		// The "&cd" value is set for this event and set back to null after the event is logged.
		GATrackerEmkit.set("&cd", "CardViewed", true);
		GATrackerEmkit.set("&cd", "CardViewed");
		GATrackerEmkit.logEvent("CardViewed", pref1.getString("cardid", null),  cardDetails.getCampaignId()!=null? cardDetails.getCampaignId():"",null);
		GATrackerEmkit.set("&cd", null);
	}

	@Override
	public void onCardError() {

		Logger.d(TAG, "onCardError");
	}

	@Override
	public void onNewIntentCardSuccess(CardDetails cardDetails) {
		// No card was shown yet (the first failed or had no page): this one is shown as the first.
		if (emView == null) {
			displayeMCardForCardId(cardDetails);
			return;
		}
		// From here the existing EmView is updated in place instead of opening a new dialog.
		pageIdArr = cardDetails.getPageId();
		
		// handle card id
		SharedPreferences pref = context.getSharedPreferences("MyPref", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("cardid",cardDetails.getCardId());
		editor.commit(); 
		
		// A card without pages still updates the saved card id but leaves the shown screen
		// unchanged.
		if (pageIdArr != null && pageIdArr.length >= 1) {
			emView.setPageId(pageIdArr[0]);
			emView.setUrl("");
			
			emView.amCardResponse(cardDetails);
			emView.buildScreen(pageIdArr[0],null , null);
		}
	}

	@Override
	public void onNewIntentCardError() {
		Logger.d(TAG, "onNewIntentCardError");

	}

	private boolean isEMviewDialogVisible() {
		return cardDialog != null ? cardDialog.isShowing() : false;
	}

	private void hideEMviewDialog() {
		if (cardDialog != null && cardDialog.isShowing()) {
			cardDialog.dismiss();

		}
	}

	public void onDestroy() {
		// Restores the screen flag only if init cleared it.
		if (revertFlag) {
			ScreenReceiver.isScreenOn = true;
		}

		if (cardDialog != null) {
			cardDialog.dismiss();
			cardDialog = null;
		}
		pageIdArr = null;

		if (actMgrSoftReference != null && actMgrSoftReference.get() != null) {
			actMgrSoftReference.get().clearForGC();
		}
		if (actMgrSoftReference != null) {
			actMgrSoftReference.clear();
		}

		// Nulling emView also makes any pending delayed build skip its work.
		if (emView != null) {
			emView.removeAllViews();
			emView = null;
		}

		weakReferenceContext.clear();

		final android.app.ActivityManager manager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(10);
		if (tasks.get(0).numActivities == 1
				&& tasks.get(0).topActivity.getClassName().equals(
						this.getClass().getName())) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}
	
	
	public void onCardClosed(Context cxt) {
		// the application context is never an Activity, so finish the given context itself
		if (cxt instanceof Activity) {
			((Activity) cxt).finish();
		}
	}
}
