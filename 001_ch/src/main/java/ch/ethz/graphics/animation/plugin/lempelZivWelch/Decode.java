package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.animations.ResizeTo;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Animates LZW decompression on the result of the encode. Each code element is either looked up in
 * the dictionary or, if it is not there yet, rebuilt from the previous output. After that, the
 * previous output plus the first character of the current output is added as a new dictionary row.
 */
public class Decode {
	/** Holds stops and text-animations */
	private StopAndText stopAndText;

	/** Sizes*/
	private Sizes sizes;

	/** Intermezzo data */
	private Intermezzo intermezzo;
	
	/** Start-point of animation */
	private int current;
	/** Duration of animation steps */
	private int duration;
	
	/** Animation */
	private AnimationList animation;

	/** Animated dictionary */
	private BoundedTable<AreaText> dictionary;
	/** Indices of dictionary */
	private List<RectangleText> dictionaryIndices;
	/** Entries of dictionary */
	private List<RectangleText> dictionaryEntries;
	/** Code elements */
	private List<RectangleText> code;
	/** String */
	private List<RectangleText> string;
	/** UI-string (transposed string) */
	private CodeList<RectangleText> animatedString;

	/**
	 * @param intermezzo intermezzo-data
	 */
	public Decode(Intermezzo intermezzo) {
		this.intermezzo = intermezzo;
		
		sizes = intermezzo.getDecodeSizes();
		duration = intermezzo.getDuration();
		
		dictionary = intermezzo.getCode().getAnimatedDictionary();
		dictionaryEntries = intermezzo.getCode().getDictionaryEntries();
		dictionaryIndices = intermezzo.getCode().getDictionaryIndices();
		
		code = intermezzo.getCode().getCode();
		animation = intermezzo.getCode().getAnimation();
		
		string = new ArrayList<RectangleText>();
	}

	/**
	 * Prepare the animation for decompression
	 * @param preparation preparation
	 * @param progress preparation progress
	 * @param module current module
	 * @param length length of input-string (for progress) 
	 * @param stopsAndTexts holds stops and text-animations
	 */
	public void prepare(Preparation preparation, Progress progress, Core module, int length, StopAndText stopsAndTexts) {
		stopAndText = stopsAndTexts;
	
		// The constructor runs before Intermezzo.prepare has set these values, so current and
		// duration must be read again here.
		current = intermezzo.getCurrent();
		duration = intermezzo.getDuration();
		animatedString = new CodeList<RectangleText>(duration);
		animatedString.setInitColor(Color.BLACK);
		
		int count = length;
		int n = code.size();
		for (int i = 0; i < n && !progress.isInterrupted(); i++) {
			// Code texts are 1-based dictionary numbers. Text "3" is row 2. A non-numeric text
			// throws NumberFormatException.
			int key = Integer.valueOf(code.get(i).getText()) -1;
			// A key past the last row is the case where a code names the entry that is still being
			// built. That path reads string[i - 1], so the first code must always hit the
			// dictionary.
			if (key >= dictionaryIndices.size()) {
				current += decodeUnnormal(i);
			}
			else {
				current += decodeNormal(i);
			}
			
			// The first code has no previous output to extend. The entry the last code would add
			// could never be read by a later code.
			if ((i > 0) && ((i + 1) < n)) {
				current += copyAndInsert(i);
			}
			
			// Each decode step appends exactly one element to string, so string[i] exists here.
			// The count starts at length because the encode used the first half of the progress
			// range.
			count += string.get(i).getText().length();
			progress.setValue(count);
		}

		animation.add(new AnimationEnd(stopsAndTexts.getTextMode(), preparation, current));
	}

	/**
	 * Generates the animation
	 * @param preparation preparation
	 * @param progress preparation progress
	 */
	public void toAnimation(Preparation preparation, Progress progress) {
		// Null means nothing to add.
		AnimationList list = animatedString.toAnimation(preparation, progress);
		if (list != null) {
			animation.add(list);
		}
	}

