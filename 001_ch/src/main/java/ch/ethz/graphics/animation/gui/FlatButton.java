/*
 * A flat icon button that paints its current border and a centered icon, and changes border on
 * hover, press and selection. A private Listener tracks the pressed and over flags and calls
 * updateBorder to pick one of three borders. On a completed click it runs the Model installed by a
 * subclass. Button only notifies the registered FlatListeners, while Toggle first flips the
 * selection and then notifies them.
 */
package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.gui.event.FlatListener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class FlatButton extends JComponent{
	
	/**
	 * Push button: each completed click fires the listeners and leaves the selection untouched.
	 */
	public static class Button extends FlatButton{
		public Button(){
			setModel( new Model(){
				@Override
				public void action(){
					Button.this.fireEvent();
				}
			} );
		}
	}
	
	/**
	 * Flips the selection before firing, so listeners already see the new state in isSelected().
	 */
	public static class Toggle extends FlatButton{
		public Toggle(){
			setModel( new Model(){
				@Override
				public void action(){
					setSelected( !isSelected() );
					Toggle.this.fireEvent();
				}
			} );
		}
	}
	
	/**
	 * Run by Listener when a press is released inside the component; subclasses must install one
	 * through setModel before the first click completes, since mouseReleased calls it without a
	 * null check.
	 */
	private interface Model{
		public void action();
	}
	
	/**
	 * Starts null, so paint draws no border in the idle, unselected state until a normal border is
	 * set.
	 */
	private Border normalBorder;
	private Border mouseOverBorder;
	private Border mousePressedBorder;
	
	private boolean selected;
	
	private Icon icon;
	
	private Listener listener;
	private Model model;
	
	private List<FlatListener> listeners = new ArrayList<FlatListener>();
		
	/**
	 * One Listener serves both mouse and motion events and owns the pressed and over flags that
	 * updateBorder reads.
	 */
	protected FlatButton(){
		listener = new Listener();
		addMouseListener( listener );
		addMouseMotionListener( listener );
		
		mousePressedBorder = BorderFactory.createBevelBorder( BevelBorder.LOWERED );
		mouseOverBorder = BorderFactory.createBevelBorder( BevelBorder.RAISED );
	}

	public Border getMouseOverBorder(){
		return mouseOverBorder;
	}

	public void setMouseOverBorder( Border mouseOverBorder ){
		this.mouseOverBorder = mouseOverBorder;
		listener.updateBorder();
	}

	public Border getMousePressedBorder(){
		return mousePressedBorder;
	}

	public void setMousePressedBorder( Border mousePressedBorder ){
		this.mousePressedBorder = mousePressedBorder;
		listener.updateBorder();
	}

	public Border getNormalBorder(){
		return normalBorder;
	}

	public void setNormalBorder( Border normalBorder ){
		this.normalBorder = normalBorder;
		listener.updateBorder();
	}
	
	/**
	 * The border is recomputed at once because selection inverts which border is shown.
	 */
	public void setSelected( boolean selected ){
		this.selected = selected;
		listener.updateBorder();
		repaint();
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public void setIcon( Icon icon ){
		this.icon = icon;
		repaint();
	}
	
	public void addListener( FlatListener listener ){
		listeners.add( listener );
	}
	
	public void removeListener( FlatListener listener ){
		listeners.remove( listener );
	}
	
	protected void fireEvent(){
		// Iterates over a copy, so a listener may add or remove listeners during dispatch without
		// breaking the loop.
		for( FlatListener listener : listeners.toArray( new FlatListener[ listeners.size() ] )){
			listener.action( this );
		}
	}
	
	protected void setModel( Model model ){
		this.model = model;
	}
	
	@Override
	public void paint( Graphics g ){
		Border border = getBorder();
		if( border != null ){
			border.paintBorder( this, g, 0, 0, getWidth(), getHeight() );
		}
		
		if( icon != null ){
			// Centers the icon; for a 20x20 button and a 16x16 icon it is drawn at (2, 2).
			icon.paintIcon( this, g, (getWidth() - icon.getIconWidth()) / 2, (getHeight() - icon.getIconHeight()) / 2 );
		}
	}
	
	@Override
	public Dimension getPreferredSize(){
		if( icon == null ){
			return new Dimension( 16, 16 );
		}
		else{
			// Adds a 2 pixel margin on each side, so a 16x16 icon yields a 20x20 button.
			return new Dimension( icon.getIconWidth()+4, icon.getIconHeight()+4 );
		}
	}
	
	@Override
	public Dimension getMinimumSize(){
		return getPreferredSize();
	}
	
	private class Listener extends MouseInputAdapter{
		private boolean pressed = false;
		private boolean over = false;
		
		@Override
		public void mousePressed( MouseEvent e ){
			if( isEnabled() ){
				pressed = true;
				updateBorder();
			}
		}
		
		@Override
		public void mouseReleased( MouseEvent e ){
			if( pressed ){
				int x = e.getX();
				int y = e.getY();
				// The action runs only when the mouse is released over the component, and a
				// release outside cancels the click; over is recomputed here because enter and
				// exit events are ignored while pressed.
				if( x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight() ){
					model.action();
					over = true;
				}
				else{
					over = false;
				}
				pressed = false;
				updateBorder();
			}
		}
		
		@Override
		public void mouseEntered( MouseEvent e ){
			// Ignored while pressed, so dragging out and back in leaves the state alone until
			// mouseReleased settles it.
			if( !pressed && isEnabled() ){
				over = true;
				updateBorder();
			}
		}
		
		@Override
		public void mouseExited( MouseEvent e ){
			if( !pressed ){
				over = false;
				updateBorder();
			}
		}
		
		/**
		 * Selection inverts the look: when selected, the button shows the lowered border when idle
		 * or hovered and the raised one while pressed, and when unselected it shows the reverse; a
		 * disabled button always gets normalBorder.
		 */
		public void updateBorder(){
			if( !isEnabled() ){
				setBorder( normalBorder );
			}
			else if( pressed ){
				if( isSelected() ){
					setBorder( mouseOverBorder );
				}
				else{
					setBorder( mousePressedBorder );
				}
			}
			else if( over ){
				if( isSelected() ){
					setBorder( mousePressedBorder );
				}
				else{
					setBorder( mouseOverBorder );
				}
			}
			else{
				if( isSelected() ){
					setBorder( mousePressedBorder );
				}
				else{
					setBorder( normalBorder );
				}
			}
		}
	}
}
