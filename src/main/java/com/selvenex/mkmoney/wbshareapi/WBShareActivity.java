/*
 * Activity that, on creation, builds a LinearLayout with match-parent width and height and
 * centered gravity, plus a RelativeLayout.
 */
package com.selvenex.mkmoney.wbshareapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WBShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mainLayout = new LinearLayout(this);

        RelativeLayout mlayout = new RelativeLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Gravity set in LinearLayout.LayoutParams places this view within a LinearLayout parent.
        params.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(params);


    }
}
