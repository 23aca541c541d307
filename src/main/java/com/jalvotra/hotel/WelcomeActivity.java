/*
 * Pressing back on HomeActivity leads here. It declares nothing beyond Activity.
 */
package com.jalvotra.hotel;

import android.app.Activity;

public class WelcomeActivity extends Activity {
}
