/*
 * Bundles the blending, animation, connection, bounds, position and color capabilities into one
 * type for shapes such as Oval and Rectangle; it adds no members.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.Positionable;

public interface Primitive extends Blendable, Animatable, Connectable, Boundable, Positionable, Colorable {

}
