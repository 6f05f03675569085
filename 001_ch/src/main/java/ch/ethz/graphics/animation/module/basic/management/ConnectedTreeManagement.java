/*
 * Collects timed events from registered ConnectedTrees and turns them into one animation of
 * connections appearing, fading, changing colour and disappearing. Each event is wrapped with the
 * tree it came from, so the inherited collision checks only compare events of the same tree. When
 * the animation is built, the trees share a Settings snapshot. Each group of same-time events then
 * runs through the beginCicle, doCicle and endCicle calls on the trees, and the changes between
 * one snapshot and the next become add, remove, alpha and colour animations. currentInvoked
 * records which object is being called so onInvoke can answer for it.
 */
package ch.ethz.graphics.animation.module.basic.management;

import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used for the coordination and estimation of a list of
 * {@link ConnectedTree ConnectedTrees}.
 * 
 * @see ConnectedTree
 * 
 * @param <T>
 *            the element type which the connected trees can handle
 */
public class ConnectedTreeManagement <T extends Boundable & Connectable> extends ManagedContainer {
	
	/**
	 * Registered trees in registration order; every per-tree loop in toAnimation follows this
	 * order.
	 */
	private List <ConnectedTree <T>> trees;
	/**
	 * The tree being called from toAnimation at the moment, or null outside of it; read by
	 * onInvoke.
	 */
	private Object currentInvoked;
	/**
	 * Default fade length for connection changes; Settings.getConnectTime can override it per
	 * connection for the cycle that sets it.
	 */
	private int duration;
	
	/**
	 * Creates a new ConnectedTreeManagement.
	 * 
	 * @param duration
	 *            the duration the default connection animation should last
	 */
	public ConnectedTreeManagement(int duration){
		// Iterator handling makes the base class call the iterator-based toAnimation, so the array
		// variant below is not reached from there.
		super(ManagedContainer.Handling.ITERATOR);
		trees = new ArrayList <ConnectedTree <T>>();
		if(duration < 0) throw new IllegalArgumentException("duration must be >= 0");
		this.duration = duration;
	}
	
	public int getDuration(){ return duration; }
	protected AnimationList toAnimation(ManageEvent[][] events, Preparation preparation, Progress progress) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The trees are set up with beginToAnimation, then each time group gets beginCicle, doCicle
	 * per event and endCicle, and the diff between the old and new snapshots is appended;
	 * endToAnimation closes every tree.
	 */
	protected AnimationList toAnimation(Iterator <Iterator<ManageEvent>> allEvents, Preparation preparation, Progress progress) {
		
		AnimationList animation = new AnimationList();
		Settings settings = new Settings();
		
		//start
		for(ConnectedTree <T> tree : trees){
			currentInvoked = tree;
			tree.beginToAnimation(animation, settings);
		}
		
		while(allEvents.hasNext()){
			// Each cycle starts from a copy of the last snapshot, so trees only record what
			// changes; connectTime is not copied, so overrides last for one cycle only.
			Settings next = new Settings(settings);
			int current = 0;
			for(ConnectedTree <T> tree : trees){
				currentInvoked = tree;
				tree.beginCicle(next);
			}
			
			Iterator <ManageEvent> events = allEvents.next();
			while(events.hasNext()){
				TreeEvent event = (TreeEvent) events.next();
				currentInvoked = event.tree;
				event.tree.doCicle(event.event);
				// All events in a group share one start time, and groups built by the base class
				// hold at least one event, so this ends as the group's time.
				current = event.getWhen();
			}
			
			for(ConnectedTree <T> tree : trees){
				currentInvoked = tree;
				tree.endCicle();
			}
			
			animation.add(difference(settings, next, current));
			settings = next;
		}
		
		for(ConnectedTree <T> tree : trees){
			currentInvoked = tree;
			tree.endToAnimation();
		}
		 
		// Reset so onInvoke answers false for every object once the animation is built.
		currentInvoked = null;
		return animation;
	}
	
