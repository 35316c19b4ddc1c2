/*
 * Keeps a Vector of BobbingSprite objects made through the Font manager and drives them as a
 * group. The add methods build a sprite from a name or from an image and append it. setVisible
 * shows or hides each sprite by its id. purgeFinished advances each sprite once per call and drops
 * those whose advance returns false, and clear releases all of them and empties the list.
 */
import java.util.Enumeration;
import java.util.Vector;

public class SpriteList
{
   
    private Font manager;
    private Vector entries;
        
    // Constructor
    public SpriteList(Font manager)
    {
        this.manager = manager; // Font
        // Starts with room for 8 entries and grows by 4.
        this.entries = new Vector(8, 4);
    }
    
    /**
     * Create a referenced sprite
     */
    public final void addNamedSprite(String name, int x, int y, int speed, int z, int frame)
    {
        BobbingSprite sprite = new BobbingSprite(this.manager, name, x, y, z, speed, frame);
        if(sprite != null)
            this.entries.addElement(sprite);
        sprite = null;
    }
    
    public final void addImageSprite(TextLayout image, int x, int y, int speed, int z, int frame)
    {
        BobbingSprite sprite = new BobbingSprite(this.manager, image, x, y, z, speed, frame);
        if(sprite != null)
            this.entries.addElement(sprite);
        sprite = null;
    }
    
    public final void setVisible(boolean visible)
    {
        Enumeration elements = this.entries.elements();
        while(elements.hasMoreElements())
        {
            BobbingSprite sprite = (BobbingSprite)elements.nextElement();
            this.manager.setSpriteVisible(sprite.spriteId, visible);
        }
    }
    
    /**
     * Returns without advancing anything while the manager reports it is not ready.
     */
    public final void purgeFinished()
    {
        // Is the engine active?
        if(!this.manager.isReady())
            return;
            
        // Create a vector to store finished sprites
        Vector finished = new Vector(8, 4);
        {
            // Now find them, and add em to the new vector to be removed
            Enumeration elements = this.entries.elements();
            // Finished sprites are gathered in a separate Vector because removing from entries
            // while enumerating it would make the enumeration skip elements.
            while(elements.hasMoreElements())
            {
                BobbingSprite sprite = (BobbingSprite)elements.nextElement();
                if(sprite.advance() == false)
                {
                    finished.addElement(sprite);
                }
            }
        }

        // Remove entries
        {
            Enumeration elements = finished.elements();
            while(elements.hasMoreElements())
            {
                BobbingSprite sprite = (BobbingSprite)elements.nextElement();
                // Each finished sprite leaves the list before it is released, so a later clear
                // does not release it a second time.
                this.entries.removeElement(sprite);
                sprite.release();
            }
        }
        
        // Tidy
        finished.removeAllElements();
        finished = null;
    }
    
    public final void clear()
    {
        // Releases every sprite before emptying the list; the Vector itself is kept for reuse.
        Enumeration e = this.entries.elements();
        while(e.hasMoreElements())
        {
            BobbingSprite sprite = (BobbingSprite)e.nextElement();
            sprite.release();
        }
        this.entries.removeAllElements();
    }
    
}
