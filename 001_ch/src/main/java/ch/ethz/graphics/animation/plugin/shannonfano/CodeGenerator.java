package ch.ethz.graphics.animation.plugin.shannonfano;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.ToBack;
import ch.ethz.graphics.animation.module.basic.action.ToFront;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.container.MultiBlendable;
import ch.ethz.graphics.animation.module.basic.container.MultiColorable;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.Line;
import ch.ethz.graphics.animation.module.basic.primitives.OvalText;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the actual animation for the Shannon Fano algorithm by taking a code
 * info as input.
 */
public class CodeGenerator {

  /**
   * The info this object should use to create the animation.
   */
  private CodeInfo info;
  /**
   * The current frame of the animation, increased as animations are added to
   * the list. All adds are started at this frame.
   */
  private int current;

  /**
   * The duration for an animation. Note that subsequent animations with
   * {@code delta = duration} begin with a delay of {@code duration} frames.
   */
  private int duration = 500;
  /**
   * The width of a symbol.
   */
  private double symbolWidth = 0.05;
  /**
   * The width of a symbol probability.
   */
  private double probabilityWidth = 0.1;
  /**
   * The width of a code element.
   */
  private double codeWidth = 0.05;
  /**
   * The height of any element.
   */
  private double elementHeight = 0.05;
  /**
   * The gap that is kept between elements.
   */
  private double gap = symbolWidth / 2;
  /**
   * The start x position of a table.
   */
  private double x;
  /**
   * The start y position of a table.
   */
  private double y;
  /**
   * The background color of an element with a symbol.
   */
  private Color symbolBackgroundColor = new Color(220, 220, 255);
  /**
   * The background color of a code element.
   */
  private Color codeColor = new Color(255, 255, 200);
  /**
   * The background color of a probability element.
   */
  private Color probabilityColor = new Color(255, 220, 255);
  /**
   * The background color of an algorithm step element (tree node background).
   */
  private Color backgroundColor = new Color(230, 255, 230);
  /**
   * The background color of an in-algorithm step element.
   */
  private Color selectedColor = new Color(255, 200, 200);

  /**
   * The length of the longest code.
   */
  private int codeLength;
  /**
   * The animation that is created.
   */
  private AnimationList animation;

  /**
   * An array of RectangleText animatables showing the symbols currently in the
   * first column.
   */
  private RectangleText[] symbols;
  /**
   * An array of RectangleText animatables showing the probabilities currently
   * in the second column.
   */
  private RectangleText[] probabilities;
  /**
   * An array off AreaText animtables showing the final codes in the last
   * column.
   */
  private AreaText<?>[] codes;
  /**
   * A set of all lines that are already cut.
   */
  private Set<Integer> lines = new HashSet<>();

  /**
   * The width of a sum of probability element at the right.
   */
  private double deltaWidth = 0.4;
  /**
   * The height of a sum of probability element at the right.
   */
  private double deltaHeight = 0.05;

  /**
   * The tree nodes, mapped to the AreaText animatable that represents them.
   */
  private Map<CodeInfo.Node, AreaText<?>> treeNodes = new Hashtable<>();
  /**
   * The tree nodes, mapped to the Rectangle animatable that represents their
   * background.
   */
  private Map<CodeInfo.Node, Rectangle> backgrounds = new Hashtable<>();
  /**
   * A set of the lines that are currently animated.
   */
  private Set<Line> animatedLines = new HashSet<>();

  /**
   * The final table that shows currently in-algorithm nodes. The table starts
   * moving in right after all nodes have been cut, and is finally animated to
   * the center of the screen.
   */
  private BoundedTable<AreaText<?>> table;
  /**
   * The table at the center of the screen that is the last thing showed at the
   * end of the animation.
   */
  private BoundedTable<AreaText<?>> centerTable;

  /**
   * A set of texts that prints content that relies on the already passed
   * language by a cache id.
   */
  private ConditionalText texts;
  /**
   * A set of stops used for constructing step-by-step animations.
   */
  private ConditionalStop stops;

  /**
   * Creates a new instance using the given code info as input.
   * 
   * @param info The code info.
   */
  public CodeGenerator(CodeInfo info) {
    this.info = info;
  }

