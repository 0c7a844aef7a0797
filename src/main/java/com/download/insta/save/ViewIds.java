/*
 * Integer constants, each equal to the R.id value of the same name, for views of the history row
 * and the preview screen. The class holds no logic and only gives these ids a home outside R;
 * renaming a view id in the layouts means renaming it here too, or the build fails.
 */
package com.download.insta.save;

import com.instagram.video.downloader.instasave.R;

/**
 * View ids of the history row and the preview screen, as the packaged resources number them.
 */
public final class ViewIds
{
	public final static int action_item_select = R.id.action_item_select;
	public final static int action_more = R.id.action_more;
	public final static int content = R.id.content;
	public final static int down_cover = R.id.down_cover;
	public final static int down_multiple = R.id.down_multiple;
	public final static int down_name = R.id.down_name;
	public final static int down_profile = R.id.down_profile;
	public final static int ly_video = R.id.ly_video;
	/**
	 * The preview_copy ids come in pairs, a view and its enclosing layout, such as
	 * preview_copy_all and preview_copy_all_layout.
	 */
	public final static int preview_copy_all = R.id.preview_copy_all;
	public final static int preview_copy_all_layout = R.id.preview_copy_all_layout;
	public final static int preview_copy_tag = R.id.preview_copy_tag;
	public final static int preview_copy_tag_layout = R.id.preview_copy_tag_layout;
	public final static int preview_open_in_instagram = R.id.preview_open_in_instagram;
	public final static int preview_post = R.id.preview_post;
	public final static int preview_share = R.id.preview_share;
}
