package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldato.bravo.bravodish.adapter.SettingsAdapter;
import com.veldato.bravo.bravodish.fragment.WebViewExternalFragment;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

/**
 * Bravo application settings screen. Shows the list of settings items and
 * opens the selected item.
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Tag representing the logger messages related to this class
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * This stays null when the stored version response has no rate-app property. It is read only
	 * when the rate item is tapped.
	 */
	String rate_app_url;
	public static final String FRAGEMNT_TAG = "SETTINGS";

	/**
	 * {@inheritDoc} This method will load UI items in list view where list
	 * view is loaded from arrays.xml this method will call onSelectItem() for
	 * detecting selected item
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");
		// inflating the layout in the base classes frame layout
		LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.activity_settings_list, mainView);

		// If the package lookup fails, versionName stays null and the label reads "<version>
		// null".
		String versionName = null;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The version response is stored JSON parsed with Gson. Any exception while reading the
		// nested property leaves rate_app_url unchanged and is logged as a warning.
		String res = StoreDetails.getVersionResponse(this);
		Gson gson = new Gson();
		VersionShowList versionshowlist = gson.fromJson(res,
				VersionShowList.class);
		try {
			rate_app_url = versionshowlist.getAppProperties()
					.getRateThisAppAndroid();
			Logger.d(TAG, "RateThe App" + rate_app_url);
		} catch (Exception e) {
			Logger.w(TAG, "RateThe App" + rate_app_url);
			e.printStackTrace();
		}

		TextView version = (TextView) findViewById(R.id.version_textView);
		version.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		version.setText(getResources().getString(R.string.version) + " "
				+ versionName);
		// get reference of list view from resource
		ListView mSettingsListVw = (ListView) this.mainView
				.findViewById(R.id.settings_lst_vw);

		String[] settingsList = getResources().getStringArray(
				R.array.settings_list);
		// apply adapter to list view
		SettingsAdapter settingsAdapter = new SettingsAdapter(this,
				settingsList);
		mSettingsListVw.setAdapter(settingsAdapter);
		// The clicked position indexes settingsList directly, so the adapter rows must stay in the
		// order of R.array.settings_list.
		mSettingsListVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// event handler for list view item
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// after clicked settings for particular settings item will be
				// called
				onSelectItem(settingsList[position]);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This is the same transition pair the action bar back image uses, so both ways of leaving
		// look alike.
		overridePendingTransition(R.anim.no_animation, R.anim.out_to_right);
	}

	/**
	 * Sets up the custom action bar.
	 */
	@Override
	@SuppressLint("InflateParams")
	public boolean onCreateOptionsMenu(final Menu menu) {
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.action_bar_cards, null);

		TextView title_txt_vw = (TextView) actionBarLayout
				.findViewById(R.id.scr_ttl_txt);
		// setting Typeface
		title_txt_vw.setTypeface(BravoApplication.INTERSATE_BOLD);
		// set Title to Text view
		title_txt_vw.setText(getString(R.string.settings));

		ActionBar aBar = getActionBar();
		aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topnavbg));
		aBar.setDisplayShowCustomEnabled(true);
		ImageView backImageView = (ImageView) actionBarLayout
				.findViewById(R.id.back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingActivity.this.finish();
				SettingActivity.this.overridePendingTransition(
						R.anim.no_animation, R.anim.out_to_right);
			}
		});
		aBar.setCustomView(actionBarLayout);

		return true;
	}

	/**
	 * callback on toggle in Settings
	 */
	public void onToggleClicked() {
		Logger.d(TAG, "onToggleClicked");

	}

	/**
	 * After selecting particular item callback will send to this method from
	 * which particular fragment is called through WebViewExternalFragment
	 * 
	 * @param name
	 *            name of item which is clicked by user
	 */
	@SuppressLint("DefaultLocale")
	private void onSelectItem(String name) {
		String[] settingsList = getResources().getStringArray(
				R.array.settings_list);

		Logger.d(TAG, "You have Selected " + name);
		String url = null;
		Bundle bundle = new Bundle();
		// Items are matched by text, case-insensitively, against fixed indices 0 to 7 of
		// settings_list. Reordering the array changes which action each entry triggers, and
		// indices 4 and 5 deliberately do nothing.
		if (settingsList[0].equalsIgnoreCase(name)) {
			url = getResources().getString(R.string.aboutus_url);
		} else if (settingsList[1].equalsIgnoreCase(name)) {
			url = getResources().getString(R.string.faq_url);
		} else if (settingsList[2].equalsIgnoreCase(name)) {
			url = getResources().getString(R.string.privacy_url);
		} else if (settingsList[3].equalsIgnoreCase(name)) {
			url = getResources().getString(R.string.terms_url);
		} else if (settingsList[4].equalsIgnoreCase(name)) {
			// no action for this item
		}else if (settingsList[5].equalsIgnoreCase(name)) {
			// no action for this item
		} else if (settingsList[6].equalsIgnoreCase(name) && rate_app_url != null) {
			if (Utility.isNetworkAvailable(SettingActivity.this)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The rate URL opens in an external viewer through ACTION_VIEW.
				intent.setData(Uri.parse(rate_app_url));
				startActivity(intent);
			} else {
				Utility.createDialog(SettingActivity.this, "",
						getResources().getString(R.string.network_error));
			}
		} else if (settingsList[7].equalsIgnoreCase(name)) {
			if (Utility.isNetworkAvailable(SettingActivity.this)) {
				Utility.sendMailIntent(SettingActivity.this, "", "", getResources()
						.getString(R.string.contact_us_email));
			} else {
				Utility.createDialog(SettingActivity.this, "",
						getResources().getString(R.string.network_error));
			}

		}
		// Only the first four items set a URL. Those open in WebViewExternalFragment, and only
		// when the network check passes at this point. The rate item without a stored rate URL
		// ends here too.
		if (url != null) {
			if (Utility.isNetworkAvailable(SettingActivity.this)) {
				bundle.putString("url", url);
				bundle.putString("name", name.toUpperCase());
				Fragment fragment = new WebViewExternalFragment();
				fragment.setArguments(bundle);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.in_from_left,
						R.anim.out_to_right);
				// replace fragment to current fragment in current view
				ft.replace(R.id.frgament_container, fragment, FRAGEMNT_TAG);
				// add back stack operation for back fragment go one by one on
				// back press
				ft.addToBackStack(name);
				// commit all operation
				ft.commit();
			} else {
				Utility.createDialog(SettingActivity.this, "",
						getResources().getString(R.string.network_error));
			}
		} else {
			Logger.w(TAG, "No Action Available for this selection: " + name);
		}

	}

	/**
	 * This will remove Settings fragment based on passed tag name, the rest of
	 * managements will be handled by BaseActivity
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.d(TAG,
				"onOptionsItemSelected:" + getActionBar().getTitle());

		Fragment fragmentTemp = null;
		int count = getSupportFragmentManager().getBackStackEntryCount();
		// The fragment is looked up only when the back stack holds at least one entry.
		if (count != 0) {
			getSupportFragmentManager().getBackStackEntryAt(
					getSupportFragmentManager().getBackStackEntryCount() - 1)
					.getName();
			fragmentTemp = getSupportFragmentManager().findFragmentByTag(
					FRAGEMNT_TAG);
		}
		// check fragment is not null and currently visible in this state remove
		// this fragment and change animation
		if (fragmentTemp != null && fragmentTemp.isVisible()) {
			// Removal plays the opposite animation pair to the one used when the fragment was
			// opened. Popping the stack then discards its entry, and the title is cleared.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			fragmentTransaction.remove(fragmentTemp);
			fragmentTransaction.commit();
			fragmentManager.popBackStack();
			getActionBar().setTitle("");
			// Returning true here skips BaseActivity's handling while a settings page is being
			// closed.
			return true;
		}

		// Handle presses on the action bar items
		return super.onOptionsItemSelected(item);
	}
}
