/*
 * Defines the Dagger graph for App: the App given to the factory is also bound as Context, which
 * DataManager's constructor takes, and IntroActivity gets an injector so AndroidInjection.inject
 * can fill its fields.
 */
package com.britetro.hulkplayer;

import android.content.Context;

import com.britetro.hulkplayer.ui.intro.IntroActivity;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;
import dagger.android.ContributesAndroidInjector;

@Component(modules = {AndroidInjectionModule.class, AppComponent.AppModule.class})
public interface AppComponent extends AndroidInjector<App> {

    @Component.Factory
    interface Factory extends AndroidInjector.Factory<App> {
    }

    @Module
    abstract class AppModule {

        @Binds
        abstract Context bindContext(App app);

        @ContributesAndroidInjector
        abstract IntroActivity contributeIntroActivity();
    }
}
