package ch.ethz.graphics.animation.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * A slider component. This slider has neither minor tick marks nor
 * labels, nor snapping to ticks. It does show major ticks, but no labels
 * and it does not need to be dragged along the slider to move.
 */
public class Slider extends JComponent implements SwingConstants {
    
    private int minimum;
    private int value;
    private int maximum;
    private int orientation = HORIZONTAL;
    /**
     * Tick positions are slider values, not pixels. Being a set, a tick added twice is drawn once.
     */
    private Set<Integer> ticks = new HashSet<Integer>();
    /**
     * True only while a press that started on the dot is held. Drags are ignored otherwise.
     */
    private boolean pressed = false;
    private DotView dot;
    /**
     * Notified synchronously, in registration order, from setValue.
     */
    private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    
    /**
     * A dot view that simply paints a filled circle in the given colors.
     * In the pressed state, the circle is filled using the pressed color.
     */
    protected static class ColorDotView implements DotView {
        
        private int width;
        private int height;
        private Color normal;
        private Color pressedColor;
        
        /**
         * Creates a view of the given color that fills a circle of the
         * given width and height. When the dot is pressed, it gets
         * painted using the pressed color.
         * 
         * @param width the width
         * @param height the height
         * @param color the color in the normal state
         * @param pressedColor the color in the pressed state
         */
        public ColorDotView(int width, int height, Color color, Color pressedColor) {
            this.width = width;
            this.height = height;
            this.normal = color;
            this.pressedColor = pressedColor;
        }
        
        public int getWidth() {
            return width;
        }
        
        public int getHeight() {
            return height;
        }
        
        public void paintHorizontal(Graphics g, boolean pressed, int x, int y, Slider slider) {
            if (pressed) {
                g.setColor(pressedColor);
            } else {
                g.setColor(normal);
            }
            int dWidth = getWidth();
            int dHeight = getHeight();
            g.fillOval(x, y, dWidth, dHeight);
            // drawOval covers one pixel more than fillOval in each direction, so this outline in
            // the slider's foreground frames the fill.
            g.setColor(slider.getForeground());
            g.drawOval(x, y, dWidth, dHeight);
        }
        
        public void paintVertical(Graphics g, boolean pressed, int x, int y, Slider slider) {
            if (pressed) {
                g.setColor(pressedColor);
            } else {
                g.setColor(normal);
            }
            int dWidth = getWidth();
            int dHeight = getHeight();
            g.fillOval(x, y, dWidth, dHeight);
            g.setColor(slider.getForeground());
            g.drawOval(x, y, dWidth, dHeight);
        }
        
    }
    
    /**
     * A dot view that paints icons as returned by a
     * {@link javax.swing.Icon}. The two icons represent the normal and
     * the pressed state of the dot.
     */
    protected static class IconDotView implements DotView {
        
        private Icon icon;
        private Icon pressedIcon;
        
        /**
         * Creates a dot view that paints the given icon in the normal
         * state and the pressed icon in the pressed state.
         * 
         * @param icon the icon
         * @param pressedIcon the pressed icon
         */
        public IconDotView(Icon icon, Icon pressedIcon) {
            this.icon = icon;
            // A null pressed icon falls back to the normal icon. The normal icon itself must not
            // be null, because the size methods dereference it.
            if (pressedIcon == null) {
                this.pressedIcon = icon;
            } else {
                this.pressedIcon = pressedIcon;
            }
        }
        
        public int getWidth() {
            // Takes the larger of the two icons, so the dot's footprint does not change when it is
            // pressed.
            return Math.max(icon.getIconWidth(), pressedIcon.getIconWidth());
        }
        
        public int getHeight() {
            return Math.max(icon.getIconHeight(), pressedIcon.getIconHeight());
        }
        
        public void paintHorizontal(Graphics g, boolean pressed, int x, int y, Slider slider) {
            if (pressed) {
                pressedIcon.paintIcon(slider, g, x, y);
            } else {
                icon.paintIcon(slider, g, x, y);
            }
        }
        
