/*
 * Hashes a string with MessageDigest and writes the digest as lowercase hex through BigInteger, so
 * leading zero digits are dropped and the result can be shorter than 32 characters.
 */
package cn.com.quarelix.cache;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils {
	public static String md5(String str) {
		return digest(str, "MD5");
	}

	/**
	 * Prints the stack trace and returns null if the algorithm lookup or hashing fails. The string
	 * is encoded with the platform default charset.
	 */
	private static String digest(String str, String algo) {
		String ret = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algo);
			digest.update(str.getBytes());
			ret = new BigInteger(1, digest.digest()).toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
