package ch.ethz.graphics.animation.module.basic;

import java.util.ArrayList;
import java.util.List;

/**
 * Einige Aktionen müssen in mehr als eine Animation gespeichert werden.
 * Hierfür eignet sich ganz gut eine AnimationList.
 */
public class AnimationList {
  
  /**
   * The animation's own entries, kept in insertion order.
   */
  private List<Animation> animations = new ArrayList<Animation>();
  /**
   * Nested lists. Their animations are collected after this list's own animations.
   */
  private List<AnimationList> lists = new ArrayList<AnimationList>();
  

  /**
   * Constructor.
   */
  public AnimationList() {
  }

  
  /**
   * Constructor.
   */
  public AnimationList(Animation... animations) {
    for (Animation a: animations)
      this.animations.add(a);
  }

  
  /**
   * Constructor.
   */
  public AnimationList(AnimationList... lists) {
    for (AnimationList a: lists)
      this.lists.add(a);
  }


  /**
   * Add an Animation to this list.
   * @param animation Animation
   */
  public void add(Animation animation) {
    // A null animation is ignored.
    if (animation!=null) animations.add(animation);
  }

  
  /**
   * Fuegt eine weitere Liste von Animations an.
   * @param list AnimationList
   */
  public void add(AnimationList list) {
    // A null list is ignored.
    if (list!=null) lists.add(list);
  }


  /**
   * Konstruiert eine Liste die alle Animations in dieser AnimationList enthaelt.
   * @return List of Animations
   */
  public List<Animation> listAnimations() {
    List<Animation> list = new ArrayList<Animation>();
    fillAnimationList(list);
    return list;
  }


  /**
   * Fuellt eine Liste mit allen im Baum ausgehend von dieser AnimationList (incl.) sich befindenden Animations.
   * @param list List
   */
  private void fillAnimationList(List<Animation> list) {
    // Depth first: this list's own animations come first, then each nested list in insertion
    // order. A list nested twice contributes its animations twice.
    list.addAll(animations);
    for (AnimationList alist: lists)
      alist.fillAnimationList(list);
  }

}
