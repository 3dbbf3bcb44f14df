// In place of the data binding compiler's output for layout activity_intro.
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.britetro.hulkplayer.R;
import com.britetro.hulkplayer.ui.intro.IntroPresenter;

/**
 * Holds the intro layout's views, looked up once by id, and wires them to an IntroPresenter when
 * that presenter is set as variable 1.
 */
public class ActivityIntroBinding extends ViewDataBinding {

    public final EditText serverCodeInput;
    public final EditText usernameInput;
    public final EditText passwordInput;
    public final CheckBox showPasswordCheck;
    public final CheckBox activeCodeCheck;
    public final Button loginButton;
    public final TextView messageText;
    public final TextView deviceIdText;

    /**
     * findViewById gives null for an id not under root, so the layout must contain all eight views
     * for the fields to be usable.
     */
    public ActivityIntroBinding(View root) {
        serverCodeInput = root.findViewById(R.id.server_code_input);
        usernameInput = root.findViewById(R.id.username_input);
        passwordInput = root.findViewById(R.id.password_input);
        showPasswordCheck = root.findViewById(R.id.show_password_check);
        activeCodeCheck = root.findViewById(R.id.active_code_check);
        loginButton = root.findViewById(R.id.login_button);
        messageText = root.findViewById(R.id.message_text);
        deviceIdText = root.findViewById(R.id.device_id_text);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false and leaves the views untouched, so the activity's
        // getBindingVariable must return 1.
        if (variableId != 1) {
            return false;
        }
        // Any other object type fails here with ClassCastException, and a null presenter fails on
        // the next line.
        IntroPresenter presenter = (IntroPresenter) variable;
        // Starts the checkbox in the stored mode, which is how code mode outlives a restart.
        activeCodeCheck.setChecked(presenter.getDataManager().isActiveCodeMode());
        // Each click calls submitLogin on this presenter; setting another presenter replaces the
        // listener.
        loginButton.setOnClickListener(v -> presenter.submitLogin());
        return true;
    }
}
