/*
 * Marks each clip in a list as an ad or not and stores its position in the list. A clip counts as
 * an ad when it is flagged no-skip, or when its comma-separated tag string contains one of four
 * fixed identifiers.
 */
package com.calbeto.pdk.state.impl.shared.player.contentutil;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.List;

public class BaseClipAdTagger {
    String[] adTagIdentifiers = {
            "bumper", "preroll", "midroll", "postroll"
    };

    public void populateAllBaseClipIsAdFlags(List<BaseClip> baseClips) {
        for (int i = 0; i < baseClips.size(); i++) {
            BaseClip baseClip = baseClips.get(i);
            baseClip.setAd(isAd(baseClip));
            // The stored index is the clip's position in the list as passed in, so reordering the
            // list before this call changes every index.
            baseClip.setSmilIndex(i);
        }
    }

    public boolean isAd(BaseClip baseClip) {
        if (baseClip.isNoSkip()) {
            return true;
        }

        List<String> tags = parseTags(baseClip);

        for (String adTagIdentifier : adTagIdentifiers) {
            // contains uses exact, case-sensitive equality after trimming, so " midroll " matches
            // but "Midroll" does not.
            if (tags.contains(adTagIdentifier)) {
                return true;
            }
        }

        return false;
    }

    public List<String> parseTags(BaseClip baseClip) {
        List<String> tagList = new ArrayList<String>();

        // Missing clip or raw data gives an empty list rather than an exception.
        if (baseClip == null || baseClip.getRawData() == null) {
            return tagList;
        }

        String tags = baseClip.getRawData().getTags();

        if (tags != null) {
            for (String tag : tags.split(",")) {
                tagList.add(tag.trim());
            }
        }

        return tagList;
    }
}
