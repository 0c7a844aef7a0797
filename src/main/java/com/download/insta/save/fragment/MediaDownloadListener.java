/*
 * Supplies a FileDownloader listener whose six shown callbacks ignore their events, so subclasses
 * can override just the ones they use. Alongside it, DownloadItem holds one file's path, its Media
 * and its place among the files of a download.
 */
package com.download.insta.save.fragment;

import com.download.insta.save.data.Media;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import kotlin.jvm.internal.Intrinsics;

// Download callbacks that do nothing.
public class MediaDownloadListener  extends FileDownloadListener {
    @Override
    protected void progress(BaseDownloadTask task, int soFar, int total){}

    @Override
    protected void pending(BaseDownloadTask task , int soFar, int total){}
    @Override
    protected void paused(BaseDownloadTask task, int soFar, int total){}
    @Override
    protected void warn(BaseDownloadTask task){}
    @Override
    protected void error(BaseDownloadTask task, Throwable e){}
    @Override
    protected void completed(BaseDownloadTask task){}


    public static final class DownloadItem {
        private Media media;

        private int index;
        private int count;
        private String label = "";

        public final String getPath() {
            return this.path;
        }

        public final int getIndex() {
            return this.index;
        }

        public final int getCount() {
            return this.count;
        }

        public final boolean isFirst() {
            return this.index == 0;
        }

        /**
         * True when index is the final slot. With count 3, indexes 0, 1 and 2 give isFirst for 0
         * and isLast for 2. An item with count 1 and index 0 is both first and last.
         */
        public final boolean isLast() {
            return this.index == this.count - 1;
        }

        public final Media getMedia() {
            return this.media;
        }
        private String path = "";

        /**
         * isFirst and isLast only make sense when index lies from 0 to count - 1. A null path or
         * media is rejected by throwing.
         */
        public DownloadItem(int index, int count, String path, Media media) {
            Intrinsics.checkParameterIsNotNull(path, "path");
            Intrinsics.checkParameterIsNotNull(media, "media");

            this.index = index;
            this.count = count;
            this.path = path;
            this.media = media;
        }
    }
}
