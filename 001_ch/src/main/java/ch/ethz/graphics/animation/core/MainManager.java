package ch.ethz.graphics.animation.core;

import bibliothek.data.ResourceManager;
import bibliothek.util.container.Tuple;

import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.gui.MainPanel;
import ch.ethz.graphics.animation.gui.MainPanelApplication;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;

import java.applet.Applet;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * Verwaltung der Module des Programms. Der MainManger
 * startet alle Programmteile und kommuniziert mit
 * denen.
 */
public class MainManager {
	/**
	 * Die Ressourcen, die von diesem Programm
	 * und damit von allen Unterprogrammen verwendet werden,
	 * liegen in einem ResourceManager. Ein ResourceManager
	 * hält Properties, Icons und weitere Ressourcen-Typen
	 * nur einmal im Speicher. So ist es beispielsweise möglich,
	 * mehrere hundert Icons per Objektverweis statt per Kopie zur Verfügung
	 * zu stellen.
	 */
	public static final ResourceManager RESOURCES;
	
	static{
		// Runs once, on the first use of the class. That is the first RESOURCES access, which
		// comes before any applet or command-line overrides are applied.
		RESOURCES = new ResourceManager();
		
		ClassLoader loader = MainManager.class.getClassLoader();
		
		// Must load first, because the icon directory and the icon and url files are named in this
		// file.
		RESOURCES.properties( "properties", "data/properties.ini", loader );
		Properties properties = RESOURCES.properties( "properties" );
		
		// Values read here come from the file itself. Overrides applied later cannot change the
		// icon directory or the icon and url files.
		String dir = properties.getProperty( "icons_directory" );
		
		RESOURCES.properties( "icons", dir + properties.getProperty( "icons" ), loader );
		Properties icons = RESOURCES.properties( "icons" );
		
		Set<Entry<Object, Object>> entries = icons.entrySet();
		for( Entry<Object, Object> entry : entries ){
			String key = entry.getKey().toString();
			String address = entry.getValue().toString();
			// Plain string concatenation, so icons_directory must end with its path separator.
			RESOURCES.icon( key, dir + address, loader );
		}
		
		RESOURCES.properties( "urls", properties.getProperty( "urls" ), loader );
	}
	
	/**
	 * Das Key für Resource-Abfragen auf das Objekt
	 * des MasterModules
	 */
	public final static String MASTER_KEY = "master";
	
	private LanguageManager languageManager;
	private Cache cache;
	
	/**
	 * Hauptfenster der Applikation
	 */
	private MainPanel mainPanel;
	
	/**
	 * Liste aller Module des Programms. Dies sind:<br>
	 * 1. {@link MasterModule ein master-Modul}<br>
	 * 2. alle weiteren, <i>normalen</i> Module
	 */
	private List<Module> modules;
	/**
	 * Applet, das die entsprechenden Methoden liefert. null, wenn es sich um eine
	 * Standalone-Applikation handelt
	 */
	private Applet applet;

	/**
	 * Erstellt einen neuen MainManager
	 */	
	public MainManager(){
		// LanguageManager must exist before Cache.init, which preloads sounds through
		// getLanguageManager(). The Cache constructor throws if the cache property is invalid.
		modules = new ArrayList<Module>();
		languageManager = new LanguageManager( this );
		cache = new Cache( this );
		
		languageManager.init();
		cache.init();
	}
	
