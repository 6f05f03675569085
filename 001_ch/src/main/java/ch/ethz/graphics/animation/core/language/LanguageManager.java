package ch.ethz.graphics.animation.core.language;

import bibliothek.gui.dock.DefaultDockable;

import ch.ethz.graphics.animation.core.MainManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Manages the different languages the user can select from
 */
public class LanguageManager
{
    private List<LanguageListener> listeners = new ArrayList<LanguageListener>();
    private Set<String> languages = new HashSet<String>();
    private StorableLanguage language;
    /**
     * Languages already built, keyed by name; setLanguage reuses an entry here before building a
     * new one.
     */
    private Map<String, StorableLanguage> cache = new HashMap<String, StorableLanguage>();
    private SAXParserFactory factory = SAXParserFactory.newInstance();
    private boolean change;
    private MainManager manager;
    /**
     * Language name, then module alias, then the resources for that pair. Kept so a language can
     * be built from scratch on first selection or on reload.
     */
    private Map<String, Map<String, Set<URL>>> urls = new HashMap<String, Map<String, Set<URL>>>();

    /**
     * Creates a new {@link LanguageManager}
     * @param manager access to the whole framework
     */
    public LanguageManager( MainManager manager )
    {
        this.manager = manager;
    }

    /**
     * Initializes this manager, reading all files necessary
     */
    public void init()
    {
        ClassLoader loader = LanguageManager.class.getClassLoader();
        // The name of the language list file is itself a setting under the key "language".
        String file = MainManager.RESOURCES.properties( "properties" ).getProperty( "language" );
        Properties properties = (Properties) MainManager.RESOURCES.properties( "language", file, loader ).get();

        for( Object object : properties.keySet() ){
            String key = object.toString();
            // "default" and "allow" are settings. Every other key is a language name whose value
            // is the classpath path of its master text file.
            if( key.equals( "default" ) || key.equals( "allow" ) )
                continue;
            languages.add( key );
            URL url = loader.getResource( properties.getProperty( key ) );
            if( url == null ){
                throw new IllegalArgumentException( "Could not find a ressource: " + properties.getProperty( key ) );
            }
            // No language is current yet, so addRessource only registers the URL; setLanguage
            // below does the parsing.
            addRessource( key, "master", url );
        }

        // Must follow the loop: setLanguage rejects names that have not been added to languages
        // yet.
        setLanguage( properties.getProperty( "default" ) );

        String allow = properties.getProperty( "allow" );
        // "allow" must be one of "off", "on" or "auto". With "auto", changing is possible only
        // when more than one language is listed.
        if( allow.equals( "off" ) ){
            change = false;
        }
        else if( allow.equals( "on" ) ){
            change = true;
        }
        else if( allow.equals( "auto" ) ){
            change = languages.size() > 1;
        }
        else{
            throw new IllegalStateException( "The value of " + allow
                    + " from the \"language.ini\"-file, is not valid. It must be either \"on\", \"off\", or \"auto\"." );
        }
    }

    /**
     * Tells whether the user can change the language or not.
     * @return <code>true</code> if the user can change to another language
     */
    public boolean isChange()
    {
        return change;
    }

    /**
     * Re-loads all language files
     */
    public void reload()
    {
        String current = getLanguage().getName();
        // Both the current language and the cache are dropped so setLanguage parses every
        // registered resource again.
        language = null;
        cache.clear();
        setLanguage( current );
    }

    /**
     * Sets the current language to <code>name</code>.
     * @param name the name of the new language
     * @throws IllegalArgumentException if the language is not known
     */
    public void setLanguage( String name )
    {
        if( !languages.contains( name ) ){
            throw new IllegalArgumentException( "This language is not known" );
        }
        // A cached instance is used as it is, without reloading its resources.
        language = cache.get( name );

        if( language == null ){
            language = new StorableLanguage( name );

            Map<String, Set<URL>> map = urls.get( name );
            if( map != null ){
                for( Map.Entry<String, Set<URL>> set : map.entrySet() ){
                    String module = set.getKey();
                    Set<URL> files = set.getValue();
                    // Every resource of every module registered for this language is parsed into
                    // the new instance.
                    for( URL url : files )
                        load( language, module, url );
                }
            }
        }

        // Listeners are called even when the name equals the current language.
        fireLanguageChange();
    }

    /**
     * Gets the current language
     * @return the current language, not <code>null</code>
     */
    public Language getLanguage()
    {
        return language;
    }

