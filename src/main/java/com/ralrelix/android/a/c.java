package com.ralrelix.android.a;

public class c<T> extends b<T> {
    public synchronized final void b(T item) {
        a(item);
    }
}
