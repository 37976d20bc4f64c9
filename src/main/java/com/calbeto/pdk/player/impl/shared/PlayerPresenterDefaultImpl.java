/*
 * Turns presenter calls into release state machine inputs and passes the native controls flag
 * straight to the playback player. Each release URL call builds a ReleaseStateData that holds the
 * same URI as both the current and the original release. A press of the overlay button sends a
 * warmed-release request whose data has no URIs set.
 */
package com.calbeto.pdk.player.impl.shared;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;

import java.net.URI;

import javax.inject.Inject;

/**
 * Turns the Player's calls and presses of the play overlay into release state inputs. The release
 * state is injected first: it builds the player state, which must exist before the playback player.
 */
public class PlayerPresenterDefaultImpl implements PlayerPresenter {
	private final ReleaseState releaseState;
	private final PlaybackPlayer playbackPlayer;

	@Inject
	public PlayerPresenterDefaultImpl(final ReleaseState releaseState, PlaybackPlayer playbackPlayer,
			HasOverlayButtonValueChangeHandler overlayButton) {
		this.releaseState = releaseState;
		this.playbackPlayer = playbackPlayer;
		// Registered once, at construction. Every later press of the overlay sends this input,
		// with a fresh empty data object each time.
		overlayButton.getOverlayButtonValueChangeHandler().addValueChangeHandler(new ValueChangeHandler<OverlayButtonValue>() {
			@Override
			public void onValueChange(ValueChangeEvent<OverlayButtonValue> event) {
				releaseState.input(ReleaseState.Action.REQUEST_SET_WARMED_RELEASE, new ReleaseStateData());
			}
		});
	}

	@Override
	public void setUseNativeControls(boolean useNativeControls) {
		playbackPlayer.setUseNativeControls(useNativeControls);
	}

	@Override
	public void setReleaseUrl(URI releaseUrl) {
		// Set and load differ only in the action sent; the data built for them is identical.
		releaseState.input(ReleaseState.Action.REQUEST_SET_RELEASE, data(releaseUrl));
	}

	@Override
	public void loadReleaseUrl(URI releaseUrl) {
		releaseState.input(ReleaseState.Action.REQUEST_LOAD_RELEASE, data(releaseUrl));
	}

	/**
	 * Puts one URI in both fields. A null URL leaves both fields null, and the thumbnail and
	 * playlist stay null.
	 */
	private static ReleaseStateData data(URI releaseUrl) {
		ReleaseStateData data = new ReleaseStateData();
		data.setReleaseURI(releaseUrl);
		data.setOriginalReleaseURI(releaseUrl);
		return data;
	}
}
