package ch.ethz.graphics.animation.core;

import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Der Cache ist ein Speicher für die Daten der Module. Jedes
 * Modul hat eine eigene ID, die mehrmals für unterschiedliche Daten verwendet werden kann.
 * Der Cache dient dazu, die Wartezeiten zwischen dem Wechsel von verschiedenen
 * Modulen zu minimieren und ausserdem auch Netzwerkoperationen zu optimieren.
 */
public class Cache {
	/**
	 * DOWNLOAD reads URLs into a byte[] when they are stored. DEMAND keeps the URL and replaces it
	 * with bytes on the first read. TUNNEL keeps the URL and opens a fresh stream on every read.
	 */
	private enum Policy{DOWNLOAD, DEMAND, TUNNEL};

	private Store<Object> data;
	private MainManager manager;
	private Policy policy;
	
	/**
	 * Erzeugt einen neuen Cache
	 * @param manager Das Hauptmodul des Programms
	 */
	public Cache( MainManager manager ){
		this.data = new Store<Object>();
		this.manager = manager;
		// Every policy value other than download, demand or tunnel is rejected, so a Cache cannot
		// exist without a policy.
		String policy = MainManager.RESOURCES.properties( "properties" ).getProperty( "cache" );
		
		if( policy.equals( "download" ) )
			this.policy = Policy.DOWNLOAD;
		else if( policy.equals( "demand" ) )
			this.policy = Policy.DEMAND;
		else if( policy.equals( "tunnel" ) )
			this.policy = Policy.TUNNEL;
		else
			throw new IllegalStateException( "In the properties-file, an " +
					"entry \"cache\" must be given. The value of cache is one" +
					" of: download, demand, tunnel" );
	}
	
	/**
	 * Lädt die stets benötigten Informationen vor, zur Zeit
	 * die Geräusche von {@link AnimationEnd}.
	 */
	public void init(){
		// Vorladen aller Geräusche
		AnimationEnd.preload( manager.getLanguageManager(), this );
	}
	
