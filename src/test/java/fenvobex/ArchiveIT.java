/*
 * Integration tests that start the archive-creating and archive-extracting windows through
 * PackMain.main and UnpackMain.main. They then drive each window by reading its private Swing
 * fields with reflection and clicking its buttons on the event thread. startCreateArchive and open
 * set java.class.path before calling main, matching how java -jar starts each window. press waits
 * for the work threads a click starts, so status labels are read only after the work ends. All
 * inputs and outputs live in a TemporaryFolder, and every window is disposed after each test.
 */
package fenvobex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives both windows as "java -jar" starts them: java.class.path names the
 * built jar (Create Archive) or the archive (Extract Archive).
 */
public class ArchiveIT {
	/**
	 * The path is relative to the working directory, so the tests expect to run from the project
	 * root with the jar already built.
	 */
	private static final File JAR=new File("target/FenvoBex1_0.jar");

	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@After
	public void closeWindows() {
		// Also closes dialogs left open, so showingDialog in a later test finds only that test's
		// own dialog.
		for (Window w:Window.getWindows())
			w.dispose();
	}

	@Test
	public void packedFolderIsExtractedByteForByte() throws Exception {
		File src=sourceFolder("data");
		File archive=new File(tmp.getRoot(),"data_szip.jar");
		// The packed archive must itself be a runnable jar whose Main-Class is the extractor.
		assertTrue(status(pack(src,"secret",archive)).startsWith("Files successfully archived to"));
		try (JarFile jar=new JarFile(archive)) {
			assertEquals("fenvobex.UnpackMain",jar.getManifest().getMainAttributes().getValue("Main-Class"));
		}

		File out=new File(tmp.getRoot(),"out");
		// Pointing java.class.path at the archive makes UnpackMain read it as the jar it was
		// started from.
		Object gui=open(archive);
		setText(gui,"passField","secret");
		setText(gui,"targetField",out.getPath());
		press(gui,"okButton");
		assertTrue(status(gui).startsWith("Status: Files successfully"));
		// Extraction recreates the source folder by name under the target, so out/data must match
		// src byte for byte.
		assertSameFiles(src,new File(out,"data"));
		// The extracted output also holds the application jar, and its Main-Class is the packer.
		try (JarFile app=new JarFile(new File(out,Constants.getApplicationJarFilename()))) {
			assertEquals("fenvobex.PackMain",app.getManifest().getMainAttributes().getValue("Main-Class"));
		}
	}

	@Test
	public void wrongPasswordIsRefusedAndEmptyPasswordIsNotAsked() throws Exception {
		File src=sourceFolder("data");
		File locked=new File(tmp.getRoot(),"locked.jar");
		pack(src,"right",locked);
		Object gui=open(locked);
		setText(gui,"passField","wrong");
		setText(gui,"targetField",new File(tmp.getRoot(),"out1").getPath());
		press(gui,"okButton");
		assertEquals("ERROR, Wrong password.",status(gui));

		File open=new File(tmp.getRoot(),"open.jar");
		// An archive packed with an empty password opens with the password field disabled, and
		// extraction works without filling it in.
		pack(src,"",open);
		gui=open(open);
		JTextField passField=(JTextField)get(gui,"passField");
		assertFalse(passField.isEnabled());
		assertEquals("No password needed.",passField.getText());
		File out=new File(tmp.getRoot(),"out2");
		setText(gui,"targetField",out.getPath());
		press(gui,"okButton");
		assertSameFiles(src,new File(out,"data"));
	}

	@Test
	public void passwordButtonAndFolderChooserFillTheFields() throws Exception {
		Object gui=startCreateArchive(JAR);
		press(gui,"passButton");
		// The generated password is four groups of four uppercase letters or digits 2 to 9, joined
		// by hyphens, for example ABCD-2345-WXYZ-9876.
		assertTrue(text(gui,"passField").matches("[A-Z2-9]{4}(-[A-Z2-9]{4}){3}"));

		// Both the parent "my docs" and the chosen "my photos" contain spaces.
		File dir=new File(tmp.newFolder("my docs"),"my photos");
		dir.mkdir();
		// click rather than press, because the chooser is modal and would block the event thread
		// call until it closes.
		click(gui,"sourceButton");
		JFileChooser chooser=waitFor(() -> find(showingDialog(),JFileChooser.class));
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		// The fields are filled only after the dialog closes, so the test polls until the target
		// field has text.
		waitFor(() -> text(gui,"targetField").length()>0 ? "" : null);
		assertEquals(dir.getAbsolutePath(),text(gui,"sourceDirField"));
		// The suggested archive sits beside the chosen folder, with spaces turned into underscores
		// and "_szip.jar" appended: "my photos" gives my_photos_szip.jar inside "my docs".
		assertEquals(new File(dir.getParentFile(),"my_photos_szip.jar").getAbsolutePath(),text(gui,"targetField"));
	}

