/*
 * Callback reporting, as a Boolean, whether the framework became ready.
 */
package com.galdador.emkit.main;

public interface PreIniteMkitNotifier {
    public void onFrameworkReady(final Boolean success);
}
