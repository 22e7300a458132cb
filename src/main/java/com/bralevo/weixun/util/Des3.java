package com.bralevo.weixun.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（CBC）加密，密钥 des_key，向量 des_id，结果 Base64
 */
public class Des3 {

	public static String encode(String plainText) throws Exception {
		// DESedeKeySpec needs at least 24 key bytes and CBC needs an 8-byte IV, or init throws.
		DESedeKeySpec spec = new DESedeKeySpec(AppConfig.DES_KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(spec),
				new IvParameterSpec(AppConfig.DES_IV.getBytes("UTF-8")));
		// NO_WRAP gives a single line with no line breaks.
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
