/* Stand-in for UniversalVideoView's controller (not served): the framework's MediaController does the work. */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
