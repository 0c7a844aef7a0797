/*
 * Robolectric tests of the download flow, run through AppLauncher's host steps against the
 * InstagramServer that AppLauncher.server() returns. Each test adds its own posts with distinct
 * shortcodes, then waits with runUntil for them to reach MediaRepository, because downloads
 * advance only while runUntil idles the looper and starts services. The helpers type a link and
 * tap the download button as a user would, check the history by shortcode and compare the latest
 * toast. Tests that stop the server restart it in a finally block, because later server() calls
 * return that same instance.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.download.insta.save.data.Media;
import com.download.insta.save.media.callback.MediaRepository;
import com.download.insta.util.InstagramUtils;
import com.instagram.video.downloader.instasave.R;
import com.lornelio.common.loading.LoadingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Launches without a link and grants the storage request, so downloads can write to the host's
     * external storage directory.
     */
    static MainActivity start() throws Exception {
        MainActivity activity = AppLauncher.launch(null).get();
        AppLauncher.grantPermissions(activity);
        return activity;
    }

    static void submit(MainActivity activity, String url) {
        ((EditText) activity.findViewById(R.id.url_input)).setText(url);
        activity.findViewById(R.id.download_button).performClick();
    }

    static boolean saved(String shortcode) {
        return MediaRepository.instance.containsMedia(shortcode);
    }

    static boolean toastIs(String text) {
        // ShadowToast keeps only the latest toast's text, so the check fails once a newer toast
        // has appeared; where a toast follows a network answer, the tests poll it with runUntil.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchLinkDownloadsEveryFileAndSavesThePostToTheHistory() throws Exception {
        // The post has three files, two images and a video, so the saved media must list three
        // urls.
        String link = AppLauncher.server().addPost("DlThree1", "three.files", "Three #one", "1.jpg", "2.jpg", "3.mp4");
        MainActivity activity = AppLauncher.launch(link).get();
        AppLauncher.grantPermissions(activity);
        // The first activity started is the loading screen, which the view model's start event
        // opens before any download.
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(AppLauncher.runUntil(() -> saved("DlThree1"), 20000));
        // Extra looper time lets the progress and result views take their final values after the
        // media is saved.
        AppLauncher.runFor(300);
        Media media = MediaRepository.instance.getMedia("DlThree1");
        assertEquals(3, media.getUrlList().size());
        for (String url : media.getUrlList()) {
            // Each file must be in the download directory, under the name that getFileName derives
            // from its url, and must not be empty.
            assertTrue(new File(InstagramUtils.instance.getDownloadDir(), InstagramUtils.instance.getFileName(url)).length() > 0);
        }
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
        assertEquals("three.files", ((TextView) activity.findViewById(R.id.result_owner)).getText().toString());
        RecyclerView history = activity.findViewById(R.id.id_recycleview);
        assertTrue(history.getAdapter().getItemCount() > 0);
        // The launch link was consumed on resume, so the activity no longer holds it.
        assertEquals(null, activity.getUrl());
    }

    @Test
    public void linkAskedDuringADownloadWaitsItsTurn() throws Exception {
        String first = AppLauncher.server().addPost("DlQueue1", "queue", "first", "1.jpg", "2.mp4");
        String second = AppLauncher.server().addPost("DlQueue2", "queue", "second", "1.jpg");
        MainActivity activity = start();
        submit(activity, first);
        // The second submit comes while the first download is still running, since no looper time
        // passes between them, so the link is queued and a toast is shown at once.
        submit(activity, second);
        assertTrue(toastIs("A download is running; this link waits its turn"));
        assertTrue(AppLauncher.runUntil(() -> saved("DlQueue1") && saved("DlQueue2"), 20000));
        // A link that waits behind one that fails still gets its turn.
        String third = AppLauncher.server().addPost("DlQueue3", "queue", "third", "1.jpg");
        // DlGone01 was never added to the server, so this fetch fails; the third link, queued
        // behind it, must still be saved.
        submit(activity, "https://www.instagram.com/p/DlGone01/");
        submit(activity, third);
        assertTrue(AppLauncher.runUntil(() -> saved("DlQueue3"), 20000));
    }

    @Test
    public void savedLinkIsAnsweredFromTheHistory() throws Exception {
        String link = AppLauncher.server().addPost("DlAgain1", "again", "once", "1.jpg");
        MainActivity activity = start();
        submit(activity, link);
        assertTrue(AppLauncher.runUntil(() -> saved("DlAgain1"), 20000));
        // With the server stopped, the second submit can only be answered from the stored history,
        // so the toast shows that no request was needed.
        AppLauncher.server().stop();
        try {
            submit(activity, link);
            assertTrue(toastIs("Already downloaded"));
        } finally {
            AppLauncher.server().start();
        }
    }

    @Test
    public void failedLinksGetTheirMessages() throws Exception {
        MainActivity activity = start();
        // A link with a host other than Instagram's is rejected before any request, so the toast
        // is already there without running the looper.
        submit(activity, "https://example.com/p/DlOther1/");
        assertTrue(toastIs("This link is not supported"));
        submit(activity, "https://www.instagram.com/p/DlMissing/");
        assertTrue(AppLauncher.runUntil(() -> toastIs("Post not found"), 10000));
        // addProfile returns a profile link rather than a post link; its message appears both as a
        // toast and in an AlertDialog.
        submit(activity, AppLauncher.server().addProfile("dl.profile", false));
        assertTrue(AppLauncher.runUntil(() -> toastIs("This is a profile link; copy the link of a post instead"), 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This is a profile link; copy the link of a post instead",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppLauncher.server().stop();
        try {
            // The post is registered but the server is stopped, so the link is well formed and its
            // request cannot connect, which yields the network message.
            submit(activity, AppLauncher.server().addPost("DlOffline", "offline", "", "1.jpg"));
            assertTrue(AppLauncher.runUntil(() -> toastIs("Network error, please try again"), 10000));
        } finally {
            AppLauncher.server().start();
        }
    }

    @Test
    public void loadingScreenClosesOnStopLoadingOrAfterItsTimeout() {
        LoadingActivity stopped = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        EventBus.getDefault().post("STOP_LOADING");
        // STOP_LOADING on the default EventBus finishes a live loading screen at once.
        assertTrue(stopped.isFinishing());
        LoadingActivity timedOut = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // One destroyed without finishing, as for a new configuration, has no timeout left.
        LoadingActivity destroyed = Robolectric.buildActivity(LoadingActivity.class).setup().pause().stop().destroy().get();
        // Idling the looper past timeoutMillis runs the pending timeout of each loading screen
        // that is still live.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(LoadingActivity.timeoutMillis + 100));
        assertTrue(timedOut.isFinishing());
        assertFalse(destroyed.isFinishing());
    }
}
