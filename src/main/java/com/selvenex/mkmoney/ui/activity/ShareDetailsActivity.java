/*
 * Activity whose onCreate only runs the base setup and sets no layout.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ShareDetailsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
