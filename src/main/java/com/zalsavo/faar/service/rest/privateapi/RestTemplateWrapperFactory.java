package com.zalsavo.faar.service.rest.privateapi;

/**
 * Hands out the calls to the server.
 */
public interface RestTemplateWrapperFactory {

	RestCall getRestCall();
}
