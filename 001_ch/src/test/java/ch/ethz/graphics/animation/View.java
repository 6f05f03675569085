package ch.ethz.graphics.animation;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ch.ethz.graphics.animation.gui.AnimatablePanel;
import ch.ethz.graphics.animation.gui.TextPanel;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.Blendable;

/** What the animation view of the started program shows (see Harness). */
public class View {
	/** All components of the given type inside the container, depth first. */
	public static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component))
			found.add(type.cast(component));
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	/** Presses the key on the component as the keyboard does when it has the focus. */
	public static void press(Component component, int keyCode) {
		for (KeyListener listener : component.getKeyListeners())
			listener.keyPressed(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	/** The visible animatables of the given type the animation panel paints now, in paint order. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> shown(Class<T> type) {
		List<T> shown = new ArrayList<T>();
		try {
			Field field = AnimatablePanel.class.getDeclaredField("animatables");
			field.setAccessible(true);
			for (Animatable animatable : (List<Animatable>) field.get(find(Harness.panel.getAnimationPanel(), AnimatablePanel.class).get(0)))
				if (type.isInstance(animatable) && (!(animatable instanceof Blendable) || ((Blendable) animatable).getAlpha() > 0))
					shown.add(type.cast(animatable));
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
		return shown;
	}

	/** The description text beside the animation. */
	public static String description() throws BadLocationException {
		Document document = find(Harness.panel.getAnimationPanel(), TextPanel.class).get(0).getMode().getDocument();
		return document.getText(0, document.getLength());
	}
}
