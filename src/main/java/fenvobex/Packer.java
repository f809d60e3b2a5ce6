/*
 * Builds a runnable jar holding a properties entry, a manifest naming fenvobex.UnpackMain as main
 * class, the application's own package entries copied from the running jar, and every file under
 * the source folder stored below _user_files/ after passing through DeflaterInputStream and
 * BlowfishInputStream. pack stores its inputs in fields, then runs checkInput, prepare and doit in
 * that order. doit and processFile share zout, sourceDir and password. Failures meant for the user
 * are thrown as UserException, and progress goes to PackMain.setStatus.
 */
package fenvobex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Packer {

    /**
     * When true, an IO failure while copying the application entries prints its stack trace before
     * becoming a UserException.
     */
    private static boolean debug = true;

    private File sourceDir;
    private byte[] password;
    private File target;
    private boolean useEncryption;

    /**
     * Opened by prepare and wrapped by zout, which every later step writes to during one pack
     * call.
     */
    private FileOutputStream fout;
    private ZipOutputStream zout;
    /**
     * Reused for every entry copied into zout.
     */
    private StreamCopier copier = new StreamCopier();

    // package
    public static final String userDirname = "_user_files";
    /**
     * Entry name of the properties record written first by doit.
     */
    public static final String propsFilename = "_properties.data";
    public static String applicationJarFilename = Constants.getApplicationJarFilename();

    /**
     * Runs before prepare, so a bad source or a missing parent folder fails before the target file
     * is created or truncated.
     */
    private void checkInput() {

        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            throw new UserException("IO error, bad source directory.");
        }
        File parentDir = new File(target.getParent());
        if (!parentDir.exists()) {
            throw new UserException("Parent directory of "+target.getAbsolutePath()+" does not exist.");
        }


    }

    /**
     * Writes the properties entry, then the manifest, then the application entries, then the user
     * files; it closes zout last, which completes the zip.
     */
    private void doit() {

        PackMain.setStatus("Status: Starts to archive.");
        // prepare manifest
        StringBuffer b = new StringBuffer();
        // Manifest lines end in CRLF, and the empty line after the attributes ends the main
        // section.
        String newline = "\r\n";
        b.append("Manifest-Version: 1.0").append(newline);
        b.append("Main-Class: fenvobex.UnpackMain").append(newline);
        b.append("Created-By: 1.1.8").append(newline);
        b.append(newline);

        b.append(newline); // dos end

        byte[] manifest = null;
        try {
            manifest = b.toString().getBytes(Constants.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
        }

        ZipEntry manifestZipEntry = new ZipEntry("META-INF/MANIFEST.MF");
        ZipEntry propertiesZipEntry = new ZipEntry(propsFilename);

        // pack properties
        // write application name, version, source dir name and password digest
        byte[] digest = PasswordHandler.getDigestFromPassword(password);
        // Entry layout: three writeUTF strings (each a two-byte length plus bytes), then the raw
        // digest bytes. A reader must read them in this same order.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeUTF(Constants.getApplicationName());
            dout.writeUTF(Constants.getVersionString());
            dout.writeUTF(sourceDir.getName());
            dout.write(digest);
            dout.close();
            bout.close();
        }
        catch (IOException e) {
            // Writes go to an in-memory buffer, so this is not turned into a user message.
            throw new RuntimeException();
        }
        byte[] propertiesData = bout.toByteArray();

        try {
            zout.putNextEntry(propertiesZipEntry);
            zout.write(propertiesData);
            zout.closeEntry();

            zout.putNextEntry(manifestZipEntry);
            zout.write(manifest);
            zout.closeEntry();
        }
        catch (IOException e) {
            throw new UserException("IO error.");
        }

        PackMain.setStatus("Status: archiving FenvoBex files.");

        try {
            // read myself from the jar file on the class path and copy
            // all entries of the application package into the target
            String jarName = System.getProperty("java.class.path");

            // Treats the class path as the one jar this program runs from, opened as a zip so its
            // own entries can be copied.
            FileInputStream fin = new FileInputStream(jarName);
            ZipInputStream myZipIn = new ZipInputStream(fin);

            // With package name P, an entry "P/Packer.class" is copied, while
            // "META-INF/MANIFEST.MF" is skipped, so the manifest written above is the only one.
            String startWithString = Constants.getPackageName()+"/";

            ZipEntry entry;
            while ((entry = myZipIn.getNextEntry()) != null) {
                String name = entry.getName();

                if (name.startsWith(startWithString)) {
                    zout.putNextEntry(entry);
                    copier.copyStreams(myZipIn, zout);
                    zout.closeEntry();
                }
            } // end while
            myZipIn.close();

        }
        catch (IOException e) {
            if (debug) e.printStackTrace();
            throw new UserException("IO error.");
        }

        // do packing

        // user files are stored without zip compression
        zout.setLevel(Deflater.NO_COMPRESSION);
        processFile(sourceDir);

        try {
            zout.close(); // this closes fout too
        }
        catch (IOException e) {
            throw new UserException("IO error, could not close "+target.getAbsolutePath());
        }

    } // end doit

    /**
     * Zip entry names use '/', so on Windows "_user_files/sub\a.txt" becomes
     * "_user_files/sub/a.txt". Where the separator is already '/', nothing changes.
     */
    private String fixSlashes(String source) {
        // replace java file separator with forward slash '/'
        StringBuffer buf = new StringBuffer(source);

        for (int i=0; i<buf.length(); i++) {
            if (buf.charAt(i) == File.separatorChar)
                buf.setCharAt(i, '/');
        }
        return buf.toString();

    }

    /**
     * Manual test entry point that packs a fixed folder with PasswordHandler's test password.
     */
    public static void main(String[] args) throws Exception {
        // test

        Packer p = new Packer();
        File sourceDir = new File("c:\\temp\\_mdoc_");
        File target = new File("c:\\temp\\test.jar");
        byte[] password = PasswordHandler.getTestPassword();
        p.pack(sourceDir, password, target);
    }

    /** A failure is thrown to the caller, which reports it. */
    public void pack(File sourceDir, byte[] password, File target) {

        // These fields are read by checkInput, prepare, doit and processFile, and each call
        // overwrites them.
        this.sourceDir = sourceDir;
        this.password = password;
        this.target = target;
        checkInput();
        prepare();
        try {
            doit();
        }
        finally {
            // Closes the file even when doit throws. The close error is ignored so the original
            // exception reaches the caller.
            try {
                fout.close();
            }
            catch (IOException e) {
            }
        }

    }

    /**
     * Creates or truncates the target file, so it must only run after checkInput succeeds.
     */
    private void prepare() {

        try {
            fout = new FileOutputStream(target);
        }
        catch (IOException e) {
            throw new UserException("IO Error, cannot write to file "+
                target.getAbsolutePath());
        }

        zout = new ZipOutputStream(fout);
        zout.setComment("File generated by "+
            Constants.getApplicationName()+" "+Constants.getVersionString()+".");
    }

    /**
     * Recurses depth-first through folders. Only regular files become entries, so empty folders
     * leave nothing in the archive.
     */
    private void processFile(File file) {

        // show a shortened filename in the status
        int maxLength = 45;

        // A 60-character path keeps its last 45 characters and is shown with a "..." prefix.
        String displayFilename = file.getAbsolutePath();
        if (displayFilename.length()>maxLength) {
            displayFilename = displayFilename.substring(displayFilename.length()-maxLength);
            displayFilename = "..."+displayFilename;
        }
        PackMain.setStatus("Archiving file: "+displayFilename);


        if (file.isDirectory()) {
            String[] list = file.list();
            // File.list returns null when the folder cannot be read.
            if (list == null) {
                throw new UserException("IO error when reading folder "+file.getAbsolutePath());
            }
            for (int i=0; i<list.length; i++) {
                processFile(new File(file,list[i]));
            }
            return;
        }

        String absoluteSourcePath = file.getAbsolutePath();
        String absoluteSourceDirname = sourceDir.getAbsolutePath();

        if (!absoluteSourcePath.startsWith(absoluteSourceDirname)) {
            throw new RuntimeException("filename does not start with source dirname");
        }

        // For sourceDir C:\temp\docs and file C:\temp\docs\sub\a.txt this gives "\sub\a.txt", then
        // "sub\a.txt", then "_user_files/sub\a.txt", and after fixSlashes "_user_files/sub/a.txt".
        // The source folder's own name is kept only in the properties entry.
        String relativeName = absoluteSourcePath.substring(absoluteSourceDirname.length());

        // relative name may start with a file separator character, remove it if it does.
        if (relativeName.charAt(0) == File.separatorChar) {
            relativeName = relativeName.substring(1);
        }

        // prepend "dirname/"
        String prepend = Packer.userDirname + "/";
        relativeName = prepend + relativeName; 
        
        relativeName = fixSlashes(relativeName);

       try {
            // The stored bytes are the file after DeflaterInputStream and then BlowfishInputStream
            // in ENCRYPT mode. Since zout's level is NO_COMPRESSION here, the zip adds no
            // compression of its own.
            FileInputStream in = new FileInputStream(file);
            DeflaterInputStream deflateIn = new DeflaterInputStream(in);
            InputStream blowfishIn = new BlowfishInputStream(deflateIn, password, BlowfishInputStream.ENCRYPT);

            ZipEntry ze = new ZipEntry(relativeName);

            zout.putNextEntry(ze);
            // copy contents using buffer
            copier.copyStreams(blowfishIn, zout);
            // Closing the outermost stream comes before closeEntry, and the entry stays open until
            // then.
            blowfishIn.close();
            in.close(); // might be redundant
            zout.closeEntry();

        }
        catch (IOException e) {
            throw new UserException("IO error when processing file "+
                file.getAbsolutePath());
        }


    }

}
