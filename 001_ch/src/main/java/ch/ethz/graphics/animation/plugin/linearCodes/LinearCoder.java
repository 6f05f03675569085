package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.SetAreaTextAction;
import ch.ethz.graphics.animation.module.basic.action.ToBack;
import ch.ethz.graphics.animation.module.basic.action.ToFront;
import ch.ethz.graphics.animation.module.basic.animations.ColorTo;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.CombinedLine;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.BordedPolygon;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the animation lists for general, systematic and Hamming codes over an alphabet of symbols
 * values. The time cursor current is never reset here, so each create call continues the timeline
 * where the previous one ended.
 */
public class LinearCoder
{
	// current time
	private int current = 0;
	
	// constants
	private int duration;
	
	// manager and matrixes
	private MatrixManager<AreaText<?>> manager;
	private MatrixWrapper generator;
	private MatrixWrapper parityCheck;
	private AreaText<?> threePoints;
	
	// vector and matrix sizes
	private int countK;
	private int lengthN;
	private int symbols;
	
	// locations
	private DoublePoint uncodedLocation = new DoublePoint(0.05, 0.05);
	private DoublePoint generatorLocation = new DoublePoint(0.4, 0.6);
	private DoubleDimension elementSize = new DoubleDimension(0.05, 0.05);
	private DoublePoint generatorLocation2 = new DoublePoint(0.3, 0.1);
	private DoublePoint codedLocation = new DoublePoint(0.1, 0.3);
	private DoublePoint parityCheckLocation = new DoublePoint(0.3, 0.5);
	private DoublePoint syndromLocation = new DoublePoint(0.1, 0.85);
	private DoublePoint transmitedLocation = new DoublePoint();
	
	// the short titles
	private double titleY = 0.05;
	private AreaText<?> kTitle;
	private AreaText<?> nTitle;
	private AreaText<?> gTitle;
	
	// some additional information to replay and show later
	private int[] hammingCode;
	private int hamming;
	
	// other stuff
	private Progress progress;
	private BBTextMode mode;
	private ConditionalStop stops;
	private ConditionalText texts;
	private Core core;
	
	/**
	 * Creates a new LinearCoder for the specified alphabet and stop and text settings.<br/>
	 * This object can be used to create several linear codes, but only one at a time.
	 * @param symbols The alphabet
	 * @param stop Whether or not the animation needs to stop
	 * @param texts The text to show (as conditional text)
	 * @param core The core to create animations
	 * @param duration The duration of sub-animations
	 */
	public LinearCoder(int symbols, boolean stop, Map<String, BBChapter> texts, Core core, int duration)
	{
		this.duration = duration;
		this.symbols = symbols;
		this.core = core;
		
		String id = core.getModuleID();
		Language language = core.getLanguageManager().getLanguage();
		
		// create text mode and texts
		this.mode = new BBTextMode(core.getApplet());
		this.stops = new ConditionalStop();
		this.texts = new ConditionalText(this.mode);
		this.texts.add(texts);
		
		// create the small titles
		this.kTitle = Values.createElement(language.get(id, "plugin.animation.short.countK"));
		this.nTitle = Values.createElement(language.get(id, "plugin.animation.short.lengthN"));
		this.gTitle = Values.createElement(language.get(id, "plugin.animation.short.generator"));
		
		// Stop points are registered only when stopping is wanted; the stop(...) calls later use
		// these names.
		if (stop)
		{
			stops.allow("generator", 2);
			stops.allow("code", 3);
			stops.allow("usw", 1);
			stops.allow("hamming", 2);
			stops.allow("parity check", 2);
			stops.allow("transmit", 1);
			stops.allow("transmit begin", 2);
			stops.allow("transmit error", 3);
			stops.allow("transmit end", 2);
			stops.allow("transmit hamming error", 2);
		}
	}
	
	// initialize the locations and dimensions 
	private void init()
	{
		// Vertical budget of countK + lengthN + 6 element rows, centered on 0.5. Example with an
		// element height of 0.05, countK = 4 and lengthN = 7: height 0.85, so y starts at 0.075.
		double height = elementSize.getHeight() * (countK + lengthN + 6);
		double y = 0.5 - 0.5 * height;
		double left = elementSize.getWidth() * (countK + 1);

		this.uncodedLocation.setY(Math.max(0.0, y));
		y += this.elementSize.getHeight();
		// Centers lengthN + 2 columns in the space right of the first countK + 1 columns. Example
		// with width 0.05, k = 4, n = 7: left = 0.25, the block takes 0.45, so x = 0.25 + 0.5·0.30
		// = 0.4.
		this.generatorLocation2.set(left + 0.5 * (1.0 - left - (lengthN + 2) * this.elementSize.getWidth()), y);
		// The uncoded vectors sit countK + 1 columns left of the generator, for example 0.4 - 0.25
		// = 0.15, and never left of 0.
		this.uncodedLocation.setX(Math.max(0.0, this.generatorLocation2.getX() - (countK + 1) * this.elementSize.getWidth()));
		this.codedLocation.set(this.generatorLocation2.getX(), y + (countK + 1) * this.elementSize.getHeight());
		this.parityCheckLocation.set(this.generatorLocation2.getX(), y + (3 + 1.5 * countK) * this.elementSize.getHeight());
		// countK/2 is integer division: countK = 4 gives 2, so the syndrome sits 2.5 columns right
		// of the parity check matrix. Its y is kept at least one element height above the bottom
		// edge.
		this.syndromLocation.set(
				this.parityCheckLocation.getX() + (0.5 + countK/2) * this.elementSize.getWidth(), 
				Math.min(1.0 - this.elementSize.getHeight(), this.parityCheckLocation.getY() + (-0.5 - countK/2 + 1 + lengthN) * this.elementSize.getHeight()));
		// The received message goes left of the syndrome by countK + 1.5 columns, but never right
		// of the uncoded vectors and never left of 0.
		this.transmitedLocation.set(
				Math.max(0.0, Math.min(this.uncodedLocation.getX(), this.syndromLocation.getX() - (countK + 1.5) * this.elementSize.getWidth())),
				this.syndromLocation.getY());
		this.syndromLocation.setY(Math.min(1.0 - this.elementSize.getHeight(), this.syndromLocation.getY()));
		
		this.kTitle.setColor(Values.TITLE_COLOR);
		this.nTitle.setColor(Values.TITLE_COLOR);
		this.gTitle.setColor(Values.TITLE_COLOR);
		
		this.kTitle.setBounds(this.uncodedLocation.getX(), this.titleY, countK * this.elementSize.getWidth(), this.elementSize.getHeight());
		this.nTitle.setBounds(this.uncodedLocation.getX() + this.kTitle.getWidth(), this.titleY, lengthN * this.elementSize.getWidth(), this.elementSize.getHeight());
		// The "G" title goes one column right of the generator at its fixed first location and
		// spans its countK rows.
		this.gTitle.setBounds(this.generatorLocation.getX() + (lengthN + 1) * this.elementSize.getWidth(), this.generatorLocation.getY(), this.elementSize.getWidth(), countK * this.elementSize.getHeight());
	}
	
	// how many elements to show for input vector and output vector
	private int calcElementCount(int symbols)
	{
		// The number of distinct k-length vectors is symbols^countK; adding 0.5 rounds the double
		// from pow. At most 4 are shown: symbols = 2 with countK = 2 shows 4, and countK = 3 (8
		// vectors) also shows 4.
		int max = (int)(Math.pow(symbols, countK) + 0.5);
		
		if (max < 5)
			return max;
		
		return 4;
	}

