// Stand-in for the docking library's SplitDockStation, written from this project's callers.
package bibliothek.gui.dock.station;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.Dockable;
import bibliothek.gui.dock.station.split.SplitDockProperty;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A station laying out its dockables in a binary tree of splits. Each drop splits the node of the
 * tree that best matches the given fractions; one dockable can be shown full screen instead.
 */
public class SplitDockStation extends JPanel{
	/** the space between two children of a split, in pixels */
	private static final int GAP = 4;
	/** tolerance when comparing fractions */
	private static final double EPS = 0.01;
	
	private List<Dockable> dockables = new ArrayList<Dockable>();
	private Node root;
	private Dockable fullScreen;
	private DockController controller;
	
	public SplitDockStation(){
		setLayout( null );
	}
	
	/**
	 * Called by the controller this station is added to; decorates every dockable.
	 */
	public void setController( DockController controller ){
		this.controller = controller;
		for( Dockable dockable : dockables )
			controller.decorate( dockable );
	}
	
	/** the dockables in drop order */
	public List<Dockable> getDockables(){
		return dockables;
	}
	
	/**
	 * Drops <code>dockable</code> so that it fills the station if it is empty, or the upper half.
	 */
	public boolean drop( Dockable dockable ){
		return drop( dockable, SplitDockProperty.NORTH );
	}
	
	/**
	 * Drops <code>dockable</code> at the given fractions, relative to the layout so far.
	 */
	public boolean drop( Dockable dockable, SplitDockProperty property ){
		Node leaf = new Node();
		leaf.dockable = dockable;
		
		if( root == null )
			root = leaf;
		else{
			double[] p = { property.getX(), property.getY(), property.getWidth(), property.getHeight() };
			double[] r = { 0, 0, 1, 1 };
			Node node = root;
			boolean deeper = true;
			while( deeper && node.dockable == null ){
				deeper = false;
				double[] first = part( r, node, true );
				double[] second = part( r, node, false );
				if( contains( first, p ) ){
					node = node.first;
					r = first;
					deeper = true;
				}
				else if( contains( second, p ) ){
					node = node.second;
					r = second;
					deeper = true;
				}
			}
			
			if( p[2] < r[2] - EPS && p[3] < r[3] - EPS ){
				// fills the node in neither direction: take the leaf under the centre
				double cx = p[0] + p[2] / 2, cy = p[1] + p[3] / 2;
				while( node.dockable == null ){
					double[] first = part( r, node, true );
					if( first[0] <= cx && cx <= first[0] + first[2] && first[1] <= cy && cy <= first[1] + first[3] ){
						node = node.first;
						r = first;
					}
					else{
						r = part( r, node, false );
						node = node.second;
					}
				}
				double x = Math.max( p[0], r[0] ), y = Math.max( p[1], r[1] );
				p = new double[]{ x, y,
						Math.min( p[0] + p[2], r[0] + r[2] ) - x,
						Math.min( p[1] + p[3], r[1] + r[3] ) - y };
			}
			
			Node split = new Node();
			split.horizontal = p[3] / r[3] > p[2] / r[2];
			double share = split.horizontal ? p[2] / r[2] : p[3] / r[3];
			boolean before = split.horizontal ? p[0] + p[2] / 2 < r[0] + r[2] / 2 : p[1] + p[3] / 2 < r[1] + r[3] / 2;
			if( before ){
				split.first = leaf;
				split.second = node;
				split.share = share;
			}
			else{
				split.first = node;
				split.second = leaf;
				split.share = 1 - share;
			}
			
			split.parent = node.parent;
			if( node.parent == null )
				root = split;
			else if( node.parent.first == node )
				node.parent.first = split;
			else
				node.parent.second = split;
			node.parent = split;
			leaf.parent = split;
		}
		
		dockables.add( dockable );
		add( dockable.getComponent() );
		// a dockable dropped while another one is full screen stays hidden until full screen ends
		dockable.getComponent().setVisible( fullScreen == null );
		if( controller != null )
			controller.decorate( dockable );
		revalidate();
		repaint();
		return true;
	}
	
	/**
	 * Shows <code>dockable</code> over the whole station, or the split layout again if it is <code>null</code>.
	 */
	public void setFullScreen( Dockable dockable ){
		if( dockable != null && indexOfDockable( dockable ) < 0 )
			throw new IllegalArgumentException( "Dockable is not a child of this station" );
		fullScreen = dockable;
		for( Dockable child : dockables )
			child.getComponent().setVisible( dockable == null || child == dockable );
		revalidate();
		repaint();
	}
	
	public Dockable getFullScreen(){
		return fullScreen;
	}
	
	/**
	 * @return the drop index of <code>dockable</code>, -1 if it is not on this station
	 */
	public int indexOfDockable( Dockable dockable ){
		return dockables.indexOf( dockable );
	}
	
	@Override
	public void doLayout(){
		Insets insets = getInsets();
		int x = insets.left, y = insets.top;
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		if( fullScreen != null )
			fullScreen.getComponent().setBounds( x, y, width, height );
		else if( root != null )
			layout( root, x, y, width, height );
	}
	
	private void layout( Node node, int x, int y, int width, int height ){
		if( node.dockable != null ){
			node.dockable.getComponent().setBounds( x, y, width, height );
			return;
		}
		if( node.horizontal ){
			int a = Math.max( 0, (int)Math.round( (width - GAP) * node.share ));
			layout( node.first, x, y, a, height );
			layout( node.second, x + a + GAP, y, Math.max( 0, width - a - GAP ), height );
		}
		else{
			int a = Math.max( 0, (int)Math.round( (height - GAP) * node.share ));
			layout( node.first, x, y, width, a );
			layout( node.second, x, y + a + GAP, width, Math.max( 0, height - a - GAP ) );
		}
	}
	
	/** the rectangle of the first or second child of the split <code>node</code> with rectangle <code>r</code> */
	private static double[] part( double[] r, Node node, boolean first ){
		double s = first ? node.share : 1 - node.share;
		if( node.horizontal )
			return new double[]{ first ? r[0] : r[0] + r[2] * node.share, r[1], r[2] * s, r[3] };
		return new double[]{ r[0], first ? r[1] : r[1] + r[3] * node.share, r[2], r[3] * s };
	}
	
	private static boolean contains( double[] r, double[] p ){
		return p[0] >= r[0] - EPS && p[1] >= r[1] - EPS &&
			p[0] + p[2] <= r[0] + r[2] + EPS && p[1] + p[3] <= r[1] + r[3] + EPS;
	}
	
	/**
	 * A node of the layout tree: a leaf holding a dockable, or a split of two children.
	 */
	private static class Node{
		Dockable dockable;
		Node parent, first, second;
		/** side by side rather than one above the other */
		boolean horizontal;
		/** the first child's share of the split */
		double share;
	}
}
