package fenvobex;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class DeflaterInputStream extends InputStream {
	private InputStream
		in;
	private byte[]
		buffer;
	private final static int
		BUFFER_SIZE = 4096;
	private Deflater
		deflater;
	
	public DeflaterInputStream(InputStream in) {
		this.in = in;
		buffer = new byte[BUFFER_SIZE];
		
		deflater = new Deflater();
	}
	
	public int getTotalIn() {
		return deflater.getTotalIn();
	}
	
	public int getTotalOut() {
		return deflater.getTotalOut();
	}
	
	/** Note that this method does no synchronization. **/
	public int read() throws IOException {
		byte[] aByte = new byte[1];
		int
			retVal;
		if(read(aByte, 0, 1) == -1) {
			// End of stream has been reached.
			retVal = -1;
		} else {
			// Convert to unsigned from signed.
			retVal = (aByte[0]+256)%256;
		}
		return retVal;
	}
	
	/** May or may not fill the whole b. This is the normal behaviour of InputStream. **/
	public int read(byte[] b, int off, int len) throws IOException {
		int 
			byteCount = 0;
		while( (deflater.needsInput()) && (byteCount != -1) ) {
			byteCount = in.read(buffer);
			if(byteCount != -1 && byteCount != 0) {
				deflater.setInput(buffer, 0, byteCount);
			}
		}
		if(byteCount == -1) {
			deflater.finish();
		}
		if(deflater.finished()) {
			byteCount = -1;
		} else {
			byteCount = deflater.deflate(b, off, len);
		}
		return byteCount;
	}
}
