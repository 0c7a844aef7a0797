/*
 * Integer constants, each equal to the R.id value of the same name, for views of the rating and
 * feedback dialogs. The tests look up several of these views, such as like and rate_title, by the
 * same R.id values.
 */
package app.rating.lib;

import com.instagram.video.downloader.instasave.R;

/**
 * View ids of the rating and feedback dialogs, as the packaged resources number them.
 */
public final class ResourceIds
{
	public final static int dialog_button_negative = R.id.dialog_button_negative;
	public final static int dialog_button_positive = R.id.dialog_button_positive;
	public final static int dialog_rating_button_negative = R.id.dialog_rating_button_negative;
	public final static int dialog_rating_button_positive = R.id.dialog_rating_button_positive;
	public final static int dialog_rating_rating_bar = R.id.dialog_rating_rating_bar;
	public final static int like = R.id.like;
	public final static int rate_title = R.id.rate_title;
	public final static int ratetext = R.id.ratetext;
}
