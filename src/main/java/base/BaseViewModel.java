/*
 * Base for presenters kept by the ViewModel machinery: it holds the DataManager and
 * SchedulerProvider passed at construction, a CompositeDisposable that subclasses add their Rx
 * subscriptions to, and the attached view of type N. When the owner is finished for good,
 * onCleared disposes every subscription, so no late result reaches a dead screen.
 */
package base;

import androidx.lifecycle.ViewModel;

import data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import utils.SchedulerProvider;

public abstract class BaseViewModel<N> extends ViewModel {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private N view;

    public BaseViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    protected void onCleared() {
        // After dispose, any Disposable later added to this composite is disposed at once.
        compositeDisposable.dispose();
        super.onCleared();
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public N getView() {
        return view;
    }

    public void setView(N view) {
        this.view = view;
    }

    public void setIsLoading(boolean isLoading) {
    }
}
