package app.rating.lib;

import com.instagram.video.downloader.instasave.R;

/**
 * The dialog style of the rating and feedback dialogs.
 */
public final class ResourceStyles
{
	/**
	 * Copies R.style.customdialog; the number changes with the resource build.
	 */
	public final static int customdialog = R.style.customdialog;
}
