/*
 * Shows the saved-media history in a RecyclerView, fed by the view model's `medias` LiveData, with
 * a "no data" panel shown whenever that list is null or empty. Tapping a row opens PreviewActivity
 * with request code 1, and a RESULT_OK reply carrying a "post" id removes that media through
 * MediaRepository. Row menu actions go through onMenuClick, and single deletes are confirmed
 * before `viewModel.removeMedia`. The host activity drives a multi-select mode through
 * showSelectCheckboxes, toggleSelectAll, deleteSelectedItems and hideSelectCheckboxes. These
 * methods act only on the row views currently attached to the RecyclerView.
 */
package com.download.insta.save.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.download.insta.save.MainActivity
import com.download.insta.save.adapter.DownloadAdapter
import com.download.insta.save.adapter.ItemClickListener
import com.download.insta.save.data.Media
import com.download.insta.save.media.callback.MediaRepository
import com.download.insta.save.preview.PreviewActivity
import com.download.insta.util.InstagramUtils
import com.google.android.ads.nativetemplates.TemplateView
import com.instagram.video.downloader.instasave.R

class HistoryFragment : Fragment(), ItemClickListener {
    private lateinit var viewAdapter: DownloadAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var nodatatip: RelativeLayout

    private lateinit var viewModel: HistoryViewModel

    private lateinit var adTemplate: TemplateView

    /**
     * Checked state that toggleSelectAll applies to every visible row. It is flipped before use,
     * so from false one toggle checks all visible rows and leaves it true.
     */
    private var allSelected:Boolean = false

    companion object {
        fun create(): HistoryFragment {
            return HistoryFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        InstagramUtils.logDebug("HistoryFragment onPause")
    }

    override fun onResume() {
        super.onResume()
        InstagramUtils.logDebug("HistoryFragment onResume")
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        val view = inflater.inflate(
            R.layout.history_fragment,
            container,
            false
        )
        recyclerView = view.findViewById(R.id.id_recycleview)
        adTemplate = view.findViewById(R.id.my_template)
        // The ad template starts hidden, and the no-data tip stays visible until the first
        // non-empty emission of `medias` hides it.
        adTemplate.visibility = View.GONE
        nodatatip = view.findViewById(R.id.nodata)
        nodatatip.visibility = View.VISIBLE

        return view
    }
    /**
     * Request code 1 matches the one used in onItemClick. A result other than RESULT_OK, or
     * missing data or extras, leaves post null or empty and nothing is removed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        InstagramUtils.logDebug("requestCode ${requestCode}")
        if( requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                val bundle = data?.extras
                val post = bundle?.getString("post")
                InstagramUtils.logDebug("delete ${post}")
                // TextUtils.isEmpty covers null too, so `post!!` only runs on a non-empty id.
                if(!TextUtils.isEmpty(post))MediaRepository.getInstance().removeMedia(post!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Share and repost use only the first entry of urlList. Delete goes through a confirm dialog
     * instead of removing at once.
     */
    override fun onMenuClick(post: Media, id: Int) {
        when(id) {
            R.id.action_delete -> showDeleteConfirm(post.id)
            R.id.action_open_in_instagram -> InstagramUtils.openPostInInstagram(context!!, post.id)
            R.id.action_share -> InstagramUtils.shareMedia(context!!, post.urlList.get(0), null)
            R.id.action_repost -> InstagramUtils.shareToInstagram(context!!, post.urlList.get(0))
            R.id.action_copyall -> {
                // An empty or null fileName returns before copying, so no toast appears.
                if(TextUtils.isEmpty(post.fileName))return
                InstagramUtils.copyToClipboard(context!!, post.fileName!!)
                Toast.makeText(context,R.string.ins_toast_has_copy_content, Toast.LENGTH_SHORT).show()
            }
            R.id.action_copytag -> {
                // Hashtags are taken from fileName. An empty result returns silently without
                // copying or a toast.
                val hashTags = InstagramUtils.extractHashtags(post.fileName)
                if(TextUtils.isEmpty( hashTags))return
                InstagramUtils.copyToClipboard(context!!, hashTags!!)
                Toast.makeText(context,R.string.ins_toast_has_copy_hashtags, Toast.LENGTH_SHORT).show()
            }
        }

    }

   override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives configuration changes while
        // the view and adapter are rebuilt.
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)
        viewManager = LinearLayoutManager(context)
        val items : ArrayList<Media> = arrayListOf<Media>()
        // The adapter starts with an empty list, and rows only appear once `medias` emits. The
        // fragment itself is passed as two of its arguments.
        viewAdapter = DownloadAdapter(
            items,
            this,
            this,
            viewModel
        )
        recyclerView.adapter = viewAdapter
        recyclerView.layoutManager = viewManager
        recyclerView.setHasFixedSize(true)