        public void paintVertical(Graphics g, boolean pressed, int x, int y, Slider slider) {
            if (pressed) {
                pressedIcon.paintIcon(slider, g, x, y);
            } else {
                icon.paintIcon(slider, g, x, y);
            }
        }
        
    }
    
    /**
     * An interface defining how the dot should be painted. Used to make
     * the paint method of the slider component more easy by offloading
     * clever paints to a delegate. The same delegate gets used in all
     * orientations.
     */
    public interface DotView {
        
        /**
         * Returns the (minimum) width to use for the dot.
         * 
         * @return the width
         */
        public int getWidth();

        /**
         * Returns the (minimum) height to use for the dot.
         * 
         * @return the height
         */
        public int getHeight();
        
        /**
         * Called whenever the dot should get painted in a horizontal
         * orientation.
         * 
         * @param g the graphics
         * @param pressed whether the dot is currently pressed in
         * @param x the x coordinate of the upper left corner
         * @param y the y coordinate of the upper left corner
         * @param slider the slider
         */
        public void paintHorizontal(Graphics g, boolean pressed, int x, int y, Slider slider);
        
        /**
         * Called whenever the dot should get painted in a vertical
         * orientation.
         * 
         * @param g the graphics
         * @param pressed whether the dot is currently pressed in
         * @param x the x coordinate of the upper left corner
         * @param y the y coordinate of the upper left corner
         * @param slider the slider
         */
        public void paintVertical(Graphics g, boolean pressed, int x, int y, Slider slider);
        
    }
    
    /**
     * Creates a slider with a red dot of 21 by 21 pixels.
     */
    public Slider() {
        // Darker red at rest, full red while pressed.
        this(21, 21, Color.RED.darker(), Color.RED);
    }
    
    /**
     * Constructs a slider with a a circle as draggable part. The
     * circle is of the given width and height and is filled using the
     * given normal color. When the dot is pressed, it gets painted
     * using the pressed color.
     * 
     * @param dotWidth the width of the dot
     * @param dotHeight the height of the dot
     * @param color the normal color
     * @param pressedColor the pressed color
     */
    public Slider(int dotWidth, int dotHeight, Color color, Color pressedColor) {
        setDot(new ColorDotView(dotWidth, dotHeight, color, pressedColor));
        init();
    }
    
    /**
     * Constructs a slider with the given icon.
     * 
     * @param icon the icon
     */
    public Slider(Icon icon) {
        // The same icon serves both states, so pressing shows no change.
        setDot(new IconDotView(icon, icon));
        init();
    }
    
    /**
     * Constructs a slider with the given dot view used for painting the
     * draggable part of the slider.
     * 
     * @param dot the dot view
     */
    public Slider(DotView dot) {
        setDot(dot);
        init();
    }
    
    /**
     * Registers the mouse listener that moves the dot.
     */
    private void init() {
        // One instance serves both listener kinds because dragging relies on the state a press
        // stores in it.
        Listener listener = new Listener();
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }
    
    /**
     * Sets the dot view used for painting the draggable part of the
     * slider. The dot view must not be null.
     * 
     * @param dot the dot view
     */
    protected void setDot(DotView dot) {
        // Sizing, hit testing and painting all dereference the dot, so null is rejected here.
        if (dot == null) {
            throw new IllegalArgumentException("Dot must not be null");
        }
        this.dot = dot;
        repaint();
    }
    
    public Dimension getMinimumSize() {
        if (orientation == HORIZONTAL) {
            // Along the track at least two dot lengths, across it exactly one dot.
            return new Dimension(2 * dot.getWidth(), dot.getHeight());
        } else {
            return new Dimension(dot.getWidth(), 2 * dot.getHeight());
        }
    }
    