	/**
	 * Create an animation for a general linear code.<br/>
	 * <br/>
	 * Note that the resulting list contains a matrix manager and a CompileTextMode module<br/>
	 * to interact with the texts during later transitions.
	 * @param countK The length of vectors before coding
	 * @param lengthN The length of vectors after coding
	 * @param preparation The preparation to adjust start and end points of the animation
	 * @param progress A progress (for the progress bar on loading of the animation)
	 * @return The animation list for the next animation, or null, if the progress got canceled.
	 */
	public AnimationList createLinear(int countK, int lengthN, Preparation preparation, Progress progress)
	{
		this.countK = countK;
		this.lengthN = lengthN;
		// init must follow the assignment of countK and lengthN, because every location is derived
		// from them.
		this.init();
		
		this.progress = progress;
		progress.setMinimum(0);
		progress.setMaximum(8);
		progress.setValue(0);
		
		// create animation list
		AnimationList list = new AnimationList();
		list.add(new CompileTextMode(this.mode));
		list.add(this.texts.compile("overall"));
		
		// how many elements to create
		int elementCount = this.calcElementCount(this.symbols);
		
		// create a matrix manager
		this.manager = new MatrixManager<AreaText<?>>(duration);
		
		// create the arrays
		MatrixWrapper[] elements = new MatrixWrapper[elementCount];
		MatrixWrapper[] results = new MatrixWrapper[elementCount];
		
		// show titles "k", "n" and "G"
		this.current += this.showTitles(list, this.current);
		
		// show k-length vectors
		this.current += this.createUncoded(elements, list, this.current);
		progress.setValue(1);
		// Each interruption returns null and drops the partly built list.
		if (progress.isInterrupted())
			return null;
		
		// show G with random entries
		this.current += this.createRandomGenerator(list, this.current);
		progress.setValue(2);
		
		// insert info about linear codes and stop, if allowed
		list.add(this.texts.text("linear", this.current));
		list.add(this.stops.stop("generator", this.current));
		if (progress.isInterrupted())
			return null;
		
		// create coded elements
		this.current += this.createCode(elements, results, list, this.current);
		progress.setValue(3);
		if (progress.isInterrupted())
			return null;
		
		// blend in an "unshown elements" text
		if (elementCount < (int)Math.pow(this.symbols, this.countK))
			this.current += this.blendInUSW(list, this.current);
		progress.setValue(4);
		if (progress.isInterrupted())
			return null;
		
		// remove the generator
		this.current += this.removeGenerator(list, this.current);
		progress.setValue(5);
		if (progress.isInterrupted())
			return null;
		
		// remove the elements
		this.current += this.removeCodeds(elements, results, list, this.current);
		progress.setValue(6);
		if (progress.isInterrupted())
			return null;
		
		this.current += this.removeTitles(list, this.current);
		
		// show the min-hamming code of the generated code
		this.current += this.showMinHamming(list, this.current, false);
		progress.setValue(7);
		if (progress.isInterrupted())
			return null;
		
		// add the end animation
		list.add(new AnimationEnd(this.mode, preparation, this.current));
		list.add(this.manager.toAnimation(preparation, progress));
		progress.setValue(8);
		
		return list;
	}
	
	/**
	 * Create an animation for a systematic linear code.<br/>
	 * <br/>
	 * Note that the resulting list contains a matrix manager and a CompileTextMode module<br/> 
	 * to interact with the texts during later transitions.
	 * @param countK The length of vectors before coding
	 * @param lengthN The length of vectors after coding
	 * @param preparation The preparation to adjust start and end points of the animation
	 * @param progress A progress (for the progress bar on loading of the animation)
	 * @return The animation list for the next animation, or null, if the progress got canceled.
	 */
	public AnimationList createSystematic(int countK, int lengthN, Preparation preparation, Progress progress)
	{
		this.countK = countK;
		this.lengthN = lengthN;
		
		this.progress = progress;
		progress.setMinimum(0);
		progress.setMaximum(11);
		progress.setValue(0);
		
		this.init();
		
		// create animation list
		AnimationList list = new AnimationList();
		list.add(new CompileTextMode(this.mode));
		list.add(this.texts.compile("overall"));
		
		// how many elements to create
		int elementCount = this.calcElementCount(this.symbols);
		
		// create a matrix manager
		this.manager = new MatrixManager<AreaText<?>>(duration);
		
		// create arrays of elements and results
		MatrixWrapper[] elements = new MatrixWrapper[elementCount];
		MatrixWrapper[] results = new MatrixWrapper[elementCount];
		
		// show titles
		this.current += this.showTitles(list, this.current);
		
		// create elements
		this.current += this.createUncoded(elements, list, this.current);
		progress.setValue(1);
		if (progress.isInterrupted())
			return null;
		
		// create the systematic G
		this.current += this.createSystematicGenerator(list, this.current);
		progress.setValue(2);
		list.add(this.texts.text("systematic", this.current));
		list.add(this.stops.stop("generator", this.current));
		if (progress.isInterrupted())
			return null;
		
		// create the code
		this.current += this.createCode(elements, results, list, this.current);
		progress.setValue(3);
		if (progress.isInterrupted())
			return null;
		
		// may show the "unshown elements" text
		if (elementCount < (int)Math.pow(this.symbols, this.countK))
			this.current += this.blendInUSW(list, this.current);
		progress.setValue(4);
		if (progress.isInterrupted())
			return null;
		
		// remove generator
		this.current += this.removeGenerator(list, this.current);
		progress.setValue(5);
		if (progress.isInterrupted())
			return null;
		
		// remove elements
		this.current += this.removeCodeds(elements, results, list, this.current);
		
		this.current += this.removeTitles(list, this.current);
		
		progress.setValue(6);
		if (progress.isInterrupted())
			return null;
		
		// show minimum hamming code
		this.current += this.showMinHamming(list, this.current, true);
		progress.setValue(7);
		if (progress.isInterrupted())
			return null;
		
		// show the generator again
		Values.fadeIn(this.generator.matrix, list, this.current, this.duration);
		this.current += this.duration;
		progress.setValue(8);
		if (progress.isInterrupted())
			return null;
		
		// create the parity check matrix
		this.current += this.createParityCheck(list, this.current);
		progress.setValue(9);
		if (progress.isInterrupted())
			return null;
		
		// transmit elements
		this.current += this.transmitElements(list, this.current);
		progress.setValue(10);
		if (progress.isInterrupted())
			return null;

		list.add(new AnimationEnd(this.mode, preparation, this.current));
		list.add(this.manager.toAnimation(preparation, progress));
		
		return list;
	}
	
