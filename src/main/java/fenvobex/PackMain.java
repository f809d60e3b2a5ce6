/*
 * Starts the packer: sets the Metal theme, then keeps one Packer and one PackerGui in static
 * fields. When the GUI calls guiFinished, the source folder, password and target are read from the
 * GUI and packed, and the outcome is shown on the GUI's status line.
 */
package fenvobex;

import java.io.File;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class PackMain {

    private static PackerGui packerGui;
    private static Packer packer;

    public static void main(String[] args) {

        // theme
        MetalLookAndFeel.setCurrentTheme(new LinovaTheme());
        packer = new Packer();
        packerGui = new PackerGui();

    }

    /**
     * Must run after main has created both objects. A UserException shows its own message; any
     * other failure shows a generic one.
     */
    public static void guiFinished() {

        File sourceDir = packerGui.getSourceDir();
        byte[] password = packerGui.getPassword();
        File targetFile = packerGui.getTargetFile();


        try {
            packer.pack(sourceDir, password, targetFile);
            setStatus("Files successfully archived to "+targetFile.getAbsolutePath());
            // Called only on success, so after a failure the GUI is left as the error found it.
            packerGui.setEnabled();
        }
        catch (UserException e) {
            setStatus("ERROR, "+e.getUserMessage());
        }
        catch (Exception e) {
            setStatus("ERROR, Unknown error, sorry.");
        }
            
    }

    public static void setStatus(String statusString) {
        packerGui.setStatus(statusString);
    }

}
