package com.calbeto.pdk.state.api.event;

/**
 * A group of ads has finished.
 */
public class AdGroupFinish {
}
