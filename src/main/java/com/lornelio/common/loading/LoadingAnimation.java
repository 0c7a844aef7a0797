/*
 * A looping frame animation built from twelve bitmap resources, each shown for 100 ms, so one
 * cycle lasts 1.2 s. The constructor decodes every frame straight away, so the drawable is
 * complete before a caller sets it as a view background and calls start. Building one instance
 * therefore loads all twelve bitmaps into memory at once.
 */
package com.lornelio.common.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.common.res.LoadingDrawables;

public class LoadingAnimation extends AnimationDrawable {

    /**
     * Kept only so loadFrames can reach the app resources; it holds the passed context for as long
     * as the drawable lives.
     */
    private Context context = null;

    public LoadingAnimation(Context context){
        super();
        this.context = context;
        this.loadFrames();
    }

    /**
     * Frames are added in numeric order from 1 to 12, which is the order they play in.
     */
    private void loadFrames(){
        Bitmap bm1 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_1);
        Drawable d1 = new BitmapDrawable(bm1);
        addFrame(d1, 100);

        Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_2);
        Drawable d2 = new BitmapDrawable(bm2);
        addFrame(d2, 100);

        Bitmap bm3 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_3);
        Drawable d3 = new BitmapDrawable(bm3);
        addFrame(d3, 100);

        Bitmap bm4 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_4);
        Drawable d4 = new BitmapDrawable(bm4);
        addFrame(d4, 100);

        Bitmap bm5 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_5);
        Drawable d5 = new BitmapDrawable(bm5);
        addFrame(d5, 100);

        Bitmap bm6 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_6);
        Drawable d6 = new BitmapDrawable(bm6);
        addFrame(d6, 100);

        Bitmap bm7 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_7);
        Drawable d7 = new BitmapDrawable(bm7);
        addFrame(d7, 100);

        Bitmap bm8 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_8);
        Drawable d8 = new BitmapDrawable(bm8);
        addFrame(d8, 100);

        Bitmap bm9 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_9);
        Drawable d9 = new BitmapDrawable(bm9);
        addFrame(d9, 100);

        Bitmap bm10 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_10);
        Drawable d10 = new BitmapDrawable(bm10);
        addFrame(d10, 100);

        Bitmap bm11 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_11);
        Drawable d11 = new BitmapDrawable(bm11);
        addFrame(d11, 100);

        Bitmap bm12 = BitmapFactory.decodeResource(context.getResources(), LoadingDrawables.ic_loading_12);
        Drawable d12 = new BitmapDrawable(bm12);
        addFrame(d12, 100);

        // With one-shot off, playback jumps back to the first frame after the twelfth instead of
        // stopping on the last image.
        setOneShot(false);
    }

    /**
     * Passes the frame and its duration in milliseconds straight to the superclass's frame list,
     * without changing either.
     */
    @Override
    public void addFrame(Drawable frame, int duration) {
        super.addFrame(frame, duration);
    }

}
