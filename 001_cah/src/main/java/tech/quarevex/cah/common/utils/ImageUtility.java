package tech.quarevex.cah.common.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The utility to deal with the image operation such as reading/writing,cropping and
 * compare.
 * 
 *
 */
public class ImageUtility {

    public static final ImageUtility INSTANCE = new ImageUtility();

    private ImageUtility() {
    }

    /**
     * Image Utility
     * <p>
     * Compare two images by their pixels. Handling different image bit depth
     * and colors. ColorDistance: the max color difference for one pixel.
     * PixelThreshold: the total number of pixels varied.
     * <p>
     * If user set the Diff Image value, the diff image will be generated when
     * images are not matched
     * <p>
     * Note: Try not to assign to external variables. Performance is poor. Only
     * for testing purpose.
     * 
     * @param expectedImage
     *            - expectedImage
     * @param actualImage
     *            - actualImage
     * @param diffImage
     *            - diffImage is null for not generating the diff
     * @param colorDistance
     * @param pixelThreshold
     * @param resultMessage
     *            - not null
     * @return
     * @throws Exception
     */
    public boolean imageComparer(File expectedImage, File actualImage, File diffImage, int colorDistance,
            int pixelThreshold, StringBuilder resultMessage) throws Exception {
        String diffImageFormat = "png";
        boolean isSaveDiff = diffImage == null ? false : true;

        // ImageIO.read returns null for an unrecognised format, so the next line then throws
        // NullPointerException.
        BufferedImage expectedBufferedImg = ImageIO.read(expectedImage);
        int expectedBufferedImgHeight = expectedBufferedImg.getHeight();
        int expectedBufferedImgWidth = expectedBufferedImg.getWidth();

        BufferedImage actualBufferedImg = ImageIO.read(actualImage);
        int actualBufferedImgHeight = actualBufferedImg.getHeight();
        int actualBufferedImgWidth = actualBufferedImg.getWidth();

        // The expected pixels are copied, so the red marks go on a separate image while the
        // comparison still reads the untouched original.
        WritableRaster rasterA = expectedBufferedImg.copyData(null);
        BufferedImage diff = new BufferedImage(expectedBufferedImg.getColorModel(), rasterA,
                expectedBufferedImg.isAlphaPremultiplied(), null);

        // The merged image puts expected on top, a 30-pixel band, then actual, at the wider width.
        // For example, 100x50 and 120x60 give 120x140.
        int border = 30;
        BufferedImage mergedDiffImage = new BufferedImage(Math.max(expectedBufferedImgWidth, actualBufferedImgWidth),
                expectedBufferedImgHeight + actualBufferedImgHeight + border,
                expectedBufferedImg.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : expectedBufferedImg.getType());
        Graphics mergedDiffGraphic = mergedDiffImage.createGraphics();
        mergedDiffGraphic.drawImage(expectedBufferedImg, 0, 0, null);
        for (int i = 0; i < border; i++) {
            mergedDiffGraphic.drawLine(0, expectedBufferedImgHeight + i,
                    Math.max(expectedBufferedImgWidth, actualBufferedImgWidth),
                    expectedBufferedImgHeight + i);
        }
        mergedDiffGraphic.drawImage(actualBufferedImg, 0, expectedBufferedImgHeight + border, null);
        mergedDiffGraphic.dispose();

        // Compare the images info
        String newLine = "\n";
        // Details are appended first and the verdict lines are inserted at the front later, so the
        // message always starts with TRUE or FALSE.
        resultMessage.append("Expected Image Height: " + expectedBufferedImg.getHeight() + " Expected Image Width: "
                + expectedBufferedImg.getWidth() + newLine);
        resultMessage.append("Actual Image Height: " + actualBufferedImg.getHeight() + " Actual Image Width: "
                + actualBufferedImg.getWidth() + newLine);
        resultMessage.append(
                "Expected Image Color Bit Depth: " + expectedBufferedImg.getColorModel().getPixelSize() + newLine);
        resultMessage.append("Actual Image Color Bit Depth: " + actualBufferedImg.getColorModel().getPixelSize());

        // A size mismatch returns before the pixel loop, because getRGB on the smaller image would
        // go out of bounds. In that case the diff file is the stacked pair, not red marks.
        if (expectedBufferedImgHeight != actualBufferedImgHeight || expectedBufferedImgWidth != actualBufferedImgWidth) {
            resultMessage.insert(0, "The images demension are different!" + newLine);
            resultMessage.insert(0, "FALSE" + newLine);
            if (isSaveDiff) {
                ImageIO.write(mergedDiffImage, diffImageFormat, diffImage);
            }
            return false;
        }

        // Compare pixels
        int realPixelThreshold = 0;

        for (int h = 0; h < expectedBufferedImgHeight; h++) {
            for (int w = 0; w < expectedBufferedImgWidth; w++) {
                // The largest difference of one channel (alpha, red, green or blue), so a change of 1
                // in any channel gives 1.
                int expectedRGB = expectedBufferedImg.getRGB(w, h);
                int actualRGB = actualBufferedImg.getRGB(w, h);
                int realColorDistance = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    realColorDistance = Math.max(realColorDistance,
                            Math.abs((expectedRGB >> shift & 0xFF) - (actualRGB >> shift & 0xFF)));
                }
                // The comparison is strict, so colorDistance 0 flags any change at all.
                if (realColorDistance > colorDistance) {
                    diff.setRGB(w, h, Color.RED.getRGB()); //mark diffs
                    realPixelThreshold++;
                }
            }
        }
        // pixelThreshold is the number of differing pixels allowed; a count equal to it still
        // passes.
        if (realPixelThreshold > pixelThreshold) {
            resultMessage.insert(0, "Real unmatch pixel number is " + realPixelThreshold + "  (Threshold="
                    + pixelThreshold + ")" + newLine);
            resultMessage.insert(0, "The Images pixels are difference!" + newLine);
            resultMessage.insert(0, "FALSE" + newLine);
            if (isSaveDiff) {
                ImageIO.write(diff, diffImageFormat, diffImage);
            }
            return false;
        }

