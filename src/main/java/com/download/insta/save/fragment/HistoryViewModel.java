/*
 * Connects a UI to the MediaRepository singleton. loadMedias and refreshData publish the
 * repository's media list into the medias LiveData, and the removal methods hand ids to the
 * repository. addedFlag is the repository's own LiveData object, so observers of it see the
 * repository's changes. The class keeps no data beyond the last published list.
 */
package com.download.insta.save.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.download.insta.save.data.Media;
import com.download.insta.save.media.callback.ListCallback;
import com.download.insta.save.media.callback.MediaRepository;
import com.download.insta.util.InstagramUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HistoryViewModel  extends ViewModel {

    private final MutableLiveData<Boolean> addedFlag;

    public final void removeMedia(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        MediaRepository.companion.getInstance().removeMedia(id);
    }

    public final void removeMedias(ArrayList<String> array) {
        Intrinsics.checkParameterIsNotNull(array, "array");
        MediaRepository.companion.getInstance().removeMedias(array);
    }

    public final MutableLiveData<Boolean> getAddedFlag() {
        return this.addedFlag;
    }

    public final MutableLiveData<List<Media>> getMedias() {
        return this.medias;
    }

    public final void loadMedias() {
        // Once the repository has loaded, it calls back at once on this thread, and setValue only
        // works on the main thread, so call this method there. The first load calls back through
        // the main-thread handler.
        MediaRepository.companion.getInstance().loadMedias(new ListCallback() {
            @Override
            public void onMediasLoaded(List<Media> list) {
                Intrinsics.checkParameterIsNotNull(list, "list");
                getMedias().setValue(list);
            }
        });
    }


    /**
     * Re-reads the cached medias; it does not reload the database once it has been read.
     */
    public final void refreshData() {
        InstagramUtils.instance.logDebug("HistoryViewModel refreshData");
        this.loadMedias();
    }

    private MutableLiveData<List<Media>> medias = new MutableLiveData<>();


    public HistoryViewModel()
    {
        this.addedFlag = MediaRepository.companion.getInstance().getAddedFlag();
    }


}
