/*
 * Lets ViewModelProvider build presenters with the injected DataManager and SchedulerProvider.
 * create ignores modelClass and always returns a new IntroPresenter, so the unchecked cast holds
 * only when IntroPresenter or a supertype of it is requested.
 */
package factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.britetro.hulkplayer.ui.intro.IntroPresenter;

import javax.inject.Inject;

import data.DataManager;
import utils.SchedulerProvider;

public class ViewModelProviderFactory extends ViewModelProvider.NewInstanceFactory {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;

    @Inject
    public ViewModelProviderFactory(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new IntroPresenter(dataManager, schedulerProvider);
    }
}
