/**
 * Represents one board piece together with its on-screen sprite, its shadow sprite and a star
 * animation, each held as an integer id from the Font manager. The full constructor calls
 * initialize, which creates the sprite and then positions it with the GameConstants projection.
 * The short constructor stores only type and colour, so the sprite comes from a later
 * createPieceSprite call. updateShadow asks the Board whether the piece may be placed here, and
 * release frees the image and both sprites and resets all three ids to -1.
 */
public class Piece implements Cloneable {

    public int type;
    public int colour;
    /**
     * Each id is -1 while no such sprite exists. effectId is -1 while the star effect is idle and
     * -2 while it plays.
     */
    public int spriteId;
    public int shadowId;
    public int effectId;
    public int gridX;
    public int gridY;
    public int gridZ;
    /**
     * Snapshot of the grid position, taken by saveLastPosition.
     */
    public int prevX;
    public int prevY;
    public int prevZ;
    /**
     * Screen position last passed to setFrame; createSprite places a new sprite at this position.
     */
    public int frameX;
    public int frameY;
    public boolean dirty;
    
    private Font manager;
    /**
     * Animation image loaded for laser and osmosis sprites; releaseImage returns it to the manager
     * before a new load and on release.
     */
    private TextLayout image;
    private Board board;

    public Piece(Font manager, Board board, int type, int colour, int gx, int gy, int gz, String name)
    {
        this.image = null;
        this.spriteId = -1;
        this.shadowId = -1;
        this.effectId = -1;
        // Frame 0 is passed on to createPieceSprite as its argument.
        this.initialize(manager, board, type, colour, gx, gy, gz, 0);
    }

    public Piece(Font manager, Board board, int type, int colour, String name)
    {
        // No sprite is created and the grid position stays at 0. The dispenser clones such a piece
        // and calls createPieceSprite on the copy.
        this.image = null;
        this.spriteId = -1;
        this.shadowId = -1;
        this.effectId = -1;
        this.manager = manager;
        this.type = type;
        this.colour = colour;
        this.board = board;
    }

    public final void initialize(Font manager, Board board, int type, int colour, int gx, int gy, int gz, int frame)
    {
        this.manager = manager;
        this.type = type;
        this.colour = colour;
        this.gridX = gx;
        this.gridY = gy;
        this.gridZ = gz;
        this.dirty = false;
        this.spriteId = -1;
        this.shadowId = -1;
        this.effectId = -1;
        this.board = board;
        // The sprite is created first so that setPosition has a sprite id to move and depth-sort.
        // Until then it sits at the old frame position.
        this.createPieceSprite(frame);
        this.setPosition(gx, gy, gz);
    }

    public final Object clone() throws CloneNotSupportedException 
    {
        // Object.clone makes a shallow copy, so the clone starts with the same sprite ids and
        // image reference. It needs createPieceSprite before it is moved, or both pieces would
        // drive one sprite.
        return super.clone();
    }

    public final void release()
    {
        this.releaseImage();
        this.manager.removeSprite(this.spriteId);
        this.manager.removeSprite(this.shadowId);
        this.shadowId = -1;
        this.spriteId = -1;
        this.effectId = -1;
    }

