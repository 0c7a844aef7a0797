/*
 * Looks up a saved post by id through the shared MediaRepository instance, returning its result
 * unchanged.
 */
package com.download.insta.save.preview;

import androidx.lifecycle.ViewModel;

import com.download.insta.save.data.Media;
import com.download.insta.save.media.callback.MediaRepository;

public final class PreviewViewModel extends ViewModel {
   public final Media loadPost(String id) {
      return MediaRepository.companion.getInstance().getMedia(id);
   }
}
