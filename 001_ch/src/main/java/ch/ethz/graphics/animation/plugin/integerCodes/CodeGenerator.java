/*
 * Builds a timed animation that shows, level by level, how an integer's code is assembled from the
 * values held in a CodeInfo. create places a title, then for each level from 1 to the depth calls
 * animateInsert to move the length and binary boxes into their row and animateCode to gather their
 * values into one code row; both advance the shared clock current. Positions come from the
 * coordinate helpers on a unit square whose origin is at the top left. Explanation texts sit in
 * ExchangableChapterAction entries, so a spinner change can swap texts and labels through
 * updateCodeText and updateExplonationText without rebuilding the animation.
 */
package ch.ethz.graphics.animation.plugin.integerCodes;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.DeltaMoveAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileBounds;
import ch.ethz.graphics.animation.module.basic.compile.CompileComponentAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileText;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.StyledAreaText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.basic.text.ResizableBBTextMode;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;

import java.applet.Applet;
import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * In this class, the execution of the
 * animation is performed.
 * 
 *
 */
public class CodeGenerator {
	/**
	 * Values currently shown; the spinner listener replaces this with a new CodeInfo while the
	 * time line stays as built.
	 */
	private CodeInfo info;
	/**
	 * Boxes, connections and title used by every step; built once in create.
	 */
	private CodeElements elements;
	
	/**
	 * Sizes and offsets are fractions of the unit square. animateInit raises topTitleHeight by
	 * half when the title is a spinner, which pushes every level row lower.
	 */
	private double titleHeight = 0.04;
	private double topTitleHeight = titleHeight;
	private double valueHeight = 0.04;
	private double codeHeight = 0.04;
	private double elementWidth = 0.25;
	private double codeTitleWidth = 0.25;
	private double gap = 0.08;
	private double top = 0.04;
	private double bottom = 0.04;
	
	private Color selectColor = new Color(0xFF, 0xB4, 0xB4);
	
	/**
	 * current is the start time of the next step, in the same units as duration.
	 */
	private AnimationList animation;
	private int current = 0;
	private int duration = 500;
	
	/**
	 * Filled with one entry per level by animateCode; updateCodeText reads index c-1 for level c,
	 * so it can only run after all levels were animated.
	 */
	private List<StyledAreaText<?>> codeTitles = new ArrayList<StyledAreaText<?>>();
	private List<RectangleText> codes = new ArrayList<RectangleText>();
	
	/**
	 * A stop is registered for every level, but only the keys allowed in create can pause
	 * playback.
	 */
	private ConditionalStop stops = new ConditionalStop();
	/**
	 * Every text action in the order it was added, kept so its chapter can be exchanged later.
	 */
	private List<ExchangableChapterAction> chapters = new ArrayList<ExchangableChapterAction>();
	
	private Applet applet;
	private BBTextMode mode;
	private Core core;
	
	public CodeGenerator(Core core){
		this.core = core;
	}
	
