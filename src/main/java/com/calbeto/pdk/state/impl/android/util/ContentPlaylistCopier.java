/*
 * Copies start and end times from a content list onto a playlist's non-ad clips, pairing them in
 * order.
 */
package com.calbeto.pdk.state.impl.android.util;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

public class ContentPlaylistCopier {
    public void copyStartEnd(List<Content> source, Playlist destination) {
        int j = 0;
        for (int i = 0; i < destination.getBaseClips().size(); i++) {
            BaseClip baseClip = destination.getBaseClips().get(i);
            // Ad clips are skipped without advancing j; e.g. clips ad, main, ad, main take content
            // 0 and 1, and clips beyond the content list keep their times.
            if(!baseClip.isAd() && j < source.size()) {
                baseClip.setClipBegin(longToInt(source.get(j).getStartTime()));
                baseClip.setClipEnd(longToInt(source.get(j).getEndTime()));
                j++;
            }
        }
    }

    private int longToInt(long longVal) {
        // Out-of-range values are rejected instead of letting the cast wrap.
        if(longVal < Integer.MIN_VALUE || longVal > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(longVal + " cannot be cast to int without overflow.");
        }
        return (int) longVal;
    }
}
