/*
 * Makes the protected addItem of WeakReferenceList available as a public, synchronized add.
 */
package com.ralrelix.android.a;

public class WeakListenerList<T> extends WeakReferenceList<T> {
    public synchronized final void add(T item) {
        addItem(item);
    }
}
