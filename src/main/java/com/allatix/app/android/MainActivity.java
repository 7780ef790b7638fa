/*
 * Launcher activity that puts MatchFragment into the content view on first creation.
 */
package com.allatix.app.android;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.match.MatchFragment;

/**
 * Launcher: hosts the match screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MatchFragment()).commit();
        }
    }
}
