/*
 * Helpers that build an unstarted applet, send it mouse events, capture what code writes to
 * standard error, and read the screen buffer by pixel.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

/** A GameApplet with a host of no parameters and its Font, not started: the tests run its frames. */
final class TestApplet {

    static GameApplet make() {
        final GameApplet applet = new GameApplet();
        // Every parameter comes back null, and the code base is the root of the test class path,
        // so resources load from there.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return TestApplet.class.getResource("/"); }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // The game is set here because the applet is never started.
        applet.game = new Font(applet);
        return applet;
    }

    static void mouse(GameApplet applet, int id, int x, int y) {
        // Time 0, no modifiers, one click, and not a popup trigger.
        applet.dispatchEvent(new MouseEvent(applet, id, 0L, 0, x, y, 1, false));
    }

    // What the task printed to standard error.
    static String errorsOf(Runnable task) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            task.run();
        } finally {
            // Restored even when the task throws, so later tests print normally again.
            System.setErr(err);
        }
        return log.toString();
    }

    static int pixel(Font game, int x, int y) {
        // The buffer is row-major with a stride of width. Masking drops the top byte, so black
        // reads as 0 whatever that byte holds.
        return game.screen.pixels[y * game.screen.width + x] & 0xffffff;
    }

    static boolean blank(Font game) {
        for (int p : game.screen.pixels) if ((p & 0xffffff) != 0) return false;
        return true;
    }
}
