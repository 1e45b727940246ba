/*
 * Replaces the base application's createConnection hook so that it returns a plain
 * AnalyticsManager, which lets core tests start without trackers.
 */
package com.zenbefen.android.communication;

import analytics.AnalyticsManager;

import com.zenbefen.android.BaseApplication;

/**
 * The base application with no analytics trackers, for core tests that need no screens.
 */
public class CoreTestApplication extends BaseApplication {

    @Override
    protected AnalyticsManager createConnection() {
        return new AnalyticsManager();
    }
}
