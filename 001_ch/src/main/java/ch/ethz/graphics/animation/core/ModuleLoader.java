/*
 * Reads a module list XML from the classpath, creates one instance of each listed module class,
 * and returns each instance with its parameters in ascending index order. getModules drives the
 * flow: loadModules(String) parses the file with Handler into per-class parameter maps and
 * indices. loadModules() then turns those into ModuleEntry objects by reflection, and sorted
 * orders them. The handler field carries the parse results between the two loadModules steps and
 * is replaced on each call. A missing file, a parse error or a class that cannot be created is
 * printed to the console rather than thrown.
 */
package ch.ethz.graphics.animation.core;

import bibliothek.util.container.Tuple;

import ch.ethz.graphics.animation.module.Module;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A loader that reads an XML file from the classpath, producing a list
 * of instanced modules.
 * @see Module
 */
public class ModuleLoader
{
    /**
     * Parse result of the latest loadModules(String) call, read by loadModules() right after it.
     */
    private Handler handler;

    /**
     * Produces a list of all recognized modules and parameters
     * @return List of modules and parameters
     * @see #loadModules(String)
     */
    public List<Tuple<Module,Map<String, String>>> getModules( String xml )
    {
        Map<String, ModuleEntry> map = loadModules( xml );
        // Map values come out in no defined order, so sorting by index is what fixes the result
        // order.
        List<Tuple<Module,Map<String, String>>> list = sorted( map.values() );
        return list;
    }

    private List<Tuple<Module,Map<String, String>>> sorted( Collection<ModuleEntry> modules )
    {
        ModuleEntry[] entries = modules.toArray( new ModuleEntry[modules.size()] );
        Arrays.sort( entries, new Comparator<ModuleEntry>(){
            public int compare( ModuleEntry o1, ModuleEntry o2 )
            {
                // Ascending by index: entries with indices 2, 1 and none come out as 1, 2, then
                // the one without an index, which was given Integer.MAX_VALUE.
                return Integer.compare( o1.index, o2.index );
            }
        } );

        List<Tuple<Module,Map<String, String>>> list = new ArrayList<Tuple<Module,Map<String, String>>>();
        for( int i = 0, n = entries.length; i < n; i++ ){
            // Each tuple pairs the module instance with its parameter map from the XML.
            list.add( new Tuple<Module,Map<String, String>>( entries[i].module, entries[i].parameters ) );
        }

        return list;
    }

    private Map<String, ModuleEntry> loadModules( String xml )
    {
        try{
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // External entities are switched off, so the parser does not fetch outside content
            // referenced by the file.
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            SAXParser parser = factory.newSAXParser();

            // A new handler replaces results from any earlier call.
            handler = new Handler();

            URL url = getClass().getClassLoader().getResource( xml );
            // With no such resource nothing is parsed, the new handler stays empty and the result
            // is an empty map.
            if( url == null ){
                System.err.println( "Can't find the module-file: " + xml );
            }
            else{
                InputStream in = url.openStream();
                try{
                    parser.parse( in, handler );
                }
                finally{
                    in.close();
                }
            }
        }
        catch( ParserConfigurationException ex ){
            ex.printStackTrace();
        }
        catch( IOException ex ){
            ex.printStackTrace();
        }
        catch( SAXException ex ){
            ex.printStackTrace();
        }

        // Runs even after a parse error, so modules read before the error are still created.
        return loadModules();
    }

