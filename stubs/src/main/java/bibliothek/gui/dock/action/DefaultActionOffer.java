// Stand-in for the docking library's DefaultActionOffer, written from this project's callers.
package bibliothek.gui.dock.action;

import java.util.Arrays;
import java.util.List;

/**
 * Says which kinds of actions a title shows, and in which order.
 */
public class DefaultActionOffer{
	/** the kinds of actions */
	public static enum Element{
		GUARD, INDIRECT, DIRECT, DOCKABLE
	}
	
	/** the offer used when none is set: it has no {@link Element#GUARD} */
	public static final List<Element> WITHOUT_GUARD = Arrays.asList( Element.INDIRECT, Element.DIRECT, Element.DOCKABLE );
	
	private List<Element> elements;
	
	public DefaultActionOffer( Element... elements ){
		this.elements = Arrays.asList( elements );
	}
	
	public List<Element> getElements(){
		return elements;
	}
}
