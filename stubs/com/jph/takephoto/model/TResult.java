// Stand-in for TakePhoto's com.jph.takephoto.model.TResult (JCenter/JitPack only, not served).
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
