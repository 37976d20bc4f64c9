/*
 * Callback pair: success carries a CardGimbalDetails, error carries nothing.
 */
package com.galdador.emkit.main;

public interface SightingsNotifier {
    public void onSightingsSuccess(CardGimbalDetails cardDetails);
    public void onSightingsError();
}
