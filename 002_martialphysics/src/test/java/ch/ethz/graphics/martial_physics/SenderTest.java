/*
 * Checks both ends of the packet link over real loopback sockets. One test listens on the port
 * NetworkSender connects to and reads the int array it writes. The other tests use receiver to
 * start a PacketReceiveThread on a free port and write objects to it. They then poll the shared
 * log with await until enough packet names arrive or the time runs out. The receive thread and the
 * test thread both touch the log, so both lock it.
 */
package ch.ethz.graphics.martial_physics;

import static org.junit.Assert.*;

import ch.ethz.graphics.martial_physics.input.AbstractPacket;
import ch.ethz.graphics.martial_physics.input.PacketObservable;
import ch.ethz.graphics.martial_physics.input.PacketObserver;
import ch.ethz.graphics.martial_physics.input.PacketReceiveThread;

import java.awt.Point;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Sender's packets and the wire format the receiver reads.
 */
public class SenderTest {

    @Test
    public void networkSenderTurnsAMousePositionIntoFourInts() throws Exception {
        // NetworkSender always connects to 127.0.0.1:10000.
        try(ServerSocket server = new ServerSocket(10000, 1, InetAddress.getLoopbackAddress())) {
            new NetworkSender().send(new Point(100, 100));
            // accept runs only after send returns; the server socket was bound first, so the
            // connection waits in its backlog of one instead of being refused.
            try(Socket client = server.accept()) {
                Object packet = new ObjectInputStream(client.getInputStream()).readObject();
                // Any object other than an int array fails here with a ClassCastException.
                assertArrayEquals(new int[] { 106, 0, 100, 17 }, (int[]) packet);
            }
        }
    }

    /** Starts a receiver on a free port and returns a stream to it; received packets go to log. */
    private static ObjectOutputStream receiver(final List log) throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and the probe is closed so the receive thread
        // can bind that port.
        try(ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        PacketObservable packets = new PacketObservable();
        packets.addPacketObserver(new PacketObserver() {
            public void packetArrived(AbstractPacket packet) {
                synchronized(log) {
                    // The greedy pattern drops everything up to the last dot, so a name like
                    // "...input.PressurePacket[pressP=69]" is logged as
                    // "PressurePacket[pressP=69]".
                    log.add(packet.toString().replaceAll(".*\\.", ""));
                }
            }
        });
        Thread thread = new Thread(new PacketReceiveThread(port, packets));
        // As a daemon, the receive thread does not keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
        // The thread may not be listening yet, so a refused connection is retried every 20 ms; on
        // the 101st refusal (after about 2 s of sleeping) the exception is rethrown.
        for(int i = 0; ; i++) {
            try {
                return new ObjectOutputStream(new Socket("127.0.0.1", port).getOutputStream());
            } catch(java.net.ConnectException exception) {
                if(i == 100) {
                    throw exception;
                }
                Thread.sleep(20);
            }
        }
    }

    /**
     * Polls every 10 ms until the log holds at least size entries; on timeout it returns whatever
     * arrived, so the assertion shows the difference.
     */
    private static String await(List log, int size, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while(System.currentTimeMillis() < end) {
            synchronized(log) {
                if(log.size() >= size) {
                    return log.toString();
                }
            }
            Thread.sleep(10);
        }
        synchronized(log) {
            return log.toString();
        }
    }

    @Test
    public void receiverTurnsEachFourIntArrayIntoThreePacketsAndSkipsOtherObjects() throws Exception {
        List log = new ArrayList();
        ObjectOutputStream out = receiver(log);
        out.writeObject(new int[] { 130, 0, 150, 69 });
        // Neither the three-int array nor the string may yield a packet.
        out.writeObject(new int[] { 1, 2, 3 });
        out.writeObject("text");
        out.writeObject(new int[] { 106, 7, 100, 17 });

        assertEquals("[AccelerationPacket[accU=130,accV=0], BendingPacket[bend\u03b8=150], PressurePacket[pressP=69],"
            + " AccelerationPacket[accU=106,accV=7], BendingPacket[bend\u03b8=100], PressurePacket[pressP=17]]",
            await(log, 6, 3000));
    }

    /**
     * Counts readResolve calls, which happen only when the stream actually builds a Foreign.
     */
    static int built;

    static class Foreign implements Serializable {
        private Object readResolve() {
            built++;
            return this;
        }
    }

    @Test
    public void receiverResolvesNoClassButIntArrays() throws Exception {
        List log = new ArrayList();
        ObjectOutputStream out = receiver(log);
        out.writeObject(new Foreign());
        out.writeObject(new int[] { 130, 0, 150, 69 });

        // The foreign object is never built. The stream stays stuck after it and the receive thread
        // spins (a known oddity), so nothing later arrives either.
        assertEquals("[]", await(log, 1, 300));
        assertEquals(0, built);
    }

}
