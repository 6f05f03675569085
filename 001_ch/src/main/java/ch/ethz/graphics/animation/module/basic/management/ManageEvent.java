package ch.ethz.graphics.animation.module.basic.management;

/**
 * This class is used to define an event, that can be used by the
 * {@link ManagedContainer ManagedContainer}. After telling the container about
 * anew event via {@link ManagedContainer#happens(ManageEvent)
 * ManagedContainer.happens(ManageEvent)} the container will asked existing
 * events and tells them also, if it allows the new event.
 */
public abstract class ManageEvent {
	/**
	 * An event occupies from when up to, but not including, when + duration. For example, when 5
	 * and duration 3 overlaps events starting at 6 or 7, but not at 8. A duration of 0 overlaps
	 * nothing, so only the same-start checks apply to it.
	 */
	private int when;
	private int duration;
	
	/**
	 * Creates a new Event.
	 * 
	 * @param when
	 *            when the Event starts
	 * @param duration
	 *            how long the Event lasts
	 */
	public ManageEvent(int when, int duration){
		// Both values must be non-negative; no upper bound is checked.
		if(when < 0) throw new IllegalArgumentException("when must be >= 0");
		if(duration < 0) throw new IllegalArgumentException("duration must be >= 0");
		this.when = when;
		this.duration = duration;
	}
	
	/**
	 * Returns when this Event will happen.
	 * 
	 * @return when this Event will happen
	 */
	public int getWhen(){ return when; }
	/**
	 * Returns how long this Event will last.
	 * 
	 * @return how long this Event will last
	 */
	public int getDuration(){ return duration; }
	
	/**
	 * This methods asks this event, if it allows an other event to start during
	 * this event. The given parameter can also be a new event and this method
	 * should also return <code>true</code> If the new event only allows this
	 * event to start during the new one. This should hold for weak compatible
	 * events (e.g. the tree structure and a painting).<br/>
	 * The new event will be only accepted by the container, it this method and
	 * the corresponding called method <b>on the new event</b> allows the other.
	 * 
	 * @param event
	 *            the event that sould or already happens during this event
	 * @return If the event collision is valid
	 * @see #allowSameStart(ManageEvent)
	 */
	public abstract boolean allowOnDuration(ManageEvent event);
	
	/**
	 * This methods asks this event, if it allows an other event to start at the
	 * same time the given event starts.<br/>
	 * For a full discussion of this method see {@link #allowOnDuration(ManageEvent)}.
	 * 
	 * @param event
	 *            the event that sould or already starts with this event
	 * @return If the event collision is valid
	 * @see #allowOnDuration(ManageEvent)
	 */
	public abstract boolean allowSameStart(ManageEvent event);
}
