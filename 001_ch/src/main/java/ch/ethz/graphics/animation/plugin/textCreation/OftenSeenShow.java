/*
 * Builds the animation that shows the analyzer's most probable snippet and successor combinations
 * one after another, either as stacked word boxes sliding across or as rows of letter boxes rising
 * from the bottom. create fetches the combinations, wraps each in a Listed, and hands them to
 * wordAnimate or charAnimate. The field current is a shared timeline cursor: the animate method
 * moves it to the end of the last combination's window, and create then adds one more duration.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveTo;
import ch.ethz.graphics.animation.module.basic.container.MultiAnimatable;
import ch.ethz.graphics.animation.module.basic.container.MultiBlendable;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

import java.awt.Color;

/**
 * This class creates an animation with the title text and the
 * common used elements.
 */
public class OftenSeenShow {
	private int current;
	private int duration;
	
	private DoubleDimension wordElementSize = new DoubleDimension(0.4, 0.05);
	
	private DoubleDimension charElementSize = new DoubleDimension(0.05, 0.05);
	
	private AnimationElements elements;
	
	public OftenSeenShow (int current, int duration) {
		this.current = current;
		this.duration = duration;
	}
	
	public int getCurrent () {
		return current;
	}
	
	public AnimationList create (int show, boolean word, AnimationElements elements, String id, Language language) {
		this.elements = elements;
		
		// getHighProbableSnippets throws when asked for as many entries as there are snippets, so
		// show is capped one below that size; the array it returns can still be shorter.
		show = Math.min(show, elements.getAnalysis().getSnippets().size() - 1);
		
		Combination[] combinations = elements.getAnalysis().getHighProbableSnippets(show);
		Listed[] listeds = new Listed[combinations.length];
		
		for (int i = 0; i < listeds.length; i++) {
			listeds[i] = new Listed (combinations[i]);
		}
		
		AnimationList list = new AnimationList();
		
		RectangleText text = new RectangleText(language.get(id, "plugin.animation.seen"), Color.WHITE, Color.BLACK);
		text.setBounds(0.1, 0.05, 0.8, 0.1);
		
		// The title fades in at the start, but because the animate call below moves current
		// forward, it fades out only after the last combination's window.
		list.add(new FadeIn(text, current, duration));
		
		if (word) {
			list.add(wordAnimate (listeds));
		} else {
			list.add(charAnimate (listeds));
		}
		
		list.add(new FadeOut(text, current, duration));
		
		current += duration;
		
		return list;
	}

	/**
	 * Creates the animation that moves the word combinations through the screen.
	 * 
	 * @param listeds the combinations to show
	 * @return the animation
	 */
	private AnimationList wordAnimate(Listed[] listeds) {
		AnimationList list = new AnimationList();
		
		// With duration 90, side is 30: the boxes slide to the middle from time to time + 30 and
		// leave from time + 60 to time + 90.
		int side = duration/3;
		
		int time = current;
		list.add(elements.getTexts().text("result", time + duration /2));
		
		for (int i = 0; i < listeds.length; i++) {
			Listed listed = listeds[i]; 
			
			Animatable animatable = listed.asAnimatable();
			Blendable blendable = listed.asBlendable();
			
			list.add(new AddAction(animatable, time));
			list.add(new RemoveAction(animatable, time + duration));
			
			list.add(elements.getStops().stop ("often seen", time + duration/2));
			
			list.add(new AlphaChange(blendable, 0, 1, time, side));
			list.add(new AlphaChange(blendable, 1, 0, time + duration - side, side));
			
			// Add all elements.
			RectangleText[] text = listed.elements;
			
			// The boxes start half a width past the right edge, stop at x 0.5 and end half a width
			// past the left edge.
			double rightX = 1 + wordElementSize.getWidth()/2;
			double leftX = -wordElementSize.getWidth()/2;
			
			// The count is centred at y + height and element j at y - (j + 1) * height; three
			// elements of height 0.05 give y 0.6, the count at 0.65 and the elements at 0.55, 0.50
			// and 0.45.
			double y = 0.5 + ((text.length + 2) * wordElementSize.getHeight()) / 2 - wordElementSize.getHeight()/2;
			
			for (int j = 0; j < text.length; j++) {
				double textY = y - (j + 1) * wordElementSize.getHeight(); 
				text[j].setSize(wordElementSize.getWidth(), wordElementSize.getHeight());
				text[j].setCenter(rightX, textY);
				
				list.add(new MoveTo(text[j], 0.5, textY, time, side));
				list.add(new MoveTo(text[j], leftX, textY, time + duration - side, side));
			}
			
			RectangleText count = listed.count;
			
			double countY = y + wordElementSize.getHeight();
			
			count.setSize(wordElementSize.getWidth(), wordElementSize.getHeight());
			count.setCenter(rightX, countY);
			
			list.add(new MoveTo(count, 0.5, countY, time, side));
			list.add(new MoveTo(count, leftX, countY, time + duration - side, side));
			
			// With duration 90 the step is 45, so the next combination slides in before the
			// previous one starts its exit at time + 60.
			time += (int) (duration - 1.5 * side); // Successive combinations overlap.
		}
		
		// Undo the step after the last combination.
		time -= (int) (duration - 1.5 * side);
		
		current = time + duration;
		
		return list;
	}
	