  /**
   * Creates the animation for the local code info and return it as
   * AnimationList.
   * 
   * @param preparation The preparation this animation is created in.
   * @param progress A progress bar during animation creation.
   * @param core For creating languages.
   * @param stop If stops should be allowed while creating the algorithm
   *          animation.
   * @return The animation list.
   */
  public AnimationList create(Preparation preparation, Progress progress,
      Core core, boolean stop) {
    animation = new AnimationList();
    int progressCount = 0;
    progress.setMinimum(0);
    // One progress step per cut and one per symbol code.
    progress.setMaximum(info.getSymbols().length * 2);

    BBTextMode mode = new BBTextMode(core.getApplet());
    texts = new ConditionalText(mode);
    animation.add(new CompileTextMode(mode));
    texts.add(core.getCache().chapters(core.getModuleID(),
        "text" + core.getLanguageManager().getLanguage().getName()));
    stops = new ConditionalStop();
    if (stop) {
      stops.allow("cut", 3);
      stops.allow("name", 2);
      stops.allow("cut2", 1);
      stops.allow("table", 3);
      stops.allow("table2", 1);
      stops.allow("table3", 2);
    }

    animation.add(texts.compile("start"));

    // The longest code sets the number of code columns. With no codes this stays 0.
    codeLength = 0;
    for (String code : info.getCodes().values()) {
      codeLength = Math.max(codeLength, code.length());
    }
    // Centres the whole layout horizontally in unit width. For codeLength 3 the width is 0.05 +
    // 0.1 + 0.15 + 0.4 = 0.7, so x = 0.15.
    x = (1 - (symbolWidth + probabilityWidth + codeLength * codeWidth + deltaWidth)) / 2;
    // Centres the rows vertically. For 6 symbols the height is 0.3, so y = 0.35.
    y = (1 - info.getSymbols().length * elementHeight) / 2;

    // Every animate method starts at current and returns its own length. Only this method advances
    // current.
    current += init();
    for (CodeInfo.Cut cut : info.getCuts()) {
      current += animateCut(cut);
      progress.setValue(progressCount++);
      // Creation stops with null when interrupted, so callers must handle a null result.
      if (progress.isInterrupted()) return null;
    }
    current += animateMoveToRight();
    int n = info.getSymbols().length;
    for (int i = 0; i < n; i++) {
      current += animateCode(i);
      progress.setValue(progressCount++);
      if (progress.isInterrupted()) return null;
    }
    current += animateRemove();
    current += animateMoveToCenter();

    animation.add(texts.text("end", current));
    animation.add(table.toAnimation(preparation, progress));
    animation.add(centerTable.toAnimation(preparation, progress));

    animation.add(new AnimationEnd(mode, preparation, current));
    return animation;
  }

  /**
   * Initializes the base table of the animation.
   * 
   * @return The animation length.
   */
  private int init() {
    symbols = new RectangleText[info.getSymbols().length];
    probabilities = new RectangleText[info.getSymbols().length];
    codes = new AreaText[symbols.length];
    int n = info.getSymbols().length;
    for (int i = 0; i < n; i++) {
      RectangleText symbol = new RectangleText(
          String.valueOf(info.getSymbols()[i]), symbolBackgroundColor, Color.BLACK);
      RectangleText probability = new RectangleText(info.getProbabilities()[i]
          + "%", probabilityColor, Color.BLACK);
      symbols[i] = symbol;
      probabilities[i] = probability;

      // Added at compile time, so the base table is visible from the start. This is why init
      // returns 0.
      animation.add(new CompileAdd(symbol));
      animation.add(new CompileAdd(probability));

      symbol.setBounds(x, y + i * elementHeight, symbolWidth, elementHeight);
      probability.setBounds(x + symbolWidth, y + i * elementHeight,
          probabilityWidth, elementHeight);
    }
    return 0;
  }

