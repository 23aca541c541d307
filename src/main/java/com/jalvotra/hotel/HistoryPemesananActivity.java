/*
 * Shows the user's booking history as a list fetched from a web service. onCreate builds the
 * request URL from the "url_service" value in the "BookingSetting" preferences and starts
 * getHistory. getHistory posts the stored "keyid" and "booking_history" values, shows a blocking
 * progress dialog meanwhile, and turns the JSON reply into row maps bound through a SimpleAdapter.
 * Tapping a row reads the booking code and status back from that row's views and opens
 * DetailPemesananActivity only for three payment statuses; other statuses get a toast.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;
import com.jalvotra.hotel.util.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPemesananActivity extends AppCompatActivity {
    ListView listhistory;
    JSONArray jlist;
    /**
     * Row maps keyed "kode_booking", "status_booking" and "tgl_booking", the same keys the adapter
     * maps to row views; filled and then reversed in onPostExecute.
     */
    ArrayList<HashMap<String, String>> booklist;
    private MessageDialog msg;
    SharedPreferences sharedpreferences;
    private static final String DEBUG_TAG = "BookingHistory";
    /**
     * Shared with getHistory: created and shown in onPreExecute, dismissed in onPostExecute.
     */
    private TransparentProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_pemesanan);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("History Pemesanan");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);

        booklist = new ArrayList<HashMap<String, String>>();
        msg = new MessageDialog();

        listhistory = (ListView) findViewById(R.id.listHistory);
        // If "url_service" was never stored, the empty default leaves just the endpoint name as
        // the URL.
        String url_service = sharedpreferences.getString("url_service", "") + "getbookingstatusfromlist";
        new getHistory().execute(new String[]{url_service});

        listhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both values come from the row's bound TextViews, so they are exactly the strings
                // the adapter put there.
                String kodebooking = ((TextView) view.findViewById(R.id.hiskodebooking)).getText().toString();
                String status = ((TextView) view.findViewById(R.id.hisstatusbooking)).getText().toString();

                // Exact, case-sensitive matches; any other status text falls through to the "Tidak
                // ada aksi" toast.
                if (status.equals("belum dibayar") || status.equals("sudah dibayar") || status.equals("menunggu pembayaran")) {
                    Intent in = new Intent(HistoryPemesananActivity.this, DetailPemesananActivity.class);
                    in.putExtra("kodebooking", kodebooking);
                    in.putExtra("status", status);
                    startActivity(in);
                } else {
                    Toast.makeText(HistoryPemesananActivity.this, "Tidak ada aksi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the network call never blocks the UI.
     */
    private class getHistory extends AsyncTask<String, String, String> {

        JSONObject json = null;
        JSONArray arr = null;
        String strResponse = "";
        String arrString = "";

        @Override
        protected void onPreExecute() {
            progress = new TransparentProgressDialog(HistoryPemesananActivity.this, "Memuat Data...", R.drawable.loading);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // Missing preferences are sent as empty strings rather than left out.
                nameValuePairs.add(new BasicNameValuePair("keyid", sharedpreferences.getString("keyid", "")));
                nameValuePairs.add(new BasicNameValuePair("list", sharedpreferences.getString("booking_history", "")));
                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
                // Wraps the failure in the same status/msg shape the server uses, so onPostExecute
                // handles it through its "exception" branch.
                strResponse = "{\"status\":\"exception\",\"msg\":\"" + e.toString() + "\"}";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {

            // Hide dialogs
            if (progress.isShowing()) {
                progress.dismiss();
            }

            Log.d(DEBUG_TAG, "jsonString : " + jsonString);
            try {
                json = new JSONObject(jsonString);

                if (json.getString("status").equals("success")) {
                    // The "msg" value is read as text and then parsed as a JSON array of booking
                    // objects.
                    arr = new JSONArray(json.getString("msg"));
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject booking = arr.getJSONObject(i);

                            HashMap<String, String> book = new HashMap<String, String>();

                            // Each booking object must contain all three keys, or getString throws
                            // and the catch below reports a JSONException.
                            String status = booking.getString("status_booking");

                            book.put("kode_booking", booking.getString("kode_booking"));
                            book.put("status_booking", status);
                            book.put("tgl_booking", booking.getString("tgl_booking"));

                            booklist.add(book);
                        }

                        // Reverses the server order for display: elements A, B, C are listed as C,
                        // B, A.
                        Collections.reverse(booklist);

                        // The key array and the view-id array pair up by position: kode_booking
                        // goes to hiskodebooking, and so on.
                        ListAdapter adapter = new SimpleAdapter(HistoryPemesananActivity.this, booklist, R.layout.history_item,
                                new String[]{"kode_booking", "status_booking", "tgl_booking"},
                                new int[]{R.id.hiskodebooking, R.id.hisstatusbooking, R.id.histglbooking});

                        listhistory.setAdapter(adapter);
                    } else {
                        // With an empty array no adapter is set, so the list stays blank behind
                        // the dialog.
                        msg.MessageDialog(HistoryPemesananActivity.this, getResources().getString(R.string.app_name), "Tidak Ada Data");
                    }
                } else if (json.getString("status").equals("exception")) {
                    // Both non-success branches show the server's (or the wrapped exception's)
                    // "msg" text.
                    msg.MessageDialog(HistoryPemesananActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                } else {
                    msg.MessageDialog(HistoryPemesananActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                }

            } catch (JSONException e) {
                Log.d(DEBUG_TAG, "JSONException : " + e.toString());
                msg.MessageDialog(HistoryPemesananActivity.this, getResources().getString(R.string.app_name), "JSONException : " + e.toString());
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Any NullPointerException in the parsing block is shown with a fixed connection
                // message instead of its own text.
                Log.d(DEBUG_TAG, "NullPointerException : " + e.toString());
                msg.MessageDialog(HistoryPemesananActivity.this, getResources().getString(R.string.app_name), "Tidak bisa terhubung ke server");
                e.printStackTrace();
            }

        }
    }
}