	/**
	 * Create an animation for a hamming linear code.<br/>
	 * <br/>
	 * Note that the resulting list contains a matrix manager and a CompileTextMode module<br/>
	 * to interact with the texts during later transitions.
	 * @param m The value of m to describe code length and rate
	 * @param preparation The preparation to adjust start and end points of the animation
	 * @param progress A progress (for the progress bar on loading of the animation)
	 * @return The animation list for the next animation, or null, if the progress got canceled.
	 */
	public AnimationList createHamming(int m, Preparation preparation, Progress progress)
	{
		// compute code length and rate
		this.lengthN = (1 << m) - 1;
		this.countK = this.lengthN - m;
		
		this.progress = progress;
		progress.setMinimum(0);
		progress.setMaximum(12);
		progress.setValue(0);
		
		this.init();
		
		AnimationList list = new AnimationList();
		list.add(new CompileTextMode(this.mode));
		list.add(this.texts.compile("overall"));
		
		int elementCount = this.calcElementCount(this.symbols);
		this.manager = new MatrixManager<AreaText<?>>(duration);
		
		MatrixWrapper[] elements = new MatrixWrapper[elementCount];
		MatrixWrapper[] results = new MatrixWrapper[elementCount];
		
		// create parity check matrix
		this.current += this.createHammingParityCheck(list, this.current);
		progress.setValue(1);
		if (progress.isInterrupted()) return null;
		
		// create generator matrix from parity check matrix
		this.current += this.createHammingGenerator(list, this.current);
		progress.setValue(2);
		if (progress.isInterrupted()) return null;
		
		// move to the begin so that the remaining information arrive at the correct locations
		this.current += this.swhichToBegin(list, this.current);
		progress.setValue(3);
		if (progress.isInterrupted()) return null;
		
		this.current += this.showTitles(list, this.current);
		this.current += this.createUncoded(elements, list, this.current);
		progress.setValue(4);
		if (progress.isInterrupted()) return null;
		
		list.add(this.texts.text("hamming.code", this.current));
		list.add(this.stops.stop("code", this.current));
		
		this.current += this.createCode(elements, results, list, this.current);
		progress.setValue(5);
		if (progress.isInterrupted()) return null;
		
		if (elementCount < (int)Math.pow(this.symbols, this.countK))
			this.current += this.blendInUSW(list, this.current);
		progress.setValue(6);
		if (progress.isInterrupted()) return null;
		
		this.current += this.removeGenerator(list, this.current);
		progress.setValue(7);
		if (progress.isInterrupted()) return null;
		
		this.current += this.removeCodeds(elements, results, list, this.current);

		this.current += this.removeTitles(list, this.current);
		
		progress.setValue(8);
		if (progress.isInterrupted()) return null;
		
		// show minimum hamming of generated linear code
		this.current += this.showMinHamming(list, this.current, true);
		progress.setValue(9);
		if (progress.isInterrupted()) return null;
		
		// move both matrixes to obtain a better view
		this.generator.matrix.quickLocation(this.generatorLocation2.getX(), this.generatorLocation2.getY(), this.current);
		Values.fadeIn(this.generator.matrix, list, this.current, this.duration);
		Values.fadeIn(this.parityCheck.matrix, list, this.current, this.duration);
		this.current += this.duration;
		progress.setValue(10);
		if (progress.isInterrupted()) return null;
		
		// transmit elements
		this.current += this.transmitElements(list, this.current);
		progress.setValue(11);
		if (progress.isInterrupted()) return null;

		// finalize the list
		list.add(new AnimationEnd(this.mode, preparation, this.current));
		list.add(this.manager.toAnimation(preparation, progress));
		
		return list;
	}
	
	// show k,n,g
	private int showTitles(AnimationList list, int time)
	{
		list.add(new FadeIn(this.kTitle, time, this.duration));
		list.add(new FadeIn(this.nTitle, time, this.duration));
		list.add(new FadeIn(this.gTitle, time, this.duration));
		return this.duration;
	}
	
	// remove the titles
	private int removeTitles(AnimationList list, int time)
	{
		list.add(new FadeOut(this.kTitle, time, this.duration));
		list.add(new FadeOut(this.nTitle, time, this.duration));
		list.add(new FadeOut(this.gTitle, time, this.duration));
		return this.duration;
	}
	
	// create generator with random values
	private int createRandomGenerator(AnimationList list, int time)
	{
		AreaText[][] elements = new AreaText[this.countK][this.lengthN];
		int[][] generatorValues = new int[this.countK][this.lengthN];
		
		// create random values
		for (int i = 0; i < this.countK; i++)
		{
			for (int j = 0; j < this.lengthN; j++)
			{
				// Math.random()·Integer.MAX_VALUE cast to int is non-negative, so the remainder
				// lies in [0, symbols).
				generatorValues[i][j] = (int)(Math.random() * Integer.MAX_VALUE) % this.symbols;
			}
		}
		
		// make sure that generator is valid
		for (int j = 0; j < this.lengthN; j++)
		{
			boolean zero = true;
			int i = 0;
			
			while (i < this.countK && zero)
			{
				zero &= generatorValues[i][j] == 0;
				i++;
			}
			
			if (zero)
			{
				int row = (int)(Math.random() * Integer.MAX_VALUE) % this.countK;
				// Replacement value lies in [1, symbols - 1].
				int value = (int)(Math.random() * Integer.MAX_VALUE) % (this.symbols - 1) + 1;
				
				generatorValues[row][j] = value;
			}
		}
		
		// create elements and add them
		for (int i = 0; i < this.countK; i++)
		{
			for (int j = 0; j < this.lengthN; j++)
			{
				elements[i][j] = Values.createElement(String.valueOf(generatorValues[i][j]));
				list.add(new FadeIn(elements[i][j], time, this.duration / 2));
				this.randomBound(elements[i][j]);
			}
		}
		
		// create the matrix
		Matrix<AreaText<?>> generator = this.manager.newMatrix(this.generatorLocation.getX(), this.generatorLocation.getY(), this.countK, this.lengthN, time);
		generator.setQuickStart(false);
		
		// add the elements
		for (int i = 0; i < this.countK; i++)
		{
			for (int j = 0; j < this.lengthN; j++)
				generator.set(i, j, elements[i][j]);
		}
		
		// store the result
		this.generator = new MatrixWrapper();
		this.generator.matrix = generator;
		this.generator.values = generatorValues;
		
		return this.duration;
	}

