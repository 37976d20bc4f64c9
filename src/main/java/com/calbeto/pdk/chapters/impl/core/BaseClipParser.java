package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns SMIL clips into Content entries with start and end times in milliseconds. Ad clips are
 * skipped.
 */
public class BaseClipParser {

    private final StringUtil stringUtil;

    public BaseClipParser() {
        stringUtil = new StringUtil();
    }

    /**
     * Parse the smil body
     */
    public List<Content> makeMediaDataList(List<BaseClip> clips) throws URISyntaxException {

        List<Content> mediaDataList = new ArrayList<Content>();
        Map<String, Integer> guids = new HashMap<String, Integer>();
        BaseClip media;
        int smilIndex;
        for (int i = 0; i < clips.size(); i++) {
            media = clips.get(i);
            // smilIndex is the clip's position in the full list, ads included, so the indexes of
            // the returned contents can have gaps.
            smilIndex = i;
            prepareClip(media);
            if (!media.isAd()) {
                mediaDataList.add(getContent(guids, media, smilIndex));
            }
        }

        return mediaDataList;
    }


    /**
     * The n-th clip with a given guid reads the n-th entry of its chapters. For example, the third
     * clip with guid G reads chapters.get(2). A clip that has chapters needs at least as many
     * entries as there are clips sharing its guid.
     */
    Content getContent(Map<String, Integer> guids, BaseClip media, int smilIndex) throws URISyntaxException {
        //Fix smil with multiple clips with same guid.
        int startTime = 0;
        int endTime = 0;
        List<Map<String, String>> chapters;
        Map<String, String> chapter = null;

        chapters = media.getRawData().chapters;
        // The count advances even when the clip has no chapters.
        int index = findIncrementGuidIndex(guids, media.getGuid());

        if (chapters != null && !chapters.isEmpty()) {
            chapter = chapters.get(index);
        }

        if (chapter != null) {
            startTime = stringUtil.timeToMillis(chapter.get("startTime"));
            // Without an endTime the chapter runs to the release length.
            if (chapter.get("endTime") != null) {
                endTime = stringUtil.timeToMillis(chapter.get("endTime"));
            }
            else
                endTime = media.getReleaseLength();
        } else {
            int clipBegin = media.getClipBegin();
            int clipEnd = media.getClipEnd();
            // A negative clipBegin or clipEnd means unset. The raw text is parsed in its place
            // when present.
            if (clipBegin < 0 && media.getRawData().clipBegin != null && !media.getRawData().clipBegin.isEmpty())
                clipBegin = stringUtil.timeToMillis(media.getRawData().clipBegin);
            if (clipEnd < 0 && media.getRawData().clipEnd != null && !media.getRawData().clipEnd.isEmpty())
                clipEnd = stringUtil.timeToMillis(media.getRawData().clipEnd);
            // If neither bound is positive, the whole release is used, from 0 to the release
            // length. A bound left unset stands for the start or the release length.
            if (clipBegin > 0 || clipEnd > 0) {
                startTime = Math.max(clipBegin, 0);
                endTime = clipEnd < 0 ? media.getReleaseLength() : clipEnd;
            }
            else {
                if (endTime <= startTime) {
                    endTime = media.getReleaseLength();
                }
            }
        }
        // The Content keeps the clip's own clipBegin and clipEnd, not the parsed fallbacks.
        return new Content(startTime, endTime, media.getClipBegin(), media.getClipEnd(), smilIndex, new URI(media.getURL()));
    }

    /**
     * Returns how often this guid was seen before and counts this occurrence.
     */
    int findIncrementGuidIndex(Map<String, Integer> guids, String bcGuid) {
        // The first call for a guid returns 0 and stores 1. The next call returns 1 and stores 2.
        int index = 0;
        if (!guids.containsKey(bcGuid)) {
            guids.put(bcGuid, 1);
        } else {
            index = guids.get(bcGuid);
            guids.put(bcGuid, index + 1);
        }
        return index;
    }

    /**
     * Get the values needed for clip length estimation so we don't have to do it in real time
     * during ux.
     *
     * @param baseClip
     */
    void prepareClip(BaseClip baseClip) {

        BaseClipRaw raw = baseClip.getRawData();

        // dur is in milliseconds, with or without an "ms" suffix. For example, "12000ms" becomes
        // 12000. Any other text makes parseInt throw NumberFormatException.
        if (raw.dur != null) {
            // strip the "ms" suffix from the duration
            String dur = raw.dur;
            int msLoc = dur.indexOf("ms");
            if (msLoc > 0) {
                dur = dur.substring(0, msLoc);
            }
            baseClip.setReleaseLength(Integer.parseInt(dur));
            // The true length starts equal to the release length.
            baseClip.setTrueLength(baseClip.getReleaseLength());
        }
    }

}
