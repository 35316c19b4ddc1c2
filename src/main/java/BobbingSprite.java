// ── BobbingSprite ─────────────────────────────────────────────────────────────
// A floating image that drifts vertically while bobbing side-to-side.
public class BobbingSprite {

    private Font       game;
    public  int        posX;
    public  int        posY;
    public  int        startX;
    public  int        depth;
    public  int        speed;
    public  int        spriteId;
    /**
     * Decremented before each move, so a value of N gives N-1 moving frames, and 1 or less expires
     * on the first advance.
     */
    private int        lifeFrames;
    /**
     * Grows by 0.3 per frame, so one side-to-side swing takes about 21 frames (2π / 0.3).
     */
    private float      phase   = 0.0f;
    private TextLayout sprite  = null;
    /**
     * True when this object loaded the layout itself; it then moves the layout directly and
     * releases it. False means a borrowed layout is shown through a separate sprite that is moved
     * with moveSprite.
     */
    private boolean    movesSprite;

    // Constructor — takes a filename to load
    public BobbingSprite(Font game, String imageName, int x, int y, int depth, int speed, int lifeFrames) {
        initialize(game, game.createText("", imageName, x, y, true), x, y, depth, speed, lifeFrames, true);
    }

    // Constructor — takes an already-loaded TextLayout
    public BobbingSprite(Font game, TextLayout layout, int x, int y, int depth, int speed, int lifeFrames) {
        initialize(game, layout, x, y, depth, speed, lifeFrames, false);
    }

    private final void initialize(Font game, TextLayout layout, int x, int y, int depth, int speed, int lifeFrames, boolean movesSprite) {
        this.game = game;
        this.posX = x;
        this.startX = x;
        this.posY = y;
        this.depth = depth;
        this.speed = speed;
        this.spriteId = -1;
        this.lifeFrames = lifeFrames;
        this.movesSprite = movesSprite;
        this.sprite = layout;

        // With a null layout spriteId stays -1, so release and advance make no display calls.
        if (this.sprite != null) {
            if (this.movesSprite) {
                this.spriteId = game.createTextSprite("", this.sprite, depth);
            } else {
                this.spriteId = game.createSprite("", x, y, "?", false);
                game.setSpriteImage(this.spriteId, this.sprite, true);
                game.setSpriteSpeed(this.spriteId, 12.0f);
            }
        }
    }

    public final void release() {
        if (this.spriteId != -1) {
            this.game.removeSprite(this.spriteId);
        }
        // A borrowed layout is left to its caller; only its sprite is removed.
        if (this.movesSprite && this.sprite != null) {
            this.game.releaseImage(this.sprite);
            this.sprite = null;
        }
    }

    // ── Advance one frame. Returns false when expired. ────────────────────────
    public final boolean advance() {
        if (--this.lifeFrames <= 0) {
            return false;
        }

        // Example: startX 100 keeps x within 95..105; at phase 0.3 the sum is 100 + 1.48, which is
        // truncated to 101.
        this.posX = (int)((float)this.startX + 5.0 * Math.sin(this.phase));
        this.phase += 0.3f;
        // posY has no bound; only lifeFrames ends the drift.
        this.posY += this.speed;

        if (this.sprite != null) {
            if (this.movesSprite) {
                this.sprite.layout(this.posX, this.posY);
            } else {
                this.game.moveSprite(this.spriteId, this.posX, this.posY);
            }
        }
        return true;
    }
}
