/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, or returns "" if
 * hashing throws.
 */
package com.example.wyapp;

import java.security.MessageDigest;

public class MD5 {
	public String md5Password(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from being sign-extended, so -1 prints as
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
