package com.calbeto.pdk.error.impl;

import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

/**
 * Dispatches PlayerExceptions to their handlers.
 */
public class HasPlayerExceptionListenerTrait extends HasValueChangeHandlersTrait<PlayerException> implements HasPlayerExceptionListener {
}
