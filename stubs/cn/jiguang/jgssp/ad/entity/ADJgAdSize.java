/*
 * Stand-in for cn.jiguang.jgssp.ad.entity.ADJgAdSize of the JiGuang ad aggregation SDK (not served
 * by any registry): the size in pixels the app asks an ad for (0 height = adapt).
 */
package cn.jiguang.jgssp.ad.entity;

public class ADJgAdSize {
    private final int width;
    private final int height;

    public ADJgAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