	/**
	 * Performs a normal decoding step
	 * @param index current position in code
	 * @return delta-time
	 */
	private int decodeNormal(int index) {
		// get dictionary entry
		RectangleText element = code.get(index);
		// Same 1-based to row conversion as in prepare. Only called when key is a valid row.
		int key = Integer.valueOf(element.getText()) - 1;
		
		int time = current;
		// Short lift before and after the main move. With a duration of 500 it lasts 125.
		int plus = duration / 4;
		if (sizes.isMoveOut()) {
			// move element to center of screen
			animation.add(new DeltaMove(element,0, sizes.getCodeElementHeight(),time,plus));
			animation.add(new MoveBoundableTo(element,sizes.getMiddleX(),getTableY(key),time + plus,duration));
			time += duration + plus;
		}
		else {
			// move element directly to table
			animation.add(new MoveBoundableTo(element,sizes.getMiddleX(),getTableY(key),current,duration));
			time += duration;
		}
		
		// copy the entry in the table to a new text
		RectangleText text = dictionaryEntries.get(key);
		// A fresh text is animated so the table cell stays in place. The copy action starts it on
		// top of the cell.
		text = sizes.createText(text.getText(), sizes.getDictionaryColor());
		animation.add(new BoundableCopyAction(dictionaryEntries.get(key),text,true,true,true,true,time));
		animation.add(new AddAction(text,time));

		// move entry to string
		animation.add(new MoveBoundableTo(text,sizes.getMiddleX(),getTableY(key) + sizes.getCodeElementHeight(),time,duration));
		animation.add(new ResizeTo(text,text.getText().length() * sizes.getStringElementWidth(),sizes.getStringElementHeight(),time,duration));
		
		time += duration;

		// add to animated-code-string
		animatedString.add(index, text, time - duration);
		// Must come before copyAndInsert, which reads string[index]. getStringX for later
		// positions also depends on it.
		string.add(text);
		stopAndText.textAt("decodeNormal", time, animation);
		stopAndText.stopAt("decodeNormal", time, animation);
		
		if (sizes.isMoveOut()) {
			// move elements back out
			animation.add(new MoveBoundableTo(element,getCodeX(index),sizes.getCodeY() + sizes.getCodeElementHeight(),time,duration));
			animation.add(new MoveBoundableTo(element,getCodeX(index),sizes.getCodeY(),time + duration,plus));
			animation.add(new ColorChange(element,sizes.getImportantColor(),sizes.getUnimportantColor(),time,duration + plus));
			
			animation.add(new MoveBoundableTo(text,getStringX(index),sizes.getStringY() - sizes.getStringElementHeight(),time,duration));
			animation.add(new MoveBoundableTo(text,getStringX(index),sizes.getStringY(),time + duration,plus));
			animation.add(new ColorChange(text,sizes.getDictionaryColor(),sizes.getImportantColor(),time,duration + plus));
			
			time += duration + plus;
		}
		else {
			// move elements directly back
			animation.add(new MoveBoundableTo(element,getCodeX(index),sizes.getCodeY(),time,duration));
			animation.add(new ColorChange(element,sizes.getImportantColor(),sizes.getUnimportantColor(),time,duration));
			
			animation.add(new MoveBoundableTo(text,getStringX(index),sizes.getStringY(),time,duration));
			animation.add(new ColorChange(text,sizes.getDictionaryColor(),sizes.getImportantColor(),time,duration));
			
			time += duration;
		}		

		// Elapsed time of this step. The caller adds it to current.
		return time - current;
	}

	/**
	 * Performs an unnormal decode step
	 * @param index current position in code
	 * @return delta-time
	 */
	private int decodeUnnormal(int index) {
		// get previous element in string
		RectangleText codeElement = code.get(index);
		// Requires index >= 1 and a non-empty previous text, because substring(0, 1) is taken
		// below.
		RectangleText previous = string.get(index - 1);

		int time = current;
		int plus = duration/4;
		if (sizes.isMoveOut()) {
			// move the code element to the center of the screen
			animation.add(new DeltaMove(codeElement,0, sizes.getCodeElementHeight(),time,plus));
			animation.add(new MoveBoundableTo(codeElement,sizes.getMiddleX(),sizes.getMiddleY(),time + plus,duration));
			time += duration + plus;
		}
		else {
			// move the code element directly to the center of screen
			animation.add(new MoveBoundableTo(codeElement,sizes.getMiddleX(),sizes.getMiddleY(),current,duration));
			time += duration;
		}
		
		// copy the previous element in string and place it
		RectangleText copy = sizes.createText(previous.getText(),sizes.getImportantColor()); 
		animation.add(new AddAction(copy,time));
		animation.add(new BoundableCopyAction(previous,copy,true,true,true,true,time));
		animation.add(new MoveBoundableTo(copy,sizes.getMiddleX(),sizes.getMiddleY() + sizes.getCodeElementHeight(),time,duration));
		
		// create copy of first element
		RectangleText first = sizes.createText(copy.getText().substring(0, 1),sizes.getImportantColor()); 
		first.setBounds(sizes.getMiddleX(),sizes.getMiddleY() + sizes.getCodeElementHeight(),sizes.getStringElementWidth(),sizes.getStringElementHeight());
		
		time += duration;
		// A one-character copy only needs first slid next to it. Longer copies get an arc over the
		// copy.
		if (copy.getText().length() == 1) {
			// move the copy to the string
			animation.add(new AddAction(first,time));
			animation.add(new DeltaMove(first,sizes.getCodeElementWidth(),0,time,duration));
			time += duration;
		}
		else {
			// create a new text (with first-character of copy)
			animation.add(new AddAction(first,time));
			animation.add(new AlphaChange(first,0,1,time,duration));
			time += duration;
			
			// move to last element of old string (top)
			animation.add(new DeltaMove(first,0, 2 *sizes.getStringElementHeight(),time,duration / 2));
			// move to first position of new string
			animation.add(new DeltaMove(first,copy.getText().length() * sizes.getStringElementWidth(),0,time,duration));
			// move to first element in new string (bottom)
			animation.add(new DeltaMove(first,0,- 2 *sizes.getStringElementHeight(),time + duration / 2,duration / 2));
			
			time += duration;
		}
		stopAndText.stopAt("decodeUnnormal", time, animation);
		stopAndText.textAt("decodeUnnormal", time, animation);
		
		// create text of copy-text + copy of first text character and set bounds
		RectangleText result = sizes.createText(copy.getText() + first.getText(), sizes.getImportantColor());
		result.setBounds(sizes.getMiddleX(),sizes.getMiddleY() + sizes.getCodeElementHeight(), result.getText().length() * sizes.getStringElementWidth(),sizes.getStringElementHeight());
		
		// show the new text
		animation.add(new AddAction(result,time));
		animation.add(new AlphaChange(result,0,1,time,duration));

		// add to animated string
		animatedString.add(index, result, time);
		time += duration;
		
		// remove both texts
		animation.add(new RemoveAction(copy,time));
		animation.add(new RemoveAction(first,time));

		// add to decompressed string
		string.add(result);

		if (sizes.isMoveOut()) {
			// move new text and old element out
			animation.add(new MoveBoundableTo(codeElement,getCodeX(index),sizes.getCodeY() + sizes.getCodeElementHeight(),time,duration));
			animation.add(new MoveBoundableTo(codeElement,getCodeX(index),sizes.getCodeY(),time + duration,plus));
			animation.add(new ColorChange(codeElement,sizes.getImportantColor(),sizes.getUnimportantColor(),time,duration + plus));
			
			animation.add(new MoveBoundableTo(result,getStringX(index),sizes.getStringY() - sizes.getStringElementHeight(),time,duration));
			animation.add(new MoveBoundableTo(result,getStringX(index),sizes.getStringY(),time + duration,plus));
			time += duration + plus;
		}
		else {
			// move new text and old element directly back
			animation.add(new MoveBoundableTo(codeElement,getCodeX(index),sizes.getCodeY(),time,duration));
			animation.add(new ColorChange(codeElement,sizes.getImportantColor(),sizes.getUnimportantColor(),time,duration));
			
			animation.add(new MoveBoundableTo(result,getStringX(index),sizes.getStringY(),time,duration));
			time += duration;
		}		
		
		return time - current;
	}

