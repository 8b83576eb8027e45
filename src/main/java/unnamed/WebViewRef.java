package unnamed;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/** A weak reference to a WebView. */
public class WebViewRef extends WeakReference<WebView> {

    /**
     * Does not keep the WebView alive; get() returns null once it is collected.
     */
    public WebViewRef(WebView referent) {
        super(referent);
    }
}
