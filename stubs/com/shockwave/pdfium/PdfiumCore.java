// Stand-in for pdfium-android's PdfiumCore (com.github.mhiew:pdfium-android), the renderer behind
// AndroidPdfViewer's PDFView: a Java face over Google's native pdfium library, which does not run on this host.
// A renderer is not rebuilt: this plain stand-in reads a PDF's pages and their sizes (each page object's
// MediaBox, else the page tree's, else US Letter) and draws each page as a plain white page with a grey edge.
// It renders no text, pictures or links, and keeps no outline or metadata.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final Pattern OBJECT = Pattern.compile("(?s)\\d+\\s+\\d+\\s+obj(.*?)endobj");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = newDocument(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String pdf = new String(data, StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("File not in PDF format or corrupted");
        }
        float[] tree = {612, 792};
        int count = 0;
        List<String> pages = new ArrayList<>();
        for (Matcher object = OBJECT.matcher(pdf); object.find(); ) {
            String body = object.group(1);
            if (PAGES.matcher(body).find()) {
                Matcher box = MEDIA_BOX.matcher(body);
                tree = box.find() ? size(box) : tree;
                Matcher n = COUNT.matcher(body);
                count = n.find() ? Math.max(count, Integer.parseInt(n.group(1))) : count;
            } else if (PAGE.matcher(body).find()) {
                pages.add(body);
            }
        }
        PdfDocument document = new PdfDocument();
        for (String page : pages) {
            Matcher box = MEDIA_BOX.matcher(page);
            document.pages.add(box.find() ? size(box) : tree);
        }
        while (document.pages.size() < count) { // pages kept in compressed object streams: the tree's size
            document.pages.add(tree);
        }
        if (document.pages.isEmpty()) {
            throw new IOException("File not in PDF format or corrupted");
        }
        return document;
    }

    private static float[] size(Matcher box) {
        return new float[]{Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pages.size();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    /** The page's size in pixels at the display's density. */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] points = doc.pages.get(index);
        return new Size((int) (points[0] * dpi / 72), (int) (points[1] * dpi / 72));
    }

    /** Draws the page as a plain white page with a grey edge where it lies on the bitmap (a part of the page or all). */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY,
                                 boolean renderAnnot) {
        Canvas canvas = new Canvas(bitmap);
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        canvas.drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paper);
        paper.setColor(Color.GRAY);
        paper.setStyle(Paint.Style.STROKE);
        paper.setStrokeWidth(2);
        canvas.drawRect(startX + 1, startY + 1, startX + drawSizeX - 1, startY + drawSizeY - 1, paper);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /** A rectangle in page points (origin bottom left) where it lies on the drawn page (origin top left). */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate, RectF coords) {
        float[] points = doc.pages.get(pageIndex);
        float sx = sizeX / points[0], sy = sizeY / points[1];
        return new RectF(startX + coords.left * sx, startY + (points[1] - coords.top) * sy,
                startX + coords.right * sx, startY + (points[1] - coords.bottom) * sy);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            if (doc.parcelFileDescriptor != null) {
                doc.parcelFileDescriptor.close();
            }
        } catch (IOException ignored) {
        }
        doc.parcelFileDescriptor = null;
    }
}