  /**
   * Creates the animation for one cut.
   * 
   * @param cut The cut to create the animation for.
   * @return The animation length.
   */
  private int animateCut(CodeInfo.Cut cut) {
    int line = cut.getLine();
    int step = cut.getStep();
    // The segment being split runs from the nearest earlier cut above (0 = table top) to the
    // nearest one below (n = table bottom). Strict comparisons keep the new line out of its own
    // bounds.
    int topLine = getTopLine(line);
    int bottomLine = getBottomLine(line);
    double x = stepX(step);
    double y = lineY(line);
    double topY = lineY(topLine);
    double bottomY = lineY(bottomLine);
    lines.add(line);
    int time = current;

    // Starts as a point at the cut position and grows to span the whole segment from topY to
    // bottomY.
    Line vertical = new Line(x, y, x, y);
    Line horizontal = null;
    animatedLines.add(vertical);
    vertical.setColor(Color.RED);
    animation.add(new AddAction(vertical, time));
    animation.add(new ReboundTo(vertical, x, topY, 0, bottomY - topY, time,
        duration));
    animation.add(new AlphaChange(vertical, 0, 1, time, duration / 4));

    // With more than two rows there are several possible cut positions, one per inner boundary
    // (bottomLine - topLine - 1 of them). Each gets a candidate line and a difference box. Two
    // rows allow only one cut, which is drawn directly.
    if (bottomLine - topLine > 2) {
      Line[] horizontals = new Line[bottomLine - topLine - 1];
      for (int i = 0; i < horizontals.length; i++) {
        double hy = lineY(topLine + i + 1);
        horizontal = new Line(x, hy, x, hy);
        horizontals[i] = horizontal;
        horizontal.setColor(Color.RED);
        animation.add(new AddAction(horizontal, time));
        animation.add(new ReboundTo(horizontal, x, hy, stepX(codeLength) - x,
            0, time, duration));
        animation.add(new AlphaChange(horizontal, 0, 1, time, duration / 4));
      }
      time += duration;
      AreaText<?>[] deltas = new AreaText[horizontals.length];
      Colorable[] deltaColors = new Colorable[deltas.length];
      for (int i = 0; i < horizontals.length; i++) {
        // Splits the segment's probabilities at the candidate boundary into the half-open ranges
        // above and below. For 40, 30, 20, 10 and i = 0 this gives "|40-60|=20".
        int upper = sumBetween(topLine, topLine + 1 + i);
        int lower = sumBetween(topLine + 1 + i, bottomLine);
        String string = "|" + upper + "-" + lower + "|=" + Math.abs(upper - lower);
        AreaText<?> delta = createDelta(string);
        deltas[i] = delta;
        deltaColors[i] = new MultiColorable(delta.borderColorAsColorable(),
            delta.textColorAsColorable());
        deltaColors[i].setColor(Color.RED);
        animation.add(new AddAction(delta, time));
        animation.add(new AlphaChange(delta, 0, 1, time, duration));
        double vy = lineY(topLine + 1 + i);
        delta.setBounds(this.x + getFullWidth(), vy - deltaHeight / 2,
            deltaWidth, deltaHeight);

      }
      time += duration;
      for (int i = 0; i < horizontals.length; i++) {
        // Only the candidate at the chosen line stays red and in front. All others turn gray and
        // fade one step earlier than it.
        if (topLine + 1 + i != line) {
          animation.add(new ColorChange(deltaColors[i], Color.RED, Color.GRAY,
              time, duration));
          animation.add(new ColorChange(horizontals[i], Color.RED, Color.GRAY,
              time, duration));
        } else {
          animation.add(new ColorChange(deltaColors[i], Color.RED, new Color(
              200, 0, 0), time, duration));
          animation.add(new ToFront(deltas[i], time));
        }
      }
      time += duration;
      Animation text = texts.text("cut", time);
      // Falls back to "cutagain" when "cut" yields no text.
      if (text == null) text = texts.text("cutagain", time);
      animation.add(text);
      animation.add(stops.stop("cut", time));
      for (int i = 0; i < horizontals.length; i++) {
        if (topLine + 1 + i != line) {
          animation.add(new AlphaChange(deltas[i], 1, 0, time, duration));
          animation.add(new AlphaChange(horizontals[i], 1, 0, time, duration));
        } else {
          animation.add(new AlphaChange(deltas[i], 1, 0, time + duration,
              duration));
        }
      }
      // Picks the candidate line at row line. It only exists if topLine < line < bottomLine. This
      // line is kept, recoloured black and faded out with the others at the end.
      horizontal = horizontals[line - topLine - 1];
    } else {
      horizontal = new Line(x, y, x, y);
      horizontal.setColor(Color.RED);
      animation.add(new AddAction(horizontal, time));
      animation.add(new ReboundTo(horizontal, x, y, stepX(codeLength) - x, 0,
          time, duration));
      animation.add(new AlphaChange(horizontal, 0, 1, time, duration / 4));
      animation.add(texts.text("cut2", time + duration));
      animation.add(stops.stop("cut2", time + duration));
    }
    animatedLines.add(horizontal);

    time += duration;

    AreaText<?> text0 = createCode("0");
    AreaText<?> text1 = createCode("1");
    Rectangle background0 = new Rectangle(backgroundColor);
    Rectangle background1 = new Rectangle(backgroundColor);
    treeNodes.put(cut.getNode0(), text0);
    treeNodes.put(cut.getNode1(), text1);
    backgrounds.put(cut.getNode0(), background0);
    backgrounds.put(cut.getNode1(), background1);
    // Centres each label in its half. With topY 0.35 and y 0.45 the "0" label starts at 0.35 +
    // (0.1 - 0.05) / 2 = 0.375.
    text0.setBounds(x, topY + (y - topY - elementHeight) / 2, codeWidth,
        elementHeight);
    text1.setBounds(x, y + (bottomY - y - elementHeight) / 2, codeWidth,
        elementHeight);
    text0.setTextColor(Color.RED);
    text1.setTextColor(Color.RED);
    // A half with more than one row gets split again later, so its background covers only this
    // code column. A single-row half is a leaf and fills to the right edge of the code area.
    if (line - topLine > 1) background0.setBounds(x, topY, codeWidth, y - topY);
    else {
      double right = stepX(codeLength);
      background0.setBounds(x, topY, right - x, y - topY);
    }
    if (bottomLine - line > 1) background1.setBounds(x, y, codeWidth, bottomY
        - y);
    else {
      double right = stepX(codeLength);
      background1.setBounds(x, y, right - x, bottomY - y);
    }

    animation.add(new AddAction(text0, time));
    animation.add(new AddAction(text1, time));
    animation.add(new AlphaChange(new MultiBlendable(new Blendable[] { text0,
        text1 }), 0, 1, time, duration));

    animation.add(texts.text("name", time + duration));
    animation.add(stops.stop("name", time + duration));

    time += duration;

    animation.add(new ColorChange(vertical, Color.RED, Color.BLACK, time,
        duration));
    animation.add(new ColorChange(horizontal, Color.RED, Color.BLACK, time,
        duration));
    animation.add(new ColorChange(text0.textColorAsColorable(), Color.RED,
        Color.BLACK, time, duration));
    animation.add(new ColorChange(text1.textColorAsColorable(), Color.RED,
        Color.BLACK, time, duration));
    animation.add(new AddAction(background0, time));
    // Sent to the back so the lines and labels drawn earlier stay visible on top of it.
    animation.add(new ToBack(background0, time));
    animation.add(new AlphaChange(background0, 0, 1, time, duration));
    animation.add(new AddAction(background1, time));
    animation.add(new ToBack(background1, time));
    animation.add(new AlphaChange(background1, 0, 1, time, duration));

    time += duration;
    return time - current;
  }

