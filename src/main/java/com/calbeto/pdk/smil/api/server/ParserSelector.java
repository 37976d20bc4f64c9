package com.calbeto.pdk.smil.api.server;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.io.InputStream;

/**
 * Picks the parser for a downloaded release by its content type and parses it into a Playlist.
 */
public interface ParserSelector {
	Playlist parse(String contentType, InputStream in) throws Exception;
}
