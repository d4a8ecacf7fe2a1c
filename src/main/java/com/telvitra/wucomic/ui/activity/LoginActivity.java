/*
 * Screen that places a LoginFragment into fragment_container of its activity_login layout.
 */
package com.telvitra.wucomic.ui.activity;

import android.os.Bundle;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.fragment.start.LoginFragment;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Adds only on a fresh start. After recreation the fragment manager restores the existing
        // LoginFragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, LoginFragment.newInstance()).commit();
        }
    }
}
