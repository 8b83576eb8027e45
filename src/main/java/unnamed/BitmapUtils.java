/*
 * Downloads an image with the Apache HTTP client and decodes it into a Bitmap, returning null on
 * any failure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapUtils {

    /**
     * Blocks on the network, so it must be called off the Android main thread. Any exception,
     * including a malformed URL, is logged and yields null.
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        URL newurl = null;
        Bitmap bitmap = null;
        try {
            newurl = new URL(url);
            HttpGet httpRequest = new HttpGet(newurl.toURI());
            HttpClient httpclient = new DefaultHttpClient();
            // Android's own older SSLSocketFactory shadows httpclient's: register https the way both take.
            httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            // Reads the whole body into memory first, so decoding works from a buffered copy. The
            // status code is not looked at; a body that is not an image makes decodeStream return
            // null.
            BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
            InputStream input = b_entity.getContent();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("BitmapUtils", "getImageFromWeb()--->Exception : " + ex.getMessage());
        }
        return bitmap;
    }
}