	/**
	 * Creates copy of string[index - 1] + string[index][0] and put this into the Dictionary
	 * @param index string-position
	 * @return delta-time
	 */
	private int copyAndInsert(int index) {
		// Must run after the decode step for index, which appended string[index].
		RectangleText element = string.get(index);
		RectangleText previous = string.get(index -1);

		// create a copy of previous element with first character of current
		RectangleText insert = sizes.createText(previous.getText() + element.getText().charAt(0), sizes.getDictionaryColor());
		// Starts over the previous output and rises one string row toward the table.
		insert.setBounds(getStringX(index -1),sizes.getStringY(),insert.getText().length() * sizes.getStringElementWidth(), sizes.getStringElementHeight());
		
		// show new text
		animation.add(new AddAction(insert,current));
		animation.add(new AlphaChange(insert,0,1,current,duration));
		animation.add(new DeltaMove(insert,0,-sizes.getStringElementHeight(),current,duration));
		
		// insert new text into the dictionary
		int insertIndex = dictionaryEntries.size();
		
		dictionary.addRow(insertIndex,current + duration);
		// One tick after addRow, so the row exists before its height and cells are set.
		dictionary.quickSetHeight(insertIndex, sizes.getTableElementHeight(),current + duration + 1);
		// Column 1 holds entries and column 0 holds indices.
		dictionary.set(insert,insertIndex,1,current + duration + 1);
		dictionaryEntries.add(insert);

		// add new index
		RectangleText key = sizes.createIndex(insertIndex, sizes.getDictionaryColor());
		key.setBounds(sizes.getTableX(),getTableY(insertIndex),sizes.getTableElementLeftWidth(),sizes.getTableElementHeight());
		animation.add(new AddAction(key,current + duration));
		animation.add(new AlphaChange(key,0,1,current + duration,duration));
		dictionary.set(key,insertIndex,0,current + duration + 1);
		dictionaryIndices.add(key);
		
		stopAndText.textAt("copyAndInsert", current + duration, animation);
		stopAndText.stopAt("copyAndInsert", current + duration, animation);
		// The index fade-in starts at current + duration and lasts one duration, so the step ends
		// at 2 * duration.
		return 2 * duration;
	}

	// some operation relative to animation-sizes
	
	private double getTableY(int index) {
		// Row i is i rows below the table origin.
		return sizes.getTableY() + index * sizes.getTableElementHeight();
	}

	public double getCodeX(int index) {
		return sizes.getCodeX() + index * sizes.getCodeElementWidth();
	}
	
	/**
	 * x of output index is the start x plus the width of all earlier outputs. With start 10, width
	 * 20 and earlier texts "a" and "bc", the result is 10 + 3 * 20 = 70. Needs at least index
	 * elements in string.
	 */
	public double getStringX(int index) {
		double sum = sizes.getStringX();

		for (int i = 0; i < index; i++) {
			sum += string.get(i).getText().length() * sizes.getStringElementWidth();
		}
		return sum;
	}
}
