package com.calbeto.pdk.state.api;

/**
 * The release's state machine: loading, warming and setting a release.
 */
public interface ReleaseState {
	enum Action {
		REQUEST_SET_RELEASE, REQUEST_SET_WARMED_RELEASE, REQUEST_LOAD_RELEASE, REQUEST_SHOW_MENU_CARD, REQUEST_HIDE_MENU_CARD
	}

	void input(Action action, ReleaseStateData data);
}
