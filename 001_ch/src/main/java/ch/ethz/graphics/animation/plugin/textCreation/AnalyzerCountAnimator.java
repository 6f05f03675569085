/*
 * Builds a timed animation that walks a window over a stream of tokens (words or characters) and,
 * at each step, shows how the analysis counts the token that follows the current context.
 * AnalyzerCountAnimator.create drives the timeline. A CountWindow lays out, highlights and scrolls
 * the tokens. A CountTable copies the highlighted run to a center area, shows the old count, a
 * "+1" and the new count, then slides them away. Both helpers are inner classes that read the
 * outer layout fields and colors, and the table's methods must run in the order create uses,
 * because later steps reuse bounds and texts that earlier ones create.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.SetAreaTextAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Word mode and character mode differ only in the window and table subclasses that create picks;
 * the timing sequence is the same for both.
 */
public class AnalyzerCountAnimator {
	
	
	/**
	 * Result of the last create call; each call replaces it.
	 */
	private AnimationList animation;
	/**
	 * Time cursor: create resets it to 0 and advances it by each step's duration, so after create
	 * it holds the end time of the whole animation.
	 */
	private int current;
	 
	/**
	 * Dauer der einzelnen schritte
	 */
	private int duration;
	
	
	/**
	 * Word-mode layout for the window, the table center and the cell size; every value lies
	 * between 0 and 1, like the other bounds given to the primitives here.
	 */
	private DoubleRectangle wordBounds = new DoubleRectangle(0.05, 0.05, 0.4, 0.9);
	private DoublePoint wordCountCenter= new DoublePoint(0.7, 0.65);
	private DoubleDimension wordCountElementSize= new DoubleDimension(0.35, 0.05);
	
	/**
	 * Character counterparts: the window is one horizontal strip instead of a vertical column.
	 */
	private DoubleRectangle charBounds = new DoubleRectangle(0.05, 0.05, 0.9, 0.05);
	private DoublePoint charCountCenter= new DoublePoint(0.5, 0.5);
	private DoubleDimension charCountElementSize= new DoubleDimension(0.05, 0.05);
	
	
	/**
	 * The last highlighted token gets currentSelectColor, the other highlighted tokens
	 * elementSelectColor and unhighlighted ones elementColor; the ColorChange steps assume these
	 * start colors.
	 */
	private Color currentSelectColor= Values.CURRENT_ELEMENT_SELECT_COLOR;
	private Color elementSelectColor= Values.PREVIOUS_ELEMENT_SELECT_COLOR;
	private Color elementColor=  Values.ELEMENT_COLOR;
	
	
	private CountWindow countWindow;
	private CountTable countTable;
	/**
	 * Context length from the analysis; the highlighted run is order+1 tokens long, the context
	 * plus the token being counted.
	 */
	private int order;
	
	public AnalyzerCountAnimator(int current, int duration) {
		this.current= current;
		this.duration= duration;
	}
	

	public int getCurrent() {
		return current;
	}
	
