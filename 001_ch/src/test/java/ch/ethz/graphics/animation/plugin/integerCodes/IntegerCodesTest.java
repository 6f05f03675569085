/*
 * Checks the integer-codes module through the shared harness. One test plays the animation with
 * the shipped settings and looks for four code words among the shown text boxes. The other drives
 * the number spinner and reads the ready state and text that result.
 */
package ch.ethz.graphics.animation.plugin.integerCodes;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.module.Module.ReadyState;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

public class IntegerCodesTest {
	private final IntegerCodes module = Harness.module(IntegerCodes.class);
	/**
	 * The module's index in the manager's module list, as a string; the language lookups take it
	 * as the module key.
	 */
	private final String id = String.valueOf(Harness.manager.getModules().indexOf(module));

	/** The shipped number 9 ends with C1 0001001, C2 00100001, C3 01100001, C4 010100001. */
	@Test
	public void codesNine() {
		Harness.edt(() -> module.getPreferences());
		Harness.play(module);
		List<String> shown = new ArrayList<String>();
		for (RectangleText text : View.shown(RectangleText.class))
			shown.add(text.getText());
		for (String code : new String[] { "0001001", "00100001", "01100001", "010100001" })
			assertTrue(code + " in " + shown, shown.contains(code));
	}

	/** From 1024 on a warning, below READY. */
	@Test
	public void readyRules() {
		Harness.edt(() -> {
			JSpinner number = View.find(module.getPreferences(), JSpinner.class).get(0);
			number.setValue(1024);
			assertEquals(ReadyState.WARNING, module.getReadyState());
			assertTrue(module.getReadyText().contains(
					Harness.manager.getLanguageManager().getLanguage().printf(id, "plugin.ready.big", 1024)));
			number.setValue(1023);
			assertEquals(ReadyState.READY, module.getReadyState());
			// Puts the spinner back to 9, the number whose codes codesNine expects to find.
			number.setValue(9);
		});
	}
}
