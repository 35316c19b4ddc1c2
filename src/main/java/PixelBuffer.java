import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

public class PixelBuffer {

    public int width;
    public int height;

    public int[] pixels;

    private DirectColorModel colorModel = null;
    private MemoryImageSource imageSource = null;

    public Image image = null;


    /**
     * Drops the references so the arrays and image can be collected; the buffer is unusable until
     * they are reassigned.
     */
    public final void release() {

	pixels = null;
	colorModel = null;
	imageSource = null;
	image = null;
    }

}
