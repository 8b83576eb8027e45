package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

/**
 * Adapter showing a list of videos; a null entry in the data set is shown as a loading row.
 * <p> Each view in a RecyclerView is managed by a ViewHolder object. A ViewHolder describes an item view and metadata about its place within the RecyclerView.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Activity activity;
    /**
     * Holds the caller's list as given, not a copy, so later changes by the caller show up here
     * after a notify.
     */
    public ArrayList<VideoObject> videos;
    public ItemClickListener itemClickListener;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addVideos(ArrayList<VideoObject> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Return the number of items in the data set.
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return ((getVideos() == null) ? 0 : getVideos().size());
    }

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     * <p>items in data set shares the same view type will be bound to the same ViewHolder.</p>
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 1 (loading row) and anything else type 0; onCreateViewHolder
        // must handle exactly these two values.
        return ((getVideos().get(position) == null) ? 1 : 0);
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * <p>You can update the contents of the itemView to reflect the item at the given position.</p>
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each branch binds only its own holder type; loading rows get nothing but the spinner.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final VideoObject video = getVideos().get(position);
            videoViewHolder.title.setText(video.getTitle());
            videoViewHolder.author.setText(video.getAuthor());

            // A URL loads through ImageLoader, with the same drawable used as placeholder and on
            // error. An empty URL drops the row's pending request and shows that drawable.
            if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
                ImageRequest imageRequest = ImageLoader.get().load(video.getThumbnailUrl());
                imageRequest.placeholder(R.drawable.thumb_no_fill_image);
                imageRequest.error(R.drawable.thumb_no_fill_image);
                imageRequest.into(videoViewHolder.thumbnail);
            }
            else {
                ImageLoader.get().cancel(videoViewHolder.thumbnail);
                videoViewHolder.thumbnail.setImageResource(R.drawable.thumb_no_fill_image);
            }

            String publishedDate = video.getPublishedDate();
            if (!TextUtils.isEmpty(publishedDate)) {
                videoViewHolder.date.setVisibility(View.VISIBLE);
                videoViewHolder.date.setText(publishedDate);
            }
            else {
                videoViewHolder.date.setVisibility(View.GONE);
            }

            String views = "";
            // Only counts above 1 take the plural, so 1 gives "1 view" and 2 gives "2 views".
            if (video.getViewCount() > 1) {
                views = AppUtils.formatCount(video.getViewCount()) + " " + "views";
            }
            else {
                views = AppUtils.formatCount(video.getViewCount()) + " " + "view";
            }
            videoViewHolder.views.setText(views);
            // A count of 0 or less hides the text set above.
            if (video.getViewCount() > 0) {
                videoViewHolder.views.setVisibility(View.VISIBLE);
            }
            else {
                videoViewHolder.views.setVisibility(View.GONE);
            }

            // A zero or negative duration marks a live video: the dot shows and the text reads
            // LIVE.
            if (video.getDuration() <= 0) {
                videoViewHolder.dotImage.setVisibility(View.VISIBLE);
                videoViewHolder.duration.setText("LIVE");
            }
            else {
                videoViewHolder.dotImage.setVisibility(View.GONE);
                videoViewHolder.duration.setText(DurationFormatter.formatDuration(video.getDuration()));
            }

            // The listener is replaced on every bind so it captures this row's video and position,
            // not those of a recycled row.
            videoViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, video, position);
                }
            });
        }
        else if (holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent an item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 and 1 are ever produced by getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_video_adapter, parent, false);
            return new VideoViewHolder(view);
        }
        else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public void showPopupMenu(View view, VideoObject video, int position) {
        // inflate menu
        PopupMenu popup = AppUtils.createPopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item_video, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch(menuItem.getItemId()) {
                    case R.id.menu_add_playlist:
                        // Menu actions use the adapter's activity as the context.
                        PlaylistDialogs.showAddToPlaylistDialog(activity, video);
                        return true;
                    case R.id.menu_add_favorite:
                        PlaylistDialogs.addToFavorites(activity, video);
                        return true;
                    default:
                        // Returning false leaves other menu ids unhandled.
                        return false;
                }

            }
        });
        // show menu
        popup.show();
    }

    // Provide a reference to the views for each item
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, dotImage;
        public TextView title;
        public TextView author;
        public TextView views;
        public TextView date;
        public View optionButton;
        public TextView duration;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.img_thumb);
            title = itemView.findViewById(R.id.txt_name);
            author = itemView.findViewById(R.id.txt_author);
            views = itemView.findViewById(R.id.txt_view);
            duration = itemView.findViewById(R.id.txt_duration);
            date = itemView.findViewById(R.id.txt_date);
            optionButton = itemView.findViewById(R.id.btn_option);
            dotImage = itemView.findViewById(R.id.img_dot);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time so it reflects moves since binding. It
                    // can be RecyclerView.NO_POSITION (-1) while a layout is pending, and it is
                    // passed on as is.
                    int adapterPosition = getAdapterPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, adapterPosition);
                    }
                }
            });

        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * position is the adapter position of the clicked row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
