package ch.ethz.graphics.animation.gui;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.plugin.integerCodes.IntegerCodes;

/** The title buttons, the flat buttons and the time slider of the animation view drive its animator. */
public class ControlsTest {
	private final Animator animator = Harness.play(Harness.module(IntegerCodes.class));
	private final AnimationPanel view = Harness.panel.getAnimationPanel();

	@Test
	public void titleAndFlatButtonsAndTimeSliderDriveTheAnimator() {
		int end = animator.getDuration();
		for (Class<? extends JComponent> type : new Class[] { AbstractButton.class, FlatButton.class }) {
			click(type, "begin");
			assertEquals(0, animator.getCurrent());
			click(type, "forward");
			assertSelected("forward");
			click(type, "stop");
			assertSelected("stop");
			click(type, "end");
			assertEquals(end, animator.getCurrent());
			click(type, "backward");
			assertSelected("backward");
			click(type, "stop");
		}
		TimeControl time = View.find(view, TimeControl.class).get(0);
		Harness.edt(() -> time.setValue(end / 2));
		assertEquals(end / 2, animator.getCurrent());
	}

	/** Exactly the toggle of the animator's state is selected, in the title and among the flat buttons. */
	private void assertSelected(String selected) {
		for (String name : new String[] { "backward", "stop", "forward" }) {
			assertEquals(name, name.equals(selected), ((AbstractButton) find(AbstractButton.class, name)).isSelected());
			FlatButton flat = (FlatButton) find(FlatButton.class, name);
			assertEquals(name, name.equals(selected), flat.isSelected());
			// with the mouse elsewhere, only the selected toggle looks pressed
			assertEquals(name, name.equals(selected), flat.getBorder() == flat.getMousePressedBorder());
		}
	}

	private void click(Class<? extends JComponent> type, String name) {
		JComponent button = find(type, name);
		Harness.edt(() -> {
			if (button instanceof AbstractButton)
				((AbstractButton) button).doClick();
			else
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					button.dispatchEvent(new MouseEvent(button, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The control of the type whose tooltip is the control's text in the current language. */
	private JComponent find(Class<? extends JComponent> type, String name) {
		String tooltip = Harness.manager.getLanguageManager().getLanguage().get("master", "global.frames.controls." + name + ".tooltip");
		return View.find(view, type).stream().filter(button -> tooltip.equals(button.getToolTipText())).findFirst().get();
	}
}
