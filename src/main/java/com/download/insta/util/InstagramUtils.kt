/*
 * Utility functions for a downloader that works with Instagram links and files. It parses a page's
 * embedded "entry_data" JSON into a Media record, extracts and colors hashtags, and builds share,
 * view and launch intents. It maps each media URL to a file under one download folder and keeps
 * the session cookie in memory and in SettingsStore. getFileName and getDownloadDir together give
 * the path that shareMedia, deleteFiles and scanMediaFile rely on, so changing either moves where
 * existing files are looked up.
 */
package com.download.insta.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import androidx.core.content.FileProvider
import d.c.a.settings.SettingsStore
import com.download.insta.save.MyApplication
import com.download.insta.save.data.Media
import com.instagram.video.downloader.instasave.R
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray

object InstagramUtils {
    /**
     * Exposes the object itself as a static field, so Java code can call
     * InstagramUtils.instance.method().
     */
    @JvmField val instance = this
    /**
     * Memory copy of the cookie. It starts empty, so getCookie reads SettingsStore until setCookie
     * fills it.
     */
    private var cachedCookie = ""

    fun highlightHashtags(text: String?): SpannableString? {
        // Matches "#" followed by 1 to 30 tag characters: one required character, up to 28 more
        // that may include single dots (never two in a row), and a closing one that may not be a
        // dot.
        val PATTERN_HASHTAG: Pattern = Pattern.compile(
            "(?:#)([\\p{L}0-9[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]_](?:(?:[\\p{L}0-9[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]_]|(?:\\.(?!\\.))){0,28}(?:[\\p{L}0-9[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]_]))?)"
        )

        val mString = SpannableString(text)
        if (text != null) {
            val mMatcher: Matcher = PATTERN_HASHTAG.matcher(text)

            while (mMatcher.find()) {
                // Each match, "#" included, gets the same color. For "hi #a #b", the ranges 3-5
                // and 6-8 are colored.
                mString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ff01579b")),
                    mMatcher.start(), mMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            // Null or empty text returns null instead of an empty string.
            if (mString.length > 0) {
                return mString
            }
        }
        return null
    }

    fun clearCookie() {
        // Clears both the cache and the stored value. Clearing only one would let getCookie
        // return the old cookie.
        InstagramUtils.cachedCookie = ""
        // Writes "" rather than removing the key, so getCookie's default of "" and a cleared
        // cookie look the same.
        SettingsStore.instance.putString(
            MyApplication.Companion.appContext!!,
            "cookie",
            InstagramUtils.cachedCookie
        )
    }

    fun openDefaultPost(context: Context) {
        // Opens one fixed post through openPostInInstagram, with the same Toast fallback.
        openPostInInstagram(context, "B-HKKNBJJLn")
    }

    fun shareMedia(context: Context, img: String, pkgName: String?) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The path is rebuilt from the URL, so it matches only if the file was named by
            // getFileName under getDownloadDir.
            val path: String = getDownloadDir() + File.separator + getFileName(img)
            // getFileName always ends in ".jpg" or ".mp4", so every name without ".jpg" is shared
            // as video.
            shareIntent.setType(if (path.contains(".jpg")) "image/*" else "video/*")

            // The authority must match a FileProvider declared for this package, and the file must
            // lie in one of its configured paths. Otherwise getUriForFile throws and the catch
            // below swallows it.
            val photoURI: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)

