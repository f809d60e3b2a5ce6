/*
 * Runs unpacking: main sets the theme, creates and prepares the Unpacker and opens the
 * UnpackerGui. guiFinished then extracts application files into the chosen directory, then user
 * files with the password, reporting progress on the window's status line. main must run before
 * the other methods, which use its two static fields.
 */
package fenvobex;

import java.io.File;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class UnpackMain {
	private static Unpacker unpacker;
	private static UnpackerGui unpackerGui;
	
	public static boolean checkPassword(byte[]pwd) {
		return unpacker.checkPassword(pwd);
	}
		
	public static void guiFinished() {
		try {
			//get basic parameters
			byte[]password=unpackerGui.getPassword();
			File targetDirectory=unpackerGui.getTargetDir();
						
			//unpack application files first (e.g. fenvobex/*.class)
			setStatus("Status: Extracting FenvoBex files.");
			unpacker.unpackApplicationFiles(targetDirectory);
			
			//get back to user files
			setStatus("Status: Extracting user files.");
			unpacker.unpackUserFiles(password);
			
			//finishing work
			unpacker.finish();
			
			unpackerGui.setStatus("Status: Files successfully exctracted to "+
				targetDirectory.getAbsolutePath()+".");
			unpackerGui.setOnlyOkEnabled();
		} catch (UserException ue) {
			// A UserException carries a message meant for the user; any other failure gets a
			// generic status line.
			setStatus("ERROR, "+ue.getUserMessage());
			ue.printStackTrace();
		} catch (Exception e) {
			setStatus("ERROR, Unknown error, sorry  :(");
			e.printStackTrace();
		}
	}
	
	public static void main(String args[]) {
		MetalLookAndFeel.setCurrentTheme(new LinovaTheme());
		unpacker=new Unpacker();
		unpacker.prepare();
		unpackerGui=new UnpackerGui();
	}
	
	public static void setStatus(String sStatus) {
		unpackerGui.setStatus(sStatus);
	}
}
