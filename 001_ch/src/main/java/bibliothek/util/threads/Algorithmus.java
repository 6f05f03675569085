package bibliothek.util.threads;

/**
 * Runnable, das einen Algorithmus enthält, der mit einem
 * {@link AlgoStateFrame AlgoStateFrame} verwendet wird.
 *
 */
public interface Algorithmus {
	/**
	 * Führt die Aufgabe aus, die das Runnable erfüllen soll
	 * @param pause darf niemals <code>null</code> sein
	 */
	public void work( Pause pause );
	/**
	 * Alle Schlüssel mit denen Informationen über die aktuelle
	 * Aufgabe zur Verfügung gestellt wird
	 * @return Array aller Schlüssel
	 */
	public String[] getInformationKeys();
	/**
	 * Information zu einem Schlüssel
	 * @param key darf nicht <code>null</code> sein
	 * @return Information zum Schlüssel bzw. Erklärung
	 * @throws IllegalArgumentException wenn key nicht vom 
	 * Algorithmus verwendet wird
	 */
	public String getInformation( String key );
	/**
	 * Anzahl der Fortschrittsbalken, die benötigt werden, um den
	 * Fortschritt der Aufgabe darzustellen. {@link #getMinimum(int)}und
	 * {@link #getMaximum(int)} müssen für jeden Wert aus [0...Rückgabewert-1] 
	 * Resultate liefern.
	 * @return Anzahl der Fortschrittsbalken, mindestens 1
	 */
	public int getProgressCount();
	/**
	 * Minimum des Fortschrittsbalken <code>index</code>. Der Wert muss
	 * strikt kleiner sein als {@link #getMaximum(int)}.
	 * @param index Index des Fortschrittsbalkens, oder Aufgabe
	 * @return minimaler Wert des Fortschrittsbalkens
	 * @throws IllegalArgumentException wenn <code>index</code> ungültig ist
	 */
	public int getMinimum( int index );
	/**
	 * Maximum des Fortschrittsbalken <code>index</code>. Der Wert muss
	 * strikt grösser sein als {@link #getMinimum(int)}
	 * @param index Index des Fortschrittsbalkens, oder Aufgabe
	 * @return maximaler Wert des Fortschrittsbalkens
	 * @throws IllegalArgumentException wenn <code>index</code> ungültig ist
	 */
	public int getMaximum( int index );
	/**
	 * Gegenwärtiger Wert des Fortschrittsbalkens <code>index</code>.
	 * Der Wert muss immer im Intervall
	 * [{@link #getMinimum(int)}, {@link #getMaximum(int)}] liegen
	 * @param index Index des Fortschrittsbalkens
	 * @return Wert im Intervall [{@link #getMinimum(int)}, {@link #getMaximum(int)}]
	 * @throws IllegalArgumentException wenn <code>index</code> grösser als 
	 * {@link #getProgressCount()} oder <code>index</code> negativ ist
	 */
	public int getValue( int index );
	
}
