/*
 * Builds its dialog from AppUtils' alert builder with the info title and message; the Ok button
 * has no listener, so a tap only dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvovex.softin.R;

/** The drawer's information dialog: how the app plays videos. */
public class InfoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AppUtils.createAlertDialogBuilder(requireActivity())
                .setTitle(R.string.info_title)
                .setMessage(R.string.info_message)
                .setPositiveButton("Ok", null)
                .create();
    }
}
