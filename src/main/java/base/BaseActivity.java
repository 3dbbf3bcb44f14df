/*
 * Base for the app's screens: onCreate injects the activity through dagger.android, inflates
 * getLayoutId() with data binding and keeps that binding, then hands the object from
 * createPresenter() to the binding under getBindingVariable(). Subclasses supply these three
 * methods and reach their views through getViewDataBinding. The rest wraps permission checks,
 * permission requests and hiding the soft keyboard.
 */
package base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import dagger.android.AndroidInjection;

public abstract class BaseActivity<T extends ViewDataBinding, V extends BaseViewModel> extends FragmentActivity {

    private T viewDataBinding;

    public abstract V createPresenter();

    public abstract int getBindingVariable();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so injected fields are ready before any restored
        // fragments attach; it throws unless AppComponent contributes an injector for this
        // subclass, as it does for IntroActivity.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
        // createPresenter runs on every onCreate, so a recreated activity binds whatever that call
        // returns then.
        viewDataBinding.setVariable(getBindingVariable(), createPresenter());
    }

    public T getViewDataBinding() {
        return viewDataBinding;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user's answer arrives later in onRequestPermissionsResult with the same requestCode.
     */
    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide from, so the call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
