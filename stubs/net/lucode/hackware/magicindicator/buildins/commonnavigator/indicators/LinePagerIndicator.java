// Stand-in for MagicIndicator's ...commonnavigator.indicators.LinePagerIndicator (JitPack only, not
// served): a line at the bottom under the selected title, following the pager as it scrolls. Its
// width is the title's (MODE_MATCH_EDGE), the title text's (MODE_WRAP_CONTENT) or a fixed width
// (MODE_EXACTLY).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> titles = new ArrayList<>();
    private List<Rect> contents = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = new ArrayList<>(java.util.Arrays.asList(colors));
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        titles = titleBounds;
        contents = contentBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titles.isEmpty() || position < 0) {
            return;
        }
        RectF from = span(Math.min(position, titles.size() - 1));
        RectF to = span(Math.min(position + 1, titles.size() - 1));
        line.left = from.left + (to.left - from.left) * positionOffset;
        line.right = from.right + (to.right - from.right) * positionOffset;
        line.bottom = getHeight();
        line.top = line.bottom - lineHeight;
        if (!colors.isEmpty()) {
            // The colour of the page at position is used as it is, while the library's indicator
            // blends from it toward the next page's colour by positionOffset.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    private RectF span(int index) {
        Rect title = titles.get(index);
        Rect content = index < contents.size() ? contents.get(index) : title;
        if (mode == MODE_EXACTLY) {
            return new RectF(title.centerX() - lineWidth / 2, 0, title.centerX() + lineWidth / 2, 0);
        }
        Rect bounds = mode == MODE_WRAP_CONTENT ? content : title;
        return new RectF(bounds.left, 0, bounds.right, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (line.width() > 0) {
            canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
        }
    }
}
