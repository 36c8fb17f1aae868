package app.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * ImageCanvas draws an image resource scaled to a given width and height.
 */
public class ImageCanvas
    extends Canvas
{
    /** The image to be drawn */
    private Image image;
    /** width */
    private int width;
    /** height */
    private int height;
    /** Maximum size of image can be 128K */
    static final int MAX_IMAGE_BYTES = 128*1024;
    private static Object LOAD_LOCK = new Object();

    /**
     * Creates a new ImageCanvas
     */
    public ImageCanvas (Object requestingObject, String resourceName,
                        int width, int height)
    {
        // Explicit sizes replace the image's own size after loading, so paint scales the image to
        // them.
        this(requestingObject, resourceName);
        this.width = width;
        this.height = height;
    }

    /**
     * Creates a new ImageCanvas
     */
    public ImageCanvas (Object requestingObject, String resourceName)
    {
        // This canvas is passed as the component whose toolkit decodes the image and which
        // observes it.
        image = loadImageViaStream(this, requestingObject, resourceName);

        // With no image, width and height stay 0, so the preferred size is 0 x 0 and paint draws
        // nothing.
        if (image != null) {
            width = image.getWidth(this);
            height = image.getHeight(this);
        }
    }

    /**
     * Loads an image resource - synchronized so that only one thread at a
     * time loads an image.
     *
     * @param imageResourceName the name of teh resource to load. Look up in
     * the package containing the class of requesting object.
     * @param requestingObject object requesting the image. used for looking
     *                  up resources and for handling callbacks
     * @return the image
     */
    public static synchronized Image loadImage(Component targetComponent,
                                               Object requestingObject,
                                               String imageResourceName)
    {
        // The name is resolved by Class.getResource relative to the package of the requesting
        // object's class. Both loaders are static synchronized on ImageCanvas.class, so they also
        // exclude each other. Returns null when the resource or the image is missing.
        Image imageToReturn = null;

        Class            inputClass;
        URL              fileURL;

        inputClass = requestingObject.getClass();
        fileURL = inputClass.getResource(imageResourceName);

        if (fileURL != null) {
            System.out.println (imageResourceName + " = " + fileURL);
            imageToReturn = targetComponent.getToolkit().getImage(fileURL);
            // Returns only once width and height are non-negative, that is, once the toolkit has
            // read the image size.
            if (imageToReturn != null) {
                // wait until the image dimensions are known
                while (imageToReturn.getWidth(targetComponent) < 0);
                while (imageToReturn.getHeight(targetComponent) < 0);
            } else {
                System.out.println("LogoCanvas.<init> - Null image??? " +
                                   imageResourceName);
            }
        } else {
            System.out.println("LogoCanvas.<init> - Null URL??? " +
                               imageResourceName);
        }

        return (imageToReturn);
    }

    /**
     * Loads an image resource from its stream - synchronized so that only
     * one thread at a time loads an image.
     *
     * @param component       the owner of the requesting object (eg. an applet)
     * @param requestingObject object requesting the image. used for looking
     *                  up resources and for handling callbacks
     * @param imageResourceName the name of teh resource to load. Look up in
     * the package containing the class of requesting object.
     * @return the image
     */
    public static synchronized Image loadImageViaStream(Component component,
                                                        Object requestingObject,
                                                        String imageResourceName)
    {
        Image imageToReturn = null;
        Class            inputClass;
        InputStream      inputStream;

        inputClass = requestingObject.getClass();
        inputStream = inputClass.getResourceAsStream(imageResourceName);

        // getResourceAsStream gives null for a missing resource, and the method then returns null.
        if (inputStream == null) {
            System.out.println("LogoCanvas.loadImageViaGetResourceAsStream(" +
                               imageResourceName + ") - unable to get stream");
        } else {
            // The whole resource must fit into one buffer of 131072 bytes.
            byte      inBuffer[] = new byte[MAX_IMAGE_BYTES];
            int       bytesRead = 0;

            try {
                // a single read may return only part of the resource
                int chunk;
                // The loop stops at end of stream, when read returns -1 or 0, or when the buffer
                // is full.
                while (bytesRead < MAX_IMAGE_BYTES
                       && (chunk = inputStream.read(inBuffer, bytesRead,
                                                    MAX_IMAGE_BYTES - bytesRead)) > 0) {
                    bytesRead += chunk;
                }
                // A resource that fills the buffer exactly counts as too large, even at exactly
                // 131072 bytes, and null is returned.
                if (bytesRead == MAX_IMAGE_BYTES) {
                    System.out.println("LogoCanvas.loadImageViaGetResourceAsStream () - Image too large " +
                                       "- change constants " + imageResourceName);
                } else if (bytesRead > 0) {
                    // Copying to the exact length means createImage sees only the bytes read, not
                    // the unused tail of the buffer.
                    byte    imageBytes[] = new byte[bytesRead];

                    System.arraycopy(inBuffer, 0, imageBytes, 0, bytesRead);
                    System.out.println(imageResourceName + " has " +
                                       imageBytes.length + " bytes");
                    imageToReturn = component.getToolkit().createImage(imageBytes);
                    if (imageToReturn == null) {
                        System.out.println("LogoCanvas.loadImageViaGetResourceAsStream () - Null image??? " +
                                           imageResourceName);
                    } else {
                        // let's not return until it's definitely has dimensions
                        while (imageToReturn.getWidth(component) < 0);
                        while (imageToReturn.getHeight(component) < 0);
                    }
                } else {
                    System.out.println("LogoCanvas.loadImageViaGetResourceAsStream () - Empty buffer??? " +
                                       imageResourceName);
                }
            } catch (Exception e) {
                System.out.println("LogoCanvas.loadImageViaGetResourceAsStream () " +
                                   e + " " + imageResourceName);
                // Any exception while reading or decoding yields null rather than propagating to
                // the caller.
                imageToReturn = null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return (imageToReturn);
    }

    // Canvas methods

    /**
     * Gets the preferred size of this component.
     *
     * @return a dimension object containing this component's preferred
     *         size
     * @see java.awt.Component#getPreferredSize
     */
    public Dimension getPreferredSize()
    {
        return (new Dimension(width, height));
    }

    /**
     * Paints the component
     *
     * @param g the graphics object to paint to
     */
    public void paint(Graphics g)
    {
        if (null != image) {
            // The image is drawn at the stored width and height whatever the canvas's actual size,
            // with this canvas observing it for repaints.
            g.drawImage(image, 0, 0, width, height, this);
        }
    }
}
