/*
 * Checks the static helpers of GameConstants, MathUtils and GameText by fixed examples; no Font is
 * needed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void screenMathsAndLookUps() {
        // Fixed values for cell (1, 2) on layer 1 pin the screen and depth formulas.
        assertEquals(287, GameConstants.screenX(1, 2));
        assertEquals(120, GameConstants.screenY(1, 2, 1));
        assertEquals(1006, GameConstants.zOrder(1, 2, 1));
        // The shadow of the far corner cell must still lie below the depth of a piece at (0, 0,
        // 0).
        assertTrue(GameConstants.shadowZOrder(6, 6) < GameConstants.zOrder(0, 0, 0));

        assertEquals(2, GameConstants.indexOfPieceTypeInitial("w"));
        assertEquals(5, GameConstants.indexOfPieceTypeInitial("L"));
        assertEquals(8, GameConstants.indexOfPieceType("star"));
        // Name 9 exists in the table but is not found as a type.
        assertEquals(-1, GameConstants.indexOfPieceType(GameConstants.pieceTypeNames[9]));
        assertEquals(1, GameConstants.indexOfColourInitial("y"));
        assertEquals(5, GameConstants.indexOfColour("M"));
        assertEquals(-1, GameConstants.indexOfColour("X"));
        assertTrue(GameConstants.isStaticType(7) && !GameConstants.isFloatingType(7));
        assertTrue(GameConstants.isBreakableType(4) && GameConstants.isLaserType(6));
    }

    @Test
    public void mathHelpers() {
        for (int i = 0; i < 200; i++) {
            // All 200 draws must fall within 1 and 6 inclusive.
            int r = MathUtils.randomInt(6, 1);
            assertTrue(r >= 1 && r <= 6);
        }
        // One of three is 33 after truncation.
        assertEquals(33, MathUtils.percent(1, 3));
        assertEquals(0, MathUtils.clamp(-5, 0, 9));
        assertEquals(9L, MathUtils.clamp(12L, 0L, 9L));
        assertEquals(1.5f, MathUtils.clamp(1.5f, 0f, 2f), 0f);
        assertEquals(150f, MathUtils.remap(5, 0, 10, 100, 200), 0f);
        // The result -10 lies outside 0 to 10, so lerp does not clamp.
        assertEquals(-10f, MathUtils.lerp(-1f, 0f, 10f), 0f);
        // 6 is binary 110: bit 2 set, bit 1 clear.
        assertTrue(MathUtils.hasFlag(6, 2) && !MathUtils.hasFlag(6, 1));
        // The upper bound 9 is inclusive.
        assertTrue(MathUtils.inRange(9L, 0L, 9L) && !MathUtils.inRange(10, 0, 9));
        assertNull(GameText.getProperty("no.such.property"));
        assertEquals("Loading High Scores", GameText.messages[25]);
    }
}
