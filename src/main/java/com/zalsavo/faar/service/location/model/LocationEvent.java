package com.zalsavo.faar.service.location.model;

/**
 * A location update passed down the filter chain.
 */
public class LocationEvent {
}
