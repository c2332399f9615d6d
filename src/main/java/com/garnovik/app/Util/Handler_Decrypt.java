/*
 * Single static method that encrypts a string's UTF-8 bytes with a fixed key and returns Base64
 * text, following the scheme the class comment names.
 */
package com.garnovik.app.Util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与 .NET DESCryptoServiceProvider 相同的加密：DES/CBC/PKCS5，密钥即向量，结果为 Base64
 */
public class Handler_Decrypt {
	private static final String KEY = "XhtApp01";

	public static String EncryptAsDoNet(String text) throws Exception {
		byte[] key = KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key));
		// NO_WRAP keeps the Base64 result on one line, with no line breaks.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
