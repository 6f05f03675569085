/*
 * Makes a JButton, placed and sized as an animatable component, open a popup menu below itself
 * when clicked; items are added with add.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DropDownButton extends SimpleAnimatableComponent {
	private JPopupMenu popup;
	private JButton button;

	public DropDownButton() {
		super(new JButton(), 0,0,1,1);
		init();
	}

	public DropDownButton(double x, double y, double width, double height) {
		super(new JButton(), x,y,width,height);
		init();
	}

	private void init() {
		popup = new JPopupMenu();

		button = (JButton)getComponent();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shows the popup at the button's bottom-left corner, in the button's coordinates.
				popup.show(button, 0, button.getHeight());
			}
		});
		
	}

	public JPopupMenu getPopup() {
		return popup;
	}

	public JButton getButton() {
		return button;
	}	
	
	public JMenuItem add(String text) {
		return popup.add(text);
	}

	@Override
	public void rebound() {
		super.rebound();
		// After the superclass update, the font is half the button's smaller side in pixels: 40 by
		// 100 gives 20.
		setFont(button.getFont().deriveFont((float)(Math.min(button.getHeight(), button.getWidth()) / 2.0)));
	}
	
	protected void setFont(Font font) {
		button.setFont(font);
		setFont(popup, font);
	}
	
	/**
	 * Recurses through containers so every item inside the popup gets the same font.
	 */
	protected void setFont(Component component, Font font) {
		component.setFont(font);
		if(component instanceof Container) {
			Container container = (Container)component;
			for(int i = 0; i < container.getComponentCount(); i++) {
				setFont(container.getComponent(i), font);
			}
		}
	}

}
