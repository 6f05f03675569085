package ch.ethz.graphics.animation.module.basic.management;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileBounds;
import ch.ethz.graphics.animation.module.basic.connection.CapDot;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is some kind of a tree. This means it consists of linked nodes.
 * And each node has children. Every node is unique (only by its instance, not
 * by hashCode or equals). In opposite to a classic tree, every children is
 * connected to its parent node, and so these are shown. Also unlike the classic
 * tree, this structure does not know parents just children.
 * <p>
 * The tree is arranged and animated by the ConnectedTreeManagement, which
 * is passed at construction.
 */
public class ConnectedTree<T extends Boundable & Connectable> {
	/**
	 * Defines beginning location of the first child and the oriantation which
	 * is used in the whole tree.
	 */
	public static enum Orientation {
		/**
		 * The root is on the left hand side, and the chilren lay to the right
		 */
		ROOT_LEFT,
		/**
		 * The root is on the top, and the chilren lay to the bottom
		 */
		ROOT_TOP,
		/**
		 * The root is on the right hand side, and the chilren lay to the left
		 */
		ROOT_RIGHT,
		/**
		 * The root is on the bottom, and the chilren lay to the top
		 */
		ROOT_BOTTOM
	}
	
	/**
	 * Defines the anchor point of the root element. The x/y location is set in
	 * "setLocation(x, y)" method. The anchor specifies which point of the root
	 * ell should lay at the given location.
	 */
	public static enum Anchor {
		/**
		 * The root element should be located, that it's top left edge lays at
		 * the location given by: "setLocation(x, y)".
		 */
		TOP_LEFT_EDGE,
		
		/**
		 * The root element should be located, that it's top right edge lays at
		 * the location given by: "setLocation(x, y)".
		 */
		TOP_RIGHT_EDGE,
		
		/**
		 * The root element should be located, that it's bottom left edge lays 
		 * at the location given by: "setLocation(x, y)".
		 */
		DOWN_LEFT_EDGE,
		
		/**
		 * The root element should be located, that it's bottom right edge lays 
		 * at the location given by: "setLocation(x, y)".
		 */
		DOWN_RIGHT_EDGE,
		
		/**
		 * The root element should be located, that it's center lays at
		 * the location given by: "setLocation(x, y)".
		 */
		CENTER_OF_ROOT
	};
	
	private Orientation orientation;
	private Anchor anchor;
	
	private Color color = Color.BLACK;
	private float alpha = 1;
	
	private double x, y;
	
	private Node root;
	/**
	 * Maps each child Node to the connection to its parent; the root never has an entry. The map
	 * is created anew in beginToAnimation.
	 */
	private Map<Node, Connection> connections;
	private ConnectedTreeManagement<T> management;
	
	/**
	 * Transient fields are set by the management lifecycle and are meaningful only between
	 * beginToAnimation and endToAnimation.
	 */
	private transient AnimationList animation;
	
	private transient ManagedNode oldVersion;
	private transient ManagedNode newVersion;
	private transient Settings settings;
	private transient ConnectedTreeManagement<T>.Settings superSettings;
	private transient boolean changeColor;
	private transient boolean changeAlpha;
	/**
	 * Time of the most recent event handled in the current cycle.
	 */
	private transient int time;
	
	/**
	 * Nodes placed with compileAdd, keyed by path. beginToAnimation assembles them into the
	 * initial tree.
	 */
	private Map<ConnectedTreePath<T>, Node> begin = new Hashtable<ConnectedTreePath<T>, Node>();
	
	/**
	 * Node does not override equals or hashCode, so map keys and lookups work by instance.
	 */
	private class Node {
		private T value;
		private DoubleInsets insets;
		private double width;
		private double height;

		private List<Node> children = new ArrayList<Node>();
		
		public Node(T value, DoubleInsets insets) {
			this(value, insets, 0, 0);
		}
		
		public Node(T value, DoubleInsets insets, double width, double height) {
			if (value == null) {
				throw new IllegalArgumentException("value must not be null");
			}
			if (insets == null) {
				throw new IllegalArgumentException("Insets must not be null");
			}
			this.value = value;
			this.insets = insets;
			
			setSize(width, height);
		}

