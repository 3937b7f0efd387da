package com.telnetra.cacheclean;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The help screen main's "about" menu item opens: the help text alone.
 */
public class help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
