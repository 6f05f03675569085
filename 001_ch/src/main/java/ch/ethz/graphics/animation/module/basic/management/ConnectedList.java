package ch.ethz.graphics.animation.module.basic.management;

import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The class {@link ConnectedList} simulates a list, which is drawn with a connection between the list
 * elements. This class manages the existing list elements {@link Connectable}. It allows an extensive
 * conditional handling of elements within this list as well as the use of group animations.
 * <p>
 * An element is applied via <code>add(index, current, when)</code>, which creates connections between
 * "current" and its neighbours within the list. Removing an element terminates its connections again.
 * </p>
 * 
 * @param <C>
 *            the Connectable managed within this object
 */
public class ConnectedList<C extends Connectable> extends ManagedContainer {

    /**
     * The default value for list duration
     */
    private int duration = 500;

    /**
     * The default color applied for each new element within this list
     */
    private Color initColor = Color.BLACK;

    /**
     * The default alpha applied for each new element within this list
     */
    private float initAlpha = 1f;

    /**
     * Creates a new instance of connected list with the specific duration value after calling the super
     * constructor of {@link ManagedContainer} with the argument {@link ManagedContainer.Handling#ARRAY}.
     * 
     * @throws IllegalArgumentException
     *             if the specific duration value is smaller than 0
     * @param duration
     *            the duration used for the events of this list
     */
    public ConnectedList(int duration) {
        // This class implements only the array overload of toAnimation, which matches ARRAY
        // handling; the iterator overload throws. A duration of 0 is accepted, and add and remove
        // then get fades of length 0.
        super(Handling.ARRAY);
        if (duration < 0) {
            throw new IllegalArgumentException("duration must not be < 0");
        }

        this.duration = duration;
    }

    /**
     * Returns the duration used for the events of this list.
     * 
     * @return duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Returns the initialized color of this type of list.
     * 
     * @return current inital color
     */
    public Color getInitColor() {
        return initColor;
    }

    /**
     * Sets the initial color value for this list.
     * 
     * @param the
     *            color to set
     */
    public void setInitColor(Color color) {
        // Read once at the start of toAnimation, so the value at that moment applies to every
        // scheduled event, not the value when each one was scheduled.
        this.initColor = color;
    }

    /**
     * Changes the alpha value for the initialized elements.
     * 
     * @param the
     *            alpha value
     */
    public void setInitAlpha(float initAlpha) {
        // Like the initial color, this is read once at the start of toAnimation.
        this.initAlpha = initAlpha;
    }

    /**
     * Gets the initialized alpha value of this object.
     * 
     * @return The current initial alpha
     */
    public float getInitAlpha() {
        return initAlpha;
    }

    /**
     * The show method of this list. It displays the element in this list with connections to its neighbours
     * at the specific point of the animation.
     * 
     * @param index
     *            the position of the new element in the list
     * @param current
     *            the new element
     * @param when
     *            to start to show the new element
     */
    public void add(int index, C current, int when) {
        // The index is only checked when toAnimation processes the event. It is checked against
        // the list as changed by all earlier events, and an invalid index throws there, not here.
        this.happens(new AddEvent(current, index, when));
    }

    /**
     * A list will be generated which initially consists the passed elements on the specific point of the
     * animation.
     */
    public void set(int when, C... current) {
        // Replaces the whole list. The old connections are removed at when and the new ones are
        // added at when, without fading.
        this.happens(new QuickAddEvent(current, false, when));
    }

    /**
     * A list will be constructed which already consists the passed elements.
     */
    public void compile(C... current) {
        // The connections are placed through CompileAdd at time 0 instead of through a timed add.
        this.happens(new QuickAddEvent(current, true, 0));
    }

    /**
     * Removes the specific element of the list at the set point in the animation.
     * 
     * @param the
     *            element in the list which shall be removed
     * @param the
     *            position in the animation where to start the remove event
     */
    public void remove(C current, int when) {
        // The element must be in the list when the event is processed, otherwise toAnimation
        // throws IllegalStateException. Elements are matched by equals, first match.
        this.happens(new RemoveEvent(current, when));
    }

