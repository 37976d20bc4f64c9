/*
 * Checks the content type, parses the stream into a namespace-aware DOM, confirms that the root is
 * smil, and then walks the tree recursively. The walk appends a clip for each media element at any
 * container depth. Because it goes depth first, clips inside nested seq or par elements keep
 * document order. Unrecognised elements are logged by local name and are not descended into.
 */
package com.calbeto.pdk.smil.impl.server;

import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.ContentCustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a SMIL release into a Playlist. Each video, audio or ref element of the body, in document
 * order, is a clip: src, guid, dur, clipBegin, clipEnd, tags and noSkip are its attributes, and its
 * params are its custom data. The param "contentID" is the content id and the param "chapters"
 * lists the release's chapters as "start-end" clock values separated by commas. Other elements are
 * skipped and logged.
 */
public class ParserSelectorSMILImpl implements ParserSelector {
	/**
	 * These local names become clips. The match is exact and case-sensitive, so "Video" is
	 * skipped.
	 */
	private static final List<String> MEDIA = Arrays.asList("video", "audio", "ref");
	/**
	 * These local names are walked for their children. Head and meta are walked too, so a media
	 * element inside them also becomes a clip.
	 */
	private static final List<String> CONTAINERS = Arrays.asList("smil", "head", "meta", "body", "seq", "par");

	private final SmilParseLogger smilParseLogger;

	@Inject
	public ParserSelectorSMILImpl(SmilParseLogger smilParseLogger) {
		this.smilParseLogger = smilParseLogger;
	}

	@Override
	public Playlist parse(String contentType, InputStream in) throws Exception {
		// A null content type passes, so a response without the header is still parsed. Otherwise
		// the type must contain "smil" or "xml": "application/smil+xml" passes and "text/html"
		// throws.
		if (contentType != null && !contentType.contains("smil") && !contentType.contains("xml")) {
			throw new IllegalArgumentException("no parser for content type " + contentType);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getLocalName returns null for every node, and every lookup
		// by local name below would miss.
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(in);
		Element root = document.getDocumentElement();
		// Compares the local name, so a prefixed root such as smil:smil also passes.
		if (!"smil".equals(root.getLocalName())) {
			throw new IllegalArgumentException("not a SMIL document: " + root.getLocalName());
		}
		Playlist playlist = new Playlist();
		collect(root, playlist);
		return playlist;
	}

	private void collect(Element element, Playlist playlist) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text, comments and processing instructions between elements are passed over without
			// logging.
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) child;
			if (MEDIA.contains(e.getLocalName())) {
				playlist.getBaseClips().add(clip(e));
			} else if (CONTAINERS.contains(e.getLocalName())) {
				collect(e, playlist);
			} else {
				// The skipped element's children are not visited; this one log entry is the only
				// record of them.
				smilParseLogger.skipped(e.getLocalName());
			}
		}
	}

	private BaseClip clip(Element media) {
		ContentCustomData customData = new ContentCustomData();
		for (Node child = media.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Only direct param children count. A repeated name keeps the last value, and a
			// missing name or value attribute is stored as the empty string that getAttribute
			// returns.
			if (child.getNodeType() == Node.ELEMENT_NODE && "param".equals(child.getLocalName())) {
				customData.getMap().put(((Element) child).getAttribute("name"), ((Element) child).getAttribute("value"));
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				smilParseLogger.skipped(child.getLocalName());
			}
		}
		// Attributes read through attribute() come back null when absent, so later code can tell
		// an unset value from an empty one.
		BaseClipRaw raw = new BaseClipRaw(attribute(media, "tags"));
		raw.dur = attribute(media, "dur");
		raw.clipBegin = attribute(media, "clipBegin");
		raw.clipEnd = attribute(media, "clipEnd");
		// Null when the chapters param is missing or blank.
		raw.chapters = chapters(customData.getMap().get("chapters"));
		// noSkip is true only for "true" in any letter case; an absent attribute gives null, which
		// parseBoolean reads as false.
		return new BaseClip(attribute(media, "src"), attribute(media, "guid"), customData.getMap().get("contentID"),
				Boolean.parseBoolean(attribute(media, "noSkip")), raw, customData);
	}

	/** "0ms-10000ms,20000ms-30000ms" as startTime/endTime maps; an entry without "-" has no end. */
	private static List<Map<String, String>> chapters(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		List<Map<String, String>> chapters = new ArrayList<Map<String, String>>();
		// Entries are split on raw commas and each part is trimmed below, so "0s - 10s, 20s - 30s"
		// gives the same result as the unspaced form.
		for (String entry : value.split(",")) {
			Map<String, String> chapter = new HashMap<String, String>();
			// Splits at the first dash only: "0ms-10000ms" gives startTime "0ms" and endTime
			// "10000ms", while "5s-" gives endTime "".
			int dash = entry.indexOf('-');
			chapter.put("startTime", (dash < 0 ? entry : entry.substring(0, dash)).trim());
			if (dash >= 0) {
				chapter.put("endTime", entry.substring(dash + 1).trim());
			}
			chapters.add(chapter);
		}
		return chapters;
	}

	private static String attribute(Element element, String name) {
		// The hasAttribute check turns an absent attribute into null instead of the empty string.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
