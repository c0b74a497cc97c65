// Stand-in for Tencent TUIKit: voice recorder/player; the stand-in records nothing, so stopping has nothing to stop, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopRecord() {
    }
}
