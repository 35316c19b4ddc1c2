/*
 * Checks PieceDispenser: rejecting malformed sequence strings, dealing stored sequences in order
 * or by weight, and showing its three preview sprites. deal(n) records the colour code of each
 * dealt piece.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DispenserTest {

    private final Font game = TestApplet.make().game;
    private final Board board = new Board(game);
    private final PieceDispenser dispenser = new PieceDispenser(game, board);

    private String deal(int n) {
        StringBuilder colours = new StringBuilder();
        for (int i = 0; i < n; i++) colours.append(GameConstants.colourCodes[dispenser.nextPiece().colour]);
        return colours.toString();
    }

    @Test
    public void badSequencesAreRejected() {
        // Each string is malformed in a different part, and the thrown message must end with it.
        String[] bad = { "5", "x,NORMAL", "1,NORMAL|1|R|2", "1,BLOB", "1,NORMAL|RX" };
        for (String s : bad) {
            try {
                dispenser.validateSequence(s);
                fail(s);
            } catch (Exception expected) {
                assertTrue(expected.getMessage().endsWith(s));
            }
        }
        // A rejected string stores nothing, so no piece is dealt.
        assertNull("none was stored, so nothing is dealt", dispenser.nextPiece());
    }

    @Test
    public void countedSequencesMoveOnAndWrapWhileStarStays() throws Exception {
        dispenser.validateSequence("2,NORMAL|R");
        dispenser.validateSequence("1,STAR|G");
        dispenser.fillQueue();
        // Two R, one G, then round again.
        assertEquals("RRGRRG", deal(6));

        dispenser.reset();
        // A * count never ends, so the second sequence is never reached.
        dispenser.validateSequence("*,NORMAL|Y");
        dispenser.validateSequence("1,NORMAL|G");
        dispenser.fillQueue();
        assertEquals("YYYYY", deal(5));
    }

    @Test
    public void theWeightedChoiceFollowsTheWeights() throws Exception {
        // Weights 0, 100 and 300 give lasers about a quarter and stars three quarters; the check
        // allows a star-to-laser ratio between 2 and 4 around the expected 3.
        dispenser.validateSequence("*,NORMAL|0|R,LASER|100|G,STAR|300|B");
        dispenser.fillQueue();
        int lasers = 0, stars = 0;
        for (int i = 0; i < 2000; i++) {
            Piece p = dispenser.nextPiece();
            if (p.type == 5) lasers++;
            if (p.type == 8) stars++;
        }
        assertEquals("weight 0 is never dealt", 2000, lasers + stars);
        assertTrue(stars > 2 * lasers && stars < 4 * lasers);
    }

    @Test
    public void threePreviewsShowAndHide() throws Exception {
        dispenser.validateSequence("*,NORMAL");
        dispenser.fillQueue();
        game.frame();
        // Previews are centred at x 207, 169 and 131 on y 320; each test pixel is a left edge.
        for (int x = 207; x >= 131; x -= 38) assertNotEquals(0, TestApplet.pixel(game, x - 20, 320));
        // Hiding and reset each leave the screen blank.
        dispenser.setVisible(false);
        game.frame();
        assertTrue(TestApplet.blank(game));
        dispenser.setVisible(true);
        dispenser.reset();
        game.frame();
        assertTrue(TestApplet.blank(game));
    }
}
