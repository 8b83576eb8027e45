package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;

import java.util.ArrayList;

/**
 * Base of the app's plain lists: one row layout, one item per row. Holds the caller's list as
 * given, not a copy, and reports a tapped row with its adapter position.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public int layoutId;
    public ArrayList<T> items = new ArrayList<>();
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ItemAdapter(Activity activity, int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;
    }

    /**
     * Fills a row's views with its item.
     */
    public abstract void bind(View itemView, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; it can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending.
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position));
    }

    /**
     * An empty URL drops the view's pending request and shows the no-image drawable.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest imageRequest = ImageLoader.get().load(url);
            imageRequest.placeholder(R.drawable.thumb_no_fill_image);
            imageRequest.error(R.drawable.thumb_no_fill_image);
            imageRequest.into(imageView);
        }
        else {
            ImageLoader.get().cancel(imageView);
            imageView.setImageResource(R.drawable.thumb_no_fill_image);
        }
    }
}
