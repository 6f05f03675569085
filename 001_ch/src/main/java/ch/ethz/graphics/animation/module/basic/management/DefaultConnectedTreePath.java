/*
 * Holds a tree path as an array of child indices, one per depth, and compares and hashes it by
 * content. append and getParentPath each build a new path.
 */
package ch.ethz.graphics.animation.module.basic.management;

public class DefaultConnectedTreePath <P> implements ConnectedTreePath <P> {
	private int[] path;
	
	public DefaultConnectedTreePath(int... path){ this.path = path; }
	
	/**
	 * The parent is ignored; depth must be below path.length.
	 */
	public int getChildIndex(P parent, int depth) { return path[depth]; }
	public int getDepth() { return path.length; }
	
	public boolean equals(Object o){
		if(o == this) return true;
		if(o instanceof DefaultConnectedTreePath){
			int[] other = ((DefaultConnectedTreePath) o).path;
			if(other.length != path.length) return false;
			
			for(int i = 0; i < path.length; i ++){
				if(other[i] != path[i]) return false;
			}
			
			return true;
		}
		return false;
	}
	
	public int hashCode(){
		int hash = 0;
		for(int i = 0; i < path.length; i ++){
			//shift hash so that indexing is respected
			int move = i % 16;
			// Rotates left by i % 16 bits before mixing in the index, so order matters: {2,1}
			// hashes to 5 but {1,2} hashes to 0.
			hash = (hash << move) | (hash >>> (32 - move));
			//mix in the index of this depth
			hash ^= path[i];
		}
		return hash;
	}
	
	public DefaultConnectedTreePath <P> append(int... path){
		int[] temp = new int[path.length + this.path.length];
		System.arraycopy(this.path, 0, temp, 0, this.path.length);
		System.arraycopy(path, 0, temp, this.path.length, path.length);
		return new DefaultConnectedTreePath <P> (temp);
	}
	
	public ConnectedTreePath <P> getParentPath(){
		//the parent of the root path lies above the tree
		if(getDepth() == 0) return new OverConnectedTreePath <P> ();
		int[] temp = new int[path.length - 1];
		System.arraycopy(path, 0, temp, 0, temp.length);
		return new DefaultConnectedTreePath <P> (temp);
	}
}