	public int getDuration() {
		return duration;
	}

	
	/**
	 * Runs at most loops passes and stops early once the window has no current token left; id and
	 * language only select the text of the continuation notice shown when tokens remain.
	 */
	public AnimationList create(Iterator<String> text, AnimationElements elements, boolean word, int fullLength, int loops, String id , Language language){
		
		animation= new AnimationList();
		
	    order= elements.getAnalysis().getOrder();

		if(word){
			// Example: fullLength 10 and order 2 give previous = 7/3 = 2, so the window gets 1
			// leading slot, 3 middle slots and 10-2-2 = 6 trailing slots, 10 in all; when previous
			// is 0 the total is fullLength+1.
			int previous= (fullLength-order-1)/3;
			countWindow= new WordCountWindow(text, Math.max(0, previous-1), order+1, fullLength-order-previous);
		    countTable= new WordCountTable();
		}
		else{
			int previous= (fullLength-order-1)/3;
		    countWindow= new CharCountWindow(text, Math.max(0, previous-1), order+1, fullLength-order-previous);
		    countTable= new CharCountTable();
		}
		
		
		
		
		// The start value passed to the constructor is discarded; timing always starts at 0.
		current=0;
		
		
		animation.add(countWindow.setUp(0, duration));
		current+=duration;
		
		
		
		boolean first= true;
		// Each pass takes 7 durations plus duration/4: select, center, read, plus, put with a
		// quarter pause, write and remove in parallel, then step; with duration 400 that is 2900
		// per pass.
		for(int i=0; i< loops && countWindow.hasNext(); i++){
			animation.add(countWindow.select(current, duration));
			current+= duration;
			
			animation.add(elements.getTexts().text("analyse", current));
			animation.add(elements.getStops().stop("analyse", current));
			
			// Must follow select, since it reads the window's selected index to find which tokens
			// to copy.
			animation.add(countTable.moveToCenter(countWindow, current, duration));
			current+= duration;
			
			animation.add(countTable.countRead(countWindow, current, duration));
			current+= duration;
			
			animation.add(countTable.countPlusAppear(countWindow, current, duration));
			current+= duration;
			
			// Only the first pass uses the "count plus" stop and text; every later pass uses
			// "moreanalyse".
			if(first){
				first= false;
				animation.add(elements.getStops().stop("count plus", current));
				animation.add(elements.getTexts().text("count", current));
			}
			else{
				animation.add(elements.getStops().stop("moreanalyse", current));
				animation.add(elements.getTexts().text("moreanalyse", current));
			}
			animation.add(countTable.countPlusPut(current, duration));
			
			// The extra quarter duration leaves the new count on screen briefly before it slides
			// away.
			current+= duration+duration/4;

			// countWrite and removeCentered start together and both move by the table's delta, so
			// the count and the centered copies leave in the same direction.
			animation.add(countTable.countWrite(current, duration));
			animation.add(countTable.removeCentered(current, duration));
			current+= duration;
			
			
			// Scrolls the window by one token, so the next select sees a new position and recolors
			// only what changed.
			animation.add(countWindow.step(current, duration));
			current+= duration;
		}
		
		// When tokens remain after the last pass, the notice fades in for one duration and fades
		// out while the window fades, which takes two durations in all.
		if(countWindow.hasNext()){
			RectangleText usw= new RectangleText(Color.WHITE, Color.BLACK);
			usw.setText(language.get(id, "plugin.animation.continue"));
			usw.setBounds(0.1,0.4, 0.8,0.075);
			animation.add(new FadeIn(usw, current, duration));
			animation.add(new FadeOut(usw, current+duration, duration));
			animation.add(elements.getStops().stop("count end", current+duration));
			animation.add(elements.getTexts().text("countend", current+duration));
			
			animation.add(countWindow.destroy(current+duration, duration));
			current+=2*duration;
		}
		else{
			animation.add(countWindow.destroy(current, duration));
			current+=duration;
		}
		
		
			
		return animation;
	}
	
	

	private RectangleText createDisplayText(String text){
		return Values.createDisplayText(text);
	}
	
	
	protected RectangleText createCountNameText(){
		return Values.createCountNameText();
	}
	
	protected RectangleText createCountNumberText(String number){
		return Values.createCountNumberText(number);
	}
	
	/**
	 * Holds the visuals for one counting step and the Snippet being counted; subclasses supply
	 * only the layout. Texts and bounds are created on the first pass and reused on later ones.
	 */
	private abstract class CountTable{
		
		/**
		 * Counted snippets keyed by themselves; seeded with the first context in countRead and
		 * passed to conditionalChild on every read.
		 */
		private Map<Snippet, Snippet> counted= new HashMap<Snippet, Snippet>();
		private Snippet snippet;
		private int successorCount=0;
		
		private RectangleText countName;
		private RectangleText countNumber;
		private RectangleText summedCountNumber;
		private RectangleText plusText;
		
		private DoubleDimension delta;
		private DoubleRectangle nameBounds;
		private DoubleRectangle numberBounds;
		private DoubleRectangle plusBounds;
		
		/**
		 * One copy per highlighted slot (window.middle), built on the first moveToCenter and added
		 * again on each pass; only the last copy carries the current color.
		 */
		private RectangleText[] centered;
		
