/*
 * Stand-in for the Gimbal context SDK's ContentListener (Qualcomm Labs, served by no registry).
 */
package com.qualcommlabs.usercontext;

import com.qualcommlabs.usercontext.protocol.ContentEvent;

public interface ContentListener {
	void contentEvent(ContentEvent contentEvent);
}
