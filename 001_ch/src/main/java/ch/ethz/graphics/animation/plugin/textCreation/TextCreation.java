/*
 * Builds a text-analysis animation module for a host core. plugin stores the core, registers
 * per-language resources and predefined texts, and creates the ready-state generator, so it must
 * run before any other method. createAnimation tokenizes the chosen text into words or characters,
 * feeds the tokens to an analyzer and a Markov model, then appends a compiled text page and four
 * animators to one list. Each animator is built from the previous one's getCurrent(), so their
 * order is fixed. getHelp caches one help page per language.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class TextCreation implements Module
{
   private ReadyGenerator generator;
   /**
    * Cached help page, valid only while helpLanguage matches the current language name.
    */
   private TextMode help;
   private String helpLanguage;
   private Core core;
   private TextCreationPreferences preferences;

   public void plugin(Core core)
   {
      // Kept for the later calls, which all read the module ID, language and cache from it.
      this.core = core;

      String id = core.getModuleID();
      LanguageManager manager = core.getLanguageManager();
      Cache cache = core.getCache();
      Map<String, String> parameters = core.getParameters();

      ClassLoader loader = getClass().getClassLoader();
      for (String name : manager.getLanguages())
      {
         // For each language, the cache keys "text"+name and "help"+name stored here are the ones
         // createAnimation and getHelp read back.
         manager.addRessource(name, id, loader.getResource("data/plugin/" + name + "/text.xml"));
         cache.store(id, "text" + name, loader.getResource("data/plugin/" + name + "/text.txt"));
         cache.store(id, "help" + name, loader.getResource("data/plugin/" + name + "/textHelp.txt"));
      }

      // Reads numbered parameter pairs until the first missing nameN; with name0, path0, name1 and
      // path1 set, it stores predefined0 and predefined1 and stops at name2.
      int i = 0;
      while (true)
      {
         String n = parameters.get("name" + i);
         String p = parameters.get("path" + i);

         if (n == null)
         {
            break;
         }
         if (n != null)
         {
            cache.store(id, "predefined" + i, loader.getResource(p));
         }
         i++;
      }

      generator = new ReadyGenerator(this, manager);
   }

   public String getName()
   {
      return core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin");
   }

   public TextMode getHelp()
   {
      String language = core.getLanguageManager().getLanguage().getName();
      // A language switch drops the cached page so it is rebuilt from that language's help
      // chapters.
      if ((helpLanguage == null) || !helpLanguage.equals(language))
      {
         help = null;
         helpLanguage = language;
      }
      if (help == null)
      {
         Map<String, BBChapter> chapters = core.getCache().chapters(core.getModuleID(), "help" + language);

         BBTextMode h = new BBTextMode(core.getApplet());
         h.append(chapters.get("help"));
         help = h;
      }
      return help;
   }

   /**
    * Reads preferences directly, so getPreferences must have created them before this is called.
    */
   public AnimationList createAnimation(Preparation preparation, Progress progress)
   {
      try
      {
         Counter counter = new Counter(progress);
         boolean word = preferences.isWord();

         int countShow = preferences.getBestShow();
         int loops = preferences.getCountShow();
         int fullLength = 20;

         int order = preferences.getOrder();
         int entropyCount = preferences.getMarkovEntropyShow();
         int syntheseShow = preferences.getSyntheseShow();
         int synthesize = preferences.getFullSynthese();
         boolean random = preferences.isRandom();

         AnimationList list = new AnimationList();

         // Analyse
         InputStream in = preferences.getTextInputStream();
         List<String> values;
         if (word)
         {
            values = toList(new WordIterator(in));
         }
         else
         {
            values = toList(new CharIterator(in));
         }
         // Progress covers every token plus the synthesized output, since the counter is passed to
         // both analysis and synthesis; 1000 words with a synthesis length of 200 give a maximum
         // of 1200.
         progress.setMaximum(values.size() + synthesize);

         Analyzer analyzer = new Analyzer(order);
         analyzer.append(values.iterator(), counter);
         // The stream is closed only after the analyzer call, on the normal path; an IOException
         // skips this line.
         in.close();

         // Each interruption check returns null rather than a partly built list.
         if (progress.isInterrupted())
         {
            return null;
         }

         Markov markov = new Markov(analyzer.getSnippets());

         // Erzeuge Elemente fuer spaetere Animationen
         AnimationElements elements = new AnimationElements(analyzer, markov);

         // Fuege Textausgabe hinzu
         BBTextMode mode = new BBTextMode(core.getApplet());

         // The compiled text output goes into the list before any animation step.
         list.add(new CompileTextMode(mode));

         // kompiliere in einen Text, der nachher jederzeit ausgewaehlt werden kann
         ConditionalText texts = new ConditionalText(mode);
         BBParser parser = new BBParser(core.getApplet());
         parser.put("markoventropie", analyzer.getMarkovEntropyString());
         // The template for the current language is parsed with the markoventropie value already
         // supplied, so the entropy figure appears in the text.
         texts.add(parser.parse(core.getCache().read(core.getModuleID(), "text" + core.getLanguageManager().getLanguage().getName())));
         elements.setTexts(texts, mode);

         // Each named step gets an allowed count; with stops turned off, an empty ConditionalStop
         // is used, so the animators still get a stop object.
         if (preferences.isStop())
         {
            ConditionalStop stop = new ConditionalStop();
            stop.allow("analyse", 1);
            stop.allow("moreanalyse", 1);
            stop.allow("count plus", 3);
            stop.allow("count end", 1);

            stop.allow("often seen", 3);

            stop.allow("markov", 1);
            stop.allow("markov explain", 2);
            stop.allow("markov appear", 1);

            stop.allow("markov count relic begin", 1);
            stop.allow("markov count begin", 3);
            stop.allow("markov count end", 0);

            stop.allow("markov count node begin", 2);
            stop.allow("markov count node end", 1);

            stop.allow("markov count show", 1);

            stop.allow("synthese setup", 1);
            stop.allow("synthese select", 4);
            stop.allow("synthese done", 4);
            elements.setStops(stop);
         }
         else
         {
            elements.setStops(new ConditionalStop());
         }

         if (progress.isInterrupted())
            return null;

         // Mit dem Text baue Textausgabe zusammen
         list.add(texts.compile("compile"));

         // Fuehre die eigentlichen Animationen aus
         String id = core.getModuleID();
         Language language = core.getLanguageManager().getLanguage();

         // Analysiere und beginne mit Zaehlen der Daten
         AnalyzerCountAnimator countAnimation = new AnalyzerCountAnimator(0, 500);
         // The token list is iterated a second time here, which is why the tokens were collected
         // into a list rather than streamed once.
         list.add(countAnimation.create(values.iterator(), elements, word, fullLength, loops, id, language));

         if (progress.isInterrupted())
            return null;

         // Infografik fuer die am meisten auftretenden Daten
         OftenSeenShow showCount = new OftenSeenShow(countAnimation.getCurrent(), 1000);
         list.add(showCount.create(countShow, word, elements, id, language));

         if (progress.isInterrupted())
            return null;

         // Markov Entropie anzeigen
         MarkovEntropyShow markovEntropyShow = new MarkovEntropyShow(showCount.getCurrent(), 500);
         list.add(markovEntropyShow.create(elements, id, language, entropyCount));

         if (progress.isInterrupted())
            return null;

         // Synthese bauen
         SyntheseAnimator syntheseAnimator = new SyntheseAnimator(markovEntropyShow.getCurrent(), 1000);
         // Synthesis also gets the preparation, core, shared counter and the preference text.
         list.add(syntheseAnimator.create(elements, preparation, core, syntheseShow, synthesize, word, random, counter, preferences.getText()));

         if (progress.isInterrupted())
            return null;

         return list;
      }
      catch (IOException ex)
      {
         // IOException from reading or closing the input is rethrown unchecked, so callers see no
         // checked exception.
         throw new RuntimeException(ex);
      }
   }

   /**
    * Drains the iterator fully into memory; an empty input gives an empty list.
    */
   private List<String> toList(Iterator<String> it)
   {
      List<String> ret = new ArrayList<String>();
      while (it.hasNext())
      {
         ret.add(it.next());
      }
      return ret;
   }

   public JComponent getPreferences()
   {
      // Created once and reused, so every later call and createAnimation share the same settings.
      if (preferences == null)
         preferences = new TextCreationPreferences(core, generator);
      return preferences;
   }

   /**
    * Ready listeners and state are all handled by the generator built in plugin.
    */
   public void addReadyListener(ReadyListener listener)
   {
      generator.addReadyListener(listener);
   }

   public void removeReadyListener(ReadyListener listener)
   {
      generator.removeReadyListener(listener);
   }

   public ReadyState getReadyState()
   {
      return generator.getReadyState();
   }

   public String getReadyText()
   {
      return generator.getReadyText();
   }

}
