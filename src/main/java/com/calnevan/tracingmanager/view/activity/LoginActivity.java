/*
 * Routes by stored session: with one it goes straight to MainActivity, otherwise it shows
 * LoginFragment full-screen. MainActivity's sign-out clears that session and returns here.
 */
package com.calnevan.tracingmanager.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.fragment.LoginFragment;

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtil.obtenerSession(this) == null) {
            // The fragment is added only on a fresh start; after recreation the fragment manager
            // already holds the retained instance.
            if (savedInstanceState == null) {
                LoginFragment fragment = new LoginFragment();
                fragment.setRetainInstance(true);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(android.R.id.content, fragment, "LoginFragment")
                        .commit();
            }
        } else {
            goMainActivity();
        }
    }

    public void goMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing drops this screen from the back stack, so back from MainActivity does not
        // return to login.
        finish();
    }
}
