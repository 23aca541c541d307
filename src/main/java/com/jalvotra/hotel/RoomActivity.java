/*
 * The rooms and others buttons both open this screen. It declares nothing beyond Activity.
 */
package com.jalvotra.hotel;

import android.app.Activity;

public class RoomActivity extends Activity {
}