		private CountTable() {
			plusText= createCountNumberText("+1");
		}
		
		
		public AnimationList moveToCenter(CountWindow window, int time, int duration){
			if(centered== null){
				centered= new RectangleText[window.middle];
				for(int i=0; i< centered.length; i++){
					centered[i]= createDisplayText("");
					if(i+1== centered.length)centered[i].setColor(currentSelectColor);
					else centered[i].setColor(elementSelectColor);
				}
			}
			
			AnimationList list= new AnimationList();
			for(int i=0; i<centered.length; i++){
				// Copy i maps to window slot selectedIndex()-middle+1+i, so i = 0 is the oldest
				// highlighted token and the last i is the selected one; each copy starts on top of
				// its source, takes its text and moves to textBounds.
				int index= window.selectedIndex()-window.middle+1+i;
				
				list.add(new BoundableCopyAction(window.elementAt(index), centered[i], time));
				list.add(new SetAreaTextAction(centered[i], window.elementAt(index).getText(), time));
				list.add(new AddAction(centered[i], time));
				list.add(new ReboundTo(centered[i],textBounds(i, centered.length), time, duration ));
			}
			return list;
		}
		
		/**
		 * Slides every centered copy by delta and removes it at the end; delta is also computed
		 * here in case countRead has not set it yet.
		 */
		public AnimationList removeCentered(int time, int duration){
			AnimationList list= new AnimationList();
			if(delta == null)delta= delta();
			for(int i=0; i<centered.length; i++){
				list.add(new DeltaMove(centered[i], delta.getWidth(), delta.getHeight(), time, duration));
				list.add(new RemoveAction(centered[i], time+duration));
			}
			return list;
		}

		
		
		

		public AnimationList countRead(CountWindow window, int time, int duration){
			
			if(snippet== null){
				// Since middle = order+1, the loop writes the token just before the selected one
				// to elements[0] and the oldest highlighted token to elements[order-1]; with order
				// 2 and selected slot s, slot s-1 goes to index 0 and slot s-2 to index 1.
				String[] elements= new String[order];
				int selected= window.selectedIndex();
				for(int i=0; i< order; i++){
					elements[order-i-1]= window.elementAt(selected+i-window.middle+1).getText();
				}
				snippet= new Snippet(elements);
				counted.put(snippet, snippet);
			}
			
			Snippet oldSnippet= snippet;
			// Each call advances the snippet by the selected token, keeping the parent so its
			// count for the new snippet's current token can be read.
			snippet= snippet.conditionalChild(counted, window.elementAt(window.selectedIndex()).getText(), order);
			

			// successorCount is treated as the count after this occurrence: the number shown first
			// is successorCount-1 and countPlusPut later shows successorCount.
			successorCount=  oldSnippet.getCount(snippet.getCurrent()); 
			
			AnimationList list= new AnimationList();
			
			if(delta == null)delta= delta();
			
			
			// On the first pass the name label starts offset by delta and slides into nameBounds;
			// on later passes it slides back from where countWrite moved it.
			if(countName ==null){
				countName= createCountNameText();
				nameBounds= nameBounds(window.middle);
				list.add(new BoundAction(countName, nameBounds.getX()+delta.getWidth(), nameBounds.getY()+delta.getHeight(), nameBounds.getWidth(), nameBounds.getHeight(), time));
			}
			list.add(new MoveBoundableTo(countName, nameBounds.getX(), nameBounds.getY(), time, duration));
			list.add(new AddAction(countName, time));
			
			if(countNumber ==null){
				countNumber= createCountNumberText("");
				numberBounds= numberBounds(window.middle);
				list.add(new BoundAction(countNumber, numberBounds.getX()+delta.getWidth(), numberBounds.getY()+delta.getHeight(), numberBounds.getWidth(), numberBounds.getHeight(), time));
			}
			else if(summedCountNumber!=null)list.add(new BoundableCopyAction(summedCountNumber, countNumber, time));
			list.add(new SetAreaTextAction(countNumber, String.valueOf(successorCount-1), time));
			list.add(new MoveBoundableTo(countNumber, numberBounds.getX(), numberBounds.getY(), time, duration));
			list.add(new AddAction(countNumber, time));
			
			return list;
		}
		
