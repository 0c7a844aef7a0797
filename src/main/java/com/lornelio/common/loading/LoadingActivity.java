/*
 * Shows a dimmed, translucent full-screen window with a centred frame animation, and runs its
 * lifetime through the default EventBus using plain string messages. onCreate configures the
 * window, registers on the bus, builds the layout and schedules a timeout, in that order. The
 * activity finishes when a "STOP_LOADING" string arrives or when timeoutMillis elapses; in the
 * timeout case it posts "LOADING_TIMEOUT" first. It also announces each resume and its destruction
 * with their own strings, so other code can track whether the indicator is showing.
 */
package com.lornelio.common.loading;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进度指示器
 */
public class LoadingActivity extends Activity {

    /**
     * The handler is bound to the main looper, so the timeout runs on the UI thread; onDestroy
     * removes the task, so it never fires for a destroyed activity.
     */
    private Handler handler = new Handler();
    /**
     * The isFinishing check means a stop that has already begun finishing the activity suppresses
     * the timeout notice and the second finish call.
     */
    protected Runnable timeoutTask = new Runnable() {
        public void run() {
            if(!LoadingActivity.this.isFinishing()) {
                EventBus.getDefault().post("LOADING_TIMEOUT");
                LoadingActivity.this.finish();
            }
        }
    };

    /**
     * Public and static, so it is shared by every instance; it is read at each onCreate, so a
     * change only affects later launches.
     */
    public static int timeoutMillis = 4000;

    /**
     * Scales by display density and adds 0.5 before the int cast, which rounds positive values to
     * the nearest pixel; e.g. 117 dp at density 1.5 gives 175.5 + 0.5 = 176.0, so 176 px.
     */
    public static int dpToPx(Context ctx, float dpVal) {
        return (int) (dpVal * ctx.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Builds the view tree in code rather than from XML: a full-screen RelativeLayout holding one
     * 117 by 109 dp image, which gets the animation.
     */
    private void setupLayout() {
        WindowManager.LayoutParams params1 = this.getWindow().getAttributes();
        params1.dimAmount = 0.5F;
        this.getWindow().setAttributes(params1);
        // FLAG_DIM_BEHIND makes the dimAmount of 0.5 set above take effect.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout container = new RelativeLayout(this);
        container.setLayoutParams(params2);
        ImageView imageView = new ImageView(this);
        int loadingWidth = dpToPx(this, 117.0F);
        int loadingHeight = dpToPx(this, 109.0F);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(loadingWidth, loadingHeight);
        // CENTER_IN_PARENT centres the fixed-size image in the full-screen
        // container.
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(imageView, params3);
        setContentView(container);
        startLoadingAnimation(imageView);
    }

    /**
     * Must run before setContentView, because requestFeature is rejected once content has been
     * set. On API 28 and above, content may extend into short-edge display cutouts; on API 21 and
     * above, content is laid out behind the status bar.
     */
    private void setupWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Protected so subclasses can supply a different animation; the drawable becomes the view
     * background and is started at once.
     */
    protected void startLoadingAnimation(ImageView imageView) {
        LoadingAnimation loadingAnimation = new LoadingAnimation(this);
        imageView.setBackground(loadingAnimation);
        loadingAnimation.start();
    }

    /**
     * setupWindow has to come before setupLayout, because setupLayout calls setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        EventBus.getDefault().register(this);
        setupLayout();
        handler.postDelayed(timeoutTask, LoadingActivity.timeoutMillis);
    }

    /**
     * The pending timeout is removed first, so it cannot post LOADING_TIMEOUT after the destroyed
     * notice.
     */
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeoutTask);
        EventBus.getDefault().post("LOADING_ACTIVITY_DESTROYED");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted to the default bus, delivered on the main thread, but acts only
     * on STOP_LOADING; the constant-first equals also tolerates a null message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if("STOP_LOADING".equals(message)) {
            if(!LoadingActivity.this.isFinishing()) {
                LoadingActivity.this.finish();
            }
        }
    }

    /**
     * Fires on the first show after onCreate and again each time the activity returns to the
     * foreground.
     */
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post("LOADING_ACTIVITY_ONRESUME");
    }

}
