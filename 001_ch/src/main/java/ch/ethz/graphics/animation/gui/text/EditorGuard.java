/*
 * Hit-tests mouse positions on a JEditorPane against the leaf elements of its document and turns
 * raw mouse events into EditorEvents that carry the element under the pointer. The inner Listener
 * is registered on whatever editor setEditor installs; it keeps the hovered or pressed element in
 * the guard's element field and, while a button is held, a separate dragElement, so entry and exit
 * can be reported for elements crossed during a drag. fireEvent dispatches on a copy of the
 * listener vector. isInteresting is a hook that filters which elements produce events.
 */
package ch.ethz.graphics.animation.gui.text;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * Tracks the mouse over the leaf elements of a <code>JEditorPane</code> and
 * reports it to registered <code>EditorListener</code>s.
 */
public class EditorGuard {

	/**
	 * the focused element.
	 */
	private Element element;

	private JEditorPane editor;

	private Listener listener;

	private Vector<EditorListener> listeners = new Vector<EditorListener>();

	public EditorGuard() {
		// createListener is overridable so a subclass can supply its own Listener; it runs from
		// this constructor, before any subclass fields are initialized.
		listener = createListener();
	}

	public EditorGuard(JEditorPane editor) {
		this();
		setEditor(editor);
	}

	public void addEditorListener(EditorListener listener) {
		listeners.add(listener);
	}

