/*
 * The home location button opens this screen. It declares nothing beyond Activity.
 */
package com.jalvotra.hotel;

import android.app.Activity;

public class ProfilHotelActivity extends Activity {
}
