package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.softin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions listed under MainActivity's search bar while a query is typed.
 */
public class SuggestionsAdapter extends ItemAdapter<Suggestion> {

    public SuggestionsAdapter(Activity activity) {
        super(activity, R.layout.item_search_text);
    }

    /**
     * Takes the fetcher's list, of any List kind, as a copy.
     */
    public void setItems(List<Suggestion> suggestions) {
        super.setItems(new ArrayList<Suggestion>(suggestions));
    }

    @Override
    public void bind(View itemView, Suggestion suggestion) {
        ((ImageView) itemView.findViewById(R.id.image)).setImageResource(R.drawable.ic_row_search);
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(suggestion.getText());
    }
}
