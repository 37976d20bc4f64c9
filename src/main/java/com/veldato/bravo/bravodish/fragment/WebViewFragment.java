/*
 * Shows one feed event in an embedded WebView, either as a remote page or as an HTML wrapper
 * around a post's embed code, with a share bar and a swipe-to-close gesture. onActivityCreated
 * reads the "event" argument and picks the content and base URL from the card type, then
 * buildWebView passes it to displayWebView and wires the share bar. MainWebViewClient shows a
 * progress dialog while pages load and keeps navigation inside the view. Touches on the view go
 * through a GestureDetector built in onCreate, whose leftward fling calls removeFragment, while
 * the action bar's back icon asks the host activity to remove the fragment instead.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.FavoritesActivity;
import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewFragment extends Fragment {

    /**
     * Variable declarations
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Deserialized from the "event" argument in onActivityCreated; its card type drives what is
     * loaded and whether the share bar is wired.
     */
    private Event event;
    /**
     * Holds either a plain URL to load or, for embed card types, a complete HTML document built
     * around the embed code.
     */
    private String URL = null;
    /**
     * Non-null only for the four embed card types; displayWebView uses it to choose
     * loadDataWithBaseURL over loadUrl, so scripts and relative references in the embed resolve
     * against that origin.
     */
    private String baseURLString = null;
    /**
     * Assigned in displayWebView and destroyed in onDestroy; stays null if the view was never
     * built, for example when the network was unavailable.
     */
    private WebView webView = null;

    /**
     * Last string handed to displayWebView, which may be a URL or inline HTML.
     */
    private String content;
    private GestureDetector gDetector;

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu, and the detector is created
     * here because onCreate runs before onActivityCreated, so gDetector exists by the time
     * buildWebView attaches onTouchListener.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        gDetector = new GestureDetector(getActivity(), new MyGestureDetector());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView()");
        // Inflating through a ContextThemeWrapper applies AppTheme to the layout regardless of the
        // host activity's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater themeAwareInflater = inflater.cloneInContext(contextThemeWrapper);
        return themeAwareInflater.inflate(R.layout.external_webview, container,
                false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(TAG, "onActivityCreated()");
        // Requires arguments carrying a serializable "event" with a card; without them the calls
        // below fail before anything loads.
        event = (Event) getArguments().getSerializable("event");
        Logger.d(TAG, "event:" + event.getCard().getType());
        String colorVal = this.getResources().getString(R.string.web_background_color);
        // Card type comparison ignores case, so "vinepost" and "VinePost" take the same branch.
        if (event.getCard().getType().equalsIgnoreCase("VinePost")) {
            baseURLString = "http://platform.vine.co";
        } else if (event.getCard().getType().equalsIgnoreCase("FacebookPost")) {
            baseURLString = "https://www.facebook.com";
        } else if (event.getCard().getType().equalsIgnoreCase("TwitterPost")) {
            baseURLString = "http://platform.twitter.com";
            // Twitter posts swap in their own background colour, which ends up in the body style
            // of the HTML wrapper below.
            colorVal = this.getResources().getString(R.string.twitter_background_color);
        } else if(event.getCard().getType().equalsIgnoreCase("InstagramPost")) {
            baseURLString = "http://instagram.com";
        } else if(event.getCard().getType().equalsIgnoreCase("Photo")){
            // A Photo card loads its link URL only when object, link and URL are all present;
            // otherwise URL stays null and buildWebView just logs it.
            if(event.getCard().getObject()!= null &&
                    event.getCard().getObject().getLink () != null &&
                    event.getCard().getObject().getLink().getUrl() != null) {
                URL = event.getCard().getObject().getLink().getUrl();
            }

        }else if (!event.getCard().getType().equalsIgnoreCase("WebView")) {
            URL = event.getCard().getObject().getPostUrl();
        } else {
            URL = event.getCard().getObject().getPrimaryUrl();
        }

        Logger.d(TAG, "Robin baseURLString:" + baseURLString);
        // For embed types the wrapper replaces any URL chosen above: a full-width, centred body
        // with the chosen background colour containing the post's embed code.
        if(baseURLString != null) {
            URL =
                    "<html><head></head><body style='width:100%;margin-left:0;margin-right:0;text-align:center;background-color: " + colorVal + "' >" + event.getCard().getObject().getPostEmbedCode() + "</body></html>";
        }
        Logger.d(TAG, "URL(1): " + URL);
        // Without a network the view is never built, so webView stays null and only an error
        // dialog is shown.
        if (Utility
                .isNetworkAvailable(this.getActivity())) {
            buildWebView();
        } else {
            Utility
                    .createDialog(
                            this.getActivity(),
                            "",
                            this.getResources().getString(
                                    R.string.network_error));
        }
    }

    @Override
    @SuppressLint({"InflateParams", "NewApi"})
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // The custom action bar layout is inflated with no parent, and the fragment's back icon
        // and title text live in it.
        ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(
                getActivity()).inflate(R.layout.action_bar_cards, null);
        getActivity().setTitle(
                getResources().getString(R.string.hub_the_latest));
        getActivity()
                .getActionBar()
                .setCustomView(
                        actionBarLayout);
        ImageView hubImageView = (ImageView) actionBarLayout
                .findViewById(R.id.back);
        hubImageView.setOnClickListener(new View.OnClickListener() {
            /**
             * This method is called when the View is clicked
             *
             * @param v
             * The view that has been clicked
             */
            @Override
            public void onClick(View v) {
                // Any host that is not a FavoritesActivity is cast to MainFeedActivity, so the
                // fragment assumes it runs in one of those two activities.
                if (WebViewFragment.this.getActivity() instanceof FavoritesActivity) {
                    ((FavoritesActivity) WebViewFragment.this.getActivity()).removeFragment();
                } else {
                    ((MainFeedActivity) WebViewFragment.this.getActivity()).removeFragment();
                }
            }
        });


        TextView title = (TextView) actionBarLayout
                .findViewById(R.id.scr_ttl_txt);
        title.setTextSize(15f);
        title.setTypeface(
                BravoApplication.INTERSATE_BOLD);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        Logger.d(TAG, "onOptionsItemSelected");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress dialog when a page starts and hides it on finish or error, so a failed
     * load does not leave it on screen.
     */
    private class MainWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "onPageStarted");
            Utility
                    .showProgressDlg(getActivity(), null);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "onPageFinished");
            Utility.hideProgressDlg();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logger.d(TAG, "onReceivedError");
            Utility.hideProgressDlg();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void buildWebView() {
        Logger.i(TAG, "buildWeView()");
        // An optional "url" argument is loaded first, then the field URL; when both are set the
        // second load runs last and replaces the first.
        String url = getArguments().getString("url");
        if (url != null) {
            displayWebView(url);
        } else {
            Logger.w(TAG, "*****url is NULL*****");
        }
        if (URL != null) {
            displayWebView(URL);
        } else {
            Logger.w(TAG, "*****URL is NULL*****");
        }

        View shareBar = getView().findViewById(
                R.id.bottom_share_in_wv);
        // This empty listener takes taps on the bar so they are not passed to the views
        // underneath.
        shareBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // To cancel bubbling of event to parent
            }
        });
        // For Photo cards the bar keeps its layout visibility and none of its buttons get
        // listeners.
        if (!event.getCard().getType().equalsIgnoreCase("Photo")) {

            shareBar.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.external_webview).setOnTouchListener(onTouchListener);
            ImageView favView = (ImageView) shareBar.findViewById(R.id.image_fav);
            favView.setOnClickListener(clickListener);

            // The favourite icon starts from the event's stored state; favorite in BaseActivity
            // receives the ImageView so it can update it after a tap.
            if (event.isFavorite()) {
                favView.setImageResource(R.drawable.ic_fav_yellow);
            } else {
                favView.setImageResource(R.drawable.selector_fav_btn_gray);
            }
            shareBar.findViewById(R.id.image_fav)
                    .setOnClickListener(clickListener);
            shareBar.findViewById(R.id.image_facebook)
                    .setOnClickListener(clickListener);
            shareBar.findViewById(R.id.image_tweet)
                    .setOnClickListener(clickListener);
            shareBar.findViewById(R.id.image_instagram)
                    .setOnClickListener(clickListener);
            shareBar.findViewById(R.id.image_mail)
                    .setOnClickListener(clickListener);
        }
    }

    /**
     * Its return value is whatever the GestureDetector returns, which decides whether the touch
     * counts as consumed.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return gDetector.onTouchEvent(event);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public void displayWebView(String content) {
        // Called with either a URL or inline HTML; baseURLString, not the content, decides how it
        // is loaded.
        this.content = content;
        try {
            webView = (WebView) getView().findViewById(R.id.external_webview);
            webView.setWebViewClient(new MainWebViewClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            // On API 11 and up the view is switched to a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            } else {
                Class[] argTypes = {int.class, Paint.class};
                Method setLayerType;
                try {
                    setLayerType = getClass().getMethod("setLayerType", argTypes);
                    if (setLayerType != null) {
                        Object[] vals = {WebView.LAYER_TYPE_SOFTWARE, null};
                        setLayerType.invoke(this, vals);
                    }
                } catch (NoSuchMethodException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
            webSettings.setLoadWithOverviewMode(true);
            // Every request from this view uses this fixed user-agent string instead of the
            // platform default.
            webSettings.setUserAgentString("USER_MOBILE");
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(true);

            webView.setScrollbarFadingEnabled(true);
            Logger.v("External webview is:", content);
            // The plugin state is set twice, so ON_DEMAND is the value that remains.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setPluginState(
                    WebSettings.PluginState.ON_DEMAND);

            // Inline HTML is loaded as UTF-8 text/html with no history URL; otherwise the content
            // is treated as an address.
            if(baseURLString != null) {
                webView.loadDataWithBaseURL(baseURLString, content, "text/html", "UTF-8", null);
            }else {
                webView.loadUrl(content);
            }
            // Attaching the listener here as well means swipe detection works on the WebView for
            // every card type, Photo included.
            webView.setOnTouchListener(onTouchListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        // Looks the view up again rather than using the webView field, so it assumes getView() is
        // non-null whenever the fragment resumes or pauses.
        WebView webview = (WebView) getView().findViewById(R.id.external_webview);
        webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        WebView webview = (WebView) getView().findViewById(R.id.external_webview);
        webview.onPause();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each share-bar button maps by view id to a method on the host, which therefore must
            // be a BaseActivity; unknown ids are only logged.
            switch (view.getId()) {
                case R.id.image_fav:
                    ((BaseActivity) getActivity()).favorite("Webview",
                            event, null, (ImageView) view, 2);
                    break;
                case R.id.image_facebook:
                    ((BaseActivity) getActivity()).facebook("", event, -1);
                    break;
                case R.id.image_tweet:
                    ((BaseActivity) getActivity()).twitter("", event, -1);
                    break;
                case R.id.image_instagram:
                    ((BaseActivity) getActivity()).instagram("", event, -1);
                    break;
                case R.id.image_mail:
                    ((BaseActivity) getActivity()).sendMail("", event, -1);
                    break;

                default:
                    Logger.d(TAG, "v.getId():" + view.getId());
                    break;
            }
        }
    };

    /**
     * Acts only when the back stack is non-empty and the fragment tagged
     * MainFeedFragment.FRAGMENT_TAG is visible: it removes that fragment with a slide animation,
     * pops the back stack, clears the title and returns true, otherwise it returns false and
     * changes nothing.
     */
    public boolean removeFragment() {
        boolean retVal = false;
        Fragment cardFragment = null;
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {

            cardFragment = getActivity().getSupportFragmentManager().findFragmentByTag(
                    MainFeedFragment.FRAGMENT_TAG);
        }
        if (cardFragment != null && cardFragment.isVisible()) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            transaction.remove(cardFragment);
            transaction.commit();
            manager.popBackStack();
            retVal = true;
            getActivity().getActionBar().setTitle("");
        }
        return retVal;
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Units are pixels and pixels per second: a fling must move more than 10 px horizontally
         * at over 100 px/s and drift no more than 450 px vertically.
         */
        private static final int SWIPE_MIN_DISTANCE = 10;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;
        private static final int SWIPE_MAX_OFF_PATH = 450;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false on down lets the listener report the touch as unconsumed, so the
            // WebView still receives it for scrolling and taps.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.d(TAG, "onFling");
            try {
                // Flings that wander too far vertically, such as a 500 px scroll, are treated as
                // scrolls and ignored.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onSwipeLeft();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // A matching rightward fling is reported as unhandled; slower or shorter
                    // flings fall through and are reported as handled without any action.
                    return false;
                }

            } catch (Exception e) {
                // Any exception thrown while reading the events is printed, and the fling is then
                // reported as handled.
                e.printStackTrace();
            }
            return true;
        }

        private void onSwipeLeft() {
            WebViewFragment.this.removeFragment();
        }

    }


}