    /**
     * Gets an unmodifiable {@link Set} of all known languages
     * @return a set of the names of the known languages
     */
    public Set<String> getLanguages()
    {
        // A read-only view, so languages added later show up in it too.
        return Collections.unmodifiableSet( languages );
    }

    /**
     * Adds a new ressource.
     * @param language the language the ressource is for
     * @param module the alias of the module, not <code>null</code>
     * @param url the location of the ressource, not <code>null</code>
     * @throws IllegalArgumentException if a parameter is <code>null</code>
     * or the language is not known
     */
    public void addRessource( String language, String module, URL url )
    {
        if( language == null )
            throw new IllegalArgumentException( "Language is null" );
        if( module == null )
            throw new IllegalArgumentException( "Module is null" );
        if( url == null )
            throw new IllegalArgumentException( "url is null" );
        if( !languages.contains( language ) ){
            throw new IllegalArgumentException( "This language is not known: " + language );
        }

        Map<String, Set<URL>> map = urls.get( language );
        if( map == null ){
            map = new HashMap<String, Set<URL>>();
            urls.put( language, map );
        }

        Set<URL> set = map.get( module );
        if( set == null ){
            set = new HashSet<URL>();
            map.put( module, set );
        }

        set.add( url );
        // load reads the text back under this same key, so both keys must be built alike. Example:
        // language "en", module "master" and path "/data/en.xml" give "lang_enmaster/data/en.xml".
        manager.getCache().store( "master", "lang_" + language + module + url.getPath(), url );

        // Only the current language is updated at once; other languages read this resource when
        // setLanguage builds them.
        if( this.language != null && this.language.getName().equals( language ) ){
            load( this.language, module, url );
        }
    }

    /**
     * Adds a listener to this manager
     * @param listener the new listener
     */
    public void addLanguageListener( LanguageListener listener )
    {
        listeners.add( listener );
    }

    /**
     * Removes a listener from this manager
     * @param listener the listener to remove
     */
    public void removeLanguageListener( LanguageListener listener )
    {
        listeners.remove( listener );
    }

    /**
     * Calls all listeners of this manager
     */
    protected void fireLanguageChange()
    {
        // Called in registration order with the new language. A listener must not add or remove
        // listeners during this call, because that changes the list being iterated.
        for( LanguageListener listener : listeners ){
            listener.languageChanged( language );
        }
    }

