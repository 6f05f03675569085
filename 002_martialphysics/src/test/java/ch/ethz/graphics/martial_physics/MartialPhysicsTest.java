/*
 * Builds the receiver's chain by hand and checks it piece by piece. Pressure packets flow through
 * the variance and motion-chunk stages into the mip-map switcher. Packets move a grid whose node
 * positions are watched, and an image warp is compared pixel by pixel with its source. Unreadable
 * pictures must raise a named IOException. Test pictures are checkerboard PNGs written into a
 * temporary folder.
 */
package ch.ethz.graphics.martial_physics;

import static org.junit.Assert.*;

import ch.ethz.graphics.martial_physics.graphics.ImageWarp;
import ch.ethz.graphics.martial_physics.graphics.MipMap;
import ch.ethz.graphics.martial_physics.graphics.MipMapObservable;
import ch.ethz.graphics.martial_physics.graphics.MipMapObserver;
import ch.ethz.graphics.martial_physics.input.AccelerationPacket;
import ch.ethz.graphics.martial_physics.input.BendingPacket;
import ch.ethz.graphics.martial_physics.input.PacketObservable;
import ch.ethz.graphics.martial_physics.input.PressurePacket;
import ch.ethz.graphics.martial_physics.motion.MotionChunkObservable;
import ch.ethz.graphics.martial_physics.motion.VarianceObservable;
import ch.ethz.graphics.martial_physics.physics.GridObservable;
import ch.ethz.graphics.martial_physics.physics.GridObserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The receiver's chain as MartialPhysics.main joins it, without the window.
 */
public class MartialPhysicsTest {