    public Dimension getPreferredSize() {
        if (orientation == HORIZONTAL) {
            // Example: the default 21 by 21 dot gives 105 by 31, since (int) (1.5 * 21) is 31.
            return new Dimension(5 * dot.getWidth(), (int) (1.5 * dot.getHeight()));
        } else {
            return new Dimension((int) (1.5 * dot.getWidth()), 5 * dot.getHeight());
        }
    }
    
    /**
     * Adds a change listener to this slider.
     * 
     * @param listener the listener
     */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes the supplied change listener from the slider.
     * 
     * @param listener the listener
     */
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Adds a tick at the given position.
     * 
     * @param tick the tick
     */
    public void addTick(int tick) {
        // Mapped to pixels at paint time, so ticks follow resizing.
        ticks.add(tick);
        repaint();
    }
    
    /**
     * Remove the tick at the given position.
     * 
     * @param tick the tick to remove
     */
    public void removeTick(int tick) {
        // The int is boxed, so this calls Set.remove(Object) and removes that value.
        ticks.remove(tick);
        repaint();
    }
    
    /**
     * Remove all ticks.
     */
    public void removeAllTicks() {
        ticks.clear();
        repaint();
    }
    
    /**
     * Returns the maximum.
     * 
     * @return the maximum.
     * @see #setMaximum(int)
     */
    public int getMaximum() {
        return maximum;
    }
    
    /**
     * Sets the maximum.
     * 
     * @param maximum the maximum
     * @see #getMaximum()
     */
    public void setMaximum(int maximum) {
        // Neither range setter clamps the current value, fires change events or repaints.
        this.maximum = maximum;
    }
    
    /**
     * Returns the minimum.
     * 
     * @return the minimum.
     * @see #setMinimum(int)
     */
    public int getMinimum() {
        return minimum;
    }
    
