/*
 * Checks an extracted bundle's integrity through a chain of three files under META-INF.
 * MANIFEST.CERT is RSA-decrypted with a key constant to obtain a second key. That key decrypts
 * MANIFEST.SF, which gives the expected MD5 of MANIFEST.MF, and MANIFEST.MF lists each bundle file
 * with its own MD5. verify returns true only when every step succeeds and every listed file lies
 * inside the bundle directory, exists and matches its digest; the first failure is logged and
 * returns false.
 */
package com.elveza.android.lib.bundle;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RsaManifestVerifier implements BundleVerifier {
    private static final String manifestCertPath = "META-INF" + File.separator + "MANIFEST.CERT";
    private static final String manifestSfPath = "META-INF" + File.separator + "MANIFEST.SF";
    private static final String loadManifestDigest = "META-INF" + File.separator + "MANIFEST.MF";

    @Override
    public boolean verify(final File bundleDir, final BundleManifest manifest) throws IOException {
        final String secret = loadCertSecret(bundleDir);
        if (secret == null) {
            return false;
        }

        final String digest = loadManifestDigest(bundleDir, secret);
        if (digest == null) {
            return false;
        }

        return verifyManifest(bundleDir, digest);
    }

    /**
     * Returns the "secret" field of the decrypted JSON. A missing file, a decryption failure or a
     * missing field each yield null.
     */
    private static String loadCertSecret(final File bundleDir) throws IOException {
        final File certFile = new File(bundleDir, manifestCertPath);
        if (!certFile.exists() || !certFile.isFile()) {
            BundleLogger.logError("MANIFEST.CERT file is not exist: " + certFile.getPath());
            return null;
        }

        final String cert = decryptFile(certFile, "" +
                "" +
                "" +
                "");
        if (cert == null) {
            BundleLogger.logError("Failed to decrypt MANIFEST.CERT: " + certFile.getPath());
            return null;
        }

        try {
            final JSONObject jsonCert = new JSONObject(cert);
            return jsonCert.getString("secret");

        } catch (final JSONException e) {
            BundleLogger.logException("Failed to parse MANIFEST.CERT: " + cert, e);
        }

        return null;
    }

    /**
     * Follows the same pattern as the certificate step, but decrypts with the secret and returns
     * the "digest" field.
     */
    private static String loadManifestDigest(final File bundleDir, final String secret) throws IOException {
        final File sfFile = new File(bundleDir, manifestSfPath);
        if (!sfFile.exists() || !sfFile.isFile()) {
            BundleLogger.logError("MANIFEST.SF file is not exist: " + sfFile.getPath());
            return null;
        }

        final String sf = decryptFile(sfFile, secret);
        if (sf == null) {
            BundleLogger.logError("Failed to decrypt MANIFEST.SF: " + sfFile.getPath());
            return null;
        }

        try {
            final JSONObject jsonSf = new JSONObject(sf);
            return jsonSf.getString("digest");

        } catch (final JSONException e) {
            BundleLogger.logException("Failed to parse MANIFEST.SF: " + sf, e);
        }

        return null;
    }

    /**
     * The MANIFEST.MF digest is compared before its content is parsed. Any change to the file list
     * therefore changes its MD5 and fails this comparison.
     */
    private boolean verifyManifest(final File bundleDir, final String digest) throws IOException {
        final File manifestFile = new File(bundleDir, loadManifestDigest);
        if (!manifestFile.exists() || !manifestFile.isFile()) {
            BundleLogger.logError("MANIFEST.MF file is not exist: " + manifestFile.getPath());
            return false;
        }

        final String manifestDigest = BundleUtils.md5(manifestFile);
        // The comparison ignores case, so uppercase and lowercase hex digests match.
        if (!BundleUtils.stringsEqualIgnoreCase(manifestDigest, digest)) {
            BundleLogger.logError("Unmatched MANIFEST.MF digest: " + manifestDigest + " vs. " + digest);
            return false;
        }

        String jsonManifest;
        try {
            jsonManifest = BundleUtils.readText(manifestFile);

        } catch (final IOException e) {
            BundleLogger.logException("Failed to read manifest file", e);
            return false;
        }

        try {
            final JSONObject jsonManifestObj = new JSONObject(jsonManifest);
            final JSONArray fileList = jsonManifestObj.getJSONArray("files");

            final String bundlePath = bundleDir.getCanonicalPath();
            final int fileCount = fileList.length();
            // An empty files array passes, which leaves only the MANIFEST.MF digest checked.
            for (int index = 0; index < fileCount; index++) {
                final JSONObject item = fileList.getJSONObject(index);

                final String filePath = item.getString("name");
                final File file = new File(bundleDir, filePath);
                // Canonical paths resolve ".." and symbolic links, so a name such as "../x"
                // resolves outside bundlePath and is rejected. Requiring the trailing separator
                // also excludes sibling directories that share the prefix, such as "bundle2" next
                // to "bundle".
                if (!file.getCanonicalPath().startsWith(bundlePath + File.separator)) {
                    BundleLogger.logError("File is outside of the bundle dir: " + filePath);
                    return false;
                }
                if (!file.exists() || !file.isFile()) {
                    BundleLogger.logError("File is not exist: " + filePath);
                    return false;
                }

                final String fileDigest = item.getString("digest");
                final String fileDigest2 = BundleUtils.md5(file);
                if (!BundleUtils.stringsEqualIgnoreCase(fileDigest, fileDigest2)) {
                    BundleLogger.logError("Unmatched digest: " + filePath);
                    return false;
                }
            }

            return true;

        } catch (final JSONException e) {
            BundleLogger.logException("Failed to parse manifest: " + jsonManifest, e);
            return false;
        }
    }

    /**
     * Reads the file line by line, Base64-decodes each line, RSA-decrypts it in chunks and joins
     * the plaintext as UTF-8. A failure in cipher setup or in a chunk is logged and gives null,
     * while read errors propagate.
     */
    private static String decryptFile(final File file, final String skey) throws IOException {
        Cipher cipher;
        try {
            cipher = createDecryptCipher(skey);

        } catch (final Throwable e) {
            BundleLogger.logException("Failed to create cipher with public key: " + skey, e);
            return null;
        }

        BufferedSource reader = null;
        try {
            reader = Okio.buffer(Okio.source(file));
            final ByteArrayOutputStream result = new ByteArrayOutputStream();
            while (true) {
                final String line = reader.readUtf8Line();
                if (line == null) {
                    break;
                }

                // Flag 0 is Base64.DEFAULT.
                byte[] lineBytes = Base64.decode(line, 0);

                // each Base64 line holds one or more 128-byte RSA blocks
                int offset = 0;
                while (offset < lineBytes.length) {
                    // Example: a line that decodes to 256 bytes is decrypted as two chunks, at
                    // offsets 0 and 128.
                    final int charCount = Math.min(lineBytes.length - offset, 128);

                    byte[] charBytes;
                    try {
                        // doFinal resets the cipher to its initialized state, so the same instance
                        // is reused for every chunk and every line.
                        charBytes = cipher.doFinal(lineBytes, offset, charCount);
                    } catch (final Throwable e) {
                        BundleLogger.logException("Failed to decrypt line: " + line, e);
                        return null;
                    }

                    result.write(charBytes, 0, charBytes.length);

                    offset += charCount;
                }
            }
            return new String(result.toByteArray(), "UTF-8");

        } finally {
            BundleUtils.closeQuietly(reader);
        }
    }

    /**
     * The key text is Base64-decoded as an X.509 SubjectPublicKeyInfo and used to initialize an
     * RSA cipher with PKCS#1 v1.5 padding in decrypt mode.
     */
    private static Cipher createDecryptCipher(final String publicKey) throws Throwable {
        byte[] keyBytes = Base64.decode(publicKey, 0);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        return cipher;
    }
}
