/*
 * Checks OptionMenu: handleMenu(1) shows the buttons, handleMenu(2) returns the one clicked since
 * the last frame, and handleMenu(0) hides them. clickAt presses the mouse, runs one frame so Font
 * records the hit, then asks the menu.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import org.junit.Test;

public class MenuTest {

    private final GameApplet applet = TestApplet.make();
    private final Font game = applet.game;

    private MenuButton clickAt(OptionMenu menu, int x, int y) {
        TestApplet.mouse(applet, MouseEvent.MOUSE_PRESSED, x, y);
        game.frame();
        return menu.handleMenu(2);
    }

    @Test
    public void aClickedButtonComesBackAndReleaseLeavesNothing() {
        OptionMenu menu = new OptionMenu(game, new Rectangle(0, 0, 534, 400));
        MenuButton play = menu.addSimpleChoice(0);
        // Choice 999 adds a spacer.
        menu.addSimpleChoice(999);
        MenuButton pair = menu.addSimpleChoice(1);
        // The bar splits one button into two labels.
        pair.textOverride = "LEFT|RIGHT";
        menu.handleMenu(1);
        game.frame();

        // 28 + 8 + 28 high with 8 between: the first centre is at (400 - 80 + 28) / 2.
        assertSame(play, clickAt(menu, 267, 174));
        game.frame();
        assertNull("no click since the last frame", menu.handleMenu(2));
        assertNull("a spacer is never clicked", clickAt(menu, 267, 210));
        // From the top at 160: the first button spans 160 to 188, the spacer 196 to 204, and the
        // third 212 to 240, centred at 226.
        assertSame(pair, clickAt(menu, 267, 226));

        // The two labels sit 8 px inside the button's ends.
        int left = 534, right = 0;
        for (int x = 0; x < 534; x++)
            if (TestApplet.pixel(game, x, 226) == 0xffffff) {
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
        assertTrue(left >= 267 - 120 + 8 && left < 267 - 120 + 14);
        assertTrue(right < 267 + 120 - 8 && right > 267 + 120 - 14);

        // Hidden, the menu leaves the screen blank and returns no click.
        menu.handleMenu(0);
        game.frame();
        assertTrue(TestApplet.blank(game));
        assertNull(clickAt(menu, 267, 174));
    }

    @Test
    public void theButtonUnderTheMouseShowsItsHoverImage() {
        OptionMenu menu = new OptionMenu(game, new Rectangle(0, 0, 534, 400));
        menu.addSimpleChoice(0);
        menu.handleMenu(1);
        game.frame();
        // (147, 186) is the top-left corner of the lone 28-high button centred at y 200.
        int plain = TestApplet.pixel(game, 147, 200 - 14);
        TestApplet.mouse(applet, MouseEvent.MOUSE_MOVED, 267, 200);
        game.frame();
        assertNotEquals(plain, TestApplet.pixel(game, 147, 200 - 14));
        // Moving the mouse away restores the plain image.
        TestApplet.mouse(applet, MouseEvent.MOUSE_MOVED, 10, 10);
        game.frame();
        assertEquals(plain, TestApplet.pixel(game, 147, 200 - 14));
    }

    @Test
    public void optionRowsStandAboveTheButtons() {
        OptionMenu menu = new OptionMenu(game, new Rectangle(0, 0, 534, 400));
        menu.setOptions("SOUND");
        MenuButton play = menu.addSimpleChoice(0);
        menu.handleMenu(1);
        // One row of 20 and a 28 footer on top of the button's 28: (400 - 76 + 44) / 2.
        assertEquals(184, menu.getOptionY(0));
        // A click 48 pixels below the option row lands on the button.
        assertSame(play, clickAt(menu, 267, 184 + 20 + 28));
        menu.handleMenu(0);
        game.frame();
        assertTrue(TestApplet.blank(game));
    }
}
