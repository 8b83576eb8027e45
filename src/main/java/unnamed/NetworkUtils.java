/*
 * Performs blocking HTTPS GET requests and returns the response body as text, or an empty string
 * when an I/O error occurs or the status is not 200. fetchUrlContentWithHeaders first reads header
 * names and values from AppPreferences config and adds them to the request; both methods otherwise
 * share the same connection setup and line-by-line read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public class NetworkUtils {

    public static String fetchUrlContent(Context context, String urlString) {
        String result = "";
        URL url;
        try {
            url = new URL(urlString);
            // The cast makes the URL HTTPS-only: an http URL throws ClassCastException, which the
            // IOException handler below does not catch.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            // Ten seconds each to connect and to read; a timeout surfaces as an IOException and
            // yields the empty result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(false); // output would turn the GET into a POST
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.connect();

            // Only 200 counts; any other status, including other 2xx codes, leaves result empty,
            // which callers cannot tell apart from an empty body.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line gets a newline appended, so line endings become \n and the text
                    // always ends with one.
                    sb.append(line).append("\n");
                }
                is.close();
                result = sb.toString();
            }

            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String fetchUrlContentWithHeaders(Context context, String urlString) {
        String clientName = "", clientVersion = "", clientNameKey = "", clientVersionKey = "", userAgent = "";
        String result = "";
        URL url;
        AppPreferences appPreferences = new AppPreferences(context);

        try {
            // One try covers all five reads, so the first missing key stops the rest: if
            // clientVersionKey is absent, clientName, clientVersion and UserAgent also stay empty.
            clientNameKey = appPreferences.getConfig().getString("clientNameKey");
            clientVersionKey = appPreferences.getConfig().getString("clientVersionKey");
            clientName = appPreferences.getConfig().getString("clientName");
            clientVersion = appPreferences.getConfig().getString("clientVersion");
            userAgent = appPreferences.getConfig().getString("UserAgent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            url = new URL(urlString);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(false); // output would turn the GET into a POST
            connection.setRequestMethod("GET");
            // The header names themselves come from config, so editing clientNameKey changes which
            // header is sent. A name missing from config sends no header.
            if (!TextUtils.isEmpty(clientNameKey)) {
                connection.setRequestProperty(clientNameKey, clientName);
            }
            if (!TextUtils.isEmpty(clientVersionKey)) {
                connection.setRequestProperty(clientVersionKey, clientVersion);
            }
            connection.setRequestProperty("Content-Type", "applicaiton/json");
            // Always sent, even as an empty value when UserAgent was missing from config.
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            // All headers must be set before connect, since setRequestProperty throws
            // IllegalStateException once the connection is made.
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                is.close();
                result = sb.toString();
            }

            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
