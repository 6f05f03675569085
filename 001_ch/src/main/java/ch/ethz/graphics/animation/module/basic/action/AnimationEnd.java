package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.text.BBActionListener;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.context.TimeContext;
import ch.ethz.graphics.animation.module.preparation.Preparation;

import java.util.Map;

/**
 * Eine Animation, welche den Benutzer fragt was am Ende der Animation getan werden soll.
 * Die Animation kann neu gestartet, zurueck gespielt oder beendet werden.
 */
public class AnimationEnd extends Action implements BBActionListener {
  
  /**
   * Stores the end text of every language under "animationend" plus the language. The constructor
   * reads it back by the same key.
   */
  public static void preload(LanguageManager languageManager,Cache cache) {
    ClassLoader cl = AnimationEnd.class.getClassLoader();
    for (String language:languageManager.getLanguages())
      cache.store("master","animationend"+language,cl.getResource("data/global/texts/"+language+"_animationend.txt"));
  }


  /**
   * Context.
   * Wird beim kompilieren gesetzt.
   */
  private Context context;
  

  /**
   * Mode der angereichert wird.
   */
  private BBTextMode mode;
  
  
  /**
   * Chapter welcher angehaengt wird.
   */
  private BBChapter chapter;
  

  /**
   * Constructor.
   * @param mode BBTextMode
   * @param preparation Preparation
   * @param time int
   */
  public AnimationEnd(BBTextMode mode,Preparation preparation,int time) {
    super(time);
    if (mode==null) throw new IllegalArgumentException("mode must not be null");
    if (preparation==null) throw new IllegalArgumentException("preparation must not be null");
    Cache cache = preparation.getCache();
    Language language = preparation.getLanguage();
    this.mode = mode;
    // Registers itself so that the links in the end chapter reach actionPerformed.
    mode.addBBActionListener(this);
    Map<String,BBChapter> chapters = cache.chapters("master","animationend"+language.getName());
    chapter = chapters.get("end");
    // Construction fails if the cached text has no chapter named "end".
    if (chapter==null) throw new IllegalStateException("The chapter \"end\" was not found.");
  }
  

  /**
   * Kompiliert die Animation.
   * @param context Context
   */
  public void compile(Context context) {
    super.compile(context);
    // actionPerformed uses this context, so its actions only work after compile.
    this.context = context;
  }


  /* (non javadoc)
   * @see ch.ethz.graphics.animation.module.basic.text.BBActionListener#actionPerformed(ch.ethz.graphics.animation.module.basic.text.BBTextMode, java.lang.String)
   */
  public void actionPerformed(BBTextMode mode,String action) {    
    // end_of_animation_restart
    if (action.equals("end_of_animation_restart")) {
      // Restart: jump to the beginning, then play forward again.
      TimeContext tc = context.getTimeContext();
      tc.toBegin();
      tc.forward();
    }
    // end_of_animation_backward
    else if (action.equals("end_of_animation_backward")) {
      TimeContext tc = context.getTimeContext();
      // Plays the animation backward from the end.
      tc.backward();
    }
    // end_of_animation_return
    else if (action.equals("end_of_animation_return")) {
      // Ends the animation. Any other action name is ignored.
      context.finishAnimation();
    }
  }
  

  /**
   * Startet die Animation.
   * @param context Context
   */
  protected void fire(Context context) {
    mode.append(chapter);
  }
  

  /**
   * Startet die Animation zurück.
   * @param context Context
   */
  protected void unfire(Context context) {
    mode.remove(chapter);
  }

}
