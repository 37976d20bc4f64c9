/*
 * Yields the live elements of a list of weak references by walking a copy of that list. It always
 * looks one element ahead, and any cleared references it meets are removed from both the copy and
 * the backing list. next returns the element found by the previous look-ahead, so hasNext is true
 * only while one is held.
 */
package com.ralrelix.android.a;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class WeakReferenceIterator<TT> implements Iterator<TT> {

    private List<WeakReference<TT>> references;
    private ListIterator<WeakReference<TT>> snapshot;
    private TT nextItem;

    public WeakReferenceIterator(List<WeakReference<TT>> refs) {
        this.references = refs;
        snapshot = new ArrayList<WeakReference<TT>>(refs).listIterator();
        // Primes nextItem, so hasNext is already correct before the first call to next.
        advance();
    }

    // Moves to the next live element, dropping cleared references from the backing list.
    private void advance() {
        while (snapshot.hasNext()) {
            WeakReference<TT> ref = snapshot.next();
            nextItem = ref.get();
            if (nextItem != null) {
                return;
            } else {
                snapshot.remove();
                references.remove(ref);
            }
        }
        nextItem = null;
    }

    @Override
    public final boolean hasNext() {
        return nextItem != null;
    }

    @Override
    public final TT next() {
        // Past the last element this returns null rather than throwing.
        TT retvalue = nextItem;
        advance();
        return retvalue;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
