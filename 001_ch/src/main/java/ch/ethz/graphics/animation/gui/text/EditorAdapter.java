/*
 * Empty implementations of all EditorListener methods, letting a subclass override only the mouse
 * notifications it handles.
 */
package ch.ethz.graphics.animation.gui.text;

public abstract class EditorAdapter implements EditorListener {
	
	

	public void mouseMoved(EditorEvent e) {
	}

	public void mouseClicked(EditorEvent e) {
	}

	public void mouseExited(EditorEvent e) {
	}

	public void mouseEntered(EditorEvent e) {
	}

	public void mouseDragged(EditorEvent e) {
	}

	public void mousePressed(EditorEvent e) {
	}

	public void mouseReleased(EditorEvent e) {
	}

}
