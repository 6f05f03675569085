/*
 * Single callback that receives the FlatButton passed as the action's source.
 */
package ch.ethz.graphics.animation.gui.event;

import ch.ethz.graphics.animation.gui.FlatButton;

public interface FlatListener {
	
	public void action(FlatButton source);

}
