// Stand-in for the docking library's DefaultDockable, written from this project's callers.
package bibliothek.gui.dock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dockable with a title (icon, text and action buttons) above a content panel.
 */
public class DefaultDockable extends JPanel implements Dockable{
	private JPanel title = new JPanel( new BorderLayout() );
	private JLabel label = new JLabel();
	private JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 1, 0 ) );
	private JPanel content = new JPanel( new BorderLayout() );
	
	public DefaultDockable(){
		super( new BorderLayout() );
		label.setBorder( BorderFactory.createEmptyBorder( 1, 3, 1, 3 ) );
		buttons.setOpaque( false );
		title.add( label, BorderLayout.CENTER );
		title.add( buttons, BorderLayout.EAST );
		add( title, BorderLayout.NORTH );
		add( content, BorderLayout.CENTER );
	}
	
	/**
	 * @param component fills the content panel
	 */
	public DefaultDockable( Component component ){
		this();
		content.add( component );
	}
	
	public DefaultDockable( Component component, String title ){
		this( component );
		setTitleText( title );
	}
	
	public void setTitleText( String text ){
		label.setText( text );
		title.revalidate();
		title.repaint();
	}
	
	public void setTitleIcon( Icon icon ){
		label.setIcon( icon );
		title.revalidate();
		title.repaint();
	}
	
	/**
	 * The panel below the title, with a {@link BorderLayout}.
	 */
	public Container getContentPane(){
		return content;
	}
	
	public Component getComponent(){
		return this;
	}
	
	public JComponent getTitle(){
		return title;
	}
	
	public void setTitleButtons( List<? extends Component> list ){
		buttons.removeAll();
		for( Component button : list )
			buttons.add( button );
		title.revalidate();
		title.repaint();
	}
}