		public void setSize(double width, double height) {
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Snapshot of the tree used for layout and diffing. The constructor rebuilds the children
	 * lists, so later events on Node do not change a finished snapshot. Value and insets are
	 * shared with the Node, not copied.
	 */
	private class ManagedNode {
		private Node original;
		private T value;
		private DoubleInsets insets;
		private double x, y;
		private double width, height;
		
		private DoubleDimension size = null;
		private List<ManagedNode> children = new ArrayList<ManagedNode>();

		public ManagedNode(Node original) {
			this.original = original;
			value = original.value;
			insets = original.insets;
			width = original.width;
			height = original.height;
			
			for (Node child : original.children) {
				children.add(new ManagedNode(child));
			}
		}

		/**
		 * Computed once and cached; nothing in ManagedNode resets the cache. For ROOT_TOP, with
		 * children of sizes 30x20 and 50x40, a node of 10x5 and all insets 1: w = max(30 + 50, 10
		 * + 2) = 80 and h = max(20, 40) + 5 + 2 = 47.
		 */
		public DoubleDimension getSize() {
			if (size != null) {
				return size;
			}
			double w = 0, h = 0;
			if (orientation == Orientation.ROOT_TOP || orientation == Orientation.ROOT_BOTTOM) {
				for (ManagedNode child : children) {
					DoubleDimension s = child.getSize();
					h = Math.max(h, s.getHeight());
					w += s.getWidth();
				}
				
				h += height + insets.getTop() + insets.getBottom();
				w = Math.max(w, width + insets.getLeft() + insets.getRight());
				size = new DoubleDimension(w, h);
				
			} else {
				for (ManagedNode child : children) {
					DoubleDimension s = child.getSize();
					w = Math.max(w, s.getWidth());
					h += s.getHeight();
				}
				
				w += width + insets.getLeft() + insets.getRight();
				h = Math.max(h, height + insets.getTop() + insets.getBottom());
				size = new DoubleDimension(w, h);
			}
			return size;
		}
		
		/**
		 * Lays the subtree out once at the origin to find where the root's own box lands, then
		 * moves the layout so the root's centre sits on (x, y). Example: root width 10 placed at
		 * this.x 35 gives rx 40, so the tree is laid out again at x - 40.
		 */
		public void setCenterOfRoot(double x, double y) {
			// getSize must run before updateLocation, because updateLocation reads the cached size
			// field directly and does not compute it.
			getSize();
			updateLocation(0, 0);
			
			double rx = this.x + width / 2;
			double ry = this.y + height / 2;
			
			setLocation(x - rx, y - ry);
		}
		
		/**
		 * (x, y) is the top-left corner of this subtree's whole bounding box. Children are placed
		 * one after another across the growth axis, each taking the space returned by its own
		 * getSize.
		 */
		public void setLocation(double x, double y) {
			DoubleDimension size = getSize();
			updateLocation(x, y);
			
			if (orientation == Orientation.ROOT_TOP) {
				y += height + insets.getTop() + insets.getBottom();
				for (ManagedNode child : children) {
					DoubleDimension s = child.getSize();
					child.setLocation(x, y);
					x += s.getWidth();
				}
			} else if (orientation == Orientation.ROOT_BOTTOM) {
				// Moves y to the bottom of the band below the root, so each child is placed with
				// its bottom edge there and the children grow upwards.
				y += size.getHeight() - (height + insets.getTop() + insets.getBottom());
				for (ManagedNode child : children) {
					DoubleDimension s = child.getSize();
					child.setLocation(x, y - s.getHeight());
					x += s.getWidth();
				}
			} else if (orientation == Orientation.ROOT_LEFT) {
				x += width + insets.getLeft() + insets.getRight();
				for (ManagedNode child : children) {
					DoubleDimension s = child.getSize();
					child.setLocation(x, y);
					y += s.getHeight();
				}
			} else {
				// Mirrors ROOT_BOTTOM along x: children are placed so that their right edges line
				// up left of the root's box.
				x += size.getWidth() - (width + insets.getLeft() + insets.getRight());
				for (ManagedNode child : children) {
					DoubleDimension s = child.getSize();
					child.setLocation(x - s.getWidth(), y);
					y += s.getHeight();
				}
			}
		}

		/**
		 * Places this node's own box inside its subtree extent, centred across the growth axis.
		 * Example for ROOT_TOP: subtree width 80, node width 10, left and right insets 1 give
		 * this.x = x + 40 - 6 + 1 = x + 35.
		 */
		private void updateLocation(double x, double y) {
			if (orientation == Orientation.ROOT_TOP) {
				this.x = x + size.getWidth() / 2 - (width + insets.getLeft() + insets.getRight()) / 2 + insets.getLeft();
				this.y = y + insets.getTop();
			} else if (orientation == Orientation.ROOT_BOTTOM) {
				this.x = x + size.getWidth() / 2 - (width + insets.getLeft() + insets.getRight()) / 2 + insets.getLeft();
				this.y = y + size.getHeight() - height - insets.getBottom();
			} else if (orientation == Orientation.ROOT_LEFT) {
				this.x = x + insets.getLeft();
				this.y = y + size.getHeight() / 2 - (height + insets.getTop() + insets.getBottom()) / 2 + insets.getTop();
			} else {
				this.x = x + size.getWidth() - width - insets.getRight();
				this.y = y + size.getHeight() / 2 - (height + insets.getTop() + insets.getBottom()) / 2 + insets.getTop();
			}
		}
		
		/**
		 * With no old version, every node in this subtree gets a bound animation. Otherwise only
		 * nodes whose bounds changed get one. Children are matched to the old snapshot by value
		 * identity among the old node's direct children only, so a value that moved under another
		 * parent is animated as new.
		 */
		public AnimationList difference(ManagedNode oldVersion, Settings settings, int when) {
			if (oldVersion == null) {
				AnimationList animation = new AnimationList();
				animation.add(bound(settings, when));
				
				for (ManagedNode child : children) {
					AnimationList result = child.difference(null, settings, when);
					if (result != null) {
						animation.add(result);
					}
				}
				
				return animation;
			}
			
			AnimationList animation = new AnimationList();
			
			// Uses exact double comparison, so any change in layout, however small, creates an
			// animation.
			if (oldVersion.x != x || oldVersion.y != y || oldVersion.width != width || oldVersion.height != height) {
				animation.add(bound(settings, when));
			}
			
			for (ManagedNode node : children) {
				ManagedNode old = nodeWithValue(node.value, oldVersion);
				AnimationList subAnimation = node.difference(old, settings, when);
				if (subAnimation != null) {
					if (animation == null) {
						animation = new AnimationList();
					}
					
					animation.add(subAnimation);
				}
			}
			
			return animation;
		}
		
		public void compile() {
			animation.add(new CompileBounds(value, x, y, width, height));
			for (ManagedNode node : children) {
				node.compile();
			}
		}

		/**
		 * A duration stored for this node in the current cycle's moveTime overrides the management
		 * default. quickAdd stores 0 this way.
		 */
		private Animation bound(Settings settings, int when) {
			int duration = getDuration();
			Integer i = settings.moveTime.get(original);
			
			if (i != null) {
				duration = i;
			}
			
			return new ReboundTo(value, x, y, width, height, when, duration);
		}
		
		/**
		 * Compares by reference (==), matching the rule that nodes are unique only by instance.
		 * Returns null when there is no match, which difference treats as a new node.
		 */
		private ManagedNode nodeWithValue(T value, ManagedNode where) {
			for (ManagedNode child : where.children) {
				if (child.value == value) {
					return child;
				}
			}
			
			return null;
		}
	}

	/**
	 * change gets the current root and returns the root after the event; null means the tree is
	 * empty.
	 */
	private abstract class TreeEvent extends ManageEvent {
		public TreeEvent(int when, int duration) {
			super(when, duration);
		}

		public abstract Node change(Node original, 
				Map<Node, Connection> connections, Settings settings);
	}
	
	/**
	 * Per-cycle data, cleared in beginCicle.
	 */
	private class Settings {
		public Map<Node, Integer> moveTime = new Hashtable<Node, Integer>();

		public void clear() {
			moveTime.clear();
		}
	}

	private class RemoveEvent extends TreeEvent {
		private ConnectedTreePath<T> path;

		public RemoveEvent(ConnectedTreePath<T> path, int when) {
			super(when, ConnectedTree.this.getDuration());
			this.path = path;
			if (path == null) {
				throw new IllegalArgumentException("path must not be null");
			}
			// Depth 0 denotes the root; only negative depths are rejected.
			if (path.getDepth() < 0) {
				throw new IllegalArgumentException("path must at least " +
						"have length 1, you can remove the root, but nothing" +
						" over the root");
			}
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			if (path.getDepth() == 0) {
				if (root == null) {
					throw new IllegalArgumentException("Can't remove root, "
							+ "because there is not root set at time: " + getWhen());
				}
				
				// Removes the whole tree's connections and their alpha and color entries from the
				// management before the local map is cleared.
				superSettings.getConnections().removeAll(connections.values());
				
				Map<? super Connection, ?> alphas = superSettings.getAlphas();
				Map<? super Connection, ?> colors = superSettings.getColors();
				for (Connection connection : connections.values()) {
					alphas.remove(connection);
					colors.remove(connection);
				}
				
				connections.clear();
				return null;
			} 
			
			Node parent = parentNodeOf(root, path);
			
			// The last path level selects which child of parent is removed.
			int index = path.getChildIndex(parent.value, path.getDepth() - 1);
			Node node = parent.children.get(index);
			
			remove(node, connections);
			parent.children.remove(index);
			return root;
		}

		/**
		 * Post-order removal of every connection below and including node. A node without a
		 * connection entry is skipped.
		 */
		private void remove(Node node, Map<Node, Connection> connections) {
			for (Node child : node.children) {
				remove(child, connections);
			}
			
			Connection connection = connections.remove(node);
			if (connection != null) {
				superSettings.getConnections().remove(connection);
				
				superSettings.getColors().remove(connection);
				superSettings.getAlphas().remove(connection);
			}
		}
	}
	
	/**
	 * Moves a subtree into split by building new Nodes there. Descendant connections are reused,
	 * while the subtree root's connection to its old parent is dropped.
	 */
	private class RemoveTreeEvent extends TreeEvent {
		private ConnectedTreePath<T> path;
		private ConnectedTree<T> split;

		public RemoveTreeEvent(ConnectedTreePath<T> path, ConnectedTree<T> split, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (path == null) {
				throw new IllegalArgumentException("path must not be null");
			}
			if (path.getDepth() < 0) {
				throw new IllegalArgumentException("path must at least " +
						"have length 1, you can remove the root, but nothing" +
						" over the root");
			}
			if (split == null) {
				throw new IllegalArgumentException("split must not be null");
			}
			
			this.path = path;
			this.split = split;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			if (path.getDepth() == 0) {
				// Depth 0 creates split's root first; the recursive copy then adds its children
				// beneath it.
				split.copy(new DefaultConnectedTreePath<T>(), root.value, null, root.insets, root.width, root.height);
				copy(root, new DefaultConnectedTreePath<T>(), connections);
				
				connections.clear();
				return null;
			}
			
			Node parent = parentNodeOf(root, path);
			
			int index = path.getChildIndex(parent.value, path.getDepth() - 1);
			Node node = parent.children.get(index);
			
			parent.children.remove(index);
			
			split.copy(new DefaultConnectedTreePath<T>(), node.value, null, node.insets, node.width, node.height);
			copy(node, new DefaultConnectedTreePath<T>(), connections);
			forget(node, connections);
			
			// Only the connection to the old parent is removed here. The copied descendants keep
			// their connections in split.
			Connection conn = connections.remove(node);
			superSettings.getConnections().remove(conn);
			
			return root;
		}
		
		/**
		 * Pre-order walk, so each parent exists in split before its children are added. Appending
		 * i keeps sibling order. Example: the third child of the subtree root gets path [2].
		 */
		private void copy(Node oldNode, DefaultConnectedTreePath<T> newPath, Map<Node, Connection> old) {
			for (int i = 0, n = oldNode.children.size(); i < n; i++) {
				Node old_child = oldNode.children.get(i);
				DefaultConnectedTreePath<T> npath = newPath.append(i);
				split.copy(npath, old_child.value, old.get(old_child), old_child.insets, old_child.width, old_child.height);
				copy(old_child, npath, old);
			}
		}
		
		private void forget(Node node, Map<Node, Connection> old) {
			for (Node child : node.children) {
				old.remove(child);
				forget(child, old);
			}
		}
	}
	
	/**
	 * Grafts the child tree's own Node instances without copying them. child.clear() afterwards
	 * stops the child tree from holding the same nodes.
	 */
	private class AddTreeEvent extends TreeEvent {
		private ConnectedTreePath<T> path;
		private ConnectedTree<T> child;
	
		public AddTreeEvent(ConnectedTreePath<T> path, ConnectedTree<T> child, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (path == null) {
				throw new IllegalArgumentException("path must not be null");
			}
			if (child == null) {
				throw new IllegalArgumentException("Child must not be null");
			}
			
			this.path = path;
			this.child = child;
		}
	
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}
	
		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}
	
		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			if (path.getDepth() == 0) {
				if (root != null) {
					throw new IllegalArgumentException("To replace the whole " + 
							"tree, the root must first be removed!");
				}
				
				root = child.root;
				
				// The grafted tree keeps its inner connections. At depth 0 its root has no parent,
				// so no new connection is made.
				connections.putAll(child.connections);
			} else {
				Node node = parentNodeOf(root, path);
				
				int index = path.getChildIndex(node.value, path.getDepth() - 1);
				// Inserts at index; existing children at that index and after shift one place
				// right.
				node.children.add(index, child.root);
	
				Connection connection = createConnection(node.value, child.root.value, index);
				connections.putAll(child.connections);
				connections.put(child.root, connection);
				
				superSettings.getConnections().add(connection);
				superSettings.getAlphas().put(connection, alpha);
				superSettings.getColors().put(connection, color);
			}
			
