/*
 * Stand-in for the applet host (a web browser's Java plug-in), which Java 17 no longer has.
 * It does the host's part and no more: it loads the applet class named on the command line,
 * hands it an AppletStub whose parameters come from "name=value" arguments and an AppletContext,
 * puts it in a frame, calls init() and start(), and stop() and destroy() when the window closes.
 * A document the applet asks to show is printed to standard output.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

@SuppressWarnings({ "deprecation", "removal" })
public class AppletHost implements AppletStub, AppletContext {
	private final Applet applet;
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final URL base;
	private final JFrame frame;
	private boolean active;

	/**
	 * Starts an applet: <code>AppletHost class [name=value ...]</code>; the parameters
	 * <code>width</code> and <code>height</code> size the window (default 700 x 500).
	 */
	public static void main(String[] args) throws Exception {
		final AppletHost host = new AppletHost(args);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				host.start();
			}
		});
	}

	public AppletHost(String[] args) throws Exception {
		applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		for (int i = 1; i < args.length; i++) {
			int split = args[i].indexOf('=');
			if (split > 0)
				parameters.put(args[i].substring(0, split).toLowerCase(), args[i].substring(split + 1));
		}
		base = new File(".").getAbsoluteFile().toURI().toURL();
		frame = new JFrame(args[0]);
		applet.setStub(this);
	}

	/** Shows the applet in its window and starts it; must run on the event thread. */
	public void start() {
		frame.add(applet);
		frame.setSize(size("width", 700), size("height", 500));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				active = false;
				applet.stop();
				applet.destroy();
			}
		});
		applet.init();
		frame.setVisible(true);
		active = true;
		applet.start();
	}

	public Applet getApplet() {
		return applet;
	}

	private int size(String name, int standard) {
		String value = parameters.get(name);
		return value == null ? standard : Integer.parseInt(value);
	}

	// AppletStub
	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		frame.setSize(width, height);
	}

	// AppletContext
	public void showStatus(String status) {
		frame.setTitle(status == null || status.isEmpty() ? applet.getClass().getName() : status);
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + target + ": " + url);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singleton(applet));
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyIterator();
	}
}
