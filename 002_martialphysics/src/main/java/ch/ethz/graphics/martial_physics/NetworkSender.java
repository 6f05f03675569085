/*
 * Sends positions as serialized four-int arrays over a socket to the local host on port 10000,
 * reconnecting lazily after any failure. A null objectOutputStream marks the connection as down.
 */
package ch.ethz.graphics.martial_physics;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;

class NetworkSender {

    private Socket socket;

    private OutputStream outputStream;

    private ObjectOutputStream objectOutputStream;

    /**
     * A failed first connection is only printed, and send retries it.
     */
    public NetworkSender() {
        try {
            this.connect();
        } catch(IOException exception) {
            System.err.println(exception);
        }
    }

    private void connect() throws IOException {
        socket = new Socket("127.0.0.1", 10000);
        outputStream = socket.getOutputStream();
        objectOutputStream = new ObjectOutputStream(outputStream);
    }

    public void send(Point position) {
        int packet[] = new int[4];
        // For y = 150 this gives 150 / (150 / 70) + 60 = 130; the raw y value is also sent in
        // element 2.
        packet[0] = (int) (position.getY() / (3.0 * 50.0 / 70.0) + 60.0);
        packet[1] = 0x00;
        packet[2] = (int) (position.getY());
        packet[3] = (int) (position.getX() / 5.714285714285714);

        if(objectOutputStream == null) {
            try {
                this.connect();
            } catch(IOException exception) {
                return;
            }
        }

        try {
            objectOutputStream.writeObject(packet);
            // Clears the stream's table of already written objects, so each array is written in
            // full and the table does not grow with every send.
            objectOutputStream.reset();
        } catch(IOException exception) {
            System.err.println(exception);
            try {
                socket.close();
            } catch(IOException closeException) {
                System.err.println(closeException);
            }
            // Marks the connection down so the next send reconnects.
            objectOutputStream = null;
        }
    }

} // NetworkSender
