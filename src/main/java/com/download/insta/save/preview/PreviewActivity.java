/*
 * Shows one saved post as swipeable pages. The post id from the launching intent is looked up
 * through PreviewViewModel, and each URL in the post becomes a file path in the download
 * directory, shown as an image when the name ends in .jpg and as a video otherwise. A page
 * listener keeps the page counter current and lets only the visible video play. Buttons repost,
 * share, copy the caption or hashtags and open the post in Instagram, all using the post and URL
 * list captured in onCreate; the delete menu item hands the post id back as a result.
 */
package com.download.insta.save.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.download.insta.save.ViewIds;
import com.download.insta.save.data.Media;
import com.download.insta.util.InstagramUtils;
import com.instagram.video.downloader.instasave.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import com.bumptech.glide.Glide;
import d.c.a.analytics.AnalyticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class PreviewActivity extends AppCompatActivity {
    private PreviewViewModel viewModel;
    private ViewPager viewPager;
    /**
     * Created lazily by findCachedViewById; maps view ids to views found once.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * The button handlers read the current page from this pager to pick the matching URL.
     */
    public final ViewPager getViewPager() {
        return this.viewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        String postId;
        // The post id comes from the post extra; with no extras it stays null and onCreate throws
        // below.
        if (bundle != null) {
            postId = bundle.getString("post");
        } else {
            postId = null;
        }

        this.setContentView(R.layout.activity_previewer);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // The title is cleared before the toolbar becomes the action bar, so the toolbar starts
        // with no title text.
        this.setTitle("");
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.viewPager = this.findViewById(R.id.preview_pager);
        this.viewModel = ViewModelProviders.of(this).get(PreviewViewModel.class);
        // A missing id fails here, after the layout is set, instead of being passed on to
        // loadPost.
        if (postId == null) {
            throw new NullPointerException();
        }
        // post may be null when no media matches the id; each later use checks for that.
        final Media post = this.viewModel.loadPost(postId);

        // A null post gives no URL list, so the pager gets no pages.
        final ArrayList<String> urlList = post != null ? post.getUrlList() : null;
        final ArrayList<View> list = new ArrayList<>();
        if (urlList != null) {
            int index = 0;
            for (String img : urlList) {
                // The path joins the download directory with the file name InstagramUtils derives
                // from the URL; the page type is chosen from that name's extension alone.
                String filePath = InstagramUtils.instance.getDownloadDir() + File.separator + InstagramUtils.instance.getFileName(img);
                View layout;
                if (filePath.endsWith(".jpg")) {
                    ImageView imgView = new ImageView(this);
                    layout = imgView;
                    File file = new File(filePath);
                    // Glide loads the local file into the image view asynchronously.
                    Glide.with(this).load(file).into(imgView);
                } else {
                    // Video pages are inflated without a parent; the pager adapter adds them to
                    // its container later.
                    layout = this.getLayoutInflater().inflate(R.layout.videolayout, null);
                    UniversalVideoView vv = layout.findViewById(R.id.videoView);
                    UniversalMediaController mc = layout.findViewById(R.id.media_controller);
                    vv.setMediaController(mc);
                    vv.setVideoPath(filePath);
                    // Only the first page starts playing right away.
                    if (index == 0) {
                        vv.start();
                    }
                }

                // Pages are added in urlList order, so a pager position also indexes urlList in
                // the click handlers.
                list.add(layout);
                ++index;
            }
        }

        ViewPager pager = this.viewPager;
        if (pager != null) {
            pager.setAdapter(new PreviewPagerAdapter(list));
        }

        final TextView curText = this.findViewById(R.id.preview_indicator);
        pager = this.viewPager;
        // Right after the adapter is set the current item is 0, so three URLs give the text 1/3;
        // with no URLs it reads 1/0 and is hidden just below.
        Integer currentPage = pager != null ? Integer.valueOf(pager.getCurrentItem() + 1) : null;
        curText.setText(currentPage + "/" + list.size());
        // A single page or none needs no indicator; INVISIBLE keeps its layout space.
        if (list.size() < 2) {
            curText.setVisibility(View.INVISIBLE);
        }

        pager = this.viewPager;
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Positions are zero-based, so selecting the third of four pages shows 3/4.
                    curText.setText(position + 1 + "/" + list.size());
                    View nowView = list.get(position);
                    // A page is treated as a video only if its view is a RelativeLayout; ImageView
                    // pages never match.
                    if (nowView instanceof RelativeLayout) {
                        ((UniversalVideoView) nowView.findViewById(R.id.videoView)).start();
                    }

                    // Every other video page is stopped when the page changes.
                    for (View view : list) {
                        if (!view.equals(nowView) && view instanceof RelativeLayout) {
                            ((UniversalVideoView) view.findViewById(R.id.videoView)).pause();
                        }
                    }

                }
            });
        }

        // With no caption text both copy actions are hidden.
        if (TextUtils.isEmpty(post != null ? post.getFileName() : null)) {
            // findCachedViewById keeps these layouts so the hashtag check below reuses the same
            // lookup.
            LinearLayout copyAllLayout = (LinearLayout) this.findCachedViewById(ViewIds.preview_copy_all_layout);
            copyAllLayout.setVisibility(View.GONE);
            LinearLayout copyTagLayout = (LinearLayout) this.findCachedViewById(ViewIds.preview_copy_tag_layout);
            copyTagLayout.setVisibility(View.GONE);
        }

        InstagramUtils utils = InstagramUtils.instance;
        // The hashtag action is also hidden when no hashtags are extracted, even if a caption
        // exists.
        if (TextUtils.isEmpty(utils.extractHashtags(post != null ? post.getFileName() : null))) {
            LinearLayout copyTagLayout = (LinearLayout) this.findCachedViewById(ViewIds.preview_copy_tag_layout);
            copyTagLayout.setVisibility(View.GONE);
        }

        // Each handler swallows any exception, so a missing post, URL or id just makes the tap do
        // nothing.
        this.findCachedViewById(ViewIds.preview_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    InstagramUtils utils = InstagramUtils.instance;
                    PreviewActivity activity = PreviewActivity.this;
                    // The URL is chosen by the pager's current page, which lines up with urlList
                    // because pages were built in its order.
                    String url = urlList != null ? urlList.get(PreviewActivity.this.getViewPager().getCurrentItem()) : null;
                    if (url == null) {
                        throw new NullPointerException();
                    }

                    utils.shareToInstagram(activity, url);
                } catch (Exception e) {
                }

            }
        });
        this.findCachedViewById(ViewIds.preview_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    InstagramUtils utils = InstagramUtils.instance;
                    PreviewActivity activity = PreviewActivity.this;
                    String url = urlList != null ? urlList.get(PreviewActivity.this.getViewPager().getCurrentItem()) : null;
                    if (url == null) {
                        throw new NullPointerException();
                    }

                    utils.shareMedia(activity, url, null);
                } catch (Exception e) {
                }

            }
        });
        this.findCachedViewById(ViewIds.preview_copy_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    InstagramUtils utils = InstagramUtils.instance;
                    // The clipboard copy uses the application context, while the toast uses the
                    // activity.
                    Context context = PreviewActivity.this.getApplicationContext();
                    String content = post != null ? post.getFileName() : null;
                    if (content == null) {
                        throw new NullPointerException();
                    }

                    utils.copyToClipboard(context, content);
                    // The toast shows only after the copy returns without throwing.
                    Toast.makeText(PreviewActivity.this, R.string.ins_toast_has_copy_content, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }
        });
        this.findCachedViewById(ViewIds.preview_copy_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    InstagramUtils utils = InstagramUtils.instance;
                    // Hashtags are extracted again at tap time from the same caption used for the
                    // visibility check.
                    String hashtags = utils.extractHashtags(post != null ? post.getFileName() : null);
                    InstagramUtils clipboardUtils = InstagramUtils.instance;
                    Context context = PreviewActivity.this.getApplicationContext();
                    if (hashtags == null) {
                        throw new NullPointerException();
                    }

                    clipboardUtils.copyToClipboard(context, hashtags);
                    Toast.makeText(PreviewActivity.this, R.string.ins_toast_has_copy_hashtags, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        this.findCachedViewById(ViewIds.preview_open_in_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    InstagramUtils utils = InstagramUtils.instance;
                    PreviewActivity activity = PreviewActivity.this;
                    // Opening in Instagram uses the post's id rather than a media URL.
                    String id = post != null ? post.getId() : null;
                    if (id == null) {
                        throw new NullPointerException();
                    }

                    utils.openPostInInstagram(activity, id);
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The preview menu supplies the delete item handled in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.preview, menu);
        return true;
    }

    /**
     * The up arrow closes the preview; delete hands the post's id back to the history screen, which
     * removes the post.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            Intent data = new Intent();
            // The id is copied from the launching intent, not the loaded post, so it is returned
            // even when no post was found.
            data.putExtra("post", this.getIntent().getStringExtra("post"));
            this.setResult(RESULT_OK, data);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.instance.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.instance.onResume(this);
    }

    /**
     * Returns the cached view for id, calling findViewById on first use; a null result is stored
     * too, but because get then returns null the lookup runs again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
