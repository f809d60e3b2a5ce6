package fenvobex;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish block cipher by Bruce Schneier, done by the Java runtime's own
 * Blowfish. Each 8 byte block is encrypted or decrypted on its own.
 */
public class Blowfish {
	private Cipher cipher;
	
	public int getBlockSize() {
		return 8;
	}
	
	public void engineInitEncrypt(byte[]key) {
		init(Cipher.ENCRYPT_MODE,key);
	}
	
	public void engineInitDecrypt(byte[]key) {
		init(Cipher.DECRYPT_MODE,key);
	}
	
	private void init(int mode,byte[]key) {
		try {
			cipher=Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode,new SecretKeySpec(key,"Blowfish"));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Encrypts or decrypts length bytes (whole blocks) of in into out;
	 * in and out may be the same buffer. Returns the number of bytes written.
	 */
	public int engineUpdate(byte[]in,int inOffset,int length,byte[]out,int outOffset) {
		try {
			return cipher.update(in,inOffset,length,out,outOffset);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
}
