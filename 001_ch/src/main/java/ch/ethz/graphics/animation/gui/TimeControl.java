/*
 * Ties a slider to an Animator in both directions. Animator events move the dot, rebuild the ticks
 * at the stop points and set the maximum to the animation's duration. Slider changes from the user
 * call setCurrent on the animator. The shared invoked flag stops the echo: while one side is
 * pushing a value, the other side's handler returns at once.
 */
package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.event.AnimatorAdapter;
import ch.ethz.graphics.animation.module.basic.AnimationList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A horizontal slider controlling the animation time. It ticks at
 * stop points in the animation.
 */
public class TimeControl extends Slider {
    
    private Animator animator;
    /**
     * Shared by the animator listener and the change listener, both running on whichever thread
     * delivers their events.
     */
    private boolean invoked = false;
    
    /**
     * Creates a new time control attached to the given animator.
     * 
     * @param animator the animator
     * @param manager the main manager
     */
    public TimeControl(Animator animator, MainManager manager) {
        if (animator == null) {
            throw new IllegalArgumentException("Animator must not be null");
        }
        // Replaces the colour dot built by the default Slider constructor with icons.
        setDot(new IconDotView(MainManager.RESOURCES.icon("time.normal"), MainManager.RESOURCES.icon("time.pressed")));
        manager.getLanguageManager().wireTooltip(this, "master", "global.frames.controls.time");
        this.animator = animator;
        setMinimum(0);
        animator.addAnimatorListener(new AnimatorAdapter() {
            public void stopPointAdded(Animator animator, int point) {
                // Rebuilds every tick from the animator's list instead of adding just the one
                // point, so ticks stay equal to the stop points.
                resetStopPoints();
            }
            public void stopPointCleared(Animator animator) {
                resetStopPoints();
            }
            public void timeFlowed(Animator animator, int current) {
                if (invoked) {
                    return;
                }
                try {
                    invoked = true;
                    // setValue fires the change listener, which sees invoked set and does not call
                    // setCurrent back. The finally clears the flag even if a listener throws.
                    setValue(current);
                } finally {
                    invoked = false;
                }
            }
            public void animationChanged(Animator animator, AnimationList animation) {
                invoked = true;
                setMaximum(animator.getDuration());
                invoked = false;
            }
        });
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (invoked) {
                    return;
                }
                try {
                    invoked = true;
                    // If setCurrent reports timeFlowed in turn, that handler returns early because
                    // invoked is still true.
                    TimeControl.this.animator.setCurrent(getValue());
                } finally {
                    invoked = false;
                }
            }
        });
    }
    
    private void resetStopPoints() {
        // All ticks are cleared first, so stop points the animator no longer lists disappear.
        removeAllTicks();
        for (int x : animator.listStopPoints()) {
            addTick(x);
        }
    }
    
}
