package com.download.insta.save.adapter

import com.download.insta.save.data.Media

/**
 * What DownloadAdapter reports: a tap on a row, and a choice in a row's menu.
 */
interface ItemClickListener {
    fun onItemClick(post: Media, layoutPosition: Int)

    /**
     * id is the id of the menu item that was chosen.
     */
    fun onMenuClick(post: Media, id: Int)
}
