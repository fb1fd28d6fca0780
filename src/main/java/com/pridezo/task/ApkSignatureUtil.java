/*
 * Reads a signing certificate either from an APK file on disk or from an installed package.
 * getApkSignature walks the jar's entries, skipping directories and names that start with a fixed
 * prefix. It reads each entry fully through readEntryCertificates so that JarFile can attach
 * certificates to it. Entries that yield no certificates are ignored, and all other entries must
 * carry the same certificate set. The first certificate of that set is then encoded as hex by
 * toHex. getInstalledSignature asks PackageManager instead and returns the first signature in
 * character form.
 */
package com.pridezo.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/*
 * 加载apk的签名
 */
public class ApkSignatureUtil {
	private final static String tag = StringDecoder.decode("");
	private final static Object lock = new Object();
	
	/**
	 * 获取APK的签名
	 */
	public static String getApkSignature(String apkPath) {
		try {
			// One 8 KB buffer is reused for every entry, because the bytes read are only drained
			// and never kept.
			byte[] readBuffer = new byte[8192];
			Certificate[] resultCerts = null;
			JarFile jarFile = new JarFile(apkPath);
			Enumeration<JarEntry> entryEnum = jarFile.entries();
			while (entryEnum.hasMoreElements()) {
				JarEntry jarEntry = entryEnum.nextElement();
				if (!jarEntry.isDirectory() && !jarEntry.getName().startsWith(StringDecoder.decode(""))) {
					Certificate[] entryCerts = readEntryCertificates(jarFile, jarEntry, readBuffer);
					if (entryCerts != null) {
						if (resultCerts != null) {
							for (int i = 0; i < resultCerts.length; i++) {
								boolean found = false;
								for (int j = 0; j < entryCerts.length; j++) {
									if ((resultCerts[i] != null) && resultCerts[i].equals(entryCerts[j])) {
										found = true;
										break;
									}
								}
								// A certificate missing from this entry, or a different
								// certificate count, ends the scan with null instead of a
								// signature.
								if (!found || (resultCerts.length != entryCerts.length)) {
									jarFile.close();
									return null;
								}
							}
						} else {
							// The first entry that returns certificates sets the reference set
							// that later entries are compared against.
							resultCerts = entryCerts;
						}
					}
				}
			}
			jarFile.close();
			// If no entry returned certificates, resultCerts stays null and the method falls
			// through to return null.
			if (resultCerts != null && resultCerts[0] != null) {
				return new String(toHex(resultCerts[0].getEncoded()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Writes each byte as two lowercase hex digits, high nibble first. For example, 0x3F gives '3'
	 * then 'f', and the byte 0xA0 gives 'a' then '0' because the shift is masked to four bits.
	 */
	private static char[] toHex(byte[] ba) {
		int n = ba.length;
		char[] cHex = new char[2 * n];
		for (int x = 0; x < n; x++) {
			byte b = ba[x];
			int l = (b >> 4) & 0x0f;
			cHex[2 * x] = (char) (l + ((l >= 10) ? ('a' - 10) : '0'));
			l = b & 0x0f;
			cHex[2 * x + 1] = (char) (l + ((l >= 10) ? ('a' - 10) : '0'));
		}
		return cHex;
	}
	
	/**
	 * 读完整个条目后才能取得它的证书
	 */
	private static Certificate[] readEntryCertificates(JarFile jFile, JarEntry je, byte[] buffer) {
		Certificate[] cert = null;
		InputStream is = null;
		try {
			if (jFile != null && je != null) {				
				is = jFile.getInputStream(je);
				// The loop has no body; reading serves only to reach the end of the stream.
				while (is.read(buffer, 0, buffer.length) != -1) {
				}
			}
			if (je != null) {
				cert = je.getCertificates();
			}
		} catch (IOException ioe) {
			// On a read error cert stays null, so getApkSignature treats the entry as having no
			// certificates and skips it.
			System.err.println(StringDecoder.decode("") + je.getName() + StringDecoder.decode("") + jFile.getName() + StringDecoder.decode("") + ioe);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cert;
	}


	public static String getInstalledSignature(String packageName) {
		PackageManager pm = AppContext.getContext().getPackageManager();
		String signStr = null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signature is used. An unknown package name is caught and leaves the
			// result null.
			Signature sign = signs[0];
			signStr = sign.toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signStr;
	}
}
