package ch.ethz.graphics.animation.module.basic.management;

import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a abstract class which is used in the management of animation for
 * elements. It is ment to allow different elements to share together the same
 * line of animations.<br>
 * It holds a list of events where every event contains several information and
 * transforms after this events into a animation which can later be run on the
 * elements via {@link Elements}.<br>
 * Every class being a subclass of this class has to define how to translate the
 * list of events into animation and also assure, that the supplied events are
 * consistent (e.g. do not change already set fundamental properties). This
 * class will only check events for simple collisions (multiple definition on
 * the animation within the same time).<br/>
 * Every event is inserted into the animation at the times it is ask for. Except
 * an event is simple (like a change in a fundamental property) all events
 * should override the {@link Object#toString()} method to return a string
 * constructed as followed to ease the debugging: "@time [event #] : [infos]"
 * 
 * @see Elements#toAnimation(AnimationList, Preparation, Progress)
 * @see Elements#toAnimation(AnimationList, Preparation)
 */
public abstract class ManagedContainer {
	/**
	 * Selects which abstract toAnimation the public toAnimation calls.
	 */
	protected enum Handling {ITERATOR, ARRAY}
	/**
	 * This class is used for the {@link ManagedContainer.Handling.ITERATOR} and
	 * the {@link #toAnimation(Iterator, Preparation, Progress)} method. It
	 * wraps the internal structure of the event list in order that all events
	 * can be accessed from the {@link #toAnimation(Iterator, Preparation,
	 * Progress)} method.
	 */
	private class EventsList implements Iterator <Iterator <ManageEvent>> {
		private int index;
		
		public EventsList(){
			index = 0;
		}
		
		public boolean hasNext() {
			if(index < events.size()){
				return true;
			}
			
			return false;
		}

		public Iterator <ManageEvent> next() {
			final List <ManageEvent> list = events.get(index ++);
			// Raises the lower bound for new events to this group's start, so events added during
			// translation cannot land in a group already passed. Groups are never empty, as insert
			// always creates them with one event.
			time = list.get(0).getWhen();
			
			return new Iterator <ManageEvent> () {
				int count = 0;
				
				public boolean hasNext() {
					if(count < list.size())
						return true;
					
					return false;
				}
				
				public ManageEvent next() {
					return list.get(count ++);
				}
				
				public void remove() { throw new UnsupportedOperationException(); }
			};
		}
		
		public void remove() { throw new UnsupportedOperationException(); }
	}
	
	/**
	 * Earliest start a new event may have: 0 at first, the current group's start during iteration,
	 * Integer.MAX_VALUE in array mode.
	 */
	private int time = 0;
	private boolean created = false;
	/**
	 * Groups sorted by ascending start; every event in a group has the same start.
	 */
	private List <List <ManageEvent>> events;
	private Handling handling;
	
	/**
	 * Creates a new <code>ManagedContainer</code>.
	 */
	protected ManagedContainer(Handling handling){
		events = new ArrayList <List <ManageEvent>> ();
		this.handling = handling;
	}
	
	/**
	 * Throws an exception if the toAnimation-method has been invoked to soon.
	 * This method should also be invoked in all other non toAnimation-related
	 * methods.
	 */
	protected void checkNotAnimationCreated(){
		if(created) throw new IllegalStateException("This method can only be invoked befor the \"toAnimation\"-method is invoked");
	}
	
	/**
	 * Adds an event, which maybe is used to create a animation line later.
	 * 
	 * @param event
	 *            the event
	 * @throws IllegalArgumentException
	 *             If the event contain values, which cannot be transformed into
	 *             an animation, or if the event would create inconsistent
	 *             animations
	 */
	protected void happens(ManageEvent event){
		if(event == null) throw new NullPointerException("The event must not be null");
		
		if(event.getWhen() < time)
			throw new IllegalArgumentException("The time when this event should happen is over.");
		
		//check the new event against all known events
		int when = event.getWhen();
		int duration = event.getDuration();
		// Checks the new event against every known event. An earlier event is asked only while it
		// still runs at when; e.g. start 2 with duration 3 runs until 5, so a new event at 5 is
		// not checked against it. Equal starts need consent from both sides. For a later event
		// only the new one is asked, and only if it still runs at that start.
		for(List <ManageEvent> list : events){
			for(ManageEvent e : list){
				if(e.getWhen() < when){
					if(e.getWhen() + e.getDuration() > when){
						if(! e.allowOnDuration(event))
							throw new IllegalArgumentException("There is another event, that does not allow to happen the given event. "
									+ error(event, e));
					}
				} else if(e.getWhen() == when){
					if(! (e.allowSameStart(event) && event.allowSameStart(e)))
						throw new IllegalArgumentException("The given event and another event don't want to start at the same time: " + when
								+ error(event, e));
				} else { //e.getWhen() > when
					if(when + duration > e.getWhen()){
						if(! event.allowOnDuration(e))
							throw new IllegalArgumentException("The given event does not allow to happen an earlier registered event. "
									+ error(event, e));
					}
				}
			}
		}
		
		insert(event);
	}
	
	private String error(ManageEvent alpha, ManageEvent beta){
		return new StringBuilder("\n new event (class)=")
				.append(alpha.getClass().getName())
				.append("\n new event=")
				.append(alpha)
				.append("\n known event (class)" + "=")
				.append(beta.getClass().getName())
				.append("\n known event=")
				.append(beta).toString();
		
	}
	
	/**
	 * Inserts the given event at the correct position into the array.
	 * This method assumes, that the event has no collisions with other.
	 * 
	 * @param event the event to insert
	 */
	private void insert(ManageEvent event){
		// A linear scan keeps the groups sorted. An equal start joins that group at its end, so
		// events of one start keep their arrival order.
		int n = events.size();
		List <ManageEvent> list;
		
		for(int i = 0; i < n; i ++){
			list = events.get(i);
			if(list.get(0).getWhen() == event.getWhen()){
				list.add(event);
				return;
			} else if(list.get(0).getWhen() > event.getWhen()){
				//here, there is no event in the list, that will happen at the same time of the given one
				list = new ArrayList <ManageEvent> ();
				list.add(event);
				events.add(i, list);
				return;
			}
		}
		//now, the event shall be last
		list = new ArrayList <ManageEvent> ();
		list.add(event);
		events.add(list);
	}
	
	/**
	 * Gives the animation that should be run on this objects when the
	 * animation-events from the events added earlier are executed. The method
	 * delegates to {@link #toAnimation(ManageEvent[][], Preparation, Progress)}
	 * with a list created from the events and have only a single line access
	 * point to the translation. This method should not allow further adding of
	 * events.
	 * 
	 * @param preparation
	 *            the preparation for the animation
	 * @param progress
	 *            a progress which will be filled, when this method is executed,
	 *            if it is <code>null</code>, it is ignored
	 * @return the animation
	 */
	public AnimationList toAnimation(Preparation preparation, Progress progress){
		// A second call throws, as created is set before translating.
		checkNotAnimationCreated();
		created = true;
		
		if(handling == Handling.ARRAY){
			// Leaves only a start of exactly Integer.MAX_VALUE acceptable to happens in array
			// mode.
			time = Integer.MAX_VALUE;
			ManageEvent[][] array = new ManageEvent[events.size()][];
			int n = events.size();
			for(int i = 0; i < n; i ++){
				array[i] = events.get(i).toArray(new ManageEvent[events.get(i).size()]);
			}
			//encapsulate the method
			AnimationList animation = toAnimation(array, preparation, progress);
			// Events are dropped after translation; the created flag already blocks a second
			// translation.
			events.clear();
			
			return animation;
		} else {
			// time is not pinned here; EventsList advances it group by group, so events may still
			// be added during translation.
			AnimationList animation = toAnimation(new EventsList(), preparation, progress);
			events.clear();
			
			return animation;
		}
	}
	
	/**
	 * This method should translate all event in the array form an index 0 to
	 * the last array element into an animation line. Every of the sub-arrays
	 * does only contain events starting at the same time. There is no guarantee
	 * for the sub-array containing more then one event.
	 * 
	 * @param events
	 *            the list of all event that were created.
	 * @param preparation
	 *            the preparation for the animation
	 * @param progress
	 *            a progress to set it to the current progress, if it is
	 *            <code>null</code>, ignore it
	 * @return the constructed animation
	 */
	protected abstract AnimationList toAnimation(ManageEvent[][] events, Preparation preparation, Progress progress);
	
	/**
	 * This method is also invoked from
	 * {@link #toAnimation(Preparation, Progress)} if the handling given in the
	 * constructor is {@link Handling#ITERATOR} and should be used if the
	 * method should process the events from an iterator. It however does not
	 * holds more, that the array of sub-arrays explained in the
	 * {@link #toAnimation(ManageEvent[][], Preparation, Progress)}-method,
	 * which aim was the same.<br/>
	 * Any later change to the event must be also allow, even if the time when
	 * the event is scheduled is allready past, as the array has been hold
	 * complete. Furthermore information given to the events after this time,
	 * must be still valid.
	 * 
	 * @param allEvents
	 *            the list of all events that should happen in that order and
	 *            from which the animation should be created
	 * @param preparation
	 *            the preparation for the animation
	 * @param progress
	 *            a progress to set it to the current progress, if it is
	 *            <code>null</code>, ignore it
	 * @return the constructed animation
	 */
	protected abstract AnimationList toAnimation(Iterator <Iterator <ManageEvent>> allEvents, Preparation preparation, Progress progress);
}
