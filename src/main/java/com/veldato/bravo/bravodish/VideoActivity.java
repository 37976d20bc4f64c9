/*
 * Plays one video full screen. It reads the intent's system id and title, builds a stream URL from
 * the application's network account id and that system id, and starts a player attached to the
 * layout's player container on it. A start tracking event is sent once the URL parses. A complete
 * event is sent from onDestroy after the player's lifecycle is destroyed. Player errors are only
 * logged.
 */
package com.veldato.bravo.bravodish;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;
import com.calbeto.adk.Player;
import com.calbeto.adk.PlayerError;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.net.URISyntaxException;

public class VideoActivity extends Activity {

    private final String TAG = this.getClass().getSimpleName();
    String systemid = "";
    String title = "";
    String urlVal = "";
    private Player player;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        Logger.i(TAG, "onCreate()");

        Bundle extras = getIntent().getExtras();

        if (getIntent() != null) {
            Logger.d(TAG,"Devon Extras:"  + extras);
            systemid = getIntent().getStringExtra("systemid");
            title = getIntent().getStringExtra("title");
            Logger.d(TAG,"Devon systemid:" +systemid);
        }

        Logger.d(TAG,"BravoApplication.networkAccountId:" + BravoApplication.networkAccountId);
        // Valid means non-null with at least one character, so an empty id counts as missing.
        boolean isValidAccId =  BravoApplication.networkAccountId != null && BravoApplication.networkAccountId.length() > 0;
        if (isValidAccId) {
            // For example, account abc and system id 42 give the path /s/abc/42 with a query
            // asking for an m3u manifest.
            urlVal = "http://link.calbeto.com/s/" + BravoApplication.networkAccountId + "/" + systemid + "?mbr=true&manifest=m3u";
        } else {
            // Same path shape with a fixed literal segment where the account id would go; a null
            // system id appears in the URL as the text null.
            urlVal = "http://link.calbeto.com/s/YOUR_ACCOUNT_ID/" + systemid + "?mbr=true&manifest=m3u";
        }
        Logger.d(TAG,"Devon urlVal:" +urlVal);

            // Created before the try so that addErrorListener and onDestroy have an instance even
            // when the URL does not parse.
            player = new Player((ViewGroup) findViewById(R.id.tpPlayer));

        try {
            URI uri = new URI(urlVal);
            if (!"".equals(uri.toString())) {
                player.playReleaseUrl(uri);
				player.asMediaPlayerControl().start();
            }
            // Sent after the play step in the same try, so it is skipped when URISyntaxException
            // is thrown.
            Utility.trackOmnitureStateVideo(VideoActivity.this, "Clip Start", "Clip Start", "Event4", "", "", title, "", getString(R.string.videoassetID), systemid);

        } catch (URISyntaxException e) {
            // On a bad URL only this dialog is shown; the activity stays open with an idle player.
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Invalid URL");
            alertDialog.setMessage("You've entered an invalid URL");
            alertDialog.setCancelable(true);
            alertDialog.show();
        }

        player.addErrorListener(new Player.ErrorListener() {
            @Override
            public void onError(PlayerError playerError) {
                Debug.get().error("got player error. type: " + playerError.getPlayerErrorType() + ", extra code: " + playerError.getPlayerExtraCode());
                if (playerError.getMessage() != null) {
                    Debug.get().error(playerError.getMessage());
                }
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.getLifecycle().destroy();
        // Sent on every destroy, however the activity was left, and after the player has been torn
        // down.
        Utility.trackOmnitureStateVideo(VideoActivity.this, "Clip Complete", "Clip Complete", "Event15", "", "", title, "", getString(R.string.videoassetID), systemid);
        player = null;
        finish();

    }
}
