package fenvobex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class InflaterInputStreamTest {

	/** Compressed data that is cut off ends in an error, not in endless reads of 0 bytes. */
	@Test(timeout=10000,expected=IOException.class)
	public void truncatedDataIsAnError() throws Exception {
		byte[]data=Constants.getHelpText().getBytes(Constants.getEncoding());
		ByteArrayOutputStream compressed=new ByteArrayOutputStream();
		new StreamCopier().copyStreams(new DeflaterInputStream(new ByteArrayInputStream(data)),compressed);
		byte[]cut=Arrays.copyOf(compressed.toByteArray(),compressed.size()/2);
		new StreamCopier().copyStreams(new InflaterInputStream(new ByteArrayInputStream(cut)),new ByteArrayOutputStream());
	}
}
