/*
 * Home screen that collects check-in and check-out dates and the adult count before a room search.
 * onCreate writes fixed app settings and default dates (today and tomorrow) to the
 * "BookingSetting" preferences, wires navigation buttons, and starts gethotelconfig, which stores
 * every name/value pair returned by the config service under its own preference key. Two date
 * pickers share the mYear/mMonth/mDay fields and write "tgldatang" and "tglpergi". getCekRoom
 * reads those two keys back, checks their order against today, and opens CekRoomActivity. The
 * adult counter stays between 1 and 10 and greys out the button that has reached a limit.
 */
package com.jalvotra.hotel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;
import com.jalvotra.hotel.util.SlidePromoAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {

    /**
     * Picker state seeded with today in onCreate and overwritten by both date listeners;
     * onCreateDialog passes it as the initial date.
     */
    int mYear;
    int mMonth;
    int mDay;

    MessageDialog msg;
    private static final String DEBUG_TAG = "HomeActivity";
    SharedPreferences SP;
    SimpleDateFormat dateFormatter;
    /**
     * Index 0 is blank so a 1-based month number indexes directly: "03" parses to 3, giving
     * "MARCH".
     */
    private String[] arrMonth = {"", "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
    /**
     * Indexed by the picker's 0-based month: index 2 yields "03".
     */
    private String[] arrMonthNum = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Fixed dd/MM/yyyy pattern used for every stored date string and for parsing them back.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Moves cal one day ahead; its value is the default check-out shown here and stored below
        // as "tglpergi".
        cal.add(Calendar.DATE, 1);
        setTampilanTgl("checkin", dateFormatter.format(new Date()));
        setTampilanTgl("checkout", dateFormatter.format(cal.getTime()));

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        msg = new MessageDialog();

        SP = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        // String.valueOf of a resource id stores the id number as text, not the resource's
        // content. The hotelImage lookup below turns "hotelimage" back into a drawable id.
        editor.putString("hotelname", String.valueOf(R.string.app_name));
        editor.putString("hotelimage", String.valueOf(R.drawable.bghome));
        // Fixed service settings are rewritten on every onCreate; the config task may later
        // overwrite any key whose name matches a server entry.
        editor.putString("url_image", "https://hotel-booking.example/lib/img/kamar/");
        editor.putString("url_payment", "https://hotel-payment.example/bookingengine/paymentprocess/");
        editor.putString("modetransaksi", "development");
        editor.putString("voucher", "false");
        editor.putString("url_service", getString(R.string.url_service));
        editor.putString("keyid", getString(R.string.keyid));

        // Resets the stored dates to today and tomorrow each time the screen is created, replacing
        // any earlier picks.
        editor.putString("tgldatang", dateFormatter.format(new Date()));
        editor.putString("tglpergi", dateFormatter.format(cal.getTime()));
        // commit writes synchronously, so "keyid" and "url_service" are stored before
        // gethotelconfig reads them below.
        editor.commit();

        ImageView hotelImage = (ImageView) findViewById(R.id.hotelimage);
        hotelImage.setImageResource(Integer.valueOf(SP.getString("hotelimage", "")));

        final Button btnrooms = (Button) findViewById(R.id.btnrooms);
        final Button btnlocation = (Button) findViewById(R.id.btnlocation);
        final Button btngallery = (Button) findViewById(R.id.btngallery);
        final Button btnpromo = (Button) findViewById(R.id.btnpromo);
        final Button btnmybook = (Button) findViewById(R.id.btnmybook);
        final Button btnothers = (Button) findViewById(R.id.btnothers);
        // The rooms and others buttons open the same RoomActivity, told apart only by the
        // "kategori" extra.
        btnrooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(HomeActivity.this, RoomActivity.class);
                Bundle extras = new Bundle();
                extras.putString("kategori", "rooms");
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        btnlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(HomeActivity.this, ProfilHotelActivity.class);
                startActivity(intent);
            }
        });

        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                startActivity(intent);
            }
        });

        btnpromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(HomeActivity.this, ListPromoActivity.class);
                startActivity(in);
            }
        });

        btnmybook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HistoryPemesananActivity.class);
                startActivity(intent);
            }
        });

        btnothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(HomeActivity.this, RoomActivity.class);
                Bundle extras = new Bundle();
                extras.putString("kategori", "others");
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        String urlconfig = SP.getString("url_service", "") + "gethotelconfig";
        // Runs in the background; its result only updates preferences or shows an error dialog.
        new gethotelconfig().execute(new String[]{urlconfig});

        final RelativeLayout relci = (RelativeLayout) findViewById(R.id.relativeLayout5);
        final RelativeLayout relco = (RelativeLayout) findViewById(R.id.relativeLayout6);

        // Returning true consumes the event; the listener fires on every motion event of a touch,
        // not only on a completed tap.
        relci.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Activity-managed dialog: onCreateDialog runs only the first time an id is shown,
                // and later calls reuse that dialog.
                showDialog(1);
                return true;
            }

        });

        relco.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showDialog(2);
                return true;
            }
        });

        //set background color and click adult
        final Button btnadultplus = (Button) findViewById(R.id.button5);
        final Button btnadultmin = (Button) findViewById(R.id.button4);
        btnadultplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tpersonadult = (TextView) findViewById(R.id.textView62);
                // Relies on the count view always holding an integer, which these two handlers
                // keep true.
                Integer personadult = Integer.parseInt(tpersonadult.getText().toString());
                // Caps the count at 10: at 10, 10 + 1 is not below 11, so the text stays
                // unchanged.
                if ((personadult + 1) < 11) {
                    tpersonadult.setText(String.valueOf(personadult + 1));
                }

                // Greys out plus once the count reaches 10 (9 becomes 10); otherwise both buttons
                // return to the normal color.
                if ((personadult + 1) >= 10) {
                    btnadultplus.setBackgroundColor(Color.parseColor("#cccccc"));
                } else {
                    btnadultplus.setBackgroundColor(getResources().getColor(R.color.textprimary));
                    btnadultmin.setBackgroundColor(getResources().getColor(R.color.textprimary));
                }

            }
        });

        btnadultmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tpersonadult = (TextView) findViewById(R.id.textView62);
                Integer personadult = Integer.parseInt(tpersonadult.getText().toString());
                // Keeps the count at 1 or more: at 1 nothing changes.
                if ((personadult - 1) > 0) {
                    tpersonadult.setText(String.valueOf(personadult - 1));
                }
                // Greys out minus once the count reaches 1 (2 becomes 1); otherwise both buttons
                // return to the normal color.
                if ((personadult - 1) <= 1) {
                    btnadultmin.setBackgroundColor(Color.parseColor("#cccccc"));
                } else {
                    btnadultmin.setBackgroundColor(getResources().getColor(R.color.textprimary));
                    btnadultplus.setBackgroundColor(getResources().getColor(R.color.textprimary));
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int d) {
        // Id 1 is the check-in picker and id 2 the check-out picker; any other id gets no dialog.
        if (d == 1) {
            return new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
        } else if (d == 2) {
            return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
        } else {
            return null;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            // Rebuilds the stored dd/MM/yyyy text: day 5 and month index 2 give "05/03/" plus the
            // year; the month entry is already two digits, so its LPad changes nothing.
            String sdate = LPad("" + mDay, "0", 2) + "/" + LPad("" + arrMonthNum[mMonth], "0", 2) + "/" + mYear;

            SharedPreferences.Editor editor = SP.edit();
            editor.putString("tgldatang", sdate);
            setTampilanTgl("checkin", sdate);

            try {
                // Parses the new check-in date back so check-out can be moved to the following
                // day; Calendar rolls a month's last day into the next month.
                Date date2 = dateFormatter.parse(sdate);

                // check-out defaults to the day after check-in
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(date2);
                cal2.add(Calendar.DATE, 1);
                setTampilanTgl("checkout", dateFormatter.format(cal2.getTime()));
                editor.putString("tglpergi", dateFormatter.format(cal2.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Saves both keys together; if parsing failed, only "tgldatang" is written and the old
            // check-out stays.
            editor.commit();

        }
    };

    /**
     * Sets only the check-out date; check-in is left unchanged, so the order check happens later
     * in getCekRoom.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            String sdate = LPad("" + mDay, "0", 2) + "/" + LPad("" + arrMonthNum[mMonth], "0", 2) + "/" + mYear;

            SharedPreferences.Editor editor = SP.edit();
            editor.putString("tglpergi", sdate);
            editor.commit();

            setTampilanTgl("checkout", sdate);


        }
    };

    /**
     * Prepends spad until the string reaches len characters: ("5", "0", 2) gives "05"; strings
     * already len long or longer come back unchanged.
     */
    private String LPad(String s, String spad, int len) {
        String sret = s;
        for (int i = sret.length(); i < len; i++) {
            sret = spad + sret;
        }
        return sret;
    }

    /**
     * Fills the four date views for "checkin" or "checkout" from a dd/MM/yyyy string, reading day,
     * month and year at fixed character positions.
     */
    private void setTampilanTgl(String jenis, String tanggal) {
        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;

        try {
            date = inFormat.parse(tanggal);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Full weekday name in the device's default locale, since no Locale is given here.
        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
        String nmhari = outFormat.format(date);

        if (jenis.equals("checkin")) {

            TextView citgl = (TextView) findViewById(R.id.textView66);
            TextView cihari = (TextView) findViewById(R.id.textView67);
            TextView cibln = (TextView) findViewById(R.id.textView68);
            TextView cithn = (TextView) findViewById(R.id.textView69);

            // Parsing drops the leading zero: "05" is shown as "5".
            citgl.setText(String.valueOf(Integer.parseInt(tanggal.substring(0, 2))));
            cihari.setText(nmhari);
            // Characters 3-4 hold the month number used as the arrMonth index.
            cibln.setText(arrMonth[Integer.parseInt(tanggal.substring(3, 5))]);
            cithn.setText(tanggal.substring(6, 10));

        } else if (jenis.equals("checkout")) {

            TextView cotgl = (TextView) findViewById(R.id.textView71);
            TextView cohari = (TextView) findViewById(R.id.textView72);
            TextView cobln = (TextView) findViewById(R.id.textView73);
            TextView cothn = (TextView) findViewById(R.id.textView74);

            cotgl.setText(String.valueOf(Integer.parseInt(tanggal.substring(0, 2))));
            cohari.setText(nmhari);
            cobln.setText(arrMonth[Integer.parseInt(tanggal.substring(3, 5))]);
            cothn.setText(tanggal.substring(6, 10));

        }
    }

    /**
     * Validates the stored dates and, if they pass, stores the adult count and opens
     * CekRoomActivity with the dates and count as extras.
     */
    public void getCekRoom(View view) {
        Intent intent = new Intent(HomeActivity.this, CekRoomActivity.class);
        TextView personadult = (TextView) findViewById(R.id.textView62);
        String person = personadult.getText().toString();

        String tgldatang = SP.getString("tgldatang", "");
        String tglpergi = SP.getString("tglpergi", "");

        try {
            // Formatting and re-parsing drops the time of day, so a check-in set to today compares
            // equal and is accepted.
            Date dtnow = dateFormatter.parse(dateFormatter.format(new Date()));
            Date dt1 = dateFormatter.parse(tgldatang);
            Date dt2 = dateFormatter.parse(tglpergi);

            Log.d("Tgl Compare", String.valueOf(dt2.compareTo(dt1)));
            Log.d("Tgl Compare Now: ", String.valueOf(dt1.compareTo(dtnow)));

            // Only a check-out earlier than check-in is rejected; equal dates pass this check.
            if (dt2.compareTo(dt1) < 0) {
                msg.MessageDialog(HomeActivity.this, getResources().getString(R.string.app_name), "Tgl Check Out harus lebih besar dari Tgl Check In");
            } else if (dt1.compareTo(dtnow) < 0) {
                msg.MessageDialog(HomeActivity.this, getResources().getString(R.string.app_name), "Tgl Check In harus lebih besar dari Tgl Hari Ini");
            } else {
                SP = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = SP.edit();
                // The count is stored as "jmlperson" and also passed as an extra.
                editor.putString("jmlperson", person);
                editor.commit();

                Bundle extras = new Bundle();
                extras.putString("VAR_TGLDATANG", tgldatang);
                extras.putString("VAR_TGLPERGI", tglpergi);
                extras.putString("VAR_PERSON", person);
                intent.putExtras(extras);
                startActivity(intent);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays on the back stack and a new WelcomeActivity
        // is started on top of it.
        Intent in = new Intent(HomeActivity.this, WelcomeActivity.class);
        startActivity(in);
    }

    private class gethotelconfig extends AsyncTask<String, String, String> {
        JSONObject json = null;
        JSONArray jlist = null;
        String strResponse = "";
        int count = 0;
        ArrayList<HashMap<String, String>> promoList;
        SlidePromoAdapter slidePromoAdapter;
        ViewPager viewPager;
        Timer timer;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // args[0] = url to connect to
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("keyid", SP.getString("keyid", "")));
                // Request parameters asking the service for all configuration entries.
                nameValuePairs.add(new BasicNameValuePair("jenis", "config"));
                nameValuePairs.add(new BasicNameValuePair("nama", "all"));
                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "{\"status\":\"exception\",\"msg\":\"" + e.toString() + "\"}";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            try {
                Log.d(DEBUG_TAG, "jsonString config : " + jsonString);

                json = new JSONObject(jsonString);
                promoList = new ArrayList<HashMap<String, String>>();

                if (json.getString("status").equals("success")) {
                    // Unlike the history screen, "msg" must be an actual JSON array here, not text
                    // holding one.
                    jlist = json.getJSONArray("msg");

                    // An empty array stores nothing and shows no message.
                    if (jlist.length() > 0) {
                        for (int i = 0; i < jlist.length(); i++) {
                            JSONObject c = jlist.getJSONObject(i);

                            // each hotel setting is stored under its own name
                            SharedPreferences.Editor editor = SP.edit();
                            // Each entry is stored under its "nama_pengaturan" value and committed
                            // one by one, overwriting any existing key of the same name.
                            editor.putString(c.getString("nama_pengaturan"), c.getString("value_pengaturan"));
                            editor.commit();
                        }
                    }
                } else if (json.getString("status").equals("exception")) {
                    msg.MessageDialog(HomeActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                } else {
                    msg.MessageDialog(HomeActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                }

            } catch (JSONException e) {
                Log.d(DEBUG_TAG, "JSONException : " + e.toString());
                msg.MessageDialog(HomeActivity.this, getResources().getString(R.string.app_name), "JSONException : " + e.toString());
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.d(DEBUG_TAG, "NullPointerException : " + e.toString());
                // Any NullPointerException in this block is reported with a fixed connection
                // message rather than its own text.
                msg.MessageDialog(HomeActivity.this, getResources().getString(R.string.app_name), "Tidak bisa terhubung ke server\nCek pengaturan koneksi");
                e.printStackTrace();
            }
        }

    }
}
