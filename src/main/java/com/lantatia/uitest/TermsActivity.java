/*
 * Sets the terms layout as the screen's content; all other behaviour, including the up navigation,
 * comes from AppCompatActivity and the manifest.
 */
package com.lantatia.uitest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's privacy terms. Its manifest parent, MainActivity, gives it the up button, which
 * AppCompatActivity handles.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }
}