    /**
     * Sets <code>label</code> the text of <code>text</code> as joining
     * <code>module</code> and states that the text gets auto-updated if the
     * language changes
     * @param label the label to modify
     * @param module the module in which <code>text</code> is located, not <code>null</code>
     * @param text the text to load, can be <code>null</code>
     * @param tooltip the tooltip to load, can be <code>null</code>
     */
    public void wireLabel( final JLabel label, final String module, final String text, final String tooltip )
    {
        // A null text or tooltip leaves that property unchanged, now and on every language change.
        // The listener is never removed, so the label stays referenced by this manager.
        if( text != null )
            label.setText( getLanguage().get( module, text ) );
        if( tooltip != null )
            label.setToolTipText( getLanguage().get( module, tooltip ) );

        addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language )
            {
                if( text != null )
                    label.setText( language.get( module, text ) );
                if( tooltip != null )
                    label.setToolTipText( language.get( module, tooltip ) );
            }
        } );
    }

    /**
     * Sets <code>button</code> the text of <code>text</code> as joining
     * <code>module</code> and states that the text gets auto-updated if the
     * language changes
     * @param button the button to change, not <code>null</code>
     * @param module the module in which <code>text</code> is located, not <code>null</code>
     * @param text the text to load, can be <code>null</code>
     * @param tooltip the tooltip to load, can be <code>null</code>
     */
    public void wireButton( final AbstractButton button, final String module, final String text, final String tooltip )
    {
        // As with labels: a null key is skipped, and the button stays referenced by the listener.
        if( text != null )
            button.setText( getLanguage().get( module, text ) );
        if( tooltip != null )
            button.setToolTipText( getLanguage().get( module, tooltip ) );

        addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language )
            {
                if( text != null )
                    button.setText( language.get( module, text ) );
                if( tooltip != null )
                    button.setToolTipText( language.get( module, tooltip ) );
            }
        } );
    }

    /**
     * Sets the title of <code>dockable</code> the text of <code>title</code> as
     * joining <code>module</code> and states that the text gets auto-updated
     * if the language changes
     * @param dockable the dockable to change, not <code>null</code>
     * @param module the module in which <code>title</code> is located, not <code>null</code>
     * @param title the text to load, not <code>null</code>
     */
    public void wireDefaultDockable( final DefaultDockable dockable, final String module, final String title )
    {
        // An unknown module or key throws IllegalArgumentException here and again on each language
        // change.
        dockable.setTitleText( getLanguage().get( module, title ) );

        addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language )
            {
                dockable.setTitleText( language.get( module, title ) );
            }
        } );
    }

    /**
     * Sets <code>component</code> the tooltip of <code>tooltip</code> as joining
     * <code>module</code> and states that the text gets auto-updated if the
     * language changes
     * @param component the component to change, not <code>null</code>
     * @param module the module in which <code>tooltip</code> is located, not <code>null</code>
     * @param tooltip the text to load, not <code>null</code>
     */
    public void wireTooltip( final JComponent component, final String module, final String tooltip )
    {
        component.setToolTipText( getLanguage().get( module, tooltip ) );

        addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language )
            {
                component.setToolTipText( language.get( module, tooltip ) );
            }
        } );
    }

    /**
     * Sets the title of <code>border</code> the text of <code>title</code> as
     * joining <code>module</code> and states that the text gets auto-updated
     * if the language changes
     * @param border the border to change, not <code>null</code>
     * @param module the module in which <code>title</code> is located, not <code>null</code>
     * @param title the text to load, not <code>null</code>
     */
    public void wireTitledBorder( final TitledBorder border, final String module, final String title )
    {
        border.setTitle( getLanguage().get( module, title ) );

        addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language )
            {
                border.setTitle( getLanguage().get( module, title ) );
            }
        } );
    }

    /**
     * Sets the title of tab <code>index</code> in <code>pane</code> the text
     * of <code>text</code> as joining <code>module</code> and states that the
     * text gets auto-updated if the language changes
     * @param pane the pane to modify, not <code>null</code>
     * @param index the index of a tab of <code>pane</code>
     * @param module the module in which <code>text</code> is located, not <code>null</code>
     * @param text the text to load, can be <code>null</code>
     * @param tooltip the tooltip to load, can be <code>null</code>
     */
    public void wireTabTitle( final JTabbedPane pane, final int index, final String module, final String text,
            final String tooltip )
    {
        // The tab index is fixed when wired; the listener always writes to that same index.
        if( text != null )
            pane.setTitleAt( index, getLanguage().get( module, text ) );
        if( tooltip != null )
            pane.setToolTipTextAt( index, getLanguage().get( module, tooltip ) );

        addLanguageListener( new LanguageListener(){
            public void languageChanged( Language language )
            {
                if( text != null )
                    pane.setTitleAt( index, language.get( module, text ) );
                if( tooltip != null )
                    pane.setToolTipTextAt( index, language.get( module, tooltip ) );
            }
        } );
    }

    /**
     * Parses one resource into language. The text is read from the cache under the key built in
     * addRessource; url only supplies the path for that key and for the message. A SAX error
     * aborts with a RuntimeException, while I/O and configuration errors are printed and leave
     * whatever was parsed so far.
     */
    private void load( StorableLanguage language, String module, URL url )
    {
        try{
            Handler handler = new Handler( language, module );
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            SAXParser parser = factory.newSAXParser();
            InputStream in = manager.getCache().read( "master", "lang_" + language.getName() + module + url.getPath() );
            if( in == null )
                throw new IllegalArgumentException( "url was not valid: " + url.getPath() );
            try{
                parser.parse( in, handler );
            }
            finally{
                in.close();
            }
        }
        catch( SAXException ex ){
            throw new RuntimeException( ex );
        }
        catch( ParserConfigurationException ex ){
            ex.printStackTrace();
        }
        catch( IOException ex ){
            ex.printStackTrace();
        }
    }

    /**
     * A handler that gets called from a {@link SAXParser} to store the
     * text from an XML-file into a {@link StorableLanguage}
     */
    private static class Handler extends DefaultHandler
    {
        private StorableLanguage language;
        private String module;
        /**
         * The names of the open elements, from the root down.
         */
        private Stack<String> key = new Stack<String>();

        /**
         * Creates a new {@link Handler}
         * @param language the language to write into
         * @param module the name of the module for which the text is read
         */
        public Handler( StorableLanguage language, String module )
        {
            this.language = language;
            this.module = module;
        }

        /**
         * Joins the open element names with dots. Example: text inside <root><menu><open> gets the
         * key "root.menu.open".
         */
        private String currentKey()
        {
            StringBuilder builder = new StringBuilder();
            for( int i = 0, n = key.size(); i < n; i++ ){
                if( i > 0 )
                    builder.append( "." );
                builder.append( key.get( i ) );
            }
            return builder.toString();
        }

        @Override
        public void startElement( String uri, String localName, String qName, Attributes attributes )
                throws SAXException
        {
            key.push( qName );
        }

        @Override
        public void endElement( String uri, String localName, String qName ) throws SAXException
        {
            // Closed before the pop, so the key still includes the element that is ending.
            language.close( module, currentKey() );
            key.pop();
        }

        @Override
        public void characters( char[] chars, int start, int length ) throws SAXException
        {
            String string = new String( chars, start, length );
            // Whitespace between child elements is stored under the parent's key too; close trims
            // it, and an empty result is removed.
            language.store( module, currentKey(), string );
        }
    }

    /**
     * An implementation of {@link Language} that can be modified.
     */
    private static class StorableLanguage implements Language
    {
        private String name;
        private Map<String, Map<String, String>> strings = new HashMap<String, Map<String, String>>();

        /**
         * Creates a new {@link Language} with a <code>name</code>
         * @param name the name of this {@link Language}, should be unique
         */
        public StorableLanguage( String name )
        {
            this.name = name;
        }

        /**
         * Stores a text with a <code>key</code> inside a <code>module</code>.
         * The text can be split into smaller parts, which are appended to each other.
         * @param module the module in which the text is located
         * @param key the key of the text
         * @param value the value of the text
         */
        public void store( String module, String key, String value )
        {
            Map<String, String> map = strings.get( module );
            if( map == null ){
                map = new HashMap<String, String>();
                strings.put( module, map );
            }

            String old = map.get( key );
            if( old == null ){
                map.put( key, value );
            }
            else{
                // Appending is needed because a SAX parser may deliver one text in several chunks.
                map.put( key, old + value );
            }
        }

        /**
         * Informs this {@link Language} that a text is now complete. Leading
         * and trailing whitespaces are removed, and escapes like "\n", "\r",
         * "\t" are replaced. An empty text is removed.
         * @param module the module that is being modified
         * @param key the key of the value which is now complete
         */
        public void close( String module, String key )
        {
            Map<String, String> map = strings.get( module );
            if( map == null )
                return;

            String value = map.get( key );
            if( value == null )
                return;

            StringBuilder builder = new StringBuilder();
            boolean quote = false;

            // Trimming happens before unescaping, so an escaped "\n" at either end survives as a
            // newline.
            value = value.trim();
            for( int i = 0, n = value.length(); i < n; i++ ){
                char c = value.charAt( i );
                if( quote ){
                    if( c == 'n' )
                        builder.append( '\n' );
                    else if( c == 'r' )
                        builder.append( '\r' );
                    else if( c == 't' )
                        builder.append( '\t' );
                    else
                        builder.append( c );
                    quote = false;
                }
                else{
                    if( c == '\\' ){
                        quote = true;
                    }
                    else{
                        builder.append( c );
                    }
                }
            }

            value = builder.toString();

            if( value.length() > 0 ){
                map.put( key, value );
            }
            else{
                // A text that is empty after unescaping is removed, so get throws for that key.
                map.remove( key );
            }
        }

        public String getName()
        {
            return name;
        }

        public String get( String module, String key )
        {
            if( module == null )
                throw new IllegalArgumentException( "module must not be null" );
            if( key == null )
                throw new IllegalArgumentException( "Key must not be null" );
            Map<String, String> map = strings.get( module );
            if( map == null )
                throw new IllegalArgumentException( "Illegal module" );
            String string = map.get( key );
            // Unknown modules and keys throw rather than return null, so callers never receive a
            // null string.
            if( string == null )
                throw new IllegalArgumentException( "Illegal key" );
            return string;
        }

        public String printf( String module, String key, Object... values )
        {
            StringWriter string = new StringWriter();
            PrintWriter writer = new PrintWriter( string );
            // Formats with java.util.Formatter rules, so a mismatch between the pattern and the
            // values throws an IllegalFormatException.
            writer.printf( get( module, key ), values );
            return string.toString();
        }
    }
}
