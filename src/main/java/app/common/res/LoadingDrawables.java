/*
 * Integer constants, each equal to the packaged drawable id of the same name, for the frames of
 * the loading animation. The fields hold no logic: each copies R.drawable.ic_loading_N for N from
 * 1 to 12, and renaming or removing one of those drawables breaks the build here.
 */
package app.common.res;

import com.instagram.video.downloader.instasave.R;

/**
 * The twelve frames of the loading animation, in order.
 */
public final class LoadingDrawables
{
	public final static int ic_loading_1 = R.drawable.ic_loading_1;
	public final static int ic_loading_2 = R.drawable.ic_loading_2;
	public final static int ic_loading_3 = R.drawable.ic_loading_3;
	public final static int ic_loading_4 = R.drawable.ic_loading_4;
	public final static int ic_loading_5 = R.drawable.ic_loading_5;
	public final static int ic_loading_6 = R.drawable.ic_loading_6;
	public final static int ic_loading_7 = R.drawable.ic_loading_7;
	public final static int ic_loading_8 = R.drawable.ic_loading_8;
	public final static int ic_loading_9 = R.drawable.ic_loading_9;
	public final static int ic_loading_10 = R.drawable.ic_loading_10;
	public final static int ic_loading_11 = R.drawable.ic_loading_11;
	public final static int ic_loading_12 = R.drawable.ic_loading_12;
}
