/*
 * Decrypts Base64 text in JNCryptor's AES-256 format using the password held in KEY. It also
 * offers a variant that returns the plaintext as a String, or null on failure.
 */
package com.brivivan.Tk;

import org.apache.commons.codec.binary.Base64;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;

public class AES256Util {
	
	public static final String  CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	private static final String KEY = "YOUR_KEY_HERE";
	
	public static byte[] decrypt(String data) throws Exception
	{
		JNCryptor cryptor = new AES256JNCryptor();
		return cryptor.decryptData(Base64.decodeBase64(data.getBytes()), KEY.toCharArray());
	}
	
	public static String  decryptpwd(String pwd)
	{
		byte[] temp;
		try 
		{
			// Any exception from decoding or decryption is printed and turned into a null return,
			// so callers must check for null.
			temp = AES256Util.decrypt(pwd);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			return null;
		}
		
		// The decrypted bytes are turned into text with the platform default charset.
		return new String(temp);
	}
}
