/*
 * Wires the application's processing chain together and starts it. One PacketObservable feeds a
 * VarianceObservable, which feeds a MotionChunkObservable, which feeds a MipMapObservable built
 * from the command-line arguments. A GridObservable is also built from the same PacketObservable.
 * A GraphicsFrame receives the mode, mip-map and grid sources, and the PacketReceiveThread is
 * started last, after every stage exists.
 */
package ch.ethz.graphics.martial_physics;

import ch.ethz.graphics.martial_physics.graphics.GraphicsFrame;
import ch.ethz.graphics.martial_physics.graphics.GraphicsModeObservable;
import ch.ethz.graphics.martial_physics.graphics.MipMapObservable;
import ch.ethz.graphics.martial_physics.input.PacketObservable;
import ch.ethz.graphics.martial_physics.input.PacketReceiveThread;
import ch.ethz.graphics.martial_physics.motion.MotionChunkObservable;
import ch.ethz.graphics.martial_physics.motion.VarianceObservable;
import ch.ethz.graphics.martial_physics.physics.GridObservable;

import java.io.IOException;

/**
 * Entry point class for The Martial Physics application.
 */
public class MartialPhysics {

    /**
     * Application entry point.
     *
     * @param args Command line arguments
     */
    public static void main(String[] args) {
        System.out.println("Martial Physics");
        System.out.println("---------------");
        System.out.println();
        System.out.println("(C) Jane Sample, Joe Example, Example University, 2006");

        PacketObservable packetObservable = new PacketObservable();

        VarianceObservable varianceObservable = new VarianceObservable(packetObservable);

        MotionChunkObservable motionChunkObservable = new MotionChunkObservable(varianceObservable);

        GraphicsModeObservable graphicsModeObservable = new GraphicsModeObservable();
        // Declared outside the try so it can be passed on below; if loading fails the process
        // exits, so GraphicsFrame, which rejects a null argument, never receives it null.
        MipMapObservable mipMapObservable = null;
        try {
            mipMapObservable = new MipMapObservable(motionChunkObservable, args);
        } catch(IOException exception) {
            System.err.println(exception);
            System.exit(1);
        }

        // Shares the one PacketObservable with the variance stage, so both branches are built on
        // the same packet source.
        GridObservable gridObservable = new GridObservable(packetObservable);

        new GraphicsFrame(graphicsModeObservable, mipMapObservable, gridObservable);

        PacketReceiveThread packetReceiveThread = new PacketReceiveThread(10000, packetObservable);
        (new Thread(packetReceiveThread)).start();
    }

} // MartialPhysics
