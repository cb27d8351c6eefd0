/*
 * Holds the Application passed to init in a process-wide singleton, so code without a Context can
 * reach the application context. getApplicationContext returns null until init is called, which
 * FileUtil checks for.
 */
package com.example.mylibrary.application;

import android.app.Application;
import android.content.Context;

public class ApplicationHelper {
    private static final ApplicationHelper instance = new ApplicationHelper();
    private Application application;

    public static ApplicationHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getApplicationContext() {
        return application;
    }
}
