/*
 * Serves SMILService requests by building a new DownloadSMILTask for each get call, starting it
 * with execute, and returning a registration whose cancel acts on that same task. The injected
 * ParserSelector is the only shared state and is handed to every task.
 */
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;

import java.net.URI;

import javax.inject.Inject;

public class SmilServiceServerImpl implements SMILService {
    private final ParserSelector parserSelector;

    @Inject
    public SmilServiceServerImpl(ParserSelector parserSelector) {
        this.parserSelector = parserSelector;
    }

    @Override
    public CallbackRegistration get(final URI releaseURI, final Callback callback) {
        // A fresh task per call, so separate requests never share a task or its cancellation.
        final DownloadSMILTask downloadSMILTask = new DownloadSMILTask(callback, releaseURI, parserSelector);

        downloadSMILTask.execute();

        return new CallbackRegistration() {
            @Override
            public void cancel() {
                // cancel(true) asks the task to stop even if it is already running; on false, the
                // callback receives a SMILServiceValue with a null first argument and the
                // requested URI.
                if (!downloadSMILTask.cancel(true)) {
                    // task could not be cancelled; still report the cancellation to the caller
                    callback.onCancelled(new SMILServiceValue(null, releaseURI));
                }
            }
        };
    }
}
