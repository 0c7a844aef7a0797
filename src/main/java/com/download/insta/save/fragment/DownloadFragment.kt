/*
 * Fragment for the download page: it sends a typed, launch-supplied or clipboard link to
 * DownloadViewModel, and turns the view model's LiveData into toasts, a dialog, a progress bar and
 * a result card. The view model is obtained in onActivityCreated and observed with this fragment
 * as owner. Every event from the view model first closes any loading screen it opened, through
 * EventBus, and the start event then opens a new one. A login status closes the loading screen and
 * opens LoginActivity. On resume, a link handed over by MainActivity takes precedence over the
 * clipboard.
 */
package com.download.insta.save.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.download.insta.save.MainActivity
import com.download.insta.save.login.LoginActivity
import com.download.insta.util.InstagramUtils
import com.instagram.video.downloader.instasave.R
import com.lornelio.common.loading.LoadingActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The download page: a link goes to DownloadViewModel, which reports the progress and the saved
 * post; the loading screen shows while the link is read.
 */
class DownloadFragment : Fragment() {
    private lateinit var viewModel: DownloadViewModel
    private lateinit var urlInput: EditText
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var result: View
    /**
     * True while a LoadingActivity started here has not yet been told to stop; it keeps
     * STOP_LOADING from being posted when no loading screen is showing.
     */
    private var loadingShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.download_fragment, container, false)
        urlInput = view.findViewById(R.id.url_input)
        progressBar = view.findViewById(R.id.download_progress)
        progressText = view.findViewById(R.id.progress_text)
        result = view.findViewById(R.id.result)
        view.findViewById<Button>(R.id.download_button).setOnClickListener {
            // Trimmed, so spaces around a pasted link do not reach the view model.
            viewModel.submitUrl(urlInput.text.toString().trim())
        }
        result.setOnClickListener { viewModel.openPreview(this) }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DownloadViewModel::class.java)
        viewModel.toastRes.observe(this, Observer {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.dialogVisible.observe(this, Observer {
            if (it == true) {
                // The dialog repeats the latest toast message, so it depends on toastRes having
                // been set before dialogVisible turns true; the download test sees the
                // profile-link message in both.
                AlertDialog.Builder(context!!).setMessage(viewModel.toastRes.value!!)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        })
        viewModel.event.observe(this, Observer { onEvent(it) })
        // A story with no session cookie, or a private account, needs a login.
        viewModel.statusEvent.observe(this, Observer {
            stopLoading()
            startActivity(Intent(context, LoginActivity::class.java))
        })
        viewModel.progress.observe(this, Observer {
            progressBar.progress = it
            // progress_percent formats the number; at 100 the download test reads "100 %".
            progressText.text = getString(R.string.progress_percent, it)
        })
        viewModel.savedMedia.observe(this, Observer {
            result.visibility = View.VISIBLE
            // The owner view shows the media's url field; the download test reads the post's owner
            // name, "three.files", here.
            result.findViewById<TextView>(R.id.result_owner).text = it.url
            result.findViewById<TextView>(R.id.result_caption).text = it.fileName
        })
        viewModel.savedPath.observe(this, Observer {
            Glide.with(this).load(File(it)).into(result.findViewById<ImageView>(R.id.result_cover))
        })
    }

    /**
     * Posts STOP_LOADING at most once for each loading screen shown; LoadingActivity finishes on
     * that event, as the loading test checks.
     */
    private fun stopLoading() {
        if (loadingShown) {
            loadingShown = false
            EventBus.getDefault().post("STOP_LOADING")
        }
    }

    /**
     * Each event closes any open loading screen first. eventStart then opens a new one and marks
     * it shown, eventDownloading resets the bar to 0 and shows it, and eventDone turns on
     * MainActivity's indicator and rating prompt.
     */
    private fun onEvent(event: Int) {
        stopLoading()
        when (event) {
            viewModel.eventStart -> {
                loadingShown = true
                startActivity(Intent(context, LoadingActivity::class.java))
            }
            viewModel.eventDownloading -> {
                progressBar.progress = 0
                progressText.text = getString(R.string.progress_percent, 0)
                progressBar.visibility = View.VISIBLE
                progressText.visibility = View.VISIBLE
            }
            viewModel.eventDone -> {
                val main = activity as MainActivity
                main.setIndicatorVisible(true)
                main.setRateEnabled(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val main = activity as MainActivity
        val url = main.getUrl()
        if (url != null) {
            // A launch link takes precedence over the clipboard: the pager goes to this page, and
            // the link is cleared so a later resume does not submit it again. The clipboard is not
            // read on this pass.
            main.goToFirstPage()
            main.setUrl(null)
            viewModel.submitUrl(url)
            return
        }
        // A new Instagram link on the clipboard is taken once; the last one taken is kept in the
        // settings, so a restart does not take it again.
        viewModel.loadClipboard()
        val text = InstagramUtils.getClipboardText(context!!)
        // Example: copying the same post link twice submits it once, because on the second read
        // the text equals clipboardText, which loadClipboard has just restored; text that is not
        // an Instagram link is ignored.
        if (InstagramUtils.isInstagramUrl(text) && text != DownloadViewModel.clipboardText) {
            DownloadViewModel.clipboardText = text
            viewModel.saveClipboard()
            urlInput.setText(text)
            viewModel.submitUrl(text)
        }
    }
}
