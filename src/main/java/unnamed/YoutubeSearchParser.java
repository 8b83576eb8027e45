/*
 * Builds lists of VideoObject and PlaylistObject from search and playlist pages, and passes each
 * list with a next-page value to one of the callback interfaces declared here. One group of
 * methods downloads a page through NetworkUtils and posts its text as a form field to a URL from
 * AppUtils.decodeBase64. That group then reads a flat JSON reply holding a "results" array and a
 * "nextPageUrl" string. The other group walks the page's own nested renderer JSON, either cut out
 * of HTML with a regex or fetched as a JSON array, and flattens text objects through getText.
 * Caught I/O and parse errors are printed, and the callback still runs with the items parsed
 * before the error; the first group reports null and the page parsers report "" when no next page
 * is found.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovex.softin.model.PlaylistObject;
import com.pelvovex.softin.model.VideoObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds no state: every method is static, and each call builds its own list, client and regex, so
 * calls do not share anything between them.
 */
public class YoutubeSearchParser {

	// Reads a text object either as "simpleText" or as the joined "text" of its "runs"
	public static String getText(JSONObject object) {
		
		// Example: {"runs":[{"text":"Foo"},{"text":" Bar"}]} yields "Foo Bar", and
		// {"simpleText":"3:10"} yields "3:10". When both keys are present, "simpleText" wins. An
		// object with neither key yields "".
		StringBuilder builder = new StringBuilder();
		
		try {
			
			if (object.has("simpleText")) {
				builder.append(object.getString("simpleText"));
			} else if (object.has("runs")) {
				JSONArray runs = object.getJSONArray("runs");
				
				if (runs.length() > 0) {
					for (int k = 0; k < runs.length(); k++) {
						builder.append(runs.getJSONObject(k).getString("text"));
					}
				}
			}
			
		} catch (JSONException e) {
			// A run without a "text" key ends the loop here, but the builder keeps the runs
			// appended before it, so callers get partial text rather than an exception.
			e.printStackTrace();
		}
		
		return builder.toString();
	}
	
	public interface ResultCallback  {
        void onResult(String result);
    }
	
	/**
	 * The list may be empty. nextPageUrl is null from the form-posting methods and "" from the
	 * page parsers when no further page was found.
	 */
	public interface VideoCallback  {
        public void onVideosLoaded(ArrayList<VideoObject> videoList, String nextPageUrl);
    }
    
    /**
     * Same contract as VideoCallback, carrying playlists: possibly empty, with a null or ""
     * next-page value depending on the caller.
     */
    public interface PlaylistCallback  {
        public void onPlaylistsLoaded(ArrayList<PlaylistObject> playlist, String nextPageUrl);
    }

