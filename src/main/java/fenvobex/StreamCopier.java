/*
 * Copies everything from an input stream to an output stream in chunks, reusing one 4096-byte
 * buffer until the input reports end of stream.
 */
package fenvobex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
	final private int BLOCK_SIZE=4096;
	private byte inputBuffer[];
	
	public StreamCopier() {
		inputBuffer=new byte[BLOCK_SIZE];
	}
	
	public void copyStreams(InputStream in,OutputStream out) throws IOException {
		int nBytesRead=in.read(inputBuffer);
		while (nBytesRead!=-1) {
			// Writes only the bytes actually read, since a read may fill the buffer partly.
			out.write(inputBuffer,0,nBytesRead);
			nBytesRead=in.read(inputBuffer);
		}
	}
	
}
