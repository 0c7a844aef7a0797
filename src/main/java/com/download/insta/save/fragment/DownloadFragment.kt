package com.download.insta.save.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.instagram.video.downloader.instasave.R

class DownloadFragment : Fragment() {
    private lateinit var viewModel: DownloadViewModel
    private lateinit var urlInput: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.download_fragment, container, false)
        urlInput = view.findViewById(R.id.url_input)
        view.findViewById<Button>(R.id.download_button).setOnClickListener {
            viewModel.submitUrl(urlInput.text.toString().trim())
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DownloadViewModel::class.java)
        viewModel.toastRes.observe(this, Observer {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })
    }
}
