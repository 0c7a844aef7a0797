/*
 * Shows a static help screen with an up arrow and a help title, closes when the up arrow is
 * pressed, and reports each pause and resume to AnalyticsHelper.
 */
package com.download.insta.save.help;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.instagram.video.downloader.instasave.R;

import d.c.a.analytics.AnalyticsHelper;

public final class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The action bar is fetched again for the title; both steps are skipped if the theme
        // supplies no action bar.
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.help);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed here; any other item, or a null one, goes to the
        // superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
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
}
