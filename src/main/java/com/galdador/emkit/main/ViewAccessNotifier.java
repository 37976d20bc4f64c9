package com.galdador.emkit.main;

import android.widget.TextView;

/**
 * This interface notifies whether the cards ListView could be accessed.
 */
public interface ViewAccessNotifier {

    public void onViewAccessSuccess();
    public void onViewAccessError(TextView errorView);
}
