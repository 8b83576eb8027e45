package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;

/** The drawer's settings rows: 0 player size, 1 information. */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {

    public Activity activity;
    public OnItemClickListener listener;
    public int[] iconIds = {R.drawable.ic_setting_size, R.drawable.ic_setting_info};
    public String[] titles = {"Player size", "Information"};

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_about_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        holder.icon.setImageResource(iconIds[position]);
        holder.title.setText(titles[position]);
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public SettingViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