    /**
     * Changes the color of the animated element at the specific point in the animation.
     * 
     * @param the
     *            color to change
     * @param the
     *            point of the animation where to start the color event
     */
    public void changeColorTo(Color color, int when) {
        this.happens(new ColorEvent(color, when));
    }

    /**
     * Changes the alpha value of the animated element to the specific alpha value at the determined position in
     * the animation.
     * 
     * @param the
     *            alpha value
     * @param the
     *            position in the animation where this event is to start
     */
    public void changeAlphaTo(float alpha, int when) {
        this.happens(new AlphaEvent(alpha, when));
    }

    /**
     * Clears the whole list with a small disappear-animation.
     * 
     * @param the
     *            point in the animation where the disappear-animation of this clear event is to start
     */
    public void clear(int when) {
        // Fades the connections over the whole list duration, unlike add and remove, which split
        // it into halves.
        this.happens(new ClearEvent(when, duration));
    }

    /**
     * Removes all existing elements from the connected list without any event-type-specific animation.
     * 
     * @param the
     *            position in the animation where to start this event
     */
    public void quickClear(int when) {
        // A duration of 0 skips the fade, and the connections are removed at when.
        this.happens(new ClearEvent(when, 0));
    }

    /**
     * Creates a connection between the two passed elements of the type {@link Connectable}.
     * 
     * @param left
     *            element
     * @param right
     *            element
     * @return the connection between the elements which has been created
     */
    protected Connection createConnection(Connectable left, Connectable right) {
        // Each call makes a new object, so a replacing link is always a different connection from
        // the one it replaces. Color and alpha are left to the callers.
        Connection connection = new Connection();
        connection.setLine(new LineNormal());
        connection.setLeftConnect(left);
        connection.setRightConnect(right);
        connection.setLeftCap(null);

        return connection;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.management.ManagedContainer#toAnimation(Iterator,
     *      Preparation, Progress)
     * @throws UnsupportedOperationException
     *             this class uses {@link ManagedContainer.Handling#ARRAY} and does not allow iterations
     */
    @Override
    protected AnimationList toAnimation(Iterator<Iterator<ManageEvent>> events, Preparation preparation,
            Progress progress) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.management.ManagedContainer#toAnimation(ManageEvent[][],
     *      Preparation, Progress)
     */
    @Override
    protected AnimationList toAnimation(ManageEvent[][] allEvents, Preparation preparation, Progress progress) {

        // The handlers below keep this invariant: connections.get(i) joins elements.get(i) and
        // elements.get(i + 1). So there is one connection fewer than there are elements, and none
        // for zero or one element. Only connections are animated; elements are tracked to know
        // which ones to join.
        AnimationList animation = new AnimationList();

        Color color = initColor;

        float alpha = initAlpha;

        List<Connection> connections = new ArrayList<Connection>();
        List<C> elements = new ArrayList<C>();

        // Each inner array is handled as one batch, in order. Add and remove events apply one
        // after another, so a later index refers to the list already changed by earlier events of
        // the same batch.
        for (ManageEvent[] events : allEvents) {
            // look up the color and alpha events first, so that the other
            // events arriving together with them still use the old values
            ColorEvent colorEvent = this.searchColorEvent(events);
            AlphaEvent alphaEvent = this.searchAlphaEvent(events);

            // Connections created in this batch appear directly in newColor.
            Color newColor = (colorEvent == null) ? color : colorEvent.color;
            float newAlpha = (alphaEvent == null) ? alpha : alphaEvent.alpha;

            // Collects every connection that an add or remove touched, both the dropped and the
            // created ones.
            Set<Connection> expect = new HashSet<Connection>();

            // Snapshot taken before this batch's events change the shared list; handleConnections
            // compares against it.
            List<Connection> oldConnections = new ArrayList<Connection>(connections);

            for (ManageEvent event : events) {
                if (event instanceof ConnectedList<?>.AddEvent) {
                    this.handleAddEvent((AddEvent) event, elements, connections, expect);
                } else if (event instanceof ConnectedList<?>.RemoveEvent) {
                    this.handleRemoveEvent((RemoveEvent) event, elements, connections, expect);
                } else if (event instanceof ConnectedList<?>.QuickAddEvent) {
                    // Quick-added connections start with the old color and alpha and are not put
                    // into expect. A color or alpha event in the same batch therefore animates
                    // them like existing ones.
                    animation.add(this.handleQuickAddEvent((QuickAddEvent) event, elements, connections, color, alpha));
                } else if (event instanceof ConnectedList<?>.ClearEvent) {
                    animation.add(this.handleClearEvent((ClearEvent) event, elements, connections, expect, alpha));
                }
            }

            // Every appear and vanish in the batch uses the start and duration of the first event,
            // so a batch must hold at least one event.
            animation.add(this.handleConnections(oldConnections, connections, expect, color, newColor,
                    alpha, newAlpha, events[0].getWhen(), events[0].getDuration()));

            // The color is advanced only after its transition was built, so the transition starts
            // from the previous color.
            if (colorEvent != null) {
                animation.add(this.handleColorEvent(colorEvent, color, connections, expect));
                color = newColor;
            }

            if (alphaEvent != null) {
                animation.add(this.handleAlphaEvent(alphaEvent, alpha, connections, expect));
                alpha = newAlpha;
            }
        }

        return animation;
    }

