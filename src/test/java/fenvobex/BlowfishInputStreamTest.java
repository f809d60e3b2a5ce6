/*
 * Round-trips random bytes through BlowfishInputStream in ENCRYPT and then DECRYPT mode, keyed
 * from a password string. It checks that the plaintext comes back both when StreamCopier copies it
 * in chunks and when it is read one byte at a time.
 */
package fenvobex;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.Test;

public class BlowfishInputStreamTest {

	/**
	 * Padding that fills the last buffer: the padding byte lies past it.
	 * Read byte by byte, one block is left unread before each refill.
	 */
	@Test
	public void lastBufferFilledByPaddingDecryptsInChunksAndByteByByte() throws Exception {
		byte[]key=PasswordHandler.passwordFromString("key");
		// 4090 is 2 bytes past a multiple of 8 (511 × 8 = 4088), so the last block is partial and
		// needs padding.
		byte[]data=new byte[4090];
		new Random(2).nextBytes(data);
		ByteArrayOutputStream encrypted=new ByteArrayOutputStream();
		new StreamCopier().copyStreams(new BlowfishInputStream(new ByteArrayInputStream(data),key,BlowfishInputStream.ENCRYPT),encrypted);
		ByteArrayOutputStream decrypted=new ByteArrayOutputStream();
		new StreamCopier().copyStreams(new BlowfishInputStream(new ByteArrayInputStream(encrypted.toByteArray()),key,BlowfishInputStream.DECRYPT),decrypted);
		assertArrayEquals(data,decrypted.toByteArray());
		InputStream in=new BlowfishInputStream(new ByteArrayInputStream(encrypted.toByteArray()),key,BlowfishInputStream.DECRYPT);
		ByteArrayOutputStream byByte=new ByteArrayOutputStream();
		for (int c=in.read();c!=-1;c=in.read())
			byByte.write(c);
		assertArrayEquals(data,byByte.toByteArray());
	}
}