  /**
   * Animates the move of the first column to the right table in which further
   * animation parts will take place.
   * 
   * @return The animation length.
   */
  private int animateMoveToRight() {
    table = new BoundedTable<>(duration);
    table.setLocation(x + getFullWidth(), y);
    double[] heights = new double[symbols.length];
    Arrays.fill(heights, elementHeight);
    // Column 0 holds the symbol and columns 1 to codeLength hold one code digit each.
    double[] widths = new double[codeLength + 1];
    Arrays.fill(widths, codeWidth);
    widths[0] = symbolWidth;
    table.setWidths(widths);
    table.setHeights(heights);
    for (int i = 0; i < symbols.length; i++) {
      animation.add(new ToFront(symbols[i], current));
      table.set(symbols[i], i, 0, current);
      // Probabilities leave during the code phase. They are added again in the centre table at the
      // end.
      animation.add(new AlphaChange(probabilities[i], 1, 0, current, duration));
      animation.add(new RemoveAction(probabilities[i], current + duration));
    }
    return duration;
  }

  /**
   * Creates the animation for the step-by-step code generation of the symbol at
   * the given index.
   * 
   * @param index The index of the symbol to create the animation for.
   * @return The animation length.
   */
  private int animateCode(int index) {
    // Shadows the field with a shorter step (500 * 2 / 3 = 333). The pauses before and after the
    // table text use the full this.duration.
    int duration = this.duration * 2 / 3;
    char symbol = info.getSymbols()[index];
    CodeInfo.Node node = info.getNode(symbol);
    int time = current;
    AreaText<?> symbolText = symbols[index];
    animation.add(new ColorChange(symbolText, symbolBackgroundColor,
        selectedColor, time, duration));
    while (node != null) {
      Rectangle rectangle = backgrounds.get(node);
      AreaText<?> area = treeNodes.get(node);
      if (rectangle != null) {
        // Only nodes created by a cut have a background and label. Any other node on the path to
        // the root is skipped without taking time.
        time += duration / 5;
        animation.add(new ColorChange(rectangle, backgroundColor,
            selectedColor, time, duration));
        animation.add(new ColorChange(area.borderColorAsColorable(),
            Color.BLACK, Color.RED, time, duration));
        animation.add(new ColorChange(area.textColorAsColorable(), Color.BLACK,
            Color.RED, time, duration));
      }
      node = node.getParent();
    }

    animation.add(texts.text("table", time + duration));
    animation.add(stops.stop("table", time + duration));

    time += duration;

    node = info.getNode(symbol);
    // Digits are placed right to left. The column starts at the leaf's depth and drops by one per
    // ancestor, even for nodes without a label, so each digit stays under the cut step that
    // produced it.
    int column = node.getDepth();
    List<AreaText<?>> copies = new ArrayList<AreaText<?>>();
    while (node != null) {
      AreaText<?> area = treeNodes.get(node);
      if (area != null) {
        AreaText<?> copy = createCode(area.getText());
        copy.setColor(Color.WHITE);
        copy.setBorderColor(Color.RED);
        copy.setTextColor(Color.RED);
        copies.add(copy);
        animation.add(new AddAction(copy, time));
        animation.add(new BoundableCopyAction(area, copy, true, true, true,
            true, time));
        table.set(copy, index, column, time);
        time += duration / 5;
      }
      node = node.getParent();
      column--;
    }

    animation.add(texts.text("table2", time + this.duration));
    animation.add(stops.stop("table2", time + this.duration));

    time += this.duration;

    animation.add(new ColorChange(symbolText, selectedColor,
        symbolBackgroundColor, time, duration));
    for (AreaText<?> area : copies) {
      animation.add(new ColorChange(area.borderColorAsColorable(), Color.RED,
          Color.BLACK, time, duration));
      animation.add(new ColorChange(area.textColorAsColorable(), Color.RED,
          Color.BLACK, time, duration));
    }
    node = info.getNode(symbol);
    while (node != null) {
      Rectangle rectangle = backgrounds.get(node);
      AreaText<?> area = treeNodes.get(node);
      if (rectangle != null) {
        time += duration / 5;
        animation.add(new ColorChange(rectangle, selectedColor,
            backgroundColor, time, duration));
        animation.add(new ColorChange(area.borderColorAsColorable(), Color.RED,
            Color.BLACK, time, duration));
        animation.add(new ColorChange(area.textColorAsColorable(), Color.RED,
            Color.BLACK, time, duration));
      }
      node = node.getParent();
    }
    String codeString = info.getCodes().get(symbol);
    AreaText<?> code = new RectangleText(codeString);
    code.setColor(this.codeColor);
    code.setWidth(codeWidth * codeLength);
    codes[index] = code;
    // Takes the last copy made, which belongs to the topmost labelled ancestor, so the code starts
    // from the first digit's box. There must be at least one labelled ancestor, or get(-1) throws.
    animation.add(new BoundableCopyAction(copies.get(copies.size() - 1), code,
        true, true, false, true, time));
    animation.add(new AddAction(code, time));
    animation.add(new AlphaChange(code, 0, 1, time, duration));

    // The digit copies stay until the full code has faded in over them.
    for (Animatable animatable : copies) {
      animation.add(new RemoveAction(animatable, time + duration));
    }

    time += duration;

    animation.add(texts.text("table3", time));
    animation.add(stops.stop("table3", time));

    return time - current;
  }

