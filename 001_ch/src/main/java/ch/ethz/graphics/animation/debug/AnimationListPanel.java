/*
 * Draws a timeline of an animator's animations, one horizontal row per animation, sorted by start
 * time. Each row holds a box from the animation's start to its end, and a vertical line marks the
 * current time. The fields left and right hold the earliest start and the latest end, computed
 * once when the list is set. Every x coordinate maps time linearly from left..right onto the panel
 * width. Tooltips find the row under the mouse and describe that animation.
 */
package ch.ethz.graphics.animation.debug;

import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.AnimationList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Displays an animator. The panel shows a quick overview on animations.
 * With a tooltip, the panel provides information on the animations.
 * 
 */
public class AnimationListPanel extends JPanel {

	private Animation[] animations = new Animation[0];
	private int left;
	private int right;
	private int current = 0;
	private Color inside = new Color(150, 255, 150);
	private Color border = java.awt.Color.BLACK;

    /**
     * Creates a new panel to display the animations of an animator.
     */
    public AnimationListPanel(Animator animator) {
		this.setBackground(Color.WHITE);
		ToolTipManager.sharedInstance().registerComponent(this);
        this.setAnimations(animator.getAnimationList());
	}

    /**
     * Sets the current time.
     * @param current the current time
     */
    public void setCurrent(int current) {
        this.current = current;
        this.repaint();
    }

    /**
     * Copies the animations into an array sorted by ascending start time, so rows run top to
     * bottom in chronological order.
     */
    private void setAnimations(AnimationList list) {
        List<Animation> listAnimations = list.listAnimations();
        Animation[] array = listAnimations.toArray(new Animation[listAnimations.size()]);
        Arrays.sort(array, new Comparator<Animation>(){
            public int compare(Animation a, Animation b) {
                return a.getStartTime() - b.getStartTime();
            }});
        this.setAnimations(array);
    }

    private void setAnimations(Animation[] animations) {
		// These starting values let the loop find the smallest start and the largest end; right
		// never drops below 0, and with no animations left stays at Integer.MAX_VALUE.
		this.left = Integer.MAX_VALUE;
		this.right = 0;

		for (Animation animation : animations) {
			this.left = Math.min(this.left, animation.getStartTime());
			this.right = Math.max(this.right, animation.getEndTime());
		}

        this.animations = animations;
	}

	/**
	 * Returns the animations in this panel
	 * 
	 * @return the animations
	 */
	public Animation[] getAnimations() {
		return animations;
	}

    /**
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
	@Override
	public String getToolTipText(MouseEvent event) {
        // Maps the mouse y to a row: with 4 animations and height 200, y=120 gives 120*4/200 = 2.
        // Rows outside the array give empty text.
        int index = (event.getY() * animations.length) / this.getHeight();
        if (index < 0 || index >= animations.length) {
            return "";
        } else {
            String result;
            // If getSimpleName throws InternalError, the full class name is used instead.
            try {
                result = animations[index].getClass().getSimpleName();
            } catch (InternalError er) {
                result = animations[index].getClass().getName();
            }
            // Reads as "index Name (start:duration:end)", for example "2 Fade (100:50:150)".
            result = index + " " + result + " (" + animations[index].getStartTime() + ":"
                    + animations[index].getDuration() + ":"
                    + animations[index].getEndTime() + ")";
            return result;
        }
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

        int n = animations.length;
        for(int i = 0; i< n; i++) {
            int x = getX(i);
            int y = getY(i);
            int w = getWidth(i);
            int h = getHeight(i);
            
            g.setColor(inside);
            g.fillRect(x,y,w,h);
            g.setColor(border);
            g.drawRect(x,y,w,h);
        }

        g.setColor(getForeground());
        // Same time-to-pixel scale as getX: left=100, right=500, width 400 and current=300 give x
        // = 200*400/400 = 200.
        int x = ((current - left) * getWidth())/(right - left);
        g.drawLine(x, 0, x, getHeight());
	}

	private int getX(int index) {
        return ((animations[index].getStartTime() - left) * getWidth())/(right - left);
	}

	private int getY(int index) {
		// The height is divided before multiplying: height 100 with 3 animations gives rows of 33
		// at y=0, 33 and 66, so the last pixel row stays empty.
		return getHeight() / animations.length * index;
	}

	private int getWidth(int index) {
        // The box width uses the duration on the same scale as getX, so the box ends at the
        // animation's end time.
        return (animations[index].getDuration() * getWidth())/(right - left);
	}

	private int getHeight(int index) {
		return getHeight() / animations.length;
	}

	@Override
	public Dimension getPreferredSize() {
		// Asks for one pixel per 10 time units and 5 pixels per row; a span of 1000 and 8
		// animations give 100 by 40.
		return new Dimension(Math.max(0, right - left) / 10, animations.length * 5);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

}
