/*
 * Shows one booking's details: the booking code and status from the intent appear at once, and a
 * background POST to "getdetailbooking" then fills every field from the server. The reply's "msg"
 * object supplies the texts and the figures for the subtotal, the single applied discount and the
 * total. A bank-transfer panel with a virtual-account code, an expiry and payment steps is shown
 * only for an unpaid transfer booking that has a code. The detail layout and scroll view are made
 * visible only after a successful reply.
 */
package com.jalvotra.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;
import com.jalvotra.hotel.util.TransparentProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPemesananActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "BookingHistory";

    private TransparentProgressDialog progress;
    private MessageDialog msg;

    SharedPreferences sharedpreferences;
    TextView txtnamajenis,txttotalbayar,txtmetode,txtperiode,txttglbooking,txtnama,txtemail,txtnotelp,txtdiskon,txtsubtotal,status;

    TextView txtkodebooking;

    LinearLayout layoutpembayaran;
    ScrollView scdetail;

    TextView toPaymentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pemesanan);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Detail Pemesanan");
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        // This is the same view id as txtkodebooking below; the intent value shows first and is
        // replaced by the server's "kode_booking" on success.
        TextView kode = (TextView) findViewById(R.id.dtkodebooking);
        status = (TextView) findViewById(R.id.dtstatus);

        Intent intent = getIntent();
        kode.setText(intent.getStringExtra("kodebooking"));
        // Shows the status passed in by the caller until the server's "status_booking" replaces
        // it.
        status.setText(intent.getStringExtra("status"));

        txtkodebooking = (TextView) findViewById(R.id.dtkodebooking);
        txttglbooking = (TextView) findViewById(R.id.dttglbooking);
        txtperiode = (TextView) findViewById(R.id.dtperiodetgl);
        txtnama = (TextView) findViewById(R.id.dtnamapemesan);
        txtemail = (TextView) findViewById(R.id.dtemailpemesan);
        txtnotelp = (TextView) findViewById(R.id.dtnotelppemesan);
        txtnamajenis = (TextView) findViewById(R.id.dtnamajenis);
        txttotalbayar = (TextView) findViewById(R.id.dttotalbayar);
        txtdiskon = (TextView) findViewById(R.id.dtdiskon);
        txtsubtotal = (TextView) findViewById(R.id.dtsubtotal);
        txtmetode = (TextView) findViewById(R.id.dtmetodebayar);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);

        msg = new MessageDialog();

        String url_service          = sharedpreferences.getString("url_service", "");
        String url_get_detail    = "getdetailbooking";

        String url_request = url_service+url_get_detail;

        // doInBackground reads args[0] as the URL and args[1] as the booking code.
        new getDetailBooking().execute(url_request,intent.getStringExtra("kodebooking"));

        // Assigned after execute(), but onPostExecute runs on the main thread only after onCreate
        // returns, so these fields are set by the time it uses them.
        layoutpembayaran    = (LinearLayout) findViewById(R.id.layoutinfopembayaran);
        scdetail            = (ScrollView) findViewById(R.id.scrolldetail);

    }


    private class getDetailBooking extends AsyncTask<String, String, String> {

        JSONObject json = null,obj = null;
        String strResponse = "";
        String arrString = "";

        @Override
        protected void onPreExecute() {
            progress = new TransparentProgressDialog(DetailPemesananActivity.this, "Memuat Data...",
                    R.drawable.loading);

            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();


        }

        @Override
        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("keyid",sharedpreferences.getString("keyid", "")));
                nameValuePairs.add(new BasicNameValuePair("kodebooking",args[1]));

                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);


            } catch (Exception e) {
                e.printStackTrace();
                // Turns any failure into a reply with status "exception", so onPostExecute reports
                // it through its normal error branch.
                strResponse = "{\"status\":\"exception\",\"msg\":\"" + e.toString() + "\"}";
            }


            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {

            if (progress.isShowing()) {
                progress.dismiss();
            }

            Log.d(DEBUG_TAG, "jsonString : " + jsonString);

            try {

                json = new JSONObject(jsonString);
                if(json.getString("status").equals("success")) {

                    // "msg" is read as text and parsed again, which works whether the server sends
                    // it as a JSON object or as a string that contains one.
                    obj = new JSONObject(json.getString("msg"));

                    // Groups thousands, e.g. 1500000 is formatted as "1,500,000"; the separator
                    // follows the device's default locale.
                    DecimalFormat formatter = new DecimalFormat("#,###,###");

                    status.setText(obj.getString("status_booking"));
                    txtkodebooking.setText(obj.getString("kode_booking"));
                    txttglbooking.setText(obj.getString("tgl_booking"));
                    // Keeps the first ten characters of each check-in and check-out value, which
                    // is the date part when the value starts with a yyyy-MM-dd date.
                    txtperiode.setText(obj.getString("wkt_checkin").substring(0, 10) + " - " + obj.getString("wkt_checkout").substring(0, 10));
                    txtnama.setText(obj.getString("nama_pemesan"));
                    txtemail.setText(obj.getString("email_pemesan"));
                    txtnotelp.setText(obj.getString("notelp_pemesan"));
                    txtnamajenis.setText(obj.getString("nama_jenis") + " (" + obj.getString("jml_room") + " Kamar)");
                    txtmetode.setText(obj.getString("metode_pembayaran"));

                    int harga=Integer.parseInt(obj.getString("harga_jenis"));
                    int qty=Integer.parseInt(obj.getString("jml_room"));

                    // For example, a price of 350000 and 2 rooms give a subtotal of 700000.
                    int subtotal = harga*qty;

                    int diskon=0;
                    txtsubtotal.setText("Rp. " + formatter.format(subtotal));
                    // Exactly one discount is applied, in priority order: referral, then voucher,
                    // then member card. A code counts as present unless it is empty or the literal
                    // text "null". Referral and voucher discounts are fixed amounts, while the
                    // member discount is a percentage of the subtotal.
                    if (!obj.getString("kode_referral").equals("null") && !obj.getString("kode_referral").equals("") && obj.getString("kode_referral")!=null && !obj.getString("kode_referral").isEmpty()) {
                        diskon = Integer.parseInt(obj.getString("diskon_referral"));
                    } else if(!obj.getString("kode_voucher").equals("null") && !obj.getString("kode_voucher").equals("") && obj.getString("kode_voucher")!=null && !obj.getString("kode_voucher").isEmpty()) {
                        diskon = Integer.parseInt(obj.getString("diskon_voucher"));
                    } else if(!obj.getString("no_kartu").equals("null") && !obj.getString("no_kartu").equals("") && obj.getString("no_kartu")!=null && !obj.getString("no_kartu").isEmpty()){
                        // The integer division truncates: 10 percent of 700000 gives 70000, and 15
                        // percent of 333333 gives 4999995/100 = 49999.
                        diskon = (Integer.parseInt(obj.getString("diskon_member"))*subtotal)/100;
                    }

                    // With the example above, 700000 - 70000 = 630000 is shown as the total to
                    // pay.
                    int total = (subtotal-diskon);


                    txtdiskon.setText("Rp. "+ formatter.format(diskon));
                    txttotalbayar.setText("Rp. "+ formatter.format(total));



                    String stmetodebayar = obj.getString("metode_pembayaran") ;
                    // The panel needs all three conditions: the method is "banktransfer", the
                    // status is still awaiting payment, and a non-empty "va_code" exists. Any
                    // other booking hides the panel.
                    if(stmetodebayar.equals("banktransfer") && obj.getString("status_booking").equals("menunggu pembayaran") && !obj.getString("va_code").equals("")){
                        layoutpembayaran.setVisibility(View.VISIBLE);

                        String caraBayar = "1. Pilih Menu 'Transfer', lalu pilih menu 'Transfer ke Bank Lain'. " +
                                "\n2. Masukan Kode Bank (BPR KS) dan Nomor Rekening Tujuan. " +
                                "\n3. Masukan Jumlah Total Pembayaran Anda. " +
                                "\n4. Konfirmasi Kembali Data Transfer, kemudian OK. " +
                                "\n5. Struk/Bukti transaksi akan keluar.";

                        TextView txtcarabayar       = (TextView) findViewById(R.id.txtcarabayar);
                        TextView bnkvacode          = (TextView) findViewById(R.id.bnkvacode);
                        TextView bnkbataswaktu      = (TextView) findViewById(R.id.bnkbataswaktu);
                        TextView bnktotalbayar      = (TextView) findViewById(R.id.bnktotalbayar);
                        Button btninfopayment       = (Button) findViewById(R.id.btninfopayment);
                        // Declared final because the click listener below captures it.
                        final LinearLayout lincarabayar = (LinearLayout) findViewById(R.id.relcarabayar);


                        txtcarabayar.setText(caraBayar);
                        bnkvacode.setText(obj.getString("va_code"));
                        bnkbataswaktu.setText(obj.getString("va_exp_date"));
                        // The transfer amount repeats the discounted total calculated above, not
                        // the subtotal.
                        bnktotalbayar.setText("Rp. "+ formatter.format(total));

                        btninfopayment.setVisibility(View.VISIBLE);
                        btninfopayment.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // Scrolls to the bottom edge of the instruction block, measured in
                                // its parent's coordinates, so the steps come into view.
                                scdetail.smoothScrollTo(0,lincarabayar.getBottom());
                            }

                        });

                    }else{
                        layoutpembayaran.setVisibility(View.GONE);
                    }


                    // Made visible only on success, so a failed load leaves the detail views in
                    // their layout-defined visibility.
                    RelativeLayout ldetail = (RelativeLayout) findViewById(R.id.layoutdetailpemesanan);
                    ldetail.setVisibility(View.VISIBLE);

                    scdetail.setVisibility(View.VISIBLE);

                } else if(json.getString("status").equals("exception")) {

                    msg.MessageDialog(DetailPemesananActivity.this, getResources().getString(R.string.app_name),json.getString("msg"));

                }else{
                    msg.MessageDialog(DetailPemesananActivity.this, getResources().getString(R.string.app_name),json.getString("msg"));
                }

            }catch (JSONException e) {

                Log.d(DEBUG_TAG, "JSONException : " + e.toString());

                msg.MessageDialog(DetailPemesananActivity.this, getResources().getString(R.string.app_name),"JSONException : " + e.toString());

                e.printStackTrace();

            }catch (NullPointerException e) {

                Log.d(DEBUG_TAG, "NullPointerException : " + e.toString());

                // Reports a NullPointerException thrown while the response is handled as a server
                // connection failure instead of showing the raw exception text.
                msg.MessageDialog(DetailPemesananActivity.this, getResources().getString(R.string.app_name),"Tidak bisa terhubung ke server");

                e.printStackTrace();

            }


        }
    }


}
