/*
 * Keeps the running application in a static field for code with no context of its own, and hands
 * it to SkyRequest.init as the process starts.
 */
package com.lorlezo.bolorhuu.bdealler;

import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;

/**
 * The app's process-wide state: the instance for toasts outside an activity, and SkyRequest's
 * queue, addresses and context, set up once at start.
 */
public class Application extends android.app.Application {

    private static Application instance;

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before SkyRequest.init runs, so anything reached from init already
        // gets it through getInstance.
        instance = this;
        SkyRequest.init(this);
    }
}
