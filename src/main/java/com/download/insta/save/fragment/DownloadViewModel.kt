/*
 * Drives the download flow as a small state machine. A submitted link is first looked up among
 * saved media; otherwise its page is fetched and parsed, and the parsed media files are downloaded
 * in sequence, with the outcome published through LiveData fields for the fragment to observe.
 * Every input and every asynchronous result, from the Retrofit callbacks and the download
 * listener, goes through dispatchEvent, which picks a handler by the current state, so the same
 * event means different things in different states. Links submitted while a parse or download is
 * running are queued in pendingPosts and replayed one at a time once the flow settles. Video-type
 * results trigger a second, cookie-authenticated lookup of a story item before downloading.
 */
package com.download.insta.save.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.download.insta.save.MyApplication
import com.download.insta.save.data.Media
import com.download.insta.save.data.MediaExtra
import com.download.insta.save.media.callback.MediaRepository
import com.download.insta.save.preview.PreviewActivity
import com.download.insta.util.InstagramUtils
import com.instagram.video.downloader.instasave.R
import d.c.a.settings.SettingsStore
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.LinkedList
import org.json.JSONObject

class DownloadViewModel : ViewModel() {
    /**
     * State codes, internal event codes, error codes and the codes published through event and
     * statusEvent. Internal and published event numbers overlap (EVENT_INPUT and EVENT_START are
     * both 1); they never mix, because internal ones only travel as dispatchEvent arguments and
     * published ones only through the event LiveData.
     */
    companion object{
        private var STATE_IDLE = 0
        private var STATE_PARSING = 1
        private var STATE_LOADING = 11
        private var STATE_DOWNLOADING = 2
        private var STATE_FINISHING = 3
        private var STATE_DONE = 4

        private var EVENT_INPUT = 1
        private var EVENT_POST_PARSED = 2
        private var EVENT_RESULT = 3
        private var EVENT_DOWNLOAD_ERROR = 4
        private var EVENT_FILE_SAVED = 5
        /**
         * Error codes are negative, unlike every state and event code; they travel as the Int
         * payload of EVENT_RESULT and are matched in handleResultEvent.
         */
        private var ERROR_RETRY: Int = -1
        private var ERROR_NOT_FOUND: Int = -2
        private var ERROR_NETWORK: Int = -3

        private var ERROR_PROFILE_LINK = -5

        private var EVENT_START: Int = 1
        private var EVENT_SHOW_ERROR: Int = 2

        private var EVENT_DOWNLOADING: Int = 4

        private var EVENT_ERROR: Int = 6

        private var EVENT_DONE: Int = 7

        private var STATUS_DONE = 1
        private var STATUS_ERROR = 2

        /**
         * Shared by every instance of this view model because it lives in the companion;
         * loadClipboard fills it and saveClipboard persists it.
         */
        var clipboardText: String? = ""

    }

    /**
     * Read only by dispatchEvent and changed only through setState.
     */
    private var state: Int = STATE_IDLE
    /**
     * The same LiveData instance the repository holds, so observers of either see the same values;
     * nothing in this class writes it.
     */
    val loading: MutableLiveData<Boolean> = MediaRepository.instance.removedFlag

    /**
     * Media the preview screen opens. It is set on a saved hit or a parsed post, cleared to null
     * on every error result, and must be non-null for startPreviewActivity to act.
     */
    private val previewMedia = MutableLiveData<Media>()

    /**
     * These getters expose the private companion codes to observers.
     */
    val eventError: Int
        get() = EVENT_ERROR
    val errorNetwork: Int
        get() = ERROR_NETWORK

    val errorNotFound: Int
        get() = ERROR_NOT_FOUND

    val errorRetry: Int
        get() = ERROR_RETRY

    val errorProfileLink: Int
        get() = ERROR_PROFILE_LINK

    val eventDownloading: Int
        get() = EVENT_DOWNLOADING

    val eventDone: Int
        get() = EVENT_DONE
    val eventStart: Int
        get() = EVENT_START

    val eventShowError: Int
        get() = EVENT_SHOW_ERROR

