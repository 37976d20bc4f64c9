package com.veldato.bravo.bravodish.refreshlistview;

/**
 * The modes of the pull-to-refresh list, which tell whether the last request came from pulling
 * the start of the list (refresh) or its end (load more).
 */
public class PullToRefreshBase {

	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}
}
