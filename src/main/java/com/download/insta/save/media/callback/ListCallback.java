/*
 * Receives the list of medias once a repository load has produced it.
 */
package com.download.insta.save.media.callback;

import com.download.insta.save.data.Media;

import java.util.List;

public interface ListCallback {
    void onMediasLoaded(List<Media> list);

}
