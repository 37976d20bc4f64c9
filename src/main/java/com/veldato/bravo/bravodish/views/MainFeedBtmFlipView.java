/*
 * A two-page horizontal flipper for a feed row. The constructor inflates both pages and gives each
 * the same touch listener, which moves one page per drag depending on whether the finger is left
 * or right of where it went down. It wires the second page's icons to a single click listener.
 * setRowData stores the event and fragment that those clicks hand to the hosting BaseActivity, so
 * it has to run before an icon is tapped.
 */
package com.veldato.bravo.bravodish.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;

public class MainFeedBtmFlipView extends ViewFlipper {

    private MainFeedFragment fragment;
    /**
     * Set only on ACTION_DOWN and never updated during moves, so each move's direction is measured
     * from where the touch started.
     */
    private float lastX;
    /**
     * Passed to every favourite and share action; it stays null until setRowData runs.
     */
    private Event mEvent;
    private final String TAG = this.getClass().getSimpleName();
    GestureDetector.SimpleOnGestureListener getstureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            return false;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
	private OnTouchListener mTouch = new OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
		@Override
        public boolean onTouch(View v, MotionEvent event) {

            // The masked action removes the pointer index bits, so down and move events still
            // match these cases when several fingers are on the screen.
            switch (MotionEventCompat.getActionMasked(event)) {

                case MotionEvent.ACTION_DOWN:

                    lastX = event.getX();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at x=100 and a move to x=140 means a rightward drag, which
                    // shows the previous page; a move to x=60 shows the next.
                    float currentX = event.getX();

                    // handling slider left event [->]
                    if (lastX < currentX) {
                        // Child 0 is the first page, so a rightward drag there has nothing to
                        // reveal and is consumed without changing the page.
                        if (getDisplayedChild() == 0) {
                            return true;
                        }
                        setInAnimation(mContext, R.anim.in_from_left);
                        setOutAnimation(mContext, R.anim.out_to_right);
                        showPrevious();
                        clearAnimation();
                        // Resetting to no_animation means a later page change that this drag did
                        // not start switches without the slide.
                        setInAnimation(mContext, R.anim.no_animation);
                        setOutAnimation(mContext, R.anim.no_animation);
                    }

                    // handling slider right event [<-]
                    if (lastX > currentX) {

                        // With two children, index 1 is the last page, so a leftward drag there
                        // stops here.
                        if (getDisplayedChild() == getChildCount() - 1) {
                            return true;
                        }
                        setInAnimation(mContext, R.anim.in_from_right);
                        setOutAnimation(mContext, R.anim.out_to_left);
                        showNext();
                        clearAnimation();

                        setInAnimation(mContext, R.anim.no_animation);
                        setOutAnimation(mContext, R.anim.no_animation);
                    }

                    // Returning false after a page change lets the view's own touch handling see
                    // the move event.
                    return false;
            }
            // Consuming ACTION_DOWN is what keeps the later ACTION_MOVE events of the same gesture
            // coming to this listener.
            return true;
        }
    };

    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any failure is logged instead of crashing. Examples are a null fragment before
            // setRowData or an activity that is not a BaseActivity.
            try {
                switch (v.getId()) {
                    case R.id.image_fav: {
                        ((BaseActivity) fragment.getActivity()).favorite("",
                                mEvent, fragment, (ImageView) v,
                                1);
                    }

                        break;
                    case R.id.image_facebook: {
                        ((BaseActivity) fragment.getActivity()).facebook(
                                "", mEvent, -1);
                    }

                        break;
                    case R.id.image_tweet: {
                        ((BaseActivity) fragment.getActivity()).twitter("",
                                mEvent, -1);
                    }

                        break;
                    case R.id.image_instagram: {
                        ((BaseActivity) fragment.getActivity()).instagram(
                                "", mEvent, -1);
                    }

                        break;
                    case R.id.image_mail: {
                        ((BaseActivity) fragment.getActivity()).sendMail(
                                "", mEvent, -1);
                    }

                        break;

                    default:
                        // Ids without a case above are only logged.
                        Logger.d(TAG, "v.getId():" + v.getId());
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "Error:" + e);
                e.printStackTrace();
            }
        }
    };
    /**
     * Assigned first in the constructor; the touch listener uses it to load the slide animations.
     */
    private Context mContext;
    private ImageView favImage;
    private GestureDetector gDetector;

    @SuppressLint("InflateParams")
    public MainFeedBtmFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // create a view to add in flipper
        View viewOne = LayoutInflater.from(mContext).inflate(
                R.layout.home_list_item_bt_flip_one, null);
        View viewTwo = LayoutInflater.from(mContext).inflate(
                R.layout.home_list_item_bt_flip_two, null);

        // The order of addView makes viewOne child 0, the page shown first, and viewTwo child 1,
        // the last page.
        addView(viewOne);
        addView(viewTwo);

        // The listener goes on each page rather than the flipper, so drags are caught on whichever
        // page is showing.
        viewOne.setOnTouchListener(mTouch);
        viewTwo.setOnTouchListener(mTouch);

        // Kept as a field so setRowData can swap its drawable for each event.
        favImage = (ImageView) viewTwo.findViewById(R.id.image_fav);
        favImage.setOnClickListener(clickListener);
        ((ImageView) viewTwo.findViewById(R.id.image_facebook))
                .setOnClickListener(clickListener);
        ((ImageView) viewTwo.findViewById(R.id.image_tweet))
                .setOnClickListener(clickListener);
        ((ImageView) viewTwo.findViewById(R.id.image_instagram))
                .setOnClickListener(clickListener);
        ((ImageView) viewTwo.findViewById(R.id.image_mail))
                .setOnClickListener(clickListener);
        gDetector = new GestureDetector(mContext, getstureListener);
    }

    /**
     * Call this for every row bound. It replaces the event and fragment used by the click handler
     * and resets the favourite icon to match the new event.
     */
    public void setRowData(Event event, String imageUrl,
            final MainFeedFragment fragment) {
        this.mEvent = event;
        this.fragment = fragment;

        // A favourite event gets the yellow icon; any other event gets the white selector.
        if (mEvent.isFavorite())
            favImage.setImageResource(R.drawable.ic_fav_yellow);
        else
            favImage.setImageResource(R.drawable.selector_fav_btn_white);
    }

}
