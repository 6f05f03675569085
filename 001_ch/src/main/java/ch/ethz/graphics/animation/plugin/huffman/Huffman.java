/*
 * Acts as the module entry point for the Huffman plugin. plugin stores the core, registers each
 * language's resources and creates the ready generator, so it must run before any other method,
 * all of which use core or generator. The help text and the preferences panel are built lazily on
 * first request. The help text is kept until the active language changes. Ready state is delegated
 * to the generator, which the preferences panel fills. createAnimation reads the symbols and
 * probabilities from the panel and passes them to an EntryList to build the animation.
 */
package ch.ethz.graphics.animation.plugin.huffman;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.util.Map;

import javax.swing.JComponent;

/**
 Plugin for huffman algorithm to create huffman codes.
 */
public class Huffman implements Module
{
    private Core core;

    private HuffmanPreferences preferences;

    private ReadyGenerator generator;

    private String helpLanguage;

    /**
     * Cached help text for helpLanguage; it is rebuilt when it is null.
     */
    private TextMode help;

    @Override
    public void plugin(Core core)
    {
        this.core = core;
        String id = core.getModuleID();
        LanguageManager manager = core.getLanguageManager();
        Cache cache = core.getCache();

        ClassLoader loader = getClass().getClassLoader();
        // For each language, registers the XML resource and caches two text resources under the
        // keys "text" plus language and "help" plus language; getHelp later reads the help key.
        for (String language : manager.getLanguages())
        {
            manager.addRessource(language, id,
                loader.getResource("data/plugin/" + language + "/huffman.xml"));
            cache.store(id, "text" + language, loader
                .getResource("data/plugin/" + language + "/huffman.txt"));
            cache.store(id, "help" + language, loader
                .getResource("data/plugin/" + language + "/huffmanHelp.txt"));
        }
        generator = new ReadyGenerator(this, manager);
    }

    @Override
    public TextMode getHelp()
    {
        String language = core.getLanguageManager().getLanguage().getName();
        // A language switch discards the cached help so it is rebuilt from the new language's
        // cache entry instead of showing text in the old language.
        if (helpLanguage == null || !helpLanguage.equals(language))
        {
            help = null;
            helpLanguage = language;
        }
        if (help == null)
        {
            Map<String, BBChapter> chapters = core.getCache().chapters(
                core.getModuleID(), "help" + language);
            BBTextMode textmode = new BBTextMode(core.getApplet());
            // Only the chapter named "help" is shown, out of all chapters parsed from the cached
            // help text.
            textmode.append(chapters.get("help"));
            help = textmode;
        }
        return help;
    }

    /**
     Ensures that huffman preferences exist.
     */
    private void ensurePreferences()
    {
        // Needs generator, so this is only valid after plugin has run; the panel's constructor
        // already reports its first ready check to the generator.
        if (preferences == null)
            preferences = new HuffmanPreferences(generator, core.getModuleID(),
                core.getLanguageManager(), core.getParameters());
    }

    @Override
    public String getName()
    {
        return core.getLanguageManager().getLanguage().get(core.getModuleID(),
            "plugin");
    }

    @Override
    public JComponent getPreferences()
    {
        ensurePreferences();
        return preferences;
    }

    @Override
    public void addReadyListener(ReadyListener readyListener)
    {
        generator.addReadyListener(readyListener);
    }

    @Override
    public void removeReadyListener(ReadyListener readyListener)
    {
        generator.removeReadyListener(readyListener);
    }

    @Override
    public ReadyState getReadyState()
    {
        return generator.getReadyState();
    }

    @Override
    public String getReadyText()
    {
        return generator.getReadyText();
    }

    @Override
    public AnimationList createAnimation(Preparation preparation,
        Progress progress)
    {
        ensurePreferences();

        char[] symbols = preferences.getSymbols();
        int[] probabilities = preferences.getProbabilities();

        EntryList list = new EntryList();
        progress.setMinimum(0);
        // Allows one more step than there are symbols, so five symbols give a range of 0 to 6;
        // toAnimation receives progress and continues from value 0.
        progress.setMaximum(symbols.length + 1);
        progress.setValue(0);
        return list.toAnimation(preparation, progress, core, symbols,
            probabilities, preferences.isStop());
    }
}