	public void removeEditorListener(EditorListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Moves the one listener from the previous editor to the new one, and passing null just
	 * detaches it; the final reset discards any button count left over from the old editor.
	 */
	public void setEditor(JEditorPane editor) {
		if (this.editor != null) {
			this.editor.removeMouseListener(listener);
			this.editor.removeMouseMotionListener(listener);
		}

		this.editor = editor;

		if (editor != null) {
			editor.addMouseListener(listener);
			editor.addMouseMotionListener(listener);
		}

		listener.reset();
	}

	public JEditorPane getEditor() {
		return editor;
	}

	protected Listener createListener() {
		return new Listener();
	}

	public Element getElement() {
		return element;
	}

	protected void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Always true here; a subclass overrides it to suppress events for chosen elements.
	 */
	protected boolean isInteresting(Element element) {
		return true;
	}

	/**
	 * Returns the leaf element under a view coordinate, or null when there is no editor, the point
	 * lies outside the visible rectangle, or it misses the element's drawn bounds.
	 */
	public Element getElement(int x, int y) {
		if (editor == null)
			return null;
		if (!editor.getVisibleRect().contains(x, y))
			return null;
		Document document = editor.getDocument();
		Point location = new Point(x, y);

		// viewToModel yields the nearest offset even for points beyond the end of a line, so the
		// element found must still be checked against its on-screen bounds.
		int offset = editor.viewToModel(location);
		Element element = getElement(offset, document);

		if (elementContainsLocation(editor, element, location))
			return element;

		return null;
	}

	/**
	 * Descends from the default root, at each level taking the child whose range holds the offset,
	 * until a leaf is reached.
	 */
	public Element getElement(int offset, Document document) {
		Element element = document.getDefaultRootElement();

		while (!element.isLeaf()) {
			int index = element.getElementIndex(offset);
			element = element.getElement(index);
		}
		return element;
	}

	/**
	 * Approximates the element's area as the union of the rectangles at its start and end offsets;
	 * for an element spanning lines that is the bounding box of both points. Returns false when
	 * the start cannot be mapped or an offset is invalid.
	 */
	public boolean elementContainsLocation(JEditorPane editor, Element element, Point location) {

		try {
			TextUI ui = editor.getUI();
			Shape begin = ui.modelToView(editor, element.getStartOffset(), Position.Bias.Forward);

			if (begin == null)
				return false;

			Rectangle bounds = begin instanceof Rectangle ? (Rectangle) begin : begin.getBounds();

			Shape end = ui.modelToView(editor, element.getEndOffset(), Position.Bias.Backward);

			if (end != null) {
				Rectangle endBounds = end instanceof Rectangle ? (Rectangle) end : end.getBounds();
				bounds.add(endBounds);
			}

			return bounds.contains(location.x, location.y);

		} catch (BadLocationException ble) {
			return false;
		}
	}

	protected void fireEvent(EditorEvent event) {
		// Snapshot copy, so a listener that adds or removes listeners during a callback does not
		// disturb this loop.
		EditorListener[] listeners = this.listeners.toArray(new EditorListener[this.listeners.size()]);
		EditorEvent.Type typ = event.getType();
		if (typ == EditorEvent.Type.CLICKED) {
			for (EditorListener listener : listeners)
				listener.mouseClicked(event);
		} else if (typ == EditorEvent.Type.DRAGGED) {
			for (EditorListener listener : listeners)
				listener.mouseDragged(event);
		} else if (typ == EditorEvent.Type.ENTERED) {
			for (EditorListener listener : listeners)
				listener.mouseEntered(event);
		} else if (typ == EditorEvent.Type.EXITED) {
			for (EditorListener listener : listeners)
				listener.mouseExited(event);
		} else if (typ == EditorEvent.Type.MOVED) {
			for (EditorListener listener : listeners)
				listener.mouseMoved(event);
		} else if (typ == EditorEvent.Type.PRESSED) {
			for (EditorListener listener : listeners)
				listener.mousePressed(event);
		} else if (typ == EditorEvent.Type.RELEASED) {
			for (EditorListener listener : listeners)
				listener.mouseReleased(event);
		} else {
			// Reached only when the event's type is null, since all seven enum values are handled
			// above.
			throw new IllegalArgumentException("unknown typ: " + typ);
		}
	}

	/**
	 * The fireMouse helpers stamp the event with the current element field, so callers must update
	 * that field first.
	 */
	protected void fireMouseClicked(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.CLICKED));
	}

	protected void fireMouseMoved(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.MOVED));
	}

	protected void fireMouseExited(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.EXITED));
	}

	protected void fireMouseEntered(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.ENTERED));
	}

	protected void fireMouseDragged(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.DRAGGED));
	}

	protected void fireMousePressed(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.PRESSED));
	}

	protected void fireMouseReleased(MouseEvent origin) {
		fireEvent(new EditorEvent(this, element, origin, EditorEvent.Type.RELEASED));
	}

	protected class Listener implements MouseListener, MouseMotionListener {

		/**
		 * Number of buttons currently held; mousePressed increments it and mouseReleased
		 * decrements it, never below zero.
		 */
		protected int pressCount = 0;

		/**
		 * Element under the pointer while a button is held, updated as a drag crosses elements; on
		 * the last release it becomes the current element.
		 */
		protected Element dragElement = null;

		public void reset() {
			pressCount = 0;
		}

		/**
		 * Makes the element at the click point current even when it is null, then reports only a
		 * non-null interesting element.
		 */
		public void mouseClicked(MouseEvent e) {
			Element element = getElement(e.getX(), e.getY());

			setElement(element);

			if ((element != null) && isInteresting(element))
				fireMouseClicked(e);

		}

		public void mousePressed(MouseEvent e) {
			// Only the first button down picks the element; further buttons pressed mid-drag keep
			// the original one.
			if (pressCount == 0) {
				element = getElement(e.getX(), e.getY());
				dragElement = element;
			}

			pressCount++;

			if ((element != null) && isInteresting(element))
				fireMousePressed(e);

		}

		public void mouseReleased(MouseEvent e) {
			// Pressed and released events go to the element chosen at the first press, not to the
			// one now under the pointer.
			pressCount = Math.max(0, pressCount - 1);

			if ((element != null) && isInteresting(element))
				fireMouseReleased(e);

			// Once the last button is up, the element the drag ended on replaces the pressed one,
			// with exit then entry reported when they differ. Example: press on A, drag to B,
			// release gives released A, exited A, entered B.
			if (pressCount == 0) {
				Element newElement = dragElement;
				if (newElement != element) {
					if ((element != null) && isInteresting(element))
						fireMouseExited(e);

					setElement(newElement);

					if ((element != null) && isInteresting(element))
						fireMouseEntered(e);
				}
			}
		}

		public void mouseEntered(MouseEvent e) {
			// With no button held the entered point becomes the current element; during a drag
			// only dragElement changes, and its entry event is built explicitly because the fire
			// helpers would use element.
			if (pressCount == 0) {
				setElement(getElement(e.getX(), e.getY()));
				if ((element != null) && isInteresting(element))
					fireMouseEntered(e);
			} else {
				dragElement = getElement(e.getX(), e.getY());
				if ((dragElement != null) && isInteresting(dragElement)) {
					fireEvent(new EditorEvent(EditorGuard.this, dragElement, e, EditorEvent.Type.ENTERED));
				}
			}
		}

		public void mouseExited(MouseEvent e) {
			// Exit of the current element is reported in both cases, but element is cleared only
			// with no button held, so a drag that leaves the editor keeps its pressed element
			// until release.
			if ((element != null) && isInteresting(element))
				fireMouseExited(e);

			if (pressCount == 0)
				setElement(null);
			else {
				if ((dragElement != null) && isInteresting(dragElement))
					fireEvent(new EditorEvent(EditorGuard.this, dragElement, e, EditorEvent.Type.EXITED));

				dragElement = null;
			}
		}

		public void mouseDragged(MouseEvent e) {
			Element newElement = getElement(e.getX(), e.getY());

			// Drag events always go to the pressed element, while dragElement follows the pointer
			// and gets its own exit and entry events when it changes.
			if ((element != null) && isInteresting(element)) {
				fireMouseDragged(e);
			}

			if (newElement != dragElement) {
				if ((dragElement != null) && isInteresting(dragElement)) {
					fireEvent(new EditorEvent(EditorGuard.this, dragElement, e, EditorEvent.Type.EXITED));
				}

				dragElement = newElement;
				if ((dragElement != null) && isInteresting(dragElement)) {
					fireEvent(new EditorEvent(EditorGuard.this, dragElement, e, EditorEvent.Type.ENTERED));
				}
			}
		}

		public void mouseMoved(MouseEvent e) {
			Element newElement = getElement(e.getX(), e.getY());

			// On a change of element the old one receives moved then exited and the new one
			// entered then moved; otherwise only moved is sent. Example: moving from A onto blank
			// space sends moved A, exited A, and leaves element null.
			if (newElement != element) {
				if ((element != null) && isInteresting(element)) {
					fireMouseMoved(e);
					fireMouseExited(e);
				}

				setElement(newElement);
				if ((element != null) && isInteresting(element)) {
					fireMouseEntered(e);
					fireMouseMoved(e);
				}
			} else {
				if ((element != null) && isInteresting(element))
					fireMouseMoved(e);

			}
		}

	}
}