    /**
     * Returns the first detected color-event in the passed array. If no color-event could be found, this
     * method returns null.
     * 
     * @param a
     *            list of events
     * @return result of the search
     */
    protected ColorEvent searchColorEvent(ManageEvent[] events) {
        for (ManageEvent event : events) {
            if (event instanceof ConnectedList<?>.ColorEvent) {
                return (ColorEvent) event;
            }
        }

        return null;
    }

    /**
     * Returns the first detected alpha-event in the passed array. If no alpha-event could be found, the return
     * value is null.
     * 
     * @param a
     *            list of events
     * @return result of the search
     */
    protected AlphaEvent searchAlphaEvent(ManageEvent[] events) {
        for (ManageEvent event : events) {
            if (event instanceof ConnectedList<?>.AlphaEvent) {
                return (AlphaEvent) event;
            }
        }

        return null;
    }

    /**
     * Handles interchangeable connections between the single list elements via the specific event.
     * 
     * @param the
     *            list from the previous state of the animation
     * @param the
     *            newly generated connection list
     * @param a
     *            changed quantity
     * @param the
     *            color from the previous state of the animation
     * @param the
     *            color from the current state of the animation
     * @param the
     *            alpha from the previous state of the animation
     * @param the
     *            alpha from the current state of the animation
     * @param the
     *            point in the time where this event is to start
     * @param the
     *            duration of this event
     * @return an animation which ensures the vanishing of the old connection and the appearance of the new one
     */
    protected AnimationList handleConnections(List<Connection> oldConnections, List<Connection> newConnections,
            Set<Connection> changed, Color oldColor, Color newColor, float oldAlpha, float newAlpha, int when,
            int duration) {

        AnimationList animation = new AnimationList();

        // search a connection which has been removed or added
        for (Connection connection : changed) {
            // A connection created and dropped within the same batch was never shown and gets no
            // animation. One present both before and after gets none either.
            boolean wasThere = oldConnections.contains(connection);
            boolean isThere = newConnections.contains(connection);

            // check if the connnection changed (was there <-> is there)
            if (wasThere != isThere) {
                // check which change happened (vanish or appear)
                if (wasThere) {
                    // connection has vanished
                    animation.add(new RemoveAction(connection, when + duration / 2));
                    // Vanishing and appearing share one slot: the old link fades out in the first
                    // half and the new one fades in during the second. With when 1000 and duration
                    // 500, the old link fades from 1000 to 1250 and is removed at 1250. The new
                    // link is added at 1250 and fades in until 1500. An odd duration loses one
                    // unit to integer division.
                    animation.add(new AlphaChange(connection, oldAlpha, 0F, when, duration / 2));
                } else {
                    // connection appeared
                    animation.add(new AddAction(connection, when + duration / 2));
                    animation.add(new AlphaChange(connection, 0F, newAlpha, when + duration / 2, duration / 2));
                    // It starts transparent when added at the midpoint. It already has the new
                    // color, so handleColorEvent skips it.
                    connection.setAlpha(0F);
                    connection.setColor(newColor);
                }
            }
        }

        return animation;
    }