	/**
	 * Installiert die Anwendung. Darunter fällt speziell auch das Laden
	 * aller Module.
	 * 
	 * @param position
	 *            Stellvertreter für das Fenster, in dessen Mitte sich
	 *            Meldungen an den Anwender richten
	 * @param progress
	 *            Möglichkeit, dem Anwender eine Fortschrittsmeldung zu liefern
	 * @return Hauptfenster des Programms
	 */
	public MainPanel loadApplication( Window position, StartProgress progress ){
		// Placeholder range until the module count is known.
		progress.setMinimum( 0 );
		progress.setMaximum( 1 );
		progress.setValue( 0 );
		
		ModuleLoader loader = new ModuleLoader();
		List<Tuple<Module, Map<String, String>>> modules = 
			loader.getModules( RESOURCES.properties( "properties" ).getProperty( "plugin" ) );
		
		// Steps: 1 after the list is loaded, one per module, one for the master, one for the main
		// panel. With 4 modules the maximum is 7, and the value goes 1, 2..5, 6, 7.
		progress.setMaximum( modules.size()+3 );
		progress.setValue( 1 );
		// Modules get the ids "1", "2", ... in list order; these ids are their keys in the Cache.
		// The master uses MASTER_KEY.
		int id = 1;
		int current = 1;
		
		for( Tuple<Module, Map<String, String>> current2 : modules ){
			Module module = current2.getA();
			progress.setText( module.getClass().getName() );
			
			module.plugin( createCore( String.valueOf( id++ ), current2.getB() ) );
			this.modules.add( module );
			progress.setValue( ++current );
		}
		
		progress.setText( MasterModule.class.getName() );
		MasterModule master = new MasterModule( this );
		master.plugin( createCore( MASTER_KEY, null ) );
		// The master is plugged in last but stored at index 0, so the list always starts with it.
		this.modules.add( 0, master );
		
		progress.setValue( ++current );
		progress.setText( MainPanel.class.getName() );
		mainPanel = new MainPanelApplication( this, position );
		
		progress.setValue( ++current );
		progress.setText( "" );
		
		return mainPanel;
	}
	/**
	 * Installiert das Applet. Konzeptionell ist das Applet analog zur 
	 * {@link #loadApplication(Window, StartProgress) Applikation}, jedoch wird
	 * ein normaler MainPanel statt eines {@link MainPanelApplication} installiert.
	 * @param applet Applet, in dem das Programm läuft
	 * @param progress Information über den Fortschritt des Ladens
	 * @return Das Hauptpanel des Programms
	 */
	public MainPanel loadApplet( Applet applet, StartProgress progress ){
		progress.setMinimum( 0 );
		progress.setMaximum( 1 );
		progress.setValue( 0 );
		// Set before the modules load. The cores read this field when getApplet() is called, so in
		// the standalone application they return null.
		this.applet = applet;
		
		ModuleLoader loader = new ModuleLoader();
		List<Tuple<Module, Map<String, String>>> modules = 
			loader.getModules( RESOURCES.properties( "properties" ).getProperty( "plugin" ) );
		
		progress.setMaximum( modules.size()+3 );
		progress.setValue( 1 );
		int id = 1;
		int current = 1;
		
		for( Tuple<Module, Map<String, String>> current2 : modules ){
			Module module = current2.getA();
			progress.setText( module.getClass().getName() );
			
			module.plugin( createCore( String.valueOf( id++ ), current2.getB() ) );
			this.modules.add( module );
			// Unlike loadApplication, each module's preferences and help are fetched here, while
			// the progress is shown.
			module.getPreferences();
			module.getHelp();
			progress.setValue( ++current );
		}
		
		progress.setText( MasterModule.class.getName() );
		MasterModule master = new MasterModule( this );
		master.plugin( createCore( MASTER_KEY, null ) );
		this.modules.add( 0, master );
		
		progress.setValue( ++current );
		progress.setText( MainPanel.class.getName() );
		mainPanel = new MainPanel( this );
		
		progress.setValue( ++current );
		progress.setText( "" );
		
		return mainPanel;
	}
	/**
	 * Erzeugt ein {@link Core Core} für das Modul mit der Kennung id, das die 
	 * Parameter <code>parameters</code> hält.
	 * 
	 * @param id Kennung des Moduls
	 * @param parameters Parameter des Moduls, darf <code>null</code> sein
	 * @return der neue Core
	 */
	private Core createCore( final String id, final Map<String, String> parameters ){
		// Every getter except getModuleID and getParameters reads the manager's field at call
		// time. getParameters is null for the master.
		return new Core(){
			public String getModuleID(){
				return id;
			}
			public Applet getApplet(){
				return applet;
			}
			public Map<String, String> getParameters(){
				return parameters;
			}
			public LanguageManager getLanguageManager(){
				return languageManager;
			}
			public Cache getCache(){
				return cache;
			}
		};
	}
	/**
	 * Liefert eine Liste aller Module.
	 * @return Liste aller Module
	 */
	public List<Module> getModules(){
		// Returns the internal list itself, so callers' changes affect the manager.
		return modules;
	}
	public Applet getApplet(){ return applet; }
	public MainPanel getMainPanel(){ return mainPanel; }
	public LanguageManager getLanguageManager(){ return languageManager; }
	public Cache getCache(){ return cache; }
}
