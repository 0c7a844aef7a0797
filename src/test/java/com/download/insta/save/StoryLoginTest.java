/*
 * Tests downloads that need an Instagram session, against the local test server: stories, an ended
 * session, expired stories and a private profile. Cookies live in InstagramUtils. When a download
 * needs a login, LoginActivity is started, and loginOpened looks for that start. logIn stands in
 * for the user: it sets session cookies in the WebView CookieManager and finishes the login page,
 * after which the app's cookie must hold the session.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.download.insta.save.login.LoginActivity;
import com.download.insta.save.media.callback.MediaRepository;
import com.download.insta.util.InstagramUtils;
import com.google.android.material.navigation.NavigationView;
import com.instagram.video.downloader.instasave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryLoginTest {
    static boolean loginOpened() {
        // This consumes started intents up to the first LoginActivity, so each check sees only
        // starts made since the one before.
        return HistoryTest.started(LoginActivity.class.getName()) != null;
    }

    /** Logs in as the site would: its cookies are set, then the page finishes. */
    static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login page must load the base url plus "accounts/login/". onPageFinished is called
        // on the shadow's WebViewClient with that url, as a finished page would trigger it.
        String base = MediaRepository.getBaseUrl();
        CookieManager.getInstance().setCookie(base, "sessionid=s3cr3t");
        CookieManager.getInstance().setCookie(base, "ds_user_id=42");
        WebView page = (WebView) ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "accounts/login/", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, base + "accounts/login/");
        assertTrue(login.isFinishing());
    }

    @Test
    public void storyAsksForALoginThenDownloadsItsItem() throws Exception {
        String image = AppLauncher.server().addStory("story.user", "7001", "1.jpg");
        String video = AppLauncher.server().addStory("story.user", "7002", "2.mp4");
        // Clearing the cookie first means the first submit of the story must open the login page.
        InstagramUtils.instance.clearCookie();
        MainActivity activity = DownloadTest.start();
        DownloadTest.submit(activity, image);
        assertTrue(AppLauncher.runUntil(StoryLoginTest::loginOpened, 10000));
        logIn();
        assertTrue(InstagramUtils.instance.getCookie().contains("sessionid"));
        // After the login, the same link now downloads. Stories are saved under "stories/" plus
        // the user and the story id.
        DownloadTest.submit(activity, image);
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved("stories/story.user/7001"), 20000));
        DownloadTest.submit(activity, video);
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.saved("stories/story.user/7002"), 20000));
        String saved = MediaRepository.instance.getMedia("stories/story.user/7002").getUrlList().get(0);
        // The saved url of the video story points at the server's "media/stories/7002/2.mp4".
        assertEquals(AppLauncher.server().baseUrl() + "media/stories/7002/2.mp4", saved);
    }

    @Test
    public void endedSessionAndExpiredStoriesGetTheirMessages() throws Exception {
        String story = AppLauncher.server().addStory("gone.user", "7101", "1.jpg");
        AppLauncher.server().expireStories("gone.user");
        // An ended session gives the network-error toast. A live session whose stories have
        // expired gives "Post not found".
        AppLauncher.server().endSession("ended1");
        InstagramUtils.instance.setCookie("sessionid=ended1; ds_user_id=5");
        MainActivity activity = DownloadTest.start();
        DownloadTest.submit(activity, story);
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.toastIs("Network error, please try again"), 10000));
        InstagramUtils.instance.setCookie("sessionid=live1; ds_user_id=5");
        DownloadTest.submit(activity, story);
        assertTrue(AppLauncher.runUntil(() -> DownloadTest.toastIs("Post not found"), 10000));
    }

    @Test
    public void privateProfileClearsTheCookieAndAsksForALogin() throws Exception {
        InstagramUtils.instance.setCookie("sessionid=1; ds_user_id=2");
        MainActivity activity = DownloadTest.start();
        // A private profile clears the stored cookie completely and opens the login page.
        DownloadTest.submit(activity, AppLauncher.server().addProfile("private.one", true));
        assertTrue(AppLauncher.runUntil(StoryLoginTest::loginOpened, 10000));
        assertEquals("", InstagramUtils.instance.getCookie());
    }

    @Test
    public void drawerClearsTheCookieAfterAsking() throws Exception {
        InstagramUtils.instance.setCookie("sessionid=1; ds_user_id=2");
        MainActivity activity = DownloadTest.start();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Clearing the cookie from the drawer asks first; after OK the cookie is empty, a toast
        // confirms it, and a story link again opens the login page.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_clear_cookie));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", InstagramUtils.instance.getCookie());
        assertTrue(ShadowToast.showedToast("The cookie is cleared"));
        DownloadTest.submit(activity, AppLauncher.server().addStory("story.user", "7003", "3.jpg"));
        assertTrue(AppLauncher.runUntil(StoryLoginTest::loginOpened, 10000));
    }
}
