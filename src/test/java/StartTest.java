/*
 * Starts the real applet through main, finds its title menu on screen, and drives it with the
 * system mouse through Robot, which needs a display. It also checks that building the option menu
 * with no host parameters logs an error.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Robot;
import org.junit.Test;

public class StartTest {

    /**
     * Polls up to 250 times at 20 ms, about five seconds, then fails unless the condition has come
     * true.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theStartedAppletShowsTheTitleMenuAndAnswersTheMouse() throws Exception {
        GameApplet.main(new String[0]);
        // The applet is the first component of the frame that main opened.
        GameApplet applet = (GameApplet) GameText.mainFrame.getComponent(0);
        try {
            Font game = applet.game;
            // Three buttons of 240 x 28, centred at y = 164, 200 and 236, each with its white label.
            waitFor(() -> TestApplet.pixel(game, 147, 236 - 14) != 0);
            for (int y = 164; y <= 236; y += 36) {
                assertNotEquals(0, TestApplet.pixel(game, 147, y - 14));
                boolean label = false;
                for (int x = 150; x < 384; x++) label |= TestApplet.pixel(game, x, y) == 0xffffff;
                assertTrue(label);
            }
            // The middle button's colour before hovering, which moving the mouse to its centre
            // must change.
            int plain = TestApplet.pixel(game, 147, 200 - 14);
            Point at = applet.getLocationOnScreen();
            new Robot().mouseMove(at.x + 267, at.y + 200);
            waitFor(() -> TestApplet.pixel(game, 147, 200 - 14) != plain);
            Robot robot = new Robot();
            robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            // Clicking the middle button must start a game, which puts a piece at 0, 0, 0 in
            // practice mode.
            waitFor(() -> applet.board.getPieceAt(0, 0, 0) != null);
            assertEquals("PRACTICE", GameConstants.modeNames[applet.mode]);
        } finally {
            // Stops the applet and closes the window even when an assertion fails.
            applet.stop();
            GameText.mainFrame.dispose();
        }
    }

    @Test
    public void theRemoteSettingsFailAndEndInShowingADocument() {
        String log = TestApplet.errorsOf(() -> new OptionMenu(TestApplet.make().game));
        assertTrue(log, log.startsWith("Font.d: "));
    }
}
