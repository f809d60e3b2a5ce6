package fenvobex;

import java.io.IOException;
import java.io.InputStream;

public class BlowfishInputStream extends InputStream {
	private InputStream in;
	private byte[] buffer;
	private Blowfish blowfish;
	public static final int ENCRYPT = 1;
	public static final int DECRYPT = 2;
	private int mode;
	private int blockSize;
	// Encrypted or decrypted begins here in buffer at "readStartIndex".
	private int readStartIndex; 
	// This is the end of data to read. This is the last position in "buffer" where there is data to be read (+1).
	// When decrypting, this is the end of buffer minus the last block stored at the end (to be read by the next engineUpdate-call!)
	private int readEndIndex;
	private static final int BUFFER_SIZE = 4096;

	private boolean done;
	private boolean endOfStream;
	
	public BlowfishInputStream(InputStream in, byte[] key, int mode) {
		super();
		this.in = in;
		this.mode = mode;
		blowfish = new Blowfish();
		blockSize = blowfish.getBlockSize();		
		if(BUFFER_SIZE%blockSize != 0) {
			throw new RuntimeException();
		}
		
		if(mode == ENCRYPT) {
			blowfish.engineInitEncrypt(key);
			buffer = new byte[BUFFER_SIZE+1];
		} else if(mode == DECRYPT) {
			blowfish.engineInitDecrypt(key);
			buffer = new byte[BUFFER_SIZE];
		} else {
			throw new IllegalArgumentException();
		}
		
		readStartIndex = 0;
		readEndIndex = 0;
		
		done = false;
		endOfStream = false;
	}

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
	
	public int read(byte[] b, int off, int len) throws IOException {
		if(mode == ENCRYPT) {
			return readEncrypt(b, off, len);
		} else {
			return readDecrypt(b, off, len);
		}
	}
	
	private int readDecrypt(byte[] b, int off, int len) throws IOException {
		if(done) {
			return -1;
		}
		
		int readBufferSize = readEndIndex-readStartIndex;
		if(readStartIndex == 0 && (readBufferSize == blockSize || readBufferSize == 0)) {
			// Need to read more data in order to decrypt.
			// The last block is always saved to let decryption complete.
			int t, numPadding = 0;
			
			while(readEndIndex != BUFFER_SIZE && !endOfStream) {
				t = in.read(buffer,readEndIndex,BUFFER_SIZE-readEndIndex);
				if(t == -1) {
					endOfStream = true;
					
					// Remove the padding from the stream. This code 
					// is executed only the first time this module is
					// called after in.read() returned -1.
					if(readEndIndex%blockSize != 1) {
						// Padding is not OK.
						throw new IOException("bad end of encrypted stream");
					} 
					numPadding = buffer[readEndIndex-1];
					if(numPadding > 7 || numPadding < 0) {
						// Padding is not OK.
						throw new IOException("bad end of encrypted stream");
					} 
				} else {
					readEndIndex += t;
				}
			}
			
			// The regular decryption code.
			blowfish.engineUpdate(buffer, 0, BUFFER_SIZE-blockSize, buffer, 0);

			if(endOfStream) {
				readEndIndex -= 1+numPadding;
			} else {
				readEndIndex -= blockSize;
			}
		}

		// Get new data from buffer.
		int reqNumBytes = readEndIndex-readStartIndex;
		if(len > reqNumBytes) {
			len = reqNumBytes;
		}
		System.arraycopy(buffer,readStartIndex,b,off,len);
		readStartIndex += len;
		
		// Handle next call. Clean up.
		reqNumBytes = readEndIndex-readStartIndex;
		if(endOfStream && reqNumBytes == 0) {
			done = true;
		}
		if(reqNumBytes == 0) {
			// Need to get new data in next call.
			System.arraycopy(buffer, readEndIndex, buffer, 0, blockSize);
			readStartIndex = 0;
			readEndIndex = blockSize;
		}
		return len;
	}
	
	private int readEncrypt(byte[] b, int off, int len) throws IOException {
		if(done) {
			return -1;
		}
		int readBufferSize = readEndIndex-readStartIndex;

		if(readBufferSize == 0) {
			// Read more data, encrypt and write the result to buffer.
			// Try to fill the whole buffer.
			int t;
			while(readEndIndex != BUFFER_SIZE && !endOfStream) {
				t = in.read(buffer,readEndIndex,BUFFER_SIZE-readEndIndex);
				if(t == -1) {
					endOfStream = true;
					
					// Add padding at the end.
					// This code is executed only the first time this 
					// module is called after in.read() returned -1.

					// numPadding=0 if last block is full. The lastBlock will
					// then only consist of this one padding byte.
					int numPadding = (blockSize-(readEndIndex%blockSize))%blockSize;
					for(int i = 0; i < numPadding; i++) {
						buffer[readEndIndex+i] = 0;
					}
					readEndIndex+=numPadding;
						
					// Last padding byte tells the number of bytes
					// of padding. It is written after the data and is
					// not encrypted.
					buffer[readEndIndex] = (byte)numPadding;
					readEndIndex++;
				} else {
					readEndIndex += t;
				}
			}

			// The regular encryption code.
			if(endOfStream) {
				blowfish.engineUpdate(buffer, 0, readEndIndex-1, buffer, 0);
			} else {
				blowfish.engineUpdate(buffer, 0, readEndIndex, buffer, 0);
			}
		}
		
		// Get new data from buffer.
		int reqNumBytes = readEndIndex-readStartIndex;
		if(len > reqNumBytes) {
			len = reqNumBytes;
		}
		System.arraycopy(buffer,readStartIndex,b,off,len);
		readStartIndex += len;
		
		// Handle next call. Clean up.
		if(endOfStream && readStartIndex==readEndIndex) {
			done = true;
		}
		if(readStartIndex == readEndIndex) {
			// Need to get new data in next call.
			readStartIndex = 0;
			readEndIndex = 0;
		}
		return len;
	}
}
