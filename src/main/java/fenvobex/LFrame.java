/*
 * Top-level window with the same heading, main panel and button row layout as LDialog, plus an
 * optional status line. init builds the layout and must precede addButton; center uses the current
 * size, so it belongs after pack or setSize. setStatus writes to the status line, or opens a
 * message box when there is none. The window callbacks are empty and the close box is disabled.
 */
package fenvobex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class LFrame extends JFrame implements WindowListener {
	private String
		heading;
	private boolean 
		hasStatus;
	private JPanel 
		bottomPanel;
	private JLabel
		statusLabel;

	public LFrame() {
		
	}
	
	public void addButton(JButton b) {
		b.setBackground(new Color(160,160,255));
		bottomPanel.add(b);
	}
	
	public void center() {
		setLocation(getGoodLocation(getSize().width, getSize().height));
	}
	
	/**
	 * Centres a window of the given size on the screen; a side larger than the screen starts at 0,
	 * so the top-left edge stays visible. Example: a 500 by 360 window on a 1024 by 768 screen
	 * gives x = 262 and y = 204.
	 */
	public static Point getGoodLocation(int width, int height) {
		Dimension
			d = Toolkit.getDefaultToolkit().getScreenSize();
		int
			screenHeight = d.height,
			screenWidth = d.width;
		int
			x,
			y;
		if(width > screenWidth) {
			x = 0;
		} else {
			x = (screenWidth-width)/2;
		}
		if(height > screenHeight) {
			y = 0;
		} else {
			y = (screenHeight-height)/2;
		}
		return new Point(x, y);
	}

	public void init(String title, String heading, boolean hasStatus, int numButtonColumns, JPanel mainPanel) {
		setTitle(title);
		this.heading = heading;
		this.hasStatus = hasStatus;
		
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridLayout(1, numButtonColumns));
		
		Container
			contentPanel = getContentPane();
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints 
			constraints = new GridBagConstraints();
		
		int row = 0;
		constraints.gridy = row++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Add header
		JLabel
			headerLabel = new JLabel("<html><h1>"+heading+"</h1></html>",SwingConstants.CENTER);
		contentPanel.add(headerLabel, constraints);
		
		constraints.gridy = row++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		mainPanel.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		contentPanel.add(mainPanel, constraints);

		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		
		// The status row goes between the main panel and the buttons, which pushes the button row
		// to index 3; anchor WEST left-aligns the label.
		if(hasStatus) {
			constraints.gridy = row++;
			constraints.anchor = GridBagConstraints.WEST;
			// A single space gives the label one line of text height from the start, so the row
			// keeps its size when the first status arrives.
			statusLabel = new JLabel(" ");
			statusLabel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			contentPanel.add(statusLabel, constraints);
		} else {
			statusLabel = null;
		}
		
		constraints.gridy = row++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.SOUTH;
		contentPanel.add(bottomPanel, constraints);
		
		// The close box does nothing; windowClosing here is empty and this class registers no
		// listener, so the window stays open until code disposes it or exits.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
	
	public static void main(String[] args) throws Exception {
		MetalLookAndFeel.setCurrentTheme(new LinovaTheme());
		JPanel panel = new JPanel();
		panel.add(new LButton("a button in a panel"));
		LFrame frame = new LFrame();
		frame.init("title", "heading", true, 2, panel);
		frame.addButton(new JButton("butt1"));
		frame.addButton(new JButton("butt2"));
		frame.pack();
		frame.center();
		frame.setVisible(true);
		Thread.sleep(2000);
		frame.setStatus("Status: Everything is OK.");
		Thread.sleep(1000);
		frame.setStatus("Status: Everything is OK!!!!!!!.");
	}
	
	public void setStatus(String status) {
		if(statusLabel == null) {
			JOptionPane.showMessageDialog(this, status);
		} else {
			statusLabel.setText(status);
		}
	}

	public void windowActivated(WindowEvent event) {

	}
	
	public void windowClosed(WindowEvent event) {
		
	}
	
	public void windowClosing(WindowEvent event) {
		
	}
	
	public void windowDeactivated(WindowEvent event) {
	
	}
	
	public void windowDeiconified(WindowEvent event) {
	
	}
	
	public void windowIconified(WindowEvent event) {
	
	}
	
	public void windowOpened(WindowEvent event) {
	
	}
}
