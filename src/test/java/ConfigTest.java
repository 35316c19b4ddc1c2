/*
 * Checks IniConfig parsing, the Font calls that load it under the two switches, and Rc4Cipher
 * against fixed output.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigTest {

    private final Font game = TestApplet.make().game;

    @Test
    public void sectionsHoldNumberedAndNamedEntries() {
        IniConfig config = new IniConfig(game);
        // The comment and blank lines are skipped, the header is matched in upper case, and the
        // second #name entry replaces the first in slot 1 instead of taking slot 2.
        config.load(new String[] { "// a comment", "[Level]", "one", "", "#name,first", "#name,second", "[OTHER]", "x" });
        assertNull(config.error);
        assertEquals("one", config.getEntry("[LEVEL]", 0));
        assertEquals("#name,second", config.getEntry("[LEVEL]", 1));
        assertNull(config.getEntry("[LEVEL]", 2));
        assertEquals("x", config.getEntry("[OTHER]", 0));

        // With Font's switch off, a named entry takes a numbered slot.
        game.l(false);
        config.load(new String[] { "[N]", "#name,value" });
        assertEquals("#name,value", config.getEntry("[N]", 0));

        // clear empties every section.
        config.clear();
        assertNull(config.getEntry("[LEVEL]", 0));
    }

    @Test
    public void aLineBeforeAnyHeaderIsAnError() {
        // With the m switch off, as it starts, a second load keeps the first load's sections.
        game.y("[A]\nkept");
        assertTrue(game.bb());
        game.y("[B]\nb");
        assertEquals("b", game.config.getEntry("[B]", 0));
        assertEquals("kept", game.config.getEntry("[A]", 0));

        game.m(true);
        // The orphan line comes before any header, so the load fails with that message.
        game.y("orphan\n[C]\nc");
        assertFalse(game.bb());
        assertEquals("Missing section header on : orphan", game.config.error);
        assertNull("the switch cleared the earlier load", game.config.getEntry("[A]", 0));
        assertNull("parsing stops at the bad line", game.config.getEntry("[C]", 0));

        // m(true) still holds, so this load clears first and the earlier error is gone.
        game.y("[D]\nd");
        assertTrue("clearing dropped the last error", game.bb());
    }

    @Test
    public void rc4TransformsAndRestores() {
        Rc4Cipher rc4 = new Rc4Cipher(game);
        // RC4 with the same key is its own inverse, so a second transform restores the text; the
        // table pins the first nine output characters.
        String cipher = rc4.rc4Transform("Plaintext", "Key");
        int[] expected = { 0xBB, 0xF3, 0x16, 0xE8, 0xD9, 0x40, 0xAF, 0x0A, 0xD3 };
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], cipher.charAt(i));
        assertEquals("Plaintext", rc4.rc4Transform(cipher, "Key"));
    }
}
