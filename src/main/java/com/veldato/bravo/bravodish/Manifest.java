/*
 * Holds the app's custom permission names as string constants under Manifest.permission, so Java
 * code can refer to them by field name.
 */
package com.veldato.bravo.bravodish;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.veldato.bravo.bravodish.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.veldato.bravo.bravodish.permission.MAPS_RECEIVE";
        public static final String UA_DATA="com.veldato.bravo.bravodish.permission.UA_DATA";
    }
}
