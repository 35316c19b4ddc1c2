import java.applet.Applet;

// ─── GameApplet ──────────────────────────────────────────────────────────────
class GameApplet extends Applet implements Runnable {

    public Font game = null;
    private int counter = 0;
    public boolean ready = false;
    public String title = null;

    public void run() {
    }

    public final void clearState() {
    }
}
