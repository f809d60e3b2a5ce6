package fenvobex;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflaterInputStream extends InputStream {
	private Inflater
		inflater;
	private InputStream
		in;
	private byte[]
		buffer;
	private final static int
		BUFFER_SIZE = 4096;
	
	public InflaterInputStream(InputStream in) {
		this.in = in;
		inflater = new Inflater();
		buffer = new byte[BUFFER_SIZE];
	}
	
	public int getTotalIn() {
		return inflater.getTotalIn();
	}
	
	public int getTotalOut() {
		return inflater.getTotalOut();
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
		while( (inflater.needsInput()) && (byteCount != -1) ) {
			byteCount = in.read(buffer);			
			if(byteCount != -1 && byteCount != 0) {
				inflater.setInput(buffer, 0, byteCount);
			}
		}
		if(inflater.finished()) {
			byteCount = -1;
		} else {
			boolean endOfInput = (byteCount == -1);
			try {
				byteCount = inflater.inflate(b, off, len);
			} catch(DataFormatException e) {
				throw new IOException(e.toString());
			}
			if(endOfInput && byteCount == 0 && !inflater.finished()) {
				throw new IOException("unexpected end of compressed data");
			}
		}
		return byteCount;
	}
}
