/*
 * Checks the booking-data form screen against the stub service. Opening the screen with a room
 * kind stores the kind and fetches its prices for the stay that HomeActivity seeded. The form is
 * prefilled from saved booker details, and the continue button either opens KonfirmasiActivity or
 * refuses with errors. Each test reaches the screen through HomeActivity first and reads results
 * from the BookingSetting preferences.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataPemesanActivityTest {

    /**
     * Home is opened first because it seeds the settings this screen reads, such as the stay
     * dates. finishTasks then waits for the price-list request that the screen starts.
     */
    private DataPemesanActivity open(String kodejenis) throws Exception {
        AppSteps.openHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataPemesanActivity.class)
                .putExtra("VAR_KODE_JENIS", kodejenis).putExtra("VAR_NAMA_JENIS", "Deluxe");
        DataPemesanActivity activity = Robolectric.buildActivity(DataPemesanActivity.class, intent).setup().get();
        AppSteps.finishTasks();
        return activity;
    }

    @Test
    public void openingStoresTheRoomKindAndLoadsThePriceListForTheStay() throws Exception {
        open("DLX");
        SharedPreferences sp = prefs();
        assertEquals("DLX", sp.getString("kode_jenis", null));
        assertEquals("Deluxe", sp.getString("nama_jenis", null));
        // The room count starts at one when the screen opens.
        assertEquals("1", sp.getString("jml_room", null));
        // Home seeded check-in today and check-out tomorrow. The stub's price loop adds one row
        // per night while the night is before check-out, so it yields exactly one row, dated the
        // check-in day.
        JSONArray list = new JSONObject(sp.getString("listharga", null)).getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals(sp.getString("tgldatang", null), list.getJSONObject(0).getString("tanggal"));
        // The stub takes this price from the DLX entry in its hotel data.
        assertEquals(500000, list.getJSONObject(0).getInt("harga"));

        // The stub answers failed for a kind it doesn't know, and the screen shows that message in
        // an alert. openHome reuses the already running stub.
        open("XXX");
        assertEquals("Jenis kamar tidak ditemukan",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * This is the same preferences file the app uses, so values written here are the ones the
     * activity reads.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
    }

    @Test
    public void formIsPrefilledAndValidDataOpensKonfirmasi() throws Exception {
        // Written and committed before opening, because the screen fills the fields from these
        // values at start.
        prefs().edit().putString("namapemesan", "Budi").putString("emailpemesan", "budi@mail.com")
                .putString("notelppemesan", "08123").commit();
        DataPemesanActivity activity = open("DLX");
        EditText nama = activity.findViewById(R.id.editText_nama);
        assertEquals("Budi", nama.getText().toString());
        assertEquals("budi@mail.com", ((EditText) activity.findViewById(R.id.editText_email)).getText().toString());
        assertEquals("08123", ((EditText) activity.findViewById(R.id.editText_notelp)).getText().toString());

        // Only the name changes. The saved name must follow the field, while the payment method
        // keeps its default of banktransfer.
        nama.setText("Siti");
        activity.findViewById(R.id.btndatalanjutkan).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KonfirmasiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("banktransfer", next.getStringExtra("VAR_METODE_BAYAR"));
        assertEquals("Siti", prefs().getString("namapemesan", null));
        assertEquals("banktransfer", prefs().getString("metodebayar", null));
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndBlockTheButton() throws Exception {
        DataPemesanActivity activity = open("DLX");
        EditText nama = activity.findViewById(R.id.editText_nama);
        EditText email = activity.findViewById(R.id.editText_email);
        EditText notelp = activity.findViewById(R.id.editText_notelp);
        // Typing and then clearing leaves the name empty. Errors appear as the text changes, so no
        // button press is needed before the asserts below.
        nama.setText("x");
        nama.setText("");
        email.setText("budi@");
        notelp.setText("08123");
        assertEquals("Harus diisi", nama.getError());
        assertEquals("Format email tidak valid", email.getError());
        assertNull(notelp.getError());

        // With any field in error, the press only shows a toast and starts nothing.
        activity.findViewById(R.id.btndatalanjutkan).performClick();
        assertEquals("Terdapat kesalahan pada data inputan anda", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Errors follow later edits too: a filled name drops its error, and an emptied email gets
        // "Harus diisi", so the email is treated as required.
        nama.setText("Budi");
        email.setText("");
        assertNull(nama.getError());
        assertEquals("Harus diisi", email.getError());
    }
}
