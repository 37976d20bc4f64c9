/*
 * Records where ad clips sit in a playlist's clip list, and answers which ads come directly before
 * a chapter or after the last chapter. saveAdIndexToClipMap must run first. It fixes the first and
 * last non-ad positions, and it builds a map from each ad position to a new Clip that carries that
 * position. The find methods then walk outward from a chapter position one step at a time,
 * collecting ads until they reach a position with no ad.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdClipCache {

    /**
     * Sorted map keyed by list position. A gap in the keys marks a non-ad clip, and that gap is
     * what stops the walks in findAdClips.
     */
    private Map<Integer, Clip> adIndexToClipMap = new TreeMap<Integer, Clip>();
    private int lastChapterIndex = 0;
    private int firstChapterIndex = 0;
    
    public void saveAdIndexToClipMap(List<BaseClip> baseClips) {
        saveLastFirstChapters(baseClips);
        Map<Integer,Clip> clipList = new TreeMap<Integer,Clip>();
        for (int i = 0; i< baseClips.size(); i++) {
            BaseClip baseClip = baseClips.get(i);
            if (!baseClip.isAd()) {
                continue;
            }
            Clip clip = new Clip();
            clip.setClipIndex(i);
            clipList.put(i,clip);
        }
        // The map is replaced as a whole rather than merged, so ads from an earlier playlist never
        // survive a new save.
        adIndexToClipMap = clipList;
    }

    /**
     * If no clip is a non-ad, both indices keep their previous values, which are 0 on a new cache.
     */
    private void saveLastFirstChapters(List<BaseClip> baseClips) {
        for (int i = 0; i< baseClips.size(); i++) {
            if(!baseClips.get(i).isAd()) {
                firstChapterIndex = i;
                break;
            }
        }
        for (int i = baseClips.size()-1; i>= 0; i--) {
            if(!baseClips.get(i).isAd()) {
                lastChapterIndex = i;
                break;
            }
        }
    }
    
    public boolean isFirstChapter(int smilIndex) {
        return (smilIndex == firstChapterIndex);
    }

    /**
     * Builds a list of ads that are present prior to the provided chapter smil index.
     * List is ordered from the beginning of content towards the chapter.
     * 
     * @param chapterSmilIndex
     * @return List of pre chapter ads.
     */
    public List<Clip> findPreChAdClips(int chapterSmilIndex) {
        List<Clip> adClips = findAdClips(chapterSmilIndex, true);
        Collections.reverse(adClips); // clips are found from chapter, reverse to start from the beginning of content
        return adClips;
    }
    
    public List<Clip> findPostChAdClips() {
        return findAdClips(lastChapterIndex, false);
    }

    private List<Clip> findAdClips(int chapterSmilIndex, boolean preDirection) {

            int directionMult= preDirection?1:-1;

            // Pre walks start one below the chapter and step down; post walks start one above and
            // step up. With ads at 0, 1, 3, 5 and 6 and chapters at 2 and 4, a pre walk from 2
            // yields 1, 0, and a post walk from 4 yields 5, 6 and stops when 7 is absent.
            int curIndex = chapterSmilIndex - directionMult * 1;
            Clip curClip;
            List<Clip> foundAdClips = new LinkedList<Clip>();
            for (curClip = adIndexToClipMap.get(curIndex); curClip != null; curClip = adIndexToClipMap.get(curIndex)) {
                foundAdClips.add(curClip);
                curIndex = curIndex - directionMult * 1;
            }
            return foundAdClips;
    }
}