	@Test
	public void helpShowsTheHelpPageAndConstantsWritesIt() throws Exception {
		click(startCreateArchive(JAR),"helpButton");
		JEditorPane page=waitFor(() -> find(showingDialog(),JEditorPane.class));
		assertTrue(page.getText().contains("Technical Details"));

		File file=new File(tmp.getRoot(),"help.html");
		// Given a path, Constants.main writes the help text there in Constants.getEncoding().
		Constants.main(new String[] {file.getPath()});
		assertEquals(Constants.getHelpText(),new String(Files.readAllBytes(file.toPath()),Constants.getEncoding()));
	}

	@Test
	public void createArchiveRefusesBadFields() throws Exception {
		// Each case packs with one bad field and expects that exact error; the last case names a
		// source folder that was never created.
		File src=sourceFolder("data");
		assertEquals("ERROR, Archive filename must end with \".jar\"",
				status(pack(src,"x",new File(tmp.getRoot(),"data.zip"))));
		assertEquals("ERROR, Archive filename must not contain spaces.",
				status(pack(src,"x",new File(tmp.getRoot(),"my data.jar"))));
		assertEquals("ERROR, Archive file cannot be in folder to archive.",
				status(pack(src,"x",new File(src,"data.jar"))));
		assertEquals("ERROR, Chosen archive folder does not exist.",
				status(pack(new File(tmp.getRoot(),"missing"),"x",new File(tmp.getRoot(),"a.jar"))));
	}

	@Test
	public void failedPackEndsOnError() throws Exception {
		File src=sourceFolder("data");
		// java.class.path names a folder, not a jar: the program cannot copy itself
		Object gui=pack(src,"x",new File(tmp.getRoot(),"data.jar"),new File("target/classes"));
		assertEquals("ERROR, IO error.",status(gui));
		// After the IO error the OK button stays disabled.
		assertFalse(((JButton)get(gui,"okButton")).isEnabled());
	}

	@Test
	public void extractorRefusesEntryOutsideItsFolder() throws Exception {
		File archive=new File(tmp.getRoot(),"evil.jar");
		try (ZipOutputStream zip=new ZipOutputStream(new FileOutputStream(archive))) {
			// The header entry carries the application name, version, folder name and the digest
			// of the empty password, so no password has to be entered.
			zip.putNextEntry(new ZipEntry(Packer.propsFilename));
			DataOutputStream header=new DataOutputStream(zip);
			header.writeUTF(Constants.getApplicationName());
			header.writeUTF(Constants.getVersionString());
			header.writeUTF("data");
			header.write(PasswordHandler.getDigestFromPassword(PasswordHandler.passwordFromString("")));
			header.flush();
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			// Resolved under out, this name climbs past out into the temporary root, where the
			// last assertion looks for evil.txt.
			zip.putNextEntry(new ZipEntry("_user_files/../../evil.txt"));
			zip.write(1);
		}
		File out=tmp.newFolder("out");
		Object gui=open(archive);
		setText(gui,"targetField",out.getPath());
		press(gui,"okButton");
		// The status names the rejected entry in full.
		assertEquals("ERROR, Bad file name in archive: _user_files/../../evil.txt",status(gui));
		assertFalse(new File(tmp.getRoot(),"evil.txt").exists());
	}

	//********** helpers

	private File sourceFolder(String name) throws Exception {
		// The folder always holds exactly three regular files, which is the count assertSameFiles
		// checks: a large file, an empty file and one file in a subfolder.
		File dir=tmp.newFolder(name);
		byte[]big=new byte[10000];
		// A fixed seed gives the same 10000 bytes on every run.
		new Random(1).nextBytes(big);
		Files.write(new File(dir,"big.bin").toPath(),big);
		Files.write(new File(dir,"empty.txt").toPath(),new byte[0]);
		new File(dir,"sub").mkdir();
		Files.write(new File(dir,"sub/nested.txt").toPath(),"hello".getBytes());
		return dir;
	}

