/*
 * Turns comma-separated glyph names into glyph indices from a Font and keeps them in parallel
 * arrays of ids, x and y positions and space flags. Each name is prefixed with the key prefix and
 * resolved through the font. Text comes from the constructor or from setText and setNumber through
 * parseLayout; the layout methods then compute positions from the font's glyph widths and call
 * font.refresh. The arrays hold at most capacity glyphs, and extra tokens are dropped.
 */
import java.util.StringTokenizer;

public class TextLayout {

    public int cursorX;
    public int cursorY;

    public int glyphCount;
    public int capacity;

    public int[] glyphIds;
    public int[] xPositions;
    public int[] yPositions;

    public boolean[] spaceFlags;

    public boolean hasPositions;

    private Font font;
    private String keyPrefix;

    public static int mode;


    public TextLayout() {

    }


    public TextLayout(Font font, String key, String layout, boolean hasPositions) {

	init(font, key, layout, hasPositions, 128);
    }


    private final void init(Font font, String key, String layout,
	    boolean hasPositions, int capacity) {

	this.font = font;
	this.keyPrefix = key;
	this.capacity = capacity;

	this.glyphIds = new int[ capacity ];
	this.xPositions = new int[ capacity ];
	this.yPositions = new int[ capacity ];
	this.spaceFlags = new boolean[ capacity ];

	parseLayout(layout, hasPositions);
    }


    public final void releaseArrays() {

	glyphIds = null;
	xPositions = null;
	yPositions = null;
	spaceFlags = null;
    }


    public final int width() {

	int w = 0;

	for (int i = 0; i < glyphCount; ++i) {
	    // Sums the font's width for each glyph, giving 0 when glyphCount is 0.
	    w += font.glyphWidths[ glyphIds[ i ] ];
	}

	return w;
    }


    public final void layout(int x, int y) {

	cursorX = x;
	cursorY = y;

	int w = width();

	// Vertical centring uses the first glyph's height alone; horizontally, width 30 centred at x
	// 100 starts the first glyph at 85.
	y = y - (font.glyphHeights[ glyphIds[ 0 ] ] / 2);
	x = x - (w / 2);

	for (int i = 0; i < glyphCount; ++i) {

	    xPositions[ i ] = x;
	    yPositions[ i ] = y;

	    x += font.glyphWidths[ glyphIds[ i ] ];
	}

	font.refresh();
    }


    public final void layoutLeftAligned(int x, int y) {

	// Shifting the centre by half the width puts the first glyph at x, e.g. width 30 gives centre
	// x+15 and start x.
	layout(x + width() / 2, y);
    }


    public final void layoutRightAligned(int x, int y) {

	int w = width();

	// Rounds half the width up so the text ends at x, e.g. width 31 gives centre x-16 and start
	// x-16-15 = x-31.
	layout(x - ((w + 1) / 2), y);
    }


    public final void setSpacedText(String text, boolean toUpperCase) {

	if (toUpperCase) {
	    text = text.toUpperCase();
	}

	StringBuffer newStr = new StringBuffer(256);
	StringBuffer oldStr = new StringBuffer(text);
	int oldStrLength = oldStr.length();

	for (int i = 0; i < oldStrLength; ++i) {

	    newStr.append(oldStr.charAt(i));

	    // separate each character with a comma so it becomes its own token
	    if (i < oldStrLength - 1) {
		newStr.append(',');
	    }
	}

	// Only glyph ids are set here, so a layout method must run before positions are valid; a comma
	// in the text acts as a delimiter and is dropped.
	parseLayout(newStr.toString(), false);

	newStr = null;
	oldStr = null;
    }


    public final void setText(String text) {

	setSpacedText(text, true);
    }


    public final void setNumber(long number) {

	StringBuffer strBuff = new StringBuffer(16);

	strBuff.append(number);
	setSpacedText(strBuff.toString(), true);

	strBuff = null;
    }


    // Comma separated glyph names; with positions each glyph is followed by its x and y.
    private final void parseLayout(String layout, boolean hasPositions) {

	char delimiter = ',';

	StringTokenizer strTok = new StringTokenizer(layout, String.valueOf(delimiter));
	String row;
	// With positions each glyph takes three tokens, so an incomplete trailing group is ignored,
	// e.g. 7 tokens give 2 glyphs.
	int letCount = hasPositions ? (strTok.countTokens() / 3) : strTok.countTokens();

	this.glyphCount = Math.min(letCount, capacity);
	this.hasPositions = hasPositions;

	for (int i = 0; i < glyphCount; ++i) {

	    row = strTok.nextToken();
	    // The literal name "null" resolves to the bare key prefix.
	    String key = new StringBuffer().append(this.keyPrefix).append(row.equals("null") ? "" : row).toString();

	    this.glyphIds[ i ] = font.glyphIndex(key);
	    this.spaceFlags[ i ] = row.equals(" ");

	    if (hasPositions) {
		// A non-numeric coordinate throws NumberFormatException.
		this.xPositions[ i ] = Integer.parseInt(strTok.nextToken());
		this.yPositions[ i ] = Integer.parseInt(strTok.nextToken());
	    }

	    row = null;
	}

	strTok = null;
    }

}
