// Stand-in for TakePhoto's com.jph.takephoto.model.CropOptions (JCenter/JitPack only, not served).
package com.jph.takephoto.model;

/**
 * Holds a crop aspect ratio, and both sides stay 0 until the builder sets them.
 */
public class CropOptions {
    private int aspectX;
    private int aspectY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