		public AnimationList countPlusAppear(CountWindow window, int time, int duration){
			AnimationList list= new AnimationList();

			// Bounds are set only on the first pass; later passes fade the same "+1" label in
			// again at the same place.
			if(plusBounds==null){
				plusBounds= plusBounds(window.middle);
				list.add(new BoundAction(plusText, plusBounds, time));
			}

			list.add(new FadeIn(plusText, time, duration));
			return list;
		}
		/**
		 * Needs countRead to have run first, because it places the new number at numberBounds; the
		 * old countNumber is removed once the cross-fade ends.
		 */
		public AnimationList countPlusPut(int time, int duration){
			AnimationList list= new AnimationList();
			
			if(summedCountNumber==null)summedCountNumber= createCountNumberText("");
			list.add(new BoundAction(summedCountNumber, numberBounds, time));
			
			
			list.add(new SetAreaTextAction(summedCountNumber, String.valueOf(successorCount), time));
			
			list.add(new FadeIn(summedCountNumber, time, duration));
			list.add(new FadeOut(plusText,time, duration));
			list.add(new RemoveAction(countNumber, time+duration));
			return list;
		}
		
		/**
		 * Needs countRead and countPlusPut first, since it moves the summed number and the name
		 * label by delta, which those set up, and then removes both.
		 */
		public AnimationList countWrite(int time, int duration){
			AnimationList list= new AnimationList();
			
			list.add(new DeltaMove(summedCountNumber, delta.getWidth(), delta.getHeight(), time, duration));
			list.add(new DeltaMove(countName, delta.getWidth(), delta.getHeight(), time, duration));
			list.add(new RemoveAction(summedCountNumber, time+duration));
			list.add(new RemoveAction(countName, time+duration));
			return list;
		}
		

		
		protected abstract DoubleDimension delta();
		protected abstract DoubleRectangle nameBounds(int length);
		protected abstract DoubleRectangle numberBounds(int length);
		protected abstract DoubleRectangle plusBounds(int length);
		protected abstract DoubleRectangle textBounds(int index, int length);
		
	}
	
	/**
	 * Character layout: the highlighted copies sit in a row above charCountCenter, the name to its
	 * left and the number to its right, and everything leaves downward.
	 */
	private class CharCountTable extends CountTable{

		
		
		@Override
		protected DoubleDimension delta() {
			return new DoubleDimension(0, 0.6);
		}

		@Override
		protected DoubleRectangle nameBounds(int length) {
			// Width grows with the highlighted count but never drops below one cell; with length 3
			// and cell 0.05 it is max(0.05, 0.075) = 0.075, so the name spans x 0.425 to 0.5.
			double width= Math.max(charCountElementSize.getWidth(), length/2.0*charCountElementSize.getWidth());
			return new DoubleRectangle(charCountCenter.getX()-width, charCountCenter.getY(),  
					width, charCountElementSize.getHeight());
		}

		@Override
		protected DoubleRectangle numberBounds(int length) {
			double width=Math.max(charCountElementSize.getWidth(), length/2.0*charCountElementSize.getWidth());
			return new DoubleRectangle(charCountCenter.getX(), charCountCenter.getY(),  
					width, charCountElementSize.getHeight());
		}

		@Override
		protected DoubleRectangle plusBounds(int length) {
			double elementWidth= charCountElementSize.getWidth();
			double width= Math.max(elementWidth, length/2.0*elementWidth);
			
			// One cell of gap follows the number: for length 3, x = 0.5 + 0.075 + 0.05 = 0.625.
			return new DoubleRectangle(charCountCenter.getX()+ width+elementWidth, charCountCenter.getY(),
					elementWidth, charCountElementSize.getHeight());
		}

		@Override
		protected DoubleRectangle textBounds(int index, int length) {
			// A single copy sits one cell left of center; otherwise the row is centered on
			// charCountCenter, e.g. length 3 puts index 0 at 0.5 - 1.5*0.05 = 0.425 and index 2 at
			// 0.525, all one cell above the center line.
			if(length== 1)return new DoubleRectangle(charCountCenter.getX()-charCountElementSize.getWidth(), charCountCenter.getY()-charCountElementSize.getHeight(), charCountElementSize.getWidth(), charCountElementSize.getHeight());
			else return new DoubleRectangle(charCountCenter.getX()+(index-length/2.0)*charCountElementSize.getWidth(), charCountCenter.getY()-charCountElementSize.getHeight(), charCountElementSize.getWidth(), charCountElementSize.getHeight());
		}
		
	}
	
	/**
	 * Word layout: the highlighted copies stack upward above wordCountCenter, name and number
	 * share one row, and everything leaves to the right.
	 */
	private class WordCountTable extends CountTable{

		
		
		@Override
		protected DoubleDimension delta() {
			return new DoubleDimension(0.5, 0);
		}

