/*
 * Receives EditorEvents for mouse activity over document elements, with one method for each of the
 * seven EditorEvent.Type values.
 */
package ch.ethz.graphics.animation.gui.text;

public interface EditorListener {
	
	public void mouseMoved(EditorEvent e);

	public void mouseClicked(EditorEvent e);

	public void mouseExited(EditorEvent e);

	public void mouseEntered(EditorEvent e);

	public void mouseDragged(EditorEvent e);

	public void mousePressed(EditorEvent e);

	public void mouseReleased(EditorEvent e);

}
