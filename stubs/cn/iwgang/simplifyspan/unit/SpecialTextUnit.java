// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.unit.SpecialTextUnit (JCenter only, not served):
// a piece of text with its own colour, size (sp), style and click.
package cn.iwgang.simplifyspan.unit;

public class SpecialTextUnit {
    final String text;
    int textColor;
    float textSize;
    int textStyle = -1;
    SpecialClickableUnit clickableUnit;

    public SpecialTextUnit(String text) {
        this.text = text == null ? "" : text;
    }

    public SpecialTextUnit setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** Size in sp. */
    public SpecialTextUnit setTextSize(float size) {
        textSize = size;
        return this;
    }

    /** One of Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC. */
    public SpecialTextUnit setTextStyle(int style) {
        textStyle = style;
        return this;
    }

    public SpecialTextUnit setClickableUnit(SpecialClickableUnit unit) {
        clickableUnit = unit;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public SpecialClickableUnit getClickableUnit() {
        return clickableUnit;
    }
}
