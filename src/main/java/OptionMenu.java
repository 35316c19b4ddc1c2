/*
 * Lays out a vertical column of MenuButtons inside a bounds rectangle, optionally beneath rows of
 * two-column option text, and polls them each frame. handleMenu does all three jobs by action: 0
 * tears down rows and buttons and empties the list, 1 lays out the rows and then the buttons top
 * to bottom, and 2 ticks the buttons and returns the one Font reports clicked. Every call
 * recomputes height and start position from button heights, 8-unit gaps and yOffset, so
 * setYOffset, setOptions and the add calls belong before action 1. The one-argument constructor
 * builds no menu: it reads a line from a URL, turns its tokens into characters, runs them through
 * Rc4Cipher and passes the result to Font.
 */
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

// ─── OptionMenu ───────────────────────────────────────────────────────────────
public class OptionMenu {

    private Font game;

    /**
     * Buttons in display order; the one-argument constructor leaves this null, and both add
     * methods then return null.
     */
    private Vector    choices;
    private Rectangle bounds;
    /**
     * Read by action 1 to build the rows and cleared by action 0.
     */
    public  String    optionList;     // raw option list string (delimited)
    /**
     * Image name used for each row's value sprite; its width also sets where createOption and
     * setOptionText anchor the two columns.
     */
    public String titleText = xorString("");
    private int   titleId = -1;
    private int   footerId = -1;
    private int   itemCount;
    public final int padding = 8;
    public final int margin = 4;
    /**
     * Per-row arrays sized by layoutOptions and indexed by row number.
     */
    private int[]  leftIds;
    private int[]  rightIds;
    private int[]  valueIds;
    private TextLayout[] leftSprites;
    private TextLayout[] rightSprites;
    public final int lineHeight = 28;
    /**
     * Added to every computed y, which moves the whole block.
     */
    private int   yOffset = 0;
    private int   centerX;
    private int   contentHeight;
    private int   startY;
    private int   totalHeight;

    // ── Constructor (no bounds — fetches and applies encoded data) ───────────
    // Makes up to three attempts; the game field is not assigned here.
    public OptionMenu(Font game) {
        this.choices    = null;
        this.optionList = null;
        boolean failed = false;
        // An exception anywhere in a pass marks it failed, and the next pass starts again with a
        // new connection.
        for (int attempts = 0; attempts < 3; attempts++) {
            try {
                InputStream is = new URL(game.L(), xorString("")).openStream();
                DataInputStream dis = new DataInputStream(is);
                // Only the first line of the response is read.
                String raw = dis.readLine();
                dis.close();
                is.close();
                StringTokenizer st = new StringTokenizer(raw, "");
                char[] chars = new char[st.countTokens()];
                int idx = 0;
                while (st.hasMoreTokens()) {
                    // Each token is parsed as a decimal number and cast to a char; a non-numeric
                    // token throws and fails the pass.
                    chars[idx++] = (char) Integer.parseInt(st.nextToken());
                }
                String encoded = new String(chars);
                Rc4Cipher rc4 = new Rc4Cipher(game);
                String decoded = rc4.rc4Transform(encoded, xorString(""));
                game.l(false);
                game.m(true);
                game.y(decoded);
                failed = !game.bb();
                if (!failed) {
                    break;
                }
            } catch (Exception ex) {
                failed = true;
            }
        }
        if (failed) {
            game.d(game.v(xorString("")), xorString(""));
        }
    }

    // ── Constructor (with bounds) ─────────────────────────────────────────────
    public OptionMenu(Font game, Rectangle bounds) {
        this.game    = game;
        this.choices = new Vector(4);
        this.bounds  = bounds;
        reset();
    }

    // ── Reset ─────────────────────────────────────────────────────────────────
    public final void reset() {
        handleMenu(0);
        optionList = null;
    }

    public final void setYOffset(int y) {
        yOffset = y;
    }

