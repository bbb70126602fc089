/*
 * Stand-in for LitePal's application class (LitePal is not served here): it hands DataSupport the
 * application Context that its database lives in.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

import org.litepal.crud.DataSupport;

public class LitePalApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DataSupport.close();
    }

    public static Context getContext() {
        return context;
    }
}
