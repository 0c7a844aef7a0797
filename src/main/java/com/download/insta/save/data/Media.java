/*
 * Describes one saved post as a Room entity whose id is the primary key. Room stores the text,
 * position and timestamp fields. The @Ignore fields, meaning the three type codes and the url list
 * cache, stay out of the table. The comma-joined urlsText is the stored form of several file urls,
 * and getUrlList turns it into a list and keeps that list on the object.
 */
package com.download.insta.save.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Entity
public final class Media {
    private String fileName = "";
    private String urlsText = "";
    private int position;

    public final String getFileName() {
        return this.fileName;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getUrl(){
        return this.url;
    }

    public final String getUrlsText() {
        return this.urlsText;
    }

    /**
     * Rejects null by throwing. setUrl, setFileName and setThumbnail, by contrast, store null as
     * given.
     */
    public final void setUrlsText(String urlsText) {
        Intrinsics.checkParameterIsNotNull(urlsText, "<set-?>");
        this.urlsText = urlsText;
    }


    public final int getTypeImage() {
        return this.typeImage;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }



    public final int getTypeSidecar() {
        return this.typeSidecar;
    }
    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Type codes 1, 2 and 3 for image, video and sidecar are constants read through getters and
     * are not columns.
     */
    @Ignore
    private final int typeImage = 1;

    public final int getTypeVideo() {
        return this.typeVideo;
    }

    @Ignore
    private final int typeVideo = 2;
    private String thumbnail = "";
    @Ignore
    private final int typeSidecar = 3;
    private String mediaCode = "";

    public final String getMediaCode() {
        return this.mediaCode;
    }

    public final void setMediaCode(String mediaCode) {
        Intrinsics.checkParameterIsNotNull(mediaCode, "<set-?>");
        this.mediaCode = mediaCode;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

     private long timestamp;

    public final int getPosition() {
        return this.position;
    }

    public final void setUrl(String str){
        this.url = str;
    }


    // Splits urlsText on commas on first use and caches the non-empty parts.
    public final ArrayList<String> getUrlList() {
        // A non-empty list means a split already ran. An empty one is split again on every call,
        // as when urlsText is empty and splits into one empty part.
        if (this.mUrlList.size() > 0) {

            return this.mUrlList;
        } else {
            String[] delimiters = new String[]{","};
            // A limit of 0 means no limit on parts: for "a,,b" this gives a, an empty part and b,
            // and the loop keeps only a and b.
            List<String> parts = StringsKt.split(this.urlsText, delimiters, false, 0);
            Iterator<String> iterator = parts.iterator();

            while(iterator.hasNext()) {
                String part = iterator.next();
                if (!TextUtils.isEmpty(part)) {
                    this.mUrlList.add(part);
                }
            }

            return this.mUrlList;
        }
    }


     @Ignore
     private ArrayList<String> mUrlList =  new ArrayList<>();

    @PrimaryKey
    @NonNull
    private String id = "";

    private String url = "";
}
