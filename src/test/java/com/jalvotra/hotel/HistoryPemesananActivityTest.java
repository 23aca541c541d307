/*
 * Checks the booking-history list. The codes kept in the booking_history setting go to the stub's
 * getbookingstatusfromlist, and the rows come back with status and date. The screen shows the rows
 * newest first and acts on a tap according to status. Every kind of failure ends in an alert that
 * carries a message.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryPemesananActivityTest {

    /**
     * Home seeds the settings first. Then one key is overwritten and committed, so the history
     * screen reads the new value when it starts.
     */
    private HistoryPemesananActivity open(String setting, String value) throws Exception {
        HomeActivity home = AppSteps.openHome();
        home.getSharedPreferences("BookingSetting", Context.MODE_PRIVATE).edit().putString(setting, value).commit();
        HistoryPemesananActivity history = Robolectric.buildActivity(HistoryPemesananActivity.class).setup().get();
        AppSteps.finishTasks();
        return history;
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsTheBookingsLastFirstAndOpensDetailOnlyForPaymentStatuses() throws Exception {
        // The stub returns rows in the order sent: BK001, BK003, BK004. The list shows them
        // reversed, so BK004 is item 0 and BK001 is item 2.
        HistoryPemesananActivity history = open("booking_history", "[\"BK001\",\"BK003\",\"BK004\"]");
        ListView list = history.findViewById(R.id.listHistory);
        assertEquals(3, list.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("BK004", first.get("kode_booking"));
        assertEquals("dibatalkan", first.get("status_booking"));
        assertEquals("2026-11-20", first.get("tgl_booking"));
        assertEquals("BK001", ((Map<?, ?>) list.getAdapter().getItem(2)).get("kode_booking"));

        // A cancelled booking has no action: it shows a toast and opens no screen.
        shadowOf(list).performItemClick(0);
        assertEquals("Tidak ada aksi", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        // A booking awaiting payment opens the detail screen with its code and status as extras.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailPemesananActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("BK003", detail.getStringExtra("kodebooking"));
        assertEquals("menunggu pembayaran", detail.getStringExtra("status"));
    }

    @Test
    public void emptyHistoryRefusedAndFailedRequestsShowTheirMessages() throws Exception {
        // An empty history ends in the "Tidak Ada Data" alert.
        open("booking_history", "");
        assertEquals("Tidak Ada Data", dialogMessage());

        // A wrong keyid makes the stub answer failed before it reads anything else, and the
        // message is shown as is.
        open("keyid", "bukan-hotel-ini");
        assertEquals("Keyid tidak dikenal", dialogMessage());

        // Port 80890 is beyond 65535, so the request fails without connecting, and the exception's
        // toString text reaches the alert.
        open("url_service", "http://localhost:80890/");
        assertEquals("java.lang.IllegalArgumentException: port out of range:80890", dialogMessage());
    }
}
