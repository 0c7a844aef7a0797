/*
 * Tests PreviewActivity, reached either from a history row or from the download page's result
 * view. The intent MainActivity starts is captured from the shadow and built into a real
 * PreviewActivity with Robolectric. The test then pages with the ViewPager and checks that share,
 * repost, copy and open act on the current file or post. Deleting from the preview finishes it;
 * its result is handed back to MainActivity by hand, and only then are the post and its files
 * expected to be removed.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.download.insta.save.data.Media;
import com.download.insta.save.media.callback.MediaRepository;
import com.download.insta.save.preview.PreviewActivity;
import com.download.insta.util.InstagramUtils;
import com.instagram.video.downloader.instasave.R;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * The indicator reads as page over total, such as "2/3".
     */
    static String indicator(Activity preview) {
        return ((TextView) preview.findViewById(R.id.preview_indicator)).getText().toString();
    }

    /**
     * The playback state is read from the Robolectric video shadow, which records start and pause
     * calls.
     */
    static int videoState(UniversalVideoView video) {
        return ((ShadowVideoView) org.robolectric.shadow.api.Shadow.extract(video)).getCurrentVideoState();
    }

    @Test
    public void previewPagesThroughThePostActsOnTheCurrentFileAndDeletesIt() throws Exception {
        MainActivity activity = HistoryTest.startEmpty();
        HistoryTest.download(activity, "PvThree1", "Three views #view", "1.jpg", "2.jpg", "3.mp4");
        Media media = MediaRepository.instance.getMedia("PvThree1");
        List<String> urls = media.getUrlList();
        RecyclerView rows = HistoryTest.showHistory(activity);
        rows.getChildAt(0).performClick();
        // Robolectric does not launch the started activity itself, so the captured intent is built
        // into a PreviewActivity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, request).setup().get();
        ViewPager pager = preview.getViewPager();
        assertEquals("1/3", indicator(preview));
        pager.setCurrentItem(1);
        assertEquals("2/3", indicator(preview));

        // On page 2 of 3, sharing must stream the second file; the path ends with that file's
        // name.
        preview.findViewById(R.id.preview_share).performClick();
        Intent share = HistoryTest.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith(InstagramUtils.instance.getFileName(urls.get(1))));
        preview.findViewById(R.id.preview_post).performClick();
        Intent repost = HistoryTest.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", repost.getPackage());
        // Copy tags keeps each hashtag followed by a space, so "Three views #view" gives "#view ".
        preview.findViewById(R.id.preview_copy_tag).performClick();
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#view ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        preview.findViewById(R.id.preview_copy_all).performClick();
        assertTrue(ShadowToast.showedToast("Caption copied"));
        preview.findViewById(R.id.preview_open_in_instagram).performClick();
        assertEquals(Uri.parse("http://instagram.com/p/PvThree1"), HistoryTest.started(Intent.ACTION_VIEW).getData());

        pager.setCurrentItem(2);
        assertEquals("3/3", indicator(preview));
        // The video on page 3 starts when it is shown and pauses once the pager moves away from
        // it.
        UniversalVideoView video = pager.findViewById(R.id.videoView);
        assertEquals(ShadowVideoView.START, videoState(video));
        pager.setCurrentItem(1);
        assertEquals(ShadowVideoView.PAUSE, videoState(video));

        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertTrue(preview.isFinishing());
        ShadowActivity shadowPreview = shadowOf(preview);
        // Passing the preview's result code and intent back through receiveResult is what makes
        // MainActivity carry out the delete.
        shadowOf(activity).receiveResult(request, shadowPreview.getResultCode(), shadowPreview.getResultIntent());
        assertTrue(AppLauncher.runUntil(() -> !DownloadTest.saved("PvThree1") && !HistoryTest.filesExist(media), 10000));
    }

    @Test
    public void downloadPageOpensThePreviewOfItsPostAndTheUpArrowClosesIt() throws Exception {
        MainActivity activity = DownloadTest.start();
        DownloadTest.submit(activity, AppLauncher.server().addPost("PvSingle", "single", "", "1.jpg"));
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved("PvSingle"), 20000));
        AppLauncher.runFor(200);
        // Tapping the result view of the post just downloaded opens its preview with the shortcode
        // in "post".
        activity.findViewById(R.id.result).performClick();
        Intent request = HistoryTest.started(PreviewActivity.class.getName());
        assertEquals("PvSingle", request.getStringExtra("post"));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, request).setup().get();
        // With one file the indicator is INVISIBLE; with an empty caption both copy rows are GONE.
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.preview_indicator).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_copy_all_layout).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_copy_tag_layout).getVisibility());
        // The up arrow, android.R.id.home, finishes the preview.
        preview.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(preview.isFinishing());
    }
}
