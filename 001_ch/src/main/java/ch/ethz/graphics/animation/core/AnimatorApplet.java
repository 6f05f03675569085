package ch.ethz.graphics.animation.core;

import ch.ethz.graphics.animation.gui.MainPanel;
import ch.ethz.graphics.animation.gui.SplashPanel;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JApplet;

/**
 * Applet-Variante des Programms, Gegenstück zur {@link AnimatorApplication}
 */
@SuppressWarnings("serial")
public class AnimatorApplet extends JApplet {
	/** Haupt-GUI-Element */
	private volatile MainPanel panel;
	
	/**
     * Zeigt den Splash-Screen und startet einen
     * Thread, der die Einrichtung der Programms
     * veranlasst.
     */
	@Override
	public void init(){
		// Must run before setup, so that MainManager and Cache read the values overridden by the
		// applet tag.
		overrideProperties();

		getContentPane().removeAll();
		// A 1x1 grid makes the single child, splash or main panel, fill the whole applet.
		getContentPane().setLayout(new GridLayout(1,1));
		
		final SplashPanel splash = new SplashPanel( this );
		getContentPane().add(splash);
		
		// Loading runs outside the event thread, so the splash can repaint its progress while the
		// modules start.
		Thread thread = new Thread(){
			public void run(){
				setup( splash.getProgress() );
			}
		};
		
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	/**
	 * Überschreibt die Eigenschaften, die über {@link MainManager#RESOURCES RESOURCES}
	 * abgelegt sind und in der Datei "data/properties.ini" liegen
	 * durch die Informationen im Applet-Tag.
	 */
	private void overrideProperties(){
		final Properties properties = MainManager.RESOURCES.properties( "properties" );
		
		Enumeration<Object> enu = properties.keys();
		while( enu.hasMoreElements() ){
			Object obj = enu.nextElement();
			String key = obj.toString();
			String value = getParameter( key );
			if( value != null ){
				properties.put( obj, value );
			}
		}
	}
	/**
	 * Startet alle Module und bereitet die Oberfläche vor. Dies kann sehr lange
	 * dauern.
	 * @param progress wird verwendet um dem Benutzer anzuzeigen, welche Module gerade
	 * gestartet werden bzw. wie weit der Startvorgang vorangeschritten ist
	 */
	private void setup( final StartProgress progress ){
		// Bereite Startvorgang vor
		final MainManager manager = new MainManager();
		// Lade Module
		panel = manager.loadApplet( AnimatorApplet.this, progress );
		
		panel.switchToPreparation();
		// Ersetze Splash-Screen
		EventQueue.invokeLater( new Runnable(){
			public void run(){
				getContentPane().removeAll();
				getContentPane().add( panel );
				getContentPane().validate();
			}
		});
	}
	
	@Override
	public void stop(){
		super.stop();
		// panel is assigned by the loader thread and is still null if the applet stops before
		// loading finished.
		if( panel != null ){
			panel.getAnimationPanel().getAnimator().stop();
		}
	}
}
