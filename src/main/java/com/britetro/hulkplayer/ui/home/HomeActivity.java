/*
 * An activity with no lifecycle code of its own; newIntent is how other screens open it.
 */
package com.britetro.hulkplayer.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HomeActivity extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }
}
