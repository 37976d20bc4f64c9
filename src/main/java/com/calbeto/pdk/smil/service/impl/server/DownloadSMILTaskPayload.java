/*
 * Immutable record of one SMIL download outcome: the parsed playlist, any throwable, a success
 * flag and the release URI that was requested. Each field is set once in the constructor and only
 * read afterwards, and nothing here ties the success flag to whether the playlist or throwable is
 * null.
 */
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URI;

/**
 * Class for storing the playlist, URL and Exception status for download of smil
 */

class DownloadSMILTaskPayload {
    private final Playlist playlist;
    private final Throwable throwable;
    private final boolean taskSuccess;
    private final URI releaseURI;

    public DownloadSMILTaskPayload(Playlist playlist, Throwable throwable, boolean taskSuccess, URI releaseURI) {
        this.playlist = playlist;
        this.throwable = throwable;
        this.taskSuccess = taskSuccess;
        this.releaseURI = releaseURI;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean wasTaskSuccessful() {
        return taskSuccess;
    }

    public URI getReleaseURI() {
        return releaseURI;
    }
}
