package ch.ethz.graphics.animation.core;

import ch.ethz.graphics.animation.gui.MainPanel;
import ch.ethz.graphics.animation.gui.SplashPanel;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Standalone-Applikation
 */
public class AnimatorApplication {
	/**
	 * Hauptmethode
	 * @param args Paare der Form <code>-schlüssel wert</code>, welche
	 * Eigenschaften aus "data/properties.ini" überschreiben
	 */
	public static void main( String[] args ) {
		try {
			// If the system look and feel cannot be set, the default one stays and start-up
			// continues.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex) {
        	// keine Not
        }
		// Must run before any MainManager is created, because the Cache policy, the plugin list
		// and the title are read from these properties later.
		overrideProperties( args );
        
		// Zeige Splash-Screen
		final JWindow window = new JWindow();
		final SplashPanel splash = new SplashPanel();
		splash.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		Container content = window.getContentPane();
		content.setLayout(new GridLayout(1,1));
		content.add(splash);
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		// Loading runs on a low-priority background thread while the splash window stays visible.
		Thread thread = new Thread(){
			public void run(){
				setup( window, splash.getProgress() );
			}
		};
		
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	/**
	 * Überschreibt die Parameter, die über {@link MainManager#RESOURCES RESOURCES}
	 * abgelegt sind und in der Datei "data/properties.ini" liegen
	 * durch die Parameter, welche als Argumente der Applikation angegeben wurden.
	 * @param args enthält Parameterwerte
	 */
	private static void overrideProperties( String[] args ){
		final Properties properties = MainManager.RESOURCES.properties( "properties" );
		
		Enumeration<Object> enu = properties.keys();
		while( enu.hasMoreElements() ){
			Object obj = enu.nextElement();
			String key = obj.toString();
			// An argument pair "-cache demand" replaces the value of the existing key "cache".
			// Only keys already in the file can be overridden, and only the first matching
			// argument counts.
			String parameter = ("-"+key);
			for( int i = 0, n = args.length; i < n; i++ ){
				if( args[i].equals( parameter ) ){
					// A trailing "-key" with no value after it leaves the property unchanged.
					if( i+1 < args.length )
						properties.put( obj, args[i+1] );
					break;
				}
			}
		}
	}
	/**
	 * Startet alle Module, richtet alle Panels ein und öffnet das Hauptfenster.
	 * @param splash Fenster, das geschlossen wird, wenn alles fertig ist
	 * @param progress zeigt dem Benutzer an, welcher Module gerade initialisiert wird
	 * bzw. wie viele schon geladen wurden
	 */
	private static void setup( final JWindow splash, final StartProgress progress ){
		// Bereite Einrichtung vor.
		final JFrame frame = new JFrame( MainManager.RESOURCES.properties( "properties" ).getProperty( "title" ) );
		final MainManager manager = new MainManager();
		
		// Lade Module
		final MainPanel panel = manager.loadApplication( frame, progress );
		
		// Installiere Fenster
		EventQueue.invokeLater( new Runnable(){
			public void run(){
				frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
				frame.setBounds( 20, 20, 700, 500 );
				
				panel.switchToPreparation();
				
				frame.add( panel );
				
				// The splash is hidden only after the panel is in the frame, just before the frame
				// is shown.
				splash.setVisible( false );
				frame.setVisible( true );
			}
		});
	}
}
