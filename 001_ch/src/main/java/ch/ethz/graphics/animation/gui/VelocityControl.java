package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.time.Animator;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The velocity of the time flow. The velocity is seen as a grade of the
 * multiplier of time, it is not used linear. The slider ranges from -100
 * to 100, which maps to a multiplier from a tenth to ten; the middle
 * value 0 keeps the normal speed.
 */
public class VelocityControl extends Slider implements ChangeListener {
    
    private Animator animator;
    
    /**
     * Creates a new velocity control attached to the given animator.
     * 
     * @param animator the animator
     * @param manager the main manager
     */
    public VelocityControl(Animator animator, MainManager manager) {
        // This 9 by 9 dot is replaced by the icon view at the end of the constructor.
        super(9, 9, Color.BLUE, new Color(100, 100, 255));
        if (animator == null) {
            throw new IllegalArgumentException("Animator must not be null");
        }
        manager.getLanguageManager().wireTooltip(this, "master", "global.frames.controls.velocity");
        this.animator = animator;
        // Vertical, so -100 sits at the top.
        setOrientation(VERTICAL);
        setMinimum(-100);
        setMaximum(100);
        // 0 already equals the field's default, so no event fires. The listener is added
        // afterwards, so construction sets no velocity on the animator.
        setValue(0);
        addChangeListener(this);
        setDot(new IconDotView(MainManager.RESOURCES.icon("velocity.normal"), MainManager.RESOURCES.icon("velocity.pressed")));
    }
    
    public void stateChanged(ChangeEvent e) {
        // Ten to the power value / 100: -100 gives 0.1, 0 gives 1, 50 about 3.16 and 100 gives 10.
        // The 100d keeps the division in double.
        animator.setVelocity(Math.pow(10, getValue() / 100d));
    }

}
