package app.awt;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * ImageButton is a Button that draws an image resource scaled to its size.
 */
public class ImageButton
    extends Button
{
    /** The image to be drawn */
    private Image image;
    /** width */
    private int width;
    /** height */
    private int height;

    /**
     * Creates a new ImageButton
     *
     * @param resourceObject object requesting the image. used for looking
     *                  up resources and for handling callbacks
     * @param resourceName Resource name of the image
     */
    public ImageButton (Object resourceObject, String resourceName)
    {
        super();
        // The button itself is the component whose toolkit decodes the image. The name resolves
        // relative to the class of resourceObject.
        image = ImageCanvas.loadImageViaStream(this,
                                               resourceObject,
                                               resourceName);
        // If the image cannot be loaded, the button shows the text "<no image>" and asks for 88 x
        // 31 pixels.
        if (null == image) {
            setLabel("<no image>");
            width = 88;
            height = 31;
        } else {
            // The loader returns only after both dimensions are known, so these values are never
            // negative.
            width = image.getWidth(this);
            height = image.getHeight(this);
        }
    }

    /**
     * Creates a new ImageButton
     *
     * @param resourceObject object requesting the image. used for looking
     *                  up resources and for handling callbacks
     * @param resourceName Resource name of the image
     * @param width preferred width
     * @param height preferred height
     */
    public ImageButton (Object resourceObject, String resourceName,
                        int width, int height)
    {
        this(resourceObject, resourceName);
        // Explicit sizes replace the image size or the 88 x 31 fallback as the preferred size.
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the preferred size of this component.
     *
     * @return a dimension object containing this component's preferred size
     * @see java.awt.Component#getPreferredSize
     */
    public Dimension getPreferredSize ()
    {
        return (new Dimension(width, height));
    }

    /**
     * Paints the component
     *
     * @param g the graphics object to paint to
     */
    public void paint (Graphics g)
    {
        Dimension currentSize = getSize();

        if (null != image) {
            // The image scales to the button's actual size, which layout may make differ from the
            // preferred size.
            g.drawImage(image, 0, 0, currentSize.width, currentSize.height, this);
        }
    }
}
