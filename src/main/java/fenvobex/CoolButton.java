package fenvobex;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/** A JButton with an empty border whose text turns blue while the mouse is over it. **/
public class CoolButton extends JButton implements MouseListener {
	Color foreground;
	
	public CoolButton() {
		this("");
	}
	public CoolButton(String text) {
		super(text);
		foreground = getForeground();
		addMouseListener(this);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}
	

	public void mouseClicked(MouseEvent event) {

	}
	
	public void mouseEntered(MouseEvent event) {
		setForeground(Color.blue);
	}
	
	public void mouseExited(MouseEvent event) {
		setForeground(foreground);
	}
	
	public void mousePressed(MouseEvent event) {
	
	}
	
	public void mouseReleased(MouseEvent event) {
	
	}
}