	/**
	 * Downloads the page built by UrlUtils.playlistUrl from the stored preferences and the query.
	 * It posts that text as the "content" field to the decoded endpoint and maps each reply
	 * entry's id, title, user, image and duration onto a VideoObject. The callback runs on the
	 * calling thread before this method returns.
	 */
	public static void searchVideos(final Context c, final String query, final VideoCallback callback) {
		final ArrayList<VideoObject> videoList = new ArrayList<>();
		// The preferences object is built per call only so that UrlUtils.playlistUrl can read from
		// it.
		final AppPreferences appPreferences = new AppPreferences(c);
		String nextPageUrl = null;
        try {
            
            String pass = NetworkUtils.fetchUrlContent(c, UrlUtils.playlistUrl(appPreferences, query));
            String url = AppUtils.decodeBase64("");

            // A fresh client per call means connections are not pooled across searches.
            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", pass);
            FormBody formBody = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.post(formBody);

            // execute() blocks until the whole reply is read, and Android rejects network I/O on
            // the main thread by default, so this method must run on a worker thread.
            String res = client.newCall(request.build()).execute().body().string();

            // An empty reply skips parsing entirely, so the callback receives an empty list and a
            // null next page.
            if (!TextUtils.isEmpty(res)) {

                JSONObject mainObject = new JSONObject(res);

                String id;
                String title;
                String user;
                String image;
                int duration;
                
                // "results" is required: if it is missing, getJSONArray throws before any item is
                // added.
                JSONArray array = mainObject.getJSONArray("results");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        
                        JSONObject videoObject = array.getJSONObject(i);
                        
                        // All five keys are required for each entry. If one is missing, the
                        // JSONException leaves the loop, entries already added stay in the list,
                        // and the "nextPageUrl" read below is skipped, so it stays null.
                        id = videoObject.getString("id");
                        title = videoObject.getString("title");
                        user = videoObject.getString("user");
                        image = videoObject.getString("image");
                        duration = videoObject.getInt("duration");
                        VideoObject list = new VideoObject();
                        list.setVideoId(id);
                        list.setAuthor(user);
                        list.setDuration(duration);
                        list.setThumbnailUrl(image);
                        list.setTitle(title);
                        videoList.add(list);
                    }
                }
                
                // This is read only after every entry parsed. If the key is missing, the list is
                // already complete, and the callback gets all items with a null next page.
                String nextPage = mainObject.getString("nextPageUrl");
                nextPageUrl = nextPage;
            }

        } catch (IOException | JSONException e) {
            // Only IOException and JSONException are caught here; any other exception leaves the
            // method without reaching the callback below.
            e.printStackTrace();
        }
        callback.onVideosLoaded(videoList, nextPageUrl);
    }
    
    /**
     * Same flow and reply format as searchVideos, except that the page comes straight from the
     * given URL, fetched through the header-sending variant of NetworkUtils, with no preferences
     * involved.
     */
    public static void searchVideosFromApi(final Context c, final String result, final VideoCallback callback) {
		final ArrayList<VideoObject> videoList = new ArrayList<>();
		String nextPageUrl = null;
        try {
            
            String pass = NetworkUtils.fetchUrlContentWithHeaders(c, result);
            String urlapi = AppUtils.decodeBase64("");

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", pass);
            FormBody formBody = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(urlapi);
            request.post(formBody);

            String res = client.newCall(request.build()).execute().body().string();

            if (!TextUtils.isEmpty(res)) {

                JSONObject mainObject = new JSONObject(res);

                String id;
                String title;
                String user;
                String image;
                int duration;
                
                JSONArray array = mainObject.getJSONArray("results");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        
                        JSONObject videoObject = array.getJSONObject(i);
                        
                        id = videoObject.getString("id");
                        title = videoObject.getString("title");
                        user = videoObject.getString("user");
                        image = videoObject.getString("image");
                        duration = videoObject.getInt("duration");
                        VideoObject list = new VideoObject();
                        list.setVideoId(id);
                        list.setAuthor(user);
                        list.setDuration(duration);
                        list.setThumbnailUrl(image);
                        list.setTitle(title);
                        videoList.add(list);
                    }
                }
                
                String nextPage = mainObject.getString("nextPageUrl");
                nextPageUrl = nextPage;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        callback.onVideosLoaded(videoList, nextPageUrl);
	}

	/**
	 * Fetches the page at search (with headers) and posts its text together with result as the
	 * "urlSearch" field. The reply entries must also carry "date" and "view", which fill the
	 * published date and view count.
	 */
	public static void searchVideosWithDetails(final Context c, final String result, final String search, final VideoCallback callback) {
		final ArrayList<VideoObject> videoList = new ArrayList<>();
		String nextPageUrl = null;
        try {
            
            // Here the endpoint is resolved before the page is fetched, unlike searchVideos; both
            // happen before any request is built, so the order has no effect on the request.
            String urlapi = AppUtils.decodeBase64("");
            String pass = NetworkUtils.fetchUrlContentWithHeaders(c, search);

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", pass);
            builder.add("urlSearch", result);
            FormBody formBody = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(urlapi);
            request.post(formBody);

            String res = client.newCall(request.build()).execute().body().string();

            if (!TextUtils.isEmpty(res)) {

                JSONObject mainObject = new JSONObject(res);

                String id;
                String title;
                String user;
                String image;
                int duration;
                int views;
                String date;
                
                JSONArray array = mainObject.getJSONArray("results");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        
                        JSONObject videoObject = array.getJSONObject(i);
                        
                        id = videoObject.getString("id");
                        title = videoObject.getString("title");
                        user = videoObject.getString("user");
                        image = videoObject.getString("image");
                        duration = videoObject.getInt("duration");
                        date = videoObject.getString("date");
                        // getInt accepts a JSON number or a numeric string; any other value throws
                        // and ends the loop with the items collected so far.
                        views = videoObject.getInt("view");
                        VideoObject list = new VideoObject();
                        list.setVideoId(id);
                        list.setAuthor(user);
                        list.setDuration(duration);
                        list.setThumbnailUrl(image);
                        list.setTitle(title);
                        list.setPublishedDate(date);
                        list.setViewCount(views);
                        videoList.add(list);
                    }
                }
                
                String nextPage = mainObject.getString("nextPageUrl");
                nextPageUrl = nextPage;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        callback.onVideosLoaded(videoList, nextPageUrl);
	}
	
	/**
	 * Uses the single URL urlp both as the page to fetch, without the header-sending variant, and
	 * as the "urlSearch" form field. It reads the same detailed entries as
	 * searchVideosWithDetails.
	 */
	public static void searchVideosWithMetadata(final Context c, final String urlp, final VideoCallback callback) {
		final ArrayList<VideoObject> videoList = new ArrayList<>();
		String nextPageUrl = null;
        try {
            
            String pass = NetworkUtils.fetchUrlContent(c, urlp);
            String url = AppUtils.decodeBase64("");

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", pass);
            builder.add("urlSearch", urlp);
            FormBody formBody = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.post(formBody);

            String res = client.newCall(request.build()).execute().body().string();

            if (!TextUtils.isEmpty(res)) {

                JSONObject mainObject = new JSONObject(res);
                String id;
                String title;
                String user;
                String image;
                int duration;
                int views;
                String date;
                
                JSONArray array = mainObject.getJSONArray("results");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        
                        JSONObject videoObject = array.getJSONObject(i);
                        
                        id = videoObject.getString("id");
                        title = videoObject.getString("title");
                        user = videoObject.getString("user");
                        image = videoObject.getString("image");
                        duration = videoObject.getInt("duration");
                        date = videoObject.getString("date");
                        views = videoObject.getInt("view");
                        VideoObject list = new VideoObject();
                        list.setVideoId(id);
                        list.setAuthor(user);
                        list.setDuration(duration);
                        list.setThumbnailUrl(image);
                        list.setTitle(title);
                        list.setPublishedDate(date);
                        list.setViewCount(views);
                        videoList.add(list);
                    }
                }
                
                String nextPage = mainObject.getString("nextPageUrl");
                nextPageUrl = nextPage;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onVideosLoaded(videoList, nextPageUrl);
    }

	/**
	 * Fetches the page at search and posts it with query as "urlSearch". It builds a
	 * PlaylistObject for each reply entry, taking its item count from "videoCount".
	 */
	public static void searchPlaylists(final Context c, final String query, final String search, final PlaylistCallback callback) {
		final ArrayList<PlaylistObject> listObj = new ArrayList<>();
		String nextPageUrl = null;
        try {
            
            String url = AppUtils.decodeBase64("");
            String pass = NetworkUtils.fetchUrlContentWithHeaders(c, search);

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", pass);
            builder.add("urlSearch", query);
            FormBody formBody = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.post(formBody);

            String res = client.newCall(request.build()).execute().body().string();

            if (!TextUtils.isEmpty(res)) {

                JSONObject mainObject = new JSONObject(res);
                String id;
                String title;
                String user;
                String image;
                int duration;
                
                JSONArray array = mainObject.getJSONArray("results");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        
                        JSONObject videoObject = array.getJSONObject(i);
                        
                        id = videoObject.getString("id");
                        title = videoObject.getString("title");
                        user = videoObject.getString("user");
                        image = videoObject.getString("image");
                        // The local named duration holds the playlist's "videoCount" value, which
                        // is passed to setVideoCount below.
                        duration = videoObject.getInt("videoCount");
                        PlaylistObject list = new PlaylistObject();
                        list.setId(id);
                        list.setAuthor(user);
                        list.setVideoCount(duration);
                        list.setThumbnailUrl(image);
                        list.setTitle(title);
                        listObj.add(list);
                    }
                }
                
                String nextPage = mainObject.getString("nextPageUrl");
                nextPageUrl = nextPage;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        callback.onPlaylistsLoaded(listObj, nextPageUrl);
	}
	
	/**
	 * Uses urlapi both as the page to fetch and as the "urlSearch" field, then parses the same
	 * playlist reply format as searchPlaylists.
	 */
	public static void searchPlaylistsFromApi(final Context c, final String urlapi, final PlaylistCallback callback) {
		final ArrayList<PlaylistObject> listObj = new ArrayList<>();
		String nextPageUrl = null;
        try {
            
            String url = AppUtils.decodeBase64("");
            String pass = NetworkUtils.fetchUrlContent(c, urlapi);

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", pass);
            builder.add("urlSearch", urlapi);
            FormBody formBody = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.post(formBody);

            String res = client.newCall(request.build()).execute().body().string();

            if (!TextUtils.isEmpty(res)) {

                JSONObject mainObject = new JSONObject(res);
                String id;
                String title;
                String user;
                String image;
                int duration;
                
                JSONArray array = mainObject.getJSONArray("results");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        
                        JSONObject videoObject = array.getJSONObject(i);
                        
                        id = videoObject.getString("id");
                        title = videoObject.getString("title");
                        user = videoObject.getString("user");
                        image = videoObject.getString("image");
                        duration = videoObject.getInt("videoCount");
                        PlaylistObject list = new PlaylistObject();
                        list.setId(id);
                        list.setAuthor(user);
                        list.setVideoCount(duration);
                        list.setThumbnailUrl(image);
                        list.setTitle(title);
                        listObj.add(list);
                    }
                }
                
                String nextPage = mainObject.getString("nextPageUrl");
                nextPageUrl = nextPage;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        callback.onPlaylistsLoaded(listObj, nextPageUrl);
    }
	
	/**
	 * Parses an already downloaded playlist page rather than fetching one. It locates the
	 * playlistVideoListRenderer inside the embedded JSON, turns each playlistVideoRenderer into a
	 * VideoObject, and builds a browse_ajax URL from the first continuation when one is present.
	 */
	public static void parsePlaylistVideos(final Context c, final String response, final String search, final VideoCallback callback) {
		final ArrayList<VideoObject> videoObj = new ArrayList<>();
		String nextPageUrl = "";
        // The page embeds its content JSON after "sectionListRenderer"
        Pattern pattern = Pattern.compile("\\\"sectionListRenderer\\\":(.*)\\}\\'\\;");
        Matcher matcher = pattern.matcher(response);
        if (matcher.find()) {
            try {
                // Puts back the closing brace the pattern consumed, so the captured text parses as
                // a complete JSON object.
                String str = matcher.group(1) + "}";
                JSONArray contentArray = new JSONObject(str).getJSONArray("contents");
                JSONObject object = null;
                // Each entry whose text contains "itemSectionRenderer" overwrites object, so the
                // last such entry is the one used. If none matches, object stays null.
                for(int i = 0; i < contentArray.length(); i++) {
                    JSONObject object2 = contentArray.getJSONObject(i);
                    if(object2.toString().contains("itemSectionRenderer")) {
                        object = object2.getJSONObject("itemSectionRenderer");
                    }
                }
                // Expects the first item of the section to hold the playlistVideoListRenderer. If
                // object is null or that key is absent, this throws, and the outer catch hands
                // back an empty list with "" as the next page.
                JSONObject videoRendererObj = object.getJSONArray("contents").getJSONObject(0).getJSONObject("playlistVideoListRenderer");
                JSONArray videoParentArr = videoRendererObj.getJSONArray("contents");
                for (int i = 0; i < videoParentArr.length(); i++) {
                    JSONObject videoParentObj = videoParentArr.getJSONObject(i);
                    if (videoParentObj.has("playlistVideoRenderer")) {
                        videoParentObj = videoParentObj.getJSONObject("playlistVideoRenderer");
                        VideoObject video = new VideoObject();
                        String videoId = videoParentObj.getString("videoId");
                        String title = getText(videoParentObj.getJSONObject("title"));
                        String thumb = "";
                        try {
                            // Takes the second thumbnail (index 1). If the array has fewer than
                            // two entries or a key is missing, the catch below leaves thumb as ""
                            // and the video is still kept.
                            thumb = videoParentObj.getJSONObject("thumbnail").getJSONArray("thumbnails")
                                    .getJSONObject(1).getString("url");
                            try {
                                if (!thumb.contains("http")) {
                                    thumb = "https:".concat(thumb);
                                }
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {

                            thumb = "";
                        }

                        String duration = "";
                        if (videoParentObj.has("lengthText")) {
                            duration = getText(videoParentObj.getJSONObject("lengthText"));
                        }
                        // The short byline text is what ends up stored as the author below,
                        // despite the variable name.
                        String uploadDate = videoParentObj.has("shortBylineText") ?
                                getText(videoParentObj.getJSONObject("shortBylineText")) : "";
                        // views is never filled in this method, so the published date is set to ""
                        // and the view count is whatever UrlUtils.parseDigitsAsLong returns for
                        // "".
                        String views = "";
                        video.setVideoId(videoId);
                        video.setTitle(title);
                        video.setAuthor(uploadDate);
                        video.setThumbnailUrl(thumb);
                        video.setPublishedDate(views);
                        video.setDuration(UrlUtils.parseDurationSeconds(duration));
                        video.setViewCount(UrlUtils.parseDigitsAsLong(views));
                        
                        // Entries without a byline are parsed but dropped, so the list can be
                        // shorter than the number of playlistVideoRenderer entries.
                        if (!TextUtils.isEmpty(uploadDate)) {
                        	videoObj.add(video);
                        }
                    }
                }
                if (videoRendererObj.has("continuations")) {
                    videoRendererObj = videoRendererObj.getJSONArray("continuations").getJSONObject(0);
                    videoRendererObj = videoRendererObj.getJSONObject("nextContinuationData");
                    String continuation = videoRendererObj.getString("continuation");
                    String clickTrackingParams = videoRendererObj.getString("clickTrackingParams");
                    nextPageUrl = "https://www.youtube.com/browse_ajax?ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a continuation, nextPageUrl stays "" rather than null, unlike the form-posting
        // methods.
        callback.onVideosLoaded(videoObj, nextPageUrl);
	}

    /**
     * Fetches a playlist continuation page, whose reply must be a JSON array whose element 1 holds
     * response.continuationContents.playlistVideoListContinuation. It parses the entries the same
     * way as parsePlaylistVideos, but uses the first thumbnail.
     */
    public static void parseVideoContinuation(final Context c, final String searchQuery, final VideoCallback callback) {
        final ArrayList<VideoObject> videoList = new ArrayList<>();
    	String nextPageUrl = "";
        
        // This fetch sits outside the try block, so anything it throws is not caught here and the
        // callback is not reached.
        String response = NetworkUtils.fetchUrlContentWithHeaders(c, searchQuery);
        
        if (!TextUtils.isEmpty(response)) {
            try {
            	// Element 1 is used directly; a reply array with fewer than two elements, or
            	// missing any key on this path, throws into the catch and yields an empty list.
            	JSONArray array = new JSONArray(response);
                JSONObject obj = array.getJSONObject(1);
                JSONObject obj2 = obj.getJSONObject("response");
                JSONObject obj3 = obj2.getJSONObject("continuationContents");
                JSONObject continuationObj = obj3.getJSONObject("playlistVideoListContinuation");
                JSONArray videoParentArr = continuationObj.getJSONArray("contents");

            	for (int i = 0; i < videoParentArr.length(); i++) {
                    JSONObject videoParentObj = videoParentArr.getJSONObject(i);

                    if (videoParentObj.has("playlistVideoRenderer")) {
                        videoParentObj = videoParentObj.getJSONObject("playlistVideoRenderer");

                        String videoId = videoParentObj.getString("videoId");
                        String title = getText(videoParentObj.getJSONObject("title"));
                        String thumb;
                        
                        try {
                        	JSONObject thumbData = videoParentObj.getJSONObject("thumbnail");
                            JSONArray thumbArr = thumbData.getJSONArray("thumbnails");
                            // Uses index 0 here, where parsePlaylistVideos uses index 1; any
                            // failure falls back to "" and the entry is still kept.
                            JSONObject objA = thumbArr.getJSONObject(0);
                        	thumb = objA.getString("url");
                        	if (!thumb.contains("http")) {
                            	thumb = "https:".concat(thumb);
                            }
                        } catch (Exception e) {
                            thumb = "";
                        }
                        
                        String lengthText = "";
                        if (videoParentObj.has("lengthText")) {
                        	lengthText = getText(videoParentObj.getJSONObject("lengthText"));
                        }
                        
                        String uploader = "";
                        if (videoParentObj.has("shortBylineText")) {
                        	uploader = getText(videoParentObj.getJSONObject("shortBylineText"));
                        }
                        
                        // As in parsePlaylistVideos, views stays "", so the published date is ""
                        // and the view count comes from parsing "".
                        String views = "";

                        VideoObject obj4 = new VideoObject();
                        obj4.setVideoId(videoId);
                        obj4.setTitle(title);
                        obj4.setAuthor(uploader);
                        obj4.setThumbnailUrl(thumb);
                        obj4.setPublishedDate(views);
                        obj4.setDuration(UrlUtils.parseDurationSeconds(lengthText));
                        obj4.setViewCount(UrlUtils.parseDigitsAsLong(views));

                        // Same filter as parsePlaylistVideos: entries without a short byline are
                        // skipped.
                        if (!TextUtils.isEmpty(uploader)) {
                            videoList.add(obj4);
                        }
                    }
                }

                // Builds the next browse_ajax URL the same way as parsePlaylistVideos, from the
                // first continuation's token and click tracking value.
                if (continuationObj.has("continuations")) {
                    JSONArray continuationsArr = continuationObj.getJSONArray("continuations");
                    JSONObject objectB = continuationsArr.getJSONObject(0);
                    JSONObject nextObj = objectB.getJSONObject("nextContinuationData");
                    String continuation = nextObj.getString("continuation");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = "https://www.youtube.com/browse_ajax?ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        callback.onVideosLoaded(videoList, nextPageUrl);
	}

    /**
     * Parses a search continuation reply in any of three shapes and keeps only videoRenderer
     * entries. The next-page URL is built by appending "&pbj=1" plus continuation parameters to
     * nextUrl.
     */
    public static void parseVideoContinuationResponse(final Context c, final String nextUrl, final String searchQuery, final VideoCallback callback) {
        final ArrayList<VideoObject> videoList = new ArrayList<>();
    	String nextPageUrl = "";
        
        String response = NetworkUtils.fetchUrlContentWithHeaders(c, searchQuery);
        
        if (!TextUtils.isEmpty(response)) {
            try {
            	// The reply must be a JSON array with the payload object at index 1, under
            	// "response".
            	JSONArray array = new JSONArray(response);
                
                JSONObject objA = array.getJSONObject(1);
                JSONObject obj1 = objA.getJSONObject("response");
                
        	    JSONObject continuationObj = null;
        	    JSONArray videoParentArr = null;
        	    JSONArray continuationDT = null;
        	    
        	    // First shape: the items and an optional continuationItemRenderer come from the
        	    // first command's appendContinuationItemsAction.continuationItems.
        	    if (obj1.has("onResponseReceivedCommands")) {
        	        JSONArray onReceivedCommandsArr = obj1.getJSONArray("onResponseReceivedCommands");
        	        JSONObject objArr = onReceivedCommandsArr.getJSONObject(0);
        	        JSONObject obj2 = objArr.getJSONObject("appendContinuationItemsAction");
        	        JSONArray actionsArr = obj2.getJSONArray("continuationItems");
        	        JSONObject obj6 = null;
        	        for(int i = 0; i < actionsArr.length(); i++) {
        	        	JSONObject itemObj = actionsArr.getJSONObject(i);
        	        	// Matching uses the entry's full JSON text, and a later matching entry
        	        	// replaces an earlier one, so the last item section and the last
        	        	// continuation renderer win.
        	        	if (itemObj.toString().contains("itemSectionRenderer")) {
        	        		obj6 = itemObj.getJSONObject("itemSectionRenderer");
        	        		JSONArray actionArr = obj6.getJSONArray("contents");
        	        		videoParentArr = actionArr;
        	        	}
        	        	if (itemObj.toString().contains("continuationItemRenderer")) {
        	        		continuationObj = itemObj.getJSONObject("continuationItemRenderer");
        	        	}
        	        }
        	    } else if (obj1.has("continuationContents")) {
        	    	JSONObject obj2 = obj1.getJSONObject("continuationContents");
        	    	if (obj2.has("itemSectionContinuation")) {
        	    		JSONObject itemContObj = obj2.getJSONObject("itemSectionContinuation");
        	    		JSONArray actionsArr = itemContObj.getJSONArray("contents");
        	    		videoParentArr = actionsArr;
        	    		if (itemContObj.has("continuations")) {
        	    			continuationDT = itemContObj.getJSONArray("continuations");
        	    		}
        	    	}
        	    	else if (obj2.has("sectionListContinuation")) {
        	    		JSONObject hObj = obj2.getJSONObject("sectionListContinuation");
        	    		JSONArray hActionsArr = hObj.getJSONArray("contents");
        	    		JSONObject bObj = hActionsArr.getJSONObject(0);
        				JSONObject itemSectionObj = bObj.getJSONObject("itemSectionRenderer");
        				videoParentArr = itemSectionObj.getJSONArray("contents");
        				if (hObj.has("continuations")) {
        	    			continuationDT = hObj.getJSONArray("continuations");
        	    		}
        	    	}
        	    }
        	    
            	// If no shape matched, videoParentArr is still null here, and the resulting
            	// exception is caught below, giving an empty list and "".
            	for (int i = 0; i < videoParentArr.length(); i++) {
                    JSONObject videoParentObj = videoParentArr.getJSONObject(i);

                    if (videoParentObj.has("videoRenderer")) {
                        videoParentObj = videoParentObj.getJSONObject("videoRenderer");

                        String videoId = videoParentObj.getString("videoId");
                        String title = getText(videoParentObj.getJSONObject("title"));
                        String thumb;
                        
                        // The thumbnail is read outside any inner try, so a video without one
                        // stops the loop, and the remaining videos and the continuation step are
                        // skipped.
                        JSONObject thumbData = videoParentObj.getJSONObject("thumbnail");
                        JSONArray thumbArr = thumbData.getJSONArray("thumbnails");
                        JSONObject objC = thumbArr.getJSONObject(0);
                        thumb = objC.getString("url");
                        if (!thumb.contains("http")) {
                            thumb = "https:".concat(thumb);
                        }
                        
                        String uploadDate = "";
                        if (videoParentObj.has("publishedTimeText")) {
                        	uploadDate = getText(videoParentObj.getJSONObject("publishedTimeText"));
                        }
                        
                        String views = "";
                        if (videoParentObj.has("viewCountText")) {
                        	views = getText(videoParentObj.getJSONObject("viewCountText"));
                        }

                        String lengthText = "";
                        if (videoParentObj.has("lengthText")) {
                        	lengthText = getText(videoParentObj.getJSONObject("lengthText"));
                        }

                        // "longBylineText" is required; "publishedTimeText", "viewCountText" and
                        // "lengthText" are optional and default to "".
                        String uploader = getText(videoParentObj.getJSONObject("longBylineText"));

                        VideoObject obj4 = new VideoObject();
                        obj4.setVideoId(videoId);
                        obj4.setTitle(title);
                        obj4.setAuthor(uploader);
                        obj4.setThumbnailUrl(thumb);
                        obj4.setPublishedDate(uploadDate);
                        obj4.setDuration(UrlUtils.parseDurationSeconds(lengthText));
                        obj4.setViewCount(UrlUtils.parseDigitsAsLong(views));

                        videoList.add(obj4);
                    }
                }

                // Example: nextUrl "U", token "T" and clickTrackingParams "P" give
                // "U&pbj=1&ctoken=T&continuation=T&itct=P". Here clickTrackingParams is read from
                // continuationEndpoint, not from continuationCommand.
                if (continuationObj != null) {
                	JSONObject nextObj = continuationObj.getJSONObject("continuationEndpoint");
                	JSONObject continuationCommand = nextObj.getJSONObject("continuationCommand");
                    String continuation = continuationCommand.getString("token");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                } else {
                	nextPageUrl = "";
                }
                // This block runs after the one above, so when both continuation forms exist, the
                // nextContinuationData URL replaces the one built from continuationItemRenderer.
                if (continuationDT != null) {
                    JSONObject objectB = continuationDT.getJSONObject(0);
                    JSONObject nextObj = objectB.getJSONObject("nextContinuationData");
                    String continuation = nextObj.getString("continuation");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        callback.onVideosLoaded(videoList, nextPageUrl);
	}
	
	/**
	 * Parses a downloaded page with the same regex as parsePlaylistVideos, but collects
	 * compactVideoRenderer entries. Either continuation form can supply the next-page URL, which
	 * is appended to nextUrl.
	 */
	public static void parseCompactVideos(final Context c, final String nextUrl, final String response, final VideoCallback callback) {
		final ArrayList<VideoObject> videoObj = new ArrayList<>();
		String nextPageUrl = "";
        Pattern pattern = Pattern.compile("\\\"sectionListRenderer\\\":(.*)\\}\\'\\;");
        Matcher matcher = pattern.matcher(response);
        if (matcher.find()) {
            try {
                String str = matcher.group(1) + "}";
                JSONArray contentArray = new JSONObject(str).getJSONArray("contents");
                JSONArray videoParentArr = null;
                JSONArray continuationDT = null;
                JSONObject continuationObj = null;
                // For each content entry, an itemSectionRenderer supplies the items and possibly
                // an old-style continuation, and a continuationItemRenderer supplies a new-style
                // one. Later matches overwrite earlier ones.
                for(int i = 0; i < contentArray.length(); i++) {
                    JSONObject object2 = contentArray.getJSONObject(i);
                    if(object2.toString().contains("itemSectionRenderer")) {
                    	JSONObject objA = object2.getJSONObject("itemSectionRenderer");
                    	JSONArray objC = objA.getJSONArray("contents");
                    	videoParentArr = objC;
                    	if (objA.has("continuations")) {
                    		continuationDT = objA.getJSONArray("continuations");
                    	}
                    }
                    if (object2.toString().contains("continuationItemRenderer")) {
                		continuationObj = object2.getJSONObject("continuationItemRenderer");
                		}
                }
                // When no section was found, no videos are added, but the continuation step below
                // still runs.
                if (videoParentArr != null) {
                	for (int i = 0; i < videoParentArr.length(); i++) {
                        JSONObject videoParentObj = videoParentArr.getJSONObject(i);
                        if (videoParentObj.has("compactVideoRenderer")) {
                            JSONObject fs = videoParentObj.getJSONObject("compactVideoRenderer");
                            VideoObject obj4 = new VideoObject();
                            String videoId = fs.getString("videoId");
                            String title = getText(fs.getJSONObject("title"));
                            String thumb;
                            
                            JSONObject thumbData = fs.getJSONObject("thumbnail");
                            JSONArray thumbArr = thumbData.getJSONArray("thumbnails");
                            // Index 1 is read without a fallback here: a thumbnail list with one
                            // entry throws to the outer catch, skipping the remaining videos and
                            // the next-page URL.
                            JSONObject objC = thumbArr.getJSONObject(1);
                            thumb = objC.getString("url");
                            if (!thumb.contains("http")) {
                                thumb = "https:".concat(thumb);
                            }
                            
                            String uploadDate = "";
                            if (fs.has("publishedTimeText")) {
                            	uploadDate = getText(fs.getJSONObject("publishedTimeText"));
                            }
                            
                            String views = "";
                            if (fs.has("viewCountText")) {
                            	views = getText(fs.getJSONObject("viewCountText"));
                            }
                            
                            String lengthText = "";
                            if (fs.has("lengthText")) {
                            	lengthText = getText(fs.getJSONObject("lengthText"));
                            }
                            
                            String uploader = getText(fs.getJSONObject("longBylineText"));

                            obj4.setVideoId(videoId);
	                        obj4.setTitle(title);
	                        obj4.setAuthor(uploader);
	                        obj4.setThumbnailUrl(thumb);
	                        obj4.setPublishedDate(uploadDate);
	                        obj4.setDuration(UrlUtils.parseDurationSeconds(lengthText));
	                        obj4.setViewCount(UrlUtils.parseDigitsAsLong(views));
	
	                        videoObj.add(obj4);
                        }
                    }
                }

                if (continuationObj != null) {
                	JSONObject nextObj = continuationObj.getJSONObject("continuationEndpoint");
                	JSONObject continuationCommand = nextObj.getJSONObject("continuationCommand");
                    String continuation = continuationCommand.getString("token");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                } else {
                	nextPageUrl = "";
                }
                // Same precedence as in parseVideoContinuationResponse: nextContinuationData, when
                // present, overrides the URL built just above.
                if (continuationDT != null) {
                    JSONObject objectB = continuationDT.getJSONObject(0);
                    JSONObject nextObj = objectB.getJSONObject("nextContinuationData");
                    String continuation = nextObj.getString("continuation");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onVideosLoaded(videoObj, nextPageUrl);
	}

	/**
	 * Parses a downloaded page with the same regex and section scan as parseCompactVideos, but
	 * turns compactPlaylistRenderer entries into PlaylistObject instances.
	 */
	public static void parseCompactPlaylists(final Context c, final String nextUrl, final String response, final PlaylistCallback callback) {
		final ArrayList<PlaylistObject> listObj = new ArrayList<>();
		String nextPageUrl = "";
        Pattern pattern = Pattern.compile("\\\"sectionListRenderer\\\":(.*)\\}\\'\\;");
        Matcher matcher = pattern.matcher(response);
        if (matcher.find()) {
            try {
                String str = matcher.group(1) + "}";
                JSONArray contentArray = new JSONObject(str).getJSONArray("contents");
                JSONArray videoParentArr = null;
                JSONObject continuationObj = null;
                JSONArray continuationDT = null;
                for(int i = 0; i < contentArray.length(); i++) {
                    JSONObject object2 = contentArray.getJSONObject(i);
                    if(object2.toString().contains("itemSectionRenderer")) {
                    	JSONObject objA = object2.getJSONObject("itemSectionRenderer");
                    	JSONArray objC = objA.getJSONArray("contents");
                    	videoParentArr = objC;
                    	if (objA.has("continuations")) {
                    		continuationDT = objA.getJSONArray("continuations");
                    	}
                    }
                    if (object2.toString().contains("continuationItemRenderer")) {
                		continuationObj = object2.getJSONObject("continuationItemRenderer");
                	}
                }
                if (videoParentArr != null) {
                	for (int i = 0; i < videoParentArr.length(); i++) {
                        JSONObject videoParentObj = videoParentArr.getJSONObject(i);
                        if (videoParentObj.has("compactPlaylistRenderer")) {
                            JSONObject fs = videoParentObj.getJSONObject("compactPlaylistRenderer");
                            String videoId = fs.getString("playlistId");
                            String title = getText(fs.getJSONObject("title"));
                            // As in parseCompactVideos, the second thumbnail is required; if it is
                            // missing, the outer catch ends parsing with the playlists collected
                            // so far and "" as the next page.
                            String thumb = (fs.getJSONObject("thumbnail")).getJSONArray("thumbnails").getJSONObject(1).getString("url");
                            if (!thumb.contains("http")) {
                                thumb = "https:".concat(thumb);
                            }

                            int videoCount = 0;
                            try {
                                // The count text is flattened by getText before parsing. Example:
                                // "25" gives 25.
                                videoCount = Integer.parseInt(getText(fs.getJSONObject("videoCountShortText")));
                            } catch (NumberFormatException e) {
                                // an abbreviated count ("1.2K") stays 0; the playlist is kept
                            }
                            // "longBylineText" is required for every compact playlist; without it,
                            // parsing stops at that entry.
                            String uploader = getText(fs.getJSONObject("longBylineText"));

                            PlaylistObject listObj2 = new PlaylistObject();
	                        listObj2.setId(videoId);
	                        listObj2.setTitle(title);
	                        listObj2.setAuthor(uploader);
	                        listObj2.setThumbnailUrl(thumb);
	                        listObj2.setVideoCount(videoCount);
	                        listObj.add(listObj2);
                        }
                    }
                }
                // There is no else branch here; nextPageUrl already starts as "", so the result is
                // the same when no continuation renderer exists.
                if (continuationObj != null) {
                    JSONObject nextObj = continuationObj.getJSONObject("continuationEndpoint");
                    JSONObject continuationCommand = nextObj.getJSONObject("continuationCommand");
                    String continuation = continuationCommand.getString("token");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
                if (continuationDT != null) {
                    JSONObject objectB = continuationDT.getJSONObject(0);
                    JSONObject nextObj = objectB.getJSONObject("nextContinuationData");
                    String continuation = nextObj.getString("continuation");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onPlaylistsLoaded(listObj, nextPageUrl);
	}
	
	/**
	 * Handles the same three continuation reply shapes as parseVideoContinuationResponse, but
	 * keeps playlistRenderer entries. It reads the playlist id, title, short byline, nested
	 * thumbnail and an integer videoCount.
	 */
	public static void parsePlaylistContinuation(final Context c, final String nextUrl, final String searchQuery, final PlaylistCallback callback) {
		final ArrayList<PlaylistObject> listObj = new ArrayList<>();
    	String nextPageUrl = "";
        
        // As in the other continuation parsers, this fetch is outside the try, so its exceptions
        // are not handled here.
        String response = NetworkUtils.fetchUrlContentWithHeaders(c, searchQuery);
        
        if (!TextUtils.isEmpty(response)) {
            try {
            	JSONArray array = new JSONArray(response);
                
                JSONObject objA = array.getJSONObject(1);
                JSONObject obj1 = objA.getJSONObject("response");
                
        	    JSONObject continuationObj = null;
        	    JSONArray videoParentArr = null;
        	    JSONArray continuationDT = null;
        	    
        	    if (obj1.has("onResponseReceivedCommands")) {
        	        JSONArray onReceivedCommandsArr = obj1.getJSONArray("onResponseReceivedCommands");
        	        JSONObject objArr = onReceivedCommandsArr.getJSONObject(0);
        	        JSONObject obj2 = objArr.getJSONObject("appendContinuationItemsAction");
        	        JSONArray actionsArr = obj2.getJSONArray("continuationItems");
        	        JSONObject obj6 = null;
        	        for(int i = 0; i < actionsArr.length(); i++) {
        	        	JSONObject itemObj = actionsArr.getJSONObject(i);
        	        	if (itemObj.toString().contains("itemSectionRenderer")) {
        	        		obj6 = itemObj.getJSONObject("itemSectionRenderer");
        	        		JSONArray actionArr = obj6.getJSONArray("contents");
        	        		videoParentArr = actionArr;
        	        	}
        	        	if (itemObj.toString().contains("continuationItemRenderer")) {
        	        		continuationObj = itemObj.getJSONObject("continuationItemRenderer");
        	        	}
        	        }
        	    } else if (obj1.has("continuationContents")) {
        	    	JSONObject obj2 = obj1.getJSONObject("continuationContents");
        	    	if (obj2.has("itemSectionContinuation")) {
        	    		JSONObject itemContObj = obj2.getJSONObject("itemSectionContinuation");
        	    		JSONArray actionsArr = itemContObj.getJSONArray("contents");
        	    		videoParentArr = actionsArr;
        	    		if (itemContObj.has("continuations")) {
        	    			continuationDT = itemContObj.getJSONArray("continuations");
        	    		}
        	    	}
        	    	else if (obj2.has("sectionListContinuation")) {
        	    		JSONObject hObj = obj2.getJSONObject("sectionListContinuation");
        	    		JSONArray hActionsArr = hObj.getJSONArray("contents");
        	    		JSONObject bObj = hActionsArr.getJSONObject(0);
        				JSONObject itemSectionObj = bObj.getJSONObject("itemSectionRenderer");
        				videoParentArr = itemSectionObj.getJSONArray("contents");
        				if (hObj.has("continuations")) {
        	    			continuationDT = hObj.getJSONArray("continuations");
        	    		}
        	    	}
        	    }
        	    
            	// A reply matching none of the shapes leaves videoParentArr null; the exception is
            	// caught below and the callback gets an empty list with "".
            	for (int i = 0; i < videoParentArr.length(); i++) {
                    JSONObject videoParentObj = videoParentArr.getJSONObject(i);

                    if (videoParentObj.has("playlistRenderer")) {
                        videoParentObj = videoParentObj.getJSONObject("playlistRenderer");

                        String videoId = videoParentObj.getString("playlistId");
                        String title = getText(videoParentObj.getJSONObject("title"));
                        String uploader = getText(videoParentObj.getJSONObject("shortBylineText"));
                        String thumb;
                        
                        // Playlist thumbnails are nested twice: the first entry of "thumbnails"
                        // holds its own "thumbnails" array, whose first entry supplies the url.
                        JSONArray thumbsArr = videoParentObj.getJSONArray("thumbnails");
                        JSONObject objC = thumbsArr.getJSONObject(0);
                        JSONArray thumbArr = objC.getJSONArray("thumbnails");
                        JSONObject objB = thumbArr.getJSONObject(0);
                        thumb = objB.getString("url");
                        if (!thumb.startsWith("http")) {
                            thumb = "https:".concat(thumb);
                        }
                        
                        // "videoCount" must be a number or numeric string; anything else throws
                        // and stops parsing at this playlist.
                        int videoCount = videoParentObj.getInt("videoCount");
                        
                        PlaylistObject obj4 = new PlaylistObject();
                        obj4.setId(videoId);
                        obj4.setTitle(title);
                        obj4.setAuthor(uploader);
                        obj4.setThumbnailUrl(thumb);
                        obj4.setVideoCount(videoCount);
                        
                        listObj.add(obj4);
                    }
                }

                if (continuationObj != null) {
                	JSONObject nextObj = continuationObj.getJSONObject("continuationEndpoint");
                	JSONObject continuationCommand = nextObj.getJSONObject("continuationCommand");
                    String continuation = continuationCommand.getString("token");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
                // Runs after the block above, so an old-style nextContinuationData token takes
                // precedence over a continuationItemRenderer token when both are present.
                if (continuationDT != null) {
                    JSONObject objectB = continuationDT.getJSONObject(0);
                    JSONObject nextObj = objectB.getJSONObject("nextContinuationData");
                    String continuation = nextObj.getString("continuation");
                    String clickTrackingParams = nextObj.getString("clickTrackingParams");
                    nextPageUrl = nextUrl + "&pbj=1&ctoken=" + continuation + "&continuation=" + continuation + "&itct=" + clickTrackingParams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        callback.onPlaylistsLoaded(listObj, nextPageUrl);
    }
    
}
