/**
 * Holds the game's shared lookup tables and small static helpers: string tables indexed by piece
 * type and by colour index, isometric grid-to-screen and sprite-depth formulas, piece-type
 * predicates and name-to-index lookups. Piece reads the image prefixes and colour codes to build
 * sprite image names, and uses the projection formulas to place and depth-sort its sprites.
 * PieceDispenser checks sequence strings with the lookups and draws its random picks from
 * randomNumber. Every member is static, and the private constructor blocks instances.
 */
public final class GameConstants
{

    public static final int boardSize     = 7;
    /**
     * Colour index 0 to 5 is shared by colourCodes, colourNames, colourRgb and pieceImages.
     * indexOfColour matches the one-letter codes here, so "Y" gives colour index 1.
     */
    public static final String[] colourCodes   = {"R", "Y", "G", "C", "B", "M"};
    public static final String[] modeNames     = {"NORMAL", "PRACTICE", "TUTORIAL"};    
    /**
     * Indexed by piece type, the same index as pieceTypeNames. Piece appends a colour code for
     * coloured types, so type 0 with colour 2 gives "b_normal_G", while the immovable and laser
     * entries are used alone.
     */
    public static final String[] pieceImagePrefixes = {"b_normal_", "b_osmosis_", "b_wedge1_", "b_wedge2_", "b_immovable_", "b_laser1", "b_laser2", "b_fractured_", "b_star"};
    /**
     * Both wedge types and both laser types share a name, so a name lookup returns the first of
     * each: "WEDGE" gives 2 and "LASER" gives 5. The tenth, comma-joined entry lies past the nine
     * entries the lookup loops scan.
     */
    public static final String[] pieceTypeNames    = {"NORMAL", "OSMOSIS", "WEDGE", "WEDGE", "IMMOVABLE", "LASER", "LASER", "FRACTURED", "STAR", "NORMAL,OSMOSIS,WEDGE,IMMOVABLE,LASER,FRACTURED,STAR"};
    public static final String[] colourNames   = {"RED", "YELLOW", "GREEN", "CYAN", "BLUE", "MAGENTA"};
    public static final int[] colourRgb     = {-1700552, -2370816, -16724901, -16724788, -13206274, -2793796};
    public static final String messages[]  =
                                    {
                                        "PLAY GAME",
                                        "PRACTICE A LEVEL",
                                        "LEARN HOW TO PLAY",
                                        "RESTART GAME",
                                        "RESUME GAME",
                                        "RESUME PRACTICE",
                                        "CHANGE LEVEL",
                                        "RESUME TUTORIAL",
                                        "RESTART TUTORIAL",
                                        "RETRY",
                                        "RESTART LEVEL",
                                        "YES",
                                        "NO",
                                        "RESUME GAME",
                                        "OUT OF TIME!",
                                        "LEVEL COMPLETE!",
                                        "RETRY LEVEL",
                                        "NEXT LEVEL",
                                        "YES",
                                        "UNABLE TO PLAY!",
                                        "ABORT",
                                        "BEGIN LEVEL",
                                        "START",
                                        "NO - RESTART TUTORIAL",
                                        "PLAY AGAIN",
                                        "GO TO GAME MENU",
                                        "NEXT LEVEL",
                                        "DOWNLOAD DELUXE GAME",
                                        "RETURN TO WEB GAME"
                                    };
                                    
    /**
     * Indexed by colour; Piece switches a star piece's sprite to the entry for its colour when the
     * star effect starts.
     */
    public static TextLayout[] pieceImages = new TextLayout[6];
    
    // SCREEN POSITIONS
    public static final int screenX(int gridX, int gridY)
    {
        // Isometric projection: each step in gridX moves 20 px left and each step in gridY moves
        // 20 px right, so grid (1,2) gives 267 - 20 + 40 = 287.
        return 267 - (20 * gridX) + (20 * gridY);
    }
    public static final int screenY(int gridX, int gridY, int gridZ)
    {
        // Each step in gridX or gridY moves 16 px down and each gridZ level lifts 16 px, so
        // (1,2,1) gives 88 + 48 - 16 = 120.
        return 88 + ((gridX + gridY) << 4) - (gridZ << 4);
    }
    public static final int zOrder(int gridX, int gridY, int gridZ)
    {
        // Height dominates: each gridZ level adds 1000, so a piece one level up draws over the
        // whole level below it. Within a level, a larger gridX + gridY sorts later, so (1,2,1)
        // gives 6 + 1000 = 1006.
        return ((gridX + gridY) << 1) + (gridZ * 1000);
    }
    public final static int shadowZOrder(int gridX, int gridY)
    {
        // Stays negative while gridX + gridY is under 999, so shadows sort beneath pieces at gridZ
        // 0 or higher, whose zOrder is never negative for non-negative coordinates.
        return -999 + (gridX + gridY);
    }
    
    // PIECE TYPES
    public static final boolean isStaticType(int pieceType)
    {
        // Type codes follow pieceTypeNames: 0 is normal, 7 fractured and 8 star.
        return (pieceType == 0 || pieceType == 7 || pieceType == 8);
    }
    public static final boolean isFloatingType(int pieceType)
    {
        return (pieceType == 0 || pieceType == 8);
    }
    public static final boolean isBreakableType(int pieceType)
    {
        return (pieceType == 0 || pieceType == 7 || pieceType == 4 || pieceType == 8);
    }
    public static final boolean isLaserType(int pieceType)
    {
        return (pieceType == 5 || pieceType == 6);
    }
    
    public static final int randomNumber()
    {
        // Callers reduce this modulo a count, as PieceDispenser does to pick a weighted element
        // and a colour letter.
        return MathUtils.randomInt(0, 69696969);
    }
    
    public static final int indexOfPieceType(String typeString)
    {
        // Scans only the first nine names and returns the first case-insensitive match, or -1 when
        // none matches; a null argument throws.
        for(int i = 0; i < 9; i++)
        {
            if(typeString.equalsIgnoreCase(pieceTypeNames[i]))
                return i;
        }
        return -1;
    }
    public static final int indexOfPieceTypeInitial(String typeChar)
    {
        for(int i = 0; i < 9; i++)
        {
            // Matches on first letters, so "W" gives 2, "L" gives 5 and "N" gives 0.
            if(typeChar.equalsIgnoreCase(pieceTypeNames[i].substring(0,1)))
                return i;
        }
        return -1;    
    }
    
    public static final int indexOfColourInitial(String colourChar)
    {
        for(int i = 0; i < 6; i++)
        {
            if(colourChar.equalsIgnoreCase(colourNames[i].substring(0,1)))
                return i;
        }
        return -1;        
    }
    public static final int indexOfColour(String colourCode)
    {
        for(int i = 0; i < 6; i++)
        {
            if(colourCode.equalsIgnoreCase(colourCodes[i]))
                return i;
        }
        return -1;        
    }
    
    
    // Can never be instantiated
    private GameConstants()
    {
    }
    
}
