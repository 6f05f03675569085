package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.ColorAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.SetAreaTextAction;
import ch.ethz.graphics.animation.module.basic.animations.ColorTo;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.BordedPolygon;
import ch.ethz.graphics.animation.module.basic.primitives.OvalText;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to get a simulation of syndrom-decoding in parity-check codes.
 *
 */
public class Syndrom {
    // general parameters
    private int lengthN;
    private int countK;
    private int symbols;
    private int duration;
    private MatrixManager<AreaText<?>> manager;
    private DoubleDimension elementSize = new DoubleDimension(0.05, 0.05);
    
    // matrices
    private int[][] generator;	// generator matrix of the code.
    private MatrixWrapper paritycheck;	// parity-check matrix of the code.
    private MatrixWrapper transposedParityCheck;	// to multiply it. 

    // syndrom and error table:
    private DoubleRectangle syndromBounds, // bounds in the output.
    						errorBounds;
    private int syndromShowed;				// number of error/syndrom words showed in the output.
    private DoubleRectangle parityCheckBounds;	// bounds of the parity-check-matrix
    private Window syndromWindow, 			// showed stuff in the table
    				errorWindow;			// see {@link Window} for the description.
    
    // for the texts
    private ConditionalStop stops;
    private ConditionalText texts;
    
    private Core core;

    public Syndrom(int valueR, int symbols, Core core, int duration) {
        this.core = core;
        this.duration = duration;
        this.symbols = symbols;
        
        // compute the parameters n and k from r.
        {
            // Hamming-code parameters: valueR 3 gives lengthN 7 and countK 4, valueR 4 gives 15
            // and 11. valueR must stay below 31 for the shift to be positive.
            lengthN = (1<<valueR) - 1;
            countK = lengthN - valueR;
        }
        manager = new MatrixManager<AreaText<?>>(duration);
        
        createMatrices();	// create generator- and parity-check-matrix.

        // compute the 'locations' and size of the syndrom and error-table.
        syndromShowed = 16;
        // Both tables show syndromShowed rows, and each symbol in them is drawn at 1/1.5 of
        // elementSize. With valueR 3 the syndrome column is 3 * 0.05 / 1.5 = 0.1 wide.
        syndromBounds = new DoubleRectangle(0.05, 0.15, (lengthN-countK) * elementSize.getWidth() / 1.5, syndromShowed * elementSize.getHeight());
        errorBounds = new DoubleRectangle(syndromBounds.getX() + syndromBounds.getWidth(), 0.15, lengthN * elementSize.getWidth() / 1.5, syndromShowed * elementSize.getHeight());
        
        // for the parityCheck-matrix:
        parityCheckBounds = new DoubleRectangle();
        
        // free space to the end of the screen
        {
        	double left = errorBounds.getX() + errorBounds.getWidth() + elementSize.getWidth();
        	// Sized for the transposed matrix, lengthN rows by lengthN-countK columns, because
        	// findErrors flips the matrix before moving it here.
        	parityCheckBounds.setWidth((lengthN-countK) * elementSize.getWidth());
	        parityCheckBounds.setHeight(lengthN * elementSize.getHeight());
	        // in the center of that space
	        parityCheckBounds.setX(left + 0.5*(1.0-left) - 0.5 * (parityCheckBounds.getWidth() - elementSize.getWidth()));
	        parityCheckBounds.setY(0.5 - 0.5 * parityCheckBounds.getHeight());
        }
    }
    
    /**
     * Creates the whole animation for syndrom-decoding.
     * 
     * @param stop should it stop at textsequences.
     * @param chapters the chapters for that.
     * @param preparation the usual one...
     * @param progress the usual one...
     * @return the animation.
     */
    public AnimationList create(boolean stop, Map<String, BBChapter> chapters, Preparation preparation, Progress progress) {
        // Returns null if progress reports an interruption after any step, so callers must handle
        // null.
        AnimationList r = new AnimationList();
        
        // text 
        BBTextMode textMode = new BBTextMode(preparation.getApplet());
        r.add(new CompileTextMode(textMode));
        texts = new ConditionalText(textMode);
        texts.add(chapters);
        stops = new ConditionalStop();
        if (stop) {
        	stops.allow("table.explonation", 1);
        	stops.allow("table.create", 1);
        	stops.allow("table.false", 2);
        	stops.allow("table.true", 2);
        	
        	stops.allow("transmit", 1);
        	stops.allow("transmit.1", 2);
        	stops.allow("transmit.2", 2);
        	stops.allow("transmit.3", 2);
        	stops.allow("transmit.4", 2);
        	stops.allow("transmit.5", 2);
        	stops.allow("transmit.true", 10);
        	stops.allow("transmit.false", 10);
        }
        
        progress.setMinimum(0);
        progress.setMaximum(5);
        progress.setValue(0);
        int time = 0;
        
        // standard texts
        r.add(texts.compile("syndrom"));
        
        // show the parity-check matrix
        time += showParityCheck(r);
        progress.setValue(1);
        if (progress.isInterrupted()) {
        	return null;
        }
        
        // create the first entries of the syndrom and error-table:
        time += findErrors(r, time);
        progress.setValue(2);
        if (progress.isInterrupted()) {
        	return null;
        }
        
        // fill the whole table:
        time += findAllErrors(r, time);
        progress.setValue(3);
        if (progress.isInterrupted()) {
        	return null;
        }
        
        // transmit elements:
        time += transmitElements(r, time);
        progress.setValue(4);
        if (progress.isInterrupted()) {
        	return null;
        }
        
        r.add(new AnimationEnd(textMode, preparation, time));
        
        // compile manager of matrices:
        r.add(this.manager.toAnimation(preparation, progress));
        return r;
    }
    
