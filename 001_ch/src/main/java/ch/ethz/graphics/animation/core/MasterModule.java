/*
 * Acts as the first module of the main panel: it builds no animation or preferences and only
 * supplies the help text. plugin stores the icon list, the icons it names and one help file per
 * known language in the shared cache under this module's id. getHelp later reads those entries
 * back to build the help view. A language change tells every registered ready listener to query
 * this module again. plugin must run before getHelp, getName or getReadyText, because it sets id
 * and core.
 */
package ch.ethz.graphics.animation.core;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.basic.text.BBActionListener;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * This is the {@link MasterModule} to be registered to be the first
 * {@link Module module} in the {@link MainPanel}
 */
public class MasterModule implements Module, BBActionListener
{
    /**
     * Help view built for helpLanguage; null until getHelp first builds it, and reset there when
     * the language name changes.
     */
    private TextMode help;
    private String helpLanguage;
    private MainManager manager;
    private String id;
    /**
     * Ready listeners told on every language change; filled by addReadyListener and emptied by
     * removeReadyListener.
     */
    private List<ReadyListener> listeners = new ArrayList<ReadyListener>();
    private Core core;

    public MasterModule(MainManager manager)
    {
        this.manager = manager;
    }

    public void plugin(Core core)
    {
        id = core.getModuleID();
        this.core = core;
        ClassLoader loader = getClass().getClassLoader();
        
        Cache cache = core.getCache();
        // The icons file maps each icon key to a file name under data/master; getHelp reuses the
        // same keys for the cache entries and for the parser.
        cache.store( id, "properties", loader.getResource( "data/master/icons.ini" ) );
        Properties icons = cache.properties( id, "properties" );
        
        for( Object object : icons.keySet() ){
            String key = object.toString();
            cache.store( id, "icon" + key, loader.getResource( "data/master/" + icons.getProperty( key ) ) );
        }
        for( String language : core.getLanguageManager().getLanguages() ){
            // For a language named de this caches data/master/de_help.txt under the key "textde",
            // which getHelp reads for that language.
            cache.store( id, "text" + language, loader.getResource( "data/master/" + language + "_help.txt" ) );
        }
        
        core.getLanguageManager().addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language ){
                // The ready text is looked up in the current language, so listeners are asked to
                // fetch it again.
                for( ReadyListener module : listeners )
                    module.readyStateChanged( MasterModule.this );
            }
        });
    }

    public String getName()
    {
        return manager.getLanguageManager().getLanguage().get( id, "global.module" );
    }

    public AnimationList createAnimation( Preparation preparation, Progress progress )
    {
        return null;
    }

    public TextMode getHelp()
    {
        String language = manager.getLanguageManager().getLanguage().getName();
        // Only one view is kept, so switching from one language to another and back rebuilds it
        // each time.
        if( helpLanguage == null || !helpLanguage.equals( language ) ){
            help = null;
            helpLanguage = language;
        }
        if( help == null ){
            Cache cache = manager.getCache();
            Properties icons = cache.properties( id, "properties" );

            BBParser parser = new BBParser( core.getApplet() );

            for( Object object : icons.keySet() ){
                String key = object.toString();
                Icon icon = cache.icon( id, "icon" + key );
                // Registers each cached icon with the parser under its key from the icons file.
                parser.put( key, icon );
            }

            Map<String,BBChapter> chapters = cache.chapters( id, "text" + language, parser );
            // Only the chapter named help is shown in the view.
            BBChapter chapter = chapters.get( "help" );
            BBTextMode mode = new BBTextMode( manager.getApplet() );
            // Registering this module lets an endhelp action in the text reach actionPerformed,
            // which switches the help off.
            mode.addBBActionListener( this );
            mode.append( chapter );
            help = mode;
        }
        return help;
    }

    public void actionPerformed( BBTextMode mode, String name )
    {
        if( name.equals( "endhelp" ) ){
            manager.getMainPanel().swhichHelp( false );
        }
    }

    public JComponent getPreferences()
    {
        return null;
    }

    public void addReadyListener( ReadyListener listener )
    {
        listeners.add( listener );
    }

    public void removeReadyListener( ReadyListener listener )
    {
        listeners.remove( listener );
    }

    public ReadyState getReadyState()
    {
        // Always reports ERROR, and getReadyText returns the matching module error text.
        return ReadyState.ERROR;
    }

    public String getReadyText()
    {
        return manager.getLanguageManager().getLanguage().get( id, "global.module.error" );
    }
}