	// create randomized systematic generator and show it
	private int createSystematicGenerator(AnimationList list, int time)
	{
		int[][] values = new int[this.countK][this.lengthN];

		this.generator = new MatrixWrapper();
		this.generator.values = values;
		// The full generator starts after the identity block and the random block, two durations
		// later, matching the mergeHorizontally time.
		this.generator.matrix = this.manager.newMatrix(this.generatorLocation.getX(), this.generatorLocation.getY(), this.countK, this.lengthN, time + 2 * this.duration);

		// create matrix for identity sub-matrix
		Matrix<AreaText<?>> identity = this.manager.newMatrix(this.generatorLocation.getX(), this.generatorLocation.getY(), this.countK, this.countK, time);
		identity.setQuickStart(true);

		// create identity sub-matrix
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.countK; c++)
			{
				AreaText<?> entry = Values.createElement(r == c ? "1" : "0");
				list.add(new FadeIn(entry, time, this.duration));

				identity.set(r, c, entry);
				// The identity texts are shared by the identity block and the full generator.
				this.generator.matrix.set(r, c, entry);
				values[r][c] = r == c ? 1 : 0;
			}
		}
		
		time += this.duration;
		
		// create matrix for rest
		Matrix<AreaText<?>> rest = this.manager.newMatrix(this.generatorLocation.getX() + this.countK * this.elementSize.getWidth(), this.generatorLocation.getY(), this.countK, this.lengthN - this.countK, time);
		rest.setQuickStart(false);

		// create random rest matrix
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.lengthN - this.countK; c++)
			{
				int value = (int)(Math.random() * Integer.MAX_VALUE) % this.symbols;
				values[r][c + this.countK] = value;
			}
		}
		
		// make sure that each column is valid
		for (int c = 0; c < this.lengthN - this.countK; c++)
		{
			boolean zero = true;
			int r = 0;
			
			while (r < this.countK && zero)
			{
				zero &= values[r][c + this.countK] == 0;
				r++;
			}

			if (zero)
			{
				int row = (int)(Math.random() * Integer.MAX_VALUE) % this.countK;
				// A zero column of the random block gets a single 1 in a random row.
				values[row][c + this.countK] = 1;
			}
		}
		
		// create elements in the rest matrix
		AreaText<?> text;
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.lengthN - this.countK; c++)
			{
				text = Values.createElement(String.valueOf(values[r][c + this.countK]));
				list.add(new FadeIn(text, time, this.duration / 2));
				
				this.randomBound(text);
				
				this.generator.matrix.set(r, c + this.countK, text);
				rest.set(r, c, text);
			}
		}
		
		time += this.duration;
		
		// merge matrixes
		this.generator.matrix.mergeHorizontally(identity, rest, time);
		
		// Matches the two duration steps taken above.
		return 2 * this.duration;
	}
	
	// create parity check matrix and show it
	private int createHammingParityCheck(AnimationList list, int time)
	{
		int begin = time;
		
		// title
		AreaText<?> title = Values.createElement(this.core.getLanguageManager().getLanguage().get(this.core.getModuleID(), "plugin.animation.matrix.parity"));
		title.setColor(Values.TITLE_COLOR);
		title.setBounds(0.1, 0.1, 0.8, 0.075);
		
		double titleHeight = 0.2;
		
		list.add(new FadeIn(title, time, this.duration));
		time += this.duration;
		
		// columns of the parity check matrix
		MatrixWrapper[] columns = new MatrixWrapper[this.lengthN];
		int[] column = new int[this.lengthN - this.countK];
		column[this.lengthN - this.countK - 1] = 1;
		
		// generate all possible elements for this matrix
		for (int i = 0; i < this.lengthN; i++)
		{
			// first generate diagonal sub-matrix
			if (i < this.lengthN - this.countK)
			{
				for (int j = 0; j < column.length; j++)
					column[j] = 0;
				
				column[i] = 1;
			}
			else
			{
				// The non-unit columns restart the counter from all zeros, so the counting begins
				// at the smallest pattern again.
				if (i == this.lengthN - this.countK)
				{
					for (int j = 0; j < column.length; j++)
						column[j] = 0;
				}
				
				// generate all with at least two non-zeros
				int count = 0;
				while (count < 2)
				{
					// Treats column as a base-2 counter with index 0 as the lowest digit: the
					// first 0 becomes 1 and the 1s before it are cleared. The loop keeps counting
					// until at least two entries are 1, which skips the all-zero pattern and the
					// unit columns already used. For m = 3 this yields 110, 101, 011, 111 (listed
					// from index 0), so all 2^m - 1 nonzero binary columns appear exactly once.
					// The entries stay 0/1 whatever symbols is.
					for (int j = 0; j < column.length; j++)
					{
						if (column[j] == 0)
						{
							column[j] = 1;
							break;
						}
						
						column[j] = 0;
					}
					
					count = 0;
					for (int j = 0; j < column.length; j++)
					{
						if (column[j] != 0)
							count++;
					}
				}
			}
			
			// then generate matrix
			columns[i] = this.createColumn(column, time);
			// Scatters each column below the title, at y 0.2 or more, while keeping it fully
			// inside the unit square.
			columns[i].matrix.quickLocation(Math.random() * (1.0 - this.elementSize.getWidth()), titleHeight + Math.random() * (1.0 - (this.lengthN - this.countK) * this.elementSize.getHeight() - titleHeight), time);
		}
		
		// fade in all columns
		for (int i = columns.length - 1; i >= 0; i--)
			Values.fadeIn(columns[i].matrix, list, time, this.duration);
		
		// bring title to the front and wait for the "parity check" stuff
		list.add(new ToFront(title, time + 1));
		time += this.duration;
		list.add(this.stops.stop("parity check", time));
		list.add(this.texts.text("hamming", time));
		
		// create the real parity check matrix and initialize it with appropriate content
		this.parityCheck = new MatrixWrapper();
		this.parityCheck.values = new int[this.lengthN - this.countK][this.lengthN];
		// H starts once all lengthN columns have been moved into place, one duration each.
		this.parityCheck.matrix = this.manager.newMatrix(this.parityCheckLocation.getX(), this.parityCheckLocation.getY(), this.lengthN - this.countK, this.lengthN, time + this.lengthN * this.duration);
		
		// first create diagonal sub matrix
		for (int i = 0; i < this.lengthN - this.countK; i++)
		{
			// Unit columns fill positions countK..lengthN-1, giving H the form [A | I].
			double x = (this.countK + i) * this.elementSize.getWidth() + this.parityCheckLocation.getX();
			double y = this.parityCheckLocation.getY();
			
			columns[i].matrix.setLocation(x, y, time);
			this.copyInto(columns[i], this.parityCheck, this.countK + i);
			
			time += this.duration;
		}
		
		// then randomly choose all other columns
		List<Integer> numbers = new LinkedList<Integer>();
		for (int i = this.lengthN - this.countK; i < this.lengthN; i++)
			numbers.add(Integer.valueOf(i));
		
		for (int i = 0; i < this.countK; i++)
		{
			// Removing the chosen index from the list places each remaining column exactly once,
			// in random order, into positions 0..countK-1.
			int index = numbers.remove((int)(Math.random() * Integer.MAX_VALUE) % numbers.size()).intValue();
			
			double x = this.parityCheckLocation.getX() + i * this.elementSize.getWidth();
			double y = this.parityCheckLocation.getY();
			
			columns[index].matrix.setLocation(x, y, time);
			this.copyInto(columns[index], this.parityCheck, i);
			
			time += this.duration;
		}
		
		// fade out title and wait for 'stop'
		list.add(new FadeOut(title, time, this.duration));
		list.add(this.stops.stop("parity check", time));
		time += this.duration;
		
		return time - begin;
	}
	
	// create one column for the parity check matrix
	private MatrixWrapper createColumn(int[] values, int time)
	{
		// create wrapper
		MatrixWrapper wrapper = new MatrixWrapper();
		wrapper.values = new int[values.length][1];
		wrapper.matrix = this.manager.newMatrix(0.0, 0.0, values.length, 1, time);
		
		for (int i = 0; i < values.length; i++)
		{
			wrapper.values[i][0] = values[i];
			wrapper.matrix.set(i, 0, Values.createElement(String.valueOf(values[i])));
		}
		
		return wrapper;
	}
	
	// copy one column vector wrapper into a column of a (wrapped) matrix
	private void copyInto(MatrixWrapper vector, MatrixWrapper matrix, int column)
	{
		int rows = vector.values.length;
		
		for (int i = 0; i < rows; i++)
		{
			matrix.matrix.set(i, column, vector.matrix.get(i, 0));
			matrix.values[i][column] = vector.values[i][0];
		}
	}
	
	// create the appropriate generator matrix
	private int createHammingGenerator(AnimationList list, int time)
	{
		// compute values needed and keep the new matrix below the title
		int begin = time;
		int rows = this.parityCheck.matrix.getRows();
		int columns = this.parityCheck.matrix.getColumns();
		// Keeps the generator below the title, which covers y 0.1 to 0.175.
		DoublePoint generatorLocation = new DoublePoint(this.generatorLocation2.getX(), Math.max(0.25, this.generatorLocation2.getY()));
		
		// add title for the generator matrix
		AreaText<?> title = Values.createElement(this.core.getLanguageManager().getLanguage().get(this.core.getModuleID(), "plugin.animation.matrix.generator"));
		
		title.setColor(Values.TITLE_COLOR);
		title.setBounds(0.1, 0.1, 0.8, 0.075);
		
		list.add(new FadeIn(title, time, this.duration));
		time += this.duration;
		list.add(this.stops.stop("generator", time));
		list.add(this.texts.text("hamming.generator", time));
		
		// obtain a copy of the current parity check matrix, add it and animate it to the generator location.
		Matrix<AreaText<?>> copy = this.manager.newMatrix(this.parityCheckLocation.getX(), this.parityCheckLocation.getY(), rows, columns, time);
		
		copy.setLocation(generatorLocation.getX(), generatorLocation.getY(), time);
		
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < columns; c++)
			{
				AreaText<?> text = Values.createElement(String.valueOf(this.parityCheck.values[r][c]));
				copy.set(r, c, text);
				list.add(new AddAction(text, time));
			}
		}
		
		time += this.duration;
		
		// divide copy into two matrixes and animate them
		Matrix[] divided = copy.divideHorizontally(this.countK, time);
		Matrix<AreaText<?>> alpha = (Matrix<AreaText<?>>)divided[0];
		Matrix<AreaText<?>> eye = (Matrix<AreaText<?>>)divided[1];
		
		eye.quickLocation(generatorLocation.getX() + this.countK * this.elementSize.getWidth(), generatorLocation.getY(), time);
		alpha.quickLocation(generatorLocation.getX(), generatorLocation.getY(), time);
		
		// Fades out the copied columns from countK on; only the left block is transposed and kept.
		for (int r = 0; r < rows; r++)
		{
			for (int c = this.countK; c < this.lengthN; c++)
				list.add(new FadeOut(copy.get(r, c), time, this.duration));
		}
			
		time += this.duration;
		
		// transpose alpha matrix and move it to the new generator matrix.
		alpha.transpose(time);
		alpha.setLocation(generatorLocation.getX() + this.countK * this.elementSize.getWidth(), generatorLocation.getY(), time);
		
		time += this.duration;
		
		// create generator with alpha and identity matrix
		this.generator = new MatrixWrapper();
		this.generator.values = new int[this.countK][this.lengthN];
		this.generator.matrix = this.manager.newMatrix(generatorLocation.getX(), generatorLocation.getY(), this.countK, this.lengthN, time);
		
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.countK; c++)
			{
				this.generator.values[r][c] = r == c ? 1 : 0;
				AreaText<?> text = Values.createElement(r == c ? "1" : "0");
				this.generator.matrix.set(r, c, text);
			}
		}
		
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = this.countK; c < this.lengthN; c++)
			{
				// H has the form [A | I], so the generator is G = [I | -A^T] mod symbols, which
				// gives G·H^T = 0. Entry (r, c) of the right block is the negated H entry at row
				// c-countK, column r. With symbols = 2 the negation leaves 0 and 1 unchanged; with
				// symbols = 3 a 1 becomes 2.
				int value = this.parityCheck.values[c - this.countK][r];
				value = (-value + this.symbols) % this.symbols;
				
				this.generator.values[r][c] = value;
				this.generator.matrix.set(r, c, Values.createElement(String.valueOf(value)));
			}
		}
		
		// reset the alpha matrix, showing the true generator now.
		Values.fadeIn(this.generator.matrix, list, time, this.duration);
		
		// stop and remove the copied matrix and title.
		time += this.duration;
		list.add(this.stops.stop("generator", time));
		list.add(new FadeOut(title, time, this.duration));
		time += this.duration;
		
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < this.countK; c++)
			{
				list.add(new RemoveAction(copy.get(r, c), time));
			}
		}
		
		return time - begin;
	}
	
	// fade out the parity check matrix and move the generator back
	private int swhichToBegin(AnimationList list, int time)
	{
		Values.fadeOut(this.parityCheck.matrix, list, time, this.duration);
		this.generator.matrix.setLocation(this.generatorLocation.getX(), this.generatorLocation.getY(), time);
		
		return this.duration;
	}
	
	// move element to a random location outside the visible area
	private void randomBound(Boundable element)
	{
		// The element starts just outside one random edge (x = -width, x = 1, y = -height or y =
		// 1), with the other coordinate random, so it flies in when its matrix places it.
		double x = Math.random();
		double y = Math.random();
		
		if (Math.random() > 0.5)
		{
			if (Math.random() > 0.5)
				x = -this.elementSize.getWidth();
			else
				x = 1.0;
		}
		else
		{
			if (Math.random() > 0.5)
				y = -this.elementSize.getHeight();
			else
				y = 1.0;
		}
		
		element.setBounds(x, y, this.elementSize.getWidth(), this.elementSize.getHeight());
	}
	
	// create uncoded vectors
	private int createUncoded(MatrixWrapper[] results, AnimationList list, int time)
	{
		int[][] values = new int[results.length][this.countK];
		CombinationsIterator iterator = new CombinationsIterator(this.symbols, this.countK);
		
		// safe location
		double y = this.generatorLocation.getY() - (2 + results.length * 1.5) * this.elementSize.getHeight();
		y = Math.max(y, 0.0);
		
		// show the elements
		for (int i = 0; i < results.length; i++)
		{
			values[i] = iterator.next();
			
			results[i] = new MatrixWrapper();
			results[i].values = new int[1][];
			results[i].values[0] = values[i];
			results[i].matrix = this.manager.newMatrix(this.uncodedLocation.getX(), y + 1.5 * i * this.elementSize.getHeight(), 1, this.countK, time);
			results[i].matrix.setQuickStart(true);
			
			for (int j = 0; j < this.countK; j++)
			{
				AreaText<?> text = Values.createElement(String.valueOf(values[i][j]));
				text.setColor(Values.NAME_COLOR);
				
				results[i].matrix.set(0, j, text);
				list.add(new FadeIn(text, time, this.duration));
				list.add(new ToBack(text, time + 1));
			}
		}
		
		// blend in the "..." if needed
		if (iterator.hasNext())
		{
			this.threePoints = Values.createElement("...");
			this.threePoints.setColor(Values.NAME_COLOR);
			this.threePoints.setBounds(this.uncodedLocation.getX(), y + 1.5 * results.length * this.elementSize.getHeight(), this.elementSize.getWidth() * this.countK, this.elementSize.getHeight());
			
			list.add(new FadeIn(this.threePoints, time, this.duration));
			list.add(new ToBack(this.threePoints, time + 1));
		}
		
		return this.duration;
	}
	
	// create the code for each uncoded element
	private int createCode(MatrixWrapper[] elements, MatrixWrapper[] results, AnimationList list, int time)
	{
		int begin = time;
		
		for (int i = 0; i < elements.length; i++)
		{
			DoublePoint location = elements[i].matrix.getLocation();
			// Each codeword is placed directly right of its message, countK columns over.
			DoublePoint resultLocation = new DoublePoint(location.getX() + this.elementSize.getWidth() * this.countK, location.getY());
			MatrixWrapper result = new MatrixWrapper();
			
			results[i] = result;
			time += this.multiplyVectorMatrix(elements[i], location, this.generator, this.generatorLocation, result, resultLocation, list, time);
			
			list.add(this.stops.stop("code", time));
		}
		
		return time - begin;
	}
	
	// get and show the minimum hamming code for this linear code.
	private int showMinHamming(AnimationList list, int time, boolean remove)
	{
		DoublePoint location = new DoublePoint(0.5 - 0.5 * this.elementSize.getWidth() * this.lengthN, 0.5);
		MatrixWrapper min = this.createMinHamming();
		
		// createMinHamming returns null when interrupted, so nothing is animated and no time is
		// used.
		if (this.progress.isInterrupted())
			return 0;
		
		// show it
		min.matrix.setQuickStart(true);
		min.matrix.quickLocation(location.getX(), location.getY(), time);
		
		int sum = 0;
		AreaText<?> title = Values.createElement(this.core.getLanguageManager().getLanguage().get(this.core.getModuleID(), "plugin.animation.hamming.name"));
		
		title.setColor(Values.TITLE_COLOR);
		list.add(new FadeIn(title, time, this.duration));
		
		title.setBounds(location.getX(), location.getY() - this.elementSize.getHeight(), this.elementSize.getWidth() * this.lengthN, this.elementSize.getWidth());
		
		list.add(this.stops.stop("hamming", time + this.duration));
		list.add(this.texts.text("hamming.linear", time + this.duration));
		
		for (int i = 0; i < this.lengthN; i++)
		{
			list.add(new FadeIn(min.matrix.get(0, i), time, this.duration));
			
			if (min.values[0][i] != 0)
			{
				sum++;
				list.add(new ColorTo(min.matrix.get(0, i), Values.SELECT_COLOR, time + this.duration, this.duration));
			}
		}
		
		time += 2 * this.duration;
		
		AreaText<?> result = Values.createElement(String.valueOf(sum));
		result.setColor(Values.SELECT_COLOR);
		result.setBounds(location.getX() + (this.lengthN - 2) * this.elementSize.getWidth(), location.getY() + this.elementSize.getHeight(), this.elementSize.getWidth() * 2.0, this.elementSize.getHeight());
		list.add(new FadeIn(result, time, this.duration));
		list.add(new ToBack(result, time + 1));
		
		time += this.duration;
		list.add(new ColorTo(result, Values.REMEMBER_COLOR, time, this.duration));
		
		for (int i = 0; i < this.lengthN; i++)
		{
			if (min.values[0][i] != 0)
				list.add(new ColorTo(min.matrix.get(0, i), Values.ELEMENT_COLOR, time, this.duration));
		}
		
		time += this.duration;
		
		list.add(this.stops.stop("hamming", time));
		
		if (remove)
		{
			list.add(new FadeOut(result, time, this.duration));
			list.add(new FadeOut(title, time, this.duration));
			
			for (int i = 0; i < this.lengthN; i++)
				list.add(new FadeOut(min.matrix.get(0, i), time, this.duration));
			
			// Four durations for fade-in, highlight, result and recolor, plus one more for the
			// fade-out started at time.
			return 5 * this.duration;
		}
		else
			return 4 * this.duration;
	}
	
	// compute the minimum hamming distance
	private MatrixWrapper createMinHamming()
	{
		// find minimum
		int min = Integer.MAX_VALUE;
		int[] best = (int[])null;
		int[] temp = new int[this.lengthN];
		CombinationsIterator iterator = new CombinationsIterator(this.symbols, this.countK);
		
		// Walks all symbols^countK messages; for example 3^10 = 59049. Interruption is therefore
		// checked on every step, and null is returned when interrupted.
		while (iterator.hasNext())
		{
			if (this.progress.isInterrupted())
				return null;
			
			int[] test = iterator.next();
			int sum = 0;
			
			for (int i = 0; i < this.lengthN; i++)
			{
				temp[i] = 0;
				for (int j = 0; j < this.countK; j++)
					temp[i] += test[j] * this.generator.values[j][i];
				// Each codeword entry is the message times a column of G, reduced mod symbols.
				temp[i] %= this.symbols;
			}

			for (int i = 0; i < temp.length; i++)
			{
				if (temp[i] != 0)
					sum++;
			}
			
			// Ignores the all-zero codeword. The smallest remaining weight of a linear code equals
			// its minimum Hamming distance.
			if (sum != 0 && sum < min)
			{
				min = sum;
				// temp is replaced after being kept, so the next codeword cannot overwrite the
				// stored best one.
				best = temp;
				temp = new int[this.lengthN];
			}
		}
		
		// create wrapper
		MatrixWrapper result = new MatrixWrapper();
		
		result.values = new int[1][];
		// Relies on at least one nonzero codeword existing. The generators built in this class
		// have a nonzero entry in every column.
		result.values[0] = best;
		result.matrix = this.manager.newMatrix(0, 0, 1, this.lengthN, 0);
		
		for (int i = 0; i < this.lengthN; i++)
			result.matrix.set(0, i, Values.createElement(String.valueOf(best[i])));
		
		this.hammingCode = best;
		this.hamming = min;
		return result;
	}
	
	// remove coded elements and several texts
	private int removeCodeds(MatrixWrapper[] uncoded, MatrixWrapper[] coded, AnimationList list, int time)
	{
		for (int i = 0; i < uncoded.length; i++)
		{
			for (int j = 0; j < this.countK; j++)
				list.add(new FadeOut(uncoded[i].matrix.get(0, j), time, this.duration));
		}
		
		// Both arrays have the same length, so uncoded.length also bounds coded.
		for (int i = 0; i < uncoded.length; i++)
		{
			for (int j = 0; j < this.lengthN; j++)
				list.add(new FadeOut(coded[i].matrix.get(0, j), time, this.duration));
		}
		
		if (this.threePoints != null)
		{
			list.add(new FadeOut(this.threePoints, time, this.duration));
			// Cleared so that a later code does not fade out the same text again.
			this.threePoints = null;
		}
		
		return this.duration;
	}
	
	// remove generating matrix
	private int removeGenerator(AnimationList list, int time)
	{
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.lengthN; c++)
				list.add(new FadeOut(this.generator.matrix.get(r, c), time, this.duration));
		}
		
		return this.duration;
	}
	
	// create the parity check matrix
	private int createParityCheck(AnimationList list, int time)
	{
		int begin = time;
		int[][] values = new int[this.lengthN - this.countK][this.lengthN];
		AreaText[][] parityText = new AreaText[this.lengthN - this.countK][this.lengthN];
		
		// copy the generator
		Matrix<AreaText<?>> copy = this.manager.newMatrix(this.generatorLocation.getX(), this.generatorLocation.getY(), this.countK, this.lengthN, time);
		this.copyInto(this.generator.matrix, copy);
		
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.lengthN; c++)
				list.add(new AddAction(copy.get(r, c), time));
		}
		
		this.generator.matrix.setLocation(this.generatorLocation2.getX(), this.generatorLocation2.getY(), time);
		DoublePoint copyLocation = new DoublePoint(this.generatorLocation2.getX(), this.generatorLocation2.getY() + (this.countK + 1) * this.elementSize.getHeight());
		copy.setLocation(copyLocation.getX(), copyLocation.getY(), time);
		
		// info
		list.add(this.texts.text("paritycheck", time));
		list.add(this.stops.stop("parity check", time));
		time += this.duration;
		
		// split copy into eye and alpha matrixes
		Matrix[] splitted = copy.divideHorizontally(this.countK, time);
		
		// remove the identity part
		for (int r = 0; r < this.countK; r++)
		{
			for (int c = 0; c < this.countK; c++)
				list.add(new FadeOut(copy.get(r, c), time, this.duration));
		}
		
		// display alpha and eye matrixes beside each other
		splitted[0].quickLocation(copyLocation.getX(), copyLocation.getY(), time);
		splitted[1].quickLocation(copyLocation.getX() + this.countK * this.elementSize.getWidth(), copyLocation.getY(), time);
		
		time += this.duration;
		
		// transpose alpha matrix and set it to the parity check location
		Matrix<AreaText<?>> rest = splitted[1];
		rest.transpose(time);
		// After transposing, the block has lengthN - countK rows and countK columns.
		rest.setSize(this.lengthN - this.countK, this.countK);
		
		rest.setLocation(this.parityCheckLocation.getX(), this.parityCheckLocation.getY(), time);
		time += this.duration;
		
		// create identity sub-matrix of the parity check matrix and show it
		Matrix<AreaText<?>> identity = this.manager.newMatrix(this.parityCheckLocation.getX() + this.elementSize.getWidth() * this.countK, this.parityCheckLocation.getY(), this.lengthN - this.countK, this.lengthN - this.countK, time);
		int n = this.lengthN - this.countK;
		
		for (int r = 0; r < n; r++)
		{
			for (int c = 0; c < n; c++)
			{
				AreaText<?> text = Values.createElement(r == c ? "1" : "0");
				identity.set(r, c, text);
				values[r][c + this.countK] = r == c ? 1 : 0;
				parityText[r][c + this.countK] = text;
			}
		}
		
		Values.fadeIn(identity, list, time, this.duration);
		
		// present the resulting parity check matrix and copy rest sub-matrix
		Matrix<AreaText<?>> restCopy = this.manager.newMatrix(this.parityCheckLocation.getX(), this.parityCheckLocation.getY(), this.lengthN - this.countK, this.countK, time);
		
		for (int r = 0; r < this.lengthN - this.countK; r++)
		{
			for (int c = 0; c < this.countK; c++)
			{
				// values are negative
				values[r][c] = -this.generator.values[c][this.countK + r];
				values[r][c] += this.symbols;
				values[r][c] %= this.symbols;
				
				// create new text and set it
				AreaText<?> next = Values.createElement(String.valueOf(values[r][c]));
				parityText[r][c] = next;
				// The copied generator texts are removed one duration later, once the new negated
				// texts have faded in over them.
				list.add(new RemoveAction(copy.get(c, this.countK + r), time + this.duration));
				restCopy.set(r, c, next);
			}
		}
		
		Values.fadeIn(restCopy, list, time, this.duration);
		time += this.duration;
		
		// create real matrix
		this.parityCheck = new MatrixWrapper();
		this.parityCheck.values = values;
		// parityText collects every text of H so that the merged matrix owns them all.
		this.parityCheck.matrix = this.manager.newMatrix(this.lengthN - this.countK, this.lengthN, parityText, this.parityCheckLocation.getX(), this.parityCheckLocation.getY(), time);
		this.parityCheck.matrix.mergeHorizontally(restCopy, identity, time);
		
		// stop, if allowed
		list.add(this.stops.stop("parity check", time));
		
		return time - begin;
	}
	
	// transmit elements
	private int transmitElements(AnimationList list, int time)
	{
		// titles "G", "H" and "s" next to the matrixes...
		String id = this.core.getModuleID();
		Language language = this.core.getLanguageManager().getLanguage();
		
		AreaText<?> titleG = Values.createElement(language.get(id, "plugin.animation.short.generator"));
		AreaText<?> titleH = Values.createElement(language.get(id, "plugin.animation.short.parity"));
		AreaText<?> titleSyndrom = Values.createElement(language.get(id, "plugin.animation.syndrom"));
		
		titleG.setColor(Values.TITLE_COLOR);
		titleH.setColor(Values.TITLE_COLOR);
		titleSyndrom.setColor(Values.TITLE_COLOR);
		
		titleG.setBounds(this.generatorLocation2.getX() + (1 + this.lengthN) * this.elementSize.getWidth(), this.generatorLocation2.getY(), this.elementSize.getWidth(), this.countK * this.elementSize.getHeight());
		titleH.setBounds(titleG.getX(), this.parityCheckLocation.getY(), this.elementSize.getWidth(), (this.lengthN - this.countK) * this.elementSize.getHeight());
		
		time += this.duration;
		int begin = time;
		
		// position of transposed parity check matrix
		DoublePoint transposedLocation = new DoublePoint(Math.min(this.parityCheckLocation.getX() + 2 * this.elementSize.getWidth(), 1.0 - (this.lengthN - this.countK) * this.elementSize.getWidth()), this.parityCheckLocation.getY() + (-0.5 - countK/2) * this.elementSize.getHeight());
		titleSyndrom.setBounds(transposedLocation.getX() + (this.lengthN - this.countK + 1) * this.elementSize.getWidth(), Math.min(1.0 - this.elementSize.getHeight(), transposedLocation.getY() + (this.lengthN + 1) * this.elementSize.getHeight()), 4 * this.elementSize.getWidth(), this.elementSize.getHeight());
		
		// channel rectangles at the sender and the receiver, connected by a flash
		Rectangle top = new Rectangle(new Color(255,100,100));
		Rectangle bottom = new Rectangle(new Color(255,100,100));
		
		BordedPolygon flash = new BordedPolygon.Flash(Color.YELLOW);
		flash.setSize(this.elementSize.getWidth(), 2 * this.elementSize.getHeight());
		
		Connection connection = new Connection(top, bottom, new CombinedLine(new LineNormal(), flash), null, new ArrowCap(Math.min(this.elementSize.getWidth(), this.elementSize.getHeight())));
		connection.setColor(new Color(200, 0, 0));
		
		top.setSize((this.countK + 1) * this.elementSize.getWidth(), 2 * this.elementSize.getHeight());
		bottom.setSize((this.countK + 1) * this.elementSize.getWidth(), 2 * this.elementSize.getHeight());
		top.setLocation(this.uncodedLocation.getX() - 0.5 * this.elementSize.getWidth(), this.uncodedLocation.getY() - 0.5 * this.elementSize.getHeight());
		bottom.setLocation(this.transmitedLocation.getX() - 0.5 * this.elementSize.getWidth(), this.transmitedLocation.getY() - 0.5 * this.elementSize.getHeight());
		
		// create transposed parity check matrix
		MatrixWrapper parityH = new MatrixWrapper();
		// parityH is H^T (lengthN × (lengthN - countK)) sharing H's texts, so multiplying the
		// received row vector by it gives the syndrome.
		parityH.matrix = this.manager.newMatrix(transposedLocation.getX(), transposedLocation.getY(), this.lengthN, this.lengthN - this.countK, time);
		parityH.values = new int[this.lengthN][this.lengthN - this.countK];
		
		for (int r = 0; r < this.lengthN - this.countK; r++)
		{
			for (int c = 0; c < this.lengthN; c++)
			{
				parityH.values[c][r] = this.parityCheck.values[r][c];
				parityH.matrix.set(c, r, this.parityCheck.matrix.get(r, c));
			}
		}
		
		list.add(new FadeIn(titleG, time, this.duration));
		list.add(new FadeIn(titleH, time, this.duration));
		list.add(new FadeIn(titleSyndrom, time, this.duration));
		list.add(new FadeIn(top, time, this.duration));
		list.add(new FadeIn(bottom, time, this.duration));
		list.add(new FadeIn(connection, time, this.duration));
		
		time += this.duration;
		
		// transpose parity check matrix and present it
		this.parityCheck.matrix.transpose(time);
		this.parityCheck.matrix.setLocation(transposedLocation.getX(), transposedLocation.getY(), time);
		
		list.add(new ReboundTo(titleH, titleG.getX(), transposedLocation.getY(), this.elementSize.getWidth(), this.lengthN * this.elementSize.getHeight(), time, this.duration));
		
		time += this.duration;
		list.add(this.stops.stop("transmit", time));
		list.add(this.texts.text("transmit", time));
		
		// transmit the elements
		for (int i = 0; i <= this.hamming + 1; i++)
		{
			int[] element = new int[this.countK];
			
			for (int j = 0; j < this.countK; j++)
				element[j] = (int)(Math.random() * Integer.MAX_VALUE) % this.symbols;
			
			time += this.transmitElements(element, i, i > this.hamming, parityH, transposedLocation, list, time);
		}
		
		// move transposed parity check matrix back
		this.parityCheck.matrix.transpose(time);
		this.parityCheck.matrix.setLocation(this.parityCheckLocation.getX(), this.parityCheckLocation.getY(), time);
		
		// remove all the additional stuff
		list.add(new ReboundTo(titleH, titleG.getX(), this.parityCheckLocation.getY(), this.elementSize.getWidth(), (this.lengthN - this.countK) * this.elementSize.getHeight(), time, this.duration));
		list.add(new FadeOut(titleSyndrom, time, this.duration));
		list.add(new FadeOut(top, time, this.duration));
		list.add(new FadeOut(bottom, time, this.duration));
		list.add(new FadeOut(connection, time, this.duration));
		time += this.duration;
		
		// parityH held the same texts as the parity check matrix; its cells are emptied after the
		// transmissions.
		for (int c = 0; c < this.lengthN - this.countK; c++)
		{
			for (int r = 0; r < this.lengthN; r++)
				parityH.matrix.set(r, c, (AreaText<?>)null);
		}
		
		return time - begin;
	}
	
	// transmit one element with the given number of errors
	private int transmitElements(int[] element, int errors, boolean hammingError, MatrixWrapper parityH, DoublePoint transposedLocation, AnimationList list, int time)
	{
		int begin = time;
		
		MatrixWrapper elementMatrix = new MatrixWrapper();
		
		// create the matrix to transmit
		elementMatrix.values = new int[1][];
		elementMatrix.values[0] = element;
		elementMatrix.matrix = this.manager.newMatrix(this.uncodedLocation.getX(), this.uncodedLocation.getY(), 1,this.countK, time);
		elementMatrix.matrix.setQuickStart(true);
		
		for (int i = 0; i < this.countK; i++)
		{
			AreaText<?> text = Values.createElement(String.valueOf(element[i]));
			text.setColor(Values.REMEMBER_COLOR);
			
			elementMatrix.matrix.set(0, i, text);
			list.add(new FadeIn(text, time, this.duration));
		}
		
		time += this.duration;
		
		// create coded element
		MatrixWrapper code = new MatrixWrapper();
		time += this.multiplyVectorMatrix(elementMatrix, this.uncodedLocation, this.generator, this.generatorLocation2, code, this.codedLocation, list, time);
		
		list.add(this.stops.stop("transmit begin", time));
		// add error(s)
		
		time ++;
		for (int i = 0; i < this.countK; i++)
			list.add(new ColorTo(elementMatrix.matrix.get(0, i), Values.ELEMENT_COLOR, time - this.duration, this.duration));
		
		// Caps the error count at the number of code positions, because each error takes a
		// distinct position out of locations.
		errors = Math.min(errors, this.lengthN);
		
		List<Integer> locations = new LinkedList<Integer>();
		for (int i = 0; i < this.lengthN; i++)
			locations.add(Integer.valueOf(i));
		
		BordedPolygon flash = new BordedPolygon.Flash();
		flash.setBorderColor(Color.RED);
		flash.setColor(Color.YELLOW);
		
		// A minimum-weight error visits every position; the zero positions of the stored codeword
		// are then skipped inside the loop.
		if (hammingError)
			errors = this.lengthN;
		
		// randomly modify elements...
		for (int i = 0; i < errors; i++)
		{
			// get one element which is not selected yet
			int error = locations.remove((int)(Math.random() * Integer.MAX_VALUE) % locations.size()).intValue();
			
			if (hammingError)
			{
				// modification for hamming error
				if (this.hammingCode[error] == 0)
					continue;

				// Adds the stored minimum-weight codeword position by position. Because the code
				// is linear, the received word is again a codeword, so its syndrome is zero.
				// Positions where that codeword is 0 are skipped, and for them no time is spent.
				code.values[0][error] += this.hammingCode[error];
			}
			else
				code.values[0][error] += (int)(1 + Math.random() * (this.symbols - 2));
			
			code.values[0][error] %= this.symbols;
			
			// change the value and highlight the element
			list.add(new SetAreaTextAction(code.matrix.get(0, error), String.valueOf(code.values[0][error]), time + 3 * this.duration / 4));
			list.add(new ColorTo(code.matrix.get(0, error), Values.SELECT_COLOR, time, this.duration));
			list.add(new BoundableCopyAction(code.matrix.get(0, error), flash, time));
			list.add(new AddAction(flash, time));
			list.add(new RemoveAction(flash, time + this.duration / 4));
			list.add(new AddAction(flash, time + this.duration / 2));
			list.add(new RemoveAction(flash, time + this.duration));
			time += this.duration;
		}
		
		// stop, if errors were added
		if (errors > 0)
			list.add(this.stops.stop("transmit error", time));
		
		// create transmitted value (s = H * r)
		MatrixWrapper transmited = new MatrixWrapper();
		time += this.multiplyVectorMatrix(code, this.codedLocation, parityH, transposedLocation, transmited, this.syndromLocation, list, time);
				
		for (int i = 0; i < this.lengthN; i++)
			list.add(new ColorTo(code.matrix.get(0, i), Values.ELEMENT_COLOR, time - this.duration, this.duration));
				
		boolean found = false;
		
		// highlight elements of transmitted vector which are not zero
		for (int i = 0; i < this.lengthN - this.countK; i++)
		{
			// Any nonzero syndrome entry means the received word is not a codeword, so the error
			// is detected.
			found |= transmited.values[0][i] != 0;
						
			if (transmited.values[0][i] != 0)
				list.add(new ColorTo(transmited.matrix.get(0, i), Values.SELECT_COLOR, time, this.duration));
		}
		
		// create the received message if it seems valid
		Matrix<AreaText<?>> result = null;
		
		// With a zero syndrome the first countK entries are shown as the decoded message. This
		// matches the generators that reach this code (systematic and Hamming), which start with
		// an identity block.
		if (!found)
		{
			result = this.manager.newMatrix(this.codedLocation.getX(), this.codedLocation.getY(), 1, this.countK, time);
			result.setQuickStart(true);
				
			for (int i = 0; i < this.countK; i++)
			{
				AreaText<?> value = Values.createElement(String.valueOf(code.values[0][i]));
				value.setColor(Values.ELEMENT_COLOR);
					
				list.add(new FadeIn(value, time, this.duration));
				result.set(0, i, value);
			}
				
			time += this.duration;
			result.setLocation(this.transmitedLocation.getX(), this.transmitedLocation.getY(), time);
		}
			
		time += this.duration;
		
		// stop and remove all elements
		list.add(this.stops.stop("transmit end", time));
		Values.fadeOut(code.matrix, list, time, this.duration);
		
		time += this.duration;
		BordedPolygon sign;
		
		// show an X if the error is detected, or a check mark if the error is not detected (or there is no error)
		if (found)
		{
			sign = new BordedPolygon.FalseMark();
			sign.setColor(Color.RED);
			
			list.add(new FadeIn(sign, time, this.duration));
			time += this.duration;
			list.add(new FadeOut(sign, time, this.duration));
			time += this.duration;
		}
		else
		{
			sign = new BordedPolygon.TrueMark();
			
			// A green check appears only when no error was added. A zero syndrome after added
			// errors (an undetected error) gets a red check and the error text.
			if (errors <= 0 && !hammingError)
				sign.setColor(Color.GREEN);
			else
			{
				sign.setColor(Color.RED);
				
				// show error text
				list.add(this.stops.stop("transmit hamming error", time + this.duration));
				list.add(this.texts.text("error", time + this.duration));
			}
			
			sign.setBorderColor(null);
			
			list.add(new FadeIn(sign, time, this.duration));
			time += 2 * this.duration;
			list.add(new FadeOut(sign, time, this.duration));
			time += this.duration;
		}
		
		sign.setBounds(0.4, 0.3, 0.2, 0.4);
		
		// fade out all matrixes
		Values.fadeOut(elementMatrix.matrix, list, time, this.duration);
		Values.fadeOut(transmited.matrix, list, time, this.duration);
		
		if (result != null)
			Values.fadeOut(result, list, time, this.duration);
		
		time += this.duration;
		
		return time - begin;
	}
	
	// show a "continue" text for the unshown elements
	private int blendInUSW(AnimationList list, int time)
	{
		AreaText<?> text = new RectangleText(this.core.getLanguageManager().getLanguage().get(this.core.getModuleID(), "plugin.animation.continue"), Color.YELLOW, Color.BLACK);
		
		text.setBounds(0.1, 0.43, 0.8, 0.1);

		list.add(new FadeIn(text, time, this.duration));
		list.add(this.stops.stop("usw", time + this.duration));
		list.add(new FadeOut(text, time + this.duration, this.duration));
		
		// One duration to fade in and one to fade out after the stop.
		return 2 * this.duration;
	}
	
	// create backup for a matrix
	private void copyInto(Matrix<AreaText<?>> original, Matrix<AreaText<?>> copy)
	{
		// Null cells are skipped. Copies get new texts with the same text and color, so they
		// animate independently of the original.
		int n = original.getRows();
		
		for (int r = 0; r < n; r++)
		{
			int m = original.getColumns();
			for (int c = 0; c < m; c++)
			{
				AreaText<?> old = original.get(r, c);
				
				if (old != null)
				{
					AreaText<?> next = Values.createElement(old.getText());
					next.setColor(old.getColor());
					
					copy.set(r, c, next);
				}
			}
		}
	}

	// multiply a vector with a matrix and animate it
	public int multiplyVectorMatrix(MatrixWrapper left, DoublePoint leftLocation, MatrixWrapper right, DoublePoint rightLocation, MatrixWrapper result, DoublePoint resultLocation, AnimationList list, int time)
	{
		return Values.multiplyVectorMatrix(left, leftLocation, right, rightLocation, result, resultLocation, list, time, this.manager, this.elementSize, this.symbols, this.duration);
	}
}
