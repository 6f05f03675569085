/*
 * Holds a styled document of BB chapters, appends and removes chapters, and turns clicks on link
 * or action elements into browser navigation or action callbacks. An editor takes the document and
 * the StyledEditorKit from the getters and sends mouse events to the inner listener. A press
 * records the element under the pointer. A release on that same element opens its "bb link" URL in
 * a new window through the applet context, or else passes its "bb action" string to each
 * registered BBActionListener. Once a text context is set, appending also scrolls the new chapter
 * into view.
 */
package ch.ethz.graphics.animation.module.basic.text;

import ch.ethz.graphics.animation.gui.text.BBTextDocument;
import ch.ethz.graphics.animation.gui.text.EditorAdapter;
import ch.ethz.graphics.animation.gui.text.EditorEvent;
import ch.ethz.graphics.animation.gui.text.EditorListener;
import ch.ethz.graphics.animation.gui.text.Style;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.context.TextContext;

import java.applet.Applet;
import java.awt.Cursor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;

/**
 * Text mode for the display of BB chapters.
 * 
 */
public class BBTextMode implements TextMode {

	private EditorKit kit = new StyledEditorKit();
	/**
	 * Both constructors replace this initial document with the result of createDocument, so a
	 * subclass can supply its own document type.
	 */
	private BBTextDocument document = new BBTextDocument();
	/**
	 * Created only by the applet constructor; after the no-argument constructor this field and the
	 * applet stay null, so getEditorListener returns null.
	 */
	private Listener listener;
	private Applet applet;
	private List<BBActionListener> listeners = new ArrayList<BBActionListener>();
	private TextContext context;
	
	/**
	 * Creates a new BBTextMode.
	 */
	public BBTextMode(Applet applet) {
		// Create the document
		document = createDocument();
		
		this.applet = applet;
		
		// Create the listener
		listener = new Listener();
	}
	
	@Deprecated
	public BBTextMode() {
		document = createDocument();
	}
	
	protected BBTextDocument createDocument() {
		return new BBTextDocument();
	}
	
	public Document getDocument() {
		return document;
	}
	
	public EditorKit getEditorKit() {
		return kit;
	}
	
	public void setContext(TextContext context) {
		this.context = context;
	}
	
	public Style getDefaultStyle() {
		return document.getDefaultStyle();
	}
	
	public void append(BBChapter chapter) {
		if (context == null)
			document.append(chapter);
		else {
			// The length before appending is the offset where the new chapter starts: for a
			// 120-character document the index is 120, and ensureVisible keeps that offset in
			// view.
			int index = document.getLength();
			document.append(chapter);
			context.scrollDown();
			context.ensureVisible(index);
		}
	}
	
	public void remove(BBChapter chapter) {
		document.remove(chapter);
	}
	
	public EditorListener getEditorListener() {
		return listener;
	}
	
	public void addBBActionListener(BBActionListener listener) {
		listeners.add(listener);
	}
	
	public void removeBBActionListener(BBActionListener listener) {
		listeners.remove(listener);
	}
	
	protected void fireAction(String action) {
		// Iterating over an array copy lets a listener add or remove listeners during its callback
		// without a ConcurrentModificationException.
		for (BBActionListener next : listeners.toArray(new BBActionListener[listeners.size()]))
			next.actionPerformed(this, action);
	}
	
	/**
	 * Listens on the document element for clicks on the links.
	 */
	private class Listener extends EditorAdapter {

		/**
		 * Element under the pointer at the last press; the release compares by identity, so a
		 * click counts only if press and release hit the same element.
		 */
		private Element element;
		
		@Override
		public void mouseEntered(EditorEvent event) {
			// Either attribute marks a clickable element and gets the hand cursor.
			Object link = event.getElement().getAttributes().getAttribute("bb link");
			if (link == null)
				link = event.getElement().getAttributes().getAttribute("bb action");
			if (link != null)
				event.getOrigin().getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		
		@Override
		public void mouseExited(EditorEvent event) {
			event.getOrigin().getComponent().setCursor(Cursor.getDefaultCursor());
		}
		
		@Override
		public void mousePressed(EditorEvent event) {
			element = event.getElement();
		}
		
		@Override
		public void mouseReleased(EditorEvent event) {
			if (event.getElement() != element)
				return;
			
			Object link = element.getAttributes().getAttribute("bb link");
			// A URL link takes precedence, and the action attribute is read only when there is
			// none; "_blank" asks the browser for a new window.
			if (link != null && link instanceof URL)
				applet.getAppletContext().showDocument((URL) link, "_blank");
			else {
				link = element.getAttributes().getAttribute("bb action");
				if (link != null && link instanceof String)
					fireAction((String) link);
			}
		}
	}
}