    // ── Add a button (hover optional) ─────────────────────────────────────────
    public final MenuButton addChoice(int buttonType, boolean hoverEnabled) {
        if (choices != null) {
            MenuButton button = new MenuButton(game, buttonType, hoverEnabled);
            choices.addElement(button);
            return button;
        }
        return null;
    }

    // ── Add a plain button (hover enabled) ───────────────────────────────────
    public final MenuButton addSimpleChoice(int buttonType) {
        if (choices != null) {
            MenuButton button = new MenuButton(game, buttonType, true);
            choices.addElement(button);
            return button;
        }
        return null;
    }

    // ── Set raw option list string ────────────────────────────────────────────
    public final void setOptions(String s) {
        optionList = s;
    }

    // ── Build option rows with header and footer images ───────────────────────
    private final int layoutOptions() {
        // Returns the y of the first button: startY when there are no rows, otherwise 28 below the
        // slot after the last row.
        int stepHeight = startY;

        if (optionList != null) {
            contentHeight = totalHeight;

            StringTokenizer st = new StringTokenizer(optionList, "");
            itemCount    = st.countTokens();
            leftIds      = new int[itemCount];
            rightIds     = new int[itemCount];
            valueIds     = new int[itemCount];
            leftSprites  = new TextLayout[itemCount];
            rightSprites = new TextLayout[itemCount];

            // Example: 3 rows over a 100-unit button block give 100 + 60 + 28 = 188, and bounds
            // height 400 with yOffset 0 puts the first row at (400 - 188 + 44) / 2 = 128.
            contentHeight += itemCount * 20 + 28;
            int startY = (bounds.height - contentHeight + 16 + 28) / 2 + yOffset;

            titleId = game.createSprite(xorString(""), centerX, startY - 15, xorString(""), false);

            for (int i = 0; i < itemCount; i++) {
                createOption(i, st.nextToken(), centerX, startY);
                valueIds[i] = game.createSprite(xorString(""), centerX, startY, titleText, false);
                startY += 20;
            }

            // startY is already one row past the last, so the footer lands 15 below the last row,
            // mirroring the title 15 above the first.
            footerId = game.createSprite(xorString(""), centerX, startY + 15 - 20, xorString(""), false);

            stepHeight = startY + 28;
            st = null;
        }

        return stepHeight;
    }

    // ── Update the right-hand (value) text of an option ──────────────────────
    public final void setOptionText(int index, String text) {
        rightSprites[index].setText(text);
        // The right edge stays padding inside the title image's width, so longer text grows
        // leftwards; the row must already be built and must have a value column.
        rightSprites[index].layoutRightAligned(centerX + getTitleWidth() / 2 - padding, rightSprites[index].cursorY);
    }

    private final int getTitleWidth() {
        return game.imageSize(titleText).x;
    }

    public final int getOptionY(int index) {
        return leftSprites[index].cursorY;
    }

    // ── Create an option row, split into two columns at the separator ────────
    private final void createOption(int i, String label, int cx, int cy) {
        rightSprites[i] = null;
        rightIds[i]   = -1;
        String defaultVal = null;
        int separatorIdx = label.indexOf("");
        // Splits only when the separator follows at least one character; the value text starts one
        // character after it.
        if (separatorIdx > 0) {
            int width = getTitleWidth();
            String val = label.substring(separatorIdx + 1);
            label = label.substring(0, separatorIdx);

            leftSprites[i] = game.createText(xorString(""), label, cx, cy, true);
            // Left text starts padding inside the left edge of the title image, and the value ends
            // padding inside its right edge.
            leftSprites[i].layoutLeftAligned(cx - width / 2 + padding, cy);
            leftIds[i] = game.createTextSprite(xorString(""), leftSprites[i], 100000);

            rightSprites[i] = game.createText(xorString(""), val, cx, cy, true);
            rightSprites[i].layoutRightAligned(cx + width / 2 - padding, cy);
            rightIds[i] = game.createTextSprite(xorString(""), rightSprites[i], 100000);
        } else {
            leftSprites[i] = game.createText(xorString(""), label, cx, cy, true);
            leftIds[i] = game.createTextSprite(xorString(""), leftSprites[i], 100000);
        }
    }

