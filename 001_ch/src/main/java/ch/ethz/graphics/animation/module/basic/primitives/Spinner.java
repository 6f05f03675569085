/*
 * Wraps a Swing JSpinner as an animatable component whose font scales with its pixel size after
 * each rebound.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoubleRectangle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class Spinner extends SimpleAnimatableComponent {
	
	public Spinner(double x, double y, double width, double height) {
		super(new JSpinner(), x, y, width, height);
	}
	
	public Spinner(DoubleRectangle bounds) {
		super(new JSpinner(), bounds);
	}

	public Spinner() {
		super(new JSpinner());
	}

	/**
	 * Field initializers run after the superclass constructor, so this field is null while that
	 * constructor runs. The overridden rebound is not reached then, because no display is set yet.
	 */
	private JSpinner spinner = (JSpinner)getComponent();
	
	public JSpinner getSpinner() {
		return spinner;
	}
	
	public SpinnerModel getModel() {
		return spinner.getModel();
	}
	
	public void setModel(SpinnerModel model) {
		spinner.setModel(model);
	}
	
	@Override
	public void rebound() {
		super.rebound();
		// The font size is two thirds of the smaller pixel side, so a 30 by 90 pixel spinner gets
		// 20-point text.
		setFont(spinner, spinner.getFont().deriveFont((float)(Math.min(spinner.getHeight(), spinner.getWidth())/1.5)));
	}
	
	/**
	 * Sets the font on the component and, depth first, on every nested child, so the spinner's
	 * inner components follow it too.
	 */
	protected void setFont(Component component, Font font) {
		component.setFont(font);
		if ( component instanceof Container ) {
			Container container = (Container)component;
			for ( int i = 0 ; i < container.getComponentCount() ; i++ )
				setFont(container.getComponent(i),font);
		}
	}

}
