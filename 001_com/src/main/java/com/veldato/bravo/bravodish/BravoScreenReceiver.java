package com.veldato.bravo.bravodish;

import com.galdador.emkit.main.ScreenReceiver;

/**
 * The app's screen on/off receiver. It shares the eMKit SDK's receiver logic and its isScreenOn
 * flag, so the app and the SDK see one screen state.
 */
public class BravoScreenReceiver extends ScreenReceiver {
}
