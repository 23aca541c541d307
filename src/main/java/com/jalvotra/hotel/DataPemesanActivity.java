/*
 * Collects the booker's name, email, phone number and payment method, stores them in the
 * "BookingSetting" shared preferences, and opens KonfirmasiActivity with the chosen method. On
 * creation it writes the room-type extras into those preferences, starts a background POST that
 * fetches a price list for the stored arrival and departure dates, prefills the form from values
 * saved by an earlier submit, and then attaches the field watchers. The price list reply is
 * wrapped as {"list": ...} and saved under "listharga". The continue button runs checkValidation
 * before submitForm, and the progress dialog field is shared between the activity and its inner
 * task.
 */
package com.jalvotra.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;
import com.jalvotra.hotel.util.TransparentProgressDialog;
import com.jalvotra.hotel.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPemesanActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "DataPemesanActivity";

    /**
     * Held on the activity so that the inner task can create it in onPreExecute and dismiss it in
     * onPostExecute.
     */
    private TransparentProgressDialog progress;
    private MessageDialog msg;

    SharedPreferences sharedpreferences;

    EditText txtnama,txtemail,txtnotelp;
    Button btnlanjutkan;

    RadioGroup radiopayment;
    RadioButton radioPaymentButton;
    /**
     * Receives the checked view id from the radio group; getCheckedRadioButtonId returns -1 when
     * nothing is checked.
     */
    int paymentid = 0;

    String metodepayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_pemesan);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Data Pemesan");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String kodejenis   = extras.getString("VAR_KODE_JENIS");
        String namajenis   = extras.getString("VAR_NAMA_JENIS");
        String jmlroom     = extras.getString("VAR_JML_ROOM");
        // Defaults the room count to "1" when the extra is absent, so "jml_room" is always stored
        // with a value.
        if(jmlroom == null){
            jmlroom = "1";
        }

        msg = new MessageDialog();

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("kode_jenis",kodejenis);
        editor.putString("nama_jenis",namajenis);
        editor.putString("jml_room",jmlroom);

        // commit writes synchronously, so the type code, name and room count are in the
        // preferences before the request below starts.
        editor.commit();

        // Both dates are read with empty defaults, and an empty value is sent to the server
        // unchanged.
        String tgldatang = sharedpreferences.getString("tgldatang","");
        String tglpergi = sharedpreferences.getString("tglpergi","");

        // START :  GET LIST HARGA BY BOOKING DATE //
        Log.d(DEBUG_TAG, "KODE KIRIM : " +kodejenis );

        String url_service      = sharedpreferences.getString("url_service", "");
        String url_get_harga    = "getlistharga";
        // Plain concatenation of the stored base URL and the endpoint name, so url_service has to
        // end with whatever separator the endpoint path needs.
        String url_request      = url_service+url_get_harga;

        // The argument order is fixed: doInBackground reads args[0] as the URL, args[1] as
        // arrival, args[2] as departure and args[3] as the type code.
        new GetListHargaToServer().execute(url_request,tgldatang,tglpergi,kodejenis);
        // END :  GET LIST HARGA BY BOOKING DATE //

        if(!sharedpreferences.getString("namapemesan", "").equals("")){
            // AMBIL DATA USER //
            EditText editnama = (EditText) findViewById(R.id.editText_nama);
            editnama.setText(sharedpreferences.getString("namapemesan", ""));
        }

        if(!sharedpreferences.getString("emailpemesan", "").equals("")){
            // AMBIL DATA USER //
            EditText editemail = (EditText) findViewById(R.id.editText_email);
            editemail.setText(sharedpreferences.getString("emailpemesan", ""));
        }

        if(!sharedpreferences.getString("notelppemesan", "").equals("")){
            // AMBIL DATA USER //
            EditText notelppemesan = (EditText) findViewById(R.id.editText_notelp);
            notelppemesan.setText(sharedpreferences.getString("notelppemesan", ""));
        }

        // Runs after the prefill, so the setText calls above happen before any watcher is attached
        // and do not trigger validation.
        registerViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up/Home button acts exactly like the back button.
                super.onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Looks up the three fields and gives each one a watcher that repeats its checkValidation test
     * after every edit, so feedback appears while typing rather than only on submit.
     */
    private void registerViews() {
        txtnama = (EditText) findViewById(R.id.editText_nama);
        txtnama.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Validation.hasText(txtnama);

            }
        });


        txtemail = (EditText) findViewById(R.id.editText_email);
        txtemail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Validation.isEmailAddress(txtemail, true);

            }
        });

       txtnotelp = (EditText) findViewById(R.id.editText_notelp);
        txtnotelp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Validation.hasText(txtnotelp);

            }
        });



        btnlanjutkan = (Button) findViewById(R.id.btndatalanjutkan);
        btnlanjutkan.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only a fully valid form is saved and forwarded; otherwise a long toast is shown
                // and the screen stays open.
                if (checkValidation()){
                    submitForm();
                } else {
                    Toast.makeText(DataPemesanActivity.this, "Terdapat kesalahan pada data inputan anda", Toast.LENGTH_LONG).show();
                }

            }

        });

    }

    /**
     * Reads the checked payment option, saves all four form values, and passes the option's label
     * both in the preferences ("metodebayar") and as the extra "VAR_METODE_BAYAR".
     */
    private void submitForm(){

        radiopayment = (RadioGroup) findViewById(R.id.radioPayment);
        paymentid = radiopayment.getCheckedRadioButtonId();
        radioPaymentButton = (RadioButton) findViewById(paymentid);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("namapemesan",txtnama.getText().toString());
        editor.putString("emailpemesan",txtemail.getText().toString());
        editor.putString("notelppemesan",txtnotelp.getText().toString());
        editor.putString("metodebayar",(String) radioPaymentButton.getText());

        // Committed before startActivity so that the next screen reads the values just entered.
        editor.commit();

        Intent intent = new Intent(this,KonfirmasiActivity.class);
        Bundle extras = new Bundle();

        extras.putString("VAR_METODE_BAYAR",(String) radioPaymentButton.getText());

        intent.putExtras(extras);

        startActivity(intent);
    }

    /**
     * Each check sits in its own if statement with no short-circuit, so all three Validation calls
     * run on every press, even after an earlier one fails.
     */
    private boolean checkValidation(){
        boolean ret = true;

        if (!Validation.hasText(txtnama)) ret = false;

        if (!Validation.isEmailAddress(txtemail, true)) ret = false;

        if (!Validation.hasText(txtnotelp)) ret = false;

        return ret;
    }

    /**
     * Fetches the price list for the chosen dates and room type, and stores it in the preferences
     * on success or shows the server or error message in a dialog.
     */
    private class GetListHargaToServer extends AsyncTask<String, String, String> {

        JSONObject json = null;
        JSONArray jlist = null;
        String strResponse = "";
        String arrString = "";



        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by back or by an outside touch, so the form stays
            // blocked until onPostExecute dismisses it.
            progress = new TransparentProgressDialog(DataPemesanActivity.this, "Mempersiapkan Form Data...",
                    R.drawable.loading);

            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();


        }

        @Override
        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // Sends the stored "keyid" together with the dates and the type code; an absent
                // key is sent as an empty string.
                nameValuePairs.add(new BasicNameValuePair("keyid",sharedpreferences.getString("keyid", "")));
                nameValuePairs.add(new BasicNameValuePair("tgldatang", args[1]));
                nameValuePairs.add(new BasicNameValuePair("tglpergi",args[2]));
                nameValuePairs.add(new BasicNameValuePair("kodejenis",args[3]));

                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);


            } catch (Exception e) {
                e.printStackTrace();
                // Turns any failure into the server's own reply shape with status "exception", so
                // onPostExecute handles it through the same branch as a server-reported error.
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
                // Only "success" stores data; the other two branches show "msg" in a dialog in the
                // same way.
                if(json.getString("status").equals("success")) {


                    // getString returns the text of "msg" even when it is a JSON array, which is
                    // why it can be spliced into a string below.
                    arrString = json.getString("msg");

                    /////////  START BUILD JSON ARRAY BY HARGA /////////;

                    sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    // For example, a msg of [{...},{...}] becomes {"list":[{...},{...}]}, giving
                    // consumers a JSON object with a named array.
                    String jsonlist = "{\"list\":"+arrString+"}";

                    Log.d(DEBUG_TAG, "jsonlist : " + jsonlist);

                    editor.putString("listharga", jsonlist);


                    editor.commit();

                    /////////  END BUILD JSON ARRAY BY HARGA /////////;

                } else if(json.getString("status").equals("exception")) {

                    msg.MessageDialog(DataPemesanActivity.this, getResources().getString(R.string.app_name),json.getString("msg"));

                }else{
                    msg.MessageDialog(DataPemesanActivity.this, getResources().getString(R.string.app_name),json.getString("msg"));
                }

            }catch (JSONException e) {

                Log.d(DEBUG_TAG, "JSONException : " + e.toString());

                msg.MessageDialog(DataPemesanActivity.this, getResources().getString(R.string.app_name),"JSONException : " + e.toString());

                e.printStackTrace();

            }catch (NullPointerException e) {

                // Reports a NullPointerException thrown while the response is handled as a failure
                // to reach the server, rather than showing the raw exception text.
                Log.d(DEBUG_TAG, "NullPointerException : " + e.toString());

                msg.MessageDialog(DataPemesanActivity.this, getResources().getString(R.string.app_name),"Tidak bisa terhubung ke server");

                e.printStackTrace();

            }


        }
    }

}
