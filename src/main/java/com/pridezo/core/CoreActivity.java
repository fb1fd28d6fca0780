package com.pridezo.core;

import android.support.v7.app.AppCompatActivity;

/** The root of the app's activities: an AppCompat activity, so AppCompat and design widgets work in every screen. */
public class CoreActivity extends AppCompatActivity {
}
