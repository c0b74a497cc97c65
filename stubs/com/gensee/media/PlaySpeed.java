// Stand-in for the Gensee SDK: playback speeds, written from the app's calls; not the vendor's code.
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL(1f), SPEED_125(1.25f), SPEED_150(1.5f), SPEED_200(2f);

    final float rate;

    PlaySpeed(float rate) {
        this.rate = rate;
    }
}