    /**
     * Handles added events via the given time offset and generates the complete list with its connections in the
     * number of list elements immediately.
     * 
     * @param the
     *            appended event
     * @param the
     *            list from the previous state of the animation
     * @param the
     *            connections from the previous state of the animation
     * @param the
     *            color from the previous state of the animation
     * @param the
     *            alpha from the previous state of the animation
     * @return an animation which removes all connections and delivers the rest from the current state of the
     *         animation
     */
    protected AnimationList handleQuickAddEvent(QuickAddEvent event, List<C> elements, List<Connection> connections,
            Color color, float alpha) {

        AnimationList animation = new AnimationList();
        // remove all connections
        for (Connection connection : connections) {
            // These connections are removed at once, without fading, and this handler does not add
            // them to expect.
            animation.add(new RemoveAction(connection, event.getWhen()));
        }

        // Both lists are emptied before the new elements go in. An empty array leaves the list
        // empty, and a single element yields no connection.
        connections.clear();
        elements.clear();

        // append the new elements
        for (C element : event.elements) {
            elements.add(element);
        }

        // paint the new connections and save them in the list
        for (int i = 1; i < elements.size(); i++) {
            // Link i - 1 joins neighbours i - 1 and i, so n elements get n - 1 connections.
            Connection connection = createConnection(elements.get(i - 1), elements.get(i));
            connections.add(connection);
            connection.setColor(color);
            connection.setAlpha(alpha);

            // compile places the connection through CompileAdd rather than at a point in time.
            if (event.compile) {
                animation.add(new CompileAdd(connection));
            } else {
                animation.add(new AddAction(connection, event.getWhen()));
            }
        }

        return animation;
    }

    /**
     * Handles add-events between the single elements via the given time offset.
     * 
     * @param the
     *            appended event
     * @param the
     *            list from the previous state of the animation
     * @param the
     *            connections from the previous state of the animation
     * @param a
     *            changed quantity
     */
    protected void handleAddEvent(AddEvent event, List<C> elements, List<Connection> connections, Set<Connection> changed) {

        int index = event.index;

        // An index of size() is allowed and appends. Example: with elements [A, B, C] and
        // connections [AB, BC], inserting X at 1 marks AB, replaces it by AX and inserts XB,
        // giving [AX, XB, BC].
        if (index < 0 || index > elements.size()) {
            throw new IllegalArgumentException("Tried to add an element at an invalid position: " + event.index
                    + " - " + event.element);
        }

        // delete the old connection if the new element is not appended at the
        // end of the list
        if (index > 0 && index <= connections.size()) {
            // This happens only for an insert between two elements, where the link spanning the
            // gap is dropped. The null slot is always refilled just below by the left link.
            Connection connection = connections.get(index - 1);
            changed.add(connection);
            connections.set(index - 1, null);
        }

        // implement connections to the right and the left neighbor if necessary
        if (index > 0) {
            // create a new connection to the left neighbor
            Connection connection = this.createConnection(elements.get(index - 1), event.element);
            changed.add(connection);

            // A mid-list insert reuses the slot. Appending at the end, with index equal to size(),
            // adds a new last link.
            if (index <= connections.size()) {
                connections.set(index - 1, connection);
            } else {
                connections.add(connection);
            }
        }

        // create a new connection to the right neighbor
        if (index < elements.size()) {
            // Inserted at index, so the left link stays at index - 1 and link i still joins
            // elements i and i + 1. At index 0 this is the only link made.
            Connection connection = this.createConnection(event.element, elements.get(index));
            changed.add(connection);
            connections.add(index, connection);
        }

        // Added last, because the code above reads the neighbours at their old indices.
        elements.add(index, event.element);
    }

