// Stand-in for the media recorder setting com.oblatix.mediarecoder.configuration.VideoConfiguration; the
// vendor library is not served.
package com.oblatix.mediarecoder.configuration;

public class VideoConfiguration {
    public int width;
    public int height;
    public int minBps;
    public int bps;
    public int maxBps;
    public int ifi;
    public String mime;
    public boolean codecOnPreview;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        bps = builder.maxBps;
        ifi = builder.ifi;
        mime = builder.mime;
        codecOnPreview = builder.codecOnPreview;
    }

    public VideoConfiguration(VideoConfiguration other) {
        width = other.width;
        height = other.height;
        minBps = other.minBps;
        bps = other.bps;
        maxBps = other.maxBps;
        ifi = other.ifi;
        mime = other.mime;
        codecOnPreview = other.codecOnPreview;
    }

    public static class Builder {
        private int width = 640;
        private int height = 480;
        private int minBps = 400 * 1024;
        private int maxBps = 1300 * 1024;
        private int ifi = 2;
        private String mime = "video/avc";
        private boolean codecOnPreview = true;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public Builder setCodecOnPreview(boolean codecOnPreview) {
            this.codecOnPreview = codecOnPreview;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