		@Override
		protected DoubleRectangle nameBounds(int length) {
			// Name and number together fill one element width: with width 0.35 and height 0.05 the
			// name starts at 0.525 and is 0.3 wide, and the number square starts at 0.825.
			return new DoubleRectangle(wordCountCenter.getX()-wordCountElementSize.getWidth()/2, wordCountCenter.getY(), wordCountElementSize.getWidth()-wordCountElementSize.getHeight(), wordCountElementSize.getHeight());
		}
		
		@Override
		protected DoubleRectangle numberBounds(int length) {
			return new DoubleRectangle(wordCountCenter.getX()+wordCountElementSize.getWidth()/2-wordCountElementSize.getHeight(), wordCountCenter.getY(), wordCountElementSize.getHeight(), wordCountElementSize.getHeight());
		}

		@Override
		protected DoubleRectangle plusBounds(int length) {
			// The plus square sits one cell past the number's right edge, at 0.7 + 0.175 + 0.05 =
			// 0.925.
			return new DoubleRectangle(wordCountCenter.getX()+wordCountElementSize.getWidth()/2+wordCountElementSize.getHeight(), wordCountCenter.getY(), wordCountElementSize.getHeight(), wordCountElementSize.getHeight());
		}

		@Override
		protected DoubleRectangle textBounds(int index, int length) {
			// Index length-1 sits directly above the center row and lower indices go higher; with
			// length 3, index 0 starts at y 0.65 - 3*0.05 = 0.5.
			return new DoubleRectangle(wordCountCenter.getX()-wordCountElementSize.getWidth()/2, wordCountCenter.getY()-(length-index)*wordCountElementSize.getHeight(), wordCountElementSize.getWidth(), wordCountElementSize.getHeight());
		}
		
	}
	
	/**
	 * Scrolling view over the token stream. Slots are counted in window coordinates 0..length-1
	 * (leading, middle, trailing), while elements holds every token read so far in world
	 * coordinates; toWindow and toWorld convert between the two through element.
	 */
	private abstract class CountWindow{
		private Iterator<String> text;

		
		
		/**
		 * World index of the last middle slot, the token being counted; hasNext stays true while
		 * that token exists in elements.
		 */
		private int element=0;
		/**
		 * World index of the highlighted current token, or -1 before the first select and after
		 * deselect.
		 */
		private int selected=-1;
		private List<RectangleText> elements= new ArrayList<RectangleText>();
		
		private int previous;
		private int middle;
		private int next;
		private int length;
		
		
		protected CountWindow(Iterator<String> text, int previous, int middle, int next) {
			this.text= text;
			this.previous= previous;
			this.middle= middle;
			this.next= next;
			this.length=previous+middle+next;
		}
		
		public boolean hasNext(){
			if(element< elements.size())return true;
			return false;
		}
		
		public int selectedIndex(){
			return toWindow(selected);
		}

		
		
		/**
		 * Reads up to next+middle tokens and shows them from slot previous on, so the leading
		 * slots start empty; each token fades from 0 to its slot's alpha.
		 */
		public AnimationList setUp(int time, int duration){
			for(int i=0; i< next+middle && text.hasNext(); i++){
				elements.add(createDisplayText(text.next()));
			}
			
			int count =Math.min(next+middle, elements.size());

			// Puts world index 0 at slot previous: toWindow(0) = previous+middle-(middle-1)-1 =
			// previous.
			element= middle-1;
			
			AnimationList list= new AnimationList();
			
			for(int i=previous; i< count+previous; i++){
				
				float alpha= alphaAt(i);
				DoubleRectangle bounds= boundsAt(i);
				RectangleText text= elementAt(i);
				list.add(new AddAction(text, time));
				list.add(new AlphaChange(text, 0, alpha, time, duration));
				list.add(new BoundAction(text, bounds, time));
				
			}
			
			
			return list;
		}
		
		/**
		 * Fades out every shown token from the first visible slot up to the last loaded one;
		 * element+next maps to slot length-1.
		 */
		public AnimationList destroy(int time, int duration){
			AnimationList list= new AnimationList();
			int smallest= Math.max(0, toWindow(0) );
			
			int greatest= toWindow(Math.min(elements.size()-1, element+next));
			
			for(int i=smallest; i<= greatest; i++){
				float alpha= alphaAt(i);
				RectangleText text= elementAt(i);
				list.add(new AlphaChange(text, alpha, 0, time, duration ));
				list.add(new RemoveAction(text, time+duration));
			}
			
			return list;
		}
		
