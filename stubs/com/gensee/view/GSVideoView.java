// Stand-in for the Gensee SDK: the video surface, a plain FrameLayout here (no media), written from the app's calls; not the vendor's code.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSVideoView extends FrameLayout {

    public enum RenderMode {
        RM_FILL_XY
    }

    private RenderMode renderMode;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }
}
