/*
 * Robolectric tests of the history tab, run against the local post server that AppLauncher
 * provides. Each test first empties the shared MediaRepository singleton with startEmpty, then
 * downloads posts and switches the pager to the history page. It then drives the rows, each row's
 * popup menu, the toolbar select mode and the confirm dialogs. It checks the repository, the files
 * on disk, the clipboard, toasts and started intents. After clicks the tests idle the main looper
 * so posted callbacks run before they assert. The helpers are static so PreviewTest and
 * StoryLoginTest can reuse them.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.download.insta.save.data.Media;
import com.download.insta.save.media.callback.MediaRepository;
import com.download.insta.save.preview.PreviewActivity;
import com.download.insta.util.InstagramUtils;
import com.instagram.video.downloader.instasave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /** Starts the app with an empty history, deleting what earlier tests saved. */
    static MainActivity startEmpty() throws Exception {
        // The shared MainActivity launch comes first; the repository is then emptied through its
        // singleton.
        MainActivity activity = DownloadTest.start();
        MediaRepository repository = MediaRepository.instance;
        // The key set view is copied into a List for removeMedias, and every post earlier tests
        // left behind is removed.
        repository.removeMedias(new ArrayList<String>(MediaRepository.getCachedMedias(repository).keySet()));
        // The return of removeMedias is not taken as the end of the removal, so the cache is
        // polled for up to 10000 ms until it is empty.
        assertTrue(AppLauncher.runUntil(() -> MediaRepository.getCachedMedias(repository).isEmpty(), 10000));
        // Queued work gets 500 ms more before the caller starts downloading.
        AppLauncher.runFor(500);
        return activity;
    }

    /**
     * The post is registered on the test server with the owner "owner." plus its shortcode, and
     * its link is submitted on the download page. The method then waits up to 20000 ms for it to
     * be saved. For example, "HsOlder1" gets the owner "owner.HsOlder1", which owner() later reads
     * back from its row.
     */
    static void download(MainActivity activity, String shortcode, String caption, String... files) throws Exception {
        DownloadTest.submit(activity, AppLauncher.server().addPost(shortcode, "owner." + shortcode, caption, files));
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved(shortcode), 20000));
    }

    /** Forgets what the repository holds in memory, as a new process would. */
    static void restartRepository() throws Exception {
        // Clearing the cache alone is not enough; the private loaded flag is also reset by
        // reflection so the repository treats its data as not yet read.
        MediaRepository.getCachedMedias(MediaRepository.instance).clear();
        Field loaded = MediaRepository.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(MediaRepository.instance, false);
    }

    /**
     * Page 1 of the pager is the history page; 300 ms lets it attach and lay out its rows before
     * the list is returned.
     */
    static RecyclerView showHistory(MainActivity activity) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppLauncher.runFor(300);
        return activity.findViewById(R.id.id_recycleview);
    }

    /**
     * getChildAt counts only laid-out children, so i indexes rows on screen, with 0 the top row,
     * not adapter positions.
     */
    static String owner(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.down_name)).getText().toString();
    }

    /**
     * True if any one of the post's files is still in the download directory, so a false result
     * means every file of the post is gone.
     */
    static boolean filesExist(Media media) {
        for (String url : media.getUrlList()) {
            if (new File(InstagramUtils.instance.getDownloadDir(), InstagramUtils.instance.getFileName(url)).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps OK on the newest dialog, then idles the main looper so the click's handlers have run
     * when this returns.
     */
    static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's menu and returns the popup's list of items. */
    static ListView openMenu(MainActivity activity, View row) {
        // The row's more button opens a popup.
        row.findViewById(R.id.action_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is added as its own window, so the last view the shadow window manager holds
        // is taken as the newest popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return findList(windows.get(windows.size() - 1));
    }

    /**
     * Depth-first search for the first ListView under view; returns null if there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Menu ids in the order the popup shows them. copyItemsAreHiddenWithoutACaptionOrHashtags
     * relies on hidden items being absent from this adapter.
     */
    static List<Integer> itemIds(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((MenuItemImpl) list.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /**
     * The id must be in the menu, because the click goes to the position indexOf finds for it.
     */
    static void choose(ListView list, int id) {
        list.performItemClick(null, itemIds(list).indexOf(id), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started with the given action or class name, dropping the others before it. */
    static Intent started(String actionOrClass) {
        Intent intent;
        // Each call takes intents off the started-activity queue until one matches by action or by
        // component class name. Intents that do not match are lost, and null means the queue ran
        // out.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void historyListsNewestFirstKeepsPostsAcrossARestartAndShowsTheTipWhenEmpty() throws Exception {
        MainActivity activity = startEmpty();
        // With no posts, the empty-history tip is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
        download(activity, "HsOlder1", "older", "1.jpg");
        download(activity, "HsNewer1", "newer", "1.jpg", "2.mp4");
        // While the download page is shown, the tab indicator is visible after downloads; opening
        // the history page hides it.
        assertTrue(activity.getTabIndicator().isVisible());
        RecyclerView rows = showHistory(activity);
        assertFalse(activity.getTabIndicator().isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
        // The post downloaded last is in the top row.
        assertEquals("owner.HsNewer1", owner(rows, 0));
        assertEquals("owner.HsOlder1", owner(rows, 1));
        // Pending work gets 500 ms before the in-memory state is dropped, so what a new process
        // would read is on storage.
        AppLauncher.runFor(500);
        restartRepository();
        // A new activity must rebuild both rows from storage alone, still newest first.
        MainActivity restarted = DownloadTest.start();
        RecyclerView restartedRows = showHistory(restarted);
        assertEquals(2, restartedRows.getAdapter().getItemCount());
        assertEquals("owner.HsNewer1", owner(restartedRows, 0));
        // A post saved before the history has read the database joins the rows read from it.
        restartRepository();
        download(restarted, "HsFirst1", "first", "1.jpg");
        // Waits up to 10000 ms for the list to show the two stored rows plus the new one.
        assertTrue(AppLauncher.runUntil(() -> restartedRows.getAdapter().getItemCount() == 3, 10000));
    }

    @Test
    public void itemTapOpensThePreviewAndItsMenuActsOnThePost() throws Exception {
        MainActivity activity = startEmpty();
        download(activity, "HsMenu01", "Sea and sun #sea #sun", "1.jpg", "2.jpg");
        RecyclerView rows = showHistory(activity);
        View row = rows.getChildAt(0);
        // A tap starts PreviewActivity for a result, with the shortcode in the "post" extra.
        row.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("HsMenu01", preview.getStringExtra("post"));

        ListView menu = openMenu(activity, row);
        choose(menu, R.id.action_copyall);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy all puts the whole caption on the clipboard and shows a toast.
        assertEquals("Sea and sun #sea #sun", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Caption copied"));
        choose(openMenu(activity, row), R.id.action_copytag);
        // Copy tags keeps only the hashtags of "Sea and sun #sea #sun", each followed by a space:
        // "#sea #sun ".
        assertEquals("#sea #sun ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(openMenu(activity, row), R.id.action_open_in_instagram);
        Intent open = started(Intent.ACTION_VIEW);
        assertEquals(Uri.parse("http://instagram.com/p/HsMenu01"), open.getData());
        assertEquals("com.instagram.android", open.getPackage());
        // Share wraps a file-provider stream in a chooser with no target package. Repost does the
        // same but binds the inner intent to Instagram.
        choose(openMenu(activity, row), R.id.action_share);
        Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.instagram.video.downloader.instasave.fileprovider", stream.getAuthority());
        assertNull(share.getPackage());
        choose(openMenu(activity, row), R.id.action_repost);
        assertEquals("com.instagram.android",
                ((Intent) started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // The post is read before the delete, so its file list is still at hand to check the files
        // afterwards.
        Media media = MediaRepository.instance.getMedia("HsMenu01");
        choose(openMenu(activity, row), R.id.action_delete);
        // Exceptions on any thread are collected instead of crashing the run. The old handler is
        // restored in finally, and the list must be empty at the end.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // A double tap on OK, while the database worker is still busy, asks twice for the same removal.
            CountDownLatch busy = new CountDownLatch(1);
            // AsyncTask.execute(Runnable) uses the serial executor, so this blocked task holds
            // back later AsyncTask work until the latch opens.
            AsyncTask.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Both taps reach the same OK button, the second through clickPositive, before the
            // worker is freed.
            View ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            ok.performClick();
            clickPositive();
            busy.countDown();
            View tip = activity.findViewById(R.id.nodata);
            // Success needs three things together: the post is no longer saved, none of its files
            // exist, and the empty tip is back.
            assertTrue(AppLauncher.runUntil(() -> !DownloadTest.saved("HsMenu01") && !filesExist(media) && tip.getVisibility() == View.VISIBLE, 10000));
            AppLauncher.runFor(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void copyItemsAreHiddenWithoutACaptionOrHashtags() throws Exception {
        MainActivity activity = startEmpty();
        // Downloaded in this order, the top row is "plain words", which has no hashtag, and the
        // row below has an empty caption.
        download(activity, "HsNoCap1", "", "1.jpg");
        download(activity, "HsNoTag1", "plain words", "1.jpg");
        RecyclerView rows = showHistory(activity);
        List<Integer> noTags = itemIds(openMenu(activity, rows.getChildAt(0)));
        // Without hashtags only copy all is offered; with an empty caption neither copy item is.
        assertTrue(noTags.contains(R.id.action_copyall));
        assertFalse(noTags.contains(R.id.action_copytag));
        List<Integer> noCaption = itemIds(openMenu(activity, rows.getChildAt(1)));
        assertFalse(noCaption.contains(R.id.action_copyall));
        assertFalse(noCaption.contains(R.id.action_copytag));
    }

    @Test
    public void selectModeSelectsAllAndDeletesTheCheckedPosts() throws Exception {
        MainActivity activity = startEmpty();
        download(activity, "HsSel001", "one", "1.jpg");
        download(activity, "HsSel002", "two", "1.jpg");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The select-mode item appears only once the history page is shown.
        assertFalse(menu.findItem(R.id.action_delete_select).isVisible());
        RecyclerView rows = showHistory(activity);
        assertTrue(menu.findItem(R.id.action_delete_select).isVisible());

        // Entering select mode shows the delete item and the rows' checkboxes.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_select));
        assertTrue(menu.findItem(R.id.action_delete).isVisible());
        CheckBox first = rows.getChildAt(0).findViewById(R.id.action_item_select);
        CheckBox second = rows.getChildAt(1).findViewById(R.id.action_item_select);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Delete with nothing checked leaves select mode: the item and the checkboxes are hidden
        // again.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete));
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertEquals(View.GONE, first.getVisibility());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_select));
        // Select all checks every row; undo unchecks them, hides them and brings the select item
        // back.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_all));
        assertTrue(first.isChecked() && second.isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_undo));
        assertEquals(View.GONE, second.getVisibility());
        assertFalse(second.isChecked());
        assertTrue(menu.findItem(R.id.action_delete_select).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_select));
        // Row 1 is the older post, "HsSel001", so only that one must go and "HsSel002" must stay.
        second.setChecked(true);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete));
        clickPositive();
        assertTrue(AppLauncher.runUntil(() -> !DownloadTest.saved("HsSel001"), 10000));
        assertTrue(DownloadTest.saved("HsSel002"));
    }

    @Test
    public void selectModeWorksWithMoreRowsThanTheScreenShows() throws Exception {
        MainActivity activity = startEmpty();
        for (int i = 1; i <= 5; i++) {
            download(activity, "HsLong0" + i, "row " + i, "1.jpg");
        }
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        RecyclerView rows = showHistory(activity);
        // Five posts do not all fit on screen, so some rows are never laid out.
        assertTrue(rows.getChildCount() < 5);
        // Entering and leaving select mode once must restore the select item even with rows off
        // screen.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_select));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_undo));
        assertTrue(menu.findItem(R.id.action_delete_select).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_select));
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.action_item_select)).setChecked(true);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete));
        clickPositive();
        assertTrue(AppLauncher.runUntil(() -> !DownloadTest.saved("HsLong05"), 10000));
        assertTrue(DownloadTest.saved("HsLong04"));
    }
}
