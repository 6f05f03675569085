/*
 * Builds and keeps the boxes that show an integer's code, level by level from 1 to the depth of a
 * CodeInfo: a title and value box for L and for B at every level, and for B' from level 2 on. The
 * constructor creates the boxes once, and updateText later rewrites their text in place, then
 * refreshes every copy handed out by copyValue. getConnection caches arrows by ordered pair of
 * endpoints, so repeated calls return the same Connection. The top title is either a fixed box or,
 * when modifiable, a spinner, and exactly one of the two is set.
 */
package ch.ethz.graphics.animation.plugin.integerCodes;

import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.Spinner;
import ch.ethz.graphics.animation.module.basic.primitives.StyledAreaText;
import ch.ethz.graphics.animation.module.basic.primitives.StyledRectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;
import ch.ethz.graphics.animation.module.basic.text.ResizableBBTextMode;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CodeElements {
	private List<RectangleText> lengthTitles = new ArrayList<RectangleText>();
	private List<RectangleText> lengthValues = new ArrayList<RectangleText>();
	private List<RectangleText> binaryTitles = new ArrayList<RectangleText>();
	private List<RectangleText> binaryValues = new ArrayList<RectangleText>();
	private List<RectangleText> advancedBinaryTitles = new ArrayList<RectangleText>();
	private List<RectangleText> advancedBinaryValues = new ArrayList<RectangleText>();
	/**
	 * Keyed by Tuple, which compares both endpoints by reference and in order, so (a, b) and (b,
	 * a) get separate arrows.
	 */
	private Map<Tuple, Connection> connections = new Hashtable<Tuple, Connection>();
	/**
	 * Maps each original value box to its one copy; updateText pushes the original's text into the
	 * copy.
	 */
	private Map<RectangleText, RectangleText> copies = new Hashtable<RectangleText, RectangleText>();
	private CodeSpinner titleSpinner;
	private RectangleText title;
	private Color titleColor = new Color(220, 220, 255);
	private Color valueColor = new Color(255, 255, 220);
	private Dimension defaultSize = new Dimension(100, 22);
	private boolean change = false;
	private Applet applet;
	
	/**
	 * When modifie is true the title is a spinner and title stays null; otherwise titleSpinner
	 * stays null.
	 */
	public CodeElements(final CodeInfo info, boolean modifie, Applet applet) {
		if(modifie) {
			titleSpinner = new CodeSpinner();
		} else {
			// Uses the bottom-anchored variant, so arrows leave the main title from its lower
			// edge.
			title = createTitle(String.valueOf(info.getNumber()), false);
		}
		this.applet = applet;
		change = modifie;
		
		// topLength holds the number one level behind the current B argument. For example, if the
		// number is 5 and getLength(1) is 3, level 2 gets B(3), B'(5) and L(3), and topLength
		// becomes 3 for level 3.
		String topLength = String.valueOf(info.getNumber());
		lengthTitles.add(createTitle("L("+info.getNumber()+")"));
		lengthValues.add(createValue(String.valueOf(info.getLength(1))));
		binaryTitles.add(createTitle("B("+info.getNumber()+")"));
		binaryValues.add(createValue(info.getBinary(1)));
		
		// With a depth below 2 the loop does not run and both B' lists stay empty.
		int n = info.getDepth();
		for(int i = 2; i <= n; i++) {
			String lastLength = String.valueOf(info.getLength(i-1));
			binaryTitles.add(createTitle("B("+lastLength+")"));
			binaryValues.add(createValue(info.getBinary(i)));
			advancedBinaryTitles.add(createTitle("B'("+topLength+")"));
			advancedBinaryValues.add(createValue(info.getAdvancedBinary(i)));
			lengthTitles.add(createTitle("L("+lastLength+")"));
			lengthValues.add(createValue(String.valueOf(info.getLength(i))));
			topLength = lastLength;
		}
	}
	
	/**
	 * The new info must not be deeper than the one given to the constructor, or a list get throws
	 * IndexOutOfBoundsException; with a shallower info the extra levels keep their old text.
	 */
	public void updateText(CodeInfo info) {
		String topLength = String.valueOf(info.getNumber());
		lengthTitles.get(0).setText("L("+info.getNumber()+")");
		lengthValues.get(0).setText(String.valueOf(info.getLength(1)));
		binaryTitles.get(0).setText("B("+info.getNumber()+")");
		binaryValues.get(0).setText(info.getBinary(1));
		
		int n = info.getDepth();
		for(int i = 2; i <= n; i++) {
			String lastLength = String.valueOf(info.getLength(i-1));
			binaryTitles.get(i - 1).setText("B("+lastLength+")");
			binaryValues.get(i - 1).setText(info.getBinary(i));
			advancedBinaryTitles.get(i - 2).setText("B'("+topLength+")");
			advancedBinaryValues.get(i - 2).setText(info.getAdvancedBinary(i));
			lengthTitles.get(i - 1).setText("L("+lastLength+")");
			lengthValues.get(i - 1).setText(String.valueOf(info.getLength(i)));
			topLength = lastLength;
		}
		// Runs after the originals are rewritten, so each copy picks up the new text rather than
		// the old.
		for(Map.Entry<RectangleText, RectangleText> entry : copies.entrySet()) {
			entry.getValue().setText(entry.getKey().getText());
		}
	}
	
	/**
	 * Builds the arrow only on the first request for this ordered pair; the arrowhead is on the
	 * right cap, pointing at b.
	 */
	public Connection getConnection(Connectable a, Connectable b) {
		Tuple tuple = new Tuple(a, b);
		Connection connection = connections.get(tuple);
		if(connection == null) {
			connection = new Connection(a, b);
			connection.setLine(new LineNormal());
			connection.setRightCap(new ArrowCap(0.025));
			connections.put(tuple, connection);
		}
		return connection;
	}
	
	public Spinner getTitleSpinner() {
		return titleSpinner;
	}
	
	public RectangleText getTitle() {
		return title;
	}
	
	/**
	 * Gives whichever title exists, so callers need not know which mode was chosen.
	 */
	public Boundable getBoundableTitle() {
		if(title == null) {
			return titleSpinner;
		} else {
			return title;
		}
	}
	
	public Connectable getConnectableTitle() {
		if(title == null) {
			return titleSpinner;
		} else {
			return title;
		}
	}
	
	public boolean isChangable() {
		return change;
	}
	
	public Color getTitleColor() {
		return titleColor;
	}
	
	public Color getValueColor() {
		return valueColor;
	}
	
	/**
	 * Levels are 1-based, so level 1 is list index 0.
	 */
	public RectangleText getLengthTitle(int c) {
		return lengthTitles.get(c - 1);
	}
	
	public RectangleText getLengthValue(int c) {
		return lengthValues.get(c - 1);
	}
	
	public RectangleText getBinaryTitle(int c) {
		return binaryTitles.get(c - 1);
	}
	
	public RectangleText getBinaryValue(int c) {
		return binaryValues.get(c - 1);
	}
	
	/**
	 * B' only exists from level 2, hence the offset of 2; asking for level 1 throws.
	 */
	public RectangleText getAdvancedBinaryTitle(int c) {
		return advancedBinaryTitles.get(c - 2);
	}
	
	public RectangleText getAdvancedBinaryValue(int c) {
		return advancedBinaryValues.get(c - 2);
	}
	
	/**
	 * Parses the text as BB markup with a parser built on the applet; a parse IOException is
	 * rethrown as IllegalArgumentException. The result is not added to any list or refreshed by
	 * updateText.
	 */
	public StyledAreaText<?> createStyledTitle(String text) {
		try {
			ResizableBBTextMode mode = new ResizableBBTextMode(null);
			BBParser parser = new BBParser(applet);
			BBChapter chapter = parser.parseChapter(text);
			StyledRectangleText rec = new StyledRectangleText(defaultSize.width, defaultSize.height);
			mode.append(chapter);
			rec.setMode(mode);
			rec.setBorder(true);
			rec.setBorderColor(null);
			rec.setBackground(true);
			rec.setColor(titleColor);
			rec.setRelativeInsets(new DoubleInsets(0, 0.1, 0, 0));
			return rec;
		} catch(IOException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	public RectangleText createTitle(String text) {
		return createTitle(text, true);
	}
	
	/**
	 * up chooses where arrows meet the box: the top centre when true, the bottom centre when
	 * false. Level titles use up, so incoming arrows land on their upper edge.
	 */
	public RectangleText createTitle(String text, boolean up) {
		RectangleText rec;
		if(up) {
			rec = new RectangleText() {
				@Override
				public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
					result.set(getX() + getWidth() / 2, getY());
					return result;
				}
			};
		} else {
			rec = new RectangleText() {
				@Override
				public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
					result.set(getX() + getWidth() / 2, getY() + getHeight());
					return result;
				}
			};
		}
		rec.setText(text);
		rec.setBorder(true);
		rec.setBorderColor(null);
		rec.setBackground(true);
		rec.setColor(titleColor);
		rec.setTextColor(Color.BLACK);
		return rec;
	}
	
	/**
	 * Returns the same copy on every call for a given original, so the copies map holds only one
	 * copy per box.
	 */
	public RectangleText copyValue(RectangleText original) {
		RectangleText copy = copies.get(original);
		if(copy == null) {
			copy = createValue(original.getText());
			copies.put(original, copy);
		}
		return copy;
	}
	
	/**
	 * Value boxes anchor arrows at their bottom centre, so lines leave downward toward the next
	 * level.
	 */
	public RectangleText createValue(String text) {
		RectangleText rec = new RectangleText() {
			@Override
			public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
				result.set(getX() + getWidth() / 2, getY() + getHeight());
				return result;
			}
		};
		rec.setText(text);
		rec.setBorder(true);
		rec.setBorderColor(null);
		rec.setBackground(true);
		rec.setColor(valueColor);
		rec.setTextColor(Color.BLACK);
		return rec;
	}
	
	/**
	 * Map key for a directed pair of endpoints; neither endpoint may be null, since hashCode calls
	 * hashCode on both.
	 */
	private class Tuple {
		
		private Connectable a;
		private Connectable b;
		
		public Tuple(Connectable a, Connectable b) {
			this.a =  a;
			this.b = b;
		}
		
		@Override
		public int hashCode() {
			int a = this.a.hashCode();
			int b = this.b.hashCode();
			// Rotates a's hash left by 5 bits before the XOR, so swapping a and b usually changes
			// the hash.
			return ((a << 5) | (a >>> 27)) ^ b;
		}
			
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof Tuple) {
				Tuple t = (Tuple)obj;
				if(t.a == a && t.b == b) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Spinner used as the modifiable title; like the fixed title, its arrows leave from the bottom
	 * centre.
	 */
	private class CodeSpinner extends Spinner implements Connectable {
		public CodeSpinner() {
			
		}

		@Override
		public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
			result.set(getX() + getWidth() / 2, getY() + getHeight());
			return result;
		}
		
	}
}
