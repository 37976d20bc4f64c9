/*
 * Base for ad plugins: it holds the state and error sources, hands out registrations, and
 * subclasses fire on the protected fields.
 */
package com.calbeto.pdk.ads.impl.core;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;

/**
 * An ad plugin's listeners: subclasses fire its playback states and errors on these two sources.
 */
public abstract class AdvertiserImplementationAbstract implements AdvertiserImplementationShared {
	/**
	 * Non-final, so a subclass that replaces a source leaves earlier registrations on the old one,
	 * where they receive nothing further.
	 */
	protected HasValueChangeHandlers<AdPlaybackState> adPlaybackStateHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdPlaybackState>();
	protected HasValueChangeHandlers<AdErrorException> adErrorExceptionHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdErrorException>();

	@Override
	public HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> valueChangeHandler) {
		// The returned registration removes just this handler; events fired later skip it.
		return adPlaybackStateHasValueChangeHandlers.addValueChangeHandler(valueChangeHandler);
	}

	@Override
	public HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> valueChangeHandler) {
		return adErrorExceptionHasValueChangeHandlers.addValueChangeHandler(valueChangeHandler);
	}
}