    /**
     * Shows the parity-check matrix in the middle an removes it later.
     * 
     * @param r the animation.
     * @return the duration.
     */
    private int showParityCheck(AnimationList r) {
    	double x, y;
    	// set the location
    	{
    		x = 0.5 - 0.5 * elementSize.getWidth() * lengthN;
    		y = 0.5 - 0.5 * elementSize.getHeight() * (lengthN-countK);
    	}
        
        paritycheck.matrix = manager.newMatrix(x, y, lengthN-countK, lengthN, 0);
        for (int i = 0; i < lengthN-countK; ++i) {
        	for (int j = 0; j < lengthN; ++j) {
        		AreaText<?> element = Values.createElement(String.valueOf(paritycheck.values[i][j]));
        		paritycheck.matrix.set(i, j, element);
        		r.add(new CompileAdd(element));
        		element.setBounds(x + j*elementSize.getWidth(), y + i*elementSize.getHeight(), elementSize.getWidth(), elementSize.getHeight());
        	}
        }
        AreaText<?> title = Values.createElement(core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin.animation.matrix.parity"));
        title.setColor(Values.TITLE_COLOR);
        r.add(new CompileAdd(title));
        double width = Math.max(lengthN, 10) * elementSize.getWidth();
        title.setBounds(0.5 - 0.5 * width, y - 2*elementSize.getHeight(), width, elementSize.getHeight());
    	    	
    	r.add(new FadeOut(title, 0, duration));
    	
    	// Adds only one time unit. The title fade-out starts at 0 and runs alongside the following
    	// steps.
    	return 1;
    }
    
    /**
     * Initializes the table by creating the first element in multiple steps.
     * 
     * @param r the animation.
     * @param time time to start.
     * @return the duration.
     */
    private int findErrors(AnimationList r, int time) {
    	int r0 = time;
    	
    	syndromWindow = new Window(lengthN-countK, symbols, syndromBounds, syndromShowed);
    	// The error window has one slot per syndrome combination, so index i in errorWindow
    	// belongs to syndrome i in syndromWindow.
    	errorWindow = new Window(syndromWindow.getCombinations().length, errorBounds, syndromShowed);
    	
    	// move the parity-check matrix to begin and flip it.
        paritycheck.matrix.transpose(time);
        paritycheck.matrix.setLocation(parityCheckBounds.getX(), parityCheckBounds.getY(), time);
        time += duration;
        
        // texts for the table
        {
	        Language language = this.core.getLanguageManager().getLanguage();
	        String id = this.core.getModuleID();
	        
	        AreaText<?> titleSyndrom = Values.createElement(language.get(id, "plugin.animation.short.syndrom"));
	        AreaText<?> titleError = Values.createElement(language.get(id, "plugin.animation.short.error"));
	        
	        titleSyndrom.setColor(Values.TITLE_COLOR);
	        titleError.setColor(Values.TITLE_COLOR);
	        
	        r.add(new FadeIn(titleSyndrom, time, duration));
	        r.add(new FadeIn(titleError, time, duration));
	        r.add(syndromWindow.appear(time, duration));
	        r.add(errorWindow.appear(time, duration));
        
	        titleSyndrom.setBounds(syndromBounds.getX(), syndromWindow.getBounds(0).getY() - 2*elementSize.getHeight(), syndromBounds.getWidth(), elementSize.getHeight());
	        titleError.setBounds(errorBounds.getX(), titleSyndrom.getY(), errorBounds.getWidth(), elementSize.getHeight());
        }
        time += duration;
        
        r.add(stops.stop("table.explonation", time));
        r.add(texts.text("syndrom.table", time));
        
        // transpose the parity-Check-matrix by changing it elementwise
        {
	        transposedParityCheck = new MatrixWrapper();
	        transposedParityCheck.matrix = manager.newMatrix(parityCheckBounds.getX(), parityCheckBounds.getY(), lengthN, lengthN-countK, time);
	        transposedParityCheck.values = new int[lengthN][lengthN-countK];
	        for (int i = 0; i < lengthN-countK; ++i) {
	        	for (int j = 0; j < lengthN; ++j) {
	        		// The transposed matrix reuses the same displayed elements at swapped indices;
	        		// only the values array is new.
	        		transposedParityCheck.matrix.set(j, i, paritycheck.matrix.get(i, j));
	        		transposedParityCheck.values[j][i] = paritycheck.values[i][j];
	        	}
	        }
        }
        
        Set<Integer> done = new HashSet<Integer>();
        // index 0 is never picked.
        done.add(0);
        // show & search 3 different ones:
        for (int i = 0; i < 3; ++i) {
        	// A nonnegative random int reduced modulo the count gives 0..count-1. A duplicate or
        	// index 0 decrements i to retry, so at least four combinations are needed or the loop
        	// never ends.
        	int index = (int)(Math.random() * Integer.MAX_VALUE) % syndromWindow.getCombinations().length;
        	if (done.add(index)) {
        		if (!syndromWindow.isVisible(index)) {
        			r.add(syndromWindow.moveTo(index, time, duration));
        			r.add(errorWindow.moveTo(index, time, duration));
        		}
        		// show that one was selected and try to find an error for it.
        		r.add(new ColorTo(syndromWindow.getCombinations()[index].getText(), Values.SELECT_COLOR, time, duration));
        		time += duration;
        		
        		time += findError(index, r, time, parityCheckBounds, this.transposedParityCheck);
        		
        		// row is done now:
        		r.add(new ColorTo(syndromWindow.getCombinations()[index].getText(), Values.REMEMBER_COLOR, time, duration));
        		time += duration;
        	} else {
        		--i;
        	}
        }
    	return time - r0;
    }
    
    /**
     * Finds an error for a given syndrom-entry (and puts it in the table...)
     * 
     * @param index the index of the syndrom to use.
     * @param r the animation.
     * @param time time to start.
     * @param parityBounds the bounds of the parity-check-matrix.
     * @param paritycheck it's wrapper to use.
     * @return the duration.
     */
    private int findError(int index, AnimationList r, int time, DoubleRectangle parityBounds, MatrixWrapper paritycheck) {
    	int r0 = time;
    	ErrorIterator errors = new ErrorIterator(lengthN, symbols);
    	int done = 0;
    	Combination syndrom = syndromWindow.getCombinations()[index];
    	DoublePoint resultLocation = new DoublePoint(parityBounds.getX(), parityBounds.getY() + parityBounds.getHeight() + elementSize.getHeight());
    	r.add(stops.stop("table.create", time));
    	r.add(texts.text("syndrom.table.create", time));
    	// iterate all possible errors:
    	while (errors.step()) {
    		int[] error = errors.get();
    		boolean match = matches(syndrom.getValues(), error);
    		
    		// Handling of non-matching errors: the first one (done 0) shows the full
    		// multiplication, and done 1..3 show a quick result. Done 4 and 5 are counted but not
    		// faded in, and later ones are skipped before any matrix is built.
    		if (done > 5 && match == false) {
    			// do not show too many of the false ones:
    			continue;
    		}
    		MatrixWrapper errorMatrix = new MatrixWrapper();
    		errorMatrix.values = new int[1][];
    		errorMatrix.values[0] = error;
    		// take the space besides the parity-check matrix. We know that we have place for it.
    		errorMatrix.matrix = manager.newMatrix(
    				Math.min(1.0-(lengthN + 1)*elementSize.getWidth(), parityBounds.getX()),
    				parityBounds.getY() - 2*elementSize.getHeight(), 1, lengthN, time);
    		errorMatrix.matrix.setQuickStart(true);
    		DoublePoint parityLocation = new DoublePoint(parityBounds.getX(), parityBounds.getY());
    		for (int j = 0; j < lengthN; ++j) {
    			AreaText<?> element = Values.createElement(String.valueOf(error[j]));
    			errorMatrix.matrix.set(0, j, element);
    		}
    		MatrixWrapper result = new MatrixWrapper();
    		if (match == false) {
    			// show some of the false ones:
    			if (done > 0 && done <= 3) {
    				int[] resultSyndrom = syndrom(error);
    				// compute the result and visualize it:
    				result.matrix = manager.newMatrix(resultLocation.getX(), resultLocation.getY(), 1, lengthN-countK, time);
    				result.matrix.setQuickStart(true);
    				for (int j = 0; j < resultSyndrom.length; ++j) {
    					result.matrix.set(0, j, Values.createElement(String.valueOf(resultSyndrom[j])));
    				}
    				Values.fadeIn(errorMatrix.matrix, r, time, duration);
    				time += duration;
    				Values.fadeIn(result.matrix, r, time, duration);
    				time += duration;
    				
    				// false mark:
    				BordedPolygon sign = new BordedPolygon.FalseMark(Color.RED);
    				sign.setBounds(0.4, 0.4, 0.2, 0.2);
    				r.add(new FadeIn(sign, time, duration));
    				time += duration;
    				r.add(new FadeOut(sign, time, duration));
    				
    				Values.fadeOut(errorMatrix.matrix, r, time, duration);
    				Values.fadeOut(result.matrix, r, time, duration);
    				time += duration;
    			} else if (done == 0) {
    				// show the whole multiplication:
    				Values.fadeIn(errorMatrix.matrix, r, time, duration);
    				time += duration;
    				time += multiplyVectorMatrix(errorMatrix, errorMatrix.matrix.getLocation(), paritycheck, parityLocation, result, resultLocation, r, time);
    				
    				// false mark:
    				BordedPolygon sign = new BordedPolygon.FalseMark(Color.RED);
    				sign.setBounds(0.4, 0.4, 0.2, 0.2);
    				r.add(new FadeIn(sign, time, duration));
    				time += duration;
    				r.add(new FadeOut(sign, time, duration));
    				
    				Values.fadeOut(errorMatrix.matrix, r, time, duration);
    				Values.fadeOut(result.matrix, r, time, duration);
    				r.add(stops.stop("table.false", time));
    				time += duration;
    			}
    	        // count these....
    			++done;
    		} else {
    			// show for sure that we found the error:
    			Values.fadeIn(errorMatrix.matrix, r, time, duration);
    			time += duration;
    			time += multiplyVectorMatrix(errorMatrix, errorMatrix.matrix.getLocation(), paritycheck, parityLocation, result, resultLocation, r, time);
    			
    			// true mark:
    			BordedPolygon sign = new BordedPolygon.TrueMark(Color.GREEN);
    			sign.setBounds(0.4, 0.3, 0.2, 0.4);
    			r.add(new FadeIn(sign, time, duration));
    			// The mark and the fade-outs start one duration later, in parallel with the table
    			// insert; together they take 2*duration.
    			r.add(new FadeOut(sign, time + duration, duration));
    			Values.fadeOut(errorMatrix.matrix, r, time + duration, duration);
    			Values.fadeOut(result.matrix, r, time + duration, duration);
    			
    			// try to set the error to the table:
    			Combination combination = new Combination(error);
    			DoublePoint point = errorMatrix.matrix.getLocation();
    			combination.getText().setLocation(point.getX(), point.getY());
    			combination.getText().setSize(elementSize.getWidth() * error.length, elementSize.getHeight());
    			r.add(new FadeIn(combination.getText(), time, duration));
    			r.add(errorWindow.add(combination, index, time + duration, 2*duration));
    			r.add(stops.stop("table.true", time + duration));
    			time += 2 * duration;
    			// Stops at the first match, which has the fewest nonzero entries. If nothing
    			// matches, the loop runs through all vectors and nothing is added to the table.
    			break;
    		}
    	}
    	
    	return time - r0;
    }
    
    /**
     * Finds all the missing entries in the table (without showing how to generate them).
     * (Means just puting the minimal errors in it.)
     * 
     * @param r the animation.
     * @param time time to start.
     * @return the duration.
     */
    private int findAllErrors(AnimationList r, int time) {
    	int r0 = time;
    	
    	// iterate all showed syndromes:
    	int n = syndromWindow.getCombinations().length;
    	for (int i = 0; i < n ; ++i) {
    		// missing
    		if (errorWindow.getCombinations()[i] == null) {
    			// search the error:
			    int[] error = error(syndromWindow.getCombinations()[i].getValues());
			    
			    if (errorWindow.isVisible(i)) {
			    	// only show shortrun if the entry is visible.
			    	Combination combination = new Combination(error);
				    // show the error:
				    r.add(new FadeIn(combination.getText(), time, duration));
				    r.add(new BoundAction(combination.getText(), 1.0, parityCheckBounds.getY() - 2 * elementSize.getHeight(), lengthN * elementSize.getWidth(), elementSize.getHeight(), time));
				    r.add(new ReboundTo(combination.getText(), Math.min(1.0-(lengthN + 1)*elementSize.getWidth(), parityCheckBounds.getX()), parityCheckBounds.getY() - 2 * elementSize.getHeight(), lengthN * elementSize.getWidth(), elementSize.getHeight(), time, duration));
				    r.add(errorWindow.add(combination, i, time + duration, duration));
				    r.add(new ColorTo(syndromWindow.getCombinations()[i].getText(), Values.REMEMBER_COLOR, time + duration, duration));
				    // Visible entries start duration/10 apart, so they slide in staggered.
				    time += duration / 10;
			    } else {
			    	// Hidden entries are stored without animation; only the syndrome color
			    	// changes.
			    	errorWindow.add(new Combination(error), i);
			    	r.add(new ColorAction(syndromWindow.getCombinations()[i].getText(), Values.REMEMBER_COLOR, time));
			    }
    		}
    	}
    	
    	// Completes one duration minus the staggering already added. With duration 10 and three
    	// visible entries, time advances 3 + 9 = 12. With duration 15 the step is 1 and the
    	// remainder 14.
    	time += duration - duration / 10;
    	
    	return time - r0;
    }
    
    /**
     * Transmits elements in a showcase-like animation.
     * 
     * @param r the animation.
     * @param time time to start.
     * @return the duration.
     */
    private int transmitElements(AnimationList r, int time) {
    	int r0 = time;
    	double leftSide, topSide;
    	double fullWidth, size;
    	{
    		// compute the free space to the right of the error-table.
    		leftSide = errorBounds.getX() + errorBounds.getWidth() + elementSize.getWidth();
    		// Covers lengthN rows for the transposed matrix plus seven rows for the vectors above
    		// and below it.
    		double fullHeight = elementSize.getHeight() * (lengthN + 7);
    		fullWidth = elementSize.getWidth() * (lengthN + 1);
    		// for spaces
    		size = Math.min(elementSize.getWidth(), elementSize.getHeight()) * 0.95;
    		// center the area and set it left.
    		leftSide += 0.5*(1.0 - leftSide - fullWidth) + 2 * size;
    		topSide = 0.5 - 0.5*fullHeight;
    	}
    	
    	// bounds:
    	DoubleRectangle elementBeginBounds = new DoubleRectangle(leftSide, topSide, countK * elementSize.getWidth(), elementSize.getHeight());
    	DoubleRectangle transmitBeginBounds = new DoubleRectangle(elementBeginBounds.getX(), elementBeginBounds.getY() + elementSize.getHeight(), lengthN * elementSize.getWidth(), elementSize.getHeight());
    	// The x value is the smaller of a right-edge fit for lengthN-countK+1 columns and a point
    	// two columns right of the codeword's start.
    	DoublePoint parityPoint = new DoublePoint(
    			Math.min(leftSide + fullWidth - (lengthN-countK + 1) * elementSize.getWidth(), transmitBeginBounds.getX() + 2.0 * elementSize.getWidth()),
    			transmitBeginBounds.getY() + 2.0 * elementSize.getHeight());
    	{
    		transposedParityCheck.matrix.setLocation(parityPoint.getX(), parityPoint.getY(), time);
    	}
    	// Shadows the field syndromBounds. This one is the one-row product result below the
    	// transposed matrix.
    	DoubleRectangle syndromBounds = new DoubleRectangle(parityPoint.getX(), parityPoint.getY() + (lengthN+1) * elementSize.getHeight(), (lengthN-countK) * elementSize.getWidth(), elementSize.getHeight());
    	DoubleRectangle transmitEndBounds = new DoubleRectangle(transmitBeginBounds.getX(), syndromBounds.getY() + elementSize.getHeight(), lengthN * elementSize.getWidth(), elementSize.getHeight());
    	DoubleRectangle elementEndBounds = new DoubleRectangle(transmitEndBounds.getX(), transmitEndBounds.getY() + 2.0 * elementSize.getHeight(), countK * elementSize.getWidth(), elementSize.getHeight());

        // create the lines left/right of the vector/matrix multiplications.
        AreaText<?>[] numbers = new AreaText[7];
        Rectangle top = new Rectangle(Color.RED), bottom = new Rectangle(Color.RED);
        Connection[] connections = new Connection[numbers.length + 1];
        {
        	time += duration;
        	
        	top.setBounds(elementBeginBounds.getX() - 0.25 * elementSize.getWidth(), elementBeginBounds.getY() - 0.25 * elementSize.getHeight(),
        			elementBeginBounds.getWidth() + 0.5 * elementSize.getWidth(), elementBeginBounds.getHeight() + 0.5* elementSize.getHeight());
        	bottom.setBounds(elementEndBounds.getX() - 0.25 * elementSize.getWidth(), elementEndBounds.getY() - 0.25 * elementSize.getHeight(),
        			elementEndBounds.getWidth() + 0.5 * elementSize.getWidth(), elementEndBounds.getHeight() + 0.5* elementSize.getHeight());
        	r.add(new FadeIn(top, time, duration));
        	r.add(new FadeIn(bottom, time, duration));
        	// some circles left of the shown line:
        	double x = Math.min(parityPoint.getX(), elementBeginBounds.getX()) - 3.0 * size;
        	
        	OvalText old = null;
        	// Runs one pass more than there are circles. Pass 0 links top to circle 1 and the last
        	// pass links circle 7 to bottom, giving numbers.length+1 connections.
        	for (int i = 0; i <= numbers.length; ++i) {
        		OvalText text = null;
        		if (i < numbers.length) {
        			text = new OvalText(Color.WHITE, Color.BLACK);
        			text.setSize(size, size);
        			text.setX(x);
        			text.setText(String.valueOf(i + 1));
        			numbers[i] = text;
        			r.add(new FadeIn(text, time, duration));
        		}
        		Connectable left;
        		Connectable right;
        		if (i == 0) {
        			left = top;
        			right = text;
        		} else if (i < numbers.length) {
        			left = old;
        			right = text;
        		} else {
        			left = old;
        			right = bottom;
        		}
        		connections[i] = new Connection(left, right, new LineNormal(), null, null);
        		// arrow-cap for the bottom one
        		if (right == bottom) {
        			connections[i].setRightCap(new ArrowCap(size / 2.0, Math.PI / 3.0, Math.PI));
        		}
        		r.add(new FadeIn(connections[i], time, duration));
        		old = text;
        	}
        	
        	// set the 'y' values to the correct values.
        	// step 1: elementBounds
        	numbers[0].setY(elementBeginBounds.getY());
        	// step 2: transmit elements = transmitBegin
        	numbers[1].setY(transmitBeginBounds.getY());
        	// step 3: multiplication for the parity-check.
        	numbers[2].setY(parityPoint.getY() + 0.5 * (lengthN*elementSize.getHeight() - size));
        	// step 4: show found syndrom if needed:
        	numbers[3].setY(syndromBounds.getY());
        	// step 5: final error
        	numbers[4].setY(transmitEndBounds.getY());
        	// step 6: addition, input and result
        	numbers[5].setY(transmitEndBounds.getY() + transmitEndBounds.getHeight());
        	// step 7: output of the decoded word.
        	numbers[6].setY(elementEndBounds.getY());
        	time += duration;
        }
        
    	int n = 3;
    	for (int j = 0; j < n; ++j) {
    		int[] element = new int[countK];
    		for (int i = 0; i < countK; ++i) {
    			// Dataword symbols are drawn from 0..symbols-1.
    			element[i] = (int)(Math.random() * Integer.MAX_VALUE) % symbols;
    		}
    		// Each word gets one error except the last of the three, which gets two.
    		int[] errors = randomError(j+1 == n ? 2 : 1);
    		time += transmitElement(element, errors, r, time, elementBeginBounds, elementEndBounds, transmitBeginBounds, transmitEndBounds, syndromBounds, parityPoint, numbers);
    	}
    	return time - r0;
    }
    
    /**
     * Generates a randomized error.
     * 
     * @param count the number of symbols within that error who are not '0'.
     * @return the error.
     */
    private int[] randomError(int count) {
    	int[] errors = new int[lengthN];
        List<Integer> list = new LinkedList<Integer>();
        for (int i = 0; i < lengthN; ++i) {
        	list.add(i);
        }
        for (int i = 0; i < count; ++i) {
        	// Removing the chosen position keeps the positions distinct. count must not exceed
        	// lengthN, since an empty list makes the modulo divide by zero.
        	int index = list.remove((int)(Math.random() * Integer.MAX_VALUE) % list.size());
        	if (symbols == 2) {
        		errors[index] = 1;
        	} else {
        		// Every chosen position gets a nonzero value, so the error has exactly count
        		// nonzero entries.
        		errors[index] = (int)(Math.random() * Integer.MAX_VALUE) % (symbols - 1) + 1;
        	}
        }
        return errors;
    }
    
    /**
     * Transmits a randomly generated element. Removes the first element later.
     * 
     * @param element the dataword to transmit.
     * @param errors the errors, which are added.
     * @param r the animation.
     * @param time the time to start.
     * @param elementBeginBounds the bounds of the first appearend.
     * @param elementEndBounds the bounds of the last appearence.
     * @param transmitBeginBounds the bounds of the codeword.
     * @param transmitEndBounds the bounds for the output
     * @param syndromBounds the bounds for the other output of the first multiplication.
     * @param parityPoint the point of the parity-check matrix
     * @param numbers the numbers of each segment to set them to yellow.
     * @return the length of the show.
     */
    private int transmitElement(int[] element, int[] errors, AnimationList r, int time,
    		DoubleRectangle elementBeginBounds, DoubleRectangle elementEndBounds, DoubleRectangle transmitBeginBounds,
    		DoubleRectangle transmitEndBounds, DoubleRectangle syndromBounds, DoublePoint parityPoint,
    		AreaText<?>[] numbers) {
        int r0 = time;
        
        r.add(stops.stop("transmit", time));
        r.add(texts.text("syndrom.transmit", time));
        
        r.add(new ColorAction(numbers[0], Color.YELLOW, time));

    	Matrix<AreaText<?>> elementMatrix = manager.newMatrix(elementBeginBounds.getX(), elementBeginBounds.getY(), 1, countK, time);
        elementMatrix.setQuickStart(true);
        for (int i = 0; i < countK; ++i) {
        	AreaText<?> element0 = Values.createElement(String.valueOf(element[i]));
            elementMatrix.set(0, i, element0);
        }
        Values.fadeIn(elementMatrix, r, time, duration);
        r.add(stops.stop("transmit.1", time + duration));
        // The extra tick puts the following color changes after the stop at time+duration.
        time += duration + 1;
        
        r.add(new ColorAction(numbers[0], Color.WHITE, time));
        r.add(new ColorAction(numbers[1], Color.YELLOW, time));

        // transmit the element:
        MatrixWrapper transmit = new MatrixWrapper();
        {
        	transmit.values = new int[1][];
	        transmit.values[0] = transmit(element);
	        transmit.matrix = manager.newMatrix(elementBeginBounds.getX(), elementBeginBounds.getY(), 1, lengthN, time);
	        transmit.matrix.setQuickStart(true);
	        for (int i = 0; i < lengthN; ++i) {
	        	AreaText<?> element0 = Values.createElement(String.valueOf(transmit.values[0][i]));
	            transmit.matrix.set(0, i, element0);
	        }
	        transmit.matrix.setLocation(transmitBeginBounds.getX(), transmitBeginBounds.getY(), time);
	        Values.fadeIn(transmit.matrix, r, time, duration);
	        time += duration;
        	r.add(stops.stop("transmit.2", time));
        	++time;
        }
        
        // transmit errors:
        {
        	BordedPolygon flash = new BordedPolygon.Flash();
        	flash.setColor(Color.YELLOW);
        	flash.setBorderColor(Color.RED);
        	for (int i = 0; i < lengthN; ++i) {
        		if (errors[i] == 0) {
        			continue;
        		}
        		// Adds the error mod symbols; with symbols 3, 2 + 2 gives 1.
        		int next = (transmit.values[0][i] + errors[i]) % symbols;
        		transmit.values[0][i] = next;
        		AreaText<?> text = transmit.matrix.get(0, i);
        		
        		// add the flash + change the color to select:
        		r.add(new BoundableCopyAction(text, flash, time));
        		// The color change spans the three blinks of one duration each that follow. The
        		// text switches to the new value at the start of the second blink.
        		r.add(new ColorTo(text, Values.SELECT_COLOR, time, duration * 3));

        		// change the text:
        		r.add(new SetAreaTextAction(text, String.valueOf(next), time + duration));
        		
        		// show the flash:
        		for (int j = 0; j < 3; ++j) {
        			r.add(new AddAction(flash, time));
        			// The flash is visible for two thirds of each duration.
        			r.add(new RemoveAction(flash, time + duration * 2 / 3));
        			time += duration;
        		}
        	}
        }

        r.add(new ColorAction(numbers[1], Color.WHITE, time));
        r.add(new ColorAction(numbers[2], Color.YELLOW, time));
        
        // parity-check-matrix:
        MatrixWrapper syndrom = new MatrixWrapper();
        {
	        time += multiplyVectorMatrix(transmit,
	        		new DoublePoint(transmitEndBounds.getX(), transmitEndBounds.getY()),
	        		this.transposedParityCheck, parityPoint, syndrom, 
	        		new DoublePoint(syndromBounds.getX(), syndromBounds.getY()), r, time);
        }
        
        // find error for that syndrom:
        r.add(new ColorAction(numbers[2], Color.WHITE, time));
        r.add(new ColorAction(numbers[3], Color.YELLOW, time));
        {
        	// search uses the values the multiplication above wrote into syndrom.values.
        	int index = syndromWindow.search(syndrom.values[0]);
        	if (!syndromWindow.isVisible(index)) {
        		// show all syndroms using the move action:
        		r.add(syndromWindow.moveTo(index, time, duration));
        		r.add(errorWindow.moveTo(index, time, duration));
        		time += duration;
        	}
        	Combination errorCombination = errorWindow.getCombinations()[index];
        	// set both to SELECT to display that we found them now:
            r.add(new ColorTo(syndromWindow.getCombinations()[index].getText(),  Values.SELECT_COLOR, time, duration));
            r.add(new ColorTo(errorCombination.getText(), Values.SELECT_COLOR, time, duration));
            time += duration;
        	r.add(stops.stop("transmit.3", time));
        	++time;
	        
	        // add error to the actual codeword:
	        r.add(new ColorAction(numbers[5], Color.YELLOW, time));
	        
	        DoubleRectangle errorSetBounds = new DoubleRectangle(transmitEndBounds.getX(), transmitEndBounds.getY()+elementSize.getHeight(), lengthN * elementSize.getWidth(), elementSize.getHeight());
	        Combination copyError = new Combination(errorCombination.getValues());
	        {
	        	// copy the error in the table:
	        	copyError.getText().setColor(Values.SELECT_COLOR);
	        	
	        	r.add(new AddAction(copyError.getText(), time));
	        	r.add(new BoundableCopyAction(errorCombination.getText(), copyError.getText(), time));
	        	r.add(new ReboundTo(copyError.getText(), errorSetBounds, time, duration));
	        	time += duration;
	        	// displayed again.
	        	r.add(new ColorTo(syndromWindow.getCombinations()[index].getText(), Values.REMEMBER_COLOR, time, duration));
	        	r.add(new ColorTo(errorCombination.getText(), Values.ELEMENT_COLOR, time, duration));
	        }
	        
	        AreaText[] errorTexts = new AreaText[lengthN];
	        {
	        	for (int i = 0; i < lengthN; ++i) {
		        	AreaText<?> text = Values.createElement(String.valueOf(errorCombination.getValues()[i]));
		        	errorTexts[i] = text;
		        	text.setColor(Values.SELECT_COLOR);
		        	r.add(new FadeIn(text, time, duration));
		        	text.setBounds(errorSetBounds.getX() + i*elementSize.getWidth(), errorSetBounds.getY(), elementSize.getWidth(), elementSize.getHeight());
	        	}
        	
	        	// remove the copy
	        	r.add(new FadeOut(copyError.getText(), time, duration));
	        	time += duration;
        	}
	        r.add(stops.stop("transmit.4", time));
        	++time;

	        r.add(new ColorAction(numbers[3], Color.WHITE, time));
	        r.add(new ColorAction(numbers[4], Color.YELLOW, time));
	        
	        {
		        for (int i = 0; i < lengthN; ++i) {
		        	r.add(new FadeOut(errorTexts[i], time, duration));
		        	r.add(new ReboundTo(errorTexts[i], transmitEndBounds.getX() + i*elementSize.getWidth(), transmitEndBounds.getY(), elementSize.getWidth(), elementSize.getHeight(),
		        			time, duration));
		        	
		        	// copy the final vector
		        	int value = transmit.values[0][i] - errorCombination.getValues()[i];
		        	// to fight against negative values...            
		        	value += symbols;
		        	value %= symbols;
		        	
		        	AreaText<?> tempText = Values.createElement(String.valueOf(value));
		        	tempText.setColor(Values.SELECT_COLOR);
		        	r.add(new ColorTo(tempText, Values.ELEMENT_COLOR, time, duration));
		        	r.add(new FadeIn(tempText, time, duration));
		        	r.add(new BoundableCopyAction(errorTexts[i], tempText, time));
		        	r.add(new ReboundTo(tempText, transmitEndBounds.getX() + i*elementSize.getWidth(), transmitEndBounds.getY(),
		        			elementSize.getWidth(), elementSize.getHeight(), time, duration));
		        	time += duration;
		        	// update the actual one:
		        	transmit.values[0][i] = value;
		        	r.add(new SetAreaTextAction(transmit.matrix.get(0, i), tempText.getText(), time));
		        	r.add(new ColorAction(transmit.matrix.get(0, i), Values.ELEMENT_COLOR, time));
		        	r.add(new RemoveAction(tempText, time));
		        }
		        
		        r.add(stops.stop("transmit.5", time));
	        	++time;
	        }
        }
        
        r.add(new ColorAction(numbers[4], Color.WHITE, time));
        r.add(new ColorAction(numbers[5], Color.WHITE, time));
        r.add(new ColorAction(numbers[6], Color.YELLOW, time));
        
        Values.fadeOut(syndrom.matrix, r, time, duration);
        time += duration;

        // get the decoded element.
        {
	        AreaText[] result = new AreaText[countK];
	        boolean correct = true;
	        // The generator starts with an identity block, so the first countK symbols of the
	        // corrected codeword are the dataword. correct stays true only if all of them match.
	        for (int i = 0; i < countK; ++i) {
	        	correct &= transmit.values[0][i] == element[i];
	        	result[i] = Values.createElement(String.valueOf(transmit.values[0][i]));
	        	r.add(new AddAction(result[i], time));
	        	r.add(new BoundableCopyAction(transmit.matrix.get(0, i), result[i], time)); 
	        	r.add(new ReboundTo(result[i], elementEndBounds.getX() + i*elementSize.getWidth(), elementEndBounds.getY(), elementSize.getWidth(), elementSize.getHeight(), time, duration));
	        }
	        time += duration;
	        // Starts one duration back, so the codeword fades while the decoded symbols move down.
	        Values.fadeOut(transmit.matrix, r, time - duration, duration);
	        time += duration;

        	// show whether the decoding was successful or not:
        	BordedPolygon sign;
        	if (correct) {
        		sign = new BordedPolygon.TrueMark(Color.GREEN);
        		sign.setBounds(0.4, 0.3, 0.2, 0.4);
        		r.add(stops.stop("transmit.true", time + duration));
        		r.add(texts.text("syndrom.transmit.true", time + duration));
        	} else {
        		sign = new BordedPolygon.FalseMark(Color.RED);
        		sign.setBounds(0.4, 0.4, 0.2, 0.2);
        		r.add(stops.stop("transmit.false", time + duration));
        		r.add(texts.text("syndrom.transmit.false", time + duration));
        	}
        	r.add(new ColorAction(numbers[0], Color.YELLOW, time));
	        r.add(new FadeIn(sign, time, duration));
	        r.add(new FadeOut(sign, time + duration, duration));
	        time += 2 * duration;
	        r.add(new ColorAction(numbers[3], Color.WHITE, time));
	        r.add(new ColorAction(numbers[6], Color.WHITE, time));
	        for (int i = 0; i < countK; ++i) {
	        	r.add(new FadeOut(result[i], time, duration));
	        }
	        
	        Values.fadeOut(elementMatrix, r, time, duration);
	        time += duration;
        }
        
    	return time - r0;
    }
    
    /**
     * Setups the generator and parity-check-matrix.
     */
    private void createMatrices() {
    	// needed vars:
        generator = new int[countK][lengthN];
        int[][] paritycheck = new int[lengthN-countK][lengthN];
        
        // create directly the right parity-rows of the parity-check-matrix.
        {
	        for (int i = 0; i < lengthN-countK; ++i) {
	        	// The right block of the parity-check matrix is an identity of size
	        	// lengthN-countK. The left countK columns get the shuffled candidates below.
	        	paritycheck[i][i + countK] = 1;
	        }
	        // Only the first countK shuffled candidates are used, so the list must hold at least
	        // countK of them; for valueR 3 that is 4.
	        List<int[]> elements = createParityElements();
	        // create parity part.
	        Collections.shuffle(elements);
	        for (int i = 0; i < countK; ++i) {
	        	int[] nextParity = elements.get(i);
	        	for (int j = 0; j < lengthN-countK; ++j) {
	        		paritycheck[j][i] = nextParity[j];
	        	}
	        }
	        this.paritycheck = new MatrixWrapper();
	        this.paritycheck.values = paritycheck;
        }

        // create identity:
        {
        	for (int i = 0; i < countK; ++i) {
        		generator[i][i] = 1;
        	}
        }
        
        // fill the generator matrix with the right elements
        for (int i = 0; i < countK; ++i) {
        	for (int j = countK; j < lengthN; ++j) {
        		// The parity part of the generator is the negated transpose of the left block of
        		// the parity-check matrix, so each check row applied to a codeword sums A times m
        		// plus (symbols - A) times m, a multiple of symbols. With symbols 3 an entry 1
        		// becomes 2, that is -1 mod 3. A 0 entry yields symbols itself, which transmit
        		// reduces to 0.
        		generator[i][j] = symbols - paritycheck[j - countK][i];
        	}
        }
    }

    /**
     * Creates all possible parity elements of the parity-part of the parity-check-matrix and returns them.
     * 
     * @return the list of candidates.
     */
    private List<int[]> createParityElements() {
        Iterator<int[]> it = new CombinationsIterator(2, lengthN-countK);
        List<int[]> r = new ArrayList<int[]>();
        while (it.hasNext()) {
        	int[] next = it.next();
        	int count = 0;
        	for (int i = 0; i < next.length; ++i) {
        		if (next[i] != 0) {
        			++count;
        		}
        	}
        	// Keeps only candidates with at least two nonzero entries, so no left-block column
        	// equals zero or a column of the identity block.
        	if (count > 1) {
        		r.add(next);
        	}
        }
        return r;
    }   
    
    /**
     * Returns true, if wanted-syndrom matches the 'real' syndrom of the errorword <code>error</code>.
     * 
     * @param syndrom to check against.
     * @param error the errorword.
     * @return true, if wanted-syndrom is computed.
     */
    private boolean 
    matches(int[] syndrom, int[] error) {
    	// Computes the same product as syndrom() but returns at the first differing row. Entries
    	// are nonnegative, so the % gives 0..symbols-1 and compares directly.
    	for (int i = 0; i < lengthN-countK; ++i) {
    		int sum = 0;
    		for (int j = 0; j < lengthN; ++j) {
    			sum += error[j] * paritycheck.values[i][j];
    		}
    		sum %= symbols;
    		
    		// difference:
    		if (sum != syndrom[i]) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Searches the minimum error for the given syndrom.
     * 
     * @param syndrom the syndrom in question.
     * @return the minimum error.
     */
    private int[] error(int[] syndrom) {
    	// The do-while tests the all-zero vector first, so an all-zero syndrome gets the all-zero
    	// error. The iterator goes by increasing number of nonzero entries, so the first match has
    	// the fewest of them. Returns null if no vector matches.
    	ErrorIterator errors = new ErrorIterator(lengthN, symbols);
    	do {
    		int[] error = errors.get();
    		if (matches(syndrom, error)) {
    			return error;
    		}
    	} while (errors.step());
    	return null;
    }
    
    /**
     * Return the syndrom of the given errorword.
     * 
     * @param error the errorword in question.
     * @return the syndrom.
     */
    private int[] syndrom(int[] error) {
    	int[] syndrom = new int[lengthN - countK];
    	// just multiply with the matrix:
    	for (int i = 0; i < lengthN-countK; ++i) {
    		int sum = 0;
    		for (int j = 0; j < lengthN; ++j) {
    			sum += error[j] * paritycheck.values[i][j];
    		}
    		sum %= symbols;
    		syndrom[i] = sum;
    	}
    	return syndrom;
    }
    
    /**
     * Encodes the dataword to a codeword.
     * 
     * @param element the dataword.
     * @return the codeword.
     */
    private int[] transmit(int[] element) {
    	// multiply the dataword with the generator-matrix
        int[] r = new int[lengthN];
        for (int i = 0; i < countK; ++i) {
        	for (int j = 0; j < lengthN; ++j) {
        		// Sums can exceed symbols, since generator entries may equal symbols; they are
        		// reduced only after the loop.
        		r[j] += element[i] * generator[i][j];
        	}
        }
        for (int i = 0; i < lengthN; ++i) {
        	r[i] %= symbols;
        }
        return r;
    }
    
    /**
     * Multiplies the vector with the matrix in a visual way.
     * 
     * @param left the vector.
     * @param leftLocation the location of left.
     * @param right the matrix.
     * @param rightLocation the location of right.
     * @param result the result.
     * @param resultLocation the location of result.
     * @param r the animation to add the animated multiplication.
     * @param time time to start.
     * @return the length of the multiplication (in steps).
     */
    private int multiplyVectorMatrix(MatrixWrapper left, DoublePoint leftLocation, MatrixWrapper right, DoublePoint rightLocation, MatrixWrapper result, DoublePoint resultLocation,
    		AnimationList r, int time)
    {
    	return Values.multiplyVectorMatrix(left, leftLocation, right, rightLocation, result, resultLocation, r, time, manager, elementSize, symbols, duration);
    }
    
    /**
     * Creates all possible elements a given length and range of elements.
     */
    private static class ErrorIterator {
    	/**
    	 * the current entry
    	 */
    	private int[] current;
    	/**
    	 * the current swap-depth size iterator.
    	 */
    	private LocationIterator locations;
    	/**
    	 * size of the group
    	 */
    	private int symbols;
    	
    	/**
    	 * Starts at the all-zero vector; locations stays null until the first trySize.
    	 */
    	public ErrorIterator(int length, int symbols) {
    		current = new int[length];
    		this.symbols = symbols;
    	}
    	
    	/**
    	 * The returned array belongs to the iterator and step overwrites it in place, so a caller
    	 * holding it across a step sees the new values.
    	 */
    	public int[] get() {
    		return current;
    	}
    	
    	/**
    	 * Advances to the next vector in order of increasing count of nonzero entries. It first
    	 * tries other values on the same positions, then the next set of positions, then one more
    	 * position. Binary length 3 gives 000, 100, 010, 001, 110, 101, 011, 111. Symbols 3 and
    	 * length 2 give 00, 10, 20, 01, 02, 11, 21, 12, 22. Returns false once every vector with
    	 * all positions nonzero has been produced, leaving the last one in place.
    	 */
    	public boolean step() {
    		boolean done = false;
    		
    		// try to change a value
    		done = tryValue();
    		
    		if (!done) {
    			done = tryOrder();
    		}
    		
    		if (!done) {
    			done = trySize();
    		}
    		
    		return done;
    	}
    	
    	/**
    	 * Counts up over the values 1..symbols-1 of the positions that are already nonzero, with
    	 * the lowest index changing fastest. Zero positions are skipped, so the set of nonzero
    	 * positions stays the same. Earlier nonzero positions reset to 1, so with symbols 3 the
    	 * pair 2,1 becomes 1,2.
    	 */
    	private boolean tryValue() {
    		for (int i = 0; i < current.length; ++i) {
    			if (current[i] == 0) {
    				continue;
    			}
    			if (current[i] + 1 < symbols) {
    				++current[i];
    				for (int j = i - 1; j >= 0; --j) {
    					if (current[j] != 0) {
    						current[j] = 1;
    					}
    				}
    				return true;
    			}
    		}
    		return false;
    	}
    	
    	/**
    	 * Writes the stored position set as ones and only then advances the position iterator.
    	 * When that iterator is exhausted it is dropped, but the set just written is still used,
    	 * so the last set of each size is not skipped.
    	 */
    	private boolean tryOrder() {
    		if (locations == null) {
    			return false;
    		}
    		int[] locations = this.locations.get();
    		for (int i = 0; i < current.length; ++i) {
    			current[i] = 0;
    		}
    		for (int i = 0; i < locations.length; ++i) {
    			current[locations[i]] = 1;
    		}
    		if (!this.locations.step()) {
    			this.locations = null;
    		}
    		return true;
    	}
    	
    	/**
    	 * Begins the next size with one more nonzero position than the current vector has. The
    	 * first set, positions 0..count-1, is applied at once through tryOrder.
    	 */
    	private boolean trySize() {
    		int count = 0;
    		for (int i = 0; i < current.length; ++i) {
    			if (current[i] != 0) {
    				++count;
    			}
    		}
    		++count;
    		if (count > current.length) {
    			return false;
    		}
    		locations = new LocationIterator(current.length, count);
    		tryOrder();
    		return true;
    	}
    }
    
    /**
     * Iterates a given number of locations (like swapping numbers).
     *
     */
    private static class LocationIterator {
    	private int[] current;
    	private int locations;
    	
    	/**
    	 * Starts at the set 0..elements-1. elements must not exceed locations, and trySize makes
    	 * sure of that.
    	 */
    	public LocationIterator(int locations, int elements) {
    		this.locations = locations;
    		current = new int[elements];
    		for (int i = 0; i < elements; ++i) {
    			current[i] = i;
    		}
    	}
    	
    	public int[] get() {
    		return current;
    	}
    	
    	/**
    	 * Moves to the next strictly increasing index set in lexicographic order. With 4 locations
    	 * and 2 elements this gives {0,1}, {0,2}, {0,3}, {1,2}, {1,3}, {2,3}. Position i may reach
    	 * at most locations-length+i, which is why max shrinks by one for each step to the left.
    	 */
    	public boolean step() {
    		int top = -1;
    		int max = locations;
    		for (int i = current.length - 1; i >= 0;) {
    			if (current[i] + 1 < max) {
    				++current[i];
    				top = i;
    				break;
    			}
    			--i;
    			--max;
    		}
    		if (top == -1) {
    			return false;
    		}
    		// Positions after the one that grew are reset to consecutive values, so the set stays
    		// strictly increasing.
    		for (int i = top; i + 1 < current.length;) {
    			current[i + 1] = current[i] + 1;
    			++i;
    		}
    		return true;
    	}
    }
}
