/*
 * Drives HomeActivity through its main uses: the settings it seeds on opening, those it copies
 * from the stub's gethotelconfig, the check-in and check-out date cards, the two date pickers, the
 * adult counter, the Cek Kamar checks and the menu buttons. A fresh home is opened before every
 * test with the stub running. Most checks read the shared BookingSetting preferences alongside the
 * views, comparing dates in the dd/MM/yyyy text the activity stores.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import stubs.BookingServiceStub;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Locale.US keeps the digits fixed whatever the machine's locale.
     */
    private final SimpleDateFormat ddmmyyyy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private HomeActivity home;
    private SharedPreferences sp;

    @Before
    public void openHome() throws Exception {
        home = AppSteps.openHome();
        sp = home.getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The date layouts open their picker on a touch down, not a click, so a raw ACTION_DOWN is
     * dispatched. Idling the looper afterwards lets anything the OK press posted run before the
     * asserts.
     */
    private void pick(int layoutId, int year, int month, int day) {
        home.findViewById(layoutId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Cek Kamar button is found by its label. getNextStartedActivity gives null when the
     * checks refused, and the rejection test relies on that.
     */
    private Intent cekRoom() {
        ArrayList<View> button = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(button, "Cek Kamar", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void openingSeedsDefaultsAndShowsTodayAndTomorrow() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        // Resource ids are stored as their number in text, not as the resource's value.
        assertEquals(String.valueOf(R.string.app_name), sp.getString("hotelname", null));
        assertEquals(String.valueOf(R.drawable.bghome), sp.getString("hotelimage", null));
        assertEquals("development", sp.getString("modetransaksi", null));
        assertEquals("false", sp.getString("voucher", null));
        assertEquals(ddmmyyyy.format(today.getTime()), sp.getString("tgldatang", null));
        assertEquals(ddmmyyyy.format(tomorrow.getTime()), sp.getString("tglpergi", null));
        assertEquals(R.drawable.bghome, shadowOf(((ImageView) home.findViewById(R.id.hotelimage)).getDrawable()).getCreatedFromResId());

        // Day and year are plain numbers with no leading zero. The weekday uses the default
        // locale, and the month name is upper-case English.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(R.id.textView66));
        assertEquals(new SimpleDateFormat("EEEE").format(today.getTime()), text(R.id.textView67));
        assertEquals(new SimpleDateFormat("MMMM", Locale.US).format(today.getTime()).toUpperCase(Locale.US), text(R.id.textView68));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(R.id.textView69));
        assertEquals(String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), text(R.id.textView71));
        assertEquals(new SimpleDateFormat("EEEE").format(tomorrow.getTime()), text(R.id.textView72));
        assertEquals(String.valueOf(tomorrow.get(Calendar.YEAR)), text(R.id.textView74));
    }

    @Test
    public void openingStoresTheHotelSettingsFromTheService() {
        // These values are copied from the stub's pengaturan list. No alert means the config
        // request succeeded.
        assertEquals("http://localhost:8089/", sp.getString("url_service", null));
        assertEquals("Jl. Merdeka No. 10, Bandung", sp.getString("alamat_hotel", null));
        assertEquals("14:00", sp.getString("jam_checkin", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableServiceShowsTheConnectionMessage() throws Exception {
        // With the stub down the request cannot connect, so home shows the connection alert. The
        // finally block restarts the stub, which rereads its data, because the server is static
        // and shared by every later test.
        BookingServiceStub.stop();
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            AppSteps.finishTasks();
            assertEquals("Tidak bisa terhubung ke server\nCek pengaturan koneksi",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            BookingServiceStub.start();
        }
    }

    @Test
    public void pickersStoreAndShowDatesAndCekRoomOpensWithThem() {
        // Picking check-in 31/12/2030 moves check-out to the next day. Check-out therefore crosses
        // into 01/01/2031, and its card shows 1, JANUARY and 2031.
        pick(R.id.relativeLayout5, 2030, Calendar.DECEMBER, 31);
        assertEquals("31/12/2030", sp.getString("tgldatang", null));
        assertEquals("01/01/2031", sp.getString("tglpergi", null));
        assertEquals("31", text(R.id.textView66));
        assertEquals("DECEMBER", text(R.id.textView68));
        assertEquals("1", text(R.id.textView71));
        assertEquals("JANUARY", text(R.id.textView73));
        assertEquals("2031", text(R.id.textView74));

        // Picking check-out changes only check-out; check-in stays 31/12/2030.
        pick(R.id.relativeLayout6, 2031, Calendar.JANUARY, 5);
        assertEquals("05/01/2031", sp.getString("tglpergi", null));
        assertEquals("5", text(R.id.textView71));

        // One press of the plus button takes the adults from 1 to 2. Cek Kamar passes that number
        // on and stores it as jmlperson.
        home.findViewById(R.id.button5).performClick();
        Intent intent = cekRoom();
        assertEquals(CekRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("31/12/2030", intent.getStringExtra("VAR_TGLDATANG"));
        assertEquals("05/01/2031", intent.getStringExtra("VAR_TGLPERGI"));
        assertEquals("2", intent.getStringExtra("VAR_PERSON"));
        assertEquals("2", sp.getString("jmlperson", null));
    }

    @Test
    public void cekRoomRejectsCheckOutBeforeCheckInAndCheckInBeforeToday() {
        pick(R.id.relativeLayout5, 2030, Calendar.DECEMBER, 31);
        // A check-out of 30/12/2030, before the 31/12/2030 check-in, stops Cek Kamar with an
        // alert.
        pick(R.id.relativeLayout6, 2030, Calendar.DECEMBER, 30);
        assertNull(cekRoom());
        assertEquals("Tgl Check Out harus lebih besar dari Tgl Check In",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Picking check-in 01/01/2020 also moves check-out to 02/01/2020. The order check passes,
        // so only the before-today check fires.
        pick(R.id.relativeLayout5, 2020, Calendar.JANUARY, 1);
        assertNull(cekRoom());
        assertEquals("Tgl Check In harus lebih besar dari Tgl Hari Ini",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void adultCounterStaysWithinOneToTenAndGreysTheButtonAtTheBound() {
        Button plus = home.findViewById(R.id.button5);
        Button minus = home.findViewById(R.id.button4);
        // Opaque grey marks a button at its bound. The cast below needs the background to be a
        // plain ColorDrawable.
        int grey = 0xffcccccc;
        int primary = home.getResources().getColor(R.color.textprimary);

        // Ten presses from 1 would reach 11, so ending on 10 shows the upper cap.
        for (int i = 0; i < 10; i++) {
            plus.performClick();
        }
        assertEquals("10", text(R.id.textView62));
        assertEquals(grey, ((ColorDrawable) plus.getBackground()).getColor());

        // Leaving the bound restores the primary colour.
        minus.performClick();
        assertEquals("9", text(R.id.textView62));
        assertEquals(primary, ((ColorDrawable) plus.getBackground()).getColor());

        // Nine presses from 9 would reach 0, so ending on 1 shows the lower cap.
        for (int i = 0; i < 9; i++) {
            minus.performClick();
        }
        assertEquals("1", text(R.id.textView62));
        assertEquals(grey, ((ColorDrawable) minus.getBackground()).getColor());
    }

    @Test
    public void menuButtonsAndBackOpenTheirScreens() {
        // btnrooms and btnothers both open RoomActivity and are told apart by the kategori extra.
        // The other buttons send no kategori, so the extra reads null.
        int[] buttons = {R.id.btnrooms, R.id.btnlocation, R.id.btngallery, R.id.btnpromo, R.id.btnmybook, R.id.btnothers};
        Class<?>[] screens = {RoomActivity.class, ProfilHotelActivity.class, GalleryActivity.class,
                ListPromoActivity.class, HistoryPemesananActivity.class, RoomActivity.class};
        String[] kategori = {"rooms", null, null, null, null, "others"};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity removes each intent it returns, so each pass of the loop sees
            // only its own button's start.
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(kategori[i], intent.getStringExtra("kategori"));
        }

        // Pressing back on home starts WelcomeActivity.
        home.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