            // With a package set, the chooser lists only that app's targets. With null, any app
            // that accepts the type is offered.
            if (pkgName != null) {
                shareIntent.setPackage(pkgName)
            }
            context.startActivity(Intent.createChooser(shareIntent, "Share"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteFiles(array: List<String>) {
        for (img in array) {
            // Each entry is a media URL, not a file path. It is mapped to its file name the same
            // way as in shareMedia.
            val path: String = getDownloadDir() + File.separator + getFileName(img)
            try {
                val file: File = File(path)
                if (file.exists()) {
                    file.delete()
                    // Rescans the deleted path so the media index drops the entry.
                    InstagramUtils.scanMediaFile(path)
                }
            } catch (e: Exception) {
                // A failure on one file is logged and the loop goes on to the next entry.
                e.printStackTrace()
            }
        }
    }

    fun openInstagramApp(context: Context, pkgName: String): Boolean {
        try {
            // Returns null when Instagram is not installed. The Toast path still returns true, so
            // false means only that an exception was thrown.
            val intent: Intent? = context.packageManager.getLaunchIntentForPackage("com.instagram.android")
            if(intent != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, R.string.f5, Toast.LENGTH_LONG).show()
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun getCookie(): String {
        // Returns the stored value when the cache is empty but does not copy it into the cache, so
        // each call reads SettingsStore until setCookie runs.
        if (TextUtils.isEmpty(InstagramUtils.cachedCookie)) {
            return SettingsStore.instance.getString(
                MyApplication.Companion.appContext!!, "cookie", ""
            )
        }
        return InstagramUtils.cachedCookie
    }

    fun getClipboardText(context: Context): String {
        val clipBoard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data: ClipData? = clipBoard.getPrimaryClip()
        val item: ClipData.Item? = data?.getItemAt(0)
        // If there is no clip, or the first item has no text, toString on null gives the
        // four-letter string "null", not "".
        return item?.text.toString()
    }

    fun extractHashtags(text: String?): String? {
        val PATTERN_HASHTAG: Pattern = Pattern.compile(
            "(?:#)([\\p{L}0-9[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]_](?:(?:[\\p{L}0-9[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]_]|(?:\\.(?!\\.))){0,28}(?:[\\p{L}0-9[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]_]))?)"
        )

        val mString: StringBuilder = StringBuilder()
        if (text != null) {
            val mMatcher: Matcher = PATTERN_HASHTAG.matcher(text)
            while (mMatcher.find()) {
                // group(0) keeps the "#". Each tag is followed by a space, so "hi #a #b" gives "#a
                // #b " with a trailing space.
                mString.append(mMatcher.group(0))
                mString.append(" ")
            }
            val hashtags: String = mString.toString()
            if (hashtags.length > 0) {
                return hashtags
            }
        }
        return null
    }

    fun openPostInInstagram(context: Context, shortcode: String) {
        val uri: Uri = Uri.parse("http://instagram.com/p/" + shortcode)
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)

        // Limits the VIEW intent to the Instagram app. If it is not installed, startActivity
        // throws and the Toast below is shown instead of a browser opening.
        intent.setPackage("com.instagram.android")

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            InstagramUtils.logDebug("openInInstagram errpr")
            Toast.makeText(context, R.string.f5, Toast.LENGTH_LONG).show()
        }
    }

    fun getDownloadDir(): String {
        var sdCardDirectory: File? = null
        // The external storage root is used only when storage is mounted. Otherwise
        // sdCardDirectory stays null and the !! below throws NullPointerException.
        val sdCardExist: Boolean =
            Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (sdCardExist) {
            sdCardDirectory = Environment.getExternalStorageDirectory()
        }
        return sdCardDirectory!!.toString() + File.separator + "InstaDownloader"
    }

    fun getFileName(url: String): String {
        if (url.contains(".jpg")) {
            // The name is the URL's String.hashCode, so the same URL always maps to the same file.
            // "abc" gives 96354, so "abc" becomes "96354.mp4". A negative hash keeps its "-" sign.
            return url.hashCode().toString() + ".jpg"
        }
        return url.hashCode().toString() + ".mp4"
    }

    fun copyToClipboard(context: Context, string: String) {
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Label", string)
        clipboard.setPrimaryClip(clip)
    }

    fun openInstagram(context: Context): Boolean {
        return openInstagramApp(context, "com.instagram.android")
    }

    @Throws(JSONException::class)
    fun parseMedia(content: String?): Media? {
        // Captures the shortest text between "entry_data": and the first ,"hostname" after it.
        // That text must be a full JSON object, or the JSONObject constructor throws
        // JSONException.
        var matcher: Matcher = Pattern.compile("\"entry_data\":(.*?),\"hostname\"").matcher(content)

        if (matcher.find()) {
            val data: JSONObject = JSONObject(matcher.group(1))
            InstagramUtils.logDebug(data.toString())
            var pageKey: String = "PostPage"
            // The page kinds are tried in order: PostPage, then ProfilePage, then StoriesPage.
            // pageKey records which of the first two was found, for the graphql lookup below.
            var root: JSONArray? = data.optJSONArray("PostPage")
            if (root == null) {
                pageKey = "ProfilePage"
                root = data.optJSONArray("ProfilePage")
                if (root == null) {
                    root = data.optJSONArray("StoriesPage")
                    if (root != null) {
                        try {
                            // For a story, only the first entry's user id is kept. Any missing key
                            // throws inside the try and gives null.
                            val story: JSONObject =
                                root.getJSONObject(0).getJSONObject("user")
                            val id: String = story.optString("id")
                            val storyMedia: Media = Media()
                            storyMedia.setPosition(storyMedia.getTypeVideo())
                            storyMedia.setMediaCode(id)
                            return storyMedia
                        } catch (e: Exception) {
                            return null
                        }
                    } else {
                        return null
                    }
                }
            }
            // getJSONArray and getJSONObject throw JSONException if "graphql" is missing. That is
            // why the method declares @Throws.
            val graphQl: JSONObject = data.getJSONArray(pageKey).getJSONObject(0)
                    .getJSONObject("graphql")
            InstagramUtils.logDebug(graphQl.toString())
            if (graphQl.optJSONObject("shortcode_media") != null) {
                val shortcode_media = graphQl.optJSONObject("shortcode_media")
                val shortcode: String = shortcode_media.optString("shortcode")
                val id: String = shortcode_media.optString("id")
                // Owner, caption and node lookups use optJSONObject without null checks, so a
                // missing object there throws NullPointerException rather than JSONException.
                val user: String = shortcode_media.optJSONObject("owner").optString("username")
                val thumbnail: String =
                    shortcode_media.optJSONObject("owner").optString("profile_pic_url")
                val urls: MutableList<String> = ArrayList()
                Log.i("text", user + ",  " + thumbnail)
                val edge_media_to_caption = shortcode_media.optJSONObject("edge_media_to_caption")
                val         edges: JSONArray? = edge_media_to_caption.optJSONArray("edges")
                var text: String = ""
                if (edges != null && edges.length() > 0) {
                    val edge_media_to_caption_optJSONObject = edges.optJSONObject(0)
                    val node = edge_media_to_caption_optJSONObject.optJSONObject("node")
                    text = node.optString("text")

                    Log.i("text", "text=" + text)
                }

                val edge_sidecar_to_children: JSONObject? = shortcode_media.optJSONObject("edge_sidecar_to_children")

                // Without sidecar children, the post gives exactly one URL: video_url when
                // is_video is true, display_url otherwise.
                if (edge_sidecar_to_children == null) {
                    if (shortcode_media.optBoolean("is_video")) {
                        val url: String = shortcode_media.optString("video_url")
                        urls.add(url)
                        Log.i("text", "video_url=" + url)
                    } else {
                        val url: String = shortcode_media.optString("display_url")
                        urls.add(url)
                        Log.i("text", "display_url=" + url)
                    }
                } else {
                    val e: JSONArray? = edge_sidecar_to_children.optJSONArray("edges")

                    if (e != null) {
                        val last: Int = e.length() - 1
                        var position: Int = 0
                        // Children are visited in array order from 0 to length-1, so urls keeps
                        // the order of the carousel.
                        while (position <= last) {
                            val `object` = e.optJSONObject(position)
                            val node = `object`.optJSONObject("node")
                            if (node.optBoolean("is_video")) {
                                val url: String = node.optString("video_url")
                                Log.i("text", "child video_url=" + url)
                                urls.add(url)
                            } else {
                                val url: String = node.optString("display_url")
                                Log.i("text", "child display_url=" + url)
                                urls.add(url)
                            }
                            position += 1
                        }
                    }
                }

                InstagramUtils.logDebug("shortcode " + shortcode)
                val media: Media = Media()
                media.setId(shortcode)
                // The owner's username goes to setUrl and the caption text goes to setFileName,
                // both as named.
                media.setUrl(user)
                media.setFileName(text)
                media.setThumbnail(thumbnail)
                // Timestamp in seconds since the epoch, taken when parsing, not from the post.
                media.setTimestamp(System.currentTimeMillis() / 1000)

                var urlsText: String = ""
                for (s in urls) {
                    // Every URL gets a trailing comma, so ["a","b"] becomes "a,b," and a post with
                    // no URLs gives "".
                    urlsText = urlsText + s + ","
                }

                media.setUrlsText(urlsText)
                return media
            } else if (graphQl.optJSONObject("user") != null) {
                val shortcode_media = graphQl.optJSONObject("user")
                val media: Media = Media()
                // A profile result carries only a type: getTypeImage when is_private is true,
                // getTypeSidecar otherwise. If graphql has neither "shortcode_media" nor "user",
                // the method returns null.
                media.setPosition(
                    if (shortcode_media.optBoolean("is_private"))
                        media.getTypeImage()
                    else
                        media.getTypeSidecar()
                )
                return media
            }
        }
        return null
    }

    fun shareText(context: Context, extraText: String) {
        val sendIntent: Intent = Intent()
        sendIntent.setAction(Intent.ACTION_SEND)
        sendIntent.setType("text/plain")
        // One string resource is used both as the subject and as the chooser title.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.ins_history_item_share))
        sendIntent.putExtra(Intent.EXTRA_TEXT, extraText)
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.ins_history_item_share)))
    }

    val isRtl: Boolean
        get() {
            var isRtl: Boolean = false
            try {
                // Layout direction from the locale needs API 17 (JELLY_BEAN_MR1). Older versions
                // and any exception give false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isRtl =
                        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                }
            } catch (ignored: Exception) {

            }
            return isRtl
        }

    fun getLinkPath(url: String): String {
        if (url.startsWith("https://www.instagram.com/")) {
            return url.replace("https://www.instagram.com/", "")
        } else if (url.startsWith("https://instagram.com/")) {
            return url.replace("https://instagram.com/", "")
        }
        return ""
    }

    fun shareToInstagram(context: Context, img: String) {
        InstagramUtils.shareMedia(context, img, "com.instagram.android")
    }

    fun extractShortcode(uri: String): String {
        // Captures the first run of letters, digits, '_' and '-' that follows a path segment of
        // letters (such as "p/"), so a full link's domain is passed over. If there is no match or
        // the run is empty, it returns "".
        val pattern: Pattern = Pattern.compile("(?:^|/)[a-zA-Z]+/([0-9a-zA-Z\\_-]*)")
        val matcher: Matcher = pattern.matcher(uri)
        if (matcher.find()) {
            val group: String? = matcher.group(1)
            if (!TextUtils.isEmpty(group)) {
                return group.toString()
            }
        }
        return ""
    }

    fun isInstagramUrl(url: String): Boolean {
        return url.startsWith("https://www.instagram.com/") || url.startsWith("https://instagram.com/")
    }

    fun getSessionCookie(url: String): String {
        val cookieManager: CookieManager = CookieManager.getInstance()
        val cookie: String? = cookieManager.getCookie(url)
        if (!TextUtils.isEmpty(cookie)) {
            // A cookie is returned only when it names both "sessionid" and "ds_user_id". Otherwise
            // it is treated as logged out and "" is returned.
            if (cookie!!.contains("sessionid") && cookie.contains("ds_user_id")) {
                return cookie
            }
        }
        return ""
    }


    fun logDebug(message: String?) {
    }

    fun scanMediaFile(saveAs: String) {
        InstagramUtils.logDebug("ads " + saveAs)
        val intent: Intent? =
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(saveAs)))
        val context: Context? = MyApplication.Companion.appContext
        // When the application context is not set, the broadcast is skipped without error.
        context?.sendBroadcast(intent)
    }

    fun setCookie(string: String) {
        // The memory cache and the stored "cookie" value are set together, so getCookie returns
        // the same value after a restart.
        InstagramUtils.cachedCookie = string
        SettingsStore.instance.putString(
            MyApplication.Companion.appContext!!,
            "cookie",
            string
        )
    }

}
