/*
 * Static helpers build and show the playlist and favorites dialogs, then write changes through
 * PlaylistDbManager (playlist rows), PlaylistVideoDao (playlist-to-video entries) and
 * DefaultThumbnails (stored video records). Each helper creates its own short-lived store objects
 * from the Context, so nothing is shared between calls except the id counters in AppPreferences,
 * which are read before use and advanced after. Each dialog is built, given AppUtils' window type,
 * shown, and only then has its buttons recolored. Successful changes send a refresh broadcast so
 * other screens reload; bad name input either reopens the dialog or only reports through a Toast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvovex.softin.model.VideoObject;

import java.util.List;

public class PlaylistDialogs
{
    /**
     * Asks for confirmation before deleting the playlist row by its id and broadcasting a refresh;
     * Cancel only dismisses.
     */
    public static void showDeleteDialog(final Context context, final Playlist playlist) {
        final PlaylistDbManager dbManager = new PlaylistDbManager(context);

        AlertDialog.Builder dialogBuilder = AppUtils.createAlertDialogBuilder(context);
        // Not cancelable, so a back press or a touch outside cannot close it; only Ok or Cancel
        // do.
        dialogBuilder.setMessage("Do you want delete " + playlist.getName() + "?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dbManager.deletePlaylist(playlist.getId());

                        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
                        context.sendBroadcast(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        // The window type has to be set before show(), since it is applied when the window is
        // added.
        dialog.getWindow().setType(AppUtils.getWindowType());
        dialog.show();

        // AlertDialog buttons exist only once the dialog is shown, so recoloring before show()
        // would meet null buttons.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppUtils.getPrimaryColor(context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getPrimaryColor(context));
    }

    /**
     * Removes one video from its playlist, lowers the stored count, picks a new cover thumbnail
     * from what remains and broadcasts a refresh. The playlist id comes from the video itself, so
     * the video must carry the id of the playlist it was loaded from.
     */
    public static void removeFromPlaylist(Context context, VideoObject video) {
        PlaylistVideoDao videoDao = new PlaylistVideoDao(context);
        PlaylistDbManager playlistDbManager = new PlaylistDbManager(context);
        DefaultThumbnails thumbnails = new DefaultThumbnails(context);

        Playlist playlist = playlistDbManager.getPlaylist(video.getPlaylistId());

        videoDao.removeEntry(new PlaylistEntry(video.getPlaylistId(), video.getVideoId()));

        // The count never goes below zero: 3 becomes 2, while a count already at 0 stays 0 instead
        // of turning to -1.
        if (playlist.getVideoCount() > 0) {
            playlist.setVideoCount(playlist.getVideoCount() - 1);
        }
        else {
            playlist.setVideoCount(0);
        }

        playlistDbManager.updatePlaylist(playlist);

        // The cover becomes the thumbnail of the first video getPlaylistVideos returns; with none
        // left it is set to an empty URL. Only the id and URL vary in the Playlist passed to
        // updateThumbnail.
        List<VideoObject> latestVideos = thumbnails.getPlaylistVideos(video.getPlaylistId());
        if (latestVideos.size() <= 0) {
            playlistDbManager.updateThumbnail(new Playlist(video.getPlaylistId(), "", "", 0));
        }
        else {
            playlistDbManager.updateThumbnail(new Playlist(video.getPlaylistId(), "", latestVideos.get(0).getThumbnailUrl(), 0));
        }

        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
        context.sendBroadcast(intent);
    }

    /**
     * Lists every playlist by name in a single-choice list. Add puts the video into the chosen
     * one, Create opens the new-playlist dialog for this video, and Cancel only closes.
     */
    public static void showAddToPlaylistDialog(final Context context, final VideoObject video) {
        PlaylistDbManager playlistDao = new PlaylistDbManager(context);
        final List<Playlist> playlists = playlistDao.getPlaylists();
        // entries is parallel to playlists, so one list position indexes both: position 2 shows
        // the third name and later selects playlists.get(2).
        String[] entries = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            entries[i] = playlists.get(i).getName();
        }
        ListView listView = new ListView(context);
        final ChoiceAdapter adapter = new ChoiceAdapter(context, entries);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A tap only records the position in the adapter; nothing is written until Add is pressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
            }
        });

        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        builder.setTitle("Add to Playlist");
        builder.setView(listView);
        builder.setNeutralButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showNewPlaylistDialog(context, video);
            }
        });
        // A null listener still closes the dialog, since AlertDialog dismisses after any button
        // click.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int selectedItem = adapter.getSelectedPosition();
                // A negative position means nothing was picked, so nothing is added and the dialog
                // closes with a Toast.
                if (selectedItem >= 0) {
                    Playlist playlist = playlists.get(selectedItem);

                    addToPlaylist(context, video, playlist);

                }
                else {
                    Toast.makeText(context, "No item selected, Please try again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(AppUtils.getWindowType());
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppUtils.getPrimaryColor(context));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppUtils.getPrimaryColor(context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getPrimaryColor(context));
    }

    /**
     * Creates a playlist from a typed name and puts this video in it at once, hence the initial
     * count of 1 and the video's thumbnail as cover.
     */
    public static void showNewPlaylistDialog(final Context context, final VideoObject video) {
        final PlaylistVideoDao videoDao = new PlaylistVideoDao(context);
        final PlaylistDbManager playlistDbManager = new PlaylistDbManager(context);
        final DefaultThumbnails thumbnails = new DefaultThumbnails(context);

        final AppPreferences prefs = new AppPreferences(context);

        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open; a successful Ok and Cancel hide it again, while the retry
        // paths leave it up for the dialog they reopen.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        builder.setTitle("New Playlist");
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(50, 50, 50, 0);
        final EditText input = new EditText(context);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils.setCursorColor(input, AppUtils.getPrimaryColor(context));
        // mutate() gives this EditText its own background drawable, so the tint does not spread to
        // other views sharing the same drawable state.
        input.getBackground().mutate().setColorFilter(AppUtils.getPrimaryColor(context), PorterDuff.Mode.SRC_ATOP);
        input.setFocusable(true);
        input.requestFocus();
        input.setHint("Playlist name");
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.GRAY);
        linearLayout.addView(input);
        builder.setView(linearLayout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Trimmed, so an all-space name counts as empty and "  Road " is checked and
                // stored as "Road".
                String playlistName = input.getText().toString().trim();

                if (!TextUtils.isEmpty(playlistName)) {
                    // Duplicate names are rejected by name lookup before anything is written.
                    if (!playlistDbManager.containsName(playlistName)) {
                        // getNextPlaylistId is read here and again for the entry before the
                        // increment, so the playlist and its first entry share one id; advancing
                        // it earlier would attach the entry to the next, not yet created, id.
                        playlistDbManager.addPlaylist(new Playlist(prefs.getNextPlaylistId(), playlistName, video.getThumbnailUrl(), 1));
                        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        videoDao.addEntry(new PlaylistEntry(prefs.getNextPlaylistId(), video.getVideoId()));
                        thumbnails.addVideo(video);

                        prefs.setNextPlaylistId(prefs.getNextPlaylistId() + 1);

                        Toast.makeText(context, "Add " + video.getTitle() + " to Playlist " + playlistName + " successed", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
                        context.sendBroadcast(intent);

                    }
                    else {
                        Toast.makeText(context, "Playlist " + playlistName + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                        // Opens a fresh dialog for another try; the clicked one still closes after
                        // this handler returns, as AlertDialog does for any button.
                        showNewPlaylistDialog(context, video);
                    }
                }
                else {
                    Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                    showNewPlaylistDialog(context, video);
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = builder.create();
        // On non-tablet screens the dialog is centered and shifted 150 px up, as a negative y
        // offset with CENTER gravity moves the window upward from the middle.
        if (!AppUtils.isTablet(context)) {
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.y = -150; // y position
        }
        dialog.getWindow().setType(AppUtils.getWindowType());
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppUtils.getPrimaryColor(context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getPrimaryColor(context));
    }

    /**
     * Same input flow as showNewPlaylistDialog, but creates an empty playlist: blank thumbnail
     * URL, count 0, and no entry or video record.
     */
    public static void showCreatePlaylistDialog(final Context context) {
        final PlaylistDbManager dbManager = new PlaylistDbManager(context);

        final AppPreferences prefs = new AppPreferences(context);

        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        builder.setTitle("New Playlist");
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(50, 50, 50, 0);
        final EditText input = new EditText(context);
        AppUtils.setCursorColor(input, AppUtils.getPrimaryColor(context));
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.getBackground().mutate().setColorFilter(AppUtils.getPrimaryColor(context), PorterDuff.Mode.SRC_ATOP);
        input.setHint("Playlist name");
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.GRAY);
        input.setFocusable(true);
        input.requestFocus();
        linearLayout.addView(input);
        builder.setView(linearLayout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String playlistName = input.getText().toString().trim();
                if (!TextUtils.isEmpty(playlistName)) {
                    if (!dbManager.containsName(playlistName)) {
                        dbManager.addPlaylist(new Playlist(prefs.getNextPlaylistId(), playlistName, "", 0));
                        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

                        Toast.makeText(context, "Create playlist " + playlistName + " successed", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
                        context.sendBroadcast(intent);

                        // The id used in addPlaylist above is advanced only after success, so
                        // rejected names do not consume ids.
                        prefs.setNextPlaylistId(prefs.getNextPlaylistId() + 1);
                    }
                    else {
                        Toast.makeText(context, "Playlist " + playlistName + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                        showCreatePlaylistDialog(context);
                    }
                }
                else {
                    Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                    showCreatePlaylistDialog(context);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = builder.create();
        if (!AppUtils.isTablet(context)) {
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.y = -150; // y position
        }
        dialog.getWindow().setType(AppUtils.getWindowType());
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppUtils.getPrimaryColor(context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getPrimaryColor(context));
    }

    /**
     * Changes the name of an existing playlist; the Playlist passed in is itself updated by
     * setName before renamePlaylist stores it, so the caller's instance sees the new name.
     */
    public static void showRenamePlaylistDialog(final Context context, final Playlist playlist) {
        final PlaylistDbManager playlistDao = new PlaylistDbManager(context);
        final PlaylistDbManager dbManager = new PlaylistDbManager(context);

        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        AlertDialog.Builder alertDialog = AppUtils.createAlertDialogBuilder(context);

        alertDialog.setTitle("Rename playlist");
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(50, 50, 50, 0);
        final EditText input = new EditText(context);
        AppUtils.setCursorColor(input, AppUtils.getPrimaryColor(context));
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.getBackground().mutate().setColorFilter(AppUtils.getPrimaryColor(context), PorterDuff.Mode.SRC_ATOP);
        input.setText(playlist.getName());
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.GRAY);
        // Puts the cursor after the prefilled name, for example at 7 for "Workout".
        input.setSelection(input.getText().length());
        input.setFocusable(true);
        input.requestFocus();
        linearLayout.addView(input);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Not trimmed, unlike the create dialogs, so surrounding spaces are kept and take
                // part in the duplicate check.
                String playlistName = input.getText().toString();
                if (!TextUtils.isEmpty(playlistName)) {
                    if (!playlistDao.containsName(playlistName)) {

                        playlist.setName(playlistName);
                        dbManager.renamePlaylist(playlist);

                        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

                        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
                        context.sendBroadcast(intent);
                    }
                    else {
                        // Errors here only show a Toast; the dialog is not reopened, so the user
                        // must start the rename again.
                        Toast.makeText(context, "Playlist " + playlistName + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = alertDialog.create();
        if (!AppUtils.isTablet(context)) {
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.y = -150; // y position
        }
        dialog.getWindow().setType(AppUtils.getWindowType());
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppUtils.getPrimaryColor(context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getPrimaryColor(context));
    }

    /**
     * Adds the video to an existing playlist unless that playlist already has an entry for the
     * video id. On success the cover switches to this video's thumbnail, the count rises by one (4
     * becomes 5), the entry and video record are stored, and a refresh is broadcast.
     */
    public static void addToPlaylist(Context context, VideoObject video, Playlist playlist) {
        PlaylistVideoDao videoDao = new PlaylistVideoDao(context);
        PlaylistDbManager dbManager = new PlaylistDbManager(context);
        DefaultThumbnails thumbnails = new DefaultThumbnails(context);

        if (!videoDao.containsEntry(playlist.getId(), video.getVideoId())) {

                playlist.setThumbnailUrl(video.getThumbnailUrl());
                playlist.setVideoCount(playlist.getVideoCount() + 1);//update total videos
                // The Playlist object is changed in place before saving, so the caller's instance
                // also carries the new count and cover.
                dbManager.updatePlaylist(playlist);

                videoDao.addEntry(new PlaylistEntry(playlist.getId(), video.getVideoId()));

                thumbnails.addVideo(video);

                Toast.makeText(context, "Add " + video.getTitle() + " to Playlist " + playlist.getName() + " successed", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
                context.sendBroadcast(intent);

            }
            else {
                Toast.makeText(context, "Video already exists in Playlist " + playlist.getName(), Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Marks a video as a favorite once. A video not yet a favorite gets the next favorite id; its
     * stored record is updated if one exists, such as one saved by addToPlaylist, or inserted
     * otherwise.
     */
    public static void addToFavorites(Context context, VideoObject video) {
        DefaultThumbnails bookmarks = new DefaultThumbnails(context);
        final AppPreferences prefs = new AppPreferences(context);
        if (!bookmarks.isFavorite(video.getVideoId())) {
            video.setFavoriteId(prefs.getNextFavoriteId());
            if (bookmarks.containsVideo(video.getVideoId())) {
                bookmarks.updateVideo(video);
            } else {
                bookmarks.addVideo(video);
            }
            // Advanced only after the id is written to the video, so each new favorite takes a
            // distinct, increasing id.
            prefs.setNextFavoriteId(prefs.getNextFavoriteId() + 1);

            // This refresh uses the bookmarks action, not the playlist refresh action sent by the
            // other helpers.
            Intent intent = new Intent("action.videotube.playings.ACTION_REFESH_BOOKMARKS");
            context.sendBroadcast(intent);
            AppUtils.showToast(context, "Video added to favorites successfully");
        }
        else {
            AppUtils.showToast(context, "This video already exists in the favorites");
        }
    }
}
