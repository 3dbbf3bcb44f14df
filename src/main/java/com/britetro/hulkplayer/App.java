/*
 * Builds the app-wide injector from AppComponent's factory, passing the App itself in.
 */
package com.britetro.hulkplayer;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

public class App extends DaggerApplication {

    @Override
    protected AndroidInjector<App> applicationInjector() {
        return DaggerAppComponent.factory().create(this);
    }
}
