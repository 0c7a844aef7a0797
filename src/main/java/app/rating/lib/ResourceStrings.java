/*
 * Integer constants, each equal to the R.string id of the same name, for the rating dialog's
 * captions. The class holds no logic; renaming one of those strings breaks the build here.
 */
package app.rating.lib;

import com.instagram.video.downloader.instasave.R;

/**
 * The rating dialog's captions, one for each number of stars.
 */
public final class ResourceStrings
{
	public final static int zf_lib_rate_dislike = R.string.zf_lib_rate_dislike;
	public final static int zf_lib_rate_hate_it = R.string.zf_lib_rate_hate_it;
	public final static int zf_lib_rate_it_is_ok = R.string.zf_lib_rate_it_is_ok;
	public final static int zf_lib_rate_like_it = R.string.zf_lib_rate_like_it;
	public final static int zf_lib_rate_love_it = R.string.zf_lib_rate_love_it;
}
