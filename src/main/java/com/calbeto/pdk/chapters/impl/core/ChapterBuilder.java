package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The goal here is to create a single release chapter request, bust it out into multiple contents
 * that can sequenced, combine them back into a smil with accurate duration and perform seeks within.
 */
public class ChapterBuilder {

    private final BaseClipParser baseClipParser;
    private HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public ChapterBuilder(HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        baseClipParser = new BaseClipParser();
    }

    /**
     * Returns the contents laid end to end on one timeline. A malformed media URL reports a
     * PlayerException and returns an empty list, so the result is never null.
     */
    public List<Content> build(List<BaseClip> clips) {
        List<Content> adjustedContent = null;
        try {
            List<Content> contents = baseClipParser.makeMediaDataList(clips);
            // After getting all content, combine them back into a timeline and prepare for seeking.
            adjustedContent = trimAdjustContent(contents);
        } catch (URISyntaxException failure) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
            adjustedContent = new ArrayList<Content>();
        }
        return adjustedContent;
    }

    /**
     * Keeps each chapter's length and places it right after the previous one, starting at 0. For
     * example, chapters 10000-20000 and 50000-55000 become 0-10000 and 10000-15000. Their original
     * start and end are passed as the third and fourth arguments.
     */
    List<Content> trimAdjustContent(List<Content> contents) {
        long previousEndTime = 0;
        long thisEndTime;
        List<Content> adjustedContent = new ArrayList<Content>();
        for (Content content : contents) {
            thisEndTime = (content.getEndTime() - content.getStartTime()) + previousEndTime;
            adjustedContent.add(new Content(previousEndTime,
                thisEndTime,
                content.getStartTime(),
                content.getEndTime(),
                content.getSmilIndex(), content.getMediaURI()));
            previousEndTime = thisEndTime;
        }
        return adjustedContent;
    }

}
