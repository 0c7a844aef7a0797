/*
 * Checks the main screen's start-up state and the way a refused permission is handled. The first
 * test launches with no intent, grants permissions and then checks the toolbar title, the two tabs
 * and the drawer's five items in order. The second test answers the activity's last permission
 * request with every permission denied and presses the negative button of the dialog that follows.
 */
package com.download.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.instagram.video.downloader.instasave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTitleTabsAndDrawer() throws Exception {
        MainActivity activity = AppLauncher.launch(null).get();
        AppLauncher.grantPermissions(activity);
        assertTrue(activity.isPermissionGranted());
        assertEquals("Post Saver", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Download", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The drawer must hold exactly these items, in this order.
        int[] items = {R.id.nav_clear_cookie, R.id.nav_help, R.id.nav_rate, R.id.nav_send, R.id.nav_share};
        assertEquals(items.length, drawer.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], drawer.getItem(i).getItemId());
        }
    }

    @Test
    public void refusedPermissionShowsDialogWhoseNegativeButtonClosesTheApp() throws Exception {
        MainActivity activity = AppLauncher.launch(null).get();
        // The answer is built from the activity's own last request, so every permission it asked
        // for is denied, whatever their number.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so the click handler has run before the check that the activity
        // is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
