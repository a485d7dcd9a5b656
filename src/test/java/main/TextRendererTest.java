/*
 * Checks the text wrapper and the text drawer. Wrapped lines stay within the width, keep every
 * word and end with a trailing space, and a lone "(-)" becomes one line. On the main menu, the
 * label is drawn white in a black outline, and drawText leaves the graphics colour as it found it.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextRendererTest {

    @BeforeClass
    public static void toMainMenu() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
    }

    @Test
    public void wrapTextFitsTheWidthKeepsEveryWordAndMarksTheSkipLine() {
        String text = "You follow a small cat through an old town at night, and every scene shows a picture.";
        String[] lines = TextRenderer.wrapText(TextRenderer.textFont, text, 100, 1);
        assertTrue(lines.length > 2);
        StringBuilder words = new StringBuilder();
        for (String line : lines) {
            assertTrue(line, TextRenderer.textFont.stringWidth(line.trim()) <= 100);
            words.append(line);
        }
        // Joined back, the lines give the text plus one trailing space, so no word is lost or
        // changed.
        assertEquals(text + " ", words.toString());
        assertArrayEquals(new String[] {"(-) "}, TextRenderer.wrapText(TextRenderer.textFont, "(-)", 200, 1));
    }

    @Test
    public void theMainMenuShowsItsLabelOutlinedAndDrawingKeepsTheColour() throws Exception {
        // The label's band starts 5 pixels below the icon, whose top sits iconYOffset above the
        // screen's middle row 160; e.g. offset 40 and icon 48 give 160-40+5+48 = 173.
        int top = 160 - (Integer) Phone.get("iconYOffset") + 5 + (Integer) Phone.get("iconSize");
        // The scan repeats until both pure white and pure black appear in the 120-pixel-wide
        // strip, since the frame may still be drawing.
        Phone.waitFor("the label's white letters in their black outline", () -> {
            boolean white = false;
            boolean black = false;
            for (int y = top; y < top + TextRenderer.menuFontHeight; ++y) {
                for (int x = 60; x < 180; ++x) {
                    white |= Phone.pixel(x, y) == 0xFFFFFF;
                    black |= Phone.pixel(x, y) == 0x000000;
                }
            }
            return white && black;
        });

        Graphics g = Image.createImage(50, 20).getGraphics();
        g.setColor(0x123456);
        TextRenderer.drawText(g, "Hi", TextRenderer.hintFont, TextRenderer.hintFontMetrics, 25, 10, 0, true, true);
        // The colour set before drawText must still be current after it.
        assertEquals(0x123456, g.getColor());
    }
}