			child.clear();
			return root;
		}
	}
	
	private class AddEvent extends TreeEvent {
		private ConnectedTreePath<T> path;
		private T child;
		private DoubleInsets insets;
		private double width;
		private double height;
		private boolean fade;

		public AddEvent(ConnectedTreePath<T> path, T child, DoubleInsets insets, double width, double height, int when, int duration) {
			this(path, child, insets, width, height, when, duration, true);
		}
		
		public AddEvent(ConnectedTreePath<T> path, T child, DoubleInsets insets, double width, double height, int when, int duration, boolean fade) {
			super(when, duration);
			if (path == null) {
				throw new IllegalArgumentException("path must not be null");
			}
			if (child == null) {
				throw new IllegalArgumentException("child must not be null");
			}
			if (insets == null) {
				throw new IllegalArgumentException("insets must not be null");
			}
			
			this.fade = fade;
			this.path = path;
			this.child = child;
			this.insets = insets;
			this.width = width;
			this.height = height;
		}

		protected ConnectedTreePath<T> getPath() {
			return path;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			Node node;
			if (path.getDepth() == 0) {
				if (root != null) {
					throw new IllegalArgumentException("A new root should be" +
							" set, but the old root must first be removed. Invoke"
							+ " \"remove\" for the root at time " + getWhen() + 
							", befor you invoke \"add\"");
				}
				
				node = new Node(child, insets);
				root = node;
			} else {
				if (root == null) {
					throw new IllegalArgumentException("There is no root, no" +
							" children can be added");
				}
				Node parent = parentNodeOf(root, path);
				int index = path.getChildIndex(parent.value, path.getDepth() - 1);
				
				node = new Node(child, insets);
				
				// An index equal to the child count appends; a larger one is rejected here. A
				// negative index makes List.add throw IndexOutOfBoundsException.
				if (parent.children.size() < index) {
					throw new IllegalArgumentException(
							"Cannot add child at invalid index: " + node.value);
				}
				
				parent.children.add(index, node);
				
				Connection connection = createConnection(parent.value, node.value, index);
				connections.put(node, connection);
				superSettings.getConnections().add(connection);
				
				superSettings.getAlphas().put(connection, alpha);
				superSettings.getColors().put(connection, color);
				
				// A zero connect time makes the connection appear at once instead of fading in.
				if (!fade) {
					superSettings.getConnectTime().put(connection, 0);
				}
			}
			
			// moveTime is keyed by Node instance; bound reads it through ManagedNode.original.
			settings.moveTime.put(node, getDuration());
			node.setSize(width, height);
			node.insets = insets;
			
			return root;
		}
	}
	
	private class ResizeEvent extends TreeEvent {
		private ConnectedTreePath<T> path;
		private double width;
		private double height;

		public ResizeEvent(ConnectedTreePath<T> path, double width, double height, int when) {
			super(when, ConnectedTree.this.getDuration());
			this.path = path;
			this.width = width;
			this.height = height;
			if (path == null) {
				throw new IllegalArgumentException("path must not be null");
			}
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			Node node = nodeOf(root, path);
			node.setSize(width, height);
			
			return root;
		}
	}
	
	private class LocationEvent extends TreeEvent {
		private double x;
		private double y;

		public LocationEvent(double x, double y, int when) {
			super(when, ConnectedTree.this.getDuration());
			this.x = x;
			this.y = y;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			// Two LocationEvents may not start at the same time; any other event may.
			return false || !(event instanceof ConnectedTree<?>.LocationEvent);
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			ConnectedTree.this.x = x;
			ConnectedTree.this.y = y;
			
			return root;
		}
	}
	
	private class InsetsEvent extends TreeEvent {
		private ConnectedTreePath<T> path;
		private DoubleInsets insets;
		
		public InsetsEvent(ConnectedTreePath<T> path, DoubleInsets insets, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (path == null) {
				throw new IllegalArgumentException("path must not be null");
			}
			if (insets == null) {
				throw new IllegalArgumentException("Insets must not be null");
			}
			
			this.path = path;
			this.insets = insets;
		}
	
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}
	
		@Override
		public boolean allowSameStart(ManageEvent event) {
			return true;
		}
	
		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			Node node = nodeOf(root, path);
			node.insets = insets;
			
			return root;
		}
	}
	
	private class ColorEvent extends TreeEvent {
		private Color color;
		
		public ColorEvent(Color color, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (color == null) {
				throw new IllegalArgumentException("Color must not be null");
			}
			this.color = color;
		}
	
		/**
		 * Two ColorEvents may not overlap or start together, so the tree color has a single value
		 * at any time.
		 */
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.ColorEvent);
		}
	
		@Override
		public boolean allowSameStart(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.ColorEvent);
		}
	
		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			ConnectedTree.this.color = color;
			// Only sets the flag; endCicle pushes the color to all connections at the end of the
			// cycle.
			changeColor = true;
			
			return root;
		}
	}
	
	private class ConnectionColorEvent extends TreeEvent {
		private Color color;
		private ConnectedTreePath<T> path;
		
		public ConnectionColorEvent(Color color, ConnectedTreePath<T> path, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (path == null) {
				throw new IllegalArgumentException("Path must not be null");
			}
			this.color = color;
			this.path = path;
		}
	
		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}
	
		@SuppressWarnings("unchecked")
		@Override
		public boolean allowSameStart(ManageEvent event) {
			if (event instanceof ConnectedTree<?>.ConnectionColorEvent &&
					((ConnectionColorEvent) event).path.equals(path)) {
				return false;
			}
			
			return true;
		}
	
		@Override
		public Node change(Node node, Map<Node, Connection> connections, Settings settings) {
			Node c = nodeOf(root, path);
			Connection connection = connections.get(c);
			
			// A null color makes the connection use the tree's current color.
			if (color == null) {
				ConnectedTree.this.superSettings.getColors().put(connection, 
						ConnectedTree.this.color);
			} else {
				ConnectedTree.this.superSettings.getColors().put(connection, 
						color);
			}
			
			return node;
		}
	}
	
	private class ConnectionAlphaEvent extends TreeEvent {
		private float alpha;
		private ConnectedTreePath<T> path;

		public ConnectionAlphaEvent(float alpha, ConnectedTreePath<T> path, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (path == null) {
				throw new IllegalArgumentException("Path must not be null");
			}
			this.alpha = alpha;
			this.path = path;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			if (event instanceof ConnectedTree<?>.ConnectionAlphaEvent &&
					((ConnectionAlphaEvent) event).path.equals(path)) {
				return false;
			}
			
			return true;
		}

		@Override
		public Node change(Node node, Map<Node, Connection> connections, Settings settings) {
			Node c = nodeOf(root, path);
			Connection connection = connections.get(c);
			
			ConnectedTree.this.superSettings.getAlphas().put(connection, alpha);

			return node;
		}
	}
	
	private class AlphaEvent extends TreeEvent {
		private float alpha;
		
		public AlphaEvent(float alpha, int when) {
			super(when, ConnectedTree.this.getDuration());
			// Both 0 and 1 are accepted.
			if (alpha < 0 || alpha > 1) {
				throw new IllegalArgumentException("alpha must be between 0 and 1 (incl.)");
			}
			this.alpha = alpha;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.AlphaEvent);
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.AlphaEvent);
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			ConnectedTree.this.alpha = alpha;
			changeAlpha = true;
			
			return root;
		}
	}
	
	private class AnchorEvent extends TreeEvent {
		private Anchor anchor;
		
		public AnchorEvent(Anchor anchor, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (anchor == null) {
				throw new IllegalArgumentException("Anchor must not be null");
			}
			
			this.anchor = anchor;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.AnchorEvent);
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.AnchorEvent);
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			ConnectedTree.this.anchor = anchor;
			
			return root;
		}
	}
	
	private class OrientationEvent extends TreeEvent {
		private Orientation orientation;
		
		public OrientationEvent(Orientation orientation, int when) {
			super(when, ConnectedTree.this.getDuration());
			if (orientation == null) {
				throw new IllegalArgumentException("Orientation must not be null");
			}
			
			this.orientation = orientation;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.OrientationEvent);
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.OrientationEvent);
		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			ConnectedTree.this.orientation = orientation;
			
			return root;
		}
	}
	
	/**
	 * Drops all connections from the management and empties the tree by returning null as the new
	 * root.
	 */
	private class RemoveAllEvent extends TreeEvent {
		public RemoveAllEvent(int when) {
			super(when, ConnectedTree.this.getDuration());

		}

		@Override
		public Node change(Node root, Map<Node, Connection> connections, Settings settings) {
			superSettings.getConnections().removeAll(connections.values());
			
			connections.clear();
			return null;
		}

		@Override
		public boolean allowOnDuration(ManageEvent event) {
			return false;
		}

		@Override
		public boolean allowSameStart(ManageEvent event) {
			return !(event instanceof ConnectedTree<?>.RemoveAllEvent);
		}
	}

	/**
	 * Creates a new ConnectedTree with the specified Anchor and orientation. When
	 * you don't want any specific orientation, choose the other constructor:
	 * <p>
	 * {@link #ConnectedTree(Anchor, ConnectedTreeManagement)}
	 * 
	 * @param orientation		The orientation of the children
	 * @param anchor			The anchor of the root
	 * @param management		The ConnectedTreeManagement
	 * @throws IllegalArgumentException when orientation is null
	 * 									or anchor is null
	 * 									or management is null
	 */
	public ConnectedTree(Orientation orientation, Anchor anchor, 
			ConnectedTreeManagement<T> management) {
		if (orientation == null) {
			throw new IllegalArgumentException("Orientation must not be null");
		}
		if (management == null) {
			throw new IllegalArgumentException("Management must not be null");
		}
		if (anchor == null) {
			throw new IllegalArgumentException("Anchor must not be null");
		}
		
		this.orientation = orientation;
		this.anchor = anchor;
		
		// Registration happens before the management field is assigned.
		management.register(this);		
		
		this.management = management;
	}
	
	public Anchor getAnchor() {
		return anchor;
	}
	
	public Orientation getOrientation() {
		return orientation;
	}
	
	/**
	 * Creates a new ConnectedTree with the specified Anchor and
	 * with the ROOT_TOP orientation.
	 * <p>
	 * Is the same as call:
	 * <br>
	 * {@link #ConnectedTree(Orientation, Anchor, ConnectedTreeManagement)},
	 * with orientation: {@link Orientation#ROOT_TOP}
	 * 
	 * @param anchor			The anchor of the root
	 * @param management		The ConnectedTreeManagement
	 * @throws IllegalArgumentException when anchor is null
	 * 									or management is null
	 */
	public ConnectedTree(Anchor anchor, ConnectedTreeManagement<T> management) {
		this(Orientation.ROOT_TOP, anchor, management);
	}
	
	/**
	 * Creates a new ConnectedTree with the given Orientation and
	 * the CENTER_OF_ROOT Anchor.
	 * <p>
	 * Is the same as call:
	 * <br>
	 * {@link #ConnectedTree(Orientation, Anchor, ConnectedTreeManagement)},
	 * with anchor: {@link Anchor#CENTER_OF_ROOT}
	 * 
	 * @param orientation		The orientation of the children
	 * @param management		The ConnectedTreeManagement
	 * @throws IllegalArgumentException when orientation is null
	 * 									or management is null
	 */
	public ConnectedTree(Orientation orientation, ConnectedTreeManagement<T> management) {
		this(orientation, Anchor.CENTER_OF_ROOT, management);
	}
	
	/**
	 * Creates a new ConnectedTree with the given Orientation: ROOT_TOP
	 * and the CENTER_OF_ROOT Anchor.
	 * <p>
	 * Is the same as call:
	 * <br>
	 * {@link #ConnectedTree(Orientation, Anchor, ConnectedTreeManagement)},
	 * with anchor: {@link Anchor#CENTER_OF_ROOT}
	 * and with orientation: {@link Orientation#ROOT_TOP}
	 * 
	 * @param management		The ConnectedTreeManagement
	 * @throws IllegalArgumentException when  management is null
	 */
	public ConnectedTree(ConnectedTreeManagement<T> management) {
		this(Orientation.ROOT_TOP, management);
	}

	/**
	 * Calls the {@link ConnectedTreeManagement#getDuration()} method and returns the
	 * value, which will be used as animation duration.
	 * 
	 * @return value which is used as animation duration
	 */
	public int getDuration() {
		return management.getDuration();
	}
	
	/**
	 * Lifecycle methods may run only while the management reports that it is invoking this tree.
	 */
	protected final void checkInvoker() {
		if (!management.onInvoke(this)) {
			throw new IllegalStateException(
					"Don't call these methods! Only the " +
					"ConnectedTreeManagament should call these methods.");
		}
	}
	
	/**
	 * Used after this tree's nodes have been grafted into another tree.
	 */
	protected void clear() {
		root = null;
		connections.clear();
	}
	
	/**
	 * Creates the diret animation for the given elements. There can 
	 * be a root with all it's children. This elements will be added
	 * and immedideatly a new animation is started from them.
	 *  
	 * @param animation
	 * @param superSettings
	 */
	public void beginToAnimation(AnimationList animation, 
			ConnectedTreeManagement<T>.Settings superSettings) {
		// Connections and settings are created afresh for each animation run.
		checkInvoker();
		
		this.superSettings = superSettings;
		this.animation = animation;
		
		connections = new Hashtable<Node, Connection>();
		settings = new Settings();
		
		/*
		 * add all elements to this tree:
		 */
		if (begin.size() > 0) {
			Set<ConnectedTreePath<T>> keys = begin.keySet();
			ConnectedTreePath<T>[] paths = keys.toArray(
					new ConnectedTreePath[keys.size()]);
			
			// Sorts paths by depth so every parent is inserted before its children; parentNodeOf
			// needs the parent to exist already.
			Arrays.sort(paths, new Comparator<ConnectedTreePath<T>>() {
				// sort path depending on their depth
				@Override
				public int compare(ConnectedTreePath<T> o1, 
						ConnectedTreePath<T> o2) {
					int d1 = o1.getDepth();
					int d2 = o2.getDepth();
					
					// Subtraction cannot overflow here because path depths are small non-negative
					// counts.
					return d1 - d2;
				}
			});
			
			// paths[0] has the smallest depth; if it is not 0, there is nothing to attach the
			// others to.
			if (paths[0].getDepth() != 0) {
				throw new IllegalStateException("There are elements set at" +
						" the beginning, but a root is missing");
			}
			
			root = begin.get(paths[0]);
			
			for (int i = 1, n = paths.length; i < n; i++) {
				if (paths[i].getDepth() != paths[i - 1].getDepth()) {
					int end = i;
					while (end < n && paths[end].getDepth() == paths[i].getDepth()) {
						end++;
					}
					// Siblings are inserted in ascending index order; all parents exist here.
					Arrays.sort(paths, i, end, new Comparator<ConnectedTreePath<T>>() {
						@Override
						public int compare(ConnectedTreePath<T> o1, 
								ConnectedTreePath<T> o2) {
							int i1 = o1.getChildIndex(parentNodeOf(root, o1).value, o1.getDepth() - 1);
							int i2 = o2.getChildIndex(parentNodeOf(root, o2).value, o2.getDepth() - 1);
							return Integer.compare(i1, i2);
						}
					});
				}
				Node parent = parentNodeOf(root, paths[i]);
				Node child = begin.get(paths[i]);
				
				int index = paths[i].getChildIndex(parent.value, 
						paths[i].getDepth() - 1);
				
				Connection connection = createConnection(parent.value, 
						child.value, index);
				connections.put(child, connection);
				
				connection.setColor(color);
				connection.setAlpha(alpha);
				
				superSettings.getConnections().add(connection);
				
				superSettings.getAlphas().put(connection, alpha);
				superSettings.getColors().put(connection, color);
				
				// Each initial connection is emitted as a CompileAdd so it exists when the
				// animation starts.
				animation.add(new CompileAdd(connection));
				
				parent.children.add(index, child);
			}
			
			// The initial layout becomes oldVersion, so the first cycle is diffed against it.
			// compile emits CompileBounds for every node.
			oldVersion = new ManagedNode(root);
			
			// set anchor
			if (anchor == Anchor.CENTER_OF_ROOT) {
				oldVersion.setCenterOfRoot(x, y);
			} else if (anchor == Anchor.TOP_LEFT_EDGE) {
				oldVersion.setLocation(x, y);
			} else if (anchor == Anchor.TOP_RIGHT_EDGE) {
				DoubleDimension s = oldVersion.getSize();
				oldVersion.setLocation(x - s.getWidth(), y);
			} else if (anchor == Anchor.DOWN_LEFT_EDGE) {
				DoubleDimension s = oldVersion.getSize();
				oldVersion.setLocation(x, y - s.getHeight());
			} else if (anchor == Anchor.DOWN_RIGHT_EDGE) {
				DoubleDimension s = oldVersion.getSize();
				oldVersion.setLocation(x - s.getWidth(), y - s.getHeight());
			}
			
			oldVersion.compile();
			newVersion = oldVersion;
		}
	}
	
	/**
	 * The previous cycle's snapshot becomes the baseline for this cycle. Per-cycle move times and
	 * change flags are reset.
	 */
	public void beginCicle(ConnectedTreeManagement<T>.Settings superSettings) {
		checkInvoker();
		
		this.superSettings = superSettings;
		
		settings.clear();
		
		oldVersion = newVersion;
		newVersion = null;
		
		changeColor = false;
		changeAlpha = false;
	}
	
	/**
	 * Only TreeEvents may arrive here; others fail the cast. Each event may replace the root; null
	 * means the tree is now empty.
	 */
	public void doCicle(ManageEvent event) {
		checkInvoker();
		time = event.getWhen();
		
		TreeEvent e = (TreeEvent) event;
		root = e.change(root, connections, settings);
	}
	
	/**
	 * Builds a new snapshot and lays it out at the anchor. If the root's value differs from the
	 * old root's value, the whole tree is animated as if it were new instead of diffed.
	 */
	public void endCicle() {
		checkInvoker();
		
		if (root != null) {
			newVersion = new ManagedNode(root);
			
			// set anchor
			if (anchor == Anchor.CENTER_OF_ROOT) {
				newVersion.setCenterOfRoot(x, y);
			} else if (anchor == Anchor.TOP_LEFT_EDGE) {
				newVersion.setLocation(x, y);
			} else if (anchor == Anchor.TOP_RIGHT_EDGE) {
				DoubleDimension s = newVersion.getSize();
				newVersion.setLocation(x - s.getWidth(), y);
			} else if (anchor == Anchor.DOWN_LEFT_EDGE) {
				DoubleDimension s = newVersion.getSize();
				newVersion.setLocation(x, y - s.getHeight());
			} else if (anchor == Anchor.DOWN_RIGHT_EDGE) {
				DoubleDimension s = newVersion.getSize();
				newVersion.setLocation(x - s.getWidth(), y - s.getHeight());
			}
			
			AnimationList treeAnimation = null;
			// The animations start at time, which is the moment of the last event handled in this
			// cycle.
			if (oldVersion == null || newVersion.value != oldVersion.value) {
				treeAnimation = newVersion.difference(null, settings, time);
			} else {
				treeAnimation = newVersion.difference(oldVersion, settings, time);
			}
			
			if (treeAnimation != null) {
				animation.add(treeAnimation);
			}
		} else {
			newVersion = null;
		}
		
		// A tree-wide alpha or color change is pushed to every connection. This overwrites values
		// set earlier for single connections.
		if (changeAlpha) {
			for (Connection connection : connections.values()) {
				superSettings.getAlphas().put(connection, alpha);
			}
		}
		
		if (changeColor) {
			for (Connection connection : connections.values()) {
				superSettings.getColors().put(connection, color);
			}
		}		
	}
	
	/**
	 * Releases all per-run state. Node structure and connections remain.
	 */
	public void endToAnimation() {
		checkInvoker();

		animation = null;
		superSettings = null;
		
		oldVersion = null;
		newVersion = null;
		settings = null;
	}
	
	/**
	 * Let an event happen. The sequence of {@link TreeEvent}s, which arrive
	 * here defines the animation. All events are unique and have an time attribute.
	 * 
	 * @param event
	 */
	protected void happens(ManageEvent event) {
		management.happens(event, this);
	}
	
	/**
	 * Gets the ConnectedTreeManagement for this element.
	 * 
	 * @return management for this tree
	 */
	public ConnectedTreeManagement<T> getManagement() {
		return management;
	}
	
	/**
	 * Adds the specified element at the given path and a connection line
	 * between the new element and it's parent.
	 * 
	 * @param path
	 * @param element
	 * @param insets 
	 * @param time
	 */
	public void add(ConnectedTreePath<T> path, T element, DoubleInsets insets, double width, double height, int time) {
		happens(new AddEvent(path, element, insets, width, height, time, getDuration()));
	}
	
	/**
	 * Adds the specified element at the given path. This element will directly appear at the
	 * beginning of the animation.
	 * To add elements throughout the animation use {@link #add(ConnectedTreePath, Object, DoubleInsets, double, double, int)} 
	 * 
	 * @param path
	 * @param element
	 * @param insets
	 * @param width
	 * @param height
	 */
	public void compileAdd(ConnectedTreePath<T> path, T element, DoubleInsets insets, double width, double height) {
		// A second call with an equal path replaces the earlier node.
		begin.put(path, new Node(element, insets, width, height));
	}
	
	/**
	 * The same as {@link #add(ConnectedTreePath, Object, DoubleInsets, double, double, int)}, but the
	 * new element fades in slow, or at directly. 
	 * 
	 * @param path
	 * The path where the new element should be inserted.
	 * @param element
	 * The new element
	 * @param insets
	 * The insets the element wants to have
	 * @param width
	 * The width the new element should appear.
	 * @param height
	 * The height the new element should appear.
	 * @param time
	 * When the element should appear
	 * @param dynamic
	 * <b>true</b> to fade the new element in<br>
	 * <b>false</b> to add the element directly.
	 */
	public void quickAdd(ConnectedTreePath<T> path, T element, DoubleInsets insets, double width, double height, int time, boolean dynamic) {
		// Duration 0 is passed as the event duration.
		happens(new AddEvent(path, element, insets, width, height, time, 0, dynamic));
	}
	
	/**
	 * Adds the specified child to the parent at the position specified by the insert 
	 * position. The child must have the same ConnectedTreeManagement as this tree.
	 * 
	 * @param path
	 * @param child
	 * @param when
	 */
	public void add(ConnectedTreePath<T> path, ConnectedTree<T> child, int when) {
		// Both trees must share one management so that their events are ordered together.
		if (child.getManagement() != getManagement()) {
			throw new IllegalArgumentException("This tree and the child tree" +
					" must have the same management");
		}
		
		happens(new AddTreeEvent(path, child, when));
	}
	
	/**
	 * Removes the element at the given path together with its children.
	 * 
	 * @param element
	 * @param when
	 */
	public void remove(ConnectedTreePath<T> element, int when) {
		happens(new RemoveEvent(element, when));
	}
	
	/**
	 * Removes all elements from this tree. This does only affect the
	 * structure this tree will not be removed from any management.
	 * 
	 * @param when
	 * 			The time, when all elements should be removed.
	 */
	public void removeAll(int when) {
		happens(new RemoveAllEvent(when));
	}
	
	/**
	 * Removes the elements at the specified path with all their children and
	 * returns them as a new tree. The new tree has the orientation and anchor of
	 * this tree. Is the path to the root element, then the previous root is
	 * moved to the returned tree, with all it's children.
	 * 
	 * @param element
	 * The root element, where the tree should be allocated.
	 * @param when
	 * The time, when the elements should be removed
	 * @return
	 * A new tree with the orientation and anchor of this tree, registered at
	 * the same {@link ConnectedTreeManagement}.
	 */
	public ConnectedTree<T> removeTree(ConnectedTreePath<T> element, int when) {
		return removeTree(element, getOrientation(), getAnchor(), when);
	}

	/**
	 * Creates a new tree with the given parameter values. The rest is the same as
	 * {@link #removeTree(ConnectedTreePath, int)}. The new tree is specified for the other
	 * parameter values. 
	 * 
	 * @param element
	 * The root element, where the tree should be allocated.
	 * @param orientation
	 * The orientation for the new tree
	 * @param anchor
	 * The anchor for the new tree
	 * @param when
	 * The time, when the elements should be removed
	 * @return
	 * A new tree with the given Orientation and anchor, created by
	 * {@link #createSubTree(Orientation, Anchor)}.
	 */
	public ConnectedTree<T> removeTree(
			ConnectedTreePath<T> element,
			Orientation orientation, 
			Anchor anchor, 
			int when) {
		ConnectedTree<T> split = createSubTree(orientation, anchor);
		
		happens(new RemoveTreeEvent(element, split, when));
		
		return split;
	}

	/**
	 * Sets the insets for the element at the given path.
	 * 
	 * @param element
	 * 			Refers to the element
	 * @param insets
	 * 			The new insets
	 * @param when
	 * 			The time, the insets reaches the destination
	 */
	public void setInsets(ConnectedTreePath<T> element, 
			DoubleInsets insets, int when) {
		happens(new InsetsEvent(element, insets, when));
	}

	/**
	 * Sets the size of the specified element. So it gets bigger or smaller.
	 * 
	 * @param element
	 * @param width
	 * @param height
	 * @param when
	 */
	public void setSize(ConnectedTreePath<T> element, double width, 
			double height, int when) {
		happens(new ResizeEvent(element, width, height, when));
	}

	/**
	 * Moves the whole tree to a new location. The location point is oriented
	 * to the anchor.
	 * 
	 * @param x
	 * @param y
	 * @param when
	 */
	public void setLocation(double x, double y, int when) {
		happens(new LocationEvent(x, y, when));
	}
	
	/**
	 * Sets the location immediately. The location of the elements is not 
	 * updated until the next change. Use {@link #setLocation(double, double, int)} 
	 * to directly invoke an animation.
	 * <p>
	 * The location specifies the location 
	 * of the root element and the location point is oriented to the anchor.
	 * 
	 * @param x
	 * @param y
	 */
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Sets the anchor of the root. The location doesn't moves. The anchor
	 * point of the root will now be at the location set by
	 * {@link #setLocation(double, double)} and the rest of the tree will be
	 * arranged corresponding to the anchor.
	 * <p>
	 * Changing the anchor doesn't invoke any animation. The animation occurs
	 * not until the next element change.
	 * 
	 * @param anchor
	 * @throws IllegalArgumentException when anchor is null
	 */
	public void setAnchor(Anchor anchor) {
		if (anchor == null) {
			throw new IllegalArgumentException("Anchor must not be null");
		}
		this.anchor = anchor;
	}
	
	/**
	 * Sets the anchor point of the root.<br>
	 * Note: When you change the anchor, then you don't change the
	 * location of the tree.
	 * 
	 * @param anchor
	 * @param when
	 */
	public void setAnchor(Anchor anchor, int when) {
		happens(new AnchorEvent(anchor, when));
	}
	
	/**
	 * Changes only the orientation, but doesn't update/rearrange the tree. The
	 * rearrange happens only on the next element change. 
	 * 
	 * @param orientation
	 * @throws IllegalArgumentException
	 * when orientation is null
	 */
	public void setOrientation(Orientation orientation) {
		if (orientation == null) {
			throw new IllegalArgumentException("Orientation must not be null");
		}
		this.orientation = orientation;
	}
	
	/**
	 * Sets the orientation of the whole tree. Means the location of the 
	 * first child and the growing direction of all later elements.
	 * 
	 * @param orientation
	 * @param when
	 */
	public void setOrientation(Orientation orientation, int when) {
		happens(new OrientationEvent(orientation, when));
	}
	
	/**
	 * Sets the color of the specified connection line until the specified
	 * node. Has this node no connection to its parent, then don't do
	 * anything. When the given color is null, then use the color for this
	 * tree. Use this method, when you want a specific color for the connection
	 * node, which is its own. When the tree than changes the color, then he
	 * changes the color for his own connection nodes. When you use here a
	 * null value like super tree the parent also change color, but let you
	 * your own one.
	 * <p>
	 * To set a color for the connect line this method should be invoked
	 * after adding an element. You should invoke this method AFTER the node
	 * the line stands for appears (has arrived on its destination). 
	 * 
	 * @param path
	 * 		The given element
	 * @param color
	 * @throws IllegalArgumentException
	 * 		When the path is null.
	 */
	public void setConnectionColor(ConnectedTreePath<T> path, Color color, int when) {
		happens(new ConnectionColorEvent(color, path, when));
	}
	
	/**
	 * During the animation the color of this object may be changed. Therefore this
	 * object should know the current color value, if does any animation.
	 * 
	 * @param color
	 */
	public void setColor(Color color, int when) {
		happens(new ColorEvent(color, when));
	}
	
	/**
	 * changes only the value of this object. The animation doesn't know this
	 * event happened, and so doesn't act to this.
	 * 
	 * @param color
	 * @throws IllegalArgumentException when color is null
	 */
	public void setColor(Color color) {
		if (color == null) {
			throw new IllegalArgumentException("Color must not be null");
		}
		this.color = color;
	}
	
	/**
	 * During the animation the alpha valud of this object may be changed. 
	 * Therefore this object should know 
	 * the current alpha value, if does any animation.
	 * 
	 * @param alpha
	 * @throws IllegalArgumentException invalide alpha value
	 */
	public void setAlpha(float alpha, int when) {
		happens(new AlphaEvent(alpha, when));
	}
	
	/**
	 * changes only the value of this object. The animation doesn't know this
	 * event happened, and so doesn't act to this.
	 * 
	 * @param alpha
	 * @throws IllegalArgumentException invalide alpha value
	 */
	public void setAlpha(float alpha) {
		if (alpha < 0 || alpha > 1) {
			throw new IllegalArgumentException(
					"alpha must be between 0 and 1 (incl.)");
		}
		this.alpha = alpha;
	}
	
	/**
	 * Sets the alpha value of the specific connection connection line. When you
	 * call this method before the element appears at its destination, then the
	 * alpha value would immediately changes, and not as it should after the element
	 * arrived and creates an connection. So call it after the element arrived.
	 * 
	 * @param path
	 * 		The path to the element
	 * @param alpha
	 * @param when
	 * @throws IllegalArgumentException invalide alpha value
	 */
	public void setConnectionAlpha(ConnectedTreePath<T> path, float alpha, int when) {
		// The range is checked here because ConnectionAlphaEvent does not check it itself.
		if (alpha < 0 || alpha > 1) {
			throw new IllegalArgumentException(
					"alpha must be between 0 and 1 (incl.)");
		}
		
		happens(new ConnectionAlphaEvent(alpha, path, when));
	}

	/**
	 * Creats a new Connection between the two specified elements. You can
	 * override this method for your special case, to ensure a unique connection type or 
	 * connection style. But this
	 * method should return a connection object and not 'null'.
	 * 
	 * @param parent
	 * @param child
	 * @param index
	 */
	protected Connection createConnection(T parent, T child, int index) {
		// The dot cap is at the left end; the right end has no cap.
		Connection c = new Connection(parent, child);
		c.setLeftCap(new CapDot());
		c.setRightCap(null);
		c.setLine(new LineNormal());
		
		return c;
	}
	
	/**
	 * This method is used in the methods 
	 * <tt>{@link #removeTree(ConnectedTreePath, int)}</tt> and
	 * <tt>{@link #removeTree(ConnectedTreePath, Orientation, Anchor, int)}</tt>
	 * to create the tree, which receives the removed elements. Override it
	 * to create another kind of sub tree.
	 * 
	 * @param orientation
	 * 		The orientation of the new tree
	 * @param anchor
	 *		The anchor of the new tree
	 * @return
	 * 		The new tree, registered at the management of this tree
	 */
	protected ConnectedTree<T> createSubTree(Orientation orientation, Anchor anchor) {
		return new ConnectedTree<T>(orientation, anchor, management);
	}
	
	/*
	 * utility methods 
	 */
	
	protected Node nodeOf(Node root, ConnectedTreePath<T> path) {
		return nodeOf(root, path.getDepth(), path);
	}
	
	/**
	 * For a root path this gives depth -1 and so returns null.
	 */
	protected Node parentNodeOf(Node root, ConnectedTreePath<T> path) {
		return nodeOf(root, path.getDepth() - 1, path);
	}
	
	/**
	 * Walks down from n one path level at a time. Depth 0 returns n itself and a negative depth
	 * returns null. An index outside the current children throws instead of returning null.
	 */
	protected Node nodeOf(Node n, int depth, ConnectedTreePath<T> path) {
		if (depth < 0) {
			return null;
		}
		
		Node node = n;
		for (int i = 0; i < depth; i++) {
			int index = path.getChildIndex(node.value, i);
			if (index < 0 || index >= node.children.size()) {
				throw new IllegalArgumentException(
						"The TreePath is not valid. Index at depth " + i + 
						" is out of bounds.");
			}
			
			node = node.children.get(index);
		}
		
		return node;
	}

	/**
	 * Used on split trees. Parents must be copied before their children, and the root has no
	 * connection.
	 */
	private void copy(ConnectedTreePath<T> path, T element, 
			Connection connection, DoubleInsets insets, double width, double height) {
		if (path.getDepth() == 0) {
			root = new Node(element, insets, width, height);
		} else {
			Node parent = parentNodeOf(root, path);
			
			Node node = new Node(element, insets, width, height);
			
			int index = path.getChildIndex(parent.value, path.getDepth() - 1);
			parent.children.add(index, node);
			
			if (connection != null) {
				connections.put(node, connection);
			}
		}
	}
}
