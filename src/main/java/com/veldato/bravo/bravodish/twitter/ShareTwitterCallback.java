/*
 * No-op hooks that BravoTwitter calls on login completion and on errors; subclasses override them.
 */
package com.veldato.bravo.bravodish.twitter;

public class ShareTwitterCallback {
    public void setwitterLoginCompleted(String screen_name) {
    }

    public void onError() {
    }
}
