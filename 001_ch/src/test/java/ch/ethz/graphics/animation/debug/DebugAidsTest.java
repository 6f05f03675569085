/*
 * Sets the debug property to test/debug_on.ini before the harness starts. It then finds the
 * language reload button in the main panel and the DEBUG button in the animation view by their
 * texts and clicks both. The DEBUG click must leave an AnimationListFrame showing.
 */
package ch.ethz.graphics.animation.debug;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.AbstractButton;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.module.basic.AnimationList;

public class DebugAidsTest {
	/** debug_frame and language_reload of the debug file add their buttons to the two views. */
	@Test
	public void debugFileAddsReloadButtonAndDebugFrame() {
		MainManager.RESOURCES.properties("properties").setProperty("debug", "test/debug_on.ini");
		Harness.start();

		AbstractButton reload = button(Harness.panel, "Reload language files");
		assertNotNull(reload);
		Harness.edt(reload::doClick);

		// The DEBUG button is looked for in the animation view, so the panel first switches there
		// with an empty AnimationList.
		Harness.edt(() -> Harness.panel.switchToAnimation(new AnimationList()));
		AbstractButton debug = button(Harness.panel.getAnimationPanel(), "DEBUG");
		assertNotNull(debug);
		Harness.edt(debug::doClick);
		boolean opened = false;
		// Every frame is checked, and the OR keeps the result true once any showing
		// AnimationListFrame is found.
		for (Frame frame : Frame.getFrames())
			opened |= frame instanceof AnimationListFrame && frame.isShowing();
		assertTrue("the animation list frame opens", opened);
	}

	private static AbstractButton button(Component component, String text) {
		// Returns null when no button has exactly this text, which the assertNotNull calls then
		// report.
		return View.find(component, AbstractButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElse(null);
	}
}
