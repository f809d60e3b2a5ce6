package fenvobex;

import java.util.Date;

/**
 * Contains function for handling user password.
 */
public class PasswordHandler {
	
	/**
	 * Contains 32 chars that all represent 5 bits of data 
	 * (password digest is 128 bits)
	 */
	public final static char fiveBitChars[]={
		'A','B','C','D','E','F','G','H','I','J','K','L','M','N',
		'P','Q','R','S','T','U','V','X','Y','Z',
		'2','3','4','5','6','7','8','9'
	};
	
	static public String generatePassString(byte b[]) {
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<b.length;i++) {
			int bte=b[i]+256;	//make it positive
			char ch=fiveBitChars[bte%32];
			sb.append(ch);
			if (((i%4)==3) && (i!=b.length-1))
				sb.append('-');
		}
		return sb.toString();
	}
	
	/**
	 * Hashes given data repeatedly until initial random material is 
	 * transformed into a digest.
	 */
	static public byte[]getDigestFromPassword(byte[]randomMaterial) {
		//get password digest in multiple iterations
		//(multiple passes make dictionary attacks more expensive)
		MD5 md5=new MD5();
		byte[]result=new byte[16];
		md5.update(randomMaterial);
		md5.md5final(result);
		//hash result over and over again
		for (int i1=0;i1<9999;i1++) {
			md5.update(result);
			md5.md5final(result);
		}
		return result;
	}

	static public byte[]getTestPassword() {
		return passwordFromString("test password");
	}

	public static void main(String[]args) {
		byte[]b=getTestPassword();
		System.out.println(new Date().getTime());
		b=getDigestFromPassword(b);
		System.out.println(new Date().getTime());
		printPassword(b);
	}
	
	/**
	 * Converts password string into a 16 byte digest.
	 */
	static public byte[]passwordFromString(String sPass) {
		MD5 md5=new MD5();
		//write password to byte array
		int ibLen=sPass.length();
		byte working[]=new byte[ibLen*2];
		for (int ib=0;ib<ibLen;ib++) {
			char ck=sPass.charAt(ib);
			working[ib*2+0]=(byte)(0x000000FF&ck);
			working[ib*2+1]=(byte)(0x0000FF00&ck);
		}
		//get digest of password
		byte[]result=new byte[16];
		md5.update(working);
		md5.md5final(result);
		return result;
	}

	static public void printPassword(byte[]b) {
		if (b.length!=16)
			System.out.println("password should be 16 bytes");
		for (int i=0;i<16;i++)
			System.out.println("i,value = "+i+", "+b[i]);
	}
	
}
