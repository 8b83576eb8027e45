/*
 * Shows a non-cancelable dialog that promotes another app, with a title, description and image
 * taken from a semicolon-separated string in the fragment arguments under "strVersionApp".
 * createDialog first parses that string into the public fields. It then inflates the layout, fills
 * the text views and loads the image through ImageLoader. Ok opens the store page for the parsed
 * app id, and Cancel dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvovex.softin.R;

public class MarketingDialogFragment extends DialogFragment {

    public String imageUrl = "";
    public String appId = "";
    public String description = "";
    public String title = "";
    public String strVersionApp = "";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity());
    }

    public final Dialog createDialog(final FragmentActivity activity) {

        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives null, which TextUtils.isEmpty treats like an empty string, so
            // parsing is skipped and the fields keep their empty defaults.
            strVersionApp = args.getString("strVersionApp");
        }

        // fields separated by ';': 1 app id, 2 title, 3 description, 4 image url
        if (!TextUtils.isEmpty(strVersionApp)) {
            // Fewer than five fields leave the defaults. Field 0 is read past and never used.
            String[] fields = strVersionApp.split(";", -1);
            // The -1 split limit keeps trailing empty fields, so "0;id;t;d;" still yields five
            // fields and sets an empty image url instead of leaving all defaults.
            if (fields.length > 4) {
                appId = fields[1];
                title = fields[2];
                description = fields[3];
                imageUrl = fields[4];
            }
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View marketingView = inflater.inflate(R.layout.activity_marketing, null);


        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(activity);
        builder.setTitle("New App");
        // Back presses and outside touches don't close the dialog; its buttons do.
        builder.setCancelable(false);
        builder.setView(marketingView);

        ImageView imageViewFeature = marketingView.findViewById(R.id.imageView);
        TextView titleText = marketingView.findViewById(R.id.tvTitle);
        TextView descriptionText = marketingView.findViewById(R.id.tvDescription);

        titleText.setText(title);
        descriptionText.setText(description);

        // Errors while starting the image load are printed and ignored so the dialog is still
        // built; the launcher icon serves as both the placeholder and the error image.
        try {
            ImageRequest imageRequest = ImageLoader.get().load(imageUrl);
            imageRequest.placeholder(R.mipmap.ic_launcher);
            imageRequest.error(R.mipmap.ic_launcher);
            imageRequest.into(imageViewFeature);
        } catch (Exception e) {
            e.printStackTrace();
        }


        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // If parsing was skipped, appId is still empty and the URL ends with "id=".
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                startActivity(intent);

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });


        return builder.create();
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