  /**
   * Animates the removal of all intermediate step elements (backgrounds, lines
   * and tree nodes).
   * 
   * @return The animation length.
   */
  private int animateRemove() {
    int time = current;
    for (Primitive p : backgrounds.values()) {
      animation.add(new AlphaChange(p, 1, 0, time, duration));
      animation.add(new RemoveAction(p, time + duration));
      // Staggers the removals by duration / 20 (25 frames at the default duration).
      time += duration / 20;
    }
    for (Line p : animatedLines) {
      animation.add(new AlphaChange(p, 1, 0, time, duration));
      animation.add(new RemoveAction(p, time + duration));
      time += duration / 20;
    }
    for (AreaText<?> p : treeNodes.values()) {
      animation.add(new AlphaChange(p, 1, 0, time, duration));
      animation.add(new RemoveAction(p, time + duration));
      time += duration / 20;
    }
    // The last fade started duration / 20 frames ago. Adding the rest of a duration makes the
    // returned length end when that fade ends.
    time += duration - duration / 20;
    return time - current;
  }

  /**
   * Animates the tables to their final position in the center of the screen.
   * 
   * @return The animation length.
   */
  private int animateMoveToCenter() {
    centerTable = new BoundedTable<>(duration);
    // The centre table first has a zero-width probability column. With codeLength 3 it starts at
    // (1 - 0.2) / 2 = 0.4. It is then widened and recentred so the probabilities can be faded back
    // in.
    centerTable.setLocation((1 - (symbolWidth + codeLength * codeWidth)) / 2, y);
    int time = current;
    double[] widths = new double[] { symbolWidth, 0, codeLength * codeWidth };
    double[] heights = new double[info.getSymbols().length];
    Arrays.fill(heights, elementHeight);
    centerTable.setWidths(widths);
    centerTable.setHeights(heights);
    char[] symbolCopy = new char[info.getSymbols().length];
    System.arraycopy(info.getSymbols(), 0, symbolCopy, 0, symbolCopy.length);
    // The final table lists symbols in character order. The linear search below maps each sorted
    // symbol back to its original row. With duplicate symbols, every copy would map to the first
    // match.
    Arrays.sort(symbolCopy);
    for (int i = 0; i < symbols.length; i++) {
      animation.add(new ToFront(symbols[i], time));
      animation.add(new ToFront(codes[i], time));
    }
    int row = 0;
    for (char symbol : symbolCopy) {
      int index = 0;
      while (info.getSymbols()[index] != symbol) {
        index++;
      }
      centerTable.set(symbols[index], row, 0, time);
      centerTable.set(codes[index], row, 2, time);
      row++;
      time += duration / 5;
    }
    time += duration;
    centerTable.setLocation(
        (1 - (symbolWidth + codeLength * codeWidth + probabilityWidth)) / 2, y,
        time);
    centerTable.setWidth(1, probabilityWidth, time);
    row = 0;
    for (char symbol : symbolCopy) {
      int index = 0;
      while (info.getSymbols()[index] != symbol) {
        index++;
      }
      AreaText<?> area = probabilities[index];
      animation.add(new AddAction(area, time));
      animation.add(new AlphaChange(area, 0, 1, time, duration));
      centerTable.quickSet(area, row, 1, time);
      row++;
    }
    time += duration;
    return time - current;
  }

