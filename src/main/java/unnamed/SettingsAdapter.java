package unnamed;

import android.app.Activity;

import com.pelvovex.softin.R;

/** The drawer's settings rows: 0 player size, 1 information (rows and clicks as in AboutAdapter). */
public class SettingsAdapter extends AboutAdapter {

    public SettingsAdapter(Activity activity) {
        super(activity);
        iconIds = new int[]{R.drawable.ic_setting_size, R.drawable.ic_setting_info};
        titles = new String[]{"Player size", "Information"};
    }
}
