/*
 * Shows each saved search as an item_search_text row with the history icon and the query text; the
 * list and tap handling come from ItemAdapter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.softin.R;

/**
 * The saved searches listed on the Search page.
 */
public class HistoryAdapter extends ItemAdapter<HistoryItem> {

    public HistoryAdapter(Activity activity) {
        super(activity, R.layout.item_search_text);
    }

    @Override
    public void bind(View itemView, HistoryItem item) {
        ((ImageView) itemView.findViewById(R.id.image)).setImageResource(R.drawable.ic_row_history);
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(item.getQuery());
    }
}