  /**
   * Sums the probabilities of rows beginLine to endLine - 1.
   */
  private int sumBetween(int beginLine, int endLine) {
    int sum = 0;
    for (int i = beginLine; i < endLine; i++) {
      sum += info.getProbabilities()[i];
    }
    return sum;
  }

  private int getTopLine(int line) {
    int result = 0;
    for (Integer x : lines) {
      if (x > result && x < line) result = x;
    }
    return result;
  }

  private int getBottomLine(int line) {
    int result = info.getSymbols().length;
    for (Integer x : lines) {
      if (x < result && x > line) result = x;
    }
    return result;
  }

  /**
   * Left edge of the code column for a step, after the symbol and probability columns and the gap.
   * With x = 0.15, step 0 gives 0.325.
   */
  private double stepX(int step) {
    return step * codeWidth + x + symbolWidth + probabilityWidth + gap;
  }

  /**
   * Line i is the top edge of row i, and line n is the bottom of the table.
   */
  private double lineY(int line) {
    return y + line * elementHeight;
  }

  /**
   * The difference boxes and the right table are placed just past this width.
   */
  private double getFullWidth() {
    return codeLength * codeWidth + symbolWidth + probabilityWidth + gap;
  }

  protected AreaText<?> createCode(String text) {
    AreaText<?> area = new OvalText(text, Color.WHITE, Color.BLACK);
    area.setBorder(true);
    return area;
  }

  protected AreaText<?> createDelta(String text) {
    AreaText<?> area = new RectangleText(text, Color.WHITE, Color.BLACK);
    return area;
  }
}
