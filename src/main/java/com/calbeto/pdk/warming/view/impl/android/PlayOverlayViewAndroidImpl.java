/*
 * Draws a centred play button over the player's view group and fires a value-change event when it
 * is tapped. The view starts invisible and is attached to the parent, along with its click
 * listener, only on the first show; hide just makes it invisible again. On draw it uses an app
 * drawable named play_button if one exists, otherwise it paints a white triangle inside a ring
 * sized to the view. The image is cached for later draws. Tap handlers register through the trait
 * returned by getOverlayButtonValueChangeHandler.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayOverlayViewAndroidImpl extends ImageView implements PlayOverlayView,
        HasOverlayButtonValueChangeHandler {
    /**
     * Built on the first draw after attachment and reused afterwards, so a generated image keeps
     * the size the view had at that moment.
     */
    private BitmapDrawable overlay;

    /**
     * The same instance is handed out to callers for registering handlers and used here to fire
     * tap events.
     */
    private final HasValueChangeHandlers<OverlayButtonValue> hasOverlayButtonValueChangeHandlersTrait;
    {
        hasOverlayButtonValueChangeHandlersTrait = new HasValueChangeHandlersTrait<OverlayButtonValue>();
    }

    private ViewGroup parentView;

    /**
     * Set by the first show; stops the view being added to the parent twice and keeps onDraw from
     * painting before attachment.
     */
    private Boolean isAddedToParent;

    @Inject
    public PlayOverlayViewAndroidImpl(@Named("playerView") ViewGroup parentView) {
        super(parentView.getContext());
        this.parentView = parentView;
        isAddedToParent = false;
        this.setVisibility(INVISIBLE);
    }

    public void show() {
        if (!isAddedToParent) {
            addToParent();
        }
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    private void addToParent() {
        // The click listener is attached only here, so taps produce events only after the first
        // show.
        isAddedToParent = true;
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap fires a new event carrying a fresh OverlayButtonValue; handlers receive
                // no other data.
                hasOverlayButtonValueChangeHandlersTrait
                        .fireEvent(new ValueChangeEvent<OverlayButtonValue>(
                                new OverlayButtonValue()));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAddedToParent) {
            if (overlay == null) {
                Context context = parentView.getContext();
                int resId = context.getResources().getIdentifier("play_button", "drawable",
                        context.getPackageName());
                // getIdentifier returns 0 when the app has no such resource, so the bitmap is
                // generated from the current view size instead.
                if (resId == 0) {
                    overlay = new BitmapDrawable(context.getResources(), getPlayOverlayBitmap());
                } else {
                    // play_button must resolve to a bitmap drawable for this cast to succeed.
                    overlay = (BitmapDrawable) context.getResources().getDrawable(resId);
                }
            }
            int width = overlay.getIntrinsicWidth();
            int height = overlay.getIntrinsicHeight();
            int viewWidth = this.getWidth();
            int viewHeight = this.getHeight();
            // Centres the image: for a 1000x600 view and a 200x200 image, left = 500 - 100 = 400
            // and top = 300 - 100 = 200.
            int left = (int) ((viewWidth * .5) - (width * .5));
            int top = (int) ((viewHeight * .5) - (height * .5));
            overlay.setBounds(left, top, left + width, top + height);
            overlay.draw(canvas);
        }
    }

    private Bitmap getPlayOverlayBitmap() {
        Bitmap bitmap;

        int height = this.getHeight();
        int width = this.getWidth();

        int dim;
        // dim is the shorter side of the view.
        if (width > height) {
            dim = height;
        } else {
            dim = width;
        }
        if (dim == 0) {
            bitmap = null;
        } else {
            // A shorter side under 400 is used as is, and anything larger gets a fixed 200-pixel
            // image: 300x500 gives 300, 1080x1920 gives 200.
            if (dim < 400) {
                dim = dim;
            } else {
                dim = 200;
            }
            bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            Path trianglePath = new Path();
            // Triangle corners as fractions of dim are (0.32, 0.225), (0.32, 0.775) and (0.82,
            // 0.5); for dim 200 they are (64, 45), (64, 155) and (164, 100).
            trianglePath.moveTo((float) (dim * 0.32), (float) (dim * 0.225));
            trianglePath.lineTo((float) (dim * 0.32), (float) (dim * 0.775));
            trianglePath.lineTo((float) (dim * 0.82), (float) (dim * 0.5));
            trianglePath.lineTo((float) (dim * 0.32), (float) (dim * 0.225));
            trianglePath.close();

            tempCanvas.drawPath(trianglePath, paint);

            Path playCircle = new Path();
            Paint playCirclePaint = new Paint();
            playCirclePaint.setColor(Color.WHITE);
            // The ring has radius 0.43*dim and a stroke of 0.12*dim, so the stroke's outer edge
            // reaches 0.49*dim and stays inside the bitmap.
            playCirclePaint.setStrokeWidth((float) (dim * 0.12));
            playCirclePaint.setStyle(Paint.Style.STROKE);
            playCircle.addCircle((float) (dim * 0.5), (float) (dim * 0.5), 0.43F * dim,
                    Path.Direction.CW);
            tempCanvas.drawPath(playCircle, playCirclePaint);

        }

        return bitmap;
    }

    @Override
    public HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler() {
        return hasOverlayButtonValueChangeHandlersTrait;
    }
}
