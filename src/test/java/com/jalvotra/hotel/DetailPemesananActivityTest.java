/*
 * Checks the booking detail screen against three bookings in the stub data and one unknown code.
 * The amounts show how the screen's discount and total relate to the subtotal for what
 * getdetailbooking returns. Only BK003 shows the payment block, and its payment-info button
 * scrolls the detail view. Amounts appear as "Rp. " followed by comma-grouped thousands.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailPemesananActivityTest {

    /**
     * Every open passes status "menunggu pembayaran", yet BK001 shows "sudah dibayar". The shown
     * status and the payment block therefore follow the service reply rather than this extra.
     */
    private DetailPemesananActivity open(String kodebooking) throws Exception {
        AppSteps.openHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPemesananActivity.class)
                .putExtra("kodebooking", kodebooking).putExtra("status", "menunggu pembayaran");
        DetailPemesananActivity detail = Robolectric.buildActivity(DetailPemesananActivity.class, intent).setup().get();
        AppSteps.finishTasks();
        return detail;
    }

    private static String text(DetailPemesananActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void bankTransferAwaitingPaymentShowsMemberDiscountAndThePaymentBlock() throws Exception {
        DetailPemesananActivity detail = open("BK003");
        assertEquals("BK003", text(detail, R.id.dtkodebooking));
        assertEquals("2026-12-28 - 2026-12-30", text(detail, R.id.dtperiodetgl));
        assertEquals("Andi Wijaya", text(detail, R.id.dtnamapemesan));
        assertEquals("Suite (2 Kamar)", text(detail, R.id.dtnamajenis));
        // The discount is a tenth of the subtotal: 1,800,000 less 180,000 leaves the 1,620,000
        // total, which the payment block repeats.
        assertEquals("Rp. 1,800,000", text(detail, R.id.dtsubtotal));
        assertEquals("Rp. 180,000", text(detail, R.id.dtdiskon));
        assertEquals("Rp. 1,620,000", text(detail, R.id.dttotalbayar));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scrolldetail).getVisibility());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutinfopembayaran).getVisibility());
        assertEquals("8808001234567890", text(detail, R.id.bnkvacode));
        assertEquals("2026-12-11 23:59:59", text(detail, R.id.bnkbataswaktu));
        assertEquals("Rp. 1,620,000", text(detail, R.id.bnktotalbayar));
        assertTrue(text(detail, R.id.txtcarabayar).startsWith("1. Pilih Menu 'Transfer'"));

        View scroll = detail.findViewById(R.id.scrolldetail);
        detail.findViewById(R.id.btninfopayment).performClick();
        // The scroll runs on the main looper, so two seconds of looper time are let pass. The
        // assert only proves the view moved off the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void referralThenVoucherDiscountAndNoPaymentBlockOtherwise() throws Exception {
        DetailPemesananActivity referral = open("BK001");
        // For BK001 the discount is 50,000 of 1,000,000, a twentieth, leaving 950,000.
        assertEquals("Rp. 1,000,000", text(referral, R.id.dtsubtotal));
        assertEquals("Rp. 50,000", text(referral, R.id.dtdiskon));
        assertEquals("Rp. 950,000", text(referral, R.id.dttotalbayar));
        assertEquals("sudah dibayar", text(referral, R.id.dtstatus));
        assertEquals(View.GONE, referral.findViewById(R.id.layoutinfopembayaran).getVisibility());
        assertEquals(View.GONE, referral.findViewById(R.id.btninfopayment).getVisibility());

        DetailPemesananActivity voucher = open("BK002");
        // For BK002 a 100,000 discount leaves 250,000, so its subtotal was 350,000.
        assertEquals("Rp. 100,000", text(voucher, R.id.dtdiskon));
        assertEquals("Rp. 250,000", text(voucher, R.id.dttotalbayar));
        assertEquals(View.GONE, voucher.findViewById(R.id.layoutinfopembayaran).getVisibility());
    }

    @Test
    public void unknownBookingShowsTheServiceMessage() throws Exception {
        // The stub answers failed for a code it lacks, and its message appears in an alert.
        open("BK999");
        assertEquals("Kode booking tidak ditemukan",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
