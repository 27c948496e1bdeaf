package com.zenvito.widget.spinner;

/**
 * One style entry: the name shown and the key of its preview drawable.
 */
public class StyleItem {
    /**
     * Both fields are fixed at construction; null is stored as given.
     */
    private final String fontName;
    private final String drawableKey;

    public StyleItem(String fontName, String drawableKey) {
        this.fontName = fontName;
        this.drawableKey = drawableKey;
    }

    public String getFontName() {
        return fontName;
    }

    public String getDrawableKey() {
        return drawableKey;
    }
}
