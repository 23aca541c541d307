/*
 * DataPemesanActivity opens this screen after valid input. It adds nothing to Activity.
 */
package com.jalvotra.hotel;

import android.app.Activity;

public class KonfirmasiActivity extends Activity {
}
