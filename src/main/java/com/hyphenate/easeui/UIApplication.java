/*
 * Opens the shared patient database manager at process start, with the application context rather
 * than an activity's.
 */
package com.hyphenate.easeui;

import android.app.Application;

import com.hyphenate.easeui.database.GreenDaoManager;

public class UIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GreenDaoManager.getInstance(getApplicationContext());
    }
}
