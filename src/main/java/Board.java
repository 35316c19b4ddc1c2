/*
 * Stores the grid as a flat int array of 147 slots plus a Hashtable from each piece's hashCode to
 * the Piece, so a slot holds a key and getPieceAt turns it back into the piece. createPiece and
 * removePiece change both structures, while movePiece changes only the slots because the key stays
 * the same. The stacking queries recurse along z and treat a piece of type 4 as a block that ends
 * the chain. Accessors check bounds first, so off-grid coordinates read as -1, 0, null or false,
 * and writes to them are ignored.
 */
import java.util.Enumeration;
import java.util.Hashtable;

// ── Board ─────────────────────────────────────────────────────────────────────
// Represents the 7×7×3 game grid.
// cells[] — integer ID of the piece in each slot (or -1 if empty)
public class Board implements Cloneable {

    /**
     * A non-empty slot holds the same hashCode that keys its piece in pieces, so the two must
     * change together.
     */
    public int[]      cells    = new int[147];
    public Hashtable  pieces   = new Hashtable(147, 0.95f);
    public Font       game;
    public int        moveCount;
    public boolean    dirty    = false;

    // ── Constructor ───────────────────────────────────────────────────────────
    public Board(Font game) {
        this.game = game;
        clearBoard();
    }

    public final void reset() {
        dirty = false;
        clearBoard();
    }

    // ── Index helper ──────────────────────────────────────────────────────────
    private final int cellIndex(int x, int y, int z) {
        // Example: (3, 2, 1) gives 49 + 14 + 3 = 66.
        return z * 49 + y * 7 + x;
    }

    /**
     * Object.clone makes a shallow copy, so a clone shares cells and pieces with this board.
     */
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final void clearBoard() {
        for (int x = 0; x < GameConstants.boardSize; x++)
            for (int y = 0; y < GameConstants.boardSize; y++) {
                for (int z = 0; z < 3; z++)
                    clearCell(x, y, z);
            }
        // If a release throws, the rest of the loop and the clear are skipped and the error is
        // logged; moveCount is still zeroed.
        try {
            Enumeration e = pieces.elements();
            while (e.hasMoreElements()) ((Piece) e.nextElement()).release();
            pieces.clear();
        } catch (Exception e) {
            game.logError(this, "clear", e);
        }
        moveCount = 0;
    }

    public final boolean isCellEmpty(int x, int y, int z) {
        // Off-grid cells count as not empty, which ends the upward recursions of isLinkedUp and
        // hasFreeSlotAbove with false above the top layer.
        return isInBounds(x, y, z) ? cells[cellIndex(x, y, z)] == -1 : false;
    }

    public final void removePieceAt(int x, int y, int z) {
        removePiece(getPieceAt(x, y, z));
    }

    public final void removePiece(Piece p) {
        if (p != null) {
            clearCell(p.gridX, p.gridY, p.gridZ);
            // The key is rebuilt from hashCode exactly as createPiece stored it.
            pieces.remove(new Integer(p.hashCode()));
            p.release();
            p = null;
        }
    }

    public final void clearCell(int x, int y, int z) {
        if (isInBounds(x, y, z))
            cells[cellIndex(x, y, z)] = -1;
    }

    public final void setCell(int pieceId, int x, int y, int z) {
        if (isInBounds(x, y, z))
            cells[cellIndex(x, y, z)] = pieceId;
    }

    public final void occupyCell(Piece p, int x, int y, int z) {
        if (isInBounds(x, y, z))
            cells[cellIndex(x, y, z)] = p.hashCode();
    }

    public final int getCell(int x, int y, int z) {
        return isInBounds(x, y, z) ? cells[cellIndex(x, y, z)] : -1;
    }

    public final Piece getPieceAt(int x, int y, int z) {
        Piece result = null;
        if (isInBounds(x, y, z)) {
            result = (Piece) pieces.get(new Integer(cells[cellIndex(x, y, z)]));
        }
        return result;
    }

    public final int getPieceColour(int x, int y, int z) {
        Piece p = getPieceAt(x, y, z);
        return p != null ? p.colour : -1;
    }

    public final int getPieceType(int x, int y, int z) {
        Piece p = getPieceAt(x, y, z);
        return p != null ? p.type : -1;
    }

