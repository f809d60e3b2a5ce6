/*
 * Shows a Swing dialog that collects the archive password and a folder to extract into, then hands
 * control to UnpackMain on a background thread. The constructor first asks UnpackMain whether an
 * empty password is accepted; if so, that password is kept and the password field is disabled. The
 * OK button runs readParameters, which fills the password and targetDir fields that getPassword
 * and getTargetDir return. Cancel and closing the window end the whole process.
 */
package fenvobex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class UnpackerGui extends LFrame implements ActionListener {


    private JLabel passLabel;
    private JTextField passField;
    private CoolButton targetButton;
    private JTextField targetField;
    
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;
    private JPanel panel;

    private byte[] password;
    private File targetDir;
    
    /**
     * True when the archive accepts an empty password, which makes the password field unnecessary.
     */
    private boolean emptyPassword = true;
    
    public UnpackerGui() {
                    
        // check password first, before GUI setup
        byte[] passwordTemp = PasswordHandler.passwordFromString("");
        // This check runs before any widget exists, so the layout below can already reflect
        // whether a password is needed.
        emptyPassword = UnpackMain.checkPassword(passwordTemp);
        if (emptyPassword) {
            password = passwordTemp;
        }
        
        
        
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();     

        // Each label or field takes the next grid row; labels get weighty 1 so that spare height
        // collects above them.
        int y=0;
        
        passLabel = new JLabel("Password");
        c.gridy = y++;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1;
        panel.add(passLabel, c);
        
        passField = new JTextField(40);
        c.gridy = y++;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0;
        panel.add(passField, c);

        targetButton = new CoolButton("Extract to");
        targetButton.addActionListener(this);
        targetButton.setActionCommand("browse_target");
        targetButton.setToolTipText("Choose a directory interactively.");
        c.gridy = y++;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1;
        panel.add(targetButton, c);
      
        targetField = new JTextField(40);
        c.gridy = y++;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0;
        panel.add(targetField, c);


        init( "FenvoBex from www.archive-vendor.example, "+System.getProperty("java.class.path"),
                "Extract Archive", true, 3, panel);

        helpButton = new JButton("Help");
        helpButton.addActionListener(this);
        helpButton.setActionCommand("help");
        helpButton.setToolTipText("Displays help about FenvoBex");

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("cancel");
        cancelButton.setToolTipText("Cancels FenvoBex without extracting archive file.");
        
        okButton = new JButton("OK");
        okButton.addActionListener(this);
        okButton.setActionCommand("ok"); 
        
        addButton(helpButton);
        addButton(cancelButton);
        addButton(okButton);
        // Registering this frame means closing the window reaches windowClosing below, which exits
        // the process.
        this.addWindowListener(this);
           
        // set default folder as vol.jar -> vol_dir
        // vol_szip.jar -> vol_dir
        String classpath = System.getProperty("java.class.path");
        String volume = "";
        // The "_szip.jar" suffix is tested first because ".jar" would also match it:
        // "vol_szip.jar" and "vol.jar" both give "vol_dir". Any other class path leaves volume
        // empty, which gives just "_dir".
        if (classpath.endsWith("_szip.jar")) {      
            volume = classpath.substring(0, classpath.length()-"_szip.jar".length());
        } else if (classpath.endsWith(".jar")) {
            volume = classpath.substring(0, classpath.length()-".jar".length());
        }    
        String targetPath = volume + "_dir";
        targetField.setText(targetPath);         
        
        if (emptyPassword) {
            passLabel.setEnabled(false);
            passField.setText("No password needed.");
            passField.setEnabled(false);
        }   
                        
        pack();
        center();
        setVisible(true);
        
        // Focus is requested only after the frame is shown.
        passField.requestFocus();
    }
    
    /**
     * The commands are tested with separate ifs rather than else-if. Cancel never reaches the
     * later tests because System.exit ends the process.
     */
    public void actionPerformed(ActionEvent ae) {
        String id = ae.getActionCommand();
        if (id.equals("cancel")) {
            dispose();
            System.exit(0);            
        }
 


        if (id.equals("browse_target")) {
    
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle("Choose directory to extract to.");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // start in the folder containing the archive, if it exists
            String currentClassPath = System.getProperty("java.class.path");     
            // getParent returns null when the class path has no directory part, for example
            // "vol.jar"; the chooser then opens at its default location.
            String guessName = new File(currentClassPath).getParent();
            
            if (guessName != null) {
                File guessDir = new File(guessName);
                if (guessDir.exists())
                    chooser.setCurrentDirectory(guessDir);
            }
            
            // The save dialog is used only to pick a directory, and the field changes only if the
            // user approves a choice.
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                String fn = chooser.getSelectedFile().getAbsolutePath();
                targetField.setText(fn);
            }       

        }
        
        if (id.equals("help")) {
            HelpDialog hl = new HelpDialog(this);
            hl.show();
        }
        
        if (id.equals("ok")) {
            
            String result = readParameters();
            
            if (result.equals("ok")) {
                // The inputs are disabled before the work starts, so the parameters cannot change
                // while UnpackMain runs.
                setDisabled();
                
                // guiFinished runs off the event dispatch thread, so the window keeps repainting
                // and Cancel still responds.
                new Thread() {
                    public void run() {
                        UnpackMain.guiFinished();
                    }
                } .start();
            } else {
                // result holds the readable reason returned by readParameters.
                setStatus("ERROR, "+result);
            }
        }
        
    }
    
    /**
     * Returns null until the constructor accepts an empty password or readParameters has run.
     */
    public byte[] getPassword() {
        return password;
    }
    
    public File getTargetDir() {
        return targetDir;
    }
    
    public static void main(String[] args) {
        MetalLookAndFeel.setCurrentTheme(new LinovaTheme());
        new UnpackerGui();
    }
    
    /**
     * Returns "ok" on success, or else a message that actionPerformed shows after "ERROR, ". When
     * a password is required, it is read from the trimmed field text.
     */
    private String readParameters() {
        if (!emptyPassword) {
            password = PasswordHandler.passwordFromString(passField.getText().trim());
            if (!UnpackMain.checkPassword(password)) 
                return "Wrong password.";
        }
                          
        String targetStr = targetField.getText();
        targetDir = new File(targetStr);

        if (targetDir == null) 
            return "Bad folder name.";
            
        if (!targetDir.exists()) {
            // mkdir creates only the last path element: "a/b" fails if "a" is missing, and that
            // failure returns the message below.
            boolean ok = targetDir.mkdir();
            if (!ok) {
                return "Folder does not exist and could not be created.";
            }
        }
        return "ok";
    }

    public void setDisabled() {
        passLabel.setEnabled(false);
        passField.setEnabled(false);
        targetButton.setEnabled(false);
        targetField.setEnabled(false);
        helpButton.setEnabled(false);
        // Cancel stays enabled so the user can still abort while extraction runs.
        cancelButton.setEnabled(true);
        okButton.setEnabled(false);
    }

    public void setOnlyOkEnabled() {
        // Only the label changes; the action command is still "cancel", so pressing it still
        // exits.
        cancelButton.setText("Close");
    }
    

    public void windowClosing(WindowEvent we) {
        dispose();
        System.exit(0);
    }    
}
