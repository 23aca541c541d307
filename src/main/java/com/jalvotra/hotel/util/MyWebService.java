/*
 * Makes one blocking HTTP request. The name-value pairs become a UTF-8 form body that is written
 * to the connection, and the whole reply is read back line by line into a string. Any IOException,
 * including a refused connection or an error status, is printed and turned into a null result, so
 * callers must treat null as failure.
 */
package com.jalvotra.hotel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Talks to the booking web service.
 */
public class MyWebService {

    /**
     * Sends the pairs form-encoded with the given method and returns the reply's body, or null
     * when the server can't be reached.
     */
    public static String callHttpRequestGeneral(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in list order, with both name and value URL-encoded; name
            // "a b" with value "x&y" becomes a+b=x%26y. An empty list gives an empty body that is
            // still sent.
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Without doOutput, getOutputStream below throws ProtocolException and the call ends
            // as null.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // For a status of 400 or above getInputStream throws, so a 404 reply also comes back
            // as null rather than as its body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so each line gets '\n' back, and a non-empty reply
                // therefore always ends in a newline.
                reply.append(line).append('\n');
            }
            reader.close();
            conn.disconnect();
            return reply.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
