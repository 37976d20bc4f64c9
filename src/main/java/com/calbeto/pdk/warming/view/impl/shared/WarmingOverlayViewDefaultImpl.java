/*
 * Combines the thumbnail image and the play button into one warming overlay, forwarding each call
 * to one or both views. showWarming shows the image before the button, and hideWarming hides the
 * button before the image. The single-view methods touch only their own view.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;

import java.net.URI;

import javax.inject.Inject;

public class WarmingOverlayViewDefaultImpl implements WarmingOverlayView {
    private final PlayOverlayView playOverlay;

    private final WarmingImageView warmingImage;

    @Inject
    public WarmingOverlayViewDefaultImpl(final PlayOverlayView playOverlay,
            final WarmingImageView warmingImage) {
        this.playOverlay = playOverlay;
        this.warmingImage = warmingImage;
    }

    @Override
    public void showWarming(URI thumbnailUrl) {
        // When both are the Android views sharing one parent, showing the image first adds it to
        // the parent first, so the play button is added later and drawn above the thumbnail.
        warmingImage.show(thumbnailUrl);
        playOverlay.show();
    }

    @Override
    public void hideWarming() {
        playOverlay.hide();
        warmingImage.hide();
    }

    @Override
    public void showPlayOverlay() {
        playOverlay.show();
    }

    @Override
    public void hidePlayOverlay() {
        playOverlay.hide();
    }

    @Override
    public void showImage(URI thumbnailUrl) {
        warmingImage.show(thumbnailUrl);
    }

    @Override
    public void hideImage() {
        warmingImage.hide();
    }
}
