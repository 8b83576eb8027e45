package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Reads the site's suggestion service, whose plain JSON answer is [query, [suggestion, ...]].
 */
public class SuggestionsFetcher {
    public static final String SUGGEST_URL = "https://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=";

    /**
     * Blocking; call it off the UI thread. A failed request or a malformed answer gives an empty
     * list.
     */
    public static List<Suggestion> fetch(String query) {
        List<Suggestion> suggestions = new ArrayList<>();
        try {
            Request request = new Request.Builder().url(SUGGEST_URL + UrlUtils.urlEncode(query)).build();
            String body = new OkHttpClient().newCall(request).execute().body().string();
            JSONArray texts = new JSONArray(body).getJSONArray(1);
            for (int i = 0; i < texts.length(); i++) {
                suggestions.add(new Suggestion(texts.getString(i)));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return suggestions;
    }
}