    val statusError: Int
        get() = STATUS_ERROR
    /**
     * Published UI events: EVENT_START, EVENT_DOWNLOADING, EVENT_DONE, EVENT_ERROR or
     * EVENT_SHOW_ERROR.
     */
    val event = MutableLiveData<Int>()
    /**
     * Overall percentage across all files of a post, from computeProgress; set to 100 when the
     * last file is saved.
     */
    val progress = MutableLiveData<Int>()
    val savedMedia = MutableLiveData<Media>()
    val dialogVisible = MutableLiveData<Boolean>()
    /**
     * Full path of the first downloaded file of a post, or of the first URL of an already saved
     * media.
     */
    val savedPath = MutableLiveData<String>()
    val toastRes = MutableLiveData<Int>()
    /**
     * FIFO queue of link paths submitted while a fetch or download was running; a path already
     * queued is not added again.
     */
    private val pendingPosts = LinkedList<String>()

    /**
     * Receives STATUS_DONE or STATUS_ERROR from result handling; STATUS_ERROR is sent only for
     * ERROR_RETRY.
     */
    val statusEvent = MutableLiveData<Int>()
    /**
     * Listener for the download queue. Its callbacks set LiveData values directly, so they must
     * arrive on the main thread.
     */
    private val callback = object : MediaDownloadListener() {
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            super.error(task, e)
            InstagramUtils.instance.logDebug(e.toString())
            // The task is passed as the payload, but handleDownloadEvent only looks at the event
            // and moves to STATE_FINISHING.
            dispatchEvent(EVENT_DOWNLOAD_ERROR, task!!)
        }

        override fun completed(task: BaseDownloadTask?) {
            super.completed(task)
            // The tag is the DownloadItem set in startDownload, carrying the file's index, the
            // file count, its target path and the post.
            val item = task!!.getTag() as MediaDownloadListener.DownloadItem
            // Each file is handed to the media scanner as soon as it completes, before the whole
            // post is done.
            InstagramUtils.instance.scanMediaFile(task.path)
            if (item.isFirst) {
                savedPath.value = item.path
            }

            // Only the last file's completion reports the post as saved, which moves the state
            // machine on and replays queued input.
            if (item.isLast) {
                dispatchEvent(EVENT_FILE_SAVED, item.media!!)
            }
        }

        override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
            super.progress(task, soFar, total)

            val item = task!!.getTag() as MediaDownloadListener.DownloadItem

            val percent =
                computeProgress(item.count, item.index, soFar, total)

