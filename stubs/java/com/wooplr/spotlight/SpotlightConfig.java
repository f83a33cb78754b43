// Stand-in for Spotlight (com.wooplr.spotlight.SpotlightConfig): the look of the intro highlights.
package com.wooplr.spotlight;

public class SpotlightConfig {

    public void setMaskColor(int maskColor) {
    }
}
