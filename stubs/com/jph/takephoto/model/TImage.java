// Stand-in for TakePhoto's com.jph.takephoto.model.TImage (JCenter/JitPack only, not served): one
// taken or picked picture.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
