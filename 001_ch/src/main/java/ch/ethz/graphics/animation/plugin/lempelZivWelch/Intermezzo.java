package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.container.MultiColorable;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;
import java.util.List;

/**
 * Transition between encode and decode. It moves the input string and the code to the decode
 * layout and fades out every dictionary row beyond the initial alphabet.
 */
public class Intermezzo {
	/** Sizes of animation during encode */
	private Sizes codeSizes;
	/** Sizes of animation during decode */
	private Sizes decodeSizes;

	/** Code (contains result of encode) */
	private Code code;
	
	/** Start-point of animation */
	private int current;
	/** Duration of animation steps */
	private int duration;

	/** output-animation */
	private AnimationList animation;

	public Intermezzo(Code code) {
		codeSizes = code.getSizes();
		// Decode layout keeps the encode's move-out setting.
		decodeSizes = new Sizes(false, codeSizes.isMoveOut());
		this.code = code;
	}
	
	/**
	 * Prepares the decoding: Creates Animation which move everything to the position and removes the
	 * added dictionary entries.
	 * @param preparation preparation
	 * @param progress preparation progress
	 * @param stopsAndTexts holds stops and text-animations
	 */
	public void prepare(Preparation preparation, Progress progress, StopAndText stopsAndTexts) {
		current = code.getCurrent();
		duration = code.getDuration();
		animation = code.getAnimation();

		// move everything to the position where they must be located during decode
		double count = 0.0;
		for (RectangleText rectangle : code.getString()) {
			// Moves are staggered by a tenth of a duration each. With 500, element 3 starts 150
			// after current.
			animation.add(new MoveBoundableTo(rectangle,getStringX(decodeSizes, (int) (count + 0.5)),decodeSizes.getStringY() + 1.5 * decodeSizes.getStringElementHeight(),(int) (current + count / 10.0 * duration),duration));
			
			MultiColorable colorable = new MultiColorable(rectangle.textColorAsColorable(),rectangle.borderColorAsColorable());
			animation.add(new ColorChange(rectangle,codeSizes.getUnimportantColor(),bright(codeSizes.getUnimportantColor()),current,duration));
			animation.add(new ColorChange(colorable,Color.BLACK,bright(Color.BLACK),current,duration));

			count ++;
		}
		
		code.getAnimatedString().changeColorTo(bright(Color.BLACK), current);
		
		// Start time of the last staggered move. With an empty string this lies a tenth of a
		// duration before current.
		int max = (int) (current + (count - 1.0) / 10.0 * duration);
		
		// remove the added dictionary values
		BoundedTable<AreaText> dictionary = code.getAnimatedDictionary();
		List<RectangleText> dictionaryEntries = code.getDictionaryEntries();
		List<RectangleText> dictionaryIndices= code.getDictionaryIndices();
		// Runs from the end down to the alphabet size, so removing by index never shifts a row
		// that is still to be removed.
		for (int i = dictionaryEntries.size() - 1, n = code.getAlphabet().length; i >= n; i--) {
			dictionary.removeRow(i, current);
			
			double random = Math.random() * Math.PI * 2;
			// Drifts a distance of one in a random direction while fading out.
			animation.add(new DeltaMove(dictionaryEntries.get(i),Math.sin(random),Math.cos(random),current,duration));
			random = Math.random() * Math.PI * 2;
			animation.add(new DeltaMove(dictionaryIndices.get(i),Math.sin(random),Math.cos(random),current,duration));
			animation.add(new RemoveAction(dictionaryEntries.get(i),current + duration));
			animation.add(new RemoveAction(dictionaryIndices.get(i),current + duration));
			animation.add(new AlphaChange(dictionaryEntries.get(i),1,0,current,duration));
			animation.add(new AlphaChange(dictionaryIndices.get(i),1,0,current,duration));
			// Decode uses the size of these lists to spot codes that are not yet in the dictionary
			// and as the next insert index, so they must shrink with the table.
			dictionaryEntries.remove(i);
			dictionaryIndices.remove(i);
		}
		
		// move encoded output to the position where they must be located during decode
		count = 0.0;
		for (AreaText area : code.getCode()) {
			// Shifts each code element by the offset between the encode and decode code origins,
			// staggered like the string.
			animation.add(new DeltaMove(area,decodeSizes.getCodeX() - codeSizes.getCodeX(),decodeSizes.getCodeY() - codeSizes.getCodeY(),current + (int) (count / 10.0 * duration),duration));
			count ++;
		}
		
		// stop and text before the elements move
		stopsAndTexts.textAt("intermezzo_begin", current, animation);
		// Stop names must match those passed to allowStop.
		stopsAndTexts.stopAt("intermezzo begin", current, animation);

		// wait until all elements have moved
		current = max + duration;
			
		stopsAndTexts.textAt("intermezzo_end", current, animation);
		stopsAndTexts.stopAt("intermezzo end", current, animation);
	}
	
	/**
	 * Makes a color bright
	 * @param original original color
	 * @return brighter color
	 */
	private static Color bright(Color original) {
		// Maps each channel from 0..255 onto 191.25..255. Black becomes 191 and white stays 255.
		return new Color((int) (original.getRed() * 0.25 + 191.25), (int) (original.getGreen() * 0.25 + 191.25), (int) (original.getBlue() * 0.25 + 191.25));
	}
	
	// some data-retrieving-operation
	
	public Sizes getDecodeSizes() {
		return decodeSizes;
	}
	
	public int getCurrent() {
		return current;
	}
	
	public int getDuration() {
		return duration;
	}

	public Code getCode() {
		return code;
	}
	
	/**
	 * Widths come from the encode's input string, laid out with the given sizes.
	 */
	private double getStringX(Sizes sizes, int index) {
		double sum = sizes.getStringX();

		for (int i = 0; i < index; i++) {
			sum += code.getString().get(i).getText().length() * sizes.getStringElementWidth();
		}
		return sum;
	}
}