        // Inserted in reverse, so the message reads TRUE, the match line, the count line, then the
        // details.
        resultMessage.insert(0, "Real unmatch pixel number is " + realPixelThreshold + "  (Threshold="
                + pixelThreshold + ")" + newLine);
        resultMessage.insert(0, "Images are matched!" + newLine);
        resultMessage.insert(0, "TRUE" + newLine);
        return true;
    }

    /**
     * Read the image from byte array.
     * 
     * @param imageBytes
     * @return
     * @throws IOException
     */
    public BufferedImage readImageFromBytes(byte[] imageBytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(imageBytes));
    }

    /**
     * Read the image from file.
     * 
     * @param file
     * @return
     * @throws IOException
     */
    public BufferedImage readImageFromFile(File file) throws IOException {
        return ImageIO.read(file);
    }

    /**
     * Crop the image by provided rectangle area.
     * 
     * @param image
     * @param rect
     * @return
     */
    public BufferedImage cropImage(BufferedImage image, Rectangle rect) {
        // The subimage shares its raster with the source, so drawing on it changes the original. A
        // rectangle outside the image throws RasterFormatException.
        return image.getSubimage(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Convert {@link BufferedImage} to byte array.
     * 
     * @param image
     * @return
     * @throws IOException
     */
    public byte[] convertToBytesFromImage(BufferedImage image) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Always encoded as lossless PNG.
        ImageIO.write(image, "png", outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Merge the images of the same width vertically.
     * 
     * @param images
     * @return
     */
    public BufferedImage mergeImagesBySameWidth(List<BufferedImage> images) {
        // An empty list skips this loop, and images.get(0) below then throws
        // IndexOutOfBoundsException.
        int totalHeight = 0;
        int offsetY = 0;
        for (BufferedImage image : images) {
            // Every width must equal the first image's width.
            if (image.getWidth() != images.get(0).getWidth()) {
                throw new RuntimeException("Cannot merge images with different width");
            }
            totalHeight += image.getHeight();
        }
        int width = images.get(0).getWidth();
        // TYPE_INT_RGB drops any alpha in the sources.
        BufferedImage meragedImage = new BufferedImage(width, totalHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = meragedImage.getGraphics();
        for (BufferedImage image : images) {
            graphics.drawImage(image, 0, offsetY, null);
            offsetY += image.getHeight();
        }
        graphics.dispose();
        return meragedImage;
    }
}