    /**
     * Handles remove-events between the single elements via the given time offset.
     * 
     * @param the
     *            appended event
     * @param the
     *            list from the previous state of a method
     * @param the
     *            connections from the previous state of a method
     * @param a
     *            changed quantity
     */
    protected void handleRemoveEvent(RemoveEvent event, List<C> elements, List<Connection> connections,
            Set<Connection> changed) {
        // get the index of the element
        int index = elements.indexOf(event.element);
        // indexOf matches by equals, so of duplicates the first one is removed.
        if (index == -1) {
            throw new IllegalStateException("Tried to remove an element that is not in the list: " + event.element);
        }

        // remove the connection to the left neighbor
        if (index > 0) {
            // The slot is nulled rather than removed, so that index - 1 stays valid for the bridge
            // or the removal below.
            Connection connection = connections.get(index - 1);
            changed.add(connection);

            connections.set(index - 1, null);
        }

        // remove the connection to the right neighbor
        if (index + 1 < elements.size()) {
            // Removing the right link shifts all later links down one place.
            Connection connection = connections.get(index);
            changed.add(connection);
            connections.remove(index);
        }

        // create a new connection to the neighbor element
        if (index > 0 && index + 1 < elements.size()) {
            // For a middle element, its neighbours get a new link in the left slot. Example: [A,
            // B, C] with [AB, BC], removing B gives [AC].
            Connection connection = this.createConnection(elements.get(index - 1), elements.get(index + 1));
            changed.add(connection);

            connections.set(index - 1, connection);
        } else if (index > 0) {
            // remove the left connection if the last element of the list shall
            // be removed
            connections.remove(index - 1);
        }

        // Removed last, because the neighbour lookups above use the old indices. Removing the only
        // element touches no connection.
        elements.remove(index);
    }

    /**
     * Handles clear-events between the single elements via the given time offset.
     * 
     * @param the
     *            appended event
     * @param the
     *            list from the previous state of a method
     * @param the
     *            connections from the previous state of a method
     * @param a
     *            changed quantity
     * @param the
     *            alpha the connections fade out from
     * @return an animation which clears all connections from the ConnectedList object
     */
    protected AnimationList handleClearEvent(ClearEvent event, List<C> elements, List<Connection> connections,
            Set<Connection> expect, float alpha) {

        // A duration of 0, as used by quickClear, skips the fade.
        boolean smooth = event.getDuration() > 0;

        AnimationList animation = new AnimationList();

        // gradually delete all connections
        for (Connection connection : connections) {
            if (smooth) {
                animation.add(new AlphaChange(connection, alpha, 0F, event.getWhen(), event.getDuration()));
            }
            // Each connection is removed only when its fade ends, at when + duration.
            animation.add(new RemoveAction(connection, event.getWhen() + event.getDuration()));
        }

        // These connections already get their own fade and removal here. Dropping them from expect
        // keeps handleConnections from scheduling a second vanish for them.
        expect.removeAll(connections);

        elements.clear();
        connections.clear();

        return animation;
    }

