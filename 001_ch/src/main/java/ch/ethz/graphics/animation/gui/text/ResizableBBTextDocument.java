/*
 * BBTextDocument whose fonts scale with a size factor: its private StyleContext reads the factor
 * from the document and multiplies every requested font size by it. Changing the factor fires a
 * change event covering the whole text, so listeners learn that every range changed.
 */
package ch.ethz.graphics.animation.gui.text;

import java.awt.Font;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.StyleContext;

public class ResizableBBTextDocument extends BBTextDocument {

	private float size;

	public ResizableBBTextDocument()
	{
		super(new ResizableStyleContext());
		size = 1;
		
		((ResizableStyleContext)getAttributeContext()).setDocument(this);
	}
	
	
	public void setSize(float size)
	{
		if(this.size != size) {
			this.size = size;
			fireChangedUpdate(new AbstractDocument.DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE));
		}
	}
	
	
	public float getSize()
	{
		return size;
	}
	
	
	private static class ResizableStyleContext extends StyleContext {

		private ResizableBBTextDocument document;
		
		
		public void setDocument(ResizableBBTextDocument document)
		{
			this.document = document;
		}
		
		
		public float getSize()
		{
			if(document == null) return 1;
			else return document.getSize();
		}
		
		
		/**
		 * Scales the requested font size by the document's size factor, rounded.
		 */
		@Override
		public Font getFont(String family, int style, int size) {
		    // Adding 0.5 before truncating rounds to nearest: size 12 at factor 1.25 gives 15.5,
		    // truncated to 15; at factor 1.5 it gives 18.5, truncated to 18.
		    return super.getFont(family, style, (int) (size*getSize() + 0.5));
		}

	}
	
	
	
}
