/*
 * Shows a thumbnail that fills the player's view group, loading it from a URI in the background.
 * The view starts invisible and is added to the parent on its first show. It becomes visible only
 * when a load succeeds. Each show or hide first cancels the load held in task.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Named;

public class WarmingImageViewAndroidImpl extends ImageView implements WarmingImageView {

    private ViewGroup parentView;

    private Boolean isAddedToParent;

    // the thumbnail load under way, cancelled by a later show or a hide
    private BitmapLoader task;

    @Inject
    public WarmingImageViewAndroidImpl(@Named("playerView") ViewGroup parentView) {
        super(parentView.getContext());

        this.parentView = parentView;
        isAddedToParent = false;
        this.setVisibility(INVISIBLE);
    }

    @Override
    public void show(URI thumbnailURI) {
        if (!isAddedToParent) {
            addToParent();
        }
        if (task != null) {
            task.cancel(false);
        }

        if (thumbnailURI != null) {
            // Kept invisible while loading, so the previous image is not shown while the new one
            // loads.
            setVisibility(View.INVISIBLE);
            task = new BitmapLoader(new BitmapLoader.Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    setImageBitmap(bitmap);
                    setVisibility(View.VISIBLE);
                }

                // A failed load leaves the view invisible.
                @Override
                public void onFailure(Throwable failure) {

                }
            });
            task.execute(thumbnailURI);
        } else {
            // A null URI only hides the view; any earlier load was already cancelled above.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hide() {
        if (task != null) {
            task.cancel(false);
        }
        setVisibility(View.INVISIBLE);
    }

    private void addToParent() {
        isAddedToParent = true;
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
