/*
 * Places an AWT component on the animation by keeping its bounds in model coordinates and, once a
 * display is known, converting them to pixel bounds on the component. Setting the display, or the
 * notifyRebound hook from Boxed, reruns that conversion.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.AnimatableComponent;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Component;

public class SimpleAnimatableComponent extends Boxed implements
		AnimatableComponent {

	private Component component;
	private AnimationDisplay display;
	
	public SimpleAnimatableComponent(Component component, DoubleRectangle bounds) {
		super();

		if ( component == null )
			throw new IllegalArgumentException("Component must not be null");
		if ( bounds == null )
			throw new IllegalArgumentException("Bounds must not be null");
		
		// The component is assigned before setBounds, so any rebound that setBounds triggers finds
		// the component in place.
		this.component = component;
		setBounds(bounds);
	}

	public SimpleAnimatableComponent(Component component, double x, double y,
			double widht, double height) {
		this(component, new DoubleRectangle(x, y, widht, height));
	}
	
	public SimpleAnimatableComponent(Component component) {
		this(component,0.0,0.0,1.0,1.0);
	}
	
	public Component getComponent() {
		return component;
	}
	
	public void setAnimationDisplay(AnimationDisplay display) {
		this.display = display;
		notifyRebound();
	}

	/**
	 * Skipped until a display is set, because rebound needs the display for the conversion.
	 */
	@Override
	protected void notifyRebound() {
		if ( display != null ) {
			rebound();
		}
	}

	public void rebound() {
		DoubleRectangle b = getBounds();
		// Each size is kept to at least 1 pixel, so a tiny box never gives the component zero
		// width or height.
		component.setBounds(display.toScreenX(b.getX()),
				display.toScreenY(b.getY()),
				Math.max(1,display.toScreenWidth(b.getWidth())),
				Math.max(1,display.toScreenHeight(b.getHeight())));
		// The panel has no layout manager, so the child lays out its own content here.
		component.validate();
		
	}

}
