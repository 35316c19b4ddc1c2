/*
 * Shows one menu button as an image sprite with one or two text sprites on it, and exposes
 * buttonId so OptionMenu can match it against the clicked sprite. buildButton creates the sprites
 * around a centre point, and releaseResources removes them and resets the ids to -1, so a built
 * button should be released before it is built again. tick only records elapsed 20-unit steps
 * since the last build.
 */
import java.util.StringTokenizer;

// ── MenuButton ────────────────────────────────────────────────────────────────
// Represents a single button in a menu. May display one or two labels
// side by side (separated by '|' in the text string).
// Buttons of type 999 are invisible spacers used for layout.
public class MenuButton {

    private Font       game;
    public  int        buttonType;
    private int        leftChoiceId   = -1;
    private int        rightChoiceId  = -1;
    /**
     * Set to -1 before build and after release; a spacer build sets -2 instead of creating a
     * sprite.
     */
    public  int        buttonId       = -1;
    public  int        originX;
    public  int        originY;
    private TextLayout leftSprite     = null;
    private TextLayout rightSprite    = null;
    private float      alphaFrom      = 0.0f;
    private float      alphaTo        = 0.0f;
    private boolean    hoverEnabled;
    /**
     * When set before buildButton, it replaces the label that OptionMenu passes in.
     */
    public  String     textOverride;
    private long       startTime;
    private long       lastTick;

    // ── Constructor ───────────────────────────────────────────────────────────
    public MenuButton(Font game, int buttonType, boolean hoverEnabled) {
        this.game        = game;
        this.buttonType  = buttonType;
        this.hoverEnabled = hoverEnabled;
        this.textOverride = null;
    }

    // ── Release resources ─────────────────────────────────────────────────────
    public final void releaseResources() {
        if (leftSprite  != null) game.releaseImage(leftSprite);
        if (rightSprite != null) game.releaseImage(rightSprite);
        if (leftChoiceId  != -1) game.removeSprite(leftChoiceId);
        if (rightChoiceId != -1) game.removeSprite(rightChoiceId);
        if (buttonId      != -1) game.removeSprite(buttonId);
        leftSprite     = null;
        rightSprite    = null;
        leftChoiceId   = -1;
        rightChoiceId  = -1;
        buttonId       = -1;
    }

    // ── Build the button visuals at centre (cx, cy) ───────────────────────────
    public final void buildButton(String label, int cx, int cy) {
        if (buttonType == 999) {
            buttonId = -2;
            return;
        }

        lastTick  = 0L;
        startTime = game.now();
        String displayLabel = (textOverride != null) ? textOverride : label;
        originX = cx;
        originY = cy;

        StringTokenizer st = new StringTokenizer(displayLabel, "|");
        // Only the first two '|' parts are used; a label without '|' gets a single layout at the
        // centre point.
        if (st.countTokens() == 1) {
            leftSprite   = game.createText("", displayLabel, cx, cy, true);
            leftChoiceId = game.createTextSprite("_butt_choice_", leftSprite, 100001);
        } else {
            // Each part sits 8 inside its edge of the button image: width 200 at cx 300 puts the
            // left text's start at 208 and the right text's end at 392.
            int totalW = getButtonWidth();

            leftSprite = game.createText("", st.nextToken(), cx, cy, true);
            leftSprite.layoutLeftAligned(cx - totalW / 2 + 8, cy);
            leftChoiceId = game.createTextSprite("_butt_choice_", leftSprite, 100001);

            rightSprite = game.createText("", st.nextToken(), cx, cy, true);
            rightSprite.layoutRightAligned(cx + totalW / 2 - 8, cy);
            rightChoiceId = game.createTextSprite("_butt_choice_", rightSprite, 100001);
        }

        buttonId = game.createSprite("_butt_choice_", cx, cy, "button.gif", hoverEnabled);
        // The image sits one depth step away from the text sprites at 100001.
        game.setSpriteZ(buttonId, 100000);

        if (hoverEnabled)
            game.setHoverImage(buttonId, "mo_button.gif");

        st = null;
    }

    // ── Tick: track elapsed animation steps ───────────────────────────────────
    public final void tick() {
        if (buttonType == 999) return;

        if (!game.isReady()) return;

        // Example: 130 after startTime gives step 6, because the division truncates.
        long elapsed   = (game.now() - startTime) / 20L;
        lastTick       = elapsed;
    }

    public final int getButtonHeight() {
        // A spacer reserves 8 units; any other button uses the image height.
        return (buttonType == 999) ? 8 : game.imageSize("button.gif").y;
    }

    public final int getButtonWidth() {
        return game.imageSize("button.gif").x;
    }
}
