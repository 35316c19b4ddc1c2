/*
 * Exercises Font and TextLayout directly: text layout with numbers, case and odd characters,
 * placeholder art, depth order and clicks, and animations that loop or stop.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import org.junit.Test;

public class EngineTest {

    private final GameApplet applet = TestApplet.make();
    private final Font game = applet.game;

    @Test
    public void textIsLaidOutCentredLeftAndRight() {
        // Upper case turns ab into the A and B glyphs centred on (100, 50): the first starts half
        // the total width left of 100, and the row half a glyph height above 50.
        TextLayout text = game.createText("", "ab", 100, 50, true);
        int a = game.glyphIndex("A"), b = game.glyphIndex("B");
        assertArrayEquals(new int[] { a, b }, java.util.Arrays.copyOf(text.glyphIds, 2));
        int w = game.glyphWidths[a] + game.glyphWidths[b];
        assertEquals(w, text.width());
        assertEquals(100 - w / 2, text.xPositions[0]);
        assertEquals(100 - w / 2 + game.glyphWidths[a], text.xPositions[1]);
        assertEquals(50 - game.glyphHeights[a] / 2, text.yPositions[0]);

        text.layoutLeftAligned(10, 50);
        assertEquals(10, text.xPositions[0]);
        // A narrow and a wide string must both end at x 200.
        for (String s : new String[] { "I", "IW" }) {
            text.setText(s);
            text.layoutRightAligned(200, 50);
            assertEquals(200, text.xPositions[0] + text.width());
        }

        // -42 gives three glyphs, so the 4 is second.
        text.setNumber(-42);
        assertEquals(3, text.glyphCount);
        assertEquals(game.glyphIndex("4"), text.glyphIds[1]);
        // With upper false the letters keep their case, and the comma is dropped.
        text.setSpacedText("a,b", false);
        assertEquals("a comma gives no glyph", 2, text.glyphCount);
        assertEquals(game.glyphIndex("a"), text.glyphIds[0]);
        // 200 characters are cut to 128 glyphs.
        text.setText(new String(new char[200]).replace('\0', 'x'));
        assertEquals(128, text.glyphCount);

        // A frame item null stands for the bare name; the item 1 is added to it.
        TextLayout frames = game.loadImage("pic", "null,1");
        assertEquals(game.glyphIndex("pic"), frames.glyphIds[0]);
        assertEquals(game.glyphIndex("pic1"), frames.glyphIds[1]);
    }

    @Test
    public void missingArtIsALetterOrAnOutlinedBox() {
        int q = game.glyphIndex("Q");
        assertEquals(q, game.glyphIndex("Q"));
        // A letter placeholder has its character's width, here between 1 and 39 pixels.
        assertTrue(game.glyphWidths[q] > 0 && game.glyphWidths[q] < 40);
        // An image key gets 40 by 40, and one containing button gets 240 by 28.
        assertEquals(new java.awt.Point(40, 40), game.imageSize("b_normal_R"));
        assertEquals(new java.awt.Point(240, 28), game.imageSize("button.gif"));
        int id = game.createSprite("", 100, 100, "box", false);
        game.frame();
        // The 40 by 40 box centred at (100, 100) has its corner at (80, 80); its inside is
        // transparent, so the centre stays 0.
        int outline = TestApplet.pixel(game, 80, 80);
        assertNotEquals(0, outline);
        assertEquals("a blank inside", 0, TestApplet.pixel(game, 100, 100));
        game.removeSprite(id);
        game.frame();
        assertTrue(TestApplet.blank(game));
    }

    @Test
    public void higherDepthIsDrawnLaterAndOnlyVisibleHoverSpritesAreClicked() {
        int low = game.createSprite("", 100, 100, "one", true);
        int high = game.createSprite("", 100, 100, "two", false);
        // low is a hover sprite at depth 5 and high a plain one at 0; raising high to 6 puts it on
        // top and changes the corner pixel.
        game.setSpriteZ(low, 5);
        game.frame();
        int lowColour = TestApplet.pixel(game, 80, 80);
        game.setSpriteZ(high, 6);
        game.frame();
        assertNotEquals(lowColour, TestApplet.pixel(game, 80, 80));

        // The click finds the hover sprite under the one that is not a hover sprite.
        TestApplet.mouse(applet, MouseEvent.MOUSE_PRESSED, 100, 100);
        game.frame();
        assertEquals(low, game.clickedSprite);
        // No new press, so the frame sets NONE, which is neither -1 nor -2.
        game.frame();
        assertTrue(game.clickedSprite != low && game.clickedSprite != -1 && game.clickedSprite != -2);
        // A hidden sprite is neither hit nor drawn.
        game.setSpriteVisible(low, false);
        TestApplet.mouse(applet, MouseEvent.MOUSE_PRESSED, 100, 100);
        game.frame();
        assertNotEquals(low, game.clickedSprite);
        game.moveSprite(high, 300, 300);
        game.frame();
        assertEquals("the hidden one is not drawn", 0, TestApplet.pixel(game, 80, 80));
        assertNotEquals(0, TestApplet.pixel(game, 280, 280));

        // Ids -2 and -1 are never given out, so these calls do nothing and the frame reads 0.
        for (int none = -2; none < 0; none++) {
            game.removeSprite(none);
            game.moveSprite(none, 1, 1);
            game.setSpriteImage(none, "x");
            assertEquals(0, game.getSpriteFrame(none));
        }
    }

    @Test
    public void animationsLoopOrStopAtTheirLastFrame() throws Exception {
        TextLayout frames = game.loadImage("f", "0,1,2");
        // At 1000 frames per second each 3 ms sleep moves both by several frames: the one-shot
        // stops at frame 2, the loop stays below 3, and the bit mask records which frames it
        // showed.
        int once = game.createSprite("", frames, 50, 50, 0);
        int loop = game.createSprite("", frames, 150, 50, 0);
        game.setSpriteImage(once, frames, false);
        game.setSpriteSpeed(once, 1000.0f);
        game.setSpriteSpeed(loop, 1000.0f);
        game.frame();
        int seen = 0;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(3);
            game.frame();
            assertTrue(game.getSpriteFrame(loop) < 3);
            seen |= 1 << game.getSpriteFrame(loop);
        }
        assertEquals(2, game.getSpriteFrame(once));
        assertTrue("the loop came round", Integer.bitCount(seen) > 1);
        // The sprites hold copies of the ids, so releasing the layout leaves the one-shot at frame
        // 2.
        game.releaseImage(frames);
        game.frame();
        assertEquals(2, game.getSpriteFrame(once));
    }
}
