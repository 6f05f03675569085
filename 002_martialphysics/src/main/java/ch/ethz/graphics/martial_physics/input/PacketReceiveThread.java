/*
 * Listens on a TCP port, accepts one client at a time, and reads a stream of serialized int
 * arrays, turning each four-element array into acceleration, bending and pressure packets that
 * share one arrival timestamp. The three packets are delivered to the PacketObservable in that
 * order on this thread. Malformed objects are skipped and reading continues, while any other
 * IOException ends the connection and the loop returns to accept the next client. run never
 * returns normally.
 */
package ch.ethz.graphics.martial_physics.input;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.ServerSocket;
import java.net.Socket;

public final class PacketReceiveThread implements Runnable {

	private static final int DATA_LENGTH = 4;

	private int port;
	private PacketObservable observable;

	public PacketReceiveThread( int port, PacketObservable observable ) throws NullPointerException {
		if ( observable == null ) {
			throw new NullPointerException( "observable is null" );
		}

		this.port = port;
		this.observable = observable;
	}

	public void run() {
		// reference
		ServerSocket serverSocket = null;
		Socket clientSocket = null;

		// create
		try {
			// A failure to bind the port ends the whole JVM with exit status 1, not just this
			// thread.
			serverSocket = new ServerSocket( this.port );
		} catch ( IOException e ) {
			System.err.println( e );
			System.exit( 1 );
		}

		// requests
		while ( true ) {
			try {
				clientSocket = serverSocket.accept();

				// stream
				ObjectInputStream inputStream = new ObjectInputStream( clientSocket.getInputStream() ) {
					protected Class resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
						if ( !int[].class.getName().equals( desc.getName() ) ) {
							throw new InvalidClassException( desc.getName(), "Unexpected class in packet stream" );
						}
						return super.resolveClass( desc );
					}

					protected Class resolveProxyClass( String[] interfaces ) throws IOException, ClassNotFoundException {
						throw new InvalidClassException( "Unexpected proxy class in packet stream" );
					}
				};

				while ( true ) {
					AccelerationPacket accelerationPacket;
					BendingPacket bendingPacket;
					PressurePacket pressurePacket;
					try {
						// read
						int[] data = ( int[] ) inputStream.readObject();

						// Exactly four ints are expected: indices 0 and 1 are acceleration U and
						// V, 2 is bending, and 3 is pressure.
						if ( data.length != DATA_LENGTH ) {
							throw new InvalidClassException( "Data array is of incorrect length" );
						}

						// timestamp
						long timeStamp = System.currentTimeMillis();

						// packets
						accelerationPacket = new AccelerationPacket( data[0], data[1], timeStamp );
						// Bending and pressure reuse the acceleration packet's arrival timestamp,
						// so the three tie on time and order by data type.
						bendingPacket = new BendingPacket( data[2], timeStamp );
						pressurePacket = new PressurePacket( data[3], timeStamp );
					} catch ( ClassNotFoundException e ) {
						// On a recoverable deserialization error, one byte is consumed and the
						// loop tries the next object; the catches below treat the other listed
						// errors the same way.
						inputStream.read();
						continue;
					} catch ( InvalidClassException e ) {
						inputStream.read();
						continue;
					} catch ( StreamCorruptedException e ) {
						inputStream.read();
						continue;
					} catch ( OptionalDataException e ) {
						inputStream.read();
						continue;
					} catch ( ClassCastException e ) {
						inputStream.read();
						continue;
					}

					// deliver
					this.observable.deliverPacket( accelerationPacket );
					this.observable.deliverPacket( bendingPacket );
					this.observable.deliverPacket( pressurePacket );
				}

			} catch ( IOException e ) {
				// Any other IOException, including end of stream, leaves the inner loop; the
				// client socket is closed, close failures are ignored, and the outer loop accepts
				// a new connection.
				if ( clientSocket != null ) {
					try {
						clientSocket.close();
					} catch ( IOException ce ) {}
				}
			}

		}

	}
}
