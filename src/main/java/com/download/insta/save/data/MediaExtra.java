/*
 * Holds display data for an item: an owner name and a caption, whose setters reject null by
 * throwing, and a selection flag that starts false.
 */
package com.download.insta.save.data;

import kotlin.jvm.internal.Intrinsics;

public final class MediaExtra {
    private boolean selected;

    public final String getOwnerName() {
        return this.ownerName;
    }

    public final void setOwnerName(String ownerName) {
        Intrinsics.checkParameterIsNotNull(ownerName, "<set-?>");
        this.ownerName = ownerName;
    }

    /**
     * Starts empty and its setter rejects null, so getOwnerName never returns null.
     */
    private String ownerName = "";

    public final String getCaption() {
        return this.caption;
    }


    public final void setCaption(String caption) {
        Intrinsics.checkParameterIsNotNull(caption, "<set-?>");
        this.caption = caption;
    }

    private String caption = "";

    public final boolean isSelected() {
        return this.selected;
    }
}
