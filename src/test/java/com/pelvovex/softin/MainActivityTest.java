/*
 * Exercises MainActivity's own behaviour under Robolectric. It covers tab selection and page
 * switching, the order of Back handling on the Search and Home pages, the drawer's settings and
 * about rows, and the New App dialog driven by the strVersionApp extra. Every test starts the
 * activity through launch. After each action, idle drains the main looper so posted work and
 * dialogs appear before the asserts run.
 */
package com.pelvovex.softin;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.InfoDialogFragment;
import unnamed.MarketingDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: bottom tabs, back-press rules, the drawer's rows and the New App dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void site() throws Exception {
        // The local site is started once for the whole class.
        TestSupport.startSite();
    }

    /**
     * Builds the activity with strVersionApp set. Because the started-activity queue is cleared
     * afterwards, a later getNextStartedActivity returns only what the test itself triggered.
     */
    private static MainActivity launch(String versionApp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("strVersionApp", versionApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the overlay permission screen
        return main;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchPagesAndBackClearsSearchThenAsksToExit() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a user's taps leave it
        MainActivity main = launch("");
        int primary = AppUtils.getPrimaryColor(main);
        // The four arrays line up by index: clicking tabs[i] must show page pages[i] and select
        // icons[i] and texts[i]. For example, the second click (More) must show page 2.
        int[] tabs = {R.id.ll_bottom_search, R.id.ll_bottom_more, R.id.ll_bottom_discover};
        ImageView[] icons = {main.ivSearch, main.ivMore, main.ivDiscover};
        TextView[] texts = {main.tvSearch, main.tvMore, main.tvDiscover};
        int[] pages = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(pages[i], main.viewPager.getCurrentItem());
            // After each click only the matching tab is selected: its text is selected and its
            // icon carries a SRC_ATOP filter of the primary colour. The other two tabs have
            // neither. PorterDuffColorFilter equality compares colour and mode.
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, texts[j].isSelected());
                assertEquals(i == j, new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_ATOP).equals(icons[j].getColorFilter()));
            }
        }

        // Search page: type and submit a search; Back clears it and stays on the page.
        main.findViewById(R.id.ll_bottom_search).performClick();
        main.searchInput.requestFocus();
        main.searchInput.setText("cats");
        // The search editor action submits the query, and the typed text stays in the field
        // afterwards.
        main.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("cats", main.searchInput.getText().toString());
        // On the Search page, the first Back empties both the field and strQuery and keeps the
        // activity open.
        main.onBackPressed();
        idle();
        assertEquals("", main.searchInput.getText().toString());
        assertEquals("", main.strQuery);
        assertFalse(main.isFinishing());
        // The newest dialog is kept, so the next assert can tell that the second Back opened a new
        // dialog rather than leaving this one on top.
        Dialog cleared = ShadowDialog.getLatestDialog();
        main.onBackPressed(); // the second Back asks to exit
        idle();
        assertNotSame(cleared, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // Home page: Back shows the exit dialog; its Exit closes the screen.
        main.findViewById(R.id.ll_bottom_discover).performClick();
        main.onBackPressed();
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button is Exit; clicking it finishes the activity.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerRowsOpenDialogsAndSendIntents() {
        MainActivity main = launch("");
        // Broadcasts are read from the application's shadow, where sent broadcasts are recorded in
        // order.
        Application app = main.getApplication();
        RecyclerView settings = main.findViewById(R.id.recycle_view_setting);
        RecyclerView about = main.findViewById(R.id.recycle_view_about);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.txt_version_app)).getText().toString());

        // Player size: choosing the third size stores it and tells the player.
        settings.getChildAt(0).performClick();
        idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = sizes.getListView();
        shadowOf(list).performItemClick(2);
        idle();
        // The chosen index is stored as it is: item 2 gives getFloatingSize() of 2. The most
        // recent broadcast must be INTENT_PLAYER_SIZE_CHANGED, and the dialog must close by
        // itself.
        assertEquals(2, new AppPreferences(main).getFloatingSize());
        assertEquals(AppUtils.INTENT_PLAYER_SIZE_CHANGED,
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertFalse(sizes.isShowing());

        // Settings row 1 adds an InfoDialogFragment under the tag "dialog", and its dialog must be
        // showing.
        settings.getChildAt(1).performClick();
        idle();
        DialogFragment info = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(info instanceof InfoDialogFragment && info.getDialog().isShowing());
        info.dismiss();

        // About row 0 opens this package's store page. Row 1 shares that same link through a
        // chooser wrapping ACTION_SEND. Row 2 starts an ACTION_SENDTO with a mailto address.
        about.getChildAt(0).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), rate.getDataString());
        about.getChildAt(1).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(rate.getDataString(), sent.getStringExtra(Intent.EXTRA_TEXT));
        about.getChildAt(2).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // About row 3 is not exercised; row 4 shows a dialog titled About.
        about.getChildAt(4).performClick();
        idle();
        Dialog aboutDialog = ShadowDialog.getLatestDialog();
        assertTrue(aboutDialog.isShowing());
        assertEquals("About", shadowOf(aboutDialog).getTitle().toString());
    }

    @Test
    public void versionStringShowsTheNewAppDialogOnlyWhenFlagged() {
        // The fields are separated by semicolons and the first one is the flag, so "0;..." must
        // not show the dialog and "1;..." must. The remaining fields are package, title,
        // description and image link. The positive button opens the store page for the package
        // field, here com.new.app.
        MainActivity none = launch("0;com.other.app;Other;Other text;https://img");
        final MainActivity main = launch("1;com.new.app;New Player;Plays everything;https://img");
        // The dialog's fragment is added later rather than during setup, so the test polls for the
        // tag instead of idling once.
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialogupdates") != null);
        MarketingDialogFragment dialog = (MarketingDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogupdates");
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertTrue(shown.isShowing());
        assertEquals("New Player", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Plays everything", ((TextView) shown.findViewById(R.id.tvDescription)).getText().toString());

        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.new.app",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Checked only after main's waits, so the unflagged activity has had at least as long to
        // add a dialog and still has none.
        assertNull(none.getSupportFragmentManager().findFragmentByTag("dialogupdates"));

        // Fewer than five fields: the dialog still shows, with no text.
        final MainActivity partial = launch("1;com.short.app");
        TestSupport.waitUntil(() -> partial.getSupportFragmentManager().findFragmentByTag("dialogupdates") != null);
        Dialog bare = ((MarketingDialogFragment) partial.getSupportFragmentManager().findFragmentByTag("dialogupdates")).getDialog();
        assertTrue(bare.isShowing());
        // With only the flag and the package given, the title view is left empty.
        assertEquals("", ((TextView) bare.findViewById(R.id.tvTitle)).getText().toString());
    }
}
