package fenvobex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 message digest (RFC 1321), done by the Java runtime's own MD5.
 */
public class MD5 {
	private MessageDigest digest;
	
	public MD5() {
		try {
			digest=MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void update(byte[]b) {
		digest.update(b);
	}
	
	/** Adds the 4 bytes of i, high byte first. */
	public void update(int i) {
		for (int shift=24;shift>=0;shift-=8)
			digest.update((byte)(i>>shift));
	}
	
	/** Adds the 8 bytes of l, high byte first. */
	public void update(long l) {
		update((int)(l>>32));
		update((int)l);
	}
	
	/**
	 * Writes the 16 byte digest into result and starts the digest over.
	 */
	public void md5final(byte[]result) {
		System.arraycopy(digest.digest(),0,result,0,16);
	}
}
