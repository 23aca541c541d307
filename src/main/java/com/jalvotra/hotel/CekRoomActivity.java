/*
 * Declares the screen that the home Cek Kamar button starts. It adds nothing to Activity.
 */
package com.jalvotra.hotel;

import android.app.Activity;

public class CekRoomActivity extends Activity {
}
