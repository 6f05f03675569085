package ch.ethz.graphics.animation.debug;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * A debug annotation marks classes, methods and constructors that are only used
 * for debugging and should not be included in public release.
 * </p>
 * 
 * @see ch.ethz.graphics.animation.debug.Test
 * 
 */
@Retention(RetentionPolicy.SOURCE)
@Target( { ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD })
public @interface Debug {

	/**
	 * The text should describe context of this usage of debug
	 * 
	 * @return debug text
	 */
	String value();

}
