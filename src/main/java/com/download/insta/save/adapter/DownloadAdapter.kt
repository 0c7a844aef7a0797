package com.download.insta.save.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.download.insta.save.ViewIds
import com.download.insta.save.data.Media
import com.download.insta.save.fragment.HistoryViewModel
import com.download.insta.save.menu.MenuPopup
import com.download.insta.util.InstagramUtils
import com.instagram.video.downloader.instasave.R

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class DownloadAdapter(myDataset: List<Media>,
                      val fragment: Fragment,
                      val itemListener: ItemClickListener,
                      viewmodel: HistoryViewModel) : androidx.recyclerview.widget.RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>() {
    class DownloadViewHolder(val cardview: CardView) : androidx.recyclerview.widget.RecyclerView.ViewHolder(cardview)

    private var items: List<Media> = myDataset

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): DownloadViewHolder {
        // create a new view
        val cardView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item, parent, false) as CardView
        return DownloadViewHolder(cardView)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        val item: Media = items[position]
        // Clearing the cover first keeps a recycled row from showing the previous item's image
        // when this item's file is not on disk.
        holder.cardview.findViewById<ImageView>(ViewIds.down_cover).setImageDrawable(null)
        val fname = holder.cardview.findViewById<TextView>(ViewIds.down_name)
        fname.text = item.url
        Glide.with(fragment)
                .load(item.thumbnail)
                .into(holder.cardview.findViewById<CircleImageView>(ViewIds.down_profile))
        // The first downloaded file is used as the cover when it is present on disk
        val savePath = InstagramUtils.instance.getDownloadDir() + File.separator + InstagramUtils.instance.getFileName(item.urlList[0])
        val coverFile = File(savePath)
        if (coverFile.exists()) {
            Glide.with(fragment).load(coverFile).into(holder.cardview.findViewById<ImageView>(ViewIds.down_cover))
        }
        val body = holder.cardview.findViewById<TextView>(ViewIds.content)
        body.text = InstagramUtils.instance.highlightHashtags(  item.fileName)
        // Throws when urlList is null; more than one entry marks the item as a multi-file post.
        val imageLength: Int = item.urlList?.size!!
        if (imageLength > 1) {
            holder.cardview.findViewById<ImageView>(ViewIds.down_multiple).visibility = View.VISIBLE
        } else {
            holder.cardview.findViewById<ImageView>(ViewIds.down_multiple).visibility = View.INVISIBLE
        }
        // Video is judged from the first file's saved name only, so a post whose first file is an
        // image shows no video badge even if later files are videos.
        if (savePath.endsWith(".mp4")) {
            holder.cardview.findViewById<RelativeLayout>(ViewIds.ly_video).visibility = View.VISIBLE
        } else {
            holder.cardview.findViewById<RelativeLayout>(ViewIds.ly_video).visibility = View.INVISIBLE
        }
        holder.cardview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A plain tap is reported through onItemClick; position is the one captured at
                // bind time and goes stale if rows move without a rebind.
                itemListener.onItemClick(item, position)
            }
        })
        // The item id on the checkbox tag lets selection code map a checked box back to its Media.
        holder.cardview.findViewById<AppCompatCheckBox>(ViewIds.action_item_select).tag = item.id

        holder.cardview.findViewById<ImageButton>(ViewIds.action_more).setOnClickListener {
            // Throws when the fragment is no longer attached, since context is then null.
            val popupMenu = MenuPopup(fragment.context!!, holder.cardview.findViewById<ImageButton>(ViewIds.action_more))
            popupMenu.menuInflater.inflate(R.menu.itempopmenu, popupMenu.menu)
            // Copy actions need a non-empty fileName, and copying tags also needs at least one
            // extracted hashtag.
            if (TextUtils.isEmpty(item.fileName)) {
                popupMenu.menu.removeItem(R.id.action_copyall)
                popupMenu.menu.removeItem(R.id.action_copytag)
            } else if (TextUtils.isEmpty(InstagramUtils.instance.extractHashtags(item.fileName))) {
                popupMenu.menu.removeItem(R.id.action_copytag)
            }

            popupMenu.show()
            popupMenu.setOnMenuItemClickListener(object : MenuPopup.OnMenuItemClickListener {
                override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                    InstagramUtils.instance.logDebug("onMenuItemClick " + item.url)
                    itemListener.onMenuClick(item, menuItem.itemId)
                    return true
                }

            })
        }

    }

    fun setItems(newItems: List<Media>?) {
        // The rows show a reversed copy of the new list; null keeps the current rows.
        if (newItems != null) {
            items = newItems.reversed()
        }
        notifyDataSetChanged()
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = items.size

}
