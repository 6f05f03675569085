/*
 * Lays out a grid of Boundable elements whose cell rectangles come from column widths, row heights
 * and a top-left location, and animates changes to that layout. Callers set the starting layout
 * directly with setLocation, setWidths and setHeights, then schedule timed events through happens,
 * which accepts only Animationable events. When the animation is built, toAnimation resets the
 * element grid and asks each event for its AnimationList; events that move an element forecast the
 * target cell by replaying earlier events on a TableDummy copy of the layout. During playback the
 * events' fire, unfire and progress callbacks change the shared widths, heights, location,
 * elements and counts, and rebound recomputes the bounds of every placed element.
 */
package ch.ethz.graphics.animation.module.basic.management;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.animations.ProgressAnimation;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * @param <B>
 *            Type of elements to be managed
 *
 */
public class BoundedTable<B extends Boundable> extends ManagedContainer {
	
	/**
	 * Length given to events that take no explicit duration; the quick* methods pass 0 instead,
	 * which makes the change instant.
	 */
	private int duration = 500;
	/**
	 * Column widths in column order; setWidths keeps columnCount equal to its size, and the add
	 * and remove column actions change both together.
	 */
	private List<Double> widths = new ArrayList<>();
	private List<Double> heights = new ArrayList<>();
	/**
	 * Stored column-major: the outer index is the column and the inner index is the row, so a cell
	 * is elements.get(column).get(row); null marks an empty cell.
	 */
	private List<List<Boundable>> elements = new ArrayList<>();
	private int rowCount = 0;
	private int columnCount = 0;
	/**
	 * Top-left corner of the table; every cell position is an offset from this point.
	 */
	private DoublePoint location = new DoublePoint();
	
	public BoundedTable() {
		// Only the array-based toAnimation override below is implemented; the iterator-based one
		// throws.
		super(Handling.ARRAY);
	}
	
