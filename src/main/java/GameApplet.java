import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

// ─── GameApplet ──────────────────────────────────────────────────────────────
class GameApplet extends Applet implements Runnable {

    public Font game = null;
    private int counter = 0;
    public boolean ready = false;
    public String title = null;

    OptionMenu menu = null;
    private Thread thread = null;

    public void init() {
        game = new Font(this);
        // The remote encoded settings: their names are hidden, so the fetch fails and ends in d(...).
        new OptionMenu(game);
        showTitleMenu();
    }

    public void start() {
        ready = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        ready = false;
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            game.logError(this, "stop", e);
        }
        clearState();
    }

    public void run() {
        while (ready) {
            MenuButton chosen = menu.handleMenu(2);
            if (chosen != null) choose(chosen.buttonType);
            game.frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                ready = false;
            }
        }
    }

    // The title menu: PLAY GAME, PRACTICE A LEVEL, LEARN HOW TO PLAY.
    final void showTitleMenu() {
        menu = new OptionMenu(game, new Rectangle(0, 0, 534, 400));
        for (int i = 0; i < 3; i++) menu.addSimpleChoice(i);
        menu.handleMenu(1);
    }

    // What a button leads to.
    final void choose(int buttonType) {
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (game != null) g.drawImage(game.screen.image, 0, 0, this);
    }

    public final void clearState() {
        if (menu != null) menu.handleMenu(0);
    }

    // The browser's part: a window, an AppletStub (code base, no parameters), init and start.
    public static void main(String[] args) {
        final GameApplet applet = new GameApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return applet.ready; }
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase() { return GameApplet.class.getResource("/"); }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { applet.setSize(width, height); }
        });
        applet.setPreferredSize(new Dimension(534, 400));
        GameText.mainFrame = new Frame("GameApplet");
        GameText.mainFrame.add(applet);
        GameText.mainFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                System.exit(0);
            }
        });
        GameText.mainFrame.pack();
        GameText.mainFrame.setVisible(true);
        applet.init();
        applet.start();
    }
}
