/*
 * Pairs a matrix of area-text cells with a grid of integers.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.module.basic.primitives.AreaText;

public class MatrixWrapper {
	public Matrix<AreaText<?>> matrix;
	public int[][] values;
}
