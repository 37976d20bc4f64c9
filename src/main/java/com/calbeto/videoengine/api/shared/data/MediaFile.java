package com.calbeto.videoengine.api.shared.data;

/**
 * A media file an engine may load.
 */
public class MediaFile {
}
