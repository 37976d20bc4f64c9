/*
 * Declares the same two event methods as MyLibrary.AppInterface, separately.
 */
package com.galdador.emkit.main;

public interface TestInterface {
    void sendActionEvent1(String category, String action, String label);

    void sendReportEvent1(String category, String action, String label);
}
