package bibliothek.util.container;

/**
 * Ein Paar von zwei Objekten.
 * @param <A> Typ des ersten Objektes
 * @param <B> Typ des zweiten Objektes
 */
public class Tuple<A, B>{
	private A a;
	private B b;
	
	/**
	 * Erstellt ein neues Paar
	 * @param a das erste Objekt
	 * @param b das zweite Objekt
	 */
	public Tuple( A a, B b ){
		this.a = a;
		this.b = b;
	}
	
	public A getA(){
		return a;
	}
	
	public B getB(){
		return b;
	}
}
