/*
 * Binds each recently played VideoObject to an item_recent_video cell, showing only its title and
 * its thumbnail loaded through ItemAdapter's loadImage.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;

/**
 * The More page's horizontal strip of recently played videos.
 */
public class RecentVideoAdapter extends ItemAdapter<VideoObject> {

    public RecentVideoAdapter(Activity activity) {
        super(activity, R.layout.item_recent_video);
    }

    @Override
    public void bind(View itemView, VideoObject video) {
        loadImage(itemView.findViewById(R.id.img_thumb), video.getThumbnailUrl());
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(video.getTitle());
    }
}