    private Map<String, ModuleEntry> loadModules()
    {
        Map<String, ModuleEntry> modules = new Hashtable<String, ModuleEntry>();
        // Keys are the class attributes of the top-level module elements.
        for( String path : handler.map.keySet() ){
            try{
                @SuppressWarnings("unchecked")
                Class<Module> clazz = (Class<Module>) getClass().getClassLoader().loadClass( path );
                // newInstance needs an accessible no-argument constructor. The index always exists
                // here, because startElement records an index for every class it adds to map.
                modules.put( path, new ModuleEntry( clazz.newInstance(), handler.map.get( path ), handler.indices
                        .get( path ) ) );
            }
            catch( ClassNotFoundException ex ){
                // Each failure only skips this module; the remaining classes are still loaded.
                System.err.println( "Can't find the module-class: perhaps entry in Manifest wrong?" );
                ex.printStackTrace();
            }
            catch( InstantiationException ex ){
                System.err.println( "Can't instantiate the module: perhaps no default-constructor?" );
                ex.printStackTrace();
            }
            catch( IllegalAccessException ex ){
                System.err.println( "No Access: URL pointing to a restricted region?" );
                ex.printStackTrace();
            }
            catch( ClassCastException ex ){
                System.out
                        .println( "Class can't be castet: Does the Module-class implement \"Module\"? Is the Manifest correct?" );
                ex.printStackTrace();
            }
            catch( SecurityException ex ){
                System.out.println( "Security does not allow to create the module" );
                ex.printStackTrace();
            }
        }

        return modules;
    }

    /**
     * SAX handler that records one parameter map and one index per top-level module element inside
     * the plugin element.
     */
    private static class Handler extends DefaultHandler
    {
        private Map<String, Map<String, String>> map = new Hashtable<String, Map<String, String>>();
        /**
         * Index per class name; missing or non-numeric index attributes are stored as
         * Integer.MAX_VALUE.
         */
        private Map<String, Integer> indices = new HashMap<String, Integer>();
        private Map<String, String> currentMap;
        private String currentElement;
        private String currentText;
        private boolean inside = false;
        /**
         * Depth of open module elements. Only depth 1 starts a new module, so a nested module
         * element is treated as a parameter of its parent.
         */
        private int count = 0;

        public Handler()
        {
        }

        @Override
        public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException
        {
            // Elements before the first plugin element are ignored; once set, inside is never
            // cleared.
            if( !inside ){
                inside = qName.equals( "plugin" );
            }
            else{
                if( qName.equals( "module" ) ){
                    count++;
                    if( count == 1 ){
                        String clazz = attributes.getValue( "class" );
                        currentMap = new Hashtable<String, String>();
                        // Without a class attribute the new map is not registered, so that
                        // module's parameters are collected and then dropped.
                        if( clazz != null ){
                            map.put( clazz, currentMap );
                        }

                        try{
                            indices.put( clazz, Integer.valueOf( attributes.getValue( "index" ) ) );
                        }
                        catch( NumberFormatException ex ){
                            // Integer.valueOf throws NumberFormatException both for a missing
                            // attribute and for text such as "abc", so either case sorts the
                            // module last.
                            indices.put( clazz, Integer.MAX_VALUE );
                        }
                        catch( NullPointerException ex ){
                            indices.put( clazz, Integer.MAX_VALUE );
                        }
                    }
                }

                // Any element inside the plugin, including module itself, names the parameter that
                // its text is stored under.
                currentElement = qName;
                // A fresh start tag starts a new text value rather than appending to the previous
                // element's text.
                currentText = null;
            }
        }

        @Override
        public void endElement( String uri, String localName, String qName ) throws SAXException
        {
            if( qName.equals( "module" ) ){
                // Keeps count in step with nesting, so the next top-level module is again seen at
                // depth 1.
                count--;
            }
            currentElement = null;
        }

        @Override
        public void characters( char[] chars, int start, int length ) throws SAXException
        {
            if( currentMap != null && currentElement != null ){
                // All text chunks after a start tag are joined. Clearing currentElement at the end
                // tag stops later text, such as whitespace after the element closes, from being
                // added to it.
                String text = new String( chars, start, length );
                currentText = currentText == null ? text : currentText + text;
                // Storing after every chunk keeps the map holding the text joined so far: chunks
                // "ab" and "c" leave "abc".
                currentMap.put( currentElement, currentText );
            }
        }
    }

    /**
     * Holds a created module together with its parameters and its sort index.
     */
    private static class ModuleEntry
    {
        public Module module;
        public int index;
        public Map<String, String> parameters;

        public ModuleEntry( Module module, Map<String, String> parameters, int index )
        {
            this.module = module;
            this.parameters = parameters;
            this.index = index;
        }
    }
}