	public BoundedTable(int duration) {
		this();
		// Zero is accepted and makes every default-duration event take effect at once.
		if(duration < 0)
			throw new IllegalArgumentException("Duration must be >= 0");

		this.duration = duration;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * Changes the starting layout directly instead of scheduling an event, so it is guarded by
	 * checkNotAnimationCreated.
	 */
	public void setLocation(double x, double y) {
		checkNotAnimationCreated();
		location.setX(x);
		location.setY(y);
	}
	
	/**
	 * Replaces all widths and sets columnCount to the number of arguments, so setWidths(40, 60)
	 * gives two columns and a call with no arguments gives none.
	 */
	public void setWidths(double ... widths) {
		checkNotAnimationCreated();
		this.widths.clear();
		for(double w : widths)
			this.widths.add(w);
		columnCount = widths.length;
	}
	
	public void setHeights(double ... heights) {
		checkNotAnimationCreated();
		this.heights.clear();
		for(double h : heights)
			this.heights.add(h);
		rowCount = heights.length;
	}
	
	@Override
	protected void happens(ManageEvent event) {
		// The filter is needed because toAnimation and extrapolate cast every stored event to
		// Animationable.
		if(event instanceof BoundedTable<?>.Animationable)
			super.happens(event);
		else
			throw new IllegalArgumentException("Only events that implement Animationable are allowed");
	}
	
	public void set(B b, int row, int column, int when) {
		happens(new SetEvent(b, row, column, when));
	}
	
	public void compileSet(B b, int row, int column) {
		// Goes through a CompileSetEvent, which places the element at time 0 during the compile
		// step rather than as a timed action.
		happens(new CompileSetEvent(b, row, column));
	}
	
	public void setWidth(int column, double width, int when) {
		happens(new WidthEvent(column, width, when));
	}
	
	public void setHeight(int row, double height, int when) {
		
		happens(new HeightEvent(row, height, when));
	}
	
	public void setLocation(double x, double y, int when) {
		// Moves over the table's default duration; quickLocation below passes 0 so the move
		// happens in one step.
		happens(new LocationEvent(x, y, when, duration));
	}
	
	public void quickLocation(double x, double y, int when) {
		happens(new LocationEvent(x, y, when, 0));
	}
	
	public void addRow(int row, int when) {
		happens(new AddRowEvent(row, when));
	}
	
	public void removeRow(int row, int when) {
		happens(new RemoveRowEvent(row, when));
	}
	
	public void addColumn(int column, int when) {
		happens(new AddColumnEvent(column, when));
	}
	
	public void removeColumn(int column, int when) {
		happens(new RemoveColumnEvent(column, when));
	}
	
	/**
	 * Zero-duration variant of setWidth.
	 */
	public void quickSetWith(int column, double width, int when) {
		happens(new WidthEvent(column, width, when, 0));
	}
	
	public void quickSetHeight(int row, double height, int when) {
		happens(new HeightEvent(row, height, when, 0));
	}
	
	public void quickSet(B element, int row, int column, int when) {
		happens(new SetEvent(element, row, column, when, 0));
	}

	@Override
	protected AnimationList toAnimation(ManageEvent[][] allEvents,
			Preparation preparation, Progress progress) {
		// Clearing first lets the animation be built more than once; the grid is refilled as
		// columnCount lists of rowCount nulls.
		elements.clear();
		
		//Initialize elements array
		for(int c = 0; c < columnCount; c ++){
			List<Boundable> column = new ArrayList<>();
			elements.add(column);
			for(int r = 0; r < rowCount; r ++){
				column.add(null);
			}
		}
		
		
		AnimationList animation = new AnimationList();
		for(ManageEvent[] events : allEvents){
			for(ManageEvent event : events){
				// Each event receives the whole allEvents array so it can forecast the layout at
				// its own time through extrapolateBounds.
				animation.add(((Animationable)event).toAnimation(allEvents));
			}
		}
		
		return animation;
	}



	@Override
	protected AnimationList toAnimation(Iterator<Iterator<ManageEvent>> events,
			Preparation preparation, Progress progress) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Prefix sums give each column's left edge and each row's top edge, which are then shifted by
	 * location. Example: widths [40, 60] and location x 10 give xs [10, 50], so an element in
	 * column 1 gets x 50 and width 60.
	 */
	protected void rebound(){
		double[] xs = sums(this.widths);
		double[] ys = sums(this.heights);
		for(int i = 0; i < xs.length; i ++)
			xs[i] += location.getX();
		
		for(int i = 0; i < ys.length; i ++)
			ys[i] += location.getY();
		
		// Only non-null cells are touched, so empty cells cost nothing.
		int n = elements.size();
		for(int c = 0; c < n; c ++){
			List<Boundable> list = elements.get(c);
			if(list != null){
				int m = list.size();
				for(int r = 0; r < m; r ++){
					Boundable boundable = list.get(r);
					if(boundable != null){
						DoubleRectangle bounds = new DoubleRectangle(xs[c], ys[r], widths.get(c), heights.get(r));
						boundable.setBounds(bounds);
					}
				}
			}
		}
	}
	
	/**
	 * Exclusive prefix sums: entry i is the total of all entries before i, so [40, 60, 30] gives
	 * [0, 40, 100]; an empty list gives an empty array.
	 */
	private double[] sums(List<Double> list){
		double[] sums = new double[list.size()];
		if(list.size() > 0){
			sums[0] = 0.0;
			for(int i = 1; i < sums.length; i ++){
				sums[i] = sums[i - 1] + list.get(i - 1);
			}
			return sums;
		}
		else{
			return sums;
		}
	}
	
	/**
	 * Adds the first until entries; until 0 gives 0 and an until past the end gives the total, so
	 * [40, 60, 30] with until 2 gives 100.
	 */
	private double sum(List<Double> list, int until){
		double sum = 0.0;
		for(double x : list){
			if(until > 0){
				sum += x;
				until --;
			}
			else return sum;
		}
		return sum;
	}
	
	
	/**
	 * 
	 * @param when - time index (inclusive)
	 * @param allEvents - all global events
	 */
	protected DoubleRectangle extrapolateBounds(int when, int row, int column, ManageEvent[][] allEvents){
		// Works from a replay and not from the live fields, because while the animation is being
		// built no event has changed them yet. Example: location (10, 5), widths [40, 60], heights
		// [20, 30], row 1 and column 1 give the rectangle (50, 25, 60, 30).
		TableDummy dummy = extrapolate(when, allEvents);
		
		// A negative row or column is not checked here; only indices past the forecast sizes are
		// rejected.
		if(row >= dummy.heights.size())
			throw new IllegalArgumentException("At the given time, no row " + row + " exists.");
		
		if(column >= dummy.widths.size()){
			throw new IllegalArgumentException("At the given time, no column " + column + " exists.");
		}
		
		return new DoubleRectangle(dummy.location.getX() + sum(dummy.widths, column), dummy.location.getY() + sum(dummy.heights, row),
				dummy.widths.get(column), dummy.heights.get(row));
	}
	
	/**
	 * Walks the event groups and stops at the first group whose first event starts after when, so
	 * later groups are never read. Within an earlier group, each event starting no later than when
	 * updates the dummy in array order, so later updates build on earlier ones.
	 */
	protected TableDummy extrapolate(int when, ManageEvent[][] allEvents){
		TableDummy dummy = new TableDummy();
		
		for(ManageEvent[] events : allEvents){
			if(events[0].getWhen() <= when){
				for(ManageEvent event : events){
					Animationable animationable = (Animationable)event;
					if(event.getWhen() <= when){
				
						animationable.update(dummy, when);
				
					}
				}
			}
			else{
				break;
			}
		}
		return dummy;
	}
	
	/**
	 * Working copy of the starting layout used for forecasts: the location is cloned and the lists
	 * are copied, so replaying events leaves the live layout alone. Elements are not copied
	 * because forecasts need only geometry.
	 */
	protected class TableDummy{
		
		public List<Double> widths;
		public List<Double> heights;
		public DoublePoint location;
		
		public TableDummy(){
			this.location = BoundedTable.this.location.clone();
			this.widths = new ArrayList<>(BoundedTable.this.widths);
			this.heights = new ArrayList<>(BoundedTable.this.heights);
		}
	}
	
	/**
	 * The event contract used here: toAnimation builds the playback animation, and update applies
	 * the event's effect on the geometry to a dummy as of time until.
	 */
	protected abstract class Animationable extends ManageEvent{

		public Animationable(int when, int duration) {
			super(when, duration);
		}
		
		public abstract AnimationList toAnimation(ManageEvent[][] events);
		
		public abstract void update(TableDummy dummy, int until);
		
	}
	
	/**
	 * Places an element in a cell when its duration ends, and moves the element to that cell's
	 * rectangle over the duration.
	 */
	protected class SetEvent extends Animationable{
		
		private Boundable element;
		private int row;
		private int column;
		

		public SetEvent(Boundable element, int row, int column, int when) {
			this(element, row, column, when, duration);
		}
		
		public SetEvent(Boundable element, int row, int column, int when, int duration){
			super(when, duration);
			if(row < 0 || column < 0)
				throw new IllegalArgumentException("row and column must be greater or equal 0");

			this.element = element;
			this.row = row;
			this.column = column;

		}

		/**
		 * Returns false for another set on the same cell, and for a row or column insert or remove
		 * at an index no greater than this cell's, because such a change shifts this cell; every
		 * other event is allowed.
		 */
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			if(event instanceof BoundedTable<?>.SetEvent){
				SetEvent set = (SetEvent)event;
				if(set.row == this.row && set.column == this.column)
					return false;
				else
					return true;
			}
			else if(event instanceof BoundedTable<?>.AddRowEvent){
				if(((AddRowEvent)event).index > this.row)
					return true;
				else
					return false;
			}
			else if(event instanceof BoundedTable<?>.RemoveRowEvent){
				if(((RemoveRowEvent)event).index > this.row)
					return true;
				else
					return false;
			}
			else if(event instanceof BoundedTable<?>.AddColumnEvent){
				if(((AddColumnEvent)event).index > this.column)
					return true;
				else
					return false;
			}
			else if(event instanceof BoundedTable<?>.RemoveColumnEvent){
				if(((RemoveColumnEvent)event).index > this.column)
					return true;
				else
					return false;
			}
			else{
				return true;
			}
		}

		/**
		 * Only a set on the same cell clashes when both start together.
		 */
		@Override
		public boolean allowSameStart(ManageEvent event) {
			if(event instanceof BoundedTable<?>.SetEvent){
				SetEvent set = (SetEvent)event;
				if(set.row == this.row && set.column == this.column)
					return false;
				else
					return true;
			}
			else{
				return true;
			}
		}

		/**
		 * Setting an element changes no width, height or location, so the forecast has nothing to
		 * apply.
		 */
		@Override
		public void update(TableDummy dummy, int until) {
			
		}

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			AnimationList animation = new AnimationList();

			// The grid slot is written at the end of the duration; the displaced element is kept
			// so unfire can put it back.
			animation.add(new Action(getWhen() + getDuration()) {
				
				private Boundable previous;
				
				@Override
				protected void fire(Context context) {
					previous = elements.get(column).set(row, element);
				}

				@Override
				protected void unfire(Context context) {
					elements.get(column).set(row, previous);
				}
			});
			
			// A null element only clears the cell and leaves the bounds of every element as they
			// are.
			if(element != null){
				
				// Bounds are forecast at the end time, so width, height or location changes that
				// finish by then are included. With zero duration BoundAction sets them at once;
				// otherwise ReboundTo moves the element over the duration.
				DoubleRectangle bounds = extrapolateBounds(getWhen() + getDuration(), row, column, events);
				if(getDuration() == 0)
					animation.add(new BoundAction(element, bounds, getWhen()));
				else
					animation.add(new ReboundTo(element, bounds, getWhen(), getDuration()));
			
			}
			return animation;
		}
		
		
	}
	
	/**
	 * Places an element at time 0 with zero duration, writing its bounds and grid slot in the
	 * compile step.
	 */
	protected class CompileSetEvent extends SetEvent{

		public CompileSetEvent(Boundable element, int row, int column) {
			super(element, row, column, 0, 0);
		}
		
		@Override
		public AnimationList toAnimation(ManageEvent[][] events){
			// Bounds are computed once while the animation is built, and the compile callback only
			// applies that stored rectangle.
			DoubleRectangle bounds = extrapolateBounds(getWhen() + getDuration(), super.row, super.column, events);
			return new AnimationList(new Compilable() {
				
				@Override
				public void compile(Context context) {
					SetEvent set = CompileSetEvent.this;
					set.element.setBounds(bounds);
					elements.get(set.column).set(set.row, set.element);
				}
			});
		}

	}

	/**
	 * Animates one column's width from its value at start to a target, moving all elements as it
	 * goes.
	 */
	protected class WidthEvent extends Animationable{
		
		private int column;
		private double width;

		public WidthEvent(int column, double width, int when){
			this(column, width, when, duration);
		}
		
		public WidthEvent(int column, double width, int when, int duration) {
			super(when, duration);
			if(column < 0)
				throw new IllegalArgumentException("column must be >= 0");
			
			if(width < 0)
				throw new IllegalArgumentException("width must not be less than 0");
			
			this.column = column;
			this.width = width;
		}

		/**
		 * Returns false for another width change on the same column, or a column insert or remove
		 * at an index no greater than this column; other events are allowed.
		 */
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			if(event instanceof BoundedTable<?>.WidthEvent){
				if(((WidthEvent)event).column != this.column)
					return true;
				else
					return false;
			}
			else if(event instanceof BoundedTable<?>.AddColumnEvent){
				if(((AddColumnEvent)event).index > this.column)
					return true;
				else
					return false;
			}
			else if(event instanceof BoundedTable<?>.RemoveColumnEvent){
				if(((RemoveColumnEvent)event).index > this.column)
					return true;
				else
					return false;
			}
			else{
				return true;
			}
		}
		
		public boolean allowSameStart(ManageEvent event){
			if(event instanceof BoundedTable<?>.WidthEvent){
				if(((WidthEvent)event).column != this.column)
					return true;
				else
					return false;
			}
			else{
				return true;
			}
		}

		/**
		 * A finished change sets the target width. Otherwise it blends from the dummy's current
		 * width using smoothed progress; for example when 100, duration 200 and until 200 give raw
		 * progress 0.5 before smoothing. Zero duration never reaches the division, since
		 * extrapolate only calls update with until at or after when.
		 */
		@Override
		public void update(TableDummy dummy, int until) {
			if(getWhen() + getDuration() <= until)
				dummy.widths.set(column, width);
			else{
				double progress = ((double)(until - getWhen())) / getDuration();
				progress = AMath.smooth(progress);
				dummy.widths.set(column, (1 - progress) * dummy.widths.get(column) + progress * width);
			}
		}

		

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			return new AnimationList(new ProgressAnimation(getWhen(), getDuration()) {
				
				double previous;
				
				@Override
				public void start(Context context) {
					// The width is read when playback starts and not when the animation is built,
					// so the blend begins from whatever width earlier events left.
					previous = widths.get(column);
					super.start(context);
				}
				
				@Override
				protected void progress(Context context, double progress) {
					progress = AMath.smooth(progress);
					widths.set(column, (1 - progress) * previous + progress * width);
					// Every step calls rebound, because a width change moves all columns to its
					// right.
					BoundedTable.this.rebound();
				}
			});
		}
		
	}
	
	/**
	 * Same as WidthEvent, but for a row's height.
	 */
	protected class HeightEvent extends Animationable{
		
		private int row;
		private double height;
		
		public HeightEvent(int row, double height, int when){
			this(row, height, when, duration);
		}
		
		public HeightEvent(int row, double height, int when, int duration) {
			super(when, duration);
			if(row < 0 || height < 0)
				throw new IllegalArgumentException("row and height must be >= 0");
			
			this.row = row;
			this.height = height;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			// Returns false for another height change on the same row, or a row insert or remove
			// at an index no greater than this row.
			if(event instanceof BoundedTable<?>.HeightEvent){
				if(((HeightEvent)event).row != this.row)
					return true;
				else
					return false;
			}
			else if(event instanceof BoundedTable<?>.AddRowEvent){
				if(((AddRowEvent)event).index > this.row)
					return true;
				else 
					return false;
			}
			else if(event instanceof BoundedTable<?>.RemoveRowEvent){
				if(((RemoveRowEvent)event).index > this.row)
					return true;
				else
					return false;
			}
			else{
				return true;
			}
		}
		
		public boolean allowSameStart(ManageEvent event){
			if(event instanceof BoundedTable<?>.HeightEvent){
				if(((HeightEvent)event).row != this.row)
					return true;
				else
					return false;
			}
			else{
				return true;
			}
		}

		@Override
		public void update(TableDummy dummy, int until) {
			// A finished change sets the target height; otherwise it blends from the dummy's
			// current height, as WidthEvent does.
			if(getWhen() + getDuration() <= until)
				dummy.heights.set(row, height);
			else{
				double progress = ((double)(until - getWhen())) / getDuration();
				progress = AMath.smooth(progress);
				dummy.heights.set(row, (1 - progress) * dummy.heights.get(row) + progress * height);
				
			}
		}

		

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			return new AnimationList(new ProgressAnimation(getWhen(), getDuration()) {
				
				double previous;
				
				@Override
				public void start(Context context) {
					previous = heights.get(row);
					super.start(context);
				}
				
				@Override
				protected void progress(Context context, double progress) {
					progress = AMath.smooth(progress);
					heights.set(row, (1 - progress) * previous + progress * height);
					BoundedTable.this.rebound();
				}
			});
		}
		
	}
	
	/**
	 * Moves the whole table to a new top-left corner, either over a duration or in one step.
	 */
	protected class LocationEvent extends Animationable{
		
		private double x;
		private double y;
		

		public LocationEvent(double x, double y, int when) {
			this(x, y, when, duration);
		}
		
		public LocationEvent(double x, double y, int when, int duration){
			super(when, duration);
			this.x = x;
			this.y = y;
		}

		

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			// Only one location event may run at a time or share a start.
			return !(event instanceof BoundedTable<?>.LocationEvent);
		}
		
		public boolean allowSameStart(ManageEvent event){
			return !(event instanceof BoundedTable<?>.LocationEvent);
		}

		@Override
		public void update(TableDummy dummy, int until) {
			// The test is the reverse of WidthEvent's, but the effect is the same: zero duration
			// falls into the else branch, so no division by zero takes place.
			if(until < getWhen() + getDuration()){
				double progress = ((double)(until - getWhen())) / getDuration();
				progress = AMath.smooth(progress);
				dummy.location.setX((1 - progress) * dummy.location.getX() + progress * x);
				dummy.location.setY((1 - progress) * dummy.location.getY() + progress * y);
			}
			else{
				dummy.location.setX(x);
				dummy.location.setY(y);
			}
		}
		

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			int duration = getDuration();
			// With a duration, the start point is recorded lazily on the first progress call,
			// using NaN to mean not yet recorded, so the move begins from wherever the table is at
			// that moment.
			if(duration > 0)
				return new AnimationList(new ProgressAnimation(getWhen(), duration) {
					double sx = Double.NaN;
					double sy = Double.NaN;
					
					@Override
					protected void progress(Context context, double progress) {
						if(Double.isNaN(sx)){
							sx = BoundedTable.this.location.getX();
							sy = BoundedTable.this.location.getY();
						}
						
						progress = AMath.smooth(progress);
						location.setX(x * progress + sx * (1 - progress));
						location.setY(y * progress + sy * (1 - progress));
						BoundedTable.this.rebound();
					}
				});
			else{
				// With zero duration, an Action keeps the old corner so unfire can restore it and
				// rebound again.
				return new AnimationList(new Action(getWhen()) {
					
					private double oldX;
					private double oldY;
					
					@Override
					protected void fire(Context context) {
						oldX = BoundedTable.this.location.getX();
						oldY = BoundedTable.this.location.getY();
						BoundedTable.this.location.setX(x);
						BoundedTable.this.location.setY(y);
						rebound();
					}
					
					@Override
					protected void unfire(Context context){
						BoundedTable.this.location.setX(oldX);
						BoundedTable.this.location.setY(oldY);
						rebound();
					}
				});
			}
		}
		
	}
	
	/**
	 * Inserts an empty row of height 0 at index, shifting later rows down; the change is instant.
	 */
	protected class AddRowEvent extends Animationable{
		
		private int index;

		public AddRowEvent(int index, int when) {
			super(when, 0);
			if(index < 0)
				throw new IllegalArgumentException("index must be >= 0");
			
			this.index = index;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}
		
		public boolean allowSameStart(ManageEvent event){
			return true;
		}

		@Override
		public void update(TableDummy dummy, int until) {
			// The dummy gets the same zero-height row, so forecasts made later see the shifted row
			// indices.
			dummy.heights.add(index, 0.0);
		}

	

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			return new AnimationList(new Action(getWhen()) {
				
				@Override
				protected void fire(Context context) {

					// An index equal to rowCount appends a row; a larger one throws while the
					// animation is playing.
					if(rowCount < index)
						throw new IllegalStateException("Trying to add a row, where no row can be added (index to great)");
					
					// A null cell goes into each column so every column keeps rowCount entries;
					// unfire removes them in the same order.
					int n =	getColumnCount();
					for(int column = 0; column < n; column ++){
						elements.get(column).add(index, null);
					}
					
					heights.add(index, 0.0);
					rowCount ++;
				}

				@Override
				protected void unfire(Context context) {
					int n =	getColumnCount();
					for(int column = 0; column < n; column ++){
						elements.get(column).remove(index);
					}
					
					heights.remove(index);
					rowCount --;
				}
				
			});
		}
		
	}
	
	/**
	 * Removes a row at index, keeping its cells and height so unfire can restore them exactly.
	 */
	protected class RemoveRowEvent extends Animationable{
		
		private int index;
		
		private List<Boundable> previous = new ArrayList<>();
		private double previousHeight = 0;

		public RemoveRowEvent(int index, int when) {
			super(when, 0);
			if(index < 0)
				throw new IllegalArgumentException("Index must be >= 0");
			
			this.index = index;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}
		
		public boolean allowSameStart(ManageEvent event){
			return true;
		}

		@Override
		public void update(TableDummy dummy, int until) {
			dummy.heights.remove(index);
		}

		

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			return new AnimationList(new Action(getWhen()) {
				
				@Override
				protected void unfire(Context context) {
					int n =	getColumnCount();
					for(int column = 0; column < n; column ++){
						elements.get(column).add(index, previous.get(column));
					}
					
					heights.add(index, previousHeight);
					rowCount ++;
				}
				
				@Override
				protected void fire(Context context) {
					
					// The saved cells are cleared on each fire, so firing again after an unfire
					// does not keep stale entries.
					previous.clear();
					int n =	getColumnCount();
					for(int column = 0; column < n; column ++){
						// The list is indexed by column, so unfire puts each removed element back
						// into its own column.
						previous.add(column, elements.get(column).remove(index));
					}
					
					previousHeight = heights.remove(index);
					rowCount --;
				}
			});
		}
		
	}
	
	/**
	 * Inserts an empty column of width 0 at index, filled with rowCount null cells so it matches
	 * the other columns.
	 */
	protected class AddColumnEvent extends Animationable{
		
		private int index;

		public AddColumnEvent(int index, int when) {
			super(when, 0);
			if(index < 0)
				throw new IllegalArgumentException("index must be >= 0");
			
			this.index = index;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}
		
		public boolean allowSameStart(ManageEvent event){
			return true;
		}

		@Override
		public void update(TableDummy dummy, int until) {
			dummy.widths.add(index, 0.0);
		}

		

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			return new AnimationList(new Action(getWhen()) {
				
				@Override
				protected void fire(Context context) {
					
					List<Boundable> list = new ArrayList<>();
					elements.add(index, list);
					
					for(int i = 0; i < rowCount; i ++){
						list.add(null);
					}
					
					widths.add(index, 0.0);
					columnCount ++;
				}

				@Override
				protected void unfire(Context context) {
					elements.remove(index);
					widths.remove(index);
					columnCount --;
				}
				
			});
		}
		
	}
	
	/**
	 * Removes a column at index, keeping its whole cell list and width so unfire can insert them
	 * back unchanged.
	 */
	protected class RemoveColumnEvent extends Animationable{
		
		private int index;
		
		private double previousWidth;
		private List<Boundable> previous;

		public RemoveColumnEvent(int index, int when) {
			super(when, 0);
			if(index < 0)
				throw new IllegalArgumentException("Index must be >= 0");
			
			this.index = index;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}
		
		public boolean allowSameStart(ManageEvent event){
			return true;
		}

		@Override
		public void update(TableDummy dummy, int until) {
			dummy.widths.remove(index);
		}

		

		@Override
		public AnimationList toAnimation(ManageEvent[][] events) {
			return new AnimationList(new Action(getWhen()) {
				
				@Override
				protected void unfire(Context context) {
					elements.add(index, previous);
					widths.add(index, previousWidth);
					columnCount ++;
				}
				
				@Override
				protected void fire(Context context) {
					previous = elements.remove(index);
					previousWidth = widths.remove(index);
					columnCount --;
				}
			});
		}
		
	}

}
