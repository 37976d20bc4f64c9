/*
 * Stand-in for the Gimbal context SDK's ContentEvent (Qualcomm Labs, served by no registry): the
 * content that Gimbal's servers pushed; none arrives here.
 */
package com.qualcommlabs.usercontext.protocol;

public class ContentEvent {
}
