/*
 * Supplies the RxJava schedulers: io for blocking work such as the login call, ui for the Android
 * main thread; the @Inject constructor lets Dagger build it without a module.
 */
package utils;

import javax.inject.Inject;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider {

    @Inject
    public SchedulerProvider() {
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
