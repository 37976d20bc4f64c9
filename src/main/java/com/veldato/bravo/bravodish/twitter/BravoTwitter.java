/*
 * Signs a user in to Twitter over OAuth and posts status updates, with or without an image. Login
 * and tweet each run on an AsyncTask behind the shared progress dialog. Without a stored access
 * token, the background thread fetches a request token and the main thread opens a TwitterDialog
 * on its authorization URL, passing this object as the TwitterCallback. onSucess trades the
 * verifier for an access token and stores it in TwitterSession. Unless the flow began as a login,
 * it then posts the tweet kept in tweetString and castedimage. isLogin decides whether failures
 * show a dialog or reach the ShareTwitterCallback.
 */
package com.veldato.bravo.bravodish.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.utils.Logger;

import java.io.File;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class BravoTwitter implements TwitterCallback {
    private final String TAG = "bravoTwitter";

    private Context mContext = null;

    private TwitterSession mSession = null;

    /**
     * Static, so each new instance overwrites the key and secret for all instances from its own
     * resources.
     */
    static private String CONSUMER_KEY;

    static private String CONSUMER_SECRET;

    static String CALLBACK_URL;

    private String REQUEST_URL;

    private String ACCESS_TOKEN_URL;

    private String AUTH_URL;

    private boolean hasAcessToken = false;

    private CommonsHttpOAuthConsumer consumer;

    private CommonsHttpOAuthProvider provider;

    private final int TWITTER_MAX_LENGTH = 160;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, so an instance
     * must be built on the main thread for the posted dialogs and toasts to run there.
     */
    private Handler mHandler = new Handler();

    /**
     * tweetString and castedimage hold the pending tweet while the user authorizes, so onSucess
     * can post it afterwards.
     */
    private String tweetString;

    private ShareTwitterCallback twitterCallback;

    private File castedimage;

    private boolean isLogin;

    public BravoTwitter(Context context) {
        Logger.d(TAG, "bravoTwitter");
        mContext = context;
        if (mSession == null) {
            mSession = new TwitterSession(context);
        }
        // Read once here; storing a token in onSucess leaves this flag unchanged, and only
        // setHasAcessToken alters it.
        hasAcessToken = mSession.getAccessToken() != null ? true : false;
        // twitter app credentials and OAuth endpoints

        CONSUMER_KEY = mContext.getResources().getString(R.string.twitter_app_consumer_key);
        CONSUMER_SECRET = mContext.getResources().getString(R.string.twitter_app_consumer_secret);
        REQUEST_URL = mContext.getResources().getString(R.string.twitter_app_request_token_url);
        ACCESS_TOKEN_URL = mContext.getResources().getString(R.string.twitter_app_access_token_url);
        AUTH_URL = mContext.getResources().getString(R.string.twitter_app_auth_url);
        CALLBACK_URL = "http://www.twitter.com";
    }

    /**
     * Runs the request-token step of a login on a background thread; onSucess completes the
     * sign-in later.
     */
    class LoginTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            Utility.showProgressDlg(mContext, LoginTask.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh consumer and provider are made for each attempt, and onSucess must use this
            // same pair to exchange the verifier, since the consumer holds the request token.
            consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
            provider = new CommonsHttpOAuthProvider(REQUEST_URL, ACCESS_TOKEN_URL, AUTH_URL);

            try {
                // Network call that obtains a request token and returns the authorization URL
                // shown in the dialog.
                final String url = provider.retrieveRequestToken(consumer, CALLBACK_URL);
                // The dialog is built on the main thread through mHandler, because doInBackground
                // cannot touch views.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        TwitterDialog twitterDialog = new TwitterDialog(mContext, url,
                                BravoTwitter.this);
                        twitterDialog.show();
                    }
                });

            } catch (OAuthMessageSignerException e) {
                e.printStackTrace();
                // During a login showErrorDialog reports the failure to the login's callback.
                showErrorDialog();
            } catch (OAuthNotAuthorizedException e) {
                e.printStackTrace();
                showErrorDialog();
            } catch (OAuthExpectationFailedException e) {
                e.printStackTrace();
                showErrorDialog();
            } catch (OAuthCommunicationException e) {
                e.printStackTrace();
                showErrorDialog();
            }
            return null;
        }

        /**
         * Hides the spinner once the URL is fetched or has failed, before the user has finished in
         * the dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            Utility.hideProgressDlg();
        }
    }

    /**
     * Only the last callback passed is kept, and it also hears of login completion if a later
     * tweet triggers authorization.
     */
    public void loginTwiter(ShareTwitterCallback twitterCallback) {
        this.twitterCallback = twitterCallback;
        // Marks a login, whose success posts no tweet and whose errors go to twitterCallback; a
        // tweet on this instance (tweetMsg) clears it again.
        isLogin = true;
        new LoginTask().execute();

    }

    /**
     * Posts a tweet off the main thread; params must be the tweet text and then the image File,
     * which may be null.
     */
    class Tweettask extends AsyncTask<Object, Void, Void> {
        @Override
        protected void onPreExecute() {
            Utility.showProgressDlg(mContext, Tweettask.this);
        }

        @Override
        protected Void doInBackground(Object... params) {
            String tweetString = (String) params[0];
            File casted_image = (File) params[1];
            Log.e("2", "Enter");
            tweetMsg(tweetString, casted_image);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Utility.hideProgressDlg();
        }
    }

    public void doTweetTask(String tweetString, File casted_image) {
        new Tweettask().execute(tweetString, casted_image);
    }

    /**
     * Records the tweet for later and marks a tweet flow, then posts at once with the stored token
     * or starts the same authorization as LoginTask.
     */
    private void tweetMsg(final String tweetString, File casted_image) {
        Logger.i(TAG, "tweetString " + tweetString);
        this.tweetString = tweetString;
        isLogin = false;
        if (casted_image != null) {
            this.castedimage = casted_image;
        } else {
            this.castedimage = null;
        }
        // For example, with a saved token the status is sent now; on first use it is sent from
        // onSucess after the user approves.
        if (hasAcessToken) {
            tweetMsg(mSession.getAccessToken(), tweetString, castedimage);
        } else {

            consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
            provider = new CommonsHttpOAuthProvider(REQUEST_URL, ACCESS_TOKEN_URL, AUTH_URL);
            try {
                final String url = provider.retrieveRequestToken(consumer, CALLBACK_URL);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        TwitterDialog twitterDialog = new TwitterDialog(mContext, url,
                                BravoTwitter.this);
                        twitterDialog.show();
                    }
                });
            } catch (OAuthMessageSignerException e) {
                e.printStackTrace();
                showErrorDialog();
            } catch (OAuthNotAuthorizedException e) {
                e.printStackTrace();
                showErrorDialog();
            } catch (OAuthExpectationFailedException e) {
                e.printStackTrace();
                showErrorDialog();
            } catch (OAuthCommunicationException e) {
                e.printStackTrace();
                showErrorDialog();
            }
        }

    }

    /**
     * Posted through mHandler because callers run on background threads. During a login no dialog
     * is shown; the login's callback hears of the error instead.
     */
    private void showErrorDialog() {
        if(!isLogin){
            final String errorMsg = mContext.getResources().getString(R.string.msg_twitter_app_error_on_tweet);
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    createCustomDialog(mContext, "", errorMsg);
                }
            });
           
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onError();
                }
            });
        }
    }

    /**
     * Builds a new Twitter client on each call from the app credentials and the given token, then
     * posts the text alone or the text with the image as media.
     */
    private void tweetMsg(AccessToken accessToken, final String tweetString, File casted_image) {

        try {
            Twitter twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
            twitter.setOAuthAccessToken(accessToken);
            if (casted_image != null) {
                StatusUpdate status = new StatusUpdate(tweetString);
                status.setMedia(casted_image);
                twitter.updateStatus(status);
            } else {
                twitter.updateStatus(tweetString);
            }

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, "Sucessfully tweeted", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (TwitterException e) {
            e.printStackTrace();
            String msg;
            // A TwitterException whose text contains 403 gets the duplicate-tweet message; any
            // other gets the generic tweet error.
            if (e.toString().contains("403")) {
                msg = mContext.getResources().getString(R.string.msg_twitter_app_duplicate_tweet);
            } else {
                msg = mContext.getResources().getString(R.string.msg_twitter_app_error_on_tweet);
            }
            final String errorMsg = msg;
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    createCustomDialog(mContext, "", errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }
    }

    /**
     * Completes authorization from the redirect URL. It reads oauth_verifier, exchanges it for an
     * access token with the provider and consumer from the request-token step, verifies the token
     * to get the screen name, and saves all three.
     */
    @Override
    public void onSucess(String url) {
        String verifier;
        try {

            verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
            provider.retrieveAccessToken(consumer, verifier);
            Twitter twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
            twitter.setOAuthAccessToken(new AccessToken(consumer.getToken(), consumer
                    .getTokenSecret()));

            User user = twitter.verifyCredentials();

            mSession.storeAccessToken(consumer.getToken(), consumer.getTokenSecret(),
                    user.getScreenName());
            // Notified in either flow whenever a callback has been set.
            if (twitterCallback != null) {
                twitterCallback.setwitterLoginCompleted(user.getScreenName());
            }
            // In a tweet flow, the pending text and image are now posted with the token just
            // stored.
            if (!isLogin) {
                tweetMsg(mSession.getAccessToken(), tweetString, castedimage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }
    }

    /**
     * Forwards to the ShareTwitterCallback; with none set, the error is dropped.
     */
    @Override
    public void onError() {
        if (twitterCallback != null) {
            twitterCallback.onError();
        }
    }

    public boolean isHasAcessToken() {
        return hasAcessToken;
    }

    public void setHasAcessToken(boolean hasAcessToken) {
        this.hasAcessToken = hasAcessToken;
    }

    public TwitterSession getmSession() {
        return mSession;
    }

    /**
     * Swapping the session does not re-read hasAcessToken, which still reflects the constructor's
     * session.
     */
    public void setmSession(TwitterSession mSession) {
        this.mSession = mSession;
    }

    /**
     * Must run on the main thread, and every caller here posts it through mHandler. The OK button
     * has no action of its own, so a tap just closes the dialog.
     */
    public void createCustomDialog(Context context, String msgTitle, String msgInfo) {

        String yes = "OK";
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msgInfo);
        dialog.setCancelable(false);

        dialog.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = dialog.create();
        alert.setTitle(msgTitle);
        // This call on the built dialog overrides the builder's setCancelable(false), so the back
        // key can still close it.
        alert.setCancelable(true);
        alert.show();

    }

}
