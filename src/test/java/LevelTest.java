/*
 * Drives GameApplet through init, mouse clicks and level loading; clickAt presses the mouse and
 * then runs two applet steps.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import org.junit.Test;

public class LevelTest {

    private final GameApplet applet = TestApplet.make();

    private void clickAt(int x, int y) {
        TestApplet.mouse(applet, MouseEvent.MOUSE_PRESSED, x, y);
        applet.step();
        applet.step();
    }

    @Test
    public void aTitleChoiceOpensLevelOneAndNextLevelWalksOn() {
        applet.init();
        Font game = applet.game;
        // The title button at (267, 164) opens level one: mode 0 and a single type 0, colour 1
        // piece at the origin, with the previews and the piece drawn.
        clickAt(267, 164);
        assertEquals(0, applet.mode);
        Piece cube = applet.board.getPieceAt(0, 0, 0);
        assertEquals(0, cube.type);
        assertEquals(1, cube.colour);
        assertEquals(1, applet.board.pieces.size());
        for (int x = 207; x >= 131; x -= 38)
            assertNotEquals("a preview at " + x, 0, TestApplet.pixel(game, x - 20, 320));
        assertNotEquals(0, TestApplet.pixel(game, 267 - 20, 88));

        // Clicking at (400, 332) loads the next level, with three pieces and a type 8 piece of
        // colour B at (0, 6, 0).
        clickAt(400, 332);
        assertEquals(3, applet.board.pieces.size());
        assertEquals(8, applet.board.getPieceType(0, 6, 0));
        assertEquals(GameConstants.indexOfColour("B"), applet.board.getPieceColour(0, 6, 0));

        // Clicking at (400, 368) empties the board; clearState must then release the title menu as
        // well.
        clickAt(400, 368);
        assertEquals(0, applet.board.pieces.size());
        applet.clearState();
        game.frame();
        assertTrue("the title menu is released too", TestApplet.blank(game));
    }

    @Test
    public void everyLevelLoadsWithoutAnErrorAndTheLastLeadsToTheFirst() {
        applet.init();
        // No errors may be reported while every level opens and choice 17 follows the last one.
        assertEquals("", TestApplet.errorsOf(() -> {
            for (int i = 0; i < CubisLevels.levelOffsets.length; i++) {
                applet.openLevel(i);
                // The slice holds just this level: one name and at least one piece.
                assertNotNull(applet.game.config.getEntry("[NAME]", 0));
                assertNull(applet.game.config.getEntry("[NAME]", 1));
                assertFalse(applet.board.pieces.isEmpty());
            }
            applet.choose(17);
        }));
        // Choice 17 after the last level goes back to level 0.
        assertEquals(0, applet.level);
    }
}
