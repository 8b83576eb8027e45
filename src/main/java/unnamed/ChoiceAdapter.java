/*
 * Backs a single-choice list built from a string array, with each row a CheckedTextView. A row's
 * check mark is tinted with the app's primary color when checked and white otherwise. getView
 * recycles row views through a ViewHolder kept as the view tag. The checked row comes from the
 * floating-size setting in AppPreferences, not from selectedPosition; setSelectedPosition only
 * stores its value and asks for a redraw.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pelvovex.softin.R;

public class ChoiceAdapter extends BaseAdapter {

    public Context context;
    public String[] items;
    /**
     * -1 means no selection; getSelectedPosition returns this value, but getView does not consult
     * it.
     */
    public int selectedPosition = -1;
    public AppPreferences settings;

    public ChoiceAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        settings = new AppPreferences(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id names the same item only while the array is
        // unchanged.
        return position;
    }


    public class ViewHolder {
        public CheckedTextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // text view cached in a holder; otherwise the cached holder is taken from the tag, which
        // saves a findViewById on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_choice_adapter, null);
            holder = new ViewHolder();
            holder.textView = convertView
                    .findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(items[position]);
        holder.textView.setTextColor(Color.WHITE);
        int primaryColor = AppUtils.getPrimaryColor(context);
        // The first matching state set wins: checked rows get the primary color, and the empty set
        // matches every other row, giving white.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        primaryColor,
                        Color.WHITE
                }
        );
        // From Lollipop the check mark can be tinted directly; on older versions the radio
        // drawable is wrapped with DrawableCompat, and the tinted wrapper is set as the check
        // mark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.textView.setCheckMarkTintList(colorStateList);
        } else {
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(holder.textView.getContext(), R.drawable.abc_btn_radio_material));
            DrawableCompat.setTintList(drawable, colorStateList);
            holder.textView.setCheckMarkDrawable(drawable);
        }
        // The stored floating-size index is compared with each row's position, so e.g. a stored 2
        // checks the third row and explicitly unchecks all other rows, including recycled views
        // that were checked before.
        int optionPosition = settings.getFloatingSize();
        if (position == optionPosition) {
            holder.textView.setChecked(true);
        } else {
            holder.textView.setChecked(false);
        }
        return convertView;
    }
}
