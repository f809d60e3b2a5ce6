/*
 * Modal dialog that stacks a large centred heading, a caller-supplied panel and a row of buttons
 * in a GridBagLayout. Construct it with an owner, then call init before addButton, because the
 * button panel exists only after init. Of the window callbacks only windowClosing acts, disposing
 * the dialog, and it runs only if the dialog is registered as its own window listener, as
 * HelpDialog does.
 */
package fenvobex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class LDialog extends JDialog implements WindowListener {
	private String
		heading;
	private JPanel 
		bottomPanel;
	private JLabel
		statusLabel;
	private Frame
		owner;

	public LDialog(Frame owner) {
		// The true flag makes the dialog modal, so showing it blocks input to the owner until it
		// is disposed.
		super(owner, true);
		this.owner = owner;
	}
	
	public void addButton(JButton b) {
		b.setBackground(new Color(160,160,255));
		bottomPanel.add(b);
	}

	public void init(String title, String heading, int numButtonColumns, JPanel mainPanel) {
		setTitle(title);
		this.heading = heading;
		
		bottomPanel = new JPanel();
		// With one fixed row, GridLayout derives the column count from the number of buttons
		// added, and each button gets an equal width.
		bottomPanel.setLayout(new GridLayout(1, numButtonColumns));
		
		Container
			contentPanel = getContentPane();
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints 
			constraints = new GridBagConstraints();
		
		int row = 0;
		// Rows are numbered by the counter: heading 0, main panel 1, buttons 2.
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

		// The weights go back to zero so that only the main panel row absorbs extra height when
		// the dialog is resized.
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		
		constraints.gridy = row++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.SOUTH;
		contentPanel.add(bottomPanel, constraints);
		
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		setSize(500,360);
		setLocationRelativeTo(owner);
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
		
		JPanel dpanel = new JPanel();
		
		JButton buttonD1 = new JButton("B1 JButton");
		dpanel.add(buttonD1);
	
		LDialog dialog = new LDialog(frame);
		dialog.init("title", "heading", 1, dpanel);
		dialog.addButton(buttonD1);
	}
	
	/**
	 * Re-centres the dialog after a subclass changes the size that init set.
	 */
	public void setLocation() {
		setLocationRelativeTo(owner);
	}

	public void windowActivated(WindowEvent event) {

	}
	
	public void windowClosed(WindowEvent event) {
		
	}
	
	public void windowClosing(WindowEvent event) {
		this.dispose();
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
