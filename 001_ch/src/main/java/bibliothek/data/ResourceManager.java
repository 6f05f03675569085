package bibliothek.data;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Hält Properties und Icons unter einem Schlüssel, damit jede Ressource
 * nur einmal geladen wird und per Objektverweis geteilt werden kann.
 */
public class ResourceManager{
	private Map<String, Properties> properties = new HashMap<String, Properties>();
	private Map<String, Icon> icons = new HashMap<String, Icon>();
	
	/**
	 * Lädt eine Properties-Datei aus dem Klassenpfad und legt sie unter
	 * <code>key</code> ab. Fehlt die Datei, wird eine leere Properties abgelegt.
	 * @param key der Schlüssel
	 * @param path der Pfad der Datei im Klassenpfad, kann <code>null</code> sein
	 * @param loader der Loader, der die Datei sucht
	 * @return Zugriff auf die abgelegten Properties
	 */
	public Supplier<Properties> properties( String key, String path, ClassLoader loader ){
		Properties result = new Properties();
		URL url = path == null ? null : loader.getResource( path );
		if( url == null )
			System.err.println( "ResourceManager: no properties for '" + key + "' at " + path );
		else{
			try( InputStream in = url.openStream() ){
				result.load( in );
			}
			catch( IOException ex ){
				ex.printStackTrace();
			}
		}
		properties.put( key, result );
		return () -> result;
	}
	
	/**
	 * Gibt die Properties, die unter <code>key</code> abgelegt wurden.
	 * @param key der Schlüssel
	 * @return immer dasselbe, veränderbare Objekt
	 */
	public Properties properties( String key ){
		return properties.get( key );
	}
	
	/**
	 * Lädt ein Icon aus dem Klassenpfad und legt es unter <code>key</code> ab.
	 * @param key der Schlüssel
	 * @param path der Pfad des Bildes im Klassenpfad
	 * @param loader der Loader, der das Bild sucht
	 * @return das Icon oder <code>null</code>, wenn es nicht gefunden wurde
	 */
	public Icon icon( String key, String path, ClassLoader loader ){
		URL url = path == null ? null : loader.getResource( path );
		if( url == null ){
			System.err.println( "ResourceManager: no icon for '" + key + "' at " + path );
			return null;
		}
		Icon icon = new ImageIcon( url );
		icons.put( key, icon );
		return icon;
	}
	
	/**
	 * Gibt das Icon, das unter <code>key</code> abgelegt wurde.
	 * @param key der Schlüssel
	 * @return das Icon oder <code>null</code>
	 */
	public Icon icon( String key ){
		return icons.get( key );
	}
}
