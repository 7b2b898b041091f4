/*
 * Two static crypto helpers. decryptRsa turns base64 RSA ciphertext back into UTF-8 text using a
 * base64 X.509-encoded public key, and its failures propagate as thrown. encryptFileDes streams a
 * file through DES in CBC mode into another file, using key material taken from a password string,
 * and reports every failure as IOException.
 */
package com.elveza.android.lib.empower.client.toolbox;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil
{
	public static String decryptRsa(String data, String pubkey) throws Exception
	{
		// pubkey must be base64 of an X.509 SubjectPublicKeyInfo, and data must be base64
		// ciphertext. The decrypted bytes are read as UTF-8.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(pubkey, Base64.DEFAULT));
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] binary = Base64.decode(data, Base64.DEFAULT);
		byte[] bytes = cipher.doFinal(binary);
		return new String(bytes, "UTF-8");
	}

	public static void encryptFileDes(File src, File dst, String password) throws IOException
	{
		// The password bytes serve as both key and IV
		Cipher cipher;
		try
		{
			// DESKeySpec needs at least 8 bytes. The IV uses the whole array and must match the
			// 8-byte DES block, so the password must encode to exactly 8 UTF-8 bytes or init
			// fails.
			byte[] passwordBytes = password.getBytes("UTF-8");

			cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
			java.security.Key secretKey = SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(passwordBytes));
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(passwordBytes));
		}
		catch (Throwable th)
		{
			// Any setup failure is wrapped in IOException, so callers handle a single exception
			// type.
			throw new IOException(th);
		}

		InputStream in = null;
		CipherOutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			// The padded final block is written only when the CipherOutputStream is closed, so the
			// close in finally is what completes dst.
			out = new CipherOutputStream(new FileOutputStream(dst), cipher);

			// The file is copied in 10 KB chunks, so it is never loaded whole into memory.
			byte[] buf = new byte[10 * 1024];
			int count;
			while ((count = in.read(buf)) != -1)
			{
				out.write(buf, 0, count);
			}
		}
		finally
		{
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}
}
