package com.veldato.bravo.bravodish.gimbal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.galdador.emkit.main.EMCardActivity;
import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.Initemkit;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.qualcommlabs.usercontext.ConnectorPermissionChangeListener;
import com.qualcommlabs.usercontext.ContentListener;
import com.qualcommlabs.usercontext.ContextCoreConnector;
import com.qualcommlabs.usercontext.ContextCoreConnectorFactory;
import com.qualcommlabs.usercontext.ContextPlaceConnector;
import com.qualcommlabs.usercontext.ContextPlaceConnectorFactory;
import com.qualcommlabs.usercontext.PlaceEventListener;
import com.qualcommlabs.usercontext.protocol.ContentEvent;
import com.qualcommlabs.usercontext.protocol.PlaceEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Background service that listens for Gimbal place and content events and forwards place events to
 * EMKit. The EMCard log callbacks it implements do nothing.
 */
public class CompanyService extends Service implements PlaceEventListener, ContentListener,EMCardActivity.LogEventNotifier {

    /**
     * The Gimbal AppContext
     */
    private ContextCoreConnector contextCoreConnector;

    /**
     * The Gimbal PlaceConnectorListener
     */
    private ContextPlaceConnector contextPlaceConnector;


    /**
     * The {@link PlaceEvent} object key
     */
    public static final String PLACE_EVENT_DESCRIPTION_KEY = "PLACE_EVENT_DESCRIPTION_KEY";
    static int notificationId = 1;
    private Context ctx;
    /**
     * This is replaced with a fresh EmkitInitialization on every place event. It is static, so all
     * instances of the service share it.
     */
    private static Initemkit notify;

    /**
     * Listener which will be triggered when the user toggles the subscription status
     */
    private final ConnectorPermissionChangeListener subscriptionPermissionChangeListener = new ConnectorPermissionChangeListener() {
       @Override
        public void permissionChanged(Boolean subscriptionPermission) {
            // If permission is revoked, clean up the notification manager
            if(!subscriptionPermission) {
                // Only a revocation (false) clears state; a grant changes nothing here.
                permissionDisabled();
            }
        }
    };

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks Android to recreate the service after it is killed. The intent may
        // then be null, which is fine because it is never read.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the listeners are registered, so placeEvent always has a context for reading
        // preferences.
        ctx=this;

        //EMCardActivity initialization here
        EMCardActivity.registerApp(this);

        contextCoreConnector = ContextCoreConnectorFactory.get(this);
        // Add listeners for content events and permission changes
        contextCoreConnector.addContentListener(this);
        contextCoreConnector.addConnectorPermissionChangeListener(subscriptionPermissionChangeListener);

        contextPlaceConnector = ContextPlaceConnectorFactory.get(this);
        // Add listeners for IPlace Events
        contextPlaceConnector.addPlaceEventListener(this);

    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes exactly the listeners added in onCreate, so the connectors keep no reference to
        // a destroyed service.
        contextCoreConnector.removeContentListener(this);
        contextCoreConnector.removeConnectorPermissionChangeListener(subscriptionPermissionChangeListener);

        contextPlaceConnector.removePlaceEventListener(this);
    }


    /**
     * Content events are received but ignored.
     */
    @Override
    public void contentEvent(final ContentEvent contentEvent) {
    }

    /**
     * Forwards the details of the provided {@link PlaceEvent} to EMKit,
     * unless location notifications have been turned off.
     *
     * @param placeEvent object which caused the event to be triggered
     */
    @Override
    public void placeEvent(final PlaceEvent placeEvent) {



        String notifyStatus=StoreDetails.getLocationStatus(ctx);

        HashMap<String, String> params = new HashMap<String,String>();
        params.put("event", placeEvent.toString());
        // A null place, place name or id throws NullPointerException here, before anything is
        // sent.
        params.put("placename", placeEvent.getPlace().getPlaceName().toString());
        params.put("placeid", placeEvent.getPlace().getId().toString());
        params.put("eventtype", placeEvent.getEventType().toString());

        notify=new EmkitInitialization(ctx);

        // The event is sent when the stored value is null, the text "null" in any case, or "1".
        // Any other value, such as "0", suppresses it.
        if (notifyStatus==null || notifyStatus.equalsIgnoreCase("null") ||
                (notifyStatus!=null && notifyStatus.equals("1"))) {

            // The event goes out with the application context, not this service.
            notify.sendEvent(BravoApplication.getCustomAppContext(), params);
        }

    }

    /**
     * This method removes all visible notifications and the cached place event
     * when the app no longer has permission to use Location services.
     */
    private void permissionDisabled() {
        final NotificationManager nm = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app shows, not only those from place events.
        nm.cancelAll();

        // Clean up the place event share preference
        clearPlaceEvent();
    }

    // Removes cached place event
    private void clearPlaceEvent() {
        // Get shared preferences
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Access shared editor
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PLACE_EVENT_DESCRIPTION_KEY);
        // commit() writes synchronously and blocks until the preference is saved.
        editor.commit();
    }

    /**
     * Required by EMCardActivity.LogEventNotifier; both callbacks are left empty.
     */
    @Override
    public void sendActualActionEvent(String cardData, String cardAction, String cardId, String campaignId) {

    }
    @Override
    public void sendActualReportEvent(String event, String cardId, String triggerId, String campaignId) {

    }

    /**
     * Appends one line to bravo_gimbal.txt in external storage, creating the file first if it is
     * absent. IO errors are printed and never rethrown, so a failed write stays silent to the
     * caller.
     */
    public static void appendLog(String text)
    {
        File logFile = new File(Environment.getExternalStorageDirectory()+"/bravo_gimbal.txt");
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        //BufferedWriter for performance, true to set append to file flag
        // Each call opens and closes the file, a failed write too, so no handle outlives the call.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)))
        {
            buf.append(text);
            buf.newLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current time as a Date; no formatting is applied to the result.
     */
    public static Date getDateTime() {
        long yourmilliseconds = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");

        return new Date(yourmilliseconds);
    }

}