	private AnimationList charAnimate (Listed[] listeds) {
		AnimationList list = new AnimationList();
		
		int time = current;
		
		// Left edge that centres order + 1 boxes on 0.5; order 2 with width 0.05 gives 0.425, a
		// row from 0.425 to 0.575.
		double x = 0.5 - 0.5 * charElementSize.getWidth() * (elements.getAnalysis().getOrder() + 1);
		
		int fade = duration / 4;
		int move = duration / 3;
		
		// Both moves of a row use this delta, so a row starting at y 1 rises to 0.65 on entry and
		// to 0.3 on exit when the height is 0.05.
		double delta = -(0.3 + charElementSize.getHeight());
		
		list.add(elements.getTexts().text("result", time + duration /2));
		
		for (Listed listed : listeds) {
			RectangleText[] texts = listed.elements;
			Animatable animatable = listed.asAnimatable();
			Blendable blendable = listed.asBlendable();
			
			for (int i = 0; i < texts.length; i++) {
				// Index 0 holds the successor, so the boxes are placed in reverse and the
				// successor ends up rightmost.
				texts[i].setBounds(x + (texts.length - i - 1) * charElementSize.getWidth(), 1, charElementSize.getWidth(), charElementSize.getHeight());
				
				list.add(new DeltaMove(texts[i], 0, delta, time, move));
				list.add(new DeltaMove(texts[i], 0, delta, time + duration - move, move));
			}
			
			list.add(new AddAction(animatable, time));
			
			list.add(elements.getStops().stop("often seen", time + duration/2));
			
			list.add(new RemoveAction(animatable, time + duration));
			
			list.add(new AlphaChange(blendable, 0, 1, time, fade));
			list.add(new AlphaChange(blendable, 1, 0, time + duration - fade, fade));
			
			RectangleText count = listed.count;
			count.setBounds(x, 1 + charElementSize.getHeight(), 
					charElementSize.getWidth() * texts.length, charElementSize.getHeight());
			
			list.add(new FadeIn(count, time, fade));
			list.add(new FadeOut(count, time + duration - fade, fade));
			
			list.add(new DeltaMove(count, 0, delta, time, move));
			list.add(new DeltaMove(count, 0, delta, time + duration - move, move));
			
			// Duration 90 gives move 30 and a step of 60, so the next row enters just as the
			// previous one begins its exit.
			time += 2 * move;
		}
		
		time -= 2 * move;
		current = time + duration;
		
		return list;
	}
	
	/**
	 * Holds the text boxes of one combination; each as-call wraps the same boxes in a new
	 * container, so one add, remove or alpha change acts on all of them.
	 */
	private class Listed {
		public RectangleText[] elements;
		public RectangleText count;
		
		public Listed (Combination combination) {
			String[] strings = combination.getElements();
			
			elements = new RectangleText[strings.length];
			
			for (int i = 0; i < strings.length; i++) {
				elements[i] = Values.createDisplayText(strings[i]);
				elements[i].setColor(Values.PREVIOUS_ELEMENT_SELECT_COLOR);
			}
			
			elements[0].setColor(Values.CURRENT_ELEMENT_SELECT_COLOR); // The current color should be highlighted.
			
			count = Values.createCountNumberText(String.valueOf(combination.getCount()));
		}
		
		public MultiAnimatable asAnimatable () {
			MultiAnimatable animatable = new MultiAnimatable();
			
			for (RectangleText text : elements) {
				animatable.add(text);
			}
			
			animatable.add(count);
			
			return animatable;
		}
		
		public MultiBlendable asBlendable () {
			MultiBlendable blendable = new MultiBlendable();
			
			for (RectangleText text : elements) {
				blendable.add(text);
			}
			
			blendable.add(count);
			
			return blendable;
		}
	}
}
