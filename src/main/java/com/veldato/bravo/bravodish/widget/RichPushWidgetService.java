/*
 * Gives a home-screen collection widget its item source: each request builds a new
 * StackRemoteViewsFactory from the application context and the bound intent.
 */
package com.veldato.bravo.bravodish.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.widget.RemoteViewsService;

@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
public class RichPushWidgetService extends RemoteViewsService {

    /**
     * {@inheritDoc}
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new StackRemoteViewsFactory(this.getApplicationContext(),
                intent));
    }

}
