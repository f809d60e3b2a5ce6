package fenvobex;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

public class BlowfishInputStreamTest {

	/** Padding that fills the last buffer: the padding byte lies past it. */
	@Test
	public void lastBufferFilledByPaddingDecrypts() throws Exception {
		byte[]key=PasswordHandler.passwordFromString("key");
		byte[]data=new byte[4090];
		new Random(2).nextBytes(data);
		ByteArrayOutputStream encrypted=new ByteArrayOutputStream();
		new StreamCopier().copyStreams(new BlowfishInputStream(new ByteArrayInputStream(data),key,BlowfishInputStream.ENCRYPT),encrypted);
		ByteArrayOutputStream decrypted=new ByteArrayOutputStream();
		new StreamCopier().copyStreams(new BlowfishInputStream(new ByteArrayInputStream(encrypted.toByteArray()),key,BlowfishInputStream.DECRYPT),decrypted);
		assertArrayEquals(data,decrypted.toByteArray());
	}
}