		/**
		 * Shifts the window by one token: the token in slot 0 fades toward slot -1, a newly read
		 * token enters at slot length, and the rest move down one slot with their alpha adjusted.
		 */
		public AnimationList step(int time, int duration){
			AnimationList list= new AnimationList();
			
			int count= Math.min(elements.size(),length);
			// count is the number of tokens from slot 0 through the last token read, capped at
			// length.
			count= Math.min(count, elements.size()-element+middle+previous-1);
			
			
			if(count<=0 && !text.hasNext() )return null;
			
			// toWorld(0) stays negative while the leading slots are still empty, so nothing leaves
			// until world 0 reaches slot 0.
			int remove= toWorld(0);
			if(remove>=0){
				float alpha=alphaAt(0);
				DoubleRectangle bounds= boundsAt(-1);
				RectangleText text= elementAt(0);
				list.add(new AlphaChange(text, alpha, 0, time, duration ));
				list.add(new ReboundTo(text, bounds, time, duration));
				list.add(new RemoveAction(text, time+duration));
				
				count-=1;
			}
			
			// The new token is placed at slot length, and alphaAt gives 0 for any slot at or past
			// length.
			if(text.hasNext()){
				RectangleText text= createDisplayText(this.text.next());
				elements.add(text);
				DoubleRectangle bounds= boundsAt(length);
				list.add(new AddAction(text, time));
				list.add(new BoundAction(text, bounds, time));
				count+=1;
			}
			
			
			
			// alphaNow holds each token's alpha before the shift, indexed like the loop below. If
			// world 0 has not reached slot 0 nothing left, so reading starts at its slot;
			// otherwise the slot-0 token was removed and the survivors start at slot 1.
			float[] alphaNow= new float[count];
			
			int smallest= Math.max(0,toWindow(0));
			
			if(smallest>0){
				for(int i=0; i< count; i++){
					alphaNow[i]= alphaAt(i+smallest);
				}
			}
			else{
				for(int i=0; i< count; i++){
					alphaNow[i]= alphaAt(i+1+smallest);
				}
			}
			
			// The shift itself: from here on every toWindow result is one lower.
			element+=1;
			
			
			smallest= Math.max(0,toWindow(0));
			
			for(int i=0; i< count; i++){
				RectangleText text= elementAt(i+smallest);
				DoubleRectangle bounds= boundsAt(i+smallest);
				float alpha= alphaAt(i+smallest);
				// AlphaChange is added only when the alpha differs; tokens moving within the
				// middle, for instance, stay at 1.
				if(alpha!=alphaNow[i])list.add(new AlphaChange(text, alphaNow[i], alpha, time, duration));
				list.add(new ReboundTo(text, bounds, time, duration));
			}
			
			
			return list;
		}
		
		
		/**
		 * The first call highlights the middle slots. Later calls compare the old run (world
		 * selected-middle+1 to selected) with the new one and recolor only tokens whose role
		 * changed, returning an empty list if the window has not moved.
		 */
		public AnimationList select(int time, int duration){
			AnimationList list= new AnimationList();
			
			if(selected==-1){
				for(int i=previous; i+1< previous+middle; i++){
					list.add(new ColorChange(elementAt(i), elementColor, elementSelectColor, time, duration));
				}
				list.add(new ColorChange(elementAt(previous+middle-1), elementColor, currentSelectColor, time, duration));
				selected= toWorld(previous+middle-1);
				return list;
			}
			else{
				// Example with middle 3 after one step: the old run is s-2..s and the new one
				// s-1..s+1; s-2 goes back to elementColor, s changes from current to
				// elementSelectColor, s-1 is untouched and s+1 becomes current.
				if(selected!= toWorld(previous+middle-1)){
					int low= toWorld(previous);
					int high= low+middle-2;
					
					
					// low..high are the world indices of the new run without its last token;
					// old-run tokens outside them lose their highlight.
					for(int i=selected-middle+1; i<selected; i++){
						if(i<low ||i>high ){
							if(i==high+1)list.add(new ColorChange(elements.get(i), elementSelectColor, currentSelectColor, time, duration));
							else list.add(new ColorChange(elements.get(i), elementSelectColor, elementColor, time, duration));
						}
					}
					if(selected>=low && selected<=high){
						list.add(new ColorChange(elements.get(selected), currentSelectColor, elementSelectColor, time, duration));
					}
					else{
						list.add(new ColorChange(elements.get(selected), currentSelectColor, elementColor, time, duration));
					}
					
					
					// low..high now hold the old run as window slots, so new slots already colored
					// by the old run are skipped.
					low= toWindow(selected-middle+1);
					high= toWindow(selected);
					
				
					for(int i= previous; i< previous+middle-1; i++){
						if(i<low || i>high){
							list.add(new ColorChange(elementAt(i), elementColor, elementSelectColor, time, duration));
						}
					}
					int select= previous+middle-1;
					if(select<low || select>high){
						list.add(new ColorChange(elementAt(select), elementColor, currentSelectColor, time, duration));
					}
					selected= toWorld(select);
					
					
				}
				return list;
			}
		}
		
