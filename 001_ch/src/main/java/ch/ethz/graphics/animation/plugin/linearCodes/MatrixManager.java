/*
 * Builds table animations for matrices of boundable elements. Each matrix made through newMatrix
 * registers itself with this manager, and its timed operations (moves, splits, merges, transposes)
 * are queued as events through happens instead of being applied at once. When asked for the
 * animation of an event array, toAnimation first creates one BoundedTable per registered matrix
 * and fills it from the matrix's current rows, columns and cells. It then replays every queued
 * event in array order against those tables and turns each table into animations. The events
 * change both the matrix models and their tables, so split and merge targets only get their real
 * sizes and contents during this replay.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.management.ManageEvent;
import ch.ethz.graphics.animation.module.basic.management.ManagedContainer;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MatrixManager<B extends Boundable> extends ManagedContainer {

	/**
	 * Width and height given to every row and column this manager adds to a table, whether in
	 * setup, ensureSize, a merge or a transpose.
	 */
	private DoubleDimension size = new DoubleDimension(0.05, 0.05);

	/**
	 * Length used for animated location and transpose events; toAnimation also passes duration - 1
	 * to each new BoundedTable.
	 */
	private int duration = 500;

	/**
	 * Holds every matrix built for this manager, added by the MatrixImplementation constructor,
	 * and toAnimation creates one table per entry. Membership is by identity, since
	 * MatrixImplementation does not override equals or hashCode.
	 */
	private Set<MatrixImplementation> matrices = new HashSet<MatrixImplementation>();

	public MatrixManager(int duration) {
		super(Handling.ARRAY);
		this.duration = duration;
		
	}

	/**
	 * Called from the MatrixImplementation constructor, so each matrix gets its own table the next
	 * time toAnimation runs.
	 */
	private void set(MatrixImplementation matrix) {
		this.matrices.add(matrix);
	}

	@Override
	protected AnimationList toAnimation(Iterator<Iterator<ManageEvent>> i, Preparation prep, Progress progress) {
		return null;
	}

	/**
	 * Runs in three passes. Tables must exist for every matrix before any event runs, because
	 * events look their tables up in the map, including the tables of matrices created by divide
	 * calls. Every event is cast to MatrixEvent, so the array must hold only events queued by this
	 * manager. On interruption the first and last passes return null, while the event pass only
	 * stops early; the last pass then returns null unless no matrix is registered.
	 */
	@Override
	protected AnimationList toAnimation(ManageEvent[][] event, Preparation preparation, Progress progress) {

		AnimationList animations = new AnimationList();

		Map<MatrixImplementation<B>, BoundedTable<B>> tables = new HashMap<MatrixImplementation<B>, BoundedTable<B>>();

		for (MatrixImplementation matrix : this.matrices) {
			if (progress.isInterrupted())
				return null;
			BoundedTable<B> table = new BoundedTable<B>(this.duration - 1);
			tables.put(matrix, table);
			// Setup reads the matrix as it stands now, before any queued event has changed it.
			animations.add(this.setup(matrix, table));
		}

		for (int i = 0, n = event.length; i < n; i++) {
			if (progress.isInterrupted())
				break;

			ManageEvent[] list = event[i];

			for (int j = 0, m = list.length; j < m; j++) {
				if (progress.isInterrupted())
					break;
				// Events run outer index first, then inner, and each one changes the matrices it
				// holds, so later events see the sizes and contents left by earlier ones.
				MatrixEvent<B> e = (MatrixEvent<B>) list[j];

				animations.add(e.toAnimation(tables));

			}
		}

		// Tables are converted only after every event has written into them.
		for (BoundedTable<?> table : tables.values()) {
			if (progress.isInterrupted())
				return null;
			animations.add(table.toAnimation(preparation, progress));
		}

		return animations;

	}

	/**
	 * Lays out the table at the matrix's start time: its position, then one row and one column per
	 * matrix dimension sized from size, then each non-null cell. Quick matrices (the default)
	 * place cells with quickSet, and the others use set. Empty cells are skipped, and the method
	 * returns null on both paths.
	 */
	private AnimationList setup(MatrixImplementation<B> matrix, BoundedTable<B> table) {

		int rows = matrix.getRows();
		int columns = matrix.getColumns();
		int when = matrix.getWhen();
		table.setLocation(matrix.location.getX(), matrix.location.getY());

		for (int r = 0; r < rows; r++) {
			table.addRow(r, when);
			table.quickSetHeight(r, this.size.getHeight(), when);
		}

		for (int c = 0; c < columns; c++) {
			table.addColumn(c, when);
			table.quickSetWith(c, this.size.getWidth(), when);
		}

		if (matrix.isQuick()) {

			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < columns; c++) {
					if (matrix.get(r, c) != null) {
						table.quickSet(matrix.get(r, c), r, c, when);
					}
				}
			}
			return null;

		}

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				if (matrix.get(r, c) != null) {
					table.set(matrix.get(r, c), r, c, when);
				}
			}
		}

		return null;

	}

	/**
	 * Creates and registers a rows-by-columns matrix at (x, y) with start time when. When elements
	 * is given, its cells are copied by reference, so it must be at least rows by columns or an
	 * ArrayIndexOutOfBoundsException follows. For example, rows 2 and columns 3 read
	 * elements[0][0] through elements[1][2]. With null elements every cell starts empty.
	 */
	public Matrix<B> newMatrix(int rows, int columns, B[][] elements, double x, double y, int when) {
		MatrixImplementation<B> matrix = new MatrixImplementation<B>(rows, columns, x, y, when, this);
		if (elements != null) {
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < columns; c++) {
					matrix.set(r, c, elements[r][c]);
				}
			}
			return matrix;
		}
		return matrix;
	}

	/**
	 * Makes an empty 0 by 0 matrix; the divide calls use it for the targets that a split event
	 * later resizes.
	 */
	public Matrix<B> newMatrix(double x, double y, int when) {
		return this.newMatrix(0, 0, null, x, y, when);
	}

	/**
	 * Same as the full overload without elements, so every cell starts empty.
	 */
	public Matrix<B> newMatrix(double x, double y, int rows, int columns, int when) {
		return this.newMatrix(rows, columns, null, x, y, when);
	}

	/**
	 * Base for queued matrix operations. Its toAnimation applies the operation to the matrix
	 * models and to their tables, found by matrix in the map that the manager's toAnimation built.
	 */
	private static abstract class MatrixEvent<T extends Boundable> extends ManageEvent {

		public MatrixEvent(int when, int duration) {
			super(when, duration);
		}

		public abstract AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map);
	}

	/**
	 * Adds or removes table rows and columns so the table matches the matrix's
	 * current dimensions, given the dimensions it had before.
	 */
	private static void ensureSize(Matrix<?> matrix, int oldRows, int oldColumns, BoundedTable<?> table, DoubleDimension size, int when) {
		int newRows = matrix.getRows();
		int newColumns = matrix.getColumns();
		// Removes from the highest index down so the indices still to be removed stay valid. For
		// example, 4 old rows and 2 new ones remove row 3 and then row 2.
		for (int i = oldRows - 1; i >= newRows; i--) {
			table.removeRow(i, when);
		}
		for (int i = oldColumns - 1; i >= newColumns; i--) {
			table.removeColumn(i, when);
		}
		// Added rows and columns get the given cell size; when the matrix shrank, these loops do
		// nothing.
		for (int i = oldRows; i < newRows; i++) {
			table.addRow(i, when);
			table.quickSetHeight(i, size.getHeight(), when);
		}
		for (int i = oldColumns; i < newColumns; i++) {
			table.addColumn(i, when);
			table.quickSetWith(i, size.getWidth(), when);
		}
	}

	/**
	 * Matrix model: a grid of Boundable references plus the start location, start time and quick
	 * flag that setup reads. The plain setters (set, setSize and setLocation with a DoublePoint)
	 * change the model at once, while the Matrix operations that take a when only queue events on
	 * the manager.
	 */
	private static class MatrixImplementation<B extends Boundable> implements Matrix<B> {

		private int rows, columns;
		private int when;
		private DoublePoint location;
		private Boundable[][] table;
		private MatrixManager<B> manager;
		/**
		 * Makes setup fill the table with quickSet instead of set.
		 */
		private boolean quick = true;
		
		/**
		 * The null check must come first, because registering with the manager dereferences it.
		 */
		public MatrixImplementation(int rows, int columns, double x, double y, int when, MatrixManager<B> manager) {
			if (manager == null)
				throw new IllegalArgumentException("Manager must not be null.");
			manager.set(this);
			this.setLocation(new DoublePoint(x, y));
			this.manager = manager;
			this.setSize(rows, columns);
			this.when = when;
		}
		
		public void setQuickStart(boolean quick) {
			this.quick = quick;
		}
		
		public boolean isQuick() {
			return this.quick;
		}
		
		public void setLocation(DoublePoint location) {
			if (location == null)
				throw new IllegalArgumentException("Location must not be null");
			this.location = location;
		}
		
		public DoublePoint getLocation() {
			return this.location;
		}

		@Override
		public int getRows() {
			return this.rows;
		}

		@Override
		public int getColumns() {
			return this.columns;
		}

		public int getWhen() {
			return this.when;
		}

		/**
		 * Keeps the overlapping top-left block and leaves new cells null. For example, 3 by 4
		 * resized to 2 by 5 keeps rows 0 to 1 and columns 0 to 3 and adds an empty column 4. The
		 * copy reads the old sizes through getRows and getColumns, so rows and columns are updated
		 * only afterwards. Negative sizes throw NegativeArraySizeException.
		 */
		@Override
		public void setSize(int rows, int columns) {
			if (this.table != null) {
				Boundable[][] nextMatrix = new Boundable[rows][columns];
				for (int r = 0, n = Math.min(rows, this.getRows()); r < n; r++) {
					for (int c = 0, m = Math.min(columns, this.getColumns()); c < m; c++) {
						nextMatrix[r][c] = this.table[r][c];
					}
				}
				this.table = nextMatrix;
			} else {
				this.table = new Boundable[rows][columns];
			}
			this.rows = rows;
			this.columns = columns;
		}

		/**
		 * Relies on the array's own bounds check, so indices outside the current size throw
		 * ArrayIndexOutOfBoundsException.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public B get(int row, int column) {
			return (B) this.table[row][column];
		}
		
		@SuppressWarnings("unchecked")
		public void set(int row, int column, B boundable) {
			this.table[row][column] = boundable;
		}

		/**
		 * Splits by column. The two returned matrices are empty and 0 by 0 until the
		 * SplitColumnEvent is replayed in toAnimation; left then gets the columns before divider
		 * and right gets the rest.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Matrix[] divideHorizontally(int divider, int when) {
			Matrix left = this.manager.newMatrix(0, 0, when);
			Matrix right = this.manager.newMatrix(0, 0, when);
			this.manager.happens(new SplitColumnEvent(this, (MatrixImplementation)left, (MatrixImplementation)right, this.manager, divider, when));
			return new Matrix[] { left, right };
		}

		/**
		 * Splits by row in the same way: top gets the rows before divider and bottom gets the
		 * rest, once the SplitRowEvent is replayed.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Matrix[] divideVertically(int divider, int when) {
			Matrix top = this.manager.newMatrix(0, 0, when);
			Matrix bottom = this.manager.newMatrix(0, 0, when);
			this.manager.happens(new SplitRowEvent(this, (MatrixImplementation)top, (MatrixImplementation)bottom, this.manager, divider, when));
			return new Matrix[] { top, bottom };
		}

		/**
		 * Queues a merge that puts left's columns and then right's side by side into this matrix;
		 * when replayed, both must have the same row count.
		 */
		@Override
		public void mergeHorizontally(Matrix left, Matrix right, int when) {
			this.manager.happens(new MergeHorizontalEvent(this, (MatrixImplementation)left, (MatrixImplementation)right, this.manager.size, when));

		}

		/**
		 * Queues a merge that stacks top's rows above bottom's in this matrix; when replayed, both
		 * must have the same column count.
		 */
		@Override
		public void mergeVertically(Matrix top, Matrix bottom, int when) {
			this.manager.happens(new MergeVerticalEvent(this, (MatrixImplementation)top, (MatrixImplementation)bottom, this.manager.size, when));

		}

		/**
		 * Animated move using the manager's duration, unlike setLocation with a DoublePoint, which
		 * changes the start position at once.
		 */
		@Override
		public void setLocation(double x, double y, int when) {
			this.manager.happens(new LocationEvent(this, x, y, when, this.manager.duration));
		}

		/**
		 * Queued move with duration 0.
		 */
		@Override
		public void quickLocation(double x, double y, int when) {
			this.manager.happens(new QuickLocationEvent(this, x, y, when));
		}

		/**
		 * Queued with the manager's duration and cell size.
		 */
		@Override
		public void transpose(int when) {
			this.manager.happens(new TransposeEvent(this, this.manager.size, when, this.manager.duration));
		}

	}

	/**
	 * Moves the matrix's table to (x, y) at the event time over the event's duration.
	 */
	private static class LocationEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation matrix;

		private double x, y;

		public LocationEvent(MatrixImplementation matrix, double x, double y, int when, int duration) {
			super(when, duration);
			this.matrix = matrix;
			this.x = x;
			this.y = y;
		}

		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {
			BoundedTable<?> table = map.get(this.matrix);
			table.setLocation(this.x, this.y, this.getWhen());
			return null;
		}

		/**
		 * Refuses to overlap or start together with another LocationEvent for the same matrix and
		 * allows everything else.
		 */
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			if (event instanceof LocationEvent && ((LocationEvent<?>) event).matrix == this.matrix)
				return false;
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return this.allowOnDuration(event);
		}
	}

	/**
	 * Zero-duration move that places the table with quickLocation.
	 */
	private static class QuickLocationEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation matrix;

		private double x, y;

		public QuickLocationEvent(MatrixImplementation matrix, double x, double y, int when) {
			super(when, 0);
			this.matrix = matrix;
			this.x = x;
			this.y = y;
		}

		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {
			BoundedTable<?> table = map.get(this.matrix);
			table.quickLocation(this.x, this.y, this.getWhen());
			return null;
		}
		
		/**
		 * Refuses only a LocationEvent on the same matrix, both during the event and at the same
		 * start.
		 */
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			if (event instanceof LocationEvent && ((LocationEvent<?>) event).matrix == this.matrix)
				return false;
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return this.allowOnDuration(event);
		}
		
	}

	/**
	 * Moves the rows of old before divider into top and the remaining rows into bottom; divider
	 * must lie between 0 and old's row count.
	 */
	private static class SplitRowEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation<T> old, top, bottom;

		private int divider;

		private MatrixManager<T> manager;

		public SplitRowEvent(MatrixImplementation<T> old, MatrixImplementation<T> top, MatrixImplementation<T> bottom, MatrixManager<T> manager, int divider, int when) {
			super(when, 0);
			this.old = old;
			this.top = top;
			this.bottom = bottom;
			this.divider = divider;
			this.manager = manager;
		}

		/**
		 * Resizes top to divider rows and bottom to the remainder, both with old's column count,
		 * then brings their tables to match through ensureSize. For example, old 5 by 3 with
		 * divider 2 makes top 2 by 3 and bottom 3 by 3, and old row 3 lands in bottom row 1. Old
		 * keeps its size and table rows, but all its cells are emptied.
		 */
		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {

			// The sizes from before the resize are what ensureSize compares against.
			int oldTopRows = this.top.getRows();
			int oldTopColumns = this.top.getColumns();
			int oldBottomRows = this.bottom.getRows();
			int oldBottomColumns = this.bottom.getColumns();

			int when = this.getWhen();

			this.top.setSize(this.divider, this.old.getColumns());
			this.bottom.setSize(this.old.getRows() - this.divider, this.old.getColumns());

			BoundedTable<T> oldTable = map.get(this.old);
			BoundedTable<T> topTable = map.get(this.top);
			BoundedTable<T> bottomTable = map.get(this.bottom);

			MatrixManager.<T> ensureSize(this.top, oldTopRows, oldTopColumns, topTable, this.manager.size, when);
			MatrixManager.<T> ensureSize(this.bottom, oldBottomRows, oldBottomColumns, bottomTable, this.manager.size, when);

			for (int i = 0; i < this.divider; i++) {
				for (int j = 0, n = this.old.getColumns(); j < n; j++) {
					T element = this.old.get(i, j);
					// Only non-null cells are cleared, so empty cells cause no table update on the
					// old side.
					if (element != null) {
						this.old.set(i, j, null);
						oldTable.quickSet(null, i, j, when);
					}
					// The target is written only when its cell differs, which avoids redundant
					// quickSet calls.
					if (this.top.get(i, j) != element) {
						topTable.quickSet(element, i, j, when);
						this.top.set(i, j, element);
					}
				}
			}
			for (int i = this.divider, m = this.old.getRows(); i < m; i++) {
				for (int j = 0, n = this.old.getColumns(); j < n; j++) {
					T element = this.old.get(i, j);
					if (element != null) {
						this.old.set(i, j, null);
						oldTable.quickSet(null, i, j, when);
					}
					if (this.bottom.get(i - this.divider, j) != element) {
						bottomTable.quickSet(element, i - this.divider, j, when);
						this.bottom.set(i - this.divider, j, element);
					}
				}
			}
			return null;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}
	}

	/**
	 * Moves the columns of old before divider into left and the rest into right; divider must lie
	 * between 0 and old's column count.
	 */
	private static class SplitColumnEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation<T> old, left, right;

		private int divider;

		private MatrixManager<T> manager;

		public SplitColumnEvent(MatrixImplementation<T> old, MatrixImplementation<T> left, MatrixImplementation<T> right, MatrixManager<T> manager, int divider, int when) {
			super(when, 0);
			this.old = old;
			this.left = left;
			this.right = right;
			this.divider = divider;
			this.manager = manager;
		}

		/**
		 * Here i indexes columns and j rows. For example, old 2 by 4 with divider 3 makes left 2
		 * by 3 and right 2 by 1, and old column 3 goes to right column 0. Old keeps its size but
		 * is emptied, and targets are written only where their cell differs.
		 */
		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {

			int oldLeftRows = this.left.getRows();
			int oldLeftColumns = this.left.getColumns();
			int oldRightRows = this.right.getRows();
			int oldRightColumns = this.right.getColumns();

			int when = this.getWhen();

			this.left.setSize(this.old.getRows(), this.divider);
			this.right.setSize(this.old.getRows(), this.old.getColumns() - this.divider);

			BoundedTable<T> oldTable = map.get(this.old);
			BoundedTable<T> leftTable = map.get(this.left);
			BoundedTable<T> rightTable = map.get(this.right);

			MatrixManager.<T> ensureSize(this.left, oldLeftRows, oldLeftColumns, leftTable, this.manager.size, when);
			MatrixManager.<T> ensureSize(this.right, oldRightRows, oldRightColumns, rightTable, this.manager.size, when);

			for (int i = 0; i < this.divider; i++) {
				for (int j = 0, n = this.old.getRows(); j < n; j++) {
					T element = this.old.get(j, i);
					if (element != null) {
						this.old.set(j, i, null);
						oldTable.quickSet(null, j, i, when);
					}
					if (this.left.get(j, i) != element) {
						leftTable.quickSet(element, j, i, when);
						this.left.set(j, i, element);
					}
				}
			}
			for (int i = this.divider, m = this.old.getColumns(); i < m; i++) {
				for (int j = 0, n = this.old.getRows(); j < n; j++) {
					T element = this.old.get(j, i);
					if (element != null) {
						this.old.set(j, i, null);
						oldTable.quickSet(null, j, i, when);
					}
					if (this.right.get(j, i - this.divider) != element) {
						rightTable.quickSet(element, j, i - this.divider, when);
						this.right.set(j, i - this.divider, element);
					}
				}
			}
			return null;

		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}
	}

	/**
	 * Fills matrix with left's columns followed by right's, emptying both sources.
	 */
	private static class MergeHorizontalEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation<T> matrix, left, right;
		private DoubleDimension cell;

		public MergeHorizontalEvent(MatrixImplementation<T> matrix, MatrixImplementation<T> left, MatrixImplementation<T> right, DoubleDimension cell, int when) {
			super(when, 0);
			this.matrix = matrix;
			this.left = left;
			this.right = right;
			this.cell = cell;
		}

		/**
		 * The result has left's rows and leftColumns + rightColumns columns. For example, left 2
		 * by 2 and right 2 by 3 give 2 by 5, with right column 0 at matrix column 2. Mismatched
		 * row counts throw IllegalStateException before anything changes. Left and right keep
		 * their sizes, but their cells are cleared.
		 */
		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {
			BoundedTable<T> matrixTable = map.get(this.matrix);
			BoundedTable<T> leftTable = map.get(this.left);
			BoundedTable<T> rightTable = map.get(this.right);
			int when = this.getWhen();
			int leftColumns = this.left.getColumns();
			int rightColumns = this.right.getColumns();
			int columns = leftColumns + rightColumns;
			int rows = this.left.getRows();
			if (rows != this.right.getRows())
				throw new IllegalStateException("Trying to merge to matrices horizontally, but the matrices did not have the same rows.");
			int oldRows = this.matrix.getRows();
			int oldColumns = this.matrix.getColumns();

			this.matrix.setSize(rows, columns);

			// Brings the table to the new size the same way ensureSize does: added columns and
			// rows get the cell size, and removals run from the highest index down.
			for (int c = oldColumns; c < columns; c++) {
				matrixTable.addColumn(c, when);
				matrixTable.quickSetWith(c, this.cell.getWidth(), when);
			}
			for (int c = oldColumns - 1; c >= columns; c--) {
				matrixTable.removeColumn(c, when);
			}
			for (int r = oldRows; r < rows; r++) {
				matrixTable.addRow(r, when);
				matrixTable.quickSetHeight(r, this.cell.getHeight(), when);
			}
			for (int r = oldRows - 1; r >= rows; r--) {
				matrixTable.removeRow(r, when);
			}

			// A matrix cell that already holds the same element is not rewritten.
			for (int c = 0; c < leftColumns; c++) {
				for (int r = 0; r < rows; r++) {
					T element = this.left.get(r, c);
					if (element != null) {
						this.left.set(r, c, null);
						leftTable.quickSet(null, r, c, when);
					}
					if (this.matrix.get(r, c) != element) {
						this.matrix.set(r, c, element);
						matrixTable.quickSet(element, r, c, when);
					}
				}
			}

			for (int c = leftColumns; c < columns; c++) {
				for (int r = 0; r < rows; r++) {
					T element = this.right.get(r, c - leftColumns);
					if (element != null) {
						this.right.set(r, c - leftColumns, null);
						rightTable.quickSet(null, r, c - leftColumns, when);
					}
					if (this.matrix.get(r, c) != element) {
						this.matrix.set(r, c, element);
						matrixTable.quickSet(element, r, c, when);
					}
				}
			}

			return null;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}
	}

	/**
	 * Fills matrix with top's rows followed by bottom's, emptying both sources.
	 */
	private static class MergeVerticalEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation<T> matrix, top, bottom;
		private DoubleDimension cell;

		public MergeVerticalEvent(MatrixImplementation<T> matrix, MatrixImplementation<T> top, MatrixImplementation<T> bottom, DoubleDimension cell, int when) {
			super(when, 0);
			this.matrix = matrix;
			this.top = top;
			this.bottom = bottom;
			this.cell = cell;
		}

		/**
		 * The result has top's columns and topRows + bottomRows rows. For example, top 1 by 3 and
		 * bottom 2 by 3 give 3 by 3, with bottom row 0 at matrix row 1. Mismatched column counts
		 * throw IllegalStateException before anything changes.
		 */
		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {
			BoundedTable<T> matrixTable = map.get(this.matrix);
			BoundedTable<T> topTable = map.get(this.top);
			BoundedTable<T> bottomTable = map.get(this.bottom);
			int when = this.getWhen();
			int topRows = this.top.getRows();
			int bottomRows = this.bottom.getRows();
			int rows = topRows + bottomRows;
			int columns = this.top.getColumns();
			if (columns != this.bottom.getColumns())
				throw new IllegalStateException("Trying to merge to matrices vertically, but the matrices did not have the same coumns.");
			int oldRows = this.matrix.getRows();
			int oldColumns = this.matrix.getColumns();

			this.matrix.setSize(rows, columns);

			for (int c = oldColumns; c < columns; c++) {
				matrixTable.addColumn(c, when);
				matrixTable.quickSetWith(c, this.cell.getWidth(), when);
			}
			for (int c = oldColumns - 1; c >= columns; c--) {
				matrixTable.removeColumn(c, when);
			}
			for (int r = oldRows; r < rows; r++) {
				matrixTable.addRow(r, when);
				matrixTable.quickSetHeight(r, this.cell.getHeight(), when);
			}
			for (int r = oldRows - 1; r >= rows; r--) {
				matrixTable.removeRow(r, when);
			}

			for (int r = 0; r < topRows; r++) {
				for (int c = 0; c < columns; c++) {
					T element = this.top.get(r, c);
					if (element != null) {
						this.top.set(r, c, null);
						topTable.quickSet(null, r, c, when);
					}
					if (this.matrix.get(r, c) != element) {
						this.matrix.set(r, c, element);
						matrixTable.quickSet(element, r, c, when);
					}
				}
			}

			for (int r = topRows; r < rows; r++) {
				for (int c = 0; c < columns; c++) {
					T element = this.bottom.get(r - topRows, c);
					if (element != null) {
						this.bottom.set(r - topRows, c, null);
						bottomTable.quickSet(null, r - topRows, c, when);
					}
					if (this.matrix.get(r, c) != element) {
						this.matrix.set(r, c, element);
						matrixTable.quickSet(element, r, c, when);
					}
				}
			}

			return null;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}
	}

	/**
	 * Swaps rows and columns of one matrix and rebuilds its table to match.
	 */
	private static class TransposeEvent<T extends Boundable> extends MatrixEvent<T> {

		private MatrixImplementation<T> matrix;

		private DoubleDimension cell;

		public TransposeEvent(MatrixImplementation<T> matrix, DoubleDimension cellSize, int when, int duration) {
			super(when, duration);
			this.matrix = matrix;
			this.cell = cellSize;
		}

		/**
		 * Copies all cells first, because setSize to the swapped dimensions keeps only the
		 * overlapping block and would lose the rest. The table is then emptied and rebuilt with
		 * the old rows as columns and the old columns as rows. Every cell, empty ones included, is
		 * written with set rather than quickSet. For example, 2 by 3 becomes 3 by 2, and the entry
		 * at (0, 2) moves to (2, 0).
		 */
		@Override
		public AnimationList toAnimation(Map<MatrixImplementation<T>, BoundedTable<T>> map) {
			BoundedTable<T> table = map.get(this.matrix);
			int rows = this.matrix.getRows();
			int columns = this.matrix.getColumns();
			int when = this.getWhen();

			Boundable[][] entries = new Boundable[rows][columns];

			for (int c = 0; c < columns; c++) {
				for (int r = 0; r < rows; r++) {
					entries[r][c] = this.matrix.get(r, c);
				}
			}

			// Removes from the highest index down so the remaining indices stay valid.
			for (int r = rows - 1; r >= 0; r--) {
				table.removeRow(r, when);
			}

			for (int c = columns - 1; c >= 0; c--) {
				table.removeColumn(c, when);
			}

			for (int c = 0; c < rows; c++) {
				table.addColumn(c, when);
				table.quickSetWith(c, this.cell.getWidth(), when);
			}

			for (int r = 0; r < columns; r++) {
				table.addRow(r, when);
				table.quickSetHeight(r, this.cell.getHeight(), when);
			}

			this.matrix.setSize(columns, rows);

			for (int c = 0; c < columns; c++) {
				for (int r = 0; r < rows; r++) {
					((MatrixImplementation) this.matrix).set(c, r, entries[r][c]);
					((BoundedTable) table).set(entries[r][c], c, r, when);
				}
			}

			return null;
		}

		/**
		 * Refuses another transpose of the same matrix during this one or at the same start.
		 */
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			if (event instanceof TransposeEvent && ((TransposeEvent<?>) event).matrix == this.matrix)
				return false;
			return true;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return this.allowOnDuration(event);
		}
	}
}
