package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.management.ConnectedList;

/**
 * A {@link CodeList} is like a {@link ConnectedList}, but with common properties for the lempel-ziv-welch-plugin.
 * In particular the {@link #createConnection(Connectable, Connectable)} method is overridden.
 * 
 * @param <C>
 *           {@link Connectable} the elements in this list have to be of
 */
public class CodeList< C extends Connectable > extends ConnectedList< C >
{
	/**
	 * Creates a new instance of this class with the given basic duration.
	 * 
	 * @param duration
	 *           basic duration of the animations of this list
	 */
	public CodeList( int duration )
	{
		super( duration );
	}

	/**
	 * The parameter line of the {@link Connection} created to connect two elements is set to {@link LineNormal}
	 * by default.
	 */
	@Override
	protected Connection createConnection( Connectable left, Connectable right )
	{
		// Every connection this list creates gets a LineNormal line in place of what ConnectedList
		// would otherwise create. Elements of both the string and the code list are linked this
		// way.
		Connection connection = new Connection( left, right );
		connection.setLine( new LineNormal() );
		return connection;
	}
}