    /**
     * Sets the minimum.
     * 
     * @param minimum the minimum
     * @see #getMinimum()
     */
    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }
    
    /**
     * Returns the orientation.
     * 
     * @return the orientation.
     * @see #setOrientation(int)
     */
    public int getOrientation() {
        return orientation;
    }
    
    /**
     * Sets the orientation of the slider. Must be either
     * {@link javax.swing.SwingConstants#HORIZONTAL} or
     * {@link javax.swing.SwingConstants#VERTICAL}. Throws an
     * {@link IllegalArgumentException} on invalid orientations.
     * 
     * @param orientation
     * @see #getOrientation()
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Orientation must be HORIZONTAL or VERTICAL");
        }
        // No repaint or relayout follows. Painting and the reported sizes use the new orientation
        // from their next call on.
        this.orientation = orientation;
    }
    
    /**
     * Returns the value.
     * 
     * @return the value.
     * @see #setValue(int)
     */
    public int getValue() {
        return value;
    }
    
    /**
     * Sets the value. Fires an event if the value changes.
     * 
     * @param value the value
     * @see #getValue()
     */
    public void setValue(int value) {
        // Listeners run only on a real change, before the repaint. A listener that adds or removes
        // listeners during the call makes the list iteration throw
        // ConcurrentModificationException.
        if (this.value != value) {
            this.value = value;
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : listeners) {
                listener.stateChanged(event);
            }
            repaint();
        }
    }
    
    protected int valueToX(int value) {
        // Keeps half a dot plus one pixel free at each end, so the dot is not clipped at the
        // extremes. Example: dot width 21 and component width 105 give left 11 and right 93. With
        // range 0 to 100, a value of 50 maps to 11 + 0.5 * 82 = 52.
        int left = (int) (dot.getWidth() / 2 + 0.5d) + 1;
        int right = getWidth() - left - 1;
        // With maximum equal to minimum the divisor is zero. Double division then yields NaN or
        // infinity rather than throwing.
        double ratio = (value - minimum) / (double) (maximum - minimum);
        return (int) (left + ratio * (right - left));
    }
    
    protected int xToValue(int x) {
        int left = (int) (dot.getWidth() / 2 + 0.5d) + 1;
        int right = getWidth() - left - 1;
        // Inverse of valueToX. The cast truncates toward zero, and positions outside the inset
        // give values outside the range, which the callers clamp.
        double ratio = (x - left) / (double) (right - left);
        return (int) (minimum + ratio * (maximum - minimum));
    }
    
    protected int valueToY(int value) {
        // Same mapping vertically: the minimum sits at the top and values grow downward.
        int top = (int) (dot.getHeight() / 2 + 0.5d) + 1;
        int bottom = getHeight() - top - 1;
        double ratio = (value - minimum) / (double) (maximum - minimum);
        return (int) (top + ratio * (bottom - top));
    }
    
    protected int yToValue(int y) {
        int top = (int) (dot.getHeight() / 2 + 0.5d) + 1;
        int bottom = getHeight() - top - 1;
        double ratio = (y - top) / (double) (bottom - top);
        return (int) (minimum + ratio * (maximum - minimum));
    }
    
    protected void paintComponent(Graphics g) {
        // Painted back to front: background, ticks, track, then the dot. The dot therefore covers
        // the track, and the track's lower edge covers the tip of each tick.
        if (orientation == HORIZONTAL) {
            paintBackground(g);
            for (int tick : ticks) {
                paintTickHorizontal(g, valueToX(tick));
            }
            paintTrackHorizontal(g);
            // The dot is centred on the value's x and vertically in the component.
            paintDotHorizontal(g, valueToX(value) - dot.getWidth() / 2, (getHeight() - dot.getHeight()) / 2);
        } else if (orientation == VERTICAL) {
            paintBackground(g);
            for (int tick : ticks) {
                paintTickVertical(g, valueToY(tick));
            }
            paintTrackVertical(g);
            paintDotVertical(g, (getWidth() - dot.getWidth()) / 2, valueToY(value) - dot.getHeight() / 2);
        }
    }
    
    /**
     * Paints the slider's background.
     * 
     * @param g the graphics
     */
    protected void paintBackground(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
    
    /**
     * Paints a tick a the given x-position.
     * 
     * @param g the graphics
     * @param x the x-position of the tick
     */
    protected void paintTickHorizontal(Graphics g, int x) {
        g.setColor(getForeground());
        // Five lines, each outer pair starting one pixel lower, form a pointed tick that runs from
        // below the track to the bottom edge.
        int top = getHeight() / 2 + 3;
        int bottom = getHeight();
        g.drawLine(x - 2, top + 2, x - 2, bottom);
        g.drawLine(x - 1, top + 1, x - 1, bottom);
        g.drawLine(x, top, x, bottom);
        g.drawLine(x + 1, top + 1, x + 1, bottom);
        g.drawLine(x + 2, top + 2, x + 2, bottom);
    }
    
    /**
     * Paints a tick a the given y-position.
     * 
     * @param g the graphics
     * @param y the y-position of the tick
     */
    protected void paintTickVertical(Graphics g, int y) {
        g.setColor(getForeground());
        // Same pointed shape turned sideways, running from right of the track to the right edge.
        int left = getWidth() / 2 + 3;
        int right = getWidth();
        g.drawLine(left + 2, y - 2, right, y - 2);
        g.drawLine(left + 1, y - 1, right, y - 1);
        g.drawLine(left, y, right, y);
        g.drawLine(left + 1, y + 1, right, y + 1);
        g.drawLine(left + 2, y + 2, right, y + 2);
    }
    
    /**
     * Paints the horizontal track.
     * 
     * @param g the graphics
     */
    protected void paintTrackHorizontal(Graphics g) {
        int left = valueToX(minimum);
        int middle = valueToX(value);
        int right = valueToX(maximum);
        // The outline is six pixels high, because drawRect spans height + 1 rows, around
        // getHeight() / 2. The stretch from the minimum to the value gets a dark band above a
        // light one.
        int top = getHeight() / 2 - 2;
        g.setColor(getBackground().brighter());
        g.fillRect(left, top + 3, middle - left, 2);
        g.setColor(getBackground().darker());
        g.fillRect(left, top + 1, middle - left, 2);
        g.setColor(getForeground());
        g.drawRect(left, top, right - left, 5);
    }
    
    /**
     * Paints the vertical track.
     * 
     * @param g the graphics
     */
    protected void paintTrackVertical(Graphics g) {
        int top = valueToY(minimum);
        int middle = valueToY(value);
        int bottom = valueToY(maximum);
        // Same track turned on its side. The filled part runs from the minimum at the top down to
        // the value.
        int left = getWidth() / 2 - 2;
        g.setColor(getBackground().darker());
        g.fillRect(left + 1, top, 2, middle - top);
        g.setColor(getBackground().brighter());
        g.fillRect(left + 3, top, 2, middle - top);
        g.setColor(getForeground());
        g.drawRect(left, top, 5, bottom - top);
    }
    
    /**
     * Paints the dot with the left top corner at the given position.
     * 
     * @param g the graphics
     * @param x the x coordinate
     * @param y the y coordinate
     */
    protected void paintDotHorizontal(Graphics g, int x, int y) {
        dot.paintHorizontal(g, pressed, x, y, this);
    }
    
    /**
     * Paints the dot with the left top corner at the given position.
     * 
     * @param g the graphics
     * @param x the x coordinate
     * @param y the y coordinate
     */
    protected void paintDotVertical(Graphics g, int x, int y) {
        dot.paintVertical(g, pressed, x, y, this);
    }
    
    private class Listener extends MouseInputAdapter {
        
        /**
         * Offset of the press from the dot's centre along the track. It is subtracted while
         * dragging so the dot keeps its place under the cursor instead of jumping to centre on it.
         */
        private int delta;

        public void mouseClicked(MouseEvent e) {
            int value;
            // A click anywhere on the component jumps to the value under the cursor.
            if (orientation == HORIZONTAL) {
                value = xToValue(e.getX());
            } else {
                value = yToValue(e.getY());
            }
            value = Math.max(minimum, Math.min(value, maximum));
            setValue(value);
        }
        
        public void mousePressed(MouseEvent e) {
            if (orientation == HORIZONTAL) {
                int dWidth = dot.getWidth();
                int dHeight = dot.getHeight();
                int x = valueToX(value) - dWidth / 2;
                int y = getHeight() / 2 - dHeight / 2;
                // Only a press inside the dot's bounding box starts a drag.
                if (e.getX() >= x && e.getY() >= y && e.getX() <= x + dWidth && e.getY() <= y + dHeight) {
                    pressed = true;
                    delta = e.getX() - x - dWidth / 2;
                }
                // Repaints either way, so the pressed look appears at once.
                repaint();
            } else if (orientation == VERTICAL) {
                int dWidth = dot.getWidth();
                int dHeight = dot.getHeight();
                int x = getWidth() / 2 - dWidth / 2;
                int y = valueToY(value) - dHeight / 2;
                if (e.getX() >= x && e.getY() >= y && e.getX() <= x + dWidth && e.getY() <= y + dHeight) {
                    pressed = true;
                    delta = e.getY() - y - dHeight / 2;
                }
                repaint();
            }
        }
        
        public void mouseReleased(MouseEvent e) {
            // Any release ends the drag, wherever the press began.
            pressed = false;
            repaint();
        }
        
        public void mouseDragged(MouseEvent e) {
            if (pressed) {
                int value;
                if (orientation == HORIZONTAL) {
                    value = xToValue(e.getX() - delta);
                } else {
                    value = yToValue(e.getY() - delta);
                }
                // Dragging past either end pins the value at that end.
                value = Math.max(minimum, Math.min(value, maximum));
                setValue(value);
            }
        }
        
    }
    
}
