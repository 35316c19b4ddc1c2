import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Generates pieces from weighted sequence strings. It keeps a queue of pieces and up to three
 * preview clones that have their own sprites.
 */
public class PieceDispenser
{
        
    /************* MEMBERS ******************/
    /***************************************/
    
    private int sequenceIndex;
    /**
     * Counts the pieces taken from the current sequence and is zeroed when moving to the next one.
     */
    private int piecesDispensed;

    private int lastSpriteId = -1;

    private Board board;
    private Font canvas;
    /**
     * The preview copies are released and rebuilt on every refreshPreview.
     */
    private Piece[] reservedPieces;
    private Vector pieceQueue;
    private Vector sequences; // Strings
    
    /************* METHODS ******************/
    /****************************************/

    public PieceDispenser(Font canvas, Board board)
    {
        // Fields
        this.canvas = canvas;
        this.board = board;
        
        // Create
        this.pieceQueue = new Vector(64);
        this.sequences = new Vector(16);
        this.reservedPieces = new Piece[3];
        for(int i = 0; i < 3; i++)
        {
            this.reservedPieces[i] = null;
        }
        
        this.resetCounters();
    }
    
    public final void reset()
    {
        this.releaseReserved();
        this.releaseQueue();
        this.sequences.removeAllElements();
        this.resetCounters();
    }
    
    private final void resetCounters()
    {
        this.sequenceIndex = 0;
        this.piecesDispensed = 0;        
    }
        
    private final void releaseReserved()
    {
        for(int i = 0; i < 3; i++)
        {
            if(this.reservedPieces[i] != null)
            {
                this.reservedPieces[i].release();
                this.reservedPieces[i] = null;
            }
        }
    }
    
    private final void releaseQueue()
    {
        try
        {
            Enumeration e = this.pieceQueue.elements();
            while(e.hasMoreElements())
            {
                Piece entry = (Piece)e.nextElement();
                // Release piece
                entry.release();
            }
            this.pieceQueue.removeAllElements();
        }
        catch(Exception e)
        {
            // Failures are logged, not rethrown, and the queue is then not emptied.
            this.canvas.logError(this, "enumReservePieces", e);
        }
    }
    
