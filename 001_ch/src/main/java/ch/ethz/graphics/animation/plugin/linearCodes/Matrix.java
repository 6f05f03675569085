/*
 * Declares a grid of Boundable elements with a resizable row and column count, per-cell access,
 * animated placement over a duration, splitting into sub-matrices, merging two matrices back
 * together, and transposition.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Boundable;

public interface Matrix<B extends Boundable> {

	void setQuickStart(boolean quickStart);
	
	int getRows();
	int getColumns();
	void setSize(int rows, int columns);
	
	B get(int row, int column);
	void set(int row, int column, B bpe);
	
	void setLocation(double x, double y, int duration);
	DoublePoint getLocation();
	
	void quickLocation(double x, double y, int duration);
	
	/**
	 * The divide methods return raw Matrix arrays, hence the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	Matrix[] divideHorizontally(int rowCount, int columnCount);
	@SuppressWarnings("unchecked")
	Matrix[] divideVertically(int rowCount, int columnCount);
	
	void mergeHorizontally(Matrix<B> matrix1, Matrix<B> matrix2, int duration);
	void mergeVertically(Matrix<B> matrix1, Matrix<B> matrix2, int duration);
	
	void transpose(int duration);

}
