/*
 * Screen that only sets its content to the fan control layout; behaviour lives in that layout's
 * views.
 */
package com.android.apollo.fancontrol;

import android.app.Activity;
import android.os.Bundle;

import com.android.apollo.R;

public class FanControlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_control);
    }
}
