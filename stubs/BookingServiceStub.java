/*
 * Stand-in for the hotel's booking web service, which can't be had here. It listens on
 * localhost:8089, where the app's url_service setting points, takes the four endpoints the app
 * posts to as form fields (gethotelconfig, getlistharga, getbookingstatusfromlist,
 * getdetailbooking) and answers {"status": ..., "msg": ...}, computed from the request and the
 * hotel's data in stubs/hotel.json. The tests and the app's start (HomeLauncher) start it.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingServiceStub {
    public static final int PORT = 8089;
    private static HttpServer server;

    /** Starts listening, unless it already does. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/hotel.json")), UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> handle(data, exchange));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(JSONObject data, HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            reply = answer(data, path.substring(path.lastIndexOf('/') + 1), form);
        } catch (Exception e) {
            reply = reply("error", e.toString());
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = reply.toString().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static JSONObject answer(JSONObject data, String endpoint, Map<String, String> form) throws Exception {
        if (!data.getString("keyid").equals(form.get("keyid"))) {
            return reply("failed", "Keyid tidak dikenal");
        }
        JSONArray bookings = data.getJSONArray("booking");
        JSONArray kinds = data.getJSONArray("jenis_kamar");
        switch (endpoint) {
            case "gethotelconfig":
                return reply("success", data.getJSONArray("pengaturan"));
            case "getlistharga": {
                JSONObject kind = find(kinds, "kode_jenis", form.get("kodejenis"));
                if (kind == null) {
                    return reply("failed", "Jenis kamar tidak ditemukan");
                }
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                Calendar night = Calendar.getInstance();
                night.setTime(format.parse(form.get("tgldatang")));
                Date pergi = format.parse(form.get("tglpergi"));
                JSONArray prices = new JSONArray();
                for (; night.getTime().before(pergi); night.add(Calendar.DATE, 1)) {
                    prices.put(new JSONObject().put("tanggal", format.format(night.getTime())).put("harga", kind.getInt("harga")));
                }
                return reply("success", prices);
            }
            case "getbookingstatusfromlist": {
                String list = form.getOrDefault("list", "");
                JSONArray codes = new JSONArray(list.isEmpty() ? "[]" : list);
                JSONArray rows = new JSONArray();
                for (int i = 0; i < codes.length(); i++) {
                    JSONObject booking = find(bookings, "kode_booking", codes.getString(i));
                    if (booking != null) {
                        rows.put(new JSONObject().put("kode_booking", booking.getString("kode_booking"))
                                .put("status_booking", booking.getString("status_booking"))
                                .put("tgl_booking", booking.getString("tgl_booking")));
                    }
                }
                return reply("success", rows);
            }
            case "getdetailbooking": {
                JSONObject booking = find(bookings, "kode_booking", form.get("kodebooking"));
                if (booking == null) {
                    return reply("failed", "Kode booking tidak ditemukan");
                }
                JSONObject kind = find(kinds, "kode_jenis", booking.getString("kode_jenis"));
                return reply("success", new JSONObject(booking.toString())
                        .put("nama_jenis", kind.getString("nama_jenis")).put("harga_jenis", kind.getInt("harga")));
            }
            default:
                return null;
        }
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject reply(String status, Object msg) {
        return new JSONObject(Map.of("status", status, "msg", msg));
    }
}
