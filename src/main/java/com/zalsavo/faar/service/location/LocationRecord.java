package com.zalsavo.faar.service.location;

/**
 * A location fix kept in the history that the filters judge against.
 */
public class LocationRecord {
}