    private final String imageName()
    {
        // Coloured types append the colour code to their prefix, so type 1 with colour 0 gives
        // "b_osmosis_R". The immovable and laser images carry no colour, and any other type yields
        // "???".
        switch(this.type)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
                return (GameConstants.pieceImagePrefixes[this.type] + GameConstants.colourCodes[this.colour]);
            case 4:
            case 5:
            case 6:
                return GameConstants.pieceImagePrefixes[this.type];
            default:
        }
        return "???";
    }

    public final void refreshSprite()
    {
        // Lasers reload their six-frame animation, osmosis sprites keep their current image, and
        // every other type switches to its named image.
        if(GameConstants.isLaserType(this.type))
        {
            this.loadImage(GameConstants.pieceImagePrefixes[this.type] + ".gif", "0,1,2,3,4,5");
            this.manager.setSpriteImage(this.spriteId, this.image, true);
            this.manager.setSpriteSpeed(this.spriteId, 10.0f);
        }
        else
            if(this.type != 1)
                this.manager.setSpriteImage(this.spriteId, this.imageName());
    }

    public final void setFrame(int x, int y)
    {
        this.frameX = x;
        this.frameY = y;
        this.manager.moveSprite(this.spriteId, x, y);
    }

    public final void saveLastPosition()
    {
        this.prevX = this.gridX;
        this.prevY = this.gridY;
        this.prevZ = this.gridZ;
    }

    public final void setPosition(int gx, int gy, int gz)
    {
        this.gridX = gx;
        this.gridY = gy;
        this.gridZ = gz;
        // For example, grid (1,2,0) moves the sprite to (287, 136) and sets its depth to 6.
        this.setFrame(GameConstants.screenX(gx, gy), GameConstants.screenY(gx, gy, gz));
        this.setDepth(gx, gy, gz);
    }

    public final void setDepth(int gx, int gy, int gz)
    {
        int depth = GameConstants.zOrder(gx, gy, gz);
        this.manager.setSpriteZ(this.spriteId, depth);
    }

    private final void releaseImage()
    {
        if(this.image != null)
        {
            this.manager.releaseImage(this.image);
            this.image = null;
        }
    }

    private final void loadImage(String imName, String frames)
    {
        // Releasing first keeps at most one loaded image per piece.
        this.releaseImage();
        this.image = this.manager.loadImage(imName, frames);
    }

    private final void createSprite(String name, String imageName, String frames, int speed)
    {
        this.loadImage(imageName, frames);
        // The sprite starts at depth 50000 until setPosition or setDepth replaces it.
        this.spriteId = this.manager.createSprite(name, this.image, this.frameX, this.frameY, 50000);
        this.manager.setSpriteSpeed(this.spriteId, speed);
    }

    public final void createPieceSprite(int type)
    {
        // The switch tests the field this.type; the argument is used only in the default branch.
        // There, a value of 5 prefixes the image name with "*", and the value itself is passed as
        // the last createSprite argument.
        switch(this.type)
        {
            case 5:
               this.createSprite("cp_l1", GameConstants.pieceImagePrefixes[5] + ".gif", "0,1,2,3,4,5", 10);
        	break;
            case 6:
               this.createSprite("cp_l2", GameConstants.pieceImagePrefixes[6] + ".gif", "0,1,2,3,4,5", 10);
        	break;
        	// Osmosis
                case 1:
                    // Osmosis sprites animate six frames at speed 5 from a colour-specific image,
                    // for example "b_osmosis_C" for colour 3.
                    this.createSprite("cp_os", GameConstants.pieceImagePrefixes[1] + GameConstants.colourCodes[this.colour], "0,1,2,3,4,5", 5);
        	break;
        	default:
                this.spriteId = this.manager.createSprite("cp_norm", this.frameX, this.frameY, (((type == 5)?"*":"") + this.imageName()), false, type);
                break;
        }
    }

    public final void setVisible(boolean visible)
    {
        this.manager.setSpriteVisible(this.spriteId, visible); // Sprite
        this.manager.setSpriteVisible(this.shadowId, visible); // Shadow
    }

    private final void releaseShadow()
    {
        if(this.shadowId != -1)
        {
            this.manager.removeSprite(this.shadowId);
            this.shadowId = -1;
        }
    }

    public final void updateShadow()
    {
        // A shadow exists only while the board accepts the piece here. It is created once, 9 px
        // below the gridZ 0 row, and sorted under the pieces by shadowZOrder.
        if(board.canPlacePiece(this))
        {
            if(this.shadowId == -1)
            {
                this.shadowId = this.manager.createSprite("__shad__", this.frameX, GameConstants.screenY(this.gridX, this.gridY, 0) + 9, "shadow.gif", false);
                this.manager.setSpriteZ(this.shadowId, GameConstants.shadowZOrder(this.gridX, this.gridY));
            }
        }
        else
            this.releaseShadow();

        // Only star pieces (type 8) run the effect below.
        if(this.type != 8)
            return;

        if(this.effectId == -1)
        {
            // While the effect is idle, it starts only on a call where the draw returns 999.
            if(MathUtils.randomInt(0, 999) != 999)
                return;

            // Setting -2 marks the effect as running, so later calls skip the draw and watch the
            // frame instead. Once the sprite reaches frame 6, effectId goes back to -1 and the
            // draw runs again.
            this.effectId = -2;
            // Switches the sprite to its colour's animated image from GameConstants.pieceImages,
            // at speed 15.
            this.manager.setSpriteImage(this.spriteId, GameConstants.pieceImages[this.colour], false);
            this.manager.setSpriteSpeed(this.spriteId, 15.0f);
        }
        else
            if(this.manager.getSpriteFrame(this.spriteId) >= 6)
        	this.effectId = -1;
    }
}
