package bibliothek.util;

import java.io.Serializable;

/**
 * Array von booleans, das die Werte platzsparend in den Bits eines
 * byte-Arrays ablegt und sie mit {@link #toArray()} auch als
 * boolean[] liefern kann.<br>
 * Festlegungen:<br>
 * <ul>
 * 	<li>Werden negative Längen übergeben, so wird eine 
 * 		{@link IllegalArgumentException} geworfen.</li>
 * 	<li>Indizes bis -1 und ab length liefern eine {@link ArrayIndexOutOfBoundsException}</li>
 * </ul>
 */
@SuppressWarnings("serial")
public class BooleanArray implements Serializable{
	/**
	 * Element i lives in byte i/8 at bit i%8, lowest bit first. The byte array always has
	 * ceil(length/8) entries, and the spare high bits of the last byte have no element.
	 */
	private int length = 0;
	private byte[] array;
	/**
	 * Erstellt einen neuen BooleanArray
	 * @param length Anzahl des Elemente dieses Arrays
	 * @throws IllegalArgumentException Wenn der Wert von length negativ ist
	 */
	public BooleanArray( final int length ){
		init( length );
	}
	/**
	 * Erstellt einen neuen BooleanArray und füllt ihn direkt mit dem Startwert
	 * @param length Anzahl Elemente
	 * @param start Startwert der Elemente
	 * @throws IllegalArgumentException Wenn der Wert von length negativ ist
	 */
	public BooleanArray( final int length, final boolean start ){
		this( length );
		this.fill( start );
	}
	/**
	 * Erstellt einen neuen BooleanArray und füllt ihn mit den Elementen von original
	 * @param original Originalarray, kann nicht <code>null</code> sein.
	 * @throws NullPointerException Wenn <code>orginal</code> <code>null</code> ist
	 */
	public BooleanArray( final BooleanArray original ){
		this( original.length() );
		// Both arrays have the same length, so their byte arrays are equally long and whole bytes
		// can be copied, including the spare bits of the last byte.
		for( int i = 0; i < this.array.length; i++ )
			this.array[i] = original.array[i];
	}
	/**
	 * Nur für Subklassen... init muss aufgerufen werden
	 */
	protected BooleanArray(){
	}
	/**
	 * Initialisiert oder reinitialisiert dieses Objekt. Protected, da nicht von 
	 * aussen aufgerufen werden soll und der Konstruktor das schon einmal initialisiert.
	 * <b>Dieser Aufruf darf nur in einer Subklasse ver<nobr>wendet</nobr> werden.</b>
	 * @param length Anzahl der Elemente
	 * @throws IllegalArgumentException Wenn der Wert von length negativ ist
	 */
	protected void init( final int length ) {
		if( length < 0 )
			throw new IllegalArgumentException( "Length muss gr\ufffdsser"
					+"gleich 0 sein." );
		this.length = length;
		// Rounds up so a partial byte still gets storage. Length 10 gives 2 bytes (bits 0..1 of
		// byte 1 are used), and length 0 gives an empty byte array.
		this.array = new byte[(int)Math.ceil( length / 8.0 )];
	}
	/**
	 * Setzt des Element index des Arrays auf den Wert value.
	 * Wenn bis -1 und ab length wird eine {@link ArrayIndexOutOfBoundsException}
	 * geworfen.
	 * @param value Wert, auf den das Element gesetzt wird.
	 * @param index Index des zu setzenden Elements
	 * @return Ursprünglicher Wert des gesetzten Wertes.
	 */
	public boolean set( final int index, final boolean value ) {
		if( index < 0 || index >= this.length() )
			throw new ArrayIndexOutOfBoundsException( index );
		final int indexByte = this.getByte( index );
		final int indexBit = this.getBit( index );
		// For bit 7 the byte cast gives -128. The & and |= still hit only that bit, because both
		// operands are sign-extended alike.
		final byte mask = (byte)(1 << indexBit);
		final boolean befor = ( ( this.array[indexByte] & mask) != 0);
		if( value ){
			this.array[indexByte] |= mask;
		} else{
			// ~mask has every bit set except the target bit, so only that element is cleared.
			this.array[indexByte] &= ~mask;
		}
		return befor;
	}
	/**
	 * Liefert das gespeicherte Element an Position index.
	 * @param index Position des Elements in diesem Array. Wenn bis -1 und
	 * ab length wird eine {@link ArrayIndexOutOfBoundsException}
	 * geworfen.
	 * @return boolscher Wert des Elements an Position index.
	 */
	public boolean get( final int index ) {
		if( index < 0 || index >= this.length() )
			throw new ArrayIndexOutOfBoundsException( index );
		final int indexByte = this.getByte( index );
		final int indexBit = this.getBit( index );
		final byte mask = (byte)(1 << indexBit);
		if( ( this.array[indexByte] & mask ) != 0 )
			return true;
		else
			return false;
	}
	/**
	 * Füllt das Array mit value.
	 * @param value Wert, auf den alle Elemente gesetzt werden
	 */
	public void fill( final boolean value ){
		this.fill( value, 0, this.length );
	}
	/**
	 * Setzt Elemente im Array auf <code>value</code>. Das Array wird ab <code>start</code>
	 * über <code>size</code> Elemente gefüllt.
	 * @param value Wert, auf den die Elemente gesetzt werden.
	 * @param start Index des Startpunktes. Ist er negativ, wird eine {@link ArrayIndexOutOfBoundsException}
	 * geworfen.
	 * @param size Anzahl Elemente, die geändert werden sollen vom Element aus, das bei <code>start</code> 
	 * beginnt. Ist <code>start+size</code> grösser als length, wird auch eine {@link ArrayIndexOutOfBoundsException}
	 * geworfen.<br>
	 * <code>size==0</code> führt zu keinem Effekt.
	 * @throws ArrayIndexOutOfBoundsException Wenn der Wert von <code>size</code> negativ ist.
	 */
	public void fill( final boolean value, final int start, final int size ){
		if( start < 0 )
			throw new ArrayIndexOutOfBoundsException( start );
		if( size < 0 )
			throw new ArrayIndexOutOfBoundsException( "Size muss gr\ufffdsser gleich 0 sein." );
		if( start + size > this.length )
			throw new ArrayIndexOutOfBoundsException( start+size );
		// Must return before the end positions are computed. With size 0, start+size-1 is start-1,
		// which is -1 for start 0 and would give byte index -1.
		if( size == 0 )
			return;
		final int startByte = this.getByte( start );
		final int startBit = this.getBit( start );
		final int endByte = this.getByte( start + size-1 );
		final int endBit = this.getBit( start + size-1 );
		byte mask = 0x00;
		// Änderungen an dem Byte der Arrays
		for( int i = startByte; i <= endByte; i++ ){
			mask = 0x00;
			// Only the first byte starts at startBit and only the last byte stops at endBit; inner
			// bytes get all 8 bits. Example: start 5, size 6 covers elements 5..10, giving mask
			// 0xE0 on byte 0 and 0x07 on byte 1.
			for( int j = (i==startByte) ? startBit : 0; j <= ((i==endByte) ? endBit : 7); j++ ){
				mask |= (1 << j);
			}
			// Gebe dem Byte an der Position i den Wert
			if( value )
				this.array[i] |= mask;
			else
				this.array[i] &= ~mask;

		}
	}
	/**
	 * @return Anzahl der Elemente in diesem Array.
	 */
	public int length(){ return this.length; }
	/**
	 * Liefert das Byte, in welchem sich Position i befindet
	 * @param i Index des boolean Arrays
	 * @return Position im Byte Array
	 */
	protected int getByte( final int i ){ return (int)Math.floor( i / 8.0); }
	/**
	 * Liefert das Bit beim Byte getByte( int i ), in welchem
	 * sich Position i befindet
	 * @param i Index des Arrays
	 * @return Index des Bits
	 */
	protected int getBit( final int i ){ return i % 8; }
	/**
	 * Liefert eine umgewandelte Version dieses Arrays als Array von booleans.
	 * Das Array besteht aus klassischen booleans und hat daher einen höheren Speicherbedarf.
	 * @return Array der Wahrheitswerte.
	 */
	public boolean[] toArray(){
		boolean[] back = new boolean[this.length];
		int count = 0;
		int index = 0;
		for( int i = 0; i < this.length; i++ ){
			// Shift binds tighter than &, so this tests bit count of byte index. The counters
			// advance in step with getByte/getBit. For length 0 the loop never touches the empty
			// byte array.
			back[i] = ((this.array[index] & 1 << count) != 0);
			count++;
			if( count == 8 ){
				count = 0;
				index++;
			}
		}
		return back;
	}
}
