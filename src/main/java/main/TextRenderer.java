/*
 * Loads three system fonts into static fields and draws centred text, optionally wrapped and
 * outlined. The constructor must run before any drawing call, because callers pass in the fonts,
 * heights and baseline offsets it caches. drawWrappedText splits text with wrapText and passes the
 * lines to drawLines, which draws each line through drawText in top-aligned mode.
 */
package main;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the game's text in the phone's fonts: centred on x, one outline pixel around it if asked.
public final class TextRenderer {

    /**
     * Set only by the constructor, so it stays null until a TextRenderer has been created.
     */
    static Font textFont;
    static Font menuFont;
    static Font hintFont;
    static int textFontHeight;
    static int menuFontHeight;
    static int hintFontHeight;
    /**
     * Each of these three fields holds the distance from a line's top to its baseline, which
     * drawText adds to the top y.
     */
    static int textFontMetrics;
    static int menuFontMetrics;
    static int hintFontMetrics;

    public TextRenderer() throws IOException {
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        textFontHeight = textFont.getHeight();
        menuFontHeight = menuFont.getHeight();
        hintFontHeight = hintFont.getHeight();
        textFontMetrics = textFont.getBaselinePosition();
        menuFontMetrics = menuFont.getBaselinePosition();
        hintFontMetrics = hintFont.getBaselinePosition();
    }

    // y is the top of the line (mode 1) or its middle (mode 0); light picks white text over a black outline.
    static void drawText(Graphics g, String text, Font font, int metrics, int x, int y, int mode, boolean outline, boolean light) {
        int oldColor = g.getColor();
        // Any mode other than 1 centres; for example, mode 0 with y 100, font height 14 and
        // metrics 11 gives a baseline of 100 - 7 + 11 = 104.
        int baseline = (mode == 1 ? y : y - font.getHeight() / 2) + metrics;
        int anchor = Graphics.HCENTER | Graphics.BASELINE;
        g.setFont(font);
        // The four copies offset by one pixel are drawn first in the opposite colour, so the main
        // text drawn afterwards covers their middle and leaves a rim.
        if (outline) {
            g.setColor(light ? 0x000000 : 0xFFFFFF);
            g.drawString(text, x - 1, baseline, anchor);
            g.drawString(text, x + 1, baseline, anchor);
            g.drawString(text, x, baseline - 1, anchor);
            g.drawString(text, x, baseline + 1, anchor);
        }
        g.setColor(light ? 0xFFFFFF : 0x000000);
        g.drawString(text, x, baseline, anchor);
        // Only the colour is restored; the font set on g stays changed.
        g.setColor(oldColor);
    }

    static void drawWrappedText(Graphics g, Font font, int height, int metrics, String text, int x, int y, int mode, int width, boolean outline, boolean light) {
        // Uses one space between words; empty or all-space text yields no lines, so nothing is
        // drawn.
        String[] lines = wrapText(font, text, width, 1);
        drawLines(g, lines, lines.length, font, height, metrics, x, y, mode, outline, light);
    }

    // Draws the first count lines, height apart, from y (mode 1) or centred on y (mode 0).
    static void drawLines(Graphics g, String[] lines, int count, Font font, int height, int metrics, int x, int y, int mode, boolean outline, boolean light) {
        // For example, three lines of height 12 centred on y 50 start at 50 - 18 = 32.
        int top = mode == 1 ? y : y - count * height / 2;
        for (int i = 0; i < count; ++i) {
            drawText(g, lines[i], font, metrics, x, top + i * height, 1, outline, light);
        }
    }

    // Breaks text into lines no wider than width; each word is followed by the given number of spaces.
    static String[] wrapText(Font font, String text, int width, int spaces) {
        Vector lines = new Vector();
        String line = "";
        String gap = "";
        for (int i = 0; i < spaces; ++i) {
            gap = gap + " ";
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // Steps past the space, so consecutive spaces produce empty words that are skipped
            // below.
            start = end + 1;
            if (word.length() == 0) {
                continue;
            }
            // A word wider than width still gets its own line, since a break needs a non-empty
            // line; kept lines end with the gap, which counts when they are centred.
            if (line.length() > 0 && font.stringWidth(line + word) > width) {
                lines.addElement(line);
                line = "";
            }
            line = line + word + gap;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
