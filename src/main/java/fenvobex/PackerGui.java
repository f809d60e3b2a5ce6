package fenvobex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.SecureRandom;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window in which the user sets up a new archive.
 */
public class PackerGui extends LFrame implements ActionListener,
  MouseMotionListener{
	
	/** Button for choosing source directory. */
	private CoolButton sourceButton;
	
	/** Raw (not user-friendly) name of source directory as read from text field. */
	private JTextField sourceDirField;
	
	/** Button for generating user password. */
	private CoolButton passButton;

	/** User-friendly representation of password. */
	private JTextField passField;
	
	/** Button that lets user choose target file. */
	private CoolButton targetButton;
	
	/** Control that keeps target filename. */
	private JTextField targetField;
	
	/** Help button. */
	private JButton helpButton;
	
	/** Cancel button. */
	private JButton cancelButton;
	
	/** Ok button. */
	private JButton okButton;
		
	/** Panel upon which all controls of this components are put. */
	private JPanel panel=new JPanel();
	
	/** Directory to pack. */
	private File sourceDir;
	
	/** Password of user. */
	private byte[]password;
	
	/** File result of packing will be written to. */
	private File targetFile;
	
	private MD5 md5;
	
	public PackerGui() {
		//********** create panel to place controls on
		
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints=new GridBagConstraints();
		int y=0;
		
		//********** create source directory controls 
		
		constraints.fill=GridBagConstraints.NONE;
		constraints.weightx=1.0;
		sourceButton=new CoolButton("Folder to archive");
		sourceButton.addActionListener(this);
		sourceButton.setActionCommand("browse_source");
		sourceButton.setToolTipText("Choose a folder interactively.");
		constraints.gridy=y++;
		constraints.anchor=GridBagConstraints.SOUTHWEST;
		constraints.weighty=1.0;
		panel.add(sourceButton,constraints);

		sourceDirField=new JTextField(40);
		constraints.gridy=y++;
		constraints.anchor=GridBagConstraints.NORTH;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weighty=0.0;
		panel.add(sourceDirField,constraints);
		
		//********** create password controls
		
		passButton=new CoolButton("Password");
		passButton.addActionListener(this);
		passButton.setActionCommand("generate_password");
		passButton.setToolTipText("Generates password based on mouse motion.");
		constraints.gridy=y++;
		constraints.anchor=GridBagConstraints.SOUTHWEST;
		constraints.fill=GridBagConstraints.NONE;
		constraints.weighty=1.0;
		panel.add(passButton,constraints);

		passField=new JTextField(40);
		constraints.gridy=y++;
		constraints.anchor=GridBagConstraints.NORTH;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weighty=0.0;
		panel.add(passField,constraints);
		
		//********** create target jar filename controls 
		
		targetButton=new CoolButton("Archive filename");
		targetButton.addActionListener(this);
		targetButton.setActionCommand("browse_target");
		targetButton.setToolTipText("Choose a filename interactively.");
		constraints.gridy=y++;
		constraints.anchor=GridBagConstraints.SOUTHWEST;
		constraints.fill=GridBagConstraints.NONE;
		constraints.weighty=1.0;
		panel.add(targetButton,constraints);
		
		targetField=new JTextField(40);
		constraints.gridy=y++;
		constraints.anchor=GridBagConstraints.NORTH;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weighty=0.0;
		panel.add(targetField,constraints);
		
		//********** base class ctor
		
		init("FenvoBex from www.archiver.example","Create Archive",
					true,3,panel);
		
		//********** create remaining controls
		
   	helpButton=new JButton("Help");
		helpButton.addActionListener(this);
		helpButton.setActionCommand("help");
		helpButton.setToolTipText("Displays help about FenvoBex");
   	
		cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		cancelButton.setToolTipText("Closes FenvoBex.");
		
		okButton=new JButton("OK");
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		okButton.setToolTipText("Remember password before you press OK!");
		
   	//****************************************
		
		addButton(helpButton);
		addButton(cancelButton);
		addButton(okButton);
		
		addWindowListener(this);
		
		this.addMouseMotionListener(this);
		
		md5=new MD5();	//mouse move handler needs this to be present
		
   	//****************************************
		
		pack();
		center();
				
		setVisible(true);
				
		//****************************************
		
		sourceDirField.requestFocus();
		
		setStatus("Status: Everything is great!  :)");
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		String c=e.getActionCommand();
		
		//****************************************
		
		if (c.equals("cancel")) {
			dispose();
			System.exit(0);
		}
		
		//****************************************
		
		if (c.equals("browse_source")) {
			JFileChooser chooser=new JFileChooser();
			chooser.setDialogTitle("Choose a folder to archive.");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) {
				;
			} else {
				File f=chooser.getSelectedFile();
				String sSource=f.getAbsolutePath();
				sourceDirField.setText(sSource);
				//automatically set archive filename if it is not set
				String sArchFile=targetField.getText();
				if (sArchFile==null || sArchFile.length()==0) {
					String sDir=f.getParent();
					if (sDir!=null) {
						//remove trailing separator
						if (sDir.charAt(sDir.length()-1)==File.separatorChar)
							sDir=sDir.substring(0,sDir.length()-1);
						String sNewArchName=
							sDir
							+File.separator
							+removeSpaces(f.getName()
							+"_szip.jar");
						targetField.setText(sNewArchName);
					}
				}
			}
		}
		
		//****************************************
		
		if (c.equals("generate_password")) {
			//password is derived from the mouse motion collected so far
			//and from secure random bytes
			byte[]b=new byte[16];
			new SecureRandom().nextBytes(b);
			md5.update(b);
			md5.md5final(b);
			passField.setText(PasswordHandler.generatePassString(b));
		}
		
		//****************************************
		
		if (c.equals("browse_target")) {
			JFileChooser chooser=new JFileChooser();
			chooser.setDialogTitle("Choose filename of archive.");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			//set directory of target - user will not have to look through 
			//its whole filesystem
			File source=new File(sourceDirField.getText());
			if (source.exists() && source.getParent()!=null) {
				File td=new File(source.getParent());
				if (td.exists())
					chooser.setCurrentDirectory(td);
			}
			if (chooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) {
				;
			} else {
				//get file selected
				String sTarget=chooser.getSelectedFile().getAbsolutePath();
				if (!sTarget.endsWith(".jar"))
					sTarget=sTarget+".jar";
				targetField.setText(sTarget);
			}
		}
		
		//****************************************
		
		if (c.equals("help")) {
			HelpDialog hd=new HelpDialog(this);
			hd.show();
		}
		
		//****************************************
		
		if (c.equals("ok")) {
			String result=readParameters();
			if (result.equals("ok")) {
				setDisabled();
				//PackMain.guiFinished() is run in a separate thread
				Thread thGuiFinished=new Thread() {
					public void run() {
						 PackMain.guiFinished();
					}
				};
				thGuiFinished.start();
			}	else {
				//packing is not possible - parameters are not ok
				//report problem
				setStatus("ERROR, "+result);
			}
		}
		
	}
	
	/**
	 * Ads file separator to given string.
	 */
	private String addFileSeparator(String sDir) {
		if (!sDir.endsWith(File.separator))
			sDir=sDir+File.separator;
		return sDir;
	}
	
	/**
	 * Returns password of user archiving files.
	 */
	public byte[]getPassword() {
		return password;
	}
	
	/**
	 * Returns directory to be archived.
	 */
	public File getSourceDir() {
		return sourceDir;
	}
	
	/**
	 * Returns target file where archive will be written to.
	 */
	public File getTargetFile() {
		return targetFile;
	}
	
	//********** private functions
	
	/**
	 * Returns true if string s contains space.
	 */
	private boolean hasSpace(String s) {
		for (int i=0;i<s.length();i++) {
			char c=s.charAt(i);
			if (c==' ')
				return true;
		}
		return false;
	}
	
	/**
	 * Mouse drag event, required by MoseMotionListener.
	 */
	public void mouseDragged(MouseEvent e) {
	}
	
	/**
	 * Mouse move event, we take coordinates of mouse and use them to 
	 * construct password.
	 */
	public void mouseMoved(MouseEvent e) {
		md5.update(e.getX());
		md5.update(e.getY());
		
		//note that password will be 16 bytes anyway - md5 digest algorithm
		md5.update(new Date().getTime());
	}
	
	private String readParameters() {
		String result="ok";
		
		//********** source folder
		
		String source=sourceDirField.getText();
		sourceDir=new File(source);
		if (sourceDir==null
				|| !sourceDir.isDirectory()
				|| !sourceDir.exists()) {
			result="Chosen archive folder does not exist.";
	 	} else {
			//********** get password
 		
			password=PasswordHandler.passwordFromString(passField.getText().trim());
			
			//********** read target filename
			
			String sfTarget=targetField.getText();
			if (sfTarget.equals("")) {
				result="Choose an archive filename.";
			} else {
				targetFile=new File(sfTarget);
				if (targetFile==null) {
					result="Bad archive folder name.";
				} else {
					//check file extension
					String sfaf=targetFile.getAbsolutePath();
					if (!sfaf.endsWith(".jar")) {
						result="Archive filename must end with \".jar\"";
					} else if (hasSpace(targetFile.getName())) {
						//check file name, file must not contain spaces
						result="Archive filename must not contain spaces.";
					} else {
						//try to create directory if it does not exist
						String sDir=targetFile.getParent();
						if (sDir==null) {
							result="Bad archive filename.";
						} else {
							File dir=new File(sDir);
							if (!dir.exists() && !dir.mkdirs()) {
								result="Could not create parent directory for target file.";
							} else {
								//ensure that target file is not in source directory
								if (sfaf.startsWith(addFileSeparator(sourceDir.getAbsolutePath()))) {
									result="Archive file cannot be in folder to archive.";
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces spaces in given filename.
	 */
	private String removeSpaces(String s) {
		StringBuffer sb=new StringBuffer(s);
		for (int j=0;j<sb.length();j++)
			if (sb.charAt(j)==' ')
				sb.setCharAt(j,'_');
		return sb.toString();
	}
	
	public void setDisabled() {
		sourceButton.setEnabled(false);
		sourceDirField.setEnabled(false);
		passButton.setEnabled(false);
		passField.setEnabled(false);
		targetButton.setEnabled(false);
		targetField.setEnabled(false);
   helpButton.setEnabled(false);
		cancelButton.setEnabled(true);
		okButton.setEnabled(false);
	}
	
	public void setEnabled() {
		sourceButton.setEnabled(true);
		sourceDirField.setEnabled(true);
		passButton.setEnabled(true);
		passField.setEnabled(true);
		targetButton.setEnabled(true);
		targetField.setEnabled(true);
   	helpButton.setEnabled(true);
		cancelButton.setEnabled(true);
		okButton.setEnabled(true);
	}
	
	//********** window listener

	/**
	 * Closes the application when the window is closed.
	 */
	public void windowClosing(WindowEvent e) {
		dispose();
		System.exit(0);
	}
	
}
