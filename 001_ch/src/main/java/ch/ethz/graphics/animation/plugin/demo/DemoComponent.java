package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AddComponentAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveComponentAction;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.MoveTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileStop;
import ch.ethz.graphics.animation.module.basic.primitives.DropDownButton;
import ch.ethz.graphics.animation.module.basic.primitives.SimpleAnimatableComponent;
import ch.ethz.graphics.animation.module.basic.primitives.Spinner;
import ch.ethz.graphics.animation.module.basic.primitives.Triangle;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;

/**
 * Demonstration of the integration of Java swing components (Drop down button,
 * JSpinner, JCheckbox and JRadiobutton) to different graphical animation
 * elements.
 * 
 */
public class DemoComponent extends AbstractDemo {

	/**
	 * Creates a demonstration of the modules.
	 * 
	 * @param time
	 *            the intialTime of the animation
	 * @param duration
	 *            the default duration if none is specified
	 */
	public DemoComponent(int time, int duration) {
		super(time, duration);
	}

	@Override
	/**
	 * Creates an animation list to demonstrates the integration in the graphical animation. 
	 */
	public AnimationList create(Preparation prepare, Progress progress,
			Core core) {
		AnimationList list = new AnimationList();

		list.add(this.showInfo(prepare.getLanguage().get(core.getModuleID(),
				"demo.component")));

		// Add all different components with a different progress
		int start = this.getTime();
		// All four components enter at start and leave at stop. With start 0 and duration 1000,
		// they slide in from 0 to 1000, stay until 2000, slide out from 2000 to 3000, and are
		// removed at 3000.
		int stop = this.getTime() + 2 * this.getDuration();

		// Each component gets its own row, so they do not overlap.
		list.add(this.createDropDown(0.2, start, stop));
		list.add(this.createCheckBox(0.4, start, stop));
		list.add(this.createJSpinner(0.6, start, stop));
		list.add(this.createRadioButton(0.8, start, stop));

		// Only one duration is added, so the triangle below runs while the components are still
		// shown. With the numbers above, it moves from 1000 to 2000.
		this.increaseTime();

		list.add(new CompileStop(this.getTime()));

		// Hide the triangle behind the view overlapping the view
		Triangle triangle = new Triangle(Color.BLUE, Triangle.Edge.LEFT);
		// A height of 0.3 at y -0.3 places the triangle fully above y 0. The move of 1.3 below
		// brings its top edge to y 1.0.
		triangle.setBounds(0.3, -0.3, 0.6, 0.3);

		list.add(new AddAction(triangle, this.getTime()));

		// Move the triangle into the view
		int duration = this.getDuration();
		list.add(new DeltaMove(triangle, 0.0, 1.3, this.getTime(), duration));

		this.increaseTime();

		list.add(new RemoveAction(triangle, this.getTime()));
		// Brings the running time to the components' removal time (3000 in the example), so the
		// next part starts only after they are gone.
		this.increaseTime();

		return list;
	}

	/**
	 * Creates an animation that adds a specific checkbox into the view, removes it without changing the view.
	 * 
	 * @param y the center of the checkbox in the view in per cent
	 * @param add the time it inserts the component
	 * @param remove the time it removes the component
	 * @return the animations showing the checkbox
	 */
	private AnimationList createCheckBox(double y, int add, int remove) {
		JCheckBox checkbox = new JCheckBox("JCheckBox");

		SimpleAnimatableComponent component = new SimpleAnimatableComponent(
				checkbox);

		return this.show(component, y, add, remove);
	}

	/**
	 * Creates an animation that adds a specific radio button into the view, removes it without changing the view.
	 * 
	 * @param y the center of the radio button in the view in per cent
	 * @param add the time it inserts the component
	 * @param remove the time it removes the component
	 * @return the animations showing the radio button
	 */
	private AnimationList createRadioButton(double y, int add, int remove) {

		JRadioButton radio = new JRadioButton("JRadioButton");
		// A non-opaque Swing component does not paint its own background, so whatever is behind it
		// stays visible.
		radio.setOpaque(false);

		SimpleAnimatableComponent component = new SimpleAnimatableComponent(
				radio);

		return this.show(component, y, add, remove);
	}

	/**
	 * Creates an animation that adds a specific JSpinner into the view, removes it without changing the view.
	 * 
	 * @param y the center of the JSpinner in the view in per cent
	 * @param add the time it inserts the component
	 * @param remove the time it removes the component
	 * @return the animations showing the JSpinner
	 */
	private AnimationList createJSpinner(double y, int add, int remove) {

		// Starts at 5, is bounded to 0 through 10, and steps by 1.
		SpinnerNumberModel model = new SpinnerNumberModel(5, 0, 10, 1);

		Spinner spinner = new Spinner();
		spinner.setModel(model);

		return this.show(spinner, y, add, remove);
	}

	/**
	 * Creates an animation that adds a specific drop down menu into the view, removes it without changing the view.
	 * 
	 * @param y the center of the the drop down menu in the view in per cent
	 * @param add the time it inserts the component
	 * @param remove the time it removes the component
	 * @return the animations showing the drop down menu
	 */
	private AnimationList createDropDown(double y, int add, int remove) {
		DropDownButton dropdown = new DropDownButton();

		dropdown.getButton().setText("DropDown");
		JPopupMenu menu = dropdown.getPopup();

		menu.add("1");
		menu.add("2");
		menu.add("3");
		menu.add("4");

		return this.show(dropdown, y, add, remove);
	}

	/**
	 * Creates an animation that adds a component into the view, removes it without changing the view.
	 * 
	 * @param component the animated component
	 * @param y the center of the component in the view in per cent
	 * @param add the time it inserts the component
	 * @param remove the time it removes the component
	 * @return the animations showing the component
	 */
	private AnimationList show(SimpleAnimatableComponent component, double y,
			int add, int remove) {

		AnimationList list = new AnimationList();
		// Starting at x 1.1 places the component to the right of x 1.0. Only y is centred on the
		// given row.
		component.setSize(0.60, 0.10);

		component.setX(1.1);
		component.setCenterY(y);

		// Added at the same moment its entry move starts.
		list.add(new AddComponentAction(component, add));

		list.add(new MoveTo(component, 0.5, y, add, this.getDuration()));
		// The exit move lasts one default duration from remove. That is why the removal below is
		// delayed by the same amount, until the component has reached x -1.0.
		list.add(new MoveTo(component, -1.0, y, remove, this.getDuration()));

		list.add(new RemoveComponentAction(component, remove
				+ this.getDuration()));

		return list;
	}

}
