package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

import java.awt.Color;

/**
 * A class that holds the constant sizes of some objects.
 */
public class Sizes {
	
	/**
	 * The horizontal position of the string.
	 */
	private double stringX;
	
	
	/**
	 * The vertical position of the string.
	 */
	private double stringY;
	
	
	/**
	 * The width of elements on the string.
	 */
	private double stringElementWidth;
	
	
	/**
	 * The height of elements on the string.
	 */
	private double stringElementHeight;
	
	
	/**
	 * The horizontal position of the code.
	 */
	private double codeX;
	
	
	/**
	 * The vertical position of the code.
	 */
	private double codeY;
	
	
	/**
	 * The width of elements on the code.
	 */
	private double codeElementWidth;
	
	
	/**
	 * The height of elements on the code.
	 */
	private double codeElementHeight;
	
	
	/**
	 * The horizontal position of the table.
	 */
	private double tableX;
	
	
	/**
	 * The vertical position of the table.
	 */
	private double tableY;
	
	
	/**
	 * The width of elements on the table on the left side.
	 */
	private double tableElementLeftWidth;
	
	
	/**
	 * The width of elements on the table on the right side.
	 */
	private double tableElementRightWidth;
	
	
	/**
	 * The height of elements on the table.
	 */
	private double tableElementHeight;
	
	
	/**
	 * The horizontal position of the middle boxes.
	 */
	private double middleX;
	
	
	/**
	 * The vertical position of the middle boxes.
	 */
	private double middleY;
	
	
	/**
	 * The table gap.
	 */
	private double tableGap;
	
	
	/**
	 * The color of the table if it should be highlighted.
	 */
	private Color importantColor;
	
	
	/**
	 * The color of the table if it should not be highlighted.
	 */
	private Color unimportantColor;
	
	
	/**
	 * The color of the dictionary elements.
	 */
	private Color dictionaryColor;
	
	
	/**
	 * Whether elements moving to the table should allow moving out when deleted.
	 */
	private boolean moveOut;
	
	
	/**
	 * Creates a new set of sizes.
	 * @param code If the code should be placed above the string or not.
	 * @param moveOut If elements should allow moving out when deleted.
	 */
	public Sizes(boolean code, boolean moveOut) {
		// Setup string and code
		if(code) {
			// The flag only swaps the vertical positions of the string row and the code row, at
			// 0.1 and 0.8. Every other value is the same in both branches.
			stringX = 0.36;
			stringY = 0.1;
			stringElementWidth = 0.05;
			stringElementHeight = 0.05;
			codeX = 0.36;
			codeY = 0.8;
			codeElementWidth = 0.05;
			codeElementHeight = 0.05;
		} else {
			stringX = 0.36;
			stringY = 0.8;
			stringElementWidth = 0.05;
			stringElementHeight = 0.05;
			codeX = 0.36;
			codeY = 0.1;
			codeElementWidth = 0.05;
			codeElementHeight = 0.05;
		}
		
		// Setup table
		tableX = 0.05;
		tableY = 0.2;
		tableElementLeftWidth = 0.1;
		tableElementRightWidth = 0.2;
		tableElementHeight = 0.05;
		
		// Setup middle boxes
		middleX = 0.4;
		middleY = 0.45;
		
		tableGap = 0.075;
		
		// Setup colors
		dictionaryColor = new Color(200, 200, 255);
		importantColor = new Color(120, 255, 120);
		unimportantColor = new Color(255, 255, 200);
		
		this.moveOut = moveOut;
	}
	
	
	/**
	 * Returns the codeElementHeight.
	 * @return The codeElementHeight.
	 */
	public double getCodeElementHeight() {
		return codeElementHeight;
	}
	
	
	/**
	 * Returns the codeElementWidth.
	 * @return The codeElementWidth.
	 */
	public double getCodeElementWidth() {
		return codeElementWidth;
	}
	
	
	/**
	 * Returns the codeX.
	 * @return The codeX.
	 */
	public double getCodeX() {
		return codeX;
	}
	
	
	/**
	 * Returns the codeY.
	 * @return The codeY.
	 */
	public double getCodeY() {
		return codeY;
	}
	
	
	/**
	 * Returns the middleX.
	 * @return The middleX.
	 */
	public double getMiddleX() {
		return middleX;
	}
	
	
	/**
	 * Returns the middleY.
	 * @return The middleY.
	 */
	public double getMiddleY() {
		return middleY;
	}
	
	
	/**
	 * Returns the stringElementHeight.
	 * @return The stringElementHeight.
	 */
	public double getStringElementHeight() {
		return stringElementHeight;
	}
	
	
	/**
	 * Returns the stringElementWidth.
	 * @return The stringElementWidth.
	 */
	public double getStringElementWidth() {
		return stringElementWidth;
	}
	
	
	/**
	 * Returns the stringX.
	 * @return The stringX.
	 */
	public double getStringX() {
		return stringX;
	}
	
	
	/**
	 * Returns the stringY.
	 * @return The stringY.
	 */
	public double getStringY() {
		return stringY;
	}
	
	
	/**
	 * Returns the tableElementHeight.
	 * @return The tableElementHeight.
	 */
	public double getTableElementHeight() {
		return tableElementHeight;
	}
	
	
	/**
	 * Returns the tableElementLeftWidth.
	 * @return The tableElementLeftWidth.
	 */
	public double getTableElementLeftWidth() {
		return tableElementLeftWidth;
	}
	
	
	/**
	 * Returns the tableElementRightWidth.
	 * @return The tableElementRightWidth.
	 */
	public double getTableElementRightWidth() {
		return tableElementRightWidth;
	}
	
	
	/**
	 * Returns the tableGap.
	 * @return The tableGap.
	 */
	public double getTableGap() {
		return tableGap;
	}
	
	
	/**
	 * Returns the tableX.
	 * @return The tableX.
	 */
	public double getTableX() {
		return tableX;
	}
	
	
	/**
	 * Returns the tableY.
	 * @return The tableY.
	 */
	public double getTableY() {
		return tableY;
	}
	
	
	/**
	 * Returns the dictionaryColor.
	 * @return The dictionaryColor.
	 */
	public Color getDictionaryColor() {
		return dictionaryColor;
	}
	
	
	/**
	 * Returns the importantColor.
	 * @return The importantColor.
	 */
	public Color getImportantColor() {
		return importantColor;
	}
	
	
	/**
	 * Returns the unimportantColor.
	 * @return The unimportantColor.
	 */
	public Color getUnimportantColor() {
		return unimportantColor;
	}
	
	
	/**
	 * Returns <code>true</code> if elements should allow moving out.
	 * @return <code>true</code> if elements should allow moving out.
	 */
	public boolean isMoveOut() {
		return moveOut;
	}
	
	
	/**
	 * Creates an index number box.
	 * @param index The index to take (1 will be added).
	 * @param color The color.
	 * @return The box.
	 */
	public RectangleText createIndex(int index, Color color) {
		// Turns a zero-based index into a one-based label, so index 0 shows "1".
		return createText(String.valueOf(index + 1), color);
	}
	
	
	/**
	 * Creates a text box.
	 * @param text The text.
	 * @param color The color.
	 * @return The box.
	 */
	public RectangleText createText(String text, Color color) {
		// String.valueOf makes a null text show as "null" instead of failing.
		RectangleText box = new RectangleText(String.valueOf(text)) {
			
			@Override
			public void setAnimationDisplay(final AnimationDisplay display) {
				// Wraps the given display so that positions convert unchanged but every width and
				// height becomes one pixel larger. For example, a width the display maps to 20
				// pixels is drawn 21 pixels wide.
				super.setAnimationDisplay(new AnimationDisplay() {
					
					public int toScreenX(double x) {
						return display.toScreenX(x);
					}
					
					
					public int toScreenY(double y) {
						return display.toScreenY(y);
					}
					
					
					public double fromScreenX(int x) {
						return display.fromScreenX(x);
					}
					
					
					public double fromScreenY(int y) {
						return display.fromScreenY(y);
					}
					

					public int toScreenWidth(double width) {
						return display.toScreenWidth(width) + 1;
					}
					
					
					public int toScreenHeight(double height) {
						return display.toScreenHeight(height) + 1;
					}
					
					
					// Subtracts the extra pixel before converting back, so converting to screen
					// and back still gives the original value.
					public double fromScreenWidth(int width) {
						return display.fromScreenWidth(width - 1);
					}
					
					
					public double fromScreenHeight(int height) {
						return display.fromScreenHeight(height - 1);
					}
					
				});
			}
			
		};
		// Every box gets a black border and black text on a filled background. Only the fill
		// colour varies.
		box.setColor(color);
		box.setBorderColor(Color.BLACK);
		box.setTextColor(Color.BLACK);
		box.setBorder(true);
		box.setBackground(true);
		return box;
	}
	
}
