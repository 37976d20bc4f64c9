package com.ralrelix.android.a;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakReferenceList<T> implements Iterable<T> {

    private List<WeakReference<T>> a = new ArrayList<WeakReference<T>>();

    protected synchronized final void a(T item) {
        if (item != null) {
            a.add(new WeakReference<T>(item));
            a.size();
        }

    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new WeakReferenceIterator<T>(a);
    }
}