    /**
     * Handles color-events between the single elements via the given time offset.
     * 
     * @param the
     *            appended event
     * @param the
     *            list from the previous state of a method
     * @param the
     *            connections from the previous state of a method
     * @param a
     *            changed quantity
     * @return an animation which provides a transition from the old color to the appended color
     */
    protected AnimationList handleColorEvent(ColorEvent event, Color oldColor, List<Connection> connections,
            Set<Connection> expect) {
        AnimationList animation = new AnimationList();

        Color newColor = event.color;

        for (Connection c : connections) {
            // Connections in expect were created in this batch and already carry the new color, so
            // they get no transition.
            if (!expect.contains(c)) {
                animation.add(new ColorChange(c, oldColor, newColor, event.getWhen(), event.getDuration()));
            }
        }

        return animation;
    }

    /**
     * Handles alpha-events between the single elements via the given time offset.
     * 
     * @param the
     *            appended event
     * @param the
     *            list from the previous state of a method
     * @param the
     *            connections from the previous state of a method
     * @param a
     *            changed quantity
     * @return an animation which provides the transfer of the alpha value from the old state to the appended
     *         new state
     */
    protected AnimationList handleAlphaEvent(AlphaEvent event, float oldAlpha, List<Connection> connections,
            Set<Connection> expect) {
        AnimationList animation = new AnimationList();

        float newAlpha = event.alpha;

        for (Connection c : connections) {
            // Connections created in this batch are left to their fade-in from handleConnections.
            if (!expect.contains(c)) {
                animation.add(new AlphaChange(c, oldAlpha, newAlpha, event.getWhen(), event.getDuration()));
            }
        }

        return animation;
    }

    /**
     * This class provisions an animation event which consists of the elements to show within the animated
     * list.
     */
    protected class QuickAddEvent extends ManageEvent {

        // the (generic) handled elements
        private C[] elements;

        // boolean flag determines if the added list shall be compiled or shown
        private boolean compile;

        /**
         * Constructs an object of type QuickAddEvent.
         * 
         * @param the
         *            elements to insert
         * @param the
         *            boolean flag which determines whether the added list shall be compiled or shown
         * @param the
         *            point of the animation where the object of type ManageEvent is to start
         */
        public QuickAddEvent(C[] elements, boolean compile, int when) {
            // Zero duration, so a batch led by this event gives its connection changes no length.
            super(when, 0);

            this.elements = elements;
            this.compile = compile;
        }

        /**
         * No other event is allowed on the duration of the current event.
         * 
         * @param the
         *            new event
         * @return whether another event may be appended to the current one
         */
        @Override
        public boolean allowOnDuration(ManageEvent event) {
            return false;
        }

        /**
         * Only color events may start at the same time as this event.
         * 
         * @param event
         *            object of type ManageEvent
         * @return the result of the comparison
         */
        @Override
        public boolean allowSameStart(ManageEvent event) {
            return event instanceof ConnectedList<?>.ColorEvent;
        }
    }

    /**
     * Provisions the current add-event.
     */
    protected class AddEvent extends ManageEvent {

        // the added element
        private C element;
        // the index
        private int index;

        /**
         * Constructs an object of type <code>AddEvent</code>.
         * 
         * @param the
         *            element to add
         * @param the
         *            index
         * @param the
         *            point in the animation where the event is to start
         */
        public AddEvent(C element, int index, int when) {
            // Uses the list duration; handleConnections splits it into a fade-out half and a
            // fade-in half.
            super(when, ConnectedList.this.duration);

            this.element = element;
            this.index = index;
        }

        /**
         * No other event is allowed on the duration of the current event.
         * 
         * @param the
         *            new event
         * @return whether another event may be appended to the current one
         */
        @Override
        public boolean allowOnDuration(ManageEvent event) {
            return false;
        }

        /**
         * The change of another event at the same timepoint is allowed.
         * 
         * @param event
         *            object of type ManageEvent
         * @return the result of the comparison
         */
        @Override
        public boolean allowSameStart(ManageEvent event) {
            return true;
        }
    }

    /**
     * Provisions the current remove-event.
     */
    protected class RemoveEvent extends ManageEvent {

        // the element which is to remove
        private C element;

