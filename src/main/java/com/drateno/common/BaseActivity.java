package com.drateno.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens shown outside a session (phone number login, release details); unlike
 * CommonActivity it needs no injected fields.
 */
public class BaseActivity extends AppCompatActivity {
}