	private static Object pack(File src,String password,File target) throws Exception {
		// By default the built jar is the program that copies itself into the archive.
		return pack(src,password,target,JAR);
	}

	private static Object pack(File src,String password,File target,File classPath) throws Exception {
		Object gui=startCreateArchive(classPath);
		setText(gui,"sourceDirField",src.getPath());
		setText(gui,"passField",password);
		setText(gui,"targetField",target.getPath());
		press(gui,"okButton");
		return gui;
	}

	/** Starts Create Archive as "java -jar" would with classPath. */
	private static Object startCreateArchive(File classPath) throws Exception {
		// main reads java.class.path, so it has to be set before main is called.
		System.setProperty("java.class.path",classPath.getPath());
		PackMain.main(new String[0]);
		// The started window is kept in PackMain's static field packerGui, read here by
		// reflection.
		return get(PackMain.class,"packerGui");
	}

	private static Object open(File archive) throws Exception {
		System.setProperty("java.class.path",archive.getPath());
		UnpackMain.main(new String[0]);
		return get(UnpackMain.class,"unpackerGui");
	}

	private static void assertSameFiles(File expected,File actual) throws Exception {
		List<Path> files;
		try (var walk=Files.walk(expected.toPath())) {
			files=walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		// Checks the source folder's three files from sourceFolder; each one must also exist at
		// the same relative path under actual.
		assertEquals(3,files.size());
		for (Path f:files)
			assertArrayEquals(Files.readAllBytes(f),
					Files.readAllBytes(actual.toPath().resolve(expected.toPath().relativize(f))));
	}

	/** Clicks the button and waits for the work thread it starts, if any. */
	private static void press(Object gui,String button) throws Exception {
		// Snapshot of live threads, so the threads the click starts can be told apart afterwards.
		Set<Thread> before=Thread.getAllStackTraces().keySet();
		JButton b=(JButton)get(gui,button);
		// invokeAndWait returns after the click listener has run, so any thread it starts already
		// exists.
		SwingUtilities.invokeAndWait(b::doClick);
		// Joins, for up to 60 seconds each, only the new threads whose own class is in package
		// fenvobex; a plain java.lang.Thread is not waited for.
		for (Thread t:Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getClass().getName().startsWith("fenvobex."))
				t.join(60000);
	}

	/** Clicks a button that opens a modal dialog. */
	private static void click(Object gui,String button) throws Exception {
		JButton b=(JButton)get(gui,button);
		// invokeLater, because doClick blocks until the modal dialog closes, and waiting for it
		// here would hang the test.
		SwingUtilities.invokeLater(b::doClick);
	}

	private static Window showingDialog() {
		// Returns null while no JDialog is showing, so waitFor keeps polling.
		for (Window w:Window.getWindows())
			if (w.isShowing() && w instanceof javax.swing.JDialog)
				return w;
		return null;
	}

	private static <T> T find(Component c,Class<T> type) {
		// Depth-first search that returns the first component of the type, or null when none is
		// found.
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child:((Container)c).getComponents()) {
				T found=find(child,type);
				if (found!=null)
					return found;
			}
		return null;
	}

	private static <T> T waitFor(Supplier<T> s) throws Exception {
		// 200 tries with 50 ms pauses gives about 10 seconds before failing.
		for (int i=0;i<200;i++) {
			T t=s.get();
			if (t!=null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static String status(Object gui) throws Exception {
		return ((JLabel)get(gui,"statusLabel")).getText();
	}

	private static String text(Object gui,String field) {
		try {
			// Checked exceptions are wrapped so that text can be used inside the Supplier passed
			// to waitFor.
			return ((JTextField)get(gui,field)).getText();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void setText(Object gui,String field,String text) throws Exception {
		JTextField f=(JTextField)get(gui,field);
		// The change runs on the event thread, and the call waits until it is done.
		SwingUtilities.invokeAndWait(() -> f.setText(text));
	}

	/** Reads a private field of o, or a static one when o is a class. */
	private static Object get(Object o,String name) throws Exception {
		// When given a Class, the field is read as static by passing null to Field.get.
		Class<?> c=o instanceof Class ? (Class<?>)o : o.getClass();
		while (true) {
			try {
				Field f=c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				// Inherited private fields are found by walking up the superclasses; a name
				// declared nowhere ends in a NullPointerException once c passes Object.
				c=c.getSuperclass();
			}
		}
	}
}
