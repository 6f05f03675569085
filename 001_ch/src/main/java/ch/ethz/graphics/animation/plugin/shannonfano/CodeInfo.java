package ch.ethz.graphics.animation.plugin.shannonfano;

import ch.ethz.graphics.animation.module.basic.management.ConnectedTreePath;
import ch.ethz.graphics.animation.module.basic.management.DefaultConnectedTreePath;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stellt die Informationen für einen Code bereit
 */
public class CodeInfo {
  /**
   * Symbols sorted by ascending probability; index i here belongs to probabilities[i].
   */
  private char[]         symbols;
  private int[]          probabilities;
  /**
   * One leaf per symbol, filled by code(); getCode() on these leaves yields the entries of codes.
   */
  private Map<Character, Node>         nodes = new Hashtable<Character, Node>();
  private Map<Character, String> codes = new Hashtable<Character, String>();
  private Cut[]          cuts;
  public CodeInfo(char[] symbols, int[] probabilities) {
    copy(symbols, probabilities);
    List<Cut> list=new LinkedList<Cut>();
    // Requires at least one symbol: with an empty array the base case reads symbols[0] and throws.
    code(0, this.symbols.length,list, 0);
    // code() adds a cut only after both halves are split, so the list is in post-order and needs
    // sorting.
    cuts=list.toArray(new Cut[list.size()]);    
    // Orders cuts by recursion depth first (the root split is step 0), then top to bottom by line
    // within a depth.
    Arrays.sort(cuts,new Comparator<Cut>() {
      public int compare(Cut c0,Cut c1) {
        if (c0.step==c1.step)
          return c0.line-c1.line;
        return c0.step-c1.step;
      }
    });
    // Iterates the caller's array, which holds the same characters as this.symbols in a different
    // order.
    for (char s:symbols) {
      codes.put(s,nodes.get(s).getCode());
    }
  }
  public Node getNode(char symbol) {
    return nodes.get(symbol);
  }
  /**
   * Die Codes für alle Symbole
   * 
   * @return Codes für alle Symbole
   */
  public Map<Character,? extends String> getCodes() {
    return codes;
  }
  /**
   * Liefert alle verwendeten Symbole
   * 
   * @return Symbole
   */
  public char[] getSymbols() {
    // Returns the internal array, sorted by ascending probability, so changes to it affect this
    // object.
    return symbols;
  }
  /**
   * Liefert die Wahrscheinlichkeiten aller Symbole<br>
   * Derselbe Index verweist auf die zugeh&ouml;rigen Symbole
   * 
   * @return Wahrscheinlichkeiten der Symbole
   */
  public int[] getProbabilities() {
    return probabilities;
  }
  /**
   * Sorts the probabilities ascending and reorders the symbols to match. Among equal
   * probabilities, symbols keep their input order because each one is taken only once.
   */
  private void copy(char[] symbols, int[] probabilities) {
    this.symbols = new char[symbols.length];
    this.probabilities = new int[probabilities.length];
    System.arraycopy(probabilities, 0, this.probabilities, 0, probabilities.length);
    Arrays.sort(this.probabilities);
    for (int i = 0; i < this.probabilities.length; i++) {
      int p = this.probabilities[i];
      for (int j = 0; j < probabilities.length; j++) {
        if (probabilities[j] == p && !in(symbols[j], this.symbols)) {
          this.symbols[i] = symbols[j];
          break;
        }
      }
    }
  }
  private boolean in(char x, char[] array) {
    for (char y : array)
      if (x == y)
        return true;
    return false;
  }
  /**
   * Splits symbols[offset, offset+length) at the point where the two probability sums are closest.
   * Example: 10,20,30,40 gives sums 0,10,30,60,100. The differences are 80, 40 and 20, so the line
   * is 3 and {10,20,30} is split from {40}.
   */
  private Node code(int offset, int length, List<Cut> cuts, int step) {
    // A range of one symbol becomes a leaf. Length 0 is never reached because the line always lies
    // in 1..length-1.
    if (length <= 1) {
      Node node = new Node();
      nodes.put(symbols[offset], node);
      return node;
    }
    int[] sums = new int[length + 1];
    sums[0] = 0;
    for (int i = 0; i < length; i++)
      sums[i + 1] = sums[i] + probabilities[i + offset];
    int min = Integer.MAX_VALUE;
    int line = 0;
    for (int i = 1; i < length; i++) {
      int top = sums[i];
      int bottom = sums[length] - top;
      int delta = Math.abs(top - bottom);
      // Strict comparison, so the first of two equally balanced lines wins.
      if (delta < min) {
        min = delta;
        line = i;
      }
    }
    Node left = code(offset, line, cuts, step + 1);
    Node right = code(offset + line, length - line, cuts, step + 1);
    // The cut line is stored as an absolute index into symbols, not relative to offset.
    cuts.add(new Cut(step, offset + line, left, right));
    return new Node(left, right);
  }
  /**
   * Liefert Informationen &uuml;ber alle Zerlegungen
   * 
   * @return All the cuts
   */
  public Cut[] getCuts() {
    return cuts;
  }
  /**
   * Klasse f&uuml;r Zerlegungsschritte
   */
  public static class Cut {
    private int  step;
    private int  line;
    private Node node0, node1;
    public Cut(int step, int line, Node node0, Node node1) {
      this.step = step;
      this.line = line;
      this.node0 = node0;
      this.node1 = node1;
    }
    /**
     * The cut line in the totals
     * 
     * @return The cut line in the totals
     */
    public int getLine() {
      return line;
    }
    /**
     * The step 
     * 
     * @return The step of this cut
     */
    public int getStep() {
      return step;
    }
    /**
     * The node being generated further up
     * 
     * @return Knoten
     */
    public Node getNode0() {
      return node0;
    }
    /**
     * The node being generated further down
     * 
     * @return Knoten
     */
    public Node getNode1() {
      return node1;
    }
  }
  /**
   * The class for the code tree.
   */
  public class Node {
    private Node child0, child1, parent;
    public Node(Node child0, Node child1) {
      this.child0 = child0;
      this.child1 = child1;
      // Parent links are what getCode, getDepth and getPathList walk up.
      child0.parent = this;
      child1.parent = this;
    }
    public Node() {}
    /**
     * The left node
     * 
     * @return Child
     */
    public Node getChild0() {
      return child0;
    }
    /**
     * The right node
     * 
     * @return Child
     */
    public Node getChild1() {
      return child1;
    }
    /**
     * The parent node
     * 
     * @return Parent
     */
    public Node getParent() {
      return parent;
    }
    /**
     * The depth in the tree
     * 
     * @return Depth
     */
    public int getDepth() {
      return parent == null ? 0 : parent.getDepth() + 1;
    }
    /**
     * The code
     * 
     * @return Code
     */
    public String getCode() {
      // Root-to-leaf bits: a child0 step adds "0" and a child1 step adds "1". A lone symbol at the
      // root gets the empty code.
      if (parent == null)
        return "";
      else if (parent.child0 == this)
        return parent.getCode() + "0";
      else
        return parent.getCode() + "1";
    }
    /**
     * The path for the plot
     * 
     * @return The path
     */
    public ConnectedTreePath<Primitive> getPath() {
      List<Integer> list=getPathList();
      int[] array=new int[list.size()];
      for (int i=0;i<array.length;i++)
        array[i]=list.get(i);
      return new DefaultConnectedTreePath<Primitive>(array);
    }
    /**
     * The path for the plot
     * 
     * @return The path
     */
    public List<Integer> getPathList() {
      // Built root first, so index 0 is the branch taken at the root.
      if (parent==null)
        return new ArrayList<Integer>();
      List<Integer> path=parent.getPathList();
      // Adds 1 only when this node is child1. A node that is its parent's child0, or whose parent
      // has no child0, adds 0.
      if (parent.child0!=this&&parent.child0!=null)
        path.add(1);
      else
        path.add(0);
      return path;
    }
  }  
}
