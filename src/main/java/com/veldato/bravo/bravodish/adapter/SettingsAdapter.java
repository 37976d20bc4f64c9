/*
 * Shows the settings rows as text labels, with an on/off switch only on rows 4 and 5: row 4
 * controls location and row 5 notifications. Each switch starts from the choice saved through
 * StoreDetails and writes the new choice back as "1" or "0" whenever it is flipped. Switching
 * either one off opens a warning dialog whose Cancel turns it back on. Turning location on also
 * starts location work through the context, which must be a BaseActivity. Every notification
 * change starts UAUpdateTask, which applies the current choice to the push library off the main
 * thread.
 */
package com.veldato.bravo.bravodish.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;
import com.urbanairship.UAirship;

@SuppressLint("InflateParams")
public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private String[] settingsList;
    /**
     * The last choice written by each switch's listener, shared with UAUpdateTask; both stay null
     * until a switch is first flipped.
     */
    String LOCATION,NOTIFICATION;
    
    public SettingsAdapter(Context context, String[] settingsList) {
        this.context = context;
        this.settingsList = settingsList;
    }

    @Override
    public int getCount() {
        // One row per label; the switch rows assume at least six labels.
        return settingsList.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        String name = settingsList[position];
        SettingsListHolder widgetHolder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.settings_list_item, null);
            widgetHolder = new SettingsListHolder();
            widgetHolder.settings_txt = (TextView) view.findViewById(R.id.settings_text_vw);
            widgetHolder.switchButton = (Switch)view.findViewById(R.id.settings_switch);
            widgetHolder.settings_txt.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
            view.setTag(widgetHolder);
        } else {
            widgetHolder = (SettingsListHolder) view.getTag();
        }
        
        // rows 4 and 5 hold the location and notification switches
        if(position == 4 || position == 5){
        	
        	widgetHolder.switchButton.setVisibility(View.VISIBLE);
        	// A recycled switch still holds the other row's listener, which setChecked would fire.
        	widgetHolder.switchButton.setOnCheckedChangeListener(null);
        	// A saved "1" checks the switch and "0" clears it. Null or any other value leaves it
        	// checked, so location defaults to on.
        	if(position == 4){
                String locationChoice = StoreDetails.getLocationStatus(context);
                if(locationChoice != null && locationChoice.equalsIgnoreCase("1")){
                    widgetHolder.switchButton.setChecked(true);
                }else if(locationChoice != null && locationChoice.equalsIgnoreCase("0")){
                    widgetHolder.switchButton.setChecked(false);
                }else{
                    widgetHolder.switchButton.setChecked(true);
                }

                final SettingsListHolder holder =widgetHolder; 
                widgetHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        
                        if (isChecked){        // On
                        	// The cast assumes the adapter's context is a BaseActivity; any other
                        	// context throws ClassCastException here.
                        	LOCATION = "1";
                        	Utility.initializeGimbal(context);
                        	BaseActivity baseActivity = (BaseActivity) context;
                            if(baseActivity != null){
                                baseActivity.getLocation();
                            }
                        }else{
                        	LOCATION = "0";
                            // The dialog does not block, so the listener goes on to save "0" at
                            // once, before the user picks a button.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setMessage(context.getString(R.string.location_off_popup));
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Ok leaves the switch off and zeroes the application-wide
                                    // coordinates.
                                    BravoApplication.LATITUDE = 0.0;
                                    BravoApplication.LONGITUDE = 0.0;
                                }
                            });
                            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Re-checking fires this listener again with isChecked true,
                                    // which saves "1" and repeats the location start. The next
                                    // line then sets LOCATION to "1" once more.
                                    holder.switchButton.setChecked(true);
                                    dialog.dismiss();
                                    LOCATION = "1";
                                }
                            });
                            AlertDialog alert = dialog.create();
                            alert.setTitle("Warning");
                            alert.setCancelable(false);
                            alert.show();
                        }
                        // Runs after either branch, so each flip is saved as soon as it happens.
                        StoreDetails.saveLocationStatus(context, LOCATION);
                    }
                });
            }
        	
        	if(position == 5){
        		
        		String notificationChoice = StoreDetails.getNotificationStatus(context);
                // As with location, a missing or unrecognised saved value shows notifications as
                // on.
                if(notificationChoice != null && notificationChoice.equalsIgnoreCase("1")){
                    widgetHolder.switchButton.setChecked(true);
                }else if(notificationChoice != null && notificationChoice.equalsIgnoreCase("0")){
                    widgetHolder.switchButton.setChecked(false);
                }else{
                    widgetHolder.switchButton.setChecked(true);
                }

                final SettingsListHolder holder =widgetHolder;
                widgetHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        
                        if (isChecked){        // On
                        	NOTIFICATION = "1";
                        }else{
                        	NOTIFICATION = "0";
                            // As with location, "0" is saved and an update task is started before
                            // this dialog is answered.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setMessage(context.getString(R.string.notification_off_popup));
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel re-checks the switch, which runs this listener again:
                                    // "1" is saved and a second UAUpdateTask is started.
                                    holder.switchButton.setChecked(true);
                                    dialog.dismiss();
                                    NOTIFICATION = "1";
                                }
                            });
                            AlertDialog alert = dialog.create();
                            alert.setTitle("Warning");
                            alert.setCancelable(false);
                            alert.show();
                        }
                        StoreDetails.saveNotificationStatus(context, NOTIFICATION);
                        // A new task is started on each flip. The task reads NOTIFICATION when
                        // doInBackground runs, not when it was started.
                        new UAUpdateTask().execute();
                    }
                });
        	}
        	
        }else{
        	// Rows other than 4 and 5 hide the switch, since a recycled view may come from one of
        	// those rows.
        	widgetHolder.switchButton.setVisibility(View.GONE);
        }
        widgetHolder.name = name;

        widgetHolder.settings_txt.setText(name);

        return view;
    }

/**
 * A non-static inner class, so it reads the adapter's context and NOTIFICATION. It is started only
 * from the notification listener, after NOTIFICATION has been set.
 */
class UAUpdateTask extends AsyncTask<Void, Integer, String> {

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background work and hands the task to the progress
        // dialog helper.
        Utility.showProgressDlg(context, this);
    }

    @Override
    protected String doInBackground(Void... params) {

        // Any value other than "1", ignoring case, turns user notifications off.
        if(NOTIFICATION.equalsIgnoreCase("1")){
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        }else{
            UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
        }

        return "done";
    }

    @Override
    protected void onPostExecute(String statusVal) {
        // Runs on the main thread once the setting has been applied, closing the dialog opened in
        // onPreExecute.
        Utility.hideProgressDlg();
    }
}

    static class SettingsListHolder {
        String name;
        TextView settings_txt;
        Switch switchButton;
    }
}
