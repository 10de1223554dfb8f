/*
 * Declares an activity with no members of its own; all behaviour comes from AppCompatActivity.
 */
package com.zensaren.oenocompta;

import android.support.v7.app.AppCompatActivity;

public class ReglagesActivity extends AppCompatActivity {
}