	/**
	 * For an event group at 50 with a default of 10, a removed connection fades from 50 to 60 and
	 * is removed at 60. If its connectTime is 0, it is removed at 50 with no fade. Added
	 * connections get an AddAction at 50 and fade in from alpha 0.
	 */
	private AnimationList difference(Settings previous, Settings next, int when){
		AnimationList list = new AnimationList();
		
		Set <Connection> removed = difference(previous.connections, next.connections);
		Set <Connection> added = difference(next.connections, previous.connections);
		
		for(Connection connection : added){
			list.add(new AddAction(connection, when));
			
			int duration = this.duration;
			Integer time = next.connectTime.get(connection);
			if(time != null) duration = time;
			
			if(duration > 0){
				list.add(new AlphaChange(connection, 0, next.alphas.get(connection), when, duration));
			} else {
				// With zero duration the target alpha is set on the connection directly instead of
				// being animated.
				connection.setAlpha(next.alphas.get(connection));
			}
			// A new connection takes its colour at once; only connections that already existed get
			// an animated colour change.
			connection.setColor(next.colors.get(connection));
		}
		
		for(Connection connection : removed){
			int duration = this.duration;
			Integer time = next.connectTime.get(connection);
			if(time != null) duration = time;
			
			// Removal waits until the fade-out has finished.
			list.add(new RemoveAction(connection, when + duration));
			if(duration > 0){
				list.add(new AlphaChange(connection, previous.alphas.get(connection), 0, when, duration));
			}
		}
		
		// For connections that already existed, `duration` is the field, so these changes always
		// use the default length and never connectTime.
		for(Connection connection : next.connections){
			if(added.contains(connection)) continue;
			
			float oldAlpha = previous.getAlphas().get(connection);
			float newAlpha = next.getAlphas().get(connection);
			Color oldColor = previous.getColors().get(connection);
			Color newColor = next.getColors().get(connection);
			
			if(oldAlpha != newAlpha) list.add(new AlphaChange(connection, oldAlpha, newAlpha, when, duration));
			if(! oldColor.equals(newColor)) list.add(new ColorChange(connection, oldColor, newColor, when, duration));
		}
		
		return list;
	}
	
	/**
	 * Returns a new set holding the elements of alpha that are not in beta; neither input is
	 * changed.
	 */
	private <E> Set <E> difference(Set <E> alpha, Set <E> beta){
		Set <E> set = new HashSet <E> ();
		for(E e : alpha){
			if(! beta.contains(e)) set.add(e);
		}
		return set;
	}
	
	public void register(ConnectedTree <T> tree){
		if(tree.getManagement() != null) throw new IllegalArgumentException("This tree is allready registered");
		trees.add(tree);
	}
	
	/**
	 * The origin must already be registered; the wrapped event then goes through the base class
	 * collision checks and is inserted by its start time.
	 */
	public void happens(ManageEvent event, ConnectedTree <T> origin){
		if(! trees.contains(origin)) throw new IllegalArgumentException("Unknown tree, not in list");
		if(event == null) throw new IllegalArgumentException("Event must not be null");
		happens(new TreeEvent(event, origin));
	}
	
	/**
	 * Returns whether the given object is the one currently invoked by this
	 * management.
	 * 
	 * @param callee
	 *            the object to check
	 * @return <code>true</code> if <code>callee</code> is currently invoked
	 */
	public boolean onInvoke(Object callee){
		// Identity comparison: true only for the object toAnimation is calling into right now.
		if(callee == currentInvoked) return true;
		return false;
	}
	
	/**
	 * Copies start and duration from the wrapped event, so the base class schedules it exactly
	 * like the original.
	 */
	private class TreeEvent extends ManageEvent {
		private ConnectedTree <T> tree;
		private ManageEvent event;
		
		public TreeEvent(ManageEvent event, ConnectedTree <T> tree) {
			super(event.getWhen(), event.getDuration());
			this.tree = tree;
			this.event = event;
		}

		/**
		 * Events of different trees never block each other; only for the same tree is the wrapped
		 * event asked. The cast relies on every event in this container being a TreeEvent.
		 */
		public boolean allowOnDuration(ManageEvent event) {
			TreeEvent treeEvent = (TreeEvent) event;
			if(treeEvent.tree == tree && ! this.event.allowOnDuration(treeEvent.event)) return false;
			return true;
		}

		public boolean allowSameStart(ManageEvent event) {
			TreeEvent treeEvent = (TreeEvent) event;
			if(treeEvent.tree == tree && ! this.event.allowSameStart(treeEvent.event)) return false;
			return true;
		}
	}
	
	/**
	 * This is used as an object through which the trees can interact with the
	 * management.
	 * 
	 * @see ConnectedTree#beginCicle(Settings)
	 * @see ConnectedTree#beginToAnimation(AnimationList, Settings)
	 */
	public class Settings {
		/**
		 * Connections that exist after the cycle; together with the target colour and alpha maps
		 * it forms the snapshot the diff compares.
		 */
		private Set <Connection> connections;
		private Map <Colorable, Color> colors;
		private Map <Blendable, Float> alphas;
		/**
		 * Per-connection fade length that replaces the default for additions and removals in this
		 * cycle.
		 */
		private Map <Connection, Integer> connectTime;
		
		public Settings(){
			connections = new HashSet <Connection> ();
			colors = new HashMap <Colorable, Color> ();
			alphas = new HashMap <Blendable, Float> ();
			connectTime = new Hashtable <Connection, Integer> ();
		}
		
		/**
		 * Copies connections, colours and alphas but leaves connectTime empty.
		 */
		public Settings(Settings previous){
			this();
			connections.addAll(previous.connections);
			colors.putAll(previous.colors);
			alphas.putAll(previous.getAlphas());
		}
		
		public Set <Connection> getConnections(){ return connections; }
		public Map <Blendable, Float> getAlphas(){ return alphas; }
		public Map <Colorable, Color> getColors(){ return colors; }
		public Map <Connection, Integer> getConnectTime(){ return connectTime; }
	}
}
