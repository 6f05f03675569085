/*
 * A box holding bounds only, with nothing to paint.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

public class Empty extends Boxed {

	public Empty() {
		setBounds(0,0,0,0);
	}
	
	public Empty(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}
}
