/*
 * Checks Board against a Font made by TestApplet: placing, finding, moving and removing pieces,
 * the stacking and dropping rules, and what pieces put into the screen buffer. JUnit makes a new
 * instance for each test, so each test starts with an empty board and a fresh Font.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest {

    private final Font game = TestApplet.make().game;
    private final Board board = new Board(game);

    @Test
    public void cellsHoldPiecesThatMoveAndGo() {
        // createPiece gives null for type 9 and for colour 7.
        assertNull("no type 9", board.createPiece(9, 0, 0, 0, 0));
        assertNull("no colour 7", board.createPiece(0, 7, 0, 0, 0));
        Piece p = board.createPiece(8, 2, 1, 2, 0);
        assertSame(p, board.getPieceAt(1, 2, 0));
        assertEquals(8, board.getPieceType(1, 2, 0));
        assertEquals(2, board.getPieceColour(1, 2, 0));
        // A cell off the board counts as not empty, and getCell returns -1 for layer 3.
        assertFalse("out of bounds is not empty", board.isCellEmpty(7, 0, 0));
        assertEquals(-1, board.getCell(0, 0, 3));

        board.movePiece(p, 3, 4, 0);
        assertTrue(board.isCellEmpty(1, 2, 0));
        assertSame(p, board.getPieceAt(3, 4, 0));
        // For a lone piece at x 3, y 4 on layer 0, these pin the scans: 5 for column 3 on that
        // layer, 0 on the empty layer 1, and 4 for row 4.
        assertEquals(5, board.findTopFilledColumn(3, 0));
        assertEquals(0, board.findTopFilledColumn(3, 1));
        assertEquals(4, board.findTopRowFilled(4, 0));
        board.removePieceAt(3, 4, 0);
        assertTrue(board.isCellEmpty(3, 4, 0));
        assertTrue(board.pieces.isEmpty());
    }

    @Test
    public void stacksDropsAndStone() {
        // Two pieces stacked at (1, 1) on layers 0 and 1.
        board.createPiece(0, 0, 1, 1, 0);
        board.createPiece(0, 1, 1, 1, 1);
        assertEquals(2, board.countEmptyAbove(1, 1, 0));
        assertTrue(board.isLinkedUp(1, 1, 0));
        assertTrue(board.hasFreeSlotAbove(1, 1, 0));
        assertFalse("a piece on a piece on the ground stays", board.canDropFrom(1, 1, 1));

        // Nothing lies under layer 2 here, so the piece may drop and its shadow may be placed.
        Piece floating = board.createPiece(0, 2, 2, 2, 2);
        assertTrue(board.canDropFrom(2, 2, 2));
        assertTrue(board.canPlacePiece(floating));
        Piece ground = board.createPiece(4, 0, 2, 2, 0);
        assertFalse("a piece below takes the shadow away", board.canPlacePiece(floating));
        assertFalse("none on the ground", board.canPlacePiece(ground));
        assertTrue(board.canDropFrom(2, 2, 2));
        // A type 4 piece on layer 1 now sits right under the floating one.
        board.createPiece(4, 0, 2, 2, 1);
        assertFalse("stone below stops the fall", board.canDropFrom(2, 2, 2));
        assertFalse("stone never drops", board.canDropFrom(2, 2, 1));
        assertFalse(board.isLinkedUp(2, 2, 1));
        assertEquals(0, board.countEmptyAbove(2, 2, 1));
        assertFalse(board.hasFreeSlotAbove(2, 2, 0));
    }

    @Test
    public void aPieceShowsItsImageWhereTheBoardPutsIt() throws Exception {
        board.createPiece(0, 1, 0, 0, 0);
        // Placeholder outlines are coloured by image name, so a reference sprite with b_normal_Y
        // at (100, 300) must match the piece's left-edge pixel, which puts the piece at (0, 0, 0)
        // centred on (267, 88).
        int same = game.createSprite("", 100, 300, "b_normal_Y", false);
        game.frame();
        assertNotEquals(0, TestApplet.pixel(game, 267 - 20, 88));
        assertEquals(TestApplet.pixel(game, 80, 300), TestApplet.pixel(game, 267 - 20, 88));
        game.removeSprite(same);

        Piece laser = board.createPiece(5, 0, 3, 3, 0);
        game.frame();
        // 150 ms between frames lets the laser's own speed carry it past frame 0.
        Thread.sleep(150);
        game.frame();
        assertTrue("the laser animates", game.getSpriteFrame(laser.spriteId) > 0);

        Piece floating = board.createPiece(1, 3, 5, 5, 1);
        // updateAllPieces gives the floating piece a shadow sprite, then takes it away once a
        // piece fills the cell below it on layer 0.
        board.updateAllPieces();
        assertNotEquals(-1, floating.shadowId);
        board.createPiece(0, 0, 5, 5, 0);
        board.updateAllPieces();
        assertEquals(-1, floating.shadowId);

        board.setAllVisible(false);
        game.frame();
        assertTrue(TestApplet.blank(game));
        board.setAllVisible(true);
        // reset removes the pieces' sprites and sets their ids back to -1.
        board.reset();
        game.frame();
        assertTrue(TestApplet.blank(game));
        assertEquals(-1, laser.spriteId);
    }

    @Test
    public void theTwoLaserOrientationsShowTwoImages() {
        Piece one = board.createPiece(5, 0, 0, 0, 0);
        Piece two = board.createPiece(6, 0, 6, 6, 0);
        // Stopping both animations keeps them on frame 0, so only the image can differ.
        game.setSpriteSpeed(one.spriteId, 0f);
        game.setSpriteSpeed(two.spriteId, 0f);
        game.frame();
        // Top-left corner pixels of the pieces at (0, 0) and (6, 6), centred on (267, 88) and
        // (267, 280).
        assertNotEquals(TestApplet.pixel(game, 267 - 20, 88 - 20), TestApplet.pixel(game, 267 - 20, 280 - 20));
    }

    @Test
    public void aStarSparklesOnceNowAndThen() throws Exception {
        Piece star = board.createPiece(8, 4, 0, 0, 0);
        // The sparkle starts at random in updateShadow; effectId -2 marks it running.
        for (int i = 0; i < 100000 && star.effectId == -1; i++) star.updateShadow();
        assertEquals(-2, star.effectId);
        // At 1000 frames per second, 20 ms is enough to carry the sparkle to frame 6.
        game.setSpriteSpeed(star.spriteId, 1000.0f);
        game.frame();
        Thread.sleep(20);
        game.frame();
        assertEquals(6, game.getSpriteFrame(star.spriteId));
        // Once the sparkle has reached frame 6, effectId must read -1 again.
        star.updateShadow();
        assertEquals(-1, star.effectId);
    }
}
