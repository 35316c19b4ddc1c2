/*
 * Runs the game as an applet, or through main inside a Frame with a hand-built AppletStub. init
 * builds Font, Board and PieceDispenser and shows the title menu; start launches a thread that
 * calls step with a 20 ms sleep between calls until stop clears ready and joins it. Each step
 * polls the current OptionMenu for a clicked button, and choose turns that into a new screen.
 * Every screen change goes through clearState first, which tears down the menu, resets the board
 * and dispenser and removes the text sprites recorded by show, while paint copies Font's screen
 * image.
 */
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
import java.util.Arrays;
import java.util.Vector;

// ─── GameApplet ──────────────────────────────────────────────────────────────
class GameApplet extends Applet implements Runnable {

    public Font game = null;
    private int counter = 0;
    /**
     * Loop condition for run and the value the stub reports as isActive; stop clears it before
     * joining the thread.
     */
    public boolean ready = false;
    public String title = null;

    OptionMenu menu = null;
    Board board = null;
    PieceDispenser dispenser = null;
    int mode = 0;
    int level = 0;
    /**
     * Parallel lists: textIds[i] is the sprite showing texts[i], and clearState removes them in
     * pairs, so show must add to both.
     */
    private Vector texts = new Vector();
    private Vector textIds = new Vector();
    private Thread thread = null;

    public void init() {
        game = new Font(this);
        // The remote encoded settings: their names are hidden, so the fetch fails and ends in d(...).
        new OptionMenu(game);
        board = new Board(game);
        dispenser = new PieceDispenser(game, board);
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
            // Joining waits for the current step to end, so clearState below does not run
            // alongside a frame.
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            game.logError(this, "stop", e);
        }
        clearState();
    }

    public void run() {
        while (ready) {
            step();
            try {
                // At most 50 steps per second, and fewer when a step is slow.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                ready = false;
            }
        }
    }

    // One frame: the screen's logic, then Font's frame.
    final void step() {
        MenuButton chosen = menu.handleMenu(2);
        if (chosen != null) choose(chosen.buttonType);
        board.updateAllPieces();
        game.frame();
    }

    // The title menu: PLAY GAME, PRACTICE A LEVEL, LEARN HOW TO PLAY.
    final void showTitleMenu() {
        menu = new OptionMenu(game, new Rectangle(0, 0, 534, 400));
        for (int i = 0; i < 3; i++) menu.addSimpleChoice(i);
        // Action 1 builds the button sprites; until then the choices exist but show nothing.
        menu.handleMenu(1);
    }

    // What a button leads to: a title choice opens level 1 in its mode.
    final void choose(int buttonType) {
        switch (buttonType) {
            case 17:
                // Wraps to level 0 after the last entry of CubisLevels.levelOffsets.
                openLevel((level + 1) % CubisLevels.levelOffsets.length);
                break;
            case 25:
                clearState();
                showTitleMenu();
                break;
            default:
                // The button type becomes the mode, which openLevel later uses to index
                // GameConstants.modeNames.
                mode = buttonType;
                openLevel(0);
        }
    }

    // The level screen: level i read through Font's IniConfig onto the board and into the dispenser.
    final void openLevel(int i) {
        clearState();
        level = i;
        game.m(true);
        // levelOffsets[i] and levelLengths[i] select the level's slice of levelData lines, which
        // are joined with newlines into one text.
        game.y(String.join("\n", Arrays.copyOfRange(CubisLevels.levelData, CubisLevels.levelOffsets[i],
                                                     CubisLevels.levelOffsets[i] + CubisLevels.levelLengths[i])));
        // A failed read is only logged; loading continues with whatever entries getEntry returns.
        if (!game.bb()) game.logError(this, "openLevel", new Exception(game.config.error));
        String s;
        // "NY000": type initial, colour initial, then x, y and z.
        for (int n = 0; (s = game.config.getEntry("[START PIECES]", n)) != null; n++)
            board.createPiece(GameConstants.indexOfPieceTypeInitial(s.substring(0, 1)),
                              GameConstants.indexOfColourInitial(s.substring(1, 2)),
                              s.charAt(2) - '0', s.charAt(3) - '0', s.charAt(4) - '0');
        // A rejected allowed-piece entry is logged and the remaining entries still reach the
        // dispenser.
        for (int n = 0; (s = game.config.getEntry("[ALLOWED PIECES]", n)) != null; n++) {
            try {
                dispenser.validateSequence(s);
            } catch (Exception e) {
                game.logError(dispenser, "validateSequence", e);
            }
        }
        dispenser.fillQueue();

        // The level number is shown counting from 1.
        show(String.valueOf(i + 1), 8, 12, -1);
        show(game.config.getEntry("[NAME]", 0), 40, 12, -1);
        show(GameConstants.modeNames[mode], 526, 12, 1);
        for (int n = 0; (s = game.config.getEntry("[HELP]", n)) != null; n++) {
            String[] help = s.split("\\|");
            for (int k = 0; k < help.length; k++) show(help[k], 8, 40 + 14 * k, -1);
        }
        showNumber("TIME", game.config.getEntry("[TIME]", 0), 40);
        showNumber("CUBES TO GO", game.config.getEntry("[PIECE COUNT]", 0), 56);

        menu = new OptionMenu(game, new Rectangle(267, 0, 267, 100));
        menu.setYOffset(300);
        menu.addSimpleChoice(17);
        menu.addSimpleChoice(25);
        menu.handleMenu(1);
    }

    // A line of text: align -1 starts it at x, 0 centres it, 1 ends it at x.
    private TextLayout show(String text, int x, int y, int align) {
        TextLayout t = game.createText("", text, x, y, true);
        if (align < 0) t.layoutLeftAligned(x, y);
        if (align > 0) t.layoutRightAligned(x, y);
        texts.addElement(t);
        // Drawn at depth 200000; the pair is recorded so clearState can remove it.
        textIds.addElement(Integer.valueOf(game.createTextSprite("", t, 200000)));
        return t;
    }

    private void showNumber(String label, String value, int y) {
        if (value == null) return;
        show(label, 380, y, -1);
        // Realigned after setNumber changes the text; a value that parseLong cannot read throws
        // NumberFormatException.
        TextLayout t = show("", 526, y, 1);
        t.setNumber(Long.parseLong(value.trim()));
        t.layoutRightAligned(526, y);
    }

    /**
     * Paints directly instead of using the default update, which clears the background first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        // Nothing is drawn until init assigns game.
        if (game != null) g.drawImage(game.screen.image, 0, 0, this);
    }

    // Releases what the screen holds: its menu, the board, the dispenser and the texts.
    public final void clearState() {
        if (menu != null) menu.handleMenu(0);
        board.reset();
        dispenser.reset();
        for (int i = 0; i < texts.size(); i++) {
            game.removeSprite(((Integer) textIds.elementAt(i)).intValue());
            game.releaseImage((TextLayout) texts.elementAt(i));
        }
        texts.removeAllElements();
        textIds.removeAllElements();
    }

    // The browser's part: a window, an AppletStub (code base, no parameters), init and start.
    public static void main(String[] args) {
        final GameApplet applet = new GameApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return applet.ready; }
            public URL getDocumentBase() { return getCodeBase(); }
            // Both code base and document base resolve to the class-path root.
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
                // stop joins the game thread before the process exits.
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