        // A null or empty list clears the adapter and shows the tip. Any other list replaces the
        // adapter items and hides the tip.
        viewModel.medias.observe(this, Observer {
            if( it == null || it!!.isEmpty()) {
                nodatatip.visibility = View.VISIBLE
                viewAdapter.setItems(arrayListOf<Media>())
            }
            else{
                viewAdapter.setItems(it)
                nodatatip.visibility = View.GONE
            }
        })
        viewModel.loadMedias()
        // The emitted value is ignored, and any change of addedFlag just triggers refreshData.
        // LiveData also delivers an existing value when the observer becomes active, so a set flag
        // refreshes once on start.
        viewModel.addedFlag.observe(this, Observer {
            viewModel.refreshData()
        } )
    }
    override fun onItemClick(post: Media, layoutPosition: Int) {
        val intent: Intent = Intent(context, PreviewActivity::class.java)
        val bundle = Bundle()
        // The "post" key and request code 1 pair with onActivityResult, which reads the same key
        // back to delete.
        bundle.putString("post", post.id)
        intent.putExtras(bundle)
        startActivityForResult(intent, 1)
    }

    private fun showDeleteConfirm(
        id: String
    ) {
        val builder = AlertDialog.Builder(context!!)
        builder.apply {
            setMessage(R.string.c7)
            // Only OK removes the media, through the view model. Cancel just dismisses.
            setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which ->
                    InstagramUtils.logDebug("!!!!!!1")
                    viewModel.removeMedia(id)
                }
            )
            setNegativeButton(
                android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> {} }
            )
            show()
        }
    }

    /**
     * Sets the flag without touching any checkbox, so it only changes what the next
     * toggleSelectAll flips from.
     */
    fun setAllSelected(select:Boolean) {
        allSelected = select
    }
    /**
     * Swaps each visible row's more-menu for its select checkbox. An exception ends the walk at
     * that row and is swallowed, leaving later rows unchanged.
     */
    fun showSelectCheckboxes() {
        try {
            // One less than the count of rows on screen gives the last index of the inclusive
            // loop. For five rows, cnt is 4 and rows 0 through 4 are visited. For an empty list,
            // cnt is -1 and the loop is skipped. Rows scrolled off screen have no view to walk.
            val cnt = recyclerView.childCount - 1
            if (cnt >= 0) {
                for (i in 0..cnt) {
                    val selectCheckBox: View = recyclerView.getChildAt(i).findViewById(
                        R.id.action_item_select)
                    selectCheckBox.visibility = View.VISIBLE

                    val moreMenu: View = recyclerView.getChildAt(i).findViewById(
                        R.id.action_more)
                    moreMenu.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Collects, from visible rows only, the string form of each checked box's tag as an id, plus
     * its child slot index. With rows 0 and 2 checked, selectPos is [0, 2].
     */
    fun deleteSelectedItems() {
        try {
            val size = recyclerView.childCount - 1
            var selectIds = arrayListOf<String>()
            var selectPos = arrayListOf<Int>()

            if (size >= 0) {
                for (i in 0..size) {
                    val selectCheckBox = recyclerView.getChildAt(i).findViewById<View>(
                        R.id.action_item_select) as AppCompatCheckBox
                    if (selectCheckBox.isChecked) {
                        selectIds.add(selectCheckBox.getTag().toString())
                        selectPos.add(i)
                    }
                }
            }

            // With nothing checked, the method leaves selection mode through the host and shows no
            // dialog.
            if (selectIds.isEmpty()) {
                (activity as MainActivity).enterUndoMode()
                return
            }

            val builder = AlertDialog.Builder(context!!)
            builder.apply {
                setTitle(R.string.ins_tip)
                setMessage(R.string.c8)
                // The recorded indices are child slots from collection time, not adapter
                // positions. The boxes are unchecked before the undo mode is entered and the ids
                // are removed.
                setPositiveButton(R.string.ec,
                    DialogInterface.OnClickListener { dialog, id ->
                        for (index in selectPos) {
                            val selectCheckBox = recyclerView.getChildAt(index).findViewById<View>(
                                R.id.action_item_select) as AppCompatCheckBox

                                selectCheckBox.isChecked = false
                        }

                        (activity as MainActivity).enterUndoMode()
                        viewModel.removeMedias(selectIds)
                    }
                )
                setNegativeButton(android.R.string.cancel, { dialog, id ->
                })

                show()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The flag flips even when no rows are attached.
     */
    fun toggleSelectAll() {
        try {
            val size = recyclerView.childCount - 1
            allSelected = !allSelected
            if (size >= 0) {
                for (i in 0..size) {
                    val checkbox = recyclerView.getChildAt(i).findViewById<View>(
                        R.id.action_item_select) as AppCompatCheckBox
                    checkbox.isChecked = allSelected
                }
            }
        } catch (e: Exception) {

        }

    }
    /**
     * Reverses showSelectCheckboxes and also unchecks every visible box, so a later delete finds
     * nothing selected on those rows.
     */
    fun hideSelectCheckboxes() {
        // This walk has no try, so a row without these views throws to the caller.
        val cnt = recyclerView.childCount - 1
        InstagramUtils.logDebug("unDoActionBarDeleteItem  " + cnt)
        if (cnt >= 0) {
            for (i in 0..cnt) {
                val selectCheckBox = recyclerView.getChildAt(i).findViewById<View>(
                    R.id.action_item_select) as AppCompatCheckBox
                selectCheckBox.visibility = View.GONE
                selectCheckBox.isChecked = false

                val moreMenu: View = recyclerView.getChildAt(i).findViewById(
                    R.id.action_more)
                moreMenu.visibility = View.VISIBLE
            }
        }
    }
}
