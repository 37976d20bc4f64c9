/*
 * Holds items only through weak references, so adding an item does not keep it alive. Iterating
 * yields only the items still reachable.
 */
package com.ralrelix.android.a;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakReferenceList<T> implements Iterable<T> {

    private List<WeakReference<T>> references = new ArrayList<WeakReference<T>>();

    protected synchronized final void addItem(T item) {
        // A null item is dropped without any error.
        if (item != null) {
            references.add(new WeakReference<T>(item));
        }

    }

    @Override
    public synchronized Iterator<T> iterator() {
        // The iterator is given the backing list itself, so cleared entries it meets are pruned
        // from this list.
        return new WeakReferenceIterator<T>(references);
    }
}
