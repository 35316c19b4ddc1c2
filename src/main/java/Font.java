/*
 * Keeps one growing table of glyph pixel arrays, keyed by name and filled on first use from a
 * classpath resource or a drawn placeholder, and a table of sprites that point into it by glyph
 * index. The mouse listener only records the latest position and press. Each frame() takes them,
 * advances sprite animations, and redraws into the PixelBuffer only when a setter, a hover change
 * or a new whole animation frame has set the changed flag; it then asks the applet to repaint. The
 * other methods pass calls through to the host applet, or load text into the IniConfig under two
 * switches.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import javax.imageio.ImageIO;

// ── Font ──────────────────────────────────────────────────────────────────────
// The engine: one table of glyphs and images, the sprites drawn from it into a
// PixelBuffer each frame, the mouse, and the calls to the host applet.
// No art ships: a missing image is a blank placeholder (an outlined box), and a
// missing one-character glyph is that character in the JVM's default font.
public class Font {

    // The value of clickedSprite when no hover sprite was clicked; ids start at 0, -1 and -2 mean
    // none.
    private static final int NONE = -3;
    /**
     * Bold 12-point Dialog, used both to measure and to draw the placeholder for a one-character
     * key.
     */
    private static final java.awt.Font LETTERS = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.BOLD, 12);

    /**
     * Parallel to glyphPixels and indexed by glyph index; only the first glyphCount entries are
     * filled, and glyphIndex replaces all three arrays with doubled copies when they fill, so a
     * reference kept to an old array goes stale after a new glyph.
     */
    public int[] glyphWidths  = new int[64];
    public int[] glyphHeights = new int[64];
    /**
     * Rewritten by every frame(): the id of the top visible hover sprite under the press taken
     * that frame, else NONE.
     */
    public int   clickedSprite = NONE;

    /**
     * 534 by 400; frame() clears it to 0 and draw() clips every glyph to its width and height.
     */
    PixelBuffer screen = new PixelBuffer(534, 400);
    IniConfig   config = new IniConfig(this);

    private GameApplet applet;
    private int[][]    glyphPixels = new int[64][];
    private int        glyphCount  = 0;
    /**
     * Maps a key to its Integer glyph index, so each key is read or drawn once and later calls
     * share the index.
     */
    private Hashtable  glyphs      = new Hashtable();
    /**
     * Maps an Integer id to its Sprite; its iteration order means nothing, as frame() sorts a copy
     * by depth.
     */
    private Hashtable  sprites     = new Hashtable();
    /**
     * Ids count up from 0 and are never reused, so the id of a removed sprite finds nothing.
     */
    private int        nextSprite  = 0;
    /**
     * The sprite under the mouse at the last frame; when it changes, the picture is redrawn so
     * hover images swap.
     */
    private int        hoverId     = NONE;
    /**
     * Dirty flag, true at the start so the first frame draws; refresh() sets it and frame() clears
     * it before drawing.
     */
    private boolean    changed     = true;
    private long       lastFrame;
    /**
     * Written on the AWT event thread and read by frame(), hence volatile; -1 keeps the pointer
     * off the screen until the first move.
     */
    private volatile int   mouseX = -1;
    private volatile int   mouseY = -1;
    /**
     * Only the latest press survives until frame() takes it; earlier presses in the same frame are
     * lost.
     */
    private volatile Point click  = null;
    // The two switches: l(...) sets namedEntries, read back by isKnownProperty; m(...) sets
    // replaceOnLoad, read back by y, which then clears the config before it loads.
    private boolean namedEntries  = true;
    private boolean replaceOnLoad = false;

    /**
     * Shows either a list of glyph indices, centred on x and y, or a TextLayout drawn at its own
     * positions; frame is a fractional index advanced by speed in frames per second, and
     * hoverImage -1 means no hover glyph.
     */
    private static final class Sprite {
        int id, x, y, z, hoverImage = -1;
        int[] frames;
        TextLayout text;
        float frame, speed;
        boolean hover, loop = true, visible = true;
    }

    public Font(GameApplet applet) {
        this.applet = applet;
        this.lastFrame = now();
        // One adapter serves as both listeners; it only stores values and leaves all work to
        // frame().
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                mouseX = e.getX();
                mouseY = e.getY();
            }
            public void mousePressed(MouseEvent e) {
                click = e.getPoint();
            }
        };
        applet.addMouseListener(mouse);
        applet.addMouseMotionListener(mouse);
        // The star's sparkle, per colour; Piece ends it at frame 6.
        for (int i = 0; i < GameConstants.pieceImages.length; i++)
            GameConstants.pieceImages[i] = loadImage(GameConstants.pieceImagePrefixes[8] + GameConstants.colourCodes[i] + "_", "0,1,2,3,4,5,6");
    }

    // ── Host and time ─────────────────────────────────────────────────────────
    public final boolean isReady() { return applet.ready; }
    public final long    now()     { return System.currentTimeMillis(); }
    public final URL     L()       { return applet.getCodeBase(); }
    public final String  v(String name) { return applet.getParameter(name); }
    public final boolean isEmpty(String s) { return s == null || s.length() == 0; }

    /**
     * Opens the URL in the named target through the applet context; a malformed URL or any other
     * failure is logged, not thrown.
     */
    public final void d(String url, String target) {
        try {
            applet.getAppletContext().showDocument(new URL(url), target);
        } catch (Exception e) {
            logError(this, "d", e);
        }
    }

    /**
     * Resolves name against the code base and plays a new clip on each call; failures are logged.
     */
    public final void playSound(String name) {
        try {
            Applet.newAudioClip(new URL(L(), name)).play();
        } catch (Exception e) {
            logError(this, "playSound", e);
        }
    }

    public final void logError(Object where, String place, Exception e) {
        System.err.println(where.getClass().getName() + "." + place + ": " + e);
    }

    // ── Font's settings, through its IniConfig ────────────────────────────────
    public final void y(String text) {
        // With the m switch on, earlier sections are dropped first; with it off, a load adds to
        // what is already held.
        if (replaceOnLoad) config.clear();
        // Lines are split on newline only, so a carriage return stays at the end of its line.
        config.load(text.split("\n"));
    }

    /**
     * True while the config holds no load error.
     */
    public final boolean bb()              { return config.error == null; }
    public final void    l(boolean on)     { namedEntries = on; }
    public final void    m(boolean on)     { replaceOnLoad = on; }
    /**
     * The answer depends only on the switch set by l, whatever the name.
     */
    public final boolean isKnownProperty(String name) { return namedEntries; }

    // A cleared config holds no load error, so bb() speaks of the next load.
    public final void onConfigCleared() { config.error = null; }

    // ── Glyphs and images ─────────────────────────────────────────────────────
    public final void refresh() { changed = true; }

    /**
     * Returns the cached index for a known key; otherwise it gets the image from art, doubles the
     * three arrays if they are full (the 65th new key grows them from 64 to 128), copies the ARGB
     * pixels row by row with a scan width of w, records the size, and returns the new index before
     * counting it. Any key yields an index, since art never returns null.
     */
    public final int glyphIndex(String key) {
        Integer known = (Integer) glyphs.get(key);
        if (known != null) return known.intValue();
        BufferedImage img = art(key);
        if (glyphCount == glyphWidths.length) {
            glyphWidths  = Arrays.copyOf(glyphWidths, glyphCount * 2);
            glyphHeights = Arrays.copyOf(glyphHeights, glyphCount * 2);
            glyphPixels  = Arrays.copyOf(glyphPixels, glyphCount * 2);
        }
        int w = img.getWidth(), h = img.getHeight();
        glyphPixels[glyphCount] = img.getRGB(0, 0, w, h, null, 0, w);
        glyphWidths[glyphCount] = w;
        glyphHeights[glyphCount] = h;
        glyphs.put(key, Integer.valueOf(glyphCount));
        return glyphCount++;
    }

    private BufferedImage art(String key) {
        try {
            // Tries the key as given, then with .gif added; a missing resource, an unreadable
            // image or an exception all fall through to the placeholder.
            URL url = Font.class.getResource("/" + key);
            if (url == null) url = Font.class.getResource("/" + key + ".gif");
            BufferedImage img = url == null ? null : ImageIO.read(url);
            if (img != null) return img;
        } catch (Exception e) {
            logError(this, "glyphIndex", e);
        }
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = g.getFontMetrics(LETTERS);
        // A one-character key is drawn as a letter even if it is a digit or punctuation; otherwise
        // a key containing button gets 240 by 28 and any other key 40 by 40.
        boolean letter = key.length() == 1;
        boolean button = key.indexOf("button") >= 0;
        BufferedImage img = new BufferedImage(letter ? Math.max(1, fm.charWidth(key.charAt(0))) : button ? 240 : 40,
                                              letter ? fm.getHeight() : button ? 28 : 40, BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        if (letter) {
            g.setFont(LETTERS);
            g.setColor(Color.WHITE);
            g.drawString(key, 0, fm.getAscent());
        } else {
            // ORing 0x808080 sets the top bit of red, green and blue, so the outline is bright,
            // and Color(int) makes it opaque; the interior stays transparent and draw() skips it.
            g.setColor(new Color(key.hashCode() | 0x808080));
            g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
        }
        g.dispose();
        return img;
    }

    /**
     * Loads the glyph if needed; the Point carries the width in x and the height in y.
     */
    public final Point imageSize(String name) {
        int i = glyphIndex(name);
        return new Point(glyphWidths[i], glyphHeights[i]);
    }

    /**
     * A TextLayout with no frame list, filled from text by setSpacedText and placed by layout at
     * (x, y).
     */
    public final TextLayout createText(String prefix, String text, int x, int y, boolean upper) {
        TextLayout t = new TextLayout(this, prefix, "", false);
        t.setSpacedText(text, upper);
        t.layout(x, y);
        return t;
    }

    public final TextLayout loadImage(String name, String frames) {
        return new TextLayout(this, name, frames, false);
    }

    public final void releaseImage(TextLayout t) {
        // Null is ignored; sprites made from the layout by createSprite or setSpriteImage keep
        // their own copy of its ids.
        if (t != null) t.releaseArrays();
    }

    // ── Sprites ───────────────────────────────────────────────────────────────
    private Sprite add(int x, int y, int z) {
        // Registers a new sprite under the next id and marks the picture dirty.
        Sprite s = new Sprite();
        s.id = nextSprite++;
        s.x = x;
        s.y = y;
        s.z = z;
        sprites.put(Integer.valueOf(s.id), s);
        refresh();
        return s;
    }

    /**
     * Marks the picture dirty before the lookup, since each caller changes the sprite; an unknown
     * id gives null, which every caller checks, so stale ids do nothing.
     */
    private Sprite sprite(int id) {
        refresh();
        return (Sprite) sprites.get(Integer.valueOf(id));
    }

    public final int createSprite(String name, int x, int y, String image, boolean hover) {
        return createSprite(name, x, y, image, hover, 0);
    }

    /**
     * A single-glyph sprite at depth 0; its frame never advances, since animation needs two
     * frames, and image() clamps a start frame above 0 back to the one glyph.
     */
    public final int createSprite(String name, int x, int y, String image, boolean hover, int frame) {
        Sprite s = add(x, y, 0);
        s.frames = new int[] { glyphIndex(image) };
        s.hover = hover;
        s.frame = frame;
        return s.id;
    }

    public final int createSprite(String name, TextLayout frames, int x, int y, int depth) {
        Sprite s = add(x, y, depth);
        // Copies only the filled ids, so later changes to the layout leave the sprite alone.
        s.frames = Arrays.copyOf(frames.glyphIds, frames.glyphCount);
        return s.id;
    }

    public final int createTextSprite(String name, TextLayout text, int depth) {
        // Holds the layout itself, not a copy, and ignores its own x and y; with no frames it
        // never animates and hoverSpriteAt never hits it.
        Sprite s = add(0, 0, depth);
        s.text = text;
        return s.id;
    }

    public final void setHoverImage(int id, String image) {
        Sprite s = sprite(id);
        if (s != null) s.hoverImage = glyphIndex(image);
    }

    public final void setSpriteImage(int id, String image) {
        Sprite s = sprite(id);
        if (s != null) {
            // Restarts at frame 0 but keeps speed and loop.
            s.frames = new int[] { glyphIndex(image) };
            s.frame = 0;
        }
    }

    public final void setSpriteImage(int id, TextLayout frames, boolean loop) {
        Sprite s = sprite(id);
        if (s != null) {
            s.frames = Arrays.copyOf(frames.glyphIds, frames.glyphCount);
            s.frame = 0;
            s.loop = loop;
        }
    }

    /**
     * Zero or less stops the animation where it is.
     */
    public final void setSpriteSpeed(int id, float framesPerSecond) {
        Sprite s = sprite(id);
        if (s != null) s.speed = framesPerSecond;
    }

    public final void moveSprite(int id, int x, int y) {
        Sprite s = sprite(id);
        if (s != null) {
            s.x = x;
            s.y = y;
        }
    }

    /**
     * Takes effect at the next frame's sort; equal depths draw in id order.
     */
    public final void setSpriteZ(int id, int z) {
        Sprite s = sprite(id);
        if (s != null) s.z = z;
    }

    public final void setSpriteVisible(int id, boolean visible) {
        Sprite s = sprite(id);
        if (s != null) s.visible = visible;
    }

    /**
     * Removing an unknown id does nothing but still forces a redraw.
     */
    public final void removeSprite(int id) {
        refresh();
        sprites.remove(Integer.valueOf(id));
    }

    /**
     * Reads without marking the picture dirty; the fractional frame is truncated, and an unknown
     * id reads as 0.
     */
    public final int getSpriteFrame(int id) {
        Sprite s = (Sprite) sprites.get(Integer.valueOf(id));
        return s == null ? 0 : (int) s.frame;
    }

    // ── Each frame ────────────────────────────────────────────────────────────
    // Takes the click since the last frame into clickedSprite, advances the animations, and when
    // the picture changed draws the visible sprites by depth and has the applet paint it.
    public final void frame() {
        // The first call measures from construction.
        long now = now();
        float seconds = (now - lastFrame) / 1000.0f;
        lastFrame = now;
        // Sorted ascending by depth, then by id, so later entries are drawn on top and hit-tested
        // first.
        Sprite[] list = (Sprite[]) sprites.values().toArray(new Sprite[0]);
        Arrays.sort(list, (p, q) -> p.z != q.z ? Integer.compare(p.z, q.z) : Integer.compare(p.id, q.id));

        // Taking the press and clearing it makes each click count for one frame only.
        Point at = click;
        click = null;
        clickedSprite = at == null ? NONE : hoverSpriteAt(list, at.x, at.y);
        // Hover is tested before animation moves on, against each sprite's current glyph.
        int over = hoverSpriteAt(list, mouseX, mouseY);
        if (over != hoverId) refresh();
        hoverId = over;

        for (Sprite s : list) {
            // Sprites with no speed, no frames or a single frame stay still.
            if (s.speed <= 0 || s.frames == null || s.frames.length < 2) continue;
            int before = (int) s.frame;
            s.frame += s.speed * seconds;
            // Example: at 1000 frames per second and 0.0035 s, a sprite at frame 1.0 reaches 4.5;
            // with 3 frames a loop wraps it to 1.5, while a one-shot stops at 2.
            s.frame = s.loop ? s.frame % s.frames.length : Math.min(s.frame, s.frames.length - 1);
            if ((int) s.frame != before) refresh();
        }
        if (!changed) return;
        changed = false;

        // Clears every pixel to 0, transparent black.
        Arrays.fill(screen.pixels, 0);
        for (Sprite s : list) {
            if (!s.visible) continue;
            if (s.text != null) {
                TextLayout t = s.text;
                // A released layout has null ids and draws nothing.
                for (int i = 0; t.glyphIds != null && i < t.glyphCount; i++)
                    draw(t.glyphIds[i], t.xPositions[i], t.yPositions[i]);
            } else {
                // The hover glyph replaces the frame only on the hovered sprite, and only when one
                // was set.
                int g = s.id == hoverId && s.hoverImage != -1 ? s.hoverImage : image(s);
                // Centred: a 40 by 40 glyph at (100, 100) starts at (80, 80).
                draw(g, s.x - glyphWidths[g] / 2, s.y - glyphHeights[g] / 2);
            }
        }
        screen.update();
        applet.repaint();
    }

    /**
     * Clamped so a frame past the end of the list shows the last glyph.
     */
    private int image(Sprite s) {
        return s.frames[Math.min((int) s.frame, s.frames.length - 1)];
    }

    private int hoverSpriteAt(Sprite[] list, int x, int y) {
        // Walks down from the top of the drawing order so the top-most match wins; plain, hidden
        // or text-only sprites never block the ones beneath.
        for (int k = list.length - 1; k >= 0; k--) {
            Sprite s = list[k];
            if (!s.hover || !s.visible || s.frames == null) continue;
            int g = image(s);
            // The box is the current frame's glyph, not the hover glyph.
            int left = s.x - glyphWidths[g] / 2, top = s.y - glyphHeights[g] / 2;
            if (x >= left && x < left + glyphWidths[g] && y >= top && y < top + glyphHeights[g])
                return s.id;
        }
        return NONE;
    }

    private void draw(int g, int x, int y) {
        int w = glyphWidths[g], h = glyphHeights[g];
        int[] src = glyphPixels[g];
        // Starting rows and columns at -y and -x when those are positive, and stopping at the
        // screen edge, clips the glyph; pixels with alpha 0 are skipped, and the rest replace the
        // screen pixel without blending.
        for (int j = Math.max(0, -y); j < h && y + j < screen.height; j++)
            for (int i = Math.max(0, -x); i < w && x + i < screen.width; i++) {
                int p = src[j * w + i];
                if ((p >>> 24) != 0) screen.pixels[(y + j) * screen.width + x + i] = p;
            }
    }
}
