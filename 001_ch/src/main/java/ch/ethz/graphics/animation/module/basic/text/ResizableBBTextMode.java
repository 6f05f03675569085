package ch.ethz.graphics.animation.module.basic.text;

import ch.ethz.graphics.animation.gui.text.BBTextDocument;
import ch.ethz.graphics.animation.gui.text.ResizableBBTextDocument;
import ch.ethz.graphics.animation.module.basic.ResizableTextMode;

import java.applet.Applet;

/**
 * Extends {@link BBTextMode} with the ability to resize the
 * text contained in the document.
 * 
 */
public class ResizableBBTextMode extends BBTextMode implements
		ResizableTextMode {

	/**
	 * The same object as the superclass document, kept with the resizable type.
	 */
	private ResizableBBTextDocument document;
	
	/**
	 * Creates a new ResizableBBTextMode.
	 */
	public ResizableBBTextMode(Applet applet) {
		super(applet);
		
		// The cast holds because the superclass constructor called the createDocument override
		// below.
		document = (ResizableBBTextDocument) getDocument();
	}
	
	@Deprecated
	public ResizableBBTextMode() {
		// Passes a null applet.
		this(null);
	}
	
	@Override
	protected BBTextDocument createDocument() {
		// Runs inside the superclass constructor, before this class's fields are assigned.
		return new ResizableBBTextDocument();
	}
	
	public void setSize(float size) {
		document.setSize(size);
	}
}
