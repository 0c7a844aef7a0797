/*
 * Robolectric tests of MainActivity's navigation drawer, the rating and feedback dialogs, the quit
 * dialog shown on back and the toolbar's Instagram item. The helpers open the drawer, select an
 * item through onNavigationItemSelected and step frames until the drawer has closed, then read the
 * dialog or started intent that the item produced. Rating state is held both in RateDialog's
 * companion flag and in SettingsStore under the rate key, so startUnrated clears both before a
 * prompt test. The tests then call shouldShowRate to see whether an answer ended the prompt.
 * Started intents are read through HistoryTest.started, matched by class name or action.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.download.insta.save.help.HelpActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.navigation.NavigationView;
import com.instagram.video.downloader.instasave.R;

import d.c.a.dialog.FeedbackDialog;
import d.c.a.dialog.RateDialog;
import d.c.a.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerRatingLeavingTest {
    /** Starts the app as one whose rating prompt was never answered. */
    static MainActivity startUnrated() throws Exception {
        // Each start resets both the in-memory never-show flag and the stored rate key, since an
        // earlier test in the same run may have set either one.
        MainActivity activity = DownloadTest.start();
        RateDialog.companion.setNeverShow(false);
        SettingsStore.instance.putBoolean(activity, SettingsStore.instance.getRateKey(), false);
        return activity;
    }

    static void select(MainActivity activity, int item) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the item is selected.
        drawer.openDrawer(GravityCompat.START, false);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(item));
        // Sixty frames of 16 ms give about one second of closing time; the assertion after the
        // loop fails if the drawer is still open by then.
        for (int frame = 0; frame < 60; frame++) {
            // The frames that a phone draws move the drawer while it closes.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    static RateDialog rateDialog(MainActivity activity) throws Exception {
        select(activity, R.id.nav_rate);
        // The cast holds only if the rate item left a RateDialog as the latest dialog.
        return (RateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerItemsHelpSendAndShareTheApp() throws Exception {
        MainActivity activity = DownloadTest.start();
        select(activity, R.id.nav_help);
        Intent help = HistoryTest.started(HelpActivity.class.getName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("Help", helpActivity.getSupportActionBar().getTitle().toString());
        helpActivity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(helpActivity.isFinishing());
        select(activity, R.id.nav_send);
        Intent send = HistoryTest.started(Intent.ACTION_VIEW);
        // The send item opens this fixed Instagram post address.
        assertEquals(Uri.parse("http://instagram.com/p/B-HKKNBJJLn"), send.getData());
        select(activity, R.id.nav_share);
        Intent share = HistoryTest.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the store address, built from the app's own package name.
        assertEquals("Save Instagram photos and videos with Post Saver:    https://play.google.com/store/apps/details?id="
                + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Selecting rate from the drawer shows the dialog here without the rating state being
        // reset first.
        assertTrue(rateDialog(activity).isShowing());
    }

    @Test
    public void fiveStarsOpenTheStoreAndEndThePrompt() throws Exception {
        MainActivity activity = startUnrated();
        RateDialog dialog = rateDialog(activity);
        TextView positive = dialog.findViewById(R.id.dialog_rating_button_positive);
        assertFalse(positive.isEnabled());
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(5);
        assertTrue(positive.isEnabled());
        assertEquals("I love it", ((TextView) dialog.findViewById(R.id.like)).getText().toString());
        positive.performClick();
        Intent market = HistoryTest.started(Intent.ACTION_VIEW);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), market.getData());
        // A five-star answer ends the prompt.
        assertFalse(RateDialog.companion.shouldShowRate(activity));
    }

    @Test
    public void fewerStarsOpenTheFeedbackDialog() throws Exception {
        MainActivity activity = startUnrated();
        RateDialog dialog = rateDialog(activity);
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(3);
        assertEquals("It is OK", ((TextView) dialog.findViewById(R.id.like)).getText().toString());
        // At three stars the caption reads "It is OK", and the positive button swaps the rating
        // dialog for the feedback dialog instead of opening the store.
        dialog.findViewById(R.id.dialog_rating_button_positive).performClick();
        assertFalse(dialog.isShowing());
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // negativeButton is a public field of FeedbackDialog; clicking it dismisses the dialog.
        feedback.negativeButton.performClick();
        assertFalse(feedback.isShowing());
    }

    @Test
    public void noAndCancelEndThePromptForGoodAlsoAfterARestart() throws Exception {
        MainActivity activity = startUnrated();
        rateDialog(activity).findViewById(R.id.dialog_rating_button_negative).performClick();
        // Answering no ends the prompt at once.
        assertFalse(RateDialog.companion.shouldShowRate(activity));
        // A fresh start resets both rating flags, so the cancel below is checked on its own.
        activity = startUnrated();
        rateDialog(activity).cancel();
        RateDialog.companion.setNeverShow(false);
        // Clearing the in-memory flag again leaves only what cancel stored in the settings, so
        // shouldShowRate staying false shows that the answer survives a restart.
        assertFalse(RateDialog.companion.shouldShowRate(activity));
    }

    @Test
    public void afterADownloadTheFirstTabShowsThePromptUntilItIsAnswered() throws Exception {
        MainActivity activity = startUnrated();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Switching away from the first tab and back is what asks for the prompt; before any
        // download it shows none.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        AppLauncher.runFor(200);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
        DownloadTest.submit(activity, AppLauncher.server().addPost("RtAfter1", "rate", "", "1.jpg"));
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved("RtAfter1"), 20000));
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // After a saved download, the same switch shows the prompt titled "Do you like this app?".
        AppLauncher.runFor(200);
        RateDialog prompt = (RateDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you like this app?", ((TextView) prompt.findViewById(R.id.rate_title)).getText().toString());
        prompt.cancel();
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        AppLauncher.runFor(200);
        // The latest dialog is still the cancelled prompt, so after the cancel this switch showed
        // no new one.
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
    }

    @Test
    public void backWithALoadedAdShowsTheQuitDialogThatLeaves() throws Exception {
        MainActivity activity = DownloadTest.start();
        // Back opens the quit dialog with a loaded native ad in its TemplateView, and the activity
        // keeps running while the dialog is open.
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals("Ad", ((TemplateView) quit.findViewById(R.id.template)).getText().toString());
        assertFalse(activity.isFinishing());
        // A back key on the dialog closes it and finishes the activity; on a second launch, the
        // tv_quit view does the same.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(quit.isShowing());
        assertTrue(activity.isFinishing());

        MainActivity again = DownloadTest.start();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void toolbarInstagramItemOpensInstagramOrSaysItIsMissing() throws Exception {
        MainActivity activity = DownloadTest.start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.action_instagram));
        // With no launcher activity for Instagram's package, the item only shows a toast.
        assertTrue(ShadowToast.showedToast("Instagram is not installed"));
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once a MAIN and LAUNCHER filter is registered for Instagram's package, the item starts
        // an ACTION_MAIN intent for that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_instagram));
        assertEquals("com.instagram.android", HistoryTest.started(Intent.ACTION_MAIN).getComponent().getPackageName());
    }
}
