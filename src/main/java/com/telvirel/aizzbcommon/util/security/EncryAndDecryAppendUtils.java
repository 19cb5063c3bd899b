/*
 * Encrypts a string piece by piece, so the ciphertext is a run of fixed-length blocks that each
 * decrypt alone.
 */
package com.telvirel.aizzbcommon.util.security;

import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;

import java.nio.charset.StandardCharsets;

/**
 * "Append" format for stored show names: the plain text is cut into pieces of at most 7 UTF-8
 * bytes (never inside a character), each piece is DesUtilsPadding-encrypted on its own (one DES
 * block, 12 Base64 characters) and the pieces are concatenated. Every 12-character slice of the
 * result therefore decrypts on its own (UpdateEncryContent probes such slices; MultipleDesUtils
 * reads the format back).
 */
public class EncryAndDecryAppendUtils {

    /** Ciphertext length of one piece: one 8-byte DES block in Base64. */
    public static final int PIECE_CIPHER_LENGTH = 12;

    /** Largest plain piece that still fits one padded DES block. */
    private static final int PIECE_MAX_BYTES = 7;

    public static String encrypt(String content) {
        StringBuilder result = new StringBuilder();
        StringBuilder piece = new StringBuilder();
        int pieceBytes = 0;
        int i = 0;
        // Walks the string by code point, so a character outside the BMP (4 UTF-8 bytes) stays
        // whole.
        while (i < content.length()) {
            int codePoint = content.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            int chBytes = ch.getBytes(StandardCharsets.UTF_8).length;
            // A piece is flushed before it would overflow: "中文名字" (3 bytes per character) gives
            // "中文" and "名字", 24 characters in all, and "abcdefghij" gives "abcdefg" and "hij".
            if (pieceBytes + chBytes > PIECE_MAX_BYTES) {
                result.append(DesUtilsPadding.encrypt(piece.toString()));
                piece.setLength(0);
                pieceBytes = 0;
            }
            piece.append(ch);
            pieceBytes += chBytes;
            i += Character.charCount(codePoint);
        }
        // Empty input writes no piece and returns ""; otherwise the last partial piece is flushed
        // here.
        if (piece.length() > 0) {
            result.append(DesUtilsPadding.encrypt(piece.toString()));
        }
        return result.toString();
    }
}
