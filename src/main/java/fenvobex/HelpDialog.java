/*
 * Modal help window that shows the HTML from Constants.getHelpText in a read-only, scrollable
 * editor pane, with one OK button that disposes it.
 */
package fenvobex;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class HelpDialog extends LDialog implements ActionListener {
	
	public HelpDialog(Frame owner) {
		super(owner);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JTextComponent
			text = new JEditorPane("text/html",Constants.getHelpText());
		text.setEditable(false);
		panel.add(new JScrollPane(text));
		
		init("Help for FenvoBex", "Help", 1, panel);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		addButton(okButton);
		this.setSize(560,440);
		this.setLocation();
		// Registering itself makes the inherited windowClosing dispose the dialog, since init
		// disabled the default close action.
		this.addWindowListener(this);
	}
	
	public void actionPerformed(ActionEvent event) {
		dispose();		
	}
}
