package bibliothek.util.threads;

/**
 * Objekt, das dazu genutzt wird, eine aktuelle Aufgabe auf Korrektheit 
 * zu prüfen. Wird eine Aufgabe von innen heraus unterbrochen, ist keine
 * korrekte Beendigung gewährleistet - es sei denn, diese Aufgaben werden
 * innerhalb eines Algorithmen regelmässig dem Gegenstück {@link Pauser} 
 * gemeldet, welches sie gestartet hat. Damit diese entsprechend
 * überwacht werden, wurde das <code>Pause</code>-Objekt geschaffen. 
 * Dieses ent<nobr>hält</nobr> eine wichtige Methode: {@link #pause()}.
 * @see Pauser
 *
 */
public interface Pause {
	/**
	 * Diese Methode überprüft, ob der Thread unterbrochen wurde. Dabei
	 * nutzt die Methode die Eigenschaften aus {@link Thread#isInterrupted()}
	 * und {@link Thread#interrupted()} aus. Ist die Unterbrechung valid
	 * - was durch {@link #setInterruptable(boolean)} beeinflussbar ist -
	 * wird sie nach dem Aufruf dieser Methode gelöscht (durch das zweite Statement).<br>
	 * Es kann also nur ein einziges Mal durch {@link #pause()} eine
	 * Exception erzeugt werden. Ist für eine Aufgabe jedoch die
	 * Umgebung nicht für das Unterbrechen der Aufgab gedacht, so kann man
	 * das Unterbrechen vorübergehend deaktivieren (durch {@link #setInterruptable(boolean)}),
	 * bis kein Cleanup mehr benötig wird. Anschliessend muss <code>setInterruptable( true )</code>
	 * aufgerufen werden - aber nicht unter {@link #pause()}.<br>
	 * Folgendes ist möglich:<br>
	 * <code>pause.pause(); ... ;pause.setInterruptbale( false ); ... pause.pause() ...;
	 * pause.setInterruptable( true );</code><br>
	 * Bis zur ersten Unterbrechung hat die Variable <code>interruptible</code> keinen Effekt.
	 * Anschliessend jedoch schon - bis sie langfristig auf <nobr><code>true</code></nobr> gesetzt wird.<br>
	 * Folgendes ist nun nicht möglich:<br>
	 * <code>pause.pause(); ... ;pause.setInterruptbale( false ); ... ; pause.setInterruptable( true ); ... pause.pause()...</code><br>
	 * Da die Aufgaben bis zu <code>pause</code> abgearbeitet werden und nachher nicht
	 * mehr, ist dieser Fall gleich dem ersten.
	 */
	public void pause();
	/**
	 * Überprüft nur, ob das Unterbrechen des Threads aktuell beachtet werden
	 * soll. Ist dieser Wert nicht, so wird keine Exception geworfen, egal
	 * welchen Wert <code>Thread.interrupted()</code> liefert.
	 * @return <code>true</code>, wenn der Thread bei korrekter Interruption
	 * beendet werden soll
	 */
	public boolean isInterrupted();
	/**
	 * Setzt, ob der Thread unterbrechbar ist. Wenn dieser Wert <code>false</code> ist,
	 * werden <code>Thread.interrupted()</code>-Befehle ignoriert. Bei <code>true</code>
	 * werden die <code>interruption</code> entsprechend ihrem Zustand beachtet.
	 * @param interruptable beachte bzw. ignoriere <code>Thread.interrupted()</code>-Meldungen
	 */
	public void setInterruptable( boolean interruptable );
}
