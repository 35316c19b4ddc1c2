import java.awt.Image;
import java.awt.Toolkit;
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
     * An opaque RGB buffer of width by height pixels, and the image that shows it.
     */
    public PixelBuffer(int width, int height) {

	this.width = width;
	this.height = height;
	pixels = new int[ width * height ];
	colorModel = new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff);
	imageSource = new MemoryImageSource(width, height, colorModel, pixels, 0, width);
	imageSource.setAnimated(true);
	image = Toolkit.getDefaultToolkit().createImage(imageSource);
    }


    /**
     * Pushes the pixels to the image, so that its next drawing shows them.
     */
    public final void update() {

	imageSource.newPixels();
    }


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
