/*
 * JButton whose constructors both give it a fixed light grey background.
 */
package fenvobex;

import java.awt.Color;

import javax.swing.JButton;

public class LButton extends JButton {
	
	public LButton() {
		setColor();
	}
	public LButton(String text) {
		super(text);
		setColor();
	}
	
	private void setColor() {
		setBackground(new Color(204, 204, 204));
	}
}
