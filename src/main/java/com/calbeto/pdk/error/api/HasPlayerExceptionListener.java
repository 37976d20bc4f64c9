package com.calbeto.pdk.error.api;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * Where the player's parts report PlayerExceptions and its owner listens for them.
 */
public interface HasPlayerExceptionListener extends HasValueChangeHandlers<PlayerException> {
}