    private final void destroyOption(int i) {
        game.removeSprite(leftIds[i]);
        game.removeSprite(rightIds[i]);
        game.releaseImage(leftSprites[i]);
        game.releaseImage(rightSprites[i]);
        leftSprites[i]  = null;
        rightSprites[i] = null;
        leftIds[i]  = -1;
        rightIds[i] = -1;
    }

    private final void destroyOptions() {
        // Checked here because action 0 clears optionList only after this call returns; clearing
        // it first would leave the row sprites in place.
        if (optionList != null) {
            game.removeSprite(titleId);
            game.removeSprite(footerId);
            for (int i = 0; i < itemCount; i++) {
                destroyOption(i);
                game.removeSprite(valueIds[i]);
            }
        }
    }

    // ── Main menu dispatch ────────────────────────────────────────────────────
    // action 0 = clear, 1 = build, 2 = tick
    // Returns the active MenuButton (or null)
    public final MenuButton handleMenu(int action) {

        String heading    = GameConstants.messages[27];
        String optPrompt = game.v(xorString(""));
        // A non-empty optPrompt replaces the default heading shown on button type 27.
        if (!game.isEmpty(optPrompt)) heading = optPrompt;
        boolean hasChoices = choices.size() > 0;
        MenuButton firstChoice = hasChoices ? (MenuButton) choices.elementAt(0) : null;
        int choiceCount   = hasChoices ? choices.size() : 0;
        contentHeight = 0;
        centerX = bounds.x + bounds.width / 2;

        if (hasChoices) {
            Enumeration e = choices.elements();
            while (e.hasMoreElements()) {
                MenuButton b = (MenuButton) e.nextElement();
                contentHeight += b.getButtonHeight();
            }
        }

        // With no choices this adds -8, so contentHeight ends at -8.
        contentHeight += (choiceCount - 1) * 8;
        // Example: three buttons 40 high give 3 × 40 + 2 × 8 = 136, and height 400 gives (400 -
        // 136 + 40) / 2 = 152 as the first button's centre.
        int y = (bounds.height - contentHeight + (hasChoices ? firstChoice.getButtonHeight() : 0)) / 2 + yOffset;
        totalHeight = contentHeight;
        startY = y;
        if (action == 1) {
            y = layoutOptions();
        }
        if (action == 0) {
            destroyOptions();
        }

        if (hasChoices) {
            Enumeration e = choices.elements();
            do {
                MenuButton b = (MenuButton) e.nextElement();
                if (action == 0) b.releaseResources();
                if (action == 1) {
                    String label;
                    if (b.buttonType == 999) {
                        label = "";
                    } else if (b.buttonType == 27) {
                        label = heading;
                    } else {
                        label = GameConstants.messages[b.buttonType];
                    }
                    b.buildButton(label, centerX, y);
                    // Steps from centre to centre by the button's height plus an 8-unit gap.
                    y += b.getButtonHeight() + 8;
                }
                if (action == 2) {
                    b.tick();
                    // The first match returns at once, so buttons after it are not ticked that
                    // frame.
                    if (game.clickedSprite == b.buttonId) {
                        game.playSound(xorString(""));
                        return b;
                    }
                }
            } while (e.hasMoreElements());
            e = null;
        }

        if (action == 0) {
            // After action 0 the menu can be refilled with the add methods and built again.
            choices.removeAllElements();
            optionList = null;
        }

        return null;
    }
    // XOR string decode with a repeating five-value key.
    private static String xorString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0: mask = 0x42; break;  // 66  = 'B'
                case 1: mask = 0x15; break;  // 21
                case 2: mask = 0x52; break;  // 82  = 'R'
                case 3: mask = 0x63; break;  // 99  = 'c'
                default: mask = 0x26; break; // 38  = '&'
            }
            // The mask depends only on i % 5, and XOR with the same mask undoes itself, so one
            // call both encodes and decodes.
            chars[i] = (char)(c ^ mask);
        }
        return new String(chars);
    }
}
