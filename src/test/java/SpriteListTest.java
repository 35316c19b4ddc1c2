/*
 * Checks sprite lists by drawing them into the Font's screen buffer and finding the topmost row
 * that is not black after each frame. Sprites stay put until the applet's ready flag is set, and
 * then each purgeFinished call moves them by one step. JUnit builds a new instance for each test,
 * so each test gets its own fresh applet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SpriteListTest {

    private final GameApplet applet = TestApplet.make();
    private final Font game = applet.game;

    /**
     * Runs one frame, then scans rows 0 to 399 and columns 0 to 533 from the top. It returns the
     * first row holding a non-black pixel, or -1 when nothing is drawn.
     */
    private int topRow() {
        game.frame();
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 534; x++)
                if (TestApplet.pixel(game, x, y) != 0) return y;
        return -1;
    }

    @Test
    public void aFloatingTextDriftsAndIsDroppedWhenItsLifeEnds() {
        SpriteList list = new SpriteList(game);
        list.addNamedSprite("500", 100, 100, 2, 5, 3);
        int top = topRow();
        list.purgeFinished();
        assertEquals("nothing moves before the applet runs", top, topRow());

        applet.ready = true;
        list.purgeFinished();
        // Once ready is set, each call moves the text two rows down. The third call ends its life,
        // so the screen is empty.
        assertEquals(top + 2, topRow());
        list.purgeFinished();
        assertEquals(top + 4, topRow());
        list.purgeFinished();
        assertEquals(-1, topRow());
    }

    @Test
    public void aSpriteBobsSidewaysAndCanBeHiddenOrCleared() {
        applet.ready = true;
        BobbingSprite bob = new BobbingSprite(game, "X", 100, 100, 0, -1, 10);
        assertTrue(bob.advance());
        assertEquals(100, bob.posX);
        assertTrue(bob.advance());
        // 5 * sin(0.3) is about 1.48, so posX truncates to 101. The two advances have each lifted
        // posY by one, from 100 to 98.
        assertEquals((int) (100 + 5 * Math.sin(0.3f)), bob.posX);
        assertEquals(98, bob.posY);
        bob.release();

        SpriteList list = new SpriteList(game);
        TextLayout frames = game.loadImage("star", "0,1");
        list.addImageSprite(frames, 200, 200, 1, 5, 50);
        list.setVisible(false);
        assertEquals(-1, topRow());
        list.setVisible(true);
        assertNotEquals(-1, topRow());
        list.clear();
        assertEquals(-1, topRow());
        // Clearing the list must leave the glyphIds of the image the caller loaded.
        assertNotNull("the caller's image is not released", frames.glyphIds);
    }
}
