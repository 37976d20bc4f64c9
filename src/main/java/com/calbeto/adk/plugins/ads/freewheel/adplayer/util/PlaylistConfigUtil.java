/*
 * Derives FreeWheel request parameters from the plugin configuration and a playlist: content
 * duration, network ids and the video asset id. Network ids fall back from the video asset id to
 * the site section id to the general network id, where a negative value means unset. When a
 * resolver finds nothing, it reports an IllegalArgumentException to the handler and returns -1 or
 * null instead of throwing, so callers must check the result.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.util;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper.AssetId;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

import tv.freewheel.ad.interfaces.IConstants;

public class PlaylistConfigUtil {

    private FreeWheelConfiguration configuration;
    private FreewheelAdPlayer.FWAdHandler handler;

    public PlaylistConfigUtil(FreeWheelConfiguration configuration, FreewheelAdPlayer.FWAdHandler handler) {
        this.configuration = configuration;
        this.handler = handler;
    }

    /**
     * Adds up end minus begin for each non-ad clip and skips zero or negative lengths. For
     * example, content 0–30000, an ad, then content 30000–60000 gives 60000. The sum builds in an
     * int and is returned widened to double.
     */
    public double findContentDuration(Playlist playlist) {
        int duration = 0;

        List<BaseClip> baseClips = playlist.getBaseClips();

        for (BaseClip baseClip : baseClips) {
            if (!baseClip.isAd()) {
                int length = baseClip.getClipEnd() - baseClip.getClipBegin();
                if (length > 0) {
                    duration += length;
                }
            }
        }

        return duration;
    }

    /**
     * Uses the same fallback chain as findVideoAssetNetworkId but reports no error. When all three
     * ids are negative, it returns the general network id's negative value.
     */
    public int findNetworkId() {
        return configuration.getVideoAssetNetworkId() >= 0
                ? configuration.getVideoAssetNetworkId()
                : configuration.getSiteSectionNetworkId() >= 0
                ? configuration.getSiteSectionNetworkId() : configuration.getNetworkId();
    }

    /**
     * Tries sources in order: the configured override id, typed custom; then the first content
     * clip's custom data field, typed custom; then that clip's content id, typed as a FreeWheel
     * id. If none gives a value, it reports the error and returns null.
     */
    public AssetId findVideoAssetId(Playlist playlist, IConstants constants) {
        String videoAssetOverrideId = configuration.getVideoAssetOverrideId();
        AssetId id = null;

        // An empty override string counts as absent.
        if (videoAssetOverrideId != null && !videoAssetOverrideId.isEmpty()) {
            id = new AssetId(videoAssetOverrideId, constants.ID_TYPE_CUSTOM());
        } else {
            BaseClip firstNonAdClip = findFirstNonAdClip(playlist);

            // Custom data takes priority over the content id; only the content id is typed as a
            // FreeWheel id. A playlist without a non-ad clip has neither.
            String customDataId  = firstNonAdClip == null ? null : firstNonAdClip.getContentCustomData().getMap().get(configuration.getCustomVideoAssetIdField());
            if (customDataId != null) {
                id = new AssetId(customDataId, constants.ID_TYPE_CUSTOM());
            } else if (firstNonAdClip != null && firstNonAdClip.getContentID() != null && !firstNonAdClip.getContentID().isEmpty()) {
                id = new AssetId(firstNonAdClip.getContentID(), constants.ID_TYPE_FW());
            } else {
                handler.onError(new IllegalArgumentException("Could not resolve Freewheel video asset id from configuration"));
            }
        }

        return id;
    }

    private BaseClip findFirstNonAdClip(Playlist playlist) {
        BaseClip clip = null;

        int size = playlist.getBaseClips().size();
        // The loop stops as soon as a clip is found, and the method returns null for an empty or
        // ads-only playlist.
        for (int index = 0; clip == null && index < size; index++) {
            BaseClip curClip = playlist.getBaseClips().get(index);
            if (!curClip.isAd()) {
                clip = curClip;
            }
        }
        return clip;
    }

    /**
     * Falls back only to the general network id, never to the video asset network id. For example,
     * site section -1 and network 123 give 123, while both negative give -1 plus an error.
     */
    public int getSiteSectionNetworkId() {
        int siteSectionNetworkId = configuration.getSiteSectionNetworkId();

        if (siteSectionNetworkId < 0) {
            if (configuration.getNetworkId() >= 0) {
                siteSectionNetworkId = configuration.getNetworkId();
            } else {
                siteSectionNetworkId = -1;
                handler.onError(new IllegalArgumentException("Could not resolve Freewheel site section network id from configuration"));
            }
        }

        return siteSectionNetworkId;
    }

    public int findVideoAssetNetworkId() {
        int videoAssetNetworkId;

        // For example, video asset -1, site section 5 and network 9 give 5, the first non-negative
        // value in the chain.
        if (configuration.getVideoAssetNetworkId() >= 0) {
            videoAssetNetworkId = configuration.getVideoAssetNetworkId();
        } else if (configuration.getSiteSectionNetworkId() >= 0) {
            videoAssetNetworkId = configuration.getSiteSectionNetworkId();
        } else if (configuration.getNetworkId() >=0) {
            videoAssetNetworkId = configuration.getNetworkId();
        } else {
            videoAssetNetworkId = -1;
            handler.onError(new IllegalArgumentException("Could not resolve Freewheel site section network id from configuration"));
        }
        return videoAssetNetworkId;
    }
}
