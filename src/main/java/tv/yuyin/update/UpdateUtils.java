/*
 * Checks a downloaded file against an expected SHA-1 value. It hashes the file, renders the digest
 * as lowercase hex and compares the result with the server value.
 */
package tv.yuyin.update;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import tv.yuyin.net.Logger;

public final class UpdateUtils {
    private static String logTag = "UpdateUtils";

    public static boolean isFileValid(String filePath, String fileName, String serverSha1) {
        File file = new File(filePath, fileName);
        // Hashing runs before the existence test. A missing file fails to open and yields an empty
        // hash, and the method then returns false.
        String fileHash = readFileHash(file).trim();
        Logger.debug(logTag, "fileHash:" + fileHash);
        Logger.debug(logTag, "updateHash:" + serverSha1);
        if (!file.exists()) {
            return false;
        }
        // The comparison is case-sensitive, so serverSha1 must be lowercase hex to match.
        return !TextUtils.isEmpty(fileHash) && fileHash.equals(serverSha1);
    }

    private static String readFileHash(File file) {
        try {
            return computeSha1(file);
        } catch (OutOfMemoryError e) {
            return "";
        } catch (IOException e2) {
            return "";
        }
    }

    private static String computeSha1(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            // The file is read in 10485760-byte (10 MiB) chunks until read returns zero or less.
            byte[] bytes = new byte[10485760];
            while (true) {
                int read = fileInputStream.read(bytes);
                if (read <= 0) {
                    return toHex(instance.digest());
                }
                instance.update(bytes, 0, read);
            }
        } catch (Exception e) {
            Logger.debug(logTag, "computeSha1 failed:" + e);
        } catch (OutOfMemoryError e2) {
            throw e2;
        } finally {
            fileInputStream.close();
        }
        return "";
    }

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 255 maps negative bytes into 0 to 255, and single digits get a leading
            // zero, so -1 becomes ff and 10 becomes 0a.
            String to02X = Integer.toHexString(buf[i] & 255);
            if (to02X.length() == 1) {
                result = result.append("0").append(to02X);
            } else {
                result = result.append(to02X);
            }
        }
        return String.valueOf(result);
    }
}
