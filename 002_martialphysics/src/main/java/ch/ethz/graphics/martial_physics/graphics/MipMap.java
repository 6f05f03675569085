package ch.ethz.graphics.martial_physics.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Class which represents the image to be warped as well as its levels to support 
 * scaling in real time without any re-calculation.
 */
public final class MipMap {

    /**
     * Levels in ascending size. images[maxLevel] is the clamped full size, and each level below it
     * halves both sides with integer division.
     */
    private BufferedImage[] images;

    private int imageType;

    private int maxLevel;

    /**
     * Creates a new instance of MipMap.
     *
     * @param url The URL of the image to be loaded.
     * @param widthMax The maximum width of texture to be supported.
     * @param heightMax The maximum height of texture to be supported.
     * @param imageType The image type constant for BufferedImage
     * @exception NullPointerException If url is null.
     * @exception IllegalArgumentException If widthMax or heightMax is 0 or negative.
     */
    public MipMap(URL url, int widthMax, int heightMax, int imageType)
        throws NullPointerException, IllegalArgumentException, IOException {
        if(url == null) {
            throw new NullPointerException("url is null");
        }
        if(widthMax <= 0) {
            throw new IllegalArgumentException("widthMax is 0 or negative");
        }
        if(heightMax <= 0) {
            throw new IllegalArgumentException("heightMax is 0 or negative");
        }

        this.imageType = imageType;

        // ImageIcon waits for the image to finish loading, so its size is known when it is
        // converted below.
        Image image = (new ImageIcon(url)).getImage();
        if(image == null || image.getWidth(null) <= 0) {
            throw new IOException("Failed to load " + url.toString());
        }
        BufferedImage originalImage = toBufferedImage(image);
        
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();
        double originalAspectRatio = (double) originalWidth / originalHeight;

        // Clamps each side to its maximum, then shrinks the other side to keep the aspect ratio.
        // For example, a 1000 by 500 image with maxima 400 by 400 becomes 400 by 200.
        int width = Math.min(originalWidth, widthMax);
        int height = Math.min(originalHeight, heightMax);

        if((double) width / originalAspectRatio < (double) height) {
            // width / height > originalAspectRatio
            height = Math.max(1, (int) ((double) width / originalAspectRatio));
        } else if(originalAspectRatio * height < (double) width) {
            // width / height < originalAspectRatio;
            width = Math.max(1, (int) (originalAspectRatio * height));
        }

        createLevels(originalImage, width, height);
    }