    /**
     * JUnit creates the folder before each test and removes it afterwards, so the PNG files need
     * no cleanup.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a checkerboard of cells cellW by cellH as a PNG and returns its path. */
    private String picture(String name, int width, int height, int cellW, int cellH) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                // A pixel is white when its cell column plus cell row is even and blue otherwise.
                // With 5 by 5 cells, pixel (7, 2) lies in cell (1, 0) and is blue.
                image.setRGB(x, y, (x / cellW + y / cellH) % 2 == 0 ? 0xFFFFFF : 0x0000FF);
            }
        }
        File file = folder.newFile(name + ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    @Test
    public void everyThirdChunkSwitchesToTheNextPictureAndStaysOnTheLast() throws Exception {
        PacketObservable packets = new PacketObservable();
        MotionChunkObservable chunks = new MotionChunkObservable(new VarianceObservable(packets));
        // Widths 10, 20 and 30 let the observer tell the three pictures apart by the unscaled
        // width it records.
        MipMapObservable mipMaps = new MipMapObservable(chunks, new String[] {
            picture("one", 10, 10, 5, 5), picture("two", 20, 10, 5, 5), picture("three", 30, 10, 5, 5) });
        final List shown = new ArrayList();
        mipMaps.addMipMapObserver(new MipMapObserver() {
            public void mipMapChanged(MipMap mipMap) {
                shown.add(Integer.valueOf(mipMap.returnUnscaledImage(1000, 1000).getWidth()));
            }
        });

        // The first recorded entry is the first picture, so shown size minus one after chunk n
        // counts the switches so far; index 0 stays 0.
        int[] switchesAfter = new int[10];
        for(int chunk = 1; chunk <= 9; chunk++) {
            // One motion chunk: a burst of pressure changes, then rest.
            for(int i = 0; i < 12; i++) {
                packets.deliverPacket(new PressurePacket(i % 2 == 0 ? 20 : 60));
            }
            for(int i = 0; i < 12; i++) {
                packets.deliverPacket(new PressurePacket(30));
            }
            switchesAfter[chunk] = shown.size() - 1;
        }

        assertEquals("[10, 20, 30]", shown.toString());
        // Switches follow chunks 3 and 6; after chunk 9 the count stays at 2 because there is no
        // fourth picture.
        assertArrayEquals(new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 2 }, switchesAfter);
    }

    @Test
    public void packetsPushTheGridOutwardFromTheSplit() throws Exception {
        PacketObservable packets = new PacketObservable();
        GridObservable grid = new GridObservable(packets);
        // Both entries start at 0; index 0 keeps the most leftward shift of the left node and
        // index 1 the most rightward shift of the right node.
        final double[] shift = new double[2];
        grid.addGridObserver(new GridObserver() {
            public void gridChanged(double[][][] positions) {
                // Row 8, columns 3 (left of the centre) and 8 (right of it), rest x 3/11 and 8/11.
                shift[0] = Math.min(shift[0], positions[8][3][0] - 3 / 11.0);
                shift[1] = Math.max(shift[1], positions[8][8][0] - 8 / 11.0);
            }
        });
        try {
            // What the Sender sends for the mouse at (399, 150).
            packets.deliverPacket(new AccelerationPacket(130, 0));
            packets.deliverPacket(new BendingPacket(150));
            packets.deliverPacket(new PressurePacket(69));
            // The positions change after deliverPacket returns, so the test polls every 20 ms for
            // up to three seconds and stops early once both shifts pass 0.03.
            long end = System.currentTimeMillis() + 3000;
            while((shift[0] > -0.03 || shift[1] < 0.03) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            // Called in finally so that dispose also runs when sleeping is interrupted.
            grid.dispose();
        }

        // More than 24 of 800 pixels, left side to the left, right side to the right.
        assertTrue("left " + shift[0], shift[0] <= -0.03);
        assertTrue("right " + shift[1], shift[1] >= 0.03);
    }

    @Test
    public void imageWarpGivesThePictureBackOnARegularGridAndBendsItOnADeformedOne() throws Exception {
        // 165 by 165 makes whole grid cells of 15 by 11 for the 12 by 16 nodes (and keeps MipMap's
        // aspect ratio exact).
        MipMap mipMap = new MipMap(picture("board", 165, 165, 15, 11), BufferedImage.TYPE_BYTE_INDEXED);
        BufferedImage original = mipMap.returnUnscaledImage(165, 165);
        // Node (r, c) sits at x 15c and y 11r, so the last node lies at (165, 165), the picture's
        // corner.
        float[][][] positions = new float[16][12][];
        for(int r = 0; r < 16; r++) {
            for(int c = 0; c < 12; c++) {
                positions[r][c] = new float[] { c * 15, r * 11 };
            }
        }
        ImageWarp imageWarp = new ImageWarp(mipMap);

        // On the unmoved grid the warp must reproduce the unscaled picture exactly.
        assertEquals(0, differingPixels(original, imageWarp.warp(positions, 165, 165)));

        // Moves node row 8, column 5 from x 75 to 85.
        positions[8][5][0] += 10;
        BufferedImage bent = imageWarp.warp(positions, 165, 165);
        assertEquals(165, bent.getWidth());
        assertEquals(165, bent.getHeight());
        int differing = differingPixels(original, bent);
        // The node's four cells change; the rest of the picture stays.
        assertTrue("differing " + differing, differing > 50 && differing <= 30 * 22);
    }

    /** A missing file and a file that is no picture end in MipMap's own IOException, which main prints. */
    @Test
    public void aPictureThatCannotBeLoadedIsReportedByName() throws Exception {
        File text = folder.newFile("text.png");
        java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
        // The first path names a file that was never created; the second names a file holding
        // text, not image data.
        for(String path : new String[] { new File(folder.getRoot(), "missing.png").getPath(), text.getPath() }) {
            try {
                new MipMap(path, BufferedImage.TYPE_BYTE_INDEXED);
                fail(path);
            } catch(IOException exception) {
                // Only the message prefix and the file name are checked.
                assertTrue(exception.getMessage(), exception.getMessage().startsWith("Failed to load ") && exception.getMessage().endsWith(new File(path).getName()));
            }
        }
    }

    /**
     * Walks over a's size, so b must be at least as large as a.
     */
    private static int differingPixels(BufferedImage a, BufferedImage b) {
        int count = 0;
        for(int y = 0; y < a.getHeight(); y++) {
            for(int x = 0; x < a.getWidth(); x++) {
                if(a.getRGB(x, y) != b.getRGB(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

}
