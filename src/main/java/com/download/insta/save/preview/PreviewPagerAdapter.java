/*
 * Serves a fixed list of prebuilt views to a ViewPager: each page's key object is the view itself,
 * added to the container when the page is instantiated and removed when it is destroyed, so views
 * are reused rather than recreated.
 */
package com.download.insta.save.preview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public final class PreviewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public PreviewPagerAdapter(ArrayList<View> viewList) {
        this.views = viewList;
    }

    @Override
    public int getCount() {
        // A null list makes getCount throw instead of reporting zero pages.
        ArrayList<View> views = this.views;
        Integer count;
        if (views != null) {
            count = views.size();
        } else {
            count = null;
        }

        if (count == null) {
            throw new NullPointerException();
        }

        return count.intValue();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the page key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<View> views = this.views;
        // The page is added with the container's width and its own height.
        container.addView(views != null ? views.get(position) : null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        views = this.views;
        View view;
        if (views != null) {
            view = views.get(position);
        } else {
            view = null;
        }

        if (view == null) {
            throw new NullPointerException();
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ArrayList<View> views = this.views;
        // The view is looked up by position rather than taken from object; both refer to the same
        // view.
        container.removeView(views != null ? views.get(position) : null);
    }
}