	/**
	 * Order matters: animateInit runs first because it may enlarge topTitleHeight, which every
	 * level row position uses, and the text updates need the titles and codes built by the loop.
	 * Returns null when the progress reports an interruption. With stop set, pauses are allowed at
	 * the start of levels 1 and 2 and after the gathering of levels 1 to 3.
	 */
	public AnimationList create(Preparation preparation, Progress p, CodeInfo info, boolean change, boolean stop){
		this.applet = preparation.getApplet();
		this.info = info;
		
		mode = new BBTextMode(applet);
		
		this.animation = new AnimationList();
		
		elements = new CodeElements(info, change, applet);
		
		if(stop){
			stops.allow("c1_start", 1);
			stops.allow("c1", 1);
			stops.allow("c2_start", 1);
			stops.allow("c2", 1);
			stops.allow("c3", 1);
		}
		
		// animateInit adds no timed steps and returns 0, so level 1 starts at time 0.
		current += animateInit();
		
		int n = info.getDepth();
		// Checked once per level, so an interruption ends the build before the next level is
		// added.
		for(int i=1;i<=n;i++){
			if(p.isInterrupted())return null;
			
			current += animateInsert(i);
			current += animateCode(i);
		}
		
		addText("end", current);
		// The end marker sits at the total time summed from all steps.
		animation.add(new AnimationEnd(mode, preparation, current));
		updateCodeText();
		// Passing true also compiles the "start" chapter into the mode; the spinner listener
		// passes false so that chapter is not added again.
		updateExplonationText(true);
		
		if(change){
			// The spinner starts at the current number and accepts values from 1 upward; each
			// change builds a CodeInfo with the same depth and refreshes the texts, box labels and
			// display in place.
			final SpinnerNumberModel model = new SpinnerNumberModel(info.getNumber(), 1, Integer.MAX_VALUE, 1);
			elements.getTitleSpinner().setModel(model);
			model.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					CodeGenerator.this.info = new CodeInfo(model.getNumber().intValue(), CodeGenerator.this.info.getDepth());
					updateCodeText();
					updateExplonationText(false);
					elements.updateText(CodeGenerator.this.info);
					preparation.repaint();
				}
			});
		}
		
		return animation;
	}
	
	/**
	 * Puts the title, either the spinner or the plain title, in the binary column at the top
	 * margin.
	 */
	private int animateInit(){
		if(elements.isChangable()){
			animation.add(new CompileComponentAdd(elements.getTitleSpinner()));
			topTitleHeight *= 1.5;
		}else{
			animation.add(new CompileAdd(elements.getTitle()));
		}
		animation.add(new CompileBounds(elements.getBoundableTitle(), getBinaryX(0), getBinaryY(0), elementWidth, topTitleHeight));
		animation.add(new CompileTextMode(mode));
		return 0;
	}
	
	/**
	 * Moves the level c boxes into their row over one duration and returns that duration. Level 1
	 * boxes start at the title's bounds, with the values moved down by the title height so they
	 * begin below it. Later levels start at the previous level's length boxes. Connection lines
	 * fade in over the last two thirds; with duration 500 they run from current+166 for 333.
	 */
	private int animateInsert(int c){
		RectangleText p;
		
		// From level 2 on, the advanced binary boxes appear in the third column, starting at the
		// previous level's binary boxes.
		if(c >= 2){
			p = elements.getAdvancedBinaryTitle(c);
			animation.add(new FadeIn(p, current, duration));
			animation.add(new BoundableCopyAction(elements.getBinaryTitle(c-1), p, current));
			animation.add(new ReboundTo(p, getAdvancedBinaryX(c), getAdvancedBinaryY(c), elementWidth, titleHeight, current, duration));
			
			p = elements.getAdvancedBinaryValue(c);
			animation.add(new FadeIn(p, current, duration));
			animation.add(new BoundableCopyAction(elements.getBinaryValue(c-1), p, current));
			animation.add(new ReboundTo(p, getAdvancedBinaryX(c), getAdvancedBinaryY(c)+titleHeight, elementWidth, valueHeight, current, duration));
		}
		
		if(c == 1){
			animation.add(new FadeIn(elements.getConnection(elements.getConnectableTitle(), elements.getLengthTitle(1)), current+duration/3, duration*2/3));
			animation.add(new FadeIn(elements.getConnection(elements.getConnectableTitle(), elements.getBinaryTitle(1)), current+duration/3, duration*2/3));
			animation.add(new BoundableCopyAction(elements.getBoundableTitle(), elements.getBinaryTitle(1), current));
			animation.add(new BoundableCopyAction(elements.getBoundableTitle(), elements.getLengthTitle(1), current));
			animation.add(new BoundableCopyAction(elements.getBoundableTitle(), elements.getBinaryValue(1), current));
			animation.add(new BoundableCopyAction(elements.getBoundableTitle(), elements.getLengthValue(1), current));
			
			animation.add(new DeltaMoveAction(elements.getBinaryValue(1), 0, topTitleHeight, current));
			animation.add(new DeltaMoveAction(elements.getLengthValue(1), 0, topTitleHeight, current));
		}else{
			animation.add(new FadeIn(elements.getConnection(elements.getLengthValue(c-1), elements.getLengthTitle(c)), current+duration/3, duration*2/3));
			animation.add(new FadeIn(elements.getConnection(elements.getLengthValue(c-1), elements.getBinaryTitle(c)), current+duration/3, duration*2/3));
			animation.add(new FadeIn(elements.getConnection(elements.getBinaryValue(c-1), elements.getAdvancedBinaryTitle(c)), current+duration/3, duration*2/3));
			
			animation.add(new BoundableCopyAction(elements.getLengthTitle(c-1), elements.getBinaryTitle(c), current));
			animation.add(new BoundableCopyAction(elements.getLengthTitle(c-1), elements.getLengthTitle(c), current));
			animation.add(new BoundableCopyAction(elements.getLengthValue(c-1), elements.getBinaryValue(c), current));
			animation.add(new BoundableCopyAction(elements.getLengthValue(c-1), elements.getLengthValue(c), current));
		}
		
		animation.add(new FadeIn(elements.getLengthTitle(c), current, duration));
		animation.add(new ReboundTo(elements.getLengthTitle(c), getLengthX(c), getLengthY(c), elementWidth, titleHeight, current, duration));
		animation.add(new FadeIn(elements.getLengthValue(c), current, duration));
		animation.add(new ReboundTo(elements.getLengthValue(c), getLengthX(c), getLengthY(c)+titleHeight, elementWidth, valueHeight, current, duration));
		
		animation.add(new FadeIn(elements.getBinaryTitle(c), current, duration));
		animation.add(new ReboundTo(elements.getBinaryTitle(c), getBinaryX(c), getBinaryY(c), elementWidth, titleHeight, current, duration));
		animation.add(new FadeIn(elements.getBinaryValue(c), current, duration));
		animation.add(new ReboundTo(elements.getBinaryValue(c), getBinaryX(c), getBinaryY(c)+titleHeight, elementWidth, valueHeight, current, duration));
		
		// Text is added only for levels 1 and 2. The stop is registered for every level but is
		// allowed only for these keys, one time unit before the moves end.
		if(c == 1 || c == 2){
			addText("c"+c+"_start", current + duration - 1);
		}
		animation.add(stops.stop("c"+c+"_start", current + duration - 1));
		
		return duration;
	}
	
	/**
	 * Highlights the inputs of level c and fades in a title in code row c. It then flies copies of
	 * the length value, the binary value and the advanced values c down to 2 into equal slots, a
	 * quarter duration apart. After the last copy arrives, the code fades in over the whole row,
	 * the copies are removed and the colours return. With duration 500 and c 1: title 0–500,
	 * copies start at 500 and 625, the last lands at 1125, the code fades until 1625, colours
	 * return by 2125, which is returned.
	 */
	private int animateCode(int c){
		int time = current;
		
		List<Primitive> selection = new ArrayList<Primitive>();
		
		// Starts empty; updateCodeText later writes C with subscript c and the number into it.
		StyledAreaText<?> title = elements.createStyledTitle("");
		animation.add(new ColorChange(elements.getLengthValue(c), elements.getValueColor(), selectColor, time, duration));
		animation.add(new ColorChange(elements.getBinaryValue(c), elements.getValueColor(), selectColor, time, duration));
		for(int i=2;i<=c;i++){
			animation.add(new ColorChange(elements.getAdvancedBinaryValue(i), elements.getValueColor(), selectColor, time, duration));
		}
		title.setColor(selectColor);
		animation.add(new BoundAction(title, getCodeTitleX(c), getCodeY(c), codeTitleWidth, codeHeight, time));
		animation.add(new FadeIn(title, time, duration));
		time += duration;
		
		Primitive value;
		value = elements.copyValue(elements.getLengthValue(c));
		animation.add(new BoundableCopyAction(elements.getLengthValue(c), value, time));
		animation.add(new AddAction(value, time));
		value.setColor(selectColor);
		selection.add(value);
		
		value = elements.copyValue(elements.getBinaryValue(c));
		animation.add(new BoundableCopyAction(elements.getBinaryValue(c), value, time));
		animation.add(new AddAction(value, time));
		value.setColor(selectColor);
		selection.add(value);
		
		for(int i=c;i>=2;i--){
			value = elements.copyValue(elements.getAdvancedBinaryValue(i));
			animation.add(new BoundableCopyAction(elements.getAdvancedBinaryValue(i), value, time));
			animation.add(new AddAction(value, time));
			value.setColor(selectColor);
			selection.add(value);
		}
		
		double left = getCodeValueX(c);
		// There are c+1 copies, so each slot gets an equal share of the value row width, for
		// example 0.625/3 for level 2.
		double width = getCodeValueWidth(c) / selection.size();
		double y = getCodeY(c);
		
		int count = 0;
		for(Primitive p:selection){
			animation.add(new ReboundTo(p, left + count*width, y, width, codeHeight, time, duration));
			count++;
			time += duration/4;
		}
		
		// Adds the rest of one move so that time lands where the last staggered move ends.
		time += duration - duration/4;
		
		// Text is added for levels 1 to 3 only, matching the stop keys that create allows.
		if(c == 1 || c == 2 || c == 3){
			addText("c"+c, time);
		}
		animation.add(stops.stop("c"+c, time));
		
		// Labelled from the current info; updateCodeText overwrites the text after create and
		// again on each spinner change.
		RectangleText code = elements.createValue(info.getCode(c));
		code.setColor(selectColor);
		animation.add(new BoundAction(code, left, y, getCodeValueWidth(c), codeHeight, time));
		animation.add(new FadeIn(code, time, duration));
		time += duration;
		
		for(Primitive p:selection){
			animation.add(new RemoveAction(p, time));
		}
		
		animation.add(new ColorChange(elements.getLengthValue(c), selectColor, elements.getValueColor(), time, duration));
		animation.add(new ColorChange(elements.getBinaryValue(c), selectColor, elements.getValueColor(), time, duration));
		for(int i=2;i<=c;i++){
			animation.add(new ColorChange(elements.getAdvancedBinaryValue(i), selectColor, elements.getValueColor(), time, duration));
		}
		animation.add(new ColorChange(title, selectColor, elements.getTitleColor(), time, duration));
		animation.add(new ColorChange(code, selectColor, elements.getValueColor(), time, duration));
		time += duration;
		
		// Appended in level order, so index c-1 finds level c.
		codeTitles.add(title);
		codes.add(code);
		
		return time - current;
	}

	/**
	 * All text actions share one mode, so their chapters show in the order the actions fire.
	 */
	private void addText(String key, int when){
		ExchangableChapterAction action = new ExchangableChapterAction(mode, key, when);
		chapters.add(action);
		animation.add(action);
	}
	
	/**
	 * Rewrites each level's code title and code text from info without touching timing. An
	 * IOException from parsing is rethrown as IllegalArgumentException.
	 */
	private void updateCodeText(){
		try{
			BBParser parser = new BBParser(applet);
			
			for(int c=1;c<=info.getDepth();c++){
				// Monospaced black C, subscript c, then the number in brackets; each title gets
				// its own resizable mode.
				BBChapter chapter = parser.parseChapter("[font monospaced][color black]C[sub]" + c + "[/sub]("+info.getNumber()+")[/font]");
				StyledAreaText<?> area = codeTitles.get(c-1);
				ResizableBBTextMode mode = new ResizableBBTextMode(applet);
				mode.append(chapter);
				area.setMode(mode);
				
				codes.get(c-1).setText(info.getCode(c));
			}
		}catch(IOException ex){
			throw new IllegalArgumentException(ex);
		}
	}
	
	/**
	 * Fills the parser placeholders with level 1 and level 2 values, so info needs a depth of at
	 * least 2. It then parses the localized text stored under the module id and "text" plus the
	 * language name. The map keys are matched against the addText keys plus "start". A read or
	 * parse failure is printed and leaves the chapters as they were.
	 */
	private void updateExplonationText(boolean compile){
		try{
			BBParser parser = new BBParser(applet);
			
			parser.put("x", String.valueOf(info.getNumber()));
			
			parser.put("Lx", String.valueOf(info.getLength(1)));
			parser.put("Bx", info.getBinary(1));
			parser.put("Lx-1", String.valueOf(info.getLength(1)-1));
			parser.put("0L", info.getHead(1));
			parser.put("c1", info.getCode(1));
			
			parser.put("B'x", info.getAdvancedBinary(2));
			parser.put("LLx", String.valueOf(info.getLength(2)));
			parser.put("LLx-1", String.valueOf(info.getLength(2)-1));
			parser.put("0LL", info.getHead(2));
			parser.put("BLx", info.getBinary(2));
			parser.put("c2", info.getCode(2));
			
			Map<String, BBChapter> map = parser.parse(
					core.getCache().read(
							core.getModuleID(),
							"text" + this.core.getLanguageManager().getLanguage().getName()
					)
			);
			if(compile){
				animation.add(new CompileText(map.get("start"), mode));
			}
			// Clears every action, last added first, before assigning new chapters by key; a key
			// absent from the map leaves that action with null.
			for(int i=chapters.size()-1;i>=0;i--){
				chapters.get(i).setChapter(null);
			}
			for(ExchangableChapterAction action:chapters){
				action.setChapter(map.get(action.getKey()));
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
		
	}
	
	// Coordination basics
	// O(0,0) ----------------> (1,0)
	//        |   Title   Title 
	//        |   Value   Value
	//        |
	//        |   Title   Title
	//        |   Value   Value
	//        |
	//        |   Title   Title
	//        |   Value   Value
	//        v
	//       (0,1)
	// 
	
	public double getCodeTitleX(int c){
		// Three columns of width 0.25 leave 0.25, split into four equal margins of 0.0625; the
		// code title starts at the first margin.
		return (1 - 3 * elementWidth) / 4;
	}
	
	public double getCodeValueX(int c){
		// The code value starts right after the title: 0.0625 + 0.25 = 0.3125.
		return getCodeTitleX(c) + codeTitleWidth;
	}
	
	public double getCodeValueWidth(int c){
		// One minus two margins minus the title width gives 0.625, so the row ends at 0.9375, the
		// right edge of the third column.
		return 1 - (1 - 3 * elementWidth) / 2 - codeTitleWidth;
	}
	
	public double getCodeY(int c){
		// Code rows stack up from the bottom: with depth 4, level 4 is at 0.92 and level 1 at
		// 0.80.
		return 1 - (bottom + (info.getDepth() - c + 1) * codeHeight);
	}
	
	private double getLengthX(int c){
		return (1 - 3 * elementWidth) / 4;
	}
	
	private double getLengthY(int c){
		// Row 0 is the title row at the top margin. Level rows start below the title plus a gap
		// and step by 0.04 + 0.04 + 0.08 = 0.16; with a plain title, level 1 is at 0.16 and level
		// 2 at 0.32.
		if(c == 0){
			return top;
		}
		return top + (c - 1) * (titleHeight + valueHeight + gap) + (topTitleHeight + gap);
	}
	
	private double getBinaryX(int c){
		// Second column: one margin past the first column, at 0.375.
		return getLengthX(c) + elementWidth + (1-3*elementWidth)/4;
	}
	
	private double getBinaryY(int c){
		return getLengthY(c);
	}
	
	private double getAdvancedBinaryX(int c){
		// Third column: one margin past the second, at 0.6875.
		return getBinaryX(c) + elementWidth + (1-3*elementWidth)/4;
	}
	
	private double getAdvancedBinaryY(int c){
		return getBinaryY(c);
	}
	
	/**
	 * 
	 * ExchangableChapterAction is a draw
	 * action that draws a content of a bbmode
	 * in a different mode. This function makes it
	 * possible to exchange the content, without the 
	 * need to run the whole animation again.
	 * 
	 *
	 */
	private class ExchangableChapterAction extends Action {
		private BBTextMode mode;
		private BBChapter chapter;
		private String key;
		/**
		 * True between fire and unfire; setChapter changes the mode only while it is true.
		 */
		private boolean added = false;
		
		public ExchangableChapterAction(BBTextMode mode, String key, int when){
			super(when);
			this.mode = mode;
			this.key = key;
		}
		
		public String getKey(){
			return key;
		}
		
		/**
		 * If the action has already fired, the old chapter is removed and the new one is appended,
		 * so the change shows at once; otherwise the chapter is only stored for the next fire.
		 */
		public void setChapter(BBChapter chapter){
			if(this.chapter != null && added){
				mode.remove(this.chapter);
			}
			this.chapter = chapter;
			if(chapter != null && added){
				mode.append(chapter);
			}
		}
		
		/**
		 * fire and unfire add and remove whichever chapter is held at that moment and keep added
		 * in step with the mode.
		 */
		@Override
		protected void fire(Context c){
			mode.append(chapter);
			added = true;
		}
		
		@Override
		protected void unfire(Context c){
			mode.remove(chapter);
			added = false;
		}
	}
	
}
