/*
 * Immutable record of one mouse notification from an EditorGuard: its type, the text Element it
 * concerns, the guard that sent it and the originating MouseEvent; toString lists all four fields.
 */
package ch.ethz.graphics.animation.gui.text;

import java.awt.event.MouseEvent;

import javax.swing.text.Element;

public class EditorEvent {

	public enum Type {
		/**
		 * The seven kinds EditorGuard.fireEvent dispatches, each mapped to one EditorListener
		 * method.
		 */
		CLICKED, EXITED, ENTERED, MOVED, DRAGGED, PRESSED, RELEASED;
	}

	private Type type;

	private MouseEvent origin;

	private EditorGuard source;

	private Element element;

	public EditorEvent(EditorGuard source, Element element, MouseEvent origin, Type type)
	{
		this.type = type;
		this.origin = origin;
		this.source = source;
		this.element = element;
	}

	public Element getElement()
	{
		return element;
	}

	public MouseEvent getOrigin()
	{
		return origin;
	}

	public EditorGuard getSource()
	{
		return source;
	}

	public Type getType()
	{
		return type;
	}
	

	@Override
	public String toString()
	{
		return getClass().getName() + " [type= " + type + ", element= " + element + ", source= " + source + ", origin= " + origin + "]";
	}

}
