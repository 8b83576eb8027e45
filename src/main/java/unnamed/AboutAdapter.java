/*
 * Feeds a RecyclerView a fixed five-row menu, each row an icon and a title picked by position from
 * two parallel arrays. onCreateViewHolder inflates a row and its holder wires the click,
 * onBindViewHolder fills it, and a click is forwarded with the row's position to the single
 * listener set through setOnItemClickListener, if one is set.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public OnItemClickListener listener;

    /**
     * Indexed in step with titles: entry i of both arrays makes row i, so the two must keep the
     * same order.
     */
    public int [] iconIds = {R.drawable.ic_review, R.drawable.ic_item_share, R.drawable.ic_report, R.drawable.ic_more, R.drawable.ic_about};
    public String[] titles = {"Rate Us", "Share", "Feedback", "More App", "About"};


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AboutAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Row count follows titles only, so iconIds needs at least as many entries.
        return (titles != null) ? titles.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AboutViewHolder aboutViewHolder = (AboutViewHolder) holder;
        aboutViewHolder.icon.setImageResource(iconIds[position]);
        aboutViewHolder.title.setText(titles[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_about_adapter, parent, false);
        return new AboutViewHolder(itemView);
    }

    public class AboutViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

         public AboutViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.txt_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Read at click time rather than captured at bind, so the position reflects
                   // later moves; it can be RecyclerView.NO_POSITION while the row is being
                   // removed, and is passed on as is.
                   final int itemPosition = getAdapterPosition();
                   if (listener!=null){
                       listener.onItemClick(v, itemPosition);
                   }
                }
            });
        }
    }
}