	/**
	 * Legt eine Ressource ab. Bei der Policy "download" wird sie sofort
	 * eingelesen, sonst erst bei Bedarf.
	 * @param id ID des Moduls
	 * @param key Schlüssel der Ressource
	 * @param url Ort der Ressource, nicht <code>null</code>
	 */
	public void store( String id, String key, URL url ){
		if( url == null )
			throw new IllegalArgumentException ( "The url must not be null" );
		
		if( policy == Policy.DOWNLOAD ){
			// A read error here surfaces as IllegalArgumentException from store itself.
			write( id, key, url );
		}
		else{
			data.put(id, key, url );
		}
	}
	/**
	 * Liest die Informationen des Objekts <code>url</code>
	 * komplett in den Speicher ein. Dazu wird das Objekt bereits
	 * in ein byte[] geschrieben.
	 * @param id id des Schlüssels
	 * @param key Schlüssel des Objekts
	 * @param url ein download-fähiges Objekt
	 * @throws IllegalArgumentException falls ein Lesefehler auftritt
	 */
	private void write( String id, String key, URL url ){
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = url.openStream();
			try{
			int read;
			
			read = in.read();
			while( read != -1 ){
				out.write( read );
				read = in.read();
			}
			}
			finally{
				in.close();
			}
			out.close();
			
			// Overwrites whatever was stored under id/key, in read() the URL, so later reads find
			// the bytes directly.
			data.put( id, key, out.toByteArray() );
			
		}
		catch( IOException ex ){
			// The original IOException is kept as the cause.
			throw new IllegalArgumentException ( "The URL " + url.getPath()
					+ " could not be read.", ex );
		}
	}
	/**
	 * Speichert ein Objekt im Cache ab. Welchen Typ das Objekt besitzt
	 * ist nicht relevant, jedoch sollte später bei dem
	 * {@link #get get} Befehl auch der richtige Typ angegeben werden.
	 * 
	 * @param id ID des Moduls
	 * @param key der spezielle Schlüssel
	 * @param value Wert des Schlüssels
	 */
	public void put( String id, String key, Object value ){
		data.put( id, key, value );
	}
	
	/**
	 * Liest ein Objekt aus dem Cache
	 * 
	 * @param id ID des Moduls
	 * @param key Schlüssel des Objekts
	 * @param type erwarteter Typ des Objekts
	 * @return Objekt mit Kennung id und Schlüssel key oder null, falls es
	 * nicht existiert
	 * @throws IllegalArgumentException Wenn das gelesene 
	 * Objekt nicht den Typ type hat
	 * @see #put
	 */
	public <E> E get( String id, String key, Class<E> type ){
		// Returns null both for an unknown id and for an unknown key within a known id.
		Object t = data.get( id, key );
		if( t == null ){
			return null;
		}
		else{
			if( type.isInstance( t ) )
				return (E)t;
			else
				throw new IllegalArgumentException ( "The types did not match" );
		}
	}
	
	/**
	 * Unchecked. Callers check the type first with isType, or the cast fails at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	private <E> E get( String id, String key ){
		return (E)data.get( id, key );
	}
	
	/**
	 * Liest ein Objekt aus dem Cache und entscheidet, ob es vom Typ type
	 * ist. 
	 * @param id ID des Moduls
	 * @param key Schlüssel des Objekts
	 * @param type zu prüfender Typ
	 * @return true, falls das zum Schlüssel gehörige Objekt 
	 * vorhanden und
	 * vom Typ type ist, sonst <code>false</code>
	 */
	public boolean isType( String id, String key, Class<?> type ){
		Object t = data.get( id, key );
		if( t == null )
			return false;
		else
			return type.isInstance( t );
	}
		
	/**
	 * Liest ein Objekt aus dem Speicher und dekodiert es zu einem 
	 * Stream. Dabei muss
	 * das Objekt unter dem Schlüssel id im Speicher aktuell vom
	 * Typ URL oder byte[] sein. 
	 * @param id id des verwendeten Objektes
	 * @param key Schlüssel des Objektes
	 * @return Stream, aus dem das Objekt gelesen werden kann, oder <code>null</code>, falls kein
	 * Objekt mit diesem Schlüssel existiert
	 * @throws IllegalStateException Wenn die URL bei der Policy "tunnel" nicht gelesen werden kann
	 * @throws IllegalArgumentException Wenn die URL nicht eingelesen werden kann oder das Objekt
	 * nicht den Typ {@link URL} oder byte[] hat
	 */
	public InputStream read( String id, String key ){
		// Under TUNNEL the URL stays in the store and nothing is cached. Under DEMAND the URL is
		// replaced by its bytes, so the network is read only once per key.
		if( isType( id, key, URL.class )){
			URL url = (URL)get( id, key );
			if( policy == Policy.TUNNEL ){
				try {
					return url.openStream();
				} catch (IOException e) {
					throw new IllegalStateException ( "URL could not be read", e );
				}
			}
			write( id, key, url );
		}
		// An entry that is neither URL nor byte[], for example an Icon stored earlier by icon(),
		// makes this throw IllegalArgumentException.
		byte[] array = get( id, key, byte[].class );
		if( array == null )
			return null;
		return new ByteArrayInputStream( array );
	}
	
	/**
	 * Liefert ein in den Cache gespeichertes Object als {@link ImageIcon}
	 * 
	 * @param id ID des Moduls
	 * @param key Schlüssel des Bildes
	 * @return in den Cache gespeichertes Object als {@link ImageIcon}
	 */
	public Icon icon( String id, String key ){
		// After the first call the decoded Icon replaces the raw data under the same key. From
		// then on, read(id, key) on that key throws instead of returning a stream.
		if( isType( id, key, Icon.class ) ){
			return (Icon)get(id, key);
		}
		else{
			try{
				InputStream stream = read( id, key );
				if( stream == null )
					return null;
				try{
					Image image = ImageIO.read( stream );
					Icon icon = new ImageIcon( image );
					
					put( id, key, icon );
					return icon;
				}
				finally{
					stream.close();
				}
			}
			catch( IOException ex ){
				ex.printStackTrace();
				return null;
			}
			catch( IllegalStateException ex ){
				ex.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Liest die Properties, die im Cache gespeichert wurden. Dazu muss an dem
	 * Zeichenstrom id.key eine Eigenschaftsdatei gespeichert sein. Die
	 * Informationen werden in einem eigenen Properties-Objekt gespeichert
	 * und zurückgeliefert.
	 * @param id ID des Moduls
	 * @param key Schlüssel der Eigenschaftsdatei
	 * @return Properties des speziellen Moduls mit Kennung <code>id</code>
	 * oder <code>null</code>, falls es nicht im Cache gefunden wurde, 
	 * <b>oder</b> Fehler auftraten.
	 */
	public Properties properties( String id, String key ){
		// As with icon(), the parsed Properties replace the raw data under this key after the
		// first call.
		if( isType( id, key, Properties.class) ){
			return (Properties)get( id, key );
		}
		else{
			InputStream stream = read(id, key);
			if( stream == null )
				return null;
			
			try{
				try{
					Properties property = new Properties();
					property.load( stream );
					put( id, key, property );
					return property;
				}
				finally{
					stream.close();
				}
			}
			catch( IOException ex ){
				ex.printStackTrace();
				return null;
			}
			catch( IllegalStateException ex ){
				ex.printStackTrace();
				return null;
			}
		}
	}
	/**
	 * Ruft {@link #chapters(String, String, BBParser)} mit null als
	 * Parser auf
	 */
	public Map<String, BBChapter> chapters( String id, String key ){
		return chapters( id, key, null );
	}
	/**
	 * Liest eine Menge von Kapiteln, die mit diesem Cache zuvor gespeichert wurden.
	 * Dazu muss am Schlüssel id.key ein Dokument gespeichert sein.
	 * Die Informationen werden in eigenen BBChapter-Objekten gespeichert
	 * und zurückgeliefert.
	 * 
	 * @param id Modul-Index
	 * @param key Schlüssel des Dokuments
	 * @param parser parser darf <code>null</code> sein. In diesem Fall wird ein neuer Parser genutzt.
	 * @return Kapitel-Index des Dokuments oder <code>null</code>, falls der
	 * Schlüssel nicht exisitert.
	 */
	public Map<String, BBChapter> chapters( String id, String key, BBParser parser ){
		// Any Map stored under this key is taken to be the chapter index. The cast is not checked.
		if( isType( id, key, Map.class ) ){
			return (Map<String, BBChapter>)get( id, key );
		}
		else{
			try{
				InputStream stream = read(id, key);
				if( stream == null )
					return null;
				try{
				if( parser == null ){
					// In the standalone application getApplet() returns null, so the parser is
					// created with null.
					parser = new BBParser( this.manager.getApplet() );
				}
				Map<String, BBChapter> chapters = parser.parse( stream );
				put( id, key, chapters );
				return chapters;
				}
				finally{
					stream.close();
				}
			}
			catch( IOException ex ){
				ex.printStackTrace();
				return null;
			}
			catch( IllegalStateException ex ){
				ex.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Zweistufiger Speicher: zu jeder id gehört eine eigene Map,
	 * die jedem key einen Wert zuordnet.
	 */
	private static class Store<E> {
		private Map<String, Map<String, E>> data;

		public Store() {
			this.data = new HashMap<String, Map<String, E>>();
		}

		/**
		 * The inner map for an id is created on the first put for that id.
		 */
		public void put(String id, String key, E value) {
			Map<String, E> map = this.data.get(id);
			if (map == null){
				map = new HashMap<String, E>();
				this.data.put(id, map);
			}
			map.put(key, value);
		}

		public E get(String id, String key) {
			Map<String, E> map = this.data.get(id);

			if (map == null)
				return null;
			E value = map.get(key);
			return value;
		}

	}	
}
