/*
 * Gives animation preparation code the applet, language, cache, a validity check, repainting and a
 * way to replace the animation list.
 */
package ch.ethz.graphics.animation.module.preparation;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.module.basic.AnimationList;

import java.applet.Applet;

/**
 * The preparation context of an animation.
 * 
 */
public interface Preparation {

	public boolean isValid();

	public void reanimate(AnimationList list);

	public void repaint();
	
	public Language getLanguage();
	
	public Cache getCache();
	
	public Applet getApplet();
}
