// In place of the data binding compiler's output: each bound layout's binding.
package androidx.databinding;

import android.view.View;

import com.britetro.hulkplayer.R;

import databinding.ActivityIntroBinding;

public class DataBinderMapperImpl {

    /**
     * Maps only activity_intro, wrapping the given root in a new ActivityIntroBinding; any other
     * layout id gives null.
     */
    public static ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.activity_intro) {
            return new ActivityIntroBinding(root);
        }
        return null;
    }
}