    // Is this string a number?
    private final boolean isNumber(String token)
    {
        try
        {
            Integer.parseInt(token);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Example: "5,NORMAL|200|RG,STAR" means 5 pieces, drawn from NORMAL at weight 200 in red or
     * green, or STAR at the default weight 100 in any colour. Only sequences that pass every check
     * are stored.
     */
    public final void validateSequence(String sequenceString) throws Exception
    {
        //
        // Format : (count|*),type[|weight][|colours],type[|weight][|colours],...
        //

        StringTokenizer superTokens = new StringTokenizer(sequenceString, ",");
        // A string with no comma is rejected. An empty string has zero tokens, passes this check
        // and then throws on nextToken.
        if(superTokens.countTokens() == 1)
            throw new Exception("Too few paramters : " + sequenceString);

        //
        // Break param one out
        //

        String firstParam = superTokens.nextToken();
        // The first token is either a piece count or "*". A sequence starting with "*" never
        // advances to the next one.
        if(this.isNumber(firstParam) == false)
        {
            if(!firstParam.equals("*"))
                throw new Exception("Illegal first token : " + sequenceString);
        }

        //
        // Break the rest
        //

        String sequenceToken = null;
        while(superTokens.hasMoreTokens() == true)
        {
            sequenceToken = superTokens.nextToken();
            // Tokenize each element
            StringTokenizer subTokens = new StringTokenizer(sequenceToken, "|");

            // Check number of tokens, should be at most 3
            if(subTokens.countTokens() > 3)
                throw new Exception("Too many elements in : " + sequenceString);

            // Bust out piece type
            String pieceType = subTokens.nextToken();
            if(GameConstants.indexOfPieceType(pieceType) == -1)
                throw new Exception("Unknown piece type : " + sequenceString);

            // Bust out colours
            String token = null;
            while(subTokens.hasMoreTokens() == true)
            {
                // Get next token
                token = subTokens.nextToken();
                // Every numeric sub-token counts as a weight, and dispensePiece keeps the last
                // one. Every other sub-token must consist only of colour codes.
                if(this.isNumber(token) == true)
                    continue; // weight

                // Find colours
                for(int i = 0; i < token.length(); i++)
                {
                    String colourChar = token.substring(i, i + 1);
                    if(GameConstants.indexOfColour(colourChar) == -1)
                        throw new Exception("Unknown colour : " + sequenceString);
                }
            }
            // Done with loop
            token = null;
        }

        //
        // Sequence passed validation, store it
        //
        this.sequences.addElement(sequenceString);
        sequenceToken = null;
    }
    
    /**
     * At least one validated sequence must be stored, otherwise elementAt throws.
     */
    private final void dispensePiece()
    {
        // Get current sequence
        String sequence = (String)this.sequences.elementAt(sequenceIndex);
        
        // Increment piece dispense count
        this.piecesDispensed ++;
        
        // Tokenize the sequence and process
        StringTokenizer superTokens = new StringTokenizer(sequence , ",");
        
        //
        // Should we go to next sequence?
        //
        {
            // Examine the first token
            String firstToken = superTokens.nextToken();
            if(this.isNumber(firstToken) == true)
            {
                int number = Integer.parseInt(firstToken);
                // This piece is still drawn from the old sequence, because superTokens was built
                // before the index moved. With "3,...", pieces 1 to 3 come from it and piece 4
                // comes from the next sequence, wrapping to the first after the last.
                if(this.piecesDispensed >= number)
                {
                    // Next
                    this.sequenceIndex++;
                    this.piecesDispensed = 0;
                    if(this.sequenceIndex >= this.sequences.size())
                    {
                        this.sequenceIndex = 0; // loop
                    }
                }
            }
            firstToken = null;
        }
        
        //
        // Prepare
        //
        
        // Elements
        sequence = null;
        int tokenCount = superTokens.countTokens();
        
        // Arrays to hold bias values and position values
        int[] biasValues = new int[tokenCount];
        String[] elements = new String[tokenCount];
        int totalBiasValue = 0;
        for(int i = 0; i < tokenCount; i++)
        {
            
            // Default bias value
            biasValues[i] = 100;
            
            // Store the sequences in a string array
            elements[i] = superTokens.nextToken();
            
            // Break up the sequence
            StringTokenizer subTokens = new StringTokenizer(elements[i] , "|");
            
            // No need to parse the piece name
            subTokens.nextToken();
            
            // Enumerate through rest
            String token = null;
            while(subTokens.hasMoreTokens() == true)
            {
                // set token
                token = subTokens.nextToken();
                if(this.isNumber(token) == true)
                {
                    biasValues[i] = Integer.parseInt(token);
                }
            }
            
            totalBiasValue += biasValues[i]; // add to total
            
            // Clear
            token = null;
        }
        
        // select a bias position based on number and total quantity
        //
        // takes a random number, between 0 and the total bias value
        //
        int randomNumber = GameConstants.randomNumber() % totalBiasValue;
        // Weighted pick. With weights 100 and 300 the total is 400, so a remainder of 0 to 99
        // picks the first element and 100 to 399 picks the second. A total of 0 makes the % throw.
        int nextThreshold = 0;
        String item = elements[0];
        for(int i = 0; i < tokenCount; i++)
        {
            // Increment threshold and check
            if(!(randomNumber < (nextThreshold + biasValues[i])))
            {
                nextThreshold += biasValues[i];
                continue;
            }
            // Found
            item = elements[i];
            break;
        }
        
        //
        // PARSE SELECTED ITEM
        //
        
        // Tokenize
        StringTokenizer subTokens = new StringTokenizer(item, "|");
        
        // Parse the piece name
        String typeName = subTokens.nextToken();
        int typeIndex = GameConstants.indexOfPieceType(typeName);
        String colourLetters = null;
        
        // Parse the remaining tokens to gather colour
        String token = null;
        while(subTokens.hasMoreTokens() == true)
        {
            // Set token
            token = subTokens.nextToken();
            // Only the first non-numeric sub-token is used as the colour list.
            if(this.isNumber(token) == true)
            {
                // skip weights
                continue;
            }
            // Else set
            colourLetters = token;
            break;
        }
        token = null;
        
        // If colour was not set, its random
        if(colourLetters == null)
        {
            // Default to any colour
            colourLetters = "RYGCBM";
        }
        
        // Randomise the colour
        int colourIndex = GameConstants.randomNumber() % colourLetters.length();
        // A letter repeated in the list covers more indexes. For example, "RRG" maps 0 and 1 to R
        // and 2 to G.
        int colour = GameConstants.indexOfColour(colourLetters.substring(colourIndex, colourIndex + 1));
        
        // Create piece, add to queue
        Piece piece = new Piece(canvas, this.board, typeIndex, colour, "CubisPieceDispenser.generatePiece()");
        this.pieceQueue.addElement(piece);
        
        // Clear the non global stuff
        piece = null;
        typeName = null;
        colourLetters = null;
        token = null;
        subTokens = null;
    }
    
    public final void fillQueue()
    {
        // Fills the queue with three pieces. nextPiece removes one and dispenses one, so the size
        // stays the same.
        for(int i = 0; i < 3; i++)
        {
            this.dispensePiece();
        }
        this.refreshPreview();
    }
    
    public final Piece nextPiece()
    {
        try
        {
            // An empty queue makes firstElement throw. The error is logged and null is returned.
            Piece exportPiece = (Piece)this.pieceQueue.firstElement();
            this.pieceQueue.removeElementAt(0);
            this.dispensePiece();
            this.refreshPreview();
            return exportPiece;
        }
        catch(Exception e)
        {
           this.canvas.logError(this, "nextPiece", e);
        }
        return null;
    }
         
    public final void refreshPreview()
    {
        // Release removes the old clones' sprites before new ones are made.
        this.releaseReserved(); // release last pieces
        Piece pieceNow;
        for(int i = 0; i < 3; i++)
        {
            try
            {
                // A slot beyond the queue size throws. The error is logged and that slot stays
                // null.
                pieceNow = (Piece)this.pieceQueue.elementAt(i);
                if(pieceNow != null)
                {
                    // Clone the queued piece and give the copy its own sprite
                    this.reservedPieces[i] = (Piece)pieceNow.clone();
                    // Only the copy's spriteId is replaced, so the queued piece keeps -1.
                    this.reservedPieces[i].createPieceSprite(0);
                    // Preview slots are 38 px apart from right to left: x = 207, 169 and 131, all
                    // at y = 320.
                    this.reservedPieces[i].setFrame(207 - (i * 38), 320);
                    pieceNow = null;
                }
            }
            catch(Exception rewriteException)
            {
                this.canvas.logError(this, "reWriteSprites()", rewriteException);
            }
        }
    }
    
    public final void setVisible(boolean show)
    {
        Piece preview = null;
        for(int i = 0; i < 3; i++)
        {
            preview = this.reservedPieces[i];
            if(preview != null)
            {
                // Show or hide
                this.canvas.setSpriteVisible(preview.spriteId, show);
            }
        }
        preview = null;
    }
    
}
