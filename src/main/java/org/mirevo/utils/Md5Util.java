/*
 * Computes MD5 digests as lowercase hexadecimal text, either of a string's bytes or of a file's
 * full contents; both methods return null when hashing fails.
 */
package org.mirevo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 取得字符串的MD5码
	 * @param string 字符串
	 * @return 32位MD5编码
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Bytes come from the platform default charset, so non-ASCII text can hash differently
			// under another default.
			hash = digest.digest(string.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			int i = (b & 0xFF);
			String str = Integer.toHexString(i);
			// Values below 16 give one hex digit, so a zero is prepended to keep two per byte:
			// byte 0x0A becomes "0a", and the 16 bytes give 32 characters.
			if (str.length() == 1) {
				hex.append(0);
			}
			hex.append(str);
		}
		return hex.toString();
		
	}
	
	/**
	 * 取得文件的MD5码
	 * @param file 文件
	 * @return MD5编码，出错时为null
	 */
	public static String fileMd5(File file) throws FileNotFoundException {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());  
			MessageDigest md5 = MessageDigest.getInstance("MD5");  
			md5.update(byteBuffer);  
			// Signum 1 keeps the digest positive, and %032x restores leading zeros the number
			// would drop, as when the digest starts with 0x00.
			BigInteger bi = new BigInteger(1, md5.digest());  
			return String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