    public final boolean isInBounds(int x, int y, int z) {
        return MathUtils.inRange(x, 0, 6)
            && MathUtils.inRange(y, 0, 6)
            && MathUtils.inRange(z, 0, 2);
    }

    public final boolean isValidColumn(int x) { return MathUtils.inRange(x, 0, 8); }
    public final boolean isValidRow(int x)    { return MathUtils.inRange(x, 0, 6); }

    public final Piece createPiece(int type, int colour, int x, int y, int z) {
        // Type is checked with isValidColumn and colour with isValidRow, and failing either
        // returns null. The position is not checked, so an off-grid piece is registered in pieces
        // but written to no slot.
        if (isValidColumn(type) && isValidRow(colour)) {
            Piece p = new Piece(game, this, type, colour, x, y, z, "CubisBoard.createPiece()");
            pieces.put(new Integer(p.hashCode()), p);
            occupyCell(p, x, y, z);
            return p;
        }
        return null;
    }

    /**
     * Counts the run of occupied cells from z upward, stopping at an empty slot, a type-4 piece or
     * the top. Example: non-type-4 pieces at z 0 and 1 with z 2 empty give 1 + 1 + 0 = 2.
     */
    public final int countEmptyAbove(int x, int y, int z) {
        if (!isInBounds(x, y, z)) return 0;
        return (isCellEmpty(x, y, z) || getPieceType(x, y, z) == 4)
            ? 0
            : countEmptyAbove(x, y, z + 1) + 1;
    }

    /**
     * True only when the stack from z up has no type-4 piece and reaches an empty slot inside the
     * grid; a full column of three gives false.
     */
    public final boolean isLinkedUp(int x, int y, int z) {
        Piece p = getPieceAt(x, y, z);
        if (p == null) return false;
        if (p.type == 4) return false;
        if (isCellEmpty(x, y, z + 1)) return true;
        return isLinkedUp(x, y, z + 1);
    }

    public final boolean hasFreeSlotAbove(int x, int y, int z) {
        if (!isInBounds(x, y, z)) return false;
        if (getPieceType(x, y, z) == 4) return false;
        if (isCellEmpty(x, y, z + 1)) return true;
        return hasFreeSlotAbove(x, y, z + 1);
    }

    /**
     * The old slot must be cleared before setPosition overwrites gridX, gridY and gridZ, or the
     * wrong cell would be cleared.
     */
    public final void movePiece(Piece p, int x, int y, int z) {
        clearCell(p.gridX, p.gridY, p.gridZ);
        p.setPosition(x, y, z);
        occupyCell(p, x, y, z);
    }

    // Lowest index of the run of empty cells counting down from 6 (-1 if cell 6 is occupied)
    public final int findTopRowFilled(int x, int z) {
        int result = -1;
        for (int y = 6; y >= 0; y--) {
            if (!isCellEmpty(y, x, z)) break;
            result = y;
        }
        return result;
    }

    // Same as findTopRowFilled, scanning along the second coordinate
    public final int findTopFilledColumn(int x, int z) {
        int result = -1;
        for (int y = 6; y >= 0; y--) {
            if (!isCellEmpty(x, y, z)) break;
            result = y;
        }
        return result;
    }

    public final boolean canPlacePiece(Piece p) {
        if (p == null) return false;
        if (p.gridZ == 0) return false;
        if (!isInBounds(p.gridX, p.gridY, p.gridZ)) return false;
        for (int z = 0; z < p.gridZ; z++) {
            if (!isCellEmpty(p.gridX, p.gridY, z)) return false;
        }
        return true;
    }

    // Returns true if piece can fall down from (x,y,z)
    public final boolean canDropFrom(int x, int y, int z) {
        Piece p = getPieceAt(x, y, z);
        if (p == null || p.type == 4) return false;
        if (isCellEmpty(x, y, z - 1)) return true;
        if (getPieceType(x, y, z - 1) == 4) return false;
        return canDropFrom(x, y, z - 1);
    }

    public final void updateAllPieces() {
        Enumeration e = pieces.elements();
        while (e.hasMoreElements())
            ((Piece) e.nextElement()).updateShadow();
        e = null;
    }

    public final void setAllVisible(boolean visible) {
        Enumeration e = pieces.elements();
        while (e.hasMoreElements())
            ((Piece) e.nextElement()).setVisible(visible);
    }
}