		/**
		 * Returns the whole run to elementColor, or null when nothing is selected.
		 */
		public AnimationList deselect(int time, int duration){
			if(selected>=0){
				AnimationList list= new AnimationList();
				for(int i= selected-middle+1; i<selected; i++){
					list.add(new ColorChange(elements.get(i), elementSelectColor, elementColor, time, duration));
				}
				list.add(new ColorChange(elements.get(selected), currentSelectColor, elementColor, time, duration));
				selected=-1;
				return list;
			}
			return null;
		}
		
		
		
		/**
		 * World index element lands on slot previous+middle-1; with previous 1, middle 3 and
		 * element 5, world 5 maps to slot 3 and world 2 to slot 0.
		 */
		protected int toWindow(int index){
			return index+previous+middle-element-1;
		}
		
		protected int toWorld(int index){
			return index+element-previous-middle+1;
		}
		
		protected RectangleText elementAt(int index){
			return elements.get(toWorld(index));
		}
		
		protected float alphaAt(int index){
			return alphaAt(index, length);
		}
		/**
		 * Middle slots are fully opaque. Leading slots brighten toward the middle as
		 * (index+1)/(previous+1), trailing slots fade as 1-(k+1)/(next+1) with k counted from the
		 * first trailing slot, and slots outside 0..length-1 get 0. With previous 1, slot 0 gets
		 * 0.5; with next 6 the first trailing slot gets 6/7 and the last 1/7.
		 */
		protected float alphaAt(int index, int length){
			if(index>= previous && index< previous+middle)return 1;
			if(index>=0 && index<length){
				if(index<previous){
					return (index+1f)/(previous+1f);
				}
				else{
					index-=(middle+previous);
					return 1-(index+1f)/(next+1f);
				}
			}
			
			return 0;
		}
		
		protected DoubleRectangle boundsAt(int index){
			return boundsAt(index, length);
		}
		
		
		protected abstract DoubleRectangle boundsAt(int index, int length);
	}
	
	
	private class WordCountWindow extends CountWindow{

		protected WordCountWindow(Iterator<String> text, int previous,
				int middle, int next) {
			super(text, previous, middle, next);
		}

		/**
		 * Stacks slots vertically, each 1/length of wordBounds' height and starting at
		 * index/length of it, so slots -1 and length lie just outside the area.
		 */
		@Override
		protected DoubleRectangle boundsAt(int index, int length) {			
			double relativ= (double)index/(double)length;
			return new DoubleRectangle(wordBounds.getX(), wordBounds.getY()+relativ*wordBounds.getHeight(),
					wordBounds.getWidth(), wordBounds.getHeight()/(length));
		}
		
	}
	
	private class CharCountWindow extends CountWindow{

		protected CharCountWindow(Iterator<String> text, int previous,
				int middle, int next) {
			super(text, previous, middle, next);
		}

		/**
		 * Lays slots in a row across charBounds, each 1/length of its width; length 10 puts slot 2
		 * at x 0.05 + 0.2*0.9 = 0.23 with width 0.09.
		 */
		@Override
		protected DoubleRectangle boundsAt(int index, int length) {			
			double relativ= (double)index/(double)length;
			return new DoubleRectangle(charBounds.getX()+relativ*charBounds.getWidth(), charBounds.getY(),
					charBounds.getWidth()/(length), charBounds.getHeight());
		}
		
	}
	
	
}
