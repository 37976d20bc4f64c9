package com.ralrelix.android.a;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class WeakReferenceIterator<TT> implements Iterator<TT> {

    private List<WeakReference<TT>> a;
    private ListIterator<WeakReference<TT>> b;
    private TT c;

    public WeakReferenceIterator(List<WeakReference<TT>> refs) {
        this.a = refs;
        b = new ArrayList<WeakReference<TT>>(refs).listIterator();
        a();
    }

    // Moves to the next live element, dropping cleared references from the backing list.
    private void a() {
        while (b.hasNext()) {
            WeakReference<TT> ref = b.next();
            c = ref.get();
            if (c != null) {
                return;
            } else {
                b.remove();
                a.remove(ref);
            }
        }
        c = null;
    }

    @Override
    public final boolean hasNext() {
        return c != null;
    }

    @Override
    public final TT next() {
        TT retvalue = c;
        a();
        return retvalue;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
