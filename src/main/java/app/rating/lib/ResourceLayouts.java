package app.rating.lib;

import com.instagram.video.downloader.instasave.R;

/**
 * Layouts of the rating and feedback dialogs.
 */
public final class ResourceLayouts
{
	/**
	 * Copied from R; a renamed layout changes only the right side.
	 */
	public final static int dialog_feedback = R.layout.dialog_feedback;
	public final static int dialog_rating = R.layout.dialog_rating;
}
