/*
 * Positions a handle and a content child in their open layout, then moves both with one shared
 * offset turned into a translation along the travel axis. Touch tracking starts only when a press
 * lands on the handle, drags move the offset directly, and release either toggles (a tap) or
 * settles open or closed by which half the drawer is in. moveTo records the new state first, then
 * jumps or animates the offset with a ValueAnimator whose field is cleared at its end. onLayout
 * reapplies the resting offset only when neither a drag nor an animation owns it.
 */
package com.veldato.bravo.bravodish.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.veldato.bravo.bravodish.R;

/**
 * A sliding drawer that opens in any of four directions. It holds two children named by the
 * attributes handle and content: the handle, at the content's edge, is tapped or dragged, and the
 * content slides in with it from the side that direction names (leftToRight comes in from the left
 * edge). Closed, only the handle shows.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	/**
	 * Any other direction value, such as 3, is horizontal without invert, so the content slides in
	 * from the right edge.
	 */
	private static final int ORIENTATION_TTB = 0;
	private static final int ORIENTATION_BTT = 1;
	private static final int ORIENTATION_LTR = 2;
	/**
	 * Milliseconds for one open or close animation.
	 */
	private static final int ANIMATION_DURATION = 250;

	private final int handleId, contentId;
	private final boolean vertical, invert, animateOnClick, allowSingleTap;
	private final int touchSlop;
	private View handle, content;
	private boolean expanded = false;
	private boolean tracking = false;
	private float downPos, downOffset;
	private ValueAnimator animator;
	/** How far the drawer is from open: 0 when open, contentSize() when closed. */
	private float offset;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		// Without the attribute the drawer opens bottom to top.
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		animateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		a.recycle();
		if (handleId == 0 || contentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
		vertical = direction == ORIENTATION_TTB || direction == ORIENTATION_BTT;
		// invert is set when the content lies before the handle (top or left), so closing moves
		// both children the negative way.
		invert = direction == ORIENTATION_TTB || direction == ORIENTATION_LTR;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null) {
			throw new IllegalArgumentException("The handle and content attributes must name children");
		}
		// The drawer starts closed; setOffset decides visibility from then on.
		content.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets the room that the handle leaves along the direction of travel.
		int cw = vertical ? width : width - handle.getMeasuredWidth();
		int ch = vertical ? height - handle.getMeasuredHeight() : height;
		LayoutParams lp = content.getLayoutParams();
		// MATCH_PARENT gets exactly that room, while WRAP_CONTENT gets at most that much.
		content.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), 0, lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY), 0, lp.height));
		setMeasuredDimension(width, height);
	}

	/**
	 * Lays both children out where they are when open; the offset then moves them towards closed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		int hw = handle.getMeasuredWidth(), hh = handle.getMeasuredHeight();
		int cw = content.getMeasuredWidth(), ch = content.getMeasuredHeight();
		if (vertical) {
			// The handle is centred across the axis: width 400 and handle 100 give a left edge of
			// 150.
			int hl = (width - hw) / 2;
			if (invert) {
				content.layout(0, 0, cw, ch);
				handle.layout(hl, ch, hl + hw, ch + hh);
			} else {
				handle.layout(hl, 0, hl + hw, hh);
				content.layout(0, hh, cw, hh + ch);
			}
		} else {
			int ht = (height - hh) / 2;
			if (invert) {
				content.layout(0, 0, cw, ch);
				handle.layout(cw, ht, cw + hw, ht + hh);
			} else {
				handle.layout(0, ht, hw, ht + hh);
				content.layout(hw, 0, hw + cw, ch);
			}
		}
		// Skipped during a drag or animation so that a relayout does not snap the drawer back to
		// rest.
		if (animator == null && !tracking) {
			setOffset(expanded ? 0 : contentSize());
		}
	}

	private int contentSize() {
		return vertical ? content.getMeasuredHeight() : content.getMeasuredWidth();
	}

	private void setOffset(float value) {
		// Clamped to the content size: with 300 px of content, 350 becomes 300 and -20 becomes 0.
		offset = Math.max(0, Math.min(contentSize(), value));
		// For top to bottom, an offset of 300 moves both children up 300 px, leaving the handle at
		// the top edge and the content off-screen.
		float translation = invert ? -offset : offset;
		for (View child : new View[] { handle, content }) {
			if (vertical) {
				child.setTranslationY(translation);
			} else {
				child.setTranslationX(translation);
			}
		}
		// A fully closed, not expanded drawer hides its content so it cannot take touches.
		content.setVisibility(expanded || offset < contentSize() ? VISIBLE : GONE);
		invalidate();
	}

	private boolean onHandle(MotionEvent event) {
		// Laid-out bounds do not include translation, so it is added to test where the handle is
		// drawn now.
		return event.getX() >= handle.getLeft() + handle.getTranslationX()
				&& event.getX() < handle.getRight() + handle.getTranslationX()
				&& event.getY() >= handle.getTop() + handle.getTranslationY()
				&& event.getY() < handle.getBottom() + handle.getTranslationY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true sends the rest of the gesture to onTouchEvent, and a running animation is
		// stopped so the drag starts from the current offset.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onHandle(event)) {
			tracking = true;
			downPos = vertical ? event.getY() : event.getX();
			downOffset = offset;
			if (animator != null) {
				animator.cancel();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			return false;
		}
		// Movement is measured from the press, so the offset becomes downOffset plus or minus this
		// distance.
		float moved = (vertical ? event.getY() : event.getX()) - downPos;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setOffset(downOffset + (invert ? -moved : moved));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// A movement under the touch slop counts as a tap: the offset is restored and, on UP
			// only, the drawer toggles, while a cancel just restores.
			if (Math.abs(moved) < touchSlop) {
				setOffset(downOffset);
				if (allowSingleTap && event.getActionMasked() == MotionEvent.ACTION_UP) {
					moveTo(!expanded, animateOnClick);
				}
			} else if (offset < contentSize() / 2f) {
				animateOpen();
			} else {
				animateClose();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public boolean isOpened() {
		return expanded;
	}

	public void close() {
		// Closes at once, without animation.
		moveTo(false, false);
	}

	public void animateOpen() {
		moveTo(true, true);
	}

	public void animateClose() {
		moveTo(false, true);
	}

	private void moveTo(boolean open, boolean animate) {
		// expanded changes before any offset does, so during closing the content turns GONE only
		// when the offset reaches the full size.
		expanded = open;
		if (animator != null) {
			// Cancelling ends the old animator, whose end listener clears the field before the new
			// one is assigned below.
			animator.cancel();
		}
		float target = open ? 0 : contentSize();
		// Applied at once, so an opening drawer shows its content before it slides in.
		setOffset(animate ? offset : target);
		if (!animate) {
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through setOffset, so clamping and visibility apply to animated
				// values too.
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A null animator marks the drawer idle, which lets onLayout reapply the resting
				// offset.
				animator = null;
			}
		});
		animator.start();
	}
}
