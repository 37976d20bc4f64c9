/*
 * Declares one callback that takes a Boolean result when initialization succeeds.
 */
package com.galdador.emkit.main;

public interface IniteMkitNotifier {
	
	public void onIniteMkitSuccess(Boolean result);

}