        /**
         * Constructs an object of type RemoveEvent.
         * 
         * @param the
         *            element to remove
         * @param the
         *            point of the animation where this event is to start
         */
        public RemoveEvent(C element, int when) {
            super(when, ConnectedList.this.duration);

            this.element = element;
        }

        /**
         * No other event is allowed on the duration of the current event.
         * 
         * @param the
         *            new event
         * @return whether another event may be appended to the current one
         */
        @Override
        public boolean allowOnDuration(ManageEvent event) {
            return false;
        }

        /**
         * The change of another event at the same timepoint is allowed.
         * 
         * @param event
         *            object of type ManageEvent
         * @return the result of the comparison
         */
        @Override
        public boolean allowSameStart(ManageEvent event) {
            return true;
        }
    }

    /**
     * Provisions the current clear-event.
     */
    protected class ClearEvent extends ManageEvent {

        /**
         * Constructs an object of type ClearEvent. A duration greater than 0 makes the clearing animated
         * smoothly.
         * 
         * @param the
         *            point of the animation where this event is to start
         * @param the
         *            duration of this event
         */
        public ClearEvent(int when, int duration) {
            super(when, duration);
        }

        /**
         * Any other event is allowed on the duration of the current event.
         * 
         * @param the
         *            new event
         * @return whether another event may be appended to the current one
         */
        @Override
        public boolean allowOnDuration(ManageEvent event) {
            return true;
        }

        /**
         * The change of another event at the same timepoint is not allowed.
         * 
         * @param event
         *            object of type ManageEvent
         * @return the result of the comparison
         */
        @Override
        public boolean allowSameStart(ManageEvent event) {
            return false;
        }
    }

    /**
     * Provisions the current color-event.
     */
    protected class ColorEvent extends ManageEvent {

        // the choosen color which is to apply
        private Color color;

        /**
         * Constructs an object of type ColorEvent.
         * 
         * @param the
         *            initialized color
         * @param the
         *            point of the animation where this event is to start
         */
        public ColorEvent(Color color, int when) {
            // The color transition runs over the full list duration.
            super(when, ConnectedList.this.duration);

            this.color = color;
        }

        /**
         * No other event is allowed on the duration of the current event.
         * 
         * @param the
         *            new event
         * @return whether another event may be appended to the current one
         */
        @Override
        public boolean allowOnDuration(ManageEvent event) {
            return false;
        }

        /**
         * The change of another event at the same timepoint is allowed only if the other event is not a
         * ColorEvent.
         * 
         * @param event
         *            object of type ManageEvent
         * @return the result of the comparison
         */
        @Override
        public boolean allowSameStart(ManageEvent event) {
            return !(event instanceof ConnectedList<?>.ColorEvent);
        }
    }

    /**
     * An event that moves the alpha of every present connection from the current value to the
     * given alpha over the list duration. Connections created in the same batch are left to their
     * own fade-in.
     */
    protected class AlphaEvent extends ManageEvent {

        // the chosen alpha-value
        private float alpha;

        /**
         * Constructs an object of type AlphaEvent.
         * 
         * @param the
         *            new alpha (transparency) value
         * @param the
         *            point of the animation where this event is to start
         */
        public AlphaEvent(float alpha, int when) {
            super(when, ConnectedList.this.duration);

            this.alpha = alpha;
        }

        /**
         * No other event is allowed on the duration of the current event.
         * 
         * @param the
         *            new event
         * @return whether another event may be appended to the current one
         */
        @Override
        public boolean allowOnDuration(ManageEvent event) {
            return false;
        }

        /**
         * The handling of another event at the same timepoint is allowed only if the other event is not an
         * AlphaEvent.
         * 
         * @param event
         *            the compared event
         * @return the result of the comparison
         */
        @Override
        public boolean allowSameStart(ManageEvent event) {
            return !(event instanceof ConnectedList<?>.AlphaEvent);
        }
    }
}
