/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and writes the bytes as lowercase hex.
 */
package app.pub.security.simlpleCry;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（用于保存和比对密码）
 */
public class SimlpleCryp {

	/** DES密钥 */
	public static String desKey = "diyKey#1";

	/**
	 * 用密钥对文本做DES加密，结果写成十六进制
	 */
	public static String encodeString(String key, String text) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws if there are fewer.
		DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		// String.valueOf turns a null text into "null". Padding rounds up to a multiple of 8
		// bytes, so 5 bytes give 8 and 8 bytes give 16.
		byte[] bytes = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Each byte becomes two hex digits, so 8 encrypted bytes make 16 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