            InstagramUtils.instance.logDebug("progress $percent  $soFar,  $total")
            progress.value = percent
        }
    }
    private val downloadManager = FileDownloadQueueSet(callback)

    /**
     * Each of count files owns an equal slice of 100. Files before position count as whole slices,
     * and the current file adds its own fraction. For count 3, position 1, soFar 50, total 100:
     * part is 33.33, so 1 * 33 + 0.5 * 33.33 = 49.67, returned as 49. Because part.toInt()
     * truncates, three files top out at 99; the final 100 comes from handleDownloadEvent.
     */
    private fun computeProgress(count: Int, position: Int, soFar: Int, total: Int): Int{
        val part = 100 / count.toDouble()
        val progress = position * part.toInt() + soFar.toDouble() / total * part
        return progress.toInt()
    }


    /**
     * The only writer of state; it does not dispatch anything by itself.
     */
    private fun setState(state: Int) {
        this.state = state
    }

    // Routes an event to the handler of the current state.
    private fun dispatchEvent(event: Int, payload: Any?) {
        // STATE_LOADING routes to handleNoop, so any event in that state is dropped. Events are
        // handled synchronously, and a handler may call dispatchEvent again after changing state;
        // this is how queued posts are replayed.
        if (state == STATE_IDLE) {
            handleParseEvent(event, payload)
        } else if (state == STATE_PARSING) {
            handleResultEvent(event, payload)
        } else if (state == STATE_LOADING) {
            handleNoop(event, payload)
        } else if (state == STATE_DOWNLOADING) {
            handleDownloadEvent(event, payload)
        } else if (state == STATE_FINISHING) {
            handleInput(event, payload)
        } else if (state == STATE_DONE) {
            handleDoneInput(event, payload)
        }
    }

    /**
     * Builds one task per URL in urlList, each saved under the download directory with a name from
     * getFileName, and runs them one after another with one automatic retry. A null urlList queues
     * an empty list.
     */
    private fun startDownload(post: Media) {
        val urlList = post.urlList
        val downloadTasks = ArrayList<BaseDownloadTask>()
        if (urlList != null) {
            val size = urlList.size
            for (i in 0 until size) {
                val downloadUrl = urlList[i]
                val target =
                    InstagramUtils.instance.getDownloadDir()?.toString() + File.separator + InstagramUtils.instance.getFileName(
                        downloadUrl
                    )
                InstagramUtils.instance.logDebug(target)
                val downloadTask = FileDownloader.getImpl().create(urlList[i])
                downloadTask.setPath(target)
                // The tag ties each task back to its position and post; the listener's progress
                // and completed callbacks read it.
                downloadTask.setTag(MediaDownloadListener.DownloadItem(i, urlList.size, target, post))
                downloadTasks.add(downloadTask)
            }
        }
        downloadManager.setAutoRetryTimes(1)
        downloadManager.downloadSequentially(downloadTasks)
        downloadManager.start()
    }

    /**
     * Looks up a single story item. queryId is placed into the query as the reel id, and storyId
     * is the submitted link path used to pick the item. The result comes back through
     * dispatchEvent, either as EVENT_POST_PARSED with a built Media or as EVENT_RESULT with an
     * error code.
     */
    private fun fetchStoryItem(queryId: String, storyId: String) {
        val url =
            "graphql/query/?query_hash=52a36e788a02a3c612742ed5146f1676&variables=%7B%22reel_ids%22%3A%5B%22$queryId%22%5D%2C%22tag_names%22%3A%5B%5D%2C%22location_ids%22%3A%5B%5D%2C%22highlight_reel_ids%22%3A%5B%5D%2C%22precomposed_overlay%22%3Atrue%2C%22show_story_viewer_list%22%3Atrue%2C%22story_viewer_fetch_count%22%3A50%2C%22story_viewer_cursor%22%3A%22%22%2C%22stories_video_dash_manifest%22%3Afalse%7D"

        InstagramUtils.instance.logDebug("storyId $storyId")
        MediaRepository.instance.webservice.fetchPage(
            InstagramUtils.instance.getCookie()!!, url
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
              // An empty body, an error status or a page that is not JSON ends the lookup as a
              // network error, as in fetchPostInfo.
              try {
                val content = response.body()?.string()
                InstagramUtils.instance.logDebug(content)
                val jsonObject = JSONObject(content)

                // A missing data object or reels_media array makes the chained calls throw, which
                // lands in the catch below.
                val reels = jsonObject.optJSONObject("data").optJSONArray("reels_media")

                // An empty reel list is reported as not found.
                if (reels.length() == 0) {
                    dispatchEvent(EVENT_RESULT, errorNotFound)
                    return
                }

                // Only the first reel is used; its user supplies the avatar and the owner name.
                val reel = reels.getJSONObject(0)
                val avatar = reel.optJSONObject("user").optString("profile_pic_url")
                val owner = reel.optJSONObject("user").optString("username")
                InstagramUtils.instance.logDebug(avatar)
                InstagramUtils.instance.logDebug(owner)
                val jsonArray = reel.optJSONArray("items")
                var jsonItem: JSONObject? = null
                var id: String? = ""
                // Walks the items until one whose id occurs in storyId. If none matches, jsonItem
                // is left at the last item, and that item is the one downloaded.
                for (i in 0..(jsonArray.length() - 1)) {
                    val item = jsonArray.optJSONObject(i)
                    jsonItem = item
                    id = jsonItem.optString("id")

                    if (storyId.contains(id)) {
                        InstagramUtils.instance.logDebug(storyId)

                        break

                    }

                }
                // A reel with no items left is reported as not found too.
                if (jsonItem == null) {
                    dispatchEvent(EVENT_RESULT, errorNotFound)
                    return
                }
                // Story videos take the second entry of video_resources when there is more than
                // one, otherwise the first; any other typename uses display_url.
                val typename = jsonItem?.get("__typename")
                val mediaUrl: String?
                if (typename == "GraphStoryVideo") {
                    val videoResources = jsonItem?.optJSONArray("video_resources")
                    mediaUrl = if (videoResources!!.length() > 1)
                        videoResources.optJSONObject(1).optString("src")
                    else
                        videoResources.optJSONObject(0).optString("src")

                } else {
                    mediaUrl = jsonItem!!.optString("display_url")
                }
                // The built Media has the id stories/<owner>/<item id>, the owner name as its URL,
                // the avatar as its thumbnail and the chosen media URL as urlsText; timestamp is
                // in seconds.
                val post = Media()
                post.id = "stories/$owner/$id"
                post.setUrl(owner)
                post.fileName = ""
                post.setThumbnail(avatar)
                post.timestamp = System.currentTimeMillis() / 1000
                post.urlsText = mediaUrl
                InstagramUtils.instance.logDebug("media $mediaUrl")
                InstagramUtils.instance.logDebug("post ${post.id}")
                // The state is still STATE_PARSING here, so handleResultEvent starts the download.
                dispatchEvent(EVENT_POST_PARSED, post)
              } catch (e: Exception) {
                dispatchEvent(EVENT_RESULT, errorNetwork)
              }
            }


            // Transport failures end as ERROR_NETWORK, the same code as unparseable pages.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                dispatchEvent(EVENT_RESULT, errorNetwork)
            }
        })
    }

    /**
     * Called while a fetch or download is running; the toast is shown for every such submission,
     * even when the path is already queued.
     */
    private fun addPendingPost(post: String) {
        toastRes.value = R.string.ins_service_is_running
        if (!pendingPosts.contains(post)) {
            pendingPosts.addLast(post)
        }
    }

    /**
     * Serves a link from the repository when its shortcode is already saved, publishing it as done
     * without any network call. Returns false when the shortcode is not saved, so the caller
     * fetches the page.
     */
    private fun tryLoadSavedMedia(post: String): Boolean {
        val shortcode = InstagramUtils.instance.extractShortcode(post)
        if (MediaRepository.instance.containsMedia(shortcode)) {
            val media = MediaRepository.instance.getMedia(shortcode)
            savedMedia.value = media
            previewMedia.value = media
            event.value = EVENT_DONE
            // Only the first URL's path is reported, matching what the listener reports for the
            // first downloaded file.
            savedPath.value =
                InstagramUtils.instance.getDownloadDir()?.toString() + File.separator + InstagramUtils.instance.getFileName(
                    media!!.urlList[0]
                )
            toastRes.value = R.string.ins_lib_have_download
            return true
        }
        return false
    }

    /**
     * Fetches the link's page with the stored cookie and classifies what parseMedia returns by its
     * position value. It then dispatches either EVENT_POST_PARSED with the media, or EVENT_RESULT
     * with an error code or a MediaExtra. The cookie is dereferenced with !!, so it must be set
     * before a link is submitted.
     */
    private fun fetchPostInfo(post: String) {
        MediaRepository.instance.webservice.fetchPage(InstagramUtils.instance.getCookie()!!, post)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    val content = response.body()?.string()
                    // Retrofit gives a null body for error statuses; a null body is reported as
                    // not found.
                    if (content != null) {
                        try {
                            val media = InstagramUtils.instance.parseMedia(content)
                            if (media == null) {
                                dispatchEvent(EVENT_RESULT, errorNotFound)
                            } else if (media.position == media.typeImage) {
                                dispatchEvent(EVENT_RESULT, errorRetry)
                            } else if (media.position == media.typeSidecar) {
                                // A public profile's link
                                dispatchEvent(EVENT_RESULT, errorProfileLink)
                            } else if (media.position == media.typeVideo){
                                // A video-type result is not downloaded directly. Its mediaCode
                                // and the submitted path go into a MediaExtra, which
                                // handleResultEvent turns into a story lookup.
                                val extra = MediaExtra()
                                extra.caption = media.mediaCode
                                extra.ownerName = post
                                dispatchEvent(EVENT_RESULT, extra)
                            } else {
                                // Any other position is downloaded as parsed.
                                dispatchEvent(EVENT_POST_PARSED, media)
                            }
                        } catch (e: Exception) {
                            dispatchEvent(EVENT_RESULT, errorNetwork)
                            return
                        }
                    } else {
                        dispatchEvent(EVENT_RESULT, errorNotFound)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    dispatchEvent(EVENT_RESULT, errorNetwork)
                }
            })
    }

    /**
     * Handles input in STATE_FINISHING, after a failed download, the same way as input in
     * STATE_IDLE and STATE_DONE.
     */
    private fun handleInput(event: Int, payload: Any?) {
        if (event == EVENT_INPUT) {
            val post = payload as String
            if (tryLoadSavedMedia(post)) {
                setState(STATE_DONE)
            } else {
                setState(STATE_PARSING)
                this.event.value = EVENT_START
                fetchPostInfo(post)
            }
        }
    }

    /**
     * Handles input in STATE_DONE, the same way as handleParseEvent, so a finished download never
     * blocks a new link.
     */
    private fun handleDoneInput(event: Int, payload: Any?) {
        if (event == EVENT_INPUT) {
            val post = payload as String
            if (tryLoadSavedMedia(post)) {
                setState(STATE_DONE)
            } else {
                setState(STATE_PARSING)
                this.event.value = EVENT_START
                fetchPostInfo(post)
            }
        }
    }

    /**
     * Runs in STATE_DOWNLOADING. New input is queued, and either a download error or the last
     * saved file ends the download and replays the head of the queue.
     */
    private fun handleDownloadEvent(event: Int, payload: Any?) {
        if (event == EVENT_INPUT) {
            addPendingPost(payload as String)
        } else if (event == EVENT_DOWNLOAD_ERROR) {
            this.event.value = EVENT_ERROR
            setState(STATE_FINISHING)
            // A failed download hands on to the next queued post too.
            if (!pendingPosts.isEmpty()) {
                // STATE_FINISHING routes this replay to handleInput, which starts its fetch.
                dispatchEvent(EVENT_INPUT, pendingPosts.removeFirst())
            }
        } else if (event == EVENT_FILE_SAVED) {
            setState(STATE_DONE)
            // Saving to the repository lets tryLoadSavedMedia serve the same link later without
            // downloading it again.
            MediaRepository.instance.addMedia(payload as Media)
            this.event.value = EVENT_DONE
            this.progress.value = 100
            // The state is set before the queued input is replayed, so that input goes through
            // handleDoneInput and starts a new fetch. Queued posts are drained one per completed
            // download, in FIFO order.
            if (!pendingPosts.isEmpty()) {
                val post = pendingPosts.removeFirst()
                dispatchEvent(EVENT_INPUT, post)
            }
        }
    }

    /**
     * Handles input in STATE_IDLE. A saved media goes straight to STATE_DONE; anything else moves
     * to STATE_PARSING and fetches the page, with EVENT_START published before the request is
     * sent.
     */
    private fun handleParseEvent(event: Int, payload: Any?) {
        if (event == EVENT_INPUT) {
            val post = payload as String
            if (tryLoadSavedMedia(post)) {
                setState(STATE_DONE)
            } else {
                setState(STATE_PARSING)
                this.event.value = EVENT_START
                fetchPostInfo(post)
            }
        }
    }

    /**
     * Runs in STATE_PARSING. More input is queued, a parsed post starts the download, and
     * EVENT_RESULT settles the link; download events arriving in this state are ignored.
     */
    private fun handleResultEvent(id: Int, payload: Any?) {
        if (id == EVENT_INPUT) {
            addPendingPost(payload as String)
        } else if (id == EVENT_POST_PARSED) {
            val post = payload as Media
            previewMedia.value = post
            savedMedia.value = post
            this.event.value = EVENT_DOWNLOADING
            setState(STATE_DOWNLOADING)
            startDownload(post)
        } else if (id == EVENT_RESULT) {
            // A MediaExtra whose isSelected is set ends with STATUS_DONE and clears the cookie.
            // Otherwise a story lookup starts if a cookie is stored.
            if (payload is MediaExtra) {
                if (payload.isSelected) {
                    previewMedia.value = null
                    statusEvent.value = STATUS_DONE
                    InstagramUtils.instance.clearCookie()
                } else {
                    // The story lookup needs a stored cookie. The early return keeps STATE_PARSING
                    // while the request is in flight, so its EVENT_POST_PARSED or EVENT_RESULT
                    // still reaches this handler.
                    if (!TextUtils.isEmpty(InstagramUtils.instance.getCookie())){
                        fetchStoryItem(payload.caption, payload.ownerName)
                        return
                    } else {
                        previewMedia.value = null
                        statusEvent.value = STATUS_DONE
                    }
                }
            } else if (payload is Int) {
                // Each error code clears the preview. Network, not-found and profile-link errors
                // publish EVENT_SHOW_ERROR with a toast, and the profile-link case also shows the
                // dialog.
                if (payload == ERROR_NETWORK) {
                    event.value = EVENT_SHOW_ERROR
                    toastRes.value = R.string.f3
                    previewMedia.value = null
                } else if (payload == ERROR_NOT_FOUND) {
                    event.value = EVENT_SHOW_ERROR
                    toastRes.value = R.string.ins_toast_404
                    previewMedia.value = null
                } else if (payload == ERROR_PROFILE_LINK) {
                    event.value = EVENT_SHOW_ERROR
                    toastRes.value = R.string.gt
                    dialogVisible.value = true
                    previewMedia.value = null
                } else if (payload == ERROR_RETRY) {
                    // ERROR_RETRY publishes no event; it clears the cookie and reports
                    // STATUS_ERROR instead.
                    InstagramUtils.instance.clearCookie()
                    statusEvent.value = STATUS_ERROR
                    previewMedia.value = null
                }
            } else {
                // Any other payload type leaves the state at STATE_PARSING and the queue
                // untouched.
                return
            }
            // Every handled Int result and every MediaExtra that does not start a story fetch
            // returns to STATE_IDLE, and the next queued post, if any, starts from there.
            setState(STATE_IDLE)
            if (!pendingPosts.isEmpty()) {
                dispatchEvent(EVENT_INPUT, pendingPosts.removeFirst())
            }
        }
    }

    /**
     * Handler for STATE_LOADING; every event in that state is dropped.
     */
    private fun handleNoop(event: Int, payload: Any?) {
        // Do nothing
    }

    /**
     * Opens the preview only after a finished or already saved post, when event is EVENT_DONE and
     * previewMedia is set; the media id is passed under the key post. Otherwise the call does
     * nothing.
     */
    fun startPreviewActivity(fragment: Fragment) {
        val value = event.value
        if (value != null && value == EVENT_DONE && previewMedia.value != null) {
            val data = previewMedia.value

            val intent = Intent(fragment.activity, PreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post", data?.id)
            intent.putExtras(bundle)
            fragment.activity?.startActivity(intent)

        }
    }

    /**
     * Same as startPreviewActivity.
     */
    fun openPreview(fragment: Fragment) {
        startPreviewActivity(fragment)
    }

    /**
     * Entry point for a pasted or shared link. Only the path returned by getLinkPath enters the
     * state machine; an empty or null path gives the unsupported toast instead.
     */
    fun submitUrl(url: String) {
        val path = InstagramUtils.instance.getLinkPath(url)
        if (!TextUtils.isEmpty(path)) {
            dispatchEvent(EVENT_INPUT, path)
        } else {
            toastRes.value = R.string.tip_not_support
        }
    }

    /**
     * Reads the stored paste value into the shared clipboardText, with an empty string as the
     * default; the application context must be available.
     */
    fun loadClipboard() {
        val context = MyApplication.getAppContext()
        clipboardText = SettingsStore.instance.getString(context!!, "paste", "");
    }

    /**
     * Persists clipboardText under the same key; a null or empty value is skipped, so it never
     * overwrites a stored value.
     */
    fun saveClipboard() {
        if (!TextUtils.isEmpty(clipboardText)){
            val context = MyApplication.getAppContext()
            SettingsStore.instance.putString(context!!, "paste", clipboardText!!);
        }
    }

}
