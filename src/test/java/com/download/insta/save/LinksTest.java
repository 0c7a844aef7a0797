/*
 * Tests the two ways a link reaches the download page: a new intent carrying a "url" extra, and
 * the clipboard read when the activity resumes. start launches MainActivity with no intent and
 * grants its permissions, and the other tests build on it. Waiting for DownloadTest.saved confirms
 * that a link taken in was downloaded.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.download.insta.save.fragment.DownloadViewModel;
import com.instagram.video.downloader.instasave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = AppLauncher.launch(null);
        AppLauncher.grantPermissions(controller.get());
        return controller;
    }

    static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void newIntentWithALinkGoesToTheDownloadPageAndDownloadsIt() throws Exception {
        String link = AppLauncher.server().addPost("LkIntent1", "intent", "from outside", "1.jpg");
        ActivityController<MainActivity> controller = start();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // The history page is shown first, so the test can see the new intent switch back to page
        // 0.
        pager.setCurrentItem(1);
        // As Android delivers a new intent to a singleTop activity on top: pause, new intent, resume.
        controller.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", link)).resume();
        assertEquals(0, pager.getCurrentItem());
        // Once it has been taken in, the activity's url is null again.
        assertNull(controller.get().getUrl());
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved("LkIntent1"), 20000));
    }

    @Test
    public void clipboardLinkIsTakenOnceAlsoAcrossRestarts() throws Exception {
        String link = AppLauncher.server().addPost("LkClip01", "clip", "copied", "1.jpg");
        ActivityController<MainActivity> controller = start();
        copy(link);
        // A pause and resume makes the activity read the clipboard, which fills the url field and
        // starts the download.
        controller.pause().resume();
        assertEquals(link, ((EditText) controller.get().findViewById(R.id.url_input)).getText().toString());
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved("LkClip01"), 20000));
        // The same clip must not be taken twice: not on a second resume, and not in a new activity
        // after the view model's remembered clipboard text is reset. Taking it again would show
        // the "Already downloaded" toast.
        controller.pause().resume();
        DownloadViewModel.Companion.setClipboardText("");
        start();
        AppLauncher.runFor(300);
        assertFalse(ShadowToast.showedToast("Already downloaded"));
    }

    @Test
    public void clipboardTextThatIsNoInstagramLinkIsLeftAlone() throws Exception {
        ActivityController<MainActivity> controller = start();
        // A link to another host is ignored without a message: the field stays empty and no
        // unsupported-link toast is shown.
        copy("https://example.com/p/LkOther1/");
        controller.pause().resume();
        assertEquals("", ((EditText) controller.get().findViewById(R.id.url_input)).getText().toString());
        assertFalse(ShadowToast.showedToast("This link is not supported"));
    }
}
