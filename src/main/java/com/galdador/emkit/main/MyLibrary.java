/*
 * Holds one app-supplied event sink in a static field. It stays null until registerApp sets it,
 * and each call replaces it.
 */
package com.galdador.emkit.main;

public class MyLibrary {
    static AppInterface myapp = null;

    static void registerApp(AppInterface _app) {
        myapp = _app;
    }

    public static interface AppInterface {
        void sendActionEvent1(String category, String action, String label);

        void sendReportEvent1(String category, String action, String label);
    }

}
