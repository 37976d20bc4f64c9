/*
 * Warming overlay that, when showWarming gets no URI, substitutes one of three fixed sample
 * thumbnails, taking them in turn on each such call. Otherwise it behaves like the default
 * overlay.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WarmingOverlayViewTempTestImpl extends WarmingOverlayViewDefaultImpl {

    private int urlIndex = 0;

    private List<String> urls = new ArrayList<String>();


    @Inject
    public WarmingOverlayViewTempTestImpl(final PlayOverlayView playOverlay,
            final WarmingImageView warmingImage) {
        super(playOverlay, warmingImage);

        urls.add("http://media.example/thumbnails/sample_one_800x450.jpg");
        urls.add("http://media.example/thumbnails/sample_two_640x360.jpg");
        urls.add("http://media.example/thumbnails/sample_three_800x450.jpg");
    }

    @Override
    public void showWarming(URI thumbnailUrl) {
        if (thumbnailUrl == null) {
            // urlIndex is read, then advanced, and wraps to 0 past the end, so successive calls
            // use entries 0, 1, 2, 0 and so on.
            String urlName = urls.get(urlIndex++);
            if (urlIndex >= urls.size()) {
                urlIndex = 0;
            }
            try {
                // On a parse error thumbnailUrl stays null, which the image view treats as nothing
                // to show.
                thumbnailUrl = new URI(urlName);
            } catch (URISyntaxException e) {
            }
        }

        super.showWarming(thumbnailUrl);
    }
}
