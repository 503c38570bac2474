// Stand-in for pdfium-android's PdfDocument (see PdfiumCore): an opened PDF, its pages' sizes in points.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    /** Each page's width and height in points. */
    final List<float[]> pages = new ArrayList<>();
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument() {
    }

    /** The document's information: the stand-in keeps none. */
    public static class Meta {
    }

    /** An outline entry: the stand-in reads no outline. */
    public static class Bookmark {
    }

    /** A link on a page: the stand-in reads no links. */
    public static class Link {
        private RectF bounds;
        private Integer destPageIdx;
        private String uri;

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}