    /**
     * Creates a new instance of MipMap with the default image type.
     *
     * @param url The URL of the image to be loaded.
     * @param widthMax The maximum width of texture to be supported.
     * @param heightMax The maximum height of texture to be supported.
     * @exception NullPointerException If url is null.
     * @exception IllegalArgumentException If widthMax or heightMax is 0 or negative.
     */
    public MipMap(URL url, int widthMax, int heightMax)
        throws NullPointerException, IllegalArgumentException, IOException {
        this(url, widthMax, heightMax, BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Creates a new instance of MipMap.
     *
     * @param url The URL of the image to be loaded.
     * @param imageType The image type constant for BufferedImage
     * @exception NullPointerException If url is null.
     */
    public MipMap(URL url, int imageType) throws NullPointerException, IOException {
        this(url, Integer.MAX_VALUE, Integer.MAX_VALUE, imageType);
    }

    /**
     * Creates a new instance of MipMap with the default image type.
     *
     * @param url The URL of the image to be loaded.
     * @exception NullPointerException If url is null.
     */
    public MipMap(URL url) throws NullPointerException, IOException {
        this(url, BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Creates a new instance of MipMap.
     *
     * @param filename The name of the image file to be loaded.
     * @param widthMax The maximum width of texture to be supported.
     * @param heightMax The maximum height of texture to be supported.
     * @param imageType The image type constant for BufferedImage
     * @exception NullPointerException If filename is null.
     * @exception MalformedURLException If filename does not form a valid URL.
     * @exception IllegalArgumentException If widthMax or heightMax is 0 or negative.
     */
    public MipMap(String filename, int widthMax, int heightMax, int imageType)
        throws NullPointerException, MalformedURLException, IllegalArgumentException, IOException {
        this((new File(filename)).toURL(), widthMax, heightMax, imageType);
    }

    /**
     * Creates a new instance of MipMap with the default image type.
     *
     * @param filename The name of the image file to be loaded.
     * @param widthMax The maximum width of texture to be supported.
     * @param heightMax The maximum height of texture to be supported.
     * @exception NullPointerException If filename is null.
     * @exception MalformedURLException If filename does not form a valid URL.
     * @exception IllegalArgumentException If widthMax or heightMax is 0 or negative.
     */
    public MipMap(String filename, int widthMax, int heightMax)
        throws NullPointerException, MalformedURLException, IllegalArgumentException, IOException {
        this(filename, widthMax, heightMax, BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Creates a new instance of MipMap.
     *
     * @param filename The name of the image file to be loaded.
     * @param imageType The image type constant for BufferedImage
     * @exception NullPointerException If filename is null.
     * @exception MalformedURLException If filename does not form a valid URL.
     */
    public MipMap(String filename, int imageType)
        throws NullPointerException, MalformedURLException, IOException {
        this(filename, Integer.MAX_VALUE, Integer.MAX_VALUE, imageType);
    }

    /**
     * Creates a new instance of MipMap with the default image type.
     *
     * @param filename The name of the image file to be loaded.
     * @exception NullPointerException If filename is null.
     * @exception MalformedURLException If filename does not form a valid URL.
     */
    public MipMap(String filename)
        throws NullPointerException, MalformedURLException, IOException {
        this(filename, BufferedImage.TYPE_4BYTE_ABGR);
    }

    private void createLevels(BufferedImage mainLevel, int width, int height) {
        // Rounds up min(log2 width, log2 height) - 1. For example, 400 by 200 gives 7, so there
        // are 8 levels from 400x200 down to 3x1. If either side is 1 pixel, maxLevel is 0 and only
        // the full size level is built.
        maxLevel = Math.max(0, (int) Math.ceil(Math.min(Math.log(width) / Math.log(2) - 1, Math.log(height) / Math.log(2) - 1)));

        images = new BufferedImage[maxLevel + 1];

        // Doubled so the first iteration halves back to exactly width by height for the top level.
        int prevWidth = 2 * width;
        int prevHeight = 2 * height;

        for(int level = maxLevel; level >= 0; level--) {
            width = prevWidth / 2;
            height = prevHeight / 2;

            Image image;
            if(level == maxLevel) {
                image = mainLevel.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            } else {
                // Each smaller level is scaled from the level just above it, one halving at a
                // time, not from the original.
                image = images[level + 1].getScaledInstance(width, height, Image.SCALE_SMOOTH);
            }
            images[level] = toBufferedImage(image);

            prevWidth = width;
            prevHeight = height;
        }
    }

    private BufferedImage toBufferedImage(Image image) {
        // Converts any Image to imageType by drawing it at the origin. Its size is read with a
        // null observer.
        BufferedImage bufferedImage =
            new BufferedImage(
                image.getWidth(null), image.getHeight(null),
                imageType);

        Graphics2D graphics2D = bufferedImage.createGraphics();
        graphics2D.drawImage(image, null, null);
        graphics2D.dispose();

        return bufferedImage;
    }

    private double getAspectRatio() {
        // Taken from the largest level, which keeps the constructor's clamped ratio apart from
        // integer rounding.
        BufferedImage image = images[maxLevel];

        return ((double) image.getWidth() / image.getHeight());
    }

    /**
     * Returns a scaled version of the original image possibly using a different scaling algorithm.
     *
     * @param destWidth The width of the destination image.
     * @param destHeight The height of the destination image.
     * @param hints Flags to indicate the type of algorithm to use for image resampling.
     * @exception IllegalArgumentException If destWidth or destHeight is 0 or negative.
     */
    public BufferedImage returnScaledImage(int destWidth, int destHeight, int hints)
        throws IllegalArgumentException {
        if(destWidth <= 0) {
            throw new IllegalArgumentException("destWidth is 0 or negative");
        }
        if(destHeight <= 0) {
            throw new IllegalArgumentException("destHeight is 0 or negative");
        }

        double aspectRatio = getAspectRatio();

        // Shrinks one side so the result keeps the aspect ratio inside the requested box. For
        // example, ratio 2 with a request of 300 by 300 gives 300 by 150.
        if((double) destWidth / aspectRatio < (double) destHeight) {
            // width / height > originalAspectRatio
            destHeight = Math.max(1, (int) ((double) destWidth / aspectRatio));
        } else if(aspectRatio * destHeight < (double) destWidth) {
            // width / height < originalAspectRatio;
            destWidth = Math.max(1, (int) (aspectRatio * destHeight));
        }

        // Starts from the smallest level that covers the target size, so getScaledInstance shrinks
        // the image wherever a large enough level exists.
        BufferedImage bufferedImage = returnUnscaledImage(destWidth, destHeight);

        return toBufferedImage(bufferedImage.getScaledInstance(destWidth, destHeight, hints));
    } 

    /**
     * Returns the smallest level image which is at least as large as the given size,
     * or the largest level if none is.
     *
     * @param destWidth The width of the destination image.
     * @param destHeight The height of the destination image.
     * @exception IllegalArgumentException If destWidth or destHeight is 0 or negative.
     */
    public BufferedImage returnUnscaledImage(int destWidth, int destHeight)
        throws IllegalArgumentException {
        if(destWidth <= 0) {
            throw new IllegalArgumentException("width is 0 or negative");
        }
        if(destHeight <= 0) {
            throw new IllegalArgumentException("height is 0 or negative");
        }

        BufferedImage image = null;

        // Levels grow with the index, so the first one that fits both sides is the smallest. If
        // none fits, the loop ends on images[maxLevel], the largest. With no levels at all, the
        // result is null.
        for(int level = 0; level <= maxLevel; level++) {
            image = images[level];

            int width = image.getWidth();
            int height = image.getHeight();

            boolean widthOK = width >= destWidth;
            boolean heightOK = height >= destHeight;

            if(widthOK && heightOK) {
                break;
            }
        }

        return image;
    }

} // MipMap
