// Stand-in for Spotlight (com.wooplr.spotlight.SpotlightConfig): the look of the intro highlights.
package com.wooplr.spotlight;

public class SpotlightConfig {

    private int maskColor;

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }
}
