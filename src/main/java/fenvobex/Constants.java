/*
 * Fixed application strings: the jar filename, the application and package names, the version, a
 * charset name and an HTML help page built by getHelpText. HelpDialog renders that page in an
 * editor pane, and main writes it to a file as bytes in the charset from getEncoding. Every value
 * is a literal rebuilt on each call, with no shared state.
 */
package fenvobex;

import java.io.FileOutputStream;

public class Constants {
	/**
	 * The version appears inside this name as literal text, separately from getVersionString, so
	 * changing one does not change the other.
	 */
	public static String getApplicationJarFilename() {
		return "FenvoBex1_0.jar";
	}
	
	/** Returns the name of the application. **/
	public static String getApplicationName() {
		return "FenvoBex";
	}
	
	/**
	 * Charset name passed to String.getBytes in main; ISO-8859-1 maps each character up to code
	 * 255 to one byte, so the plain ASCII help text is written byte for byte.
	 */
	public static String getEncoding() {
		return "ISO8859-1";
	}
	
	/**
	 * Builds the page by appending HTML fragments in order; the rn newlines only break up the
	 * source text, since HTML rendering collapses them to spaces, and visible breaks come from the
	 * paragraph, br and heading elements.
	 */
	public static String getHelpText() {
		String 
			rn = "\n"; // real newline
		StringBuffer
			sb = new StringBuffer();
		// The whole string is wrapped in an html element so that the JEditorPane created with type
		// text/html in HelpDialog renders it as a page.
		sb.append("<html>"+rn);
		sb.append("<h2><center>FenvoBex 1.0</center></h2>"+rn);
		sb.append("<p>For updated information about FenvoBex visit <b>www.vendor.example</b>. Send comments and bugs to author@vendor.example.<br></p>"+rn);
		sb.append("<h3>Description</h3>"+rn);
		// Adjacent literals are joined with +, so where no space or rn sits at a join the words on
		// either side run together in the output.
		sb.append("<p>FenvoBex is a simple tool to create and read FenvoBex files "+
				"(here called szips)."+rn+
				"An szip is a self-inflating and self-decrypting archive file."+rn+
				"This program creates such a file from the files "+
				"folder given a password used for encryption."+rn+
				"The files are compressed, encrypted and "+
				"stored in the archive file."+rn+
				"This program is also stored in the archive file."+rn+
				"The created file can then be sent by email to "+
				"someone. If the receiver also knows the password, he will be able to"+rn+
				" extract the files on his computer, just by double clicking on the "+
				"file and typing in the password.<br></p>");
		sb.append("<h3>The Create Archive User Interface</h3>"+rn);
		sb.append("<p>Type in the name of the folder to archive or browse to it "+
				"by first pressing \"Folder to archive\". "+rn+
				"Type in a password in the password text field or generate a random "+rn+
				"password by pressing \"Password\"."+rn+
				"The random password is generated from mouse motions in the user interface "+rn+
				"so move the mouse a bit before generating a password. "+rn+
				"If nothing is written to the password text field, the person recieving the "+rn+
				"created archive file will not be required to type in a password."+rn+rn+
				"Choose the \"Archive filename\" by typing or browsing. "+rn+
				"The archive filename cannot contain spaces and must end with \".jar\"."+
				"<br></p>");
		sb.append("<h3>Using Extract Archive</h3>"+rn);
		sb.append("<p>This is even simpler! Just type in the password and "+rn+
				"choose a folder to extract the files to by typing or browsing. "+rn+
				"Note that files with the same names as those extracted will be overwritten "+rn+
				"without warnings!"+
				"<br></p>");
		// This fragment carries its own heading and paragraph start in a single append, unlike the
		// sections above, which append heading and body separately.
		sb.append("<h3>Requirements</h3>"+
				"<p>Java Runtime 1.2 or later needs to be installed to run this program. "+rn+
				"64 Mb of RAM and a Pentium 200 or similar is recommended as a minimum hardware "+
				"requirement. <br></p>");
		sb.append("<h3>Technical Details</h3>"+rn);
		sb.append("The encryption is done with the Blowfish algorithm by Bruce Schneier. "+rn+
				"See \"Description of a New Variable-Length Key, 64-Bit Block Cipher (Blowfish)\", "+
				"<i>Fast Software Encryption, Cambridge Security Workshop Proceedings (Dec 1993)</i>, "+
				"Springer-Verlag, 1994, pp. 191-204.) "+rn);
		sb.append("The well known MD5 algorithm is used to generate the key from the password "+rn+
				"and to store a fingerprint of the password in the archive file."+rn);
		sb.append("The key is generated from the password by computing the MD5 fingerprint a large "+
				"number of times. This will slow down a password attack considerably. "+rn);
		sb.append("Note that the names of the files are not encrypted. "+rn);
		sb.append("Next version of FenvoBex will encrypt the filenames. "+
				"<br></p>");
		sb.append("<h3>Stability</h3>"+rn);
		sb.append("This program is new and has been tested mainly on Windows platforms, "+
				"it should however work on any platform with Java 1.2. "+
				"There are probably still a few bugs left. "+
				"Please report them (see www.vendor.example). "+rn+
				"<br></p>");
		sb.append("<h3>License</h3>"+rn);
		sb.append("<p>This program if free for any use and redistribution "+
				"with the following restrictions."+
				"<ul>"+
				"<li>The program may not be modified.</li>"+
				"<li>Source files may not be generated from the class files.</li>"+rn+
				"<li>Parts of this program may not be used in other programs. </li>"+
				"<li>The correct author should be recognized. </li>"+
				"<li>Bugs should be reported. </li>"+
				"<li>The name FenvoBex cannot be used to refer to "+
				"other things than this program. </li> "+
				"</ul>"+
				"</p>");
		sb.append("<p>This program is distributed as is with absolutely no guarantees. "+
				"The author of this program is not responsible for any damages "+
				"caused by the program. "+
				"<br></p>");
		sb.append("<h3>Author</h3>"+rn);
		sb.append("<p>The Author of this program is Jane Example (author@vendor.example) "+
				"at Example Vendor (www.vendor.example). "+
				"September 2001. "+
				"<br></p>");
		// The html element is closed last, so any new section must be appended before this line to
		// stay inside the page.
		sb.append("</html>"+rn);
		return sb.toString();
	}
	/** Returns the name of the package. **/
	public static String getPackageName() {
		return "fenvobex";
	}
	
	public static String getVersionString() {
		return "1.0";
	}
	
	
	/**
	 * Writes the help page to the path in args[0], replacing any existing file; it needs at least
	 * one argument, otherwise args[0] throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws Exception {
		FileOutputStream
			fout = new FileOutputStream(args[0]);
		String
			helpText = getHelpText();
		byte[]
			b = helpText.getBytes(getEncoding());
		fout.write(b);
		fout.close();
	}
}
