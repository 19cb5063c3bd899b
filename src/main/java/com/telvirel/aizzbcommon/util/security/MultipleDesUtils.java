/*
 * Inverse of EncryAndDecryAppendUtils.encrypt; malformed input of any kind gives null instead of
 * an exception.
 */
package com.telvirel.aizzbcommon.util.security;

import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;

/**
 * Reads the EncryAndDecryAppendUtils format: 12-character slices, each decrypted with
 * DesUtilsPadding, concatenated.
 */
public class MultipleDesUtils {

    /**
     * The plain text, or null when the value is not in that format (empty, length not a multiple
     * of 12, or a slice that does not decrypt to a non-empty piece).
     */
    public static String decrypt(String content) {
        int sliceLength = EncryAndDecryAppendUtils.PIECE_CIPHER_LENGTH;
        // e.g. 24 characters make two slices, while 20 characters fail here.
        if (content == null || content.isEmpty() || content.length() % sliceLength != 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // Slices are decrypted in order and concatenated, matching the order in which encrypt
        // appended them.
        for (int i = 0; i < content.length(); i += sliceLength) {
            String piece;
            try {
                // An exception from any one slice rejects the whole value, so callers never get a
                // partial text.
                piece = DesUtilsPadding.decrypt(content.substring(i, i + sliceLength));
            } catch (Exception e) {
                return null;
            }
            // encrypt never writes an empty piece; an empty result means the slice was not Base64
            if (piece == null || piece.isEmpty()) {
                return null;
            }
            result.append(piece);
        }
        return result.toString();
    }
}
