/*
 * Low-level HTTP helpers on HttpURLConnection. postWithFile sends a file as a single-part
 * multipart upload and returns the text reply. getConnection hands back a GET connection for the
 * caller to drive. Upload failures surface as UncheckedIOException, and the upload connection is
 * disconnected in every case.
 */
package com.telvirel.aizzbcommon.util.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Plain HttpURLConnection calls to the file server (FileUtil).
 */
public class HttpUtil {

    /**
     * Uploads the file as multipart/form-data part partName and returns the response body
     * (UTF-8); for an error status the error body is returned.
     */
    public static String postWithFile(String url, File file, String partName) {
        // A random boundary makes it unlikely that the file bytes contain the delimiter line.
        String boundary = "----AizzbBoundary" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Closing the body stream here ends the request body before the status is read below.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                // Part headers: the filename is the local file name, and the content type is fixed
                // to octet-stream whatever the file holds.
                String head = "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                Files.copy(file.toPath(), out);
                // Closing delimiter, CRLF then --boundary--, marks the last part.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }

            // Sends the request and waits for the status; codes 400 and above read the error
            // stream, which may be null and then gives a null result.
            int code = connection.getResponseCode();
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            try (InputStream body = in) {
                return readAll(body);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("文件上传失败: " + url, e);
        } finally {
            if (connection != null) {
                // Runs on success, on an error status and on an exception alike.
                connection.disconnect();
            }
        }
    }

    /**
     * An unopened GET connection to url; the caller reads the response and disconnects.
     */
    public static HttpURLConnection getConnection(String url) throws IOException {
        // openConnection does not connect yet; the request goes out on the first getInputStream or
        // getResponseCode, so headers can still be set until then.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        return connection;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        // Decodes once after all chunks are in, so a UTF-8 character split across two 4096-byte
        // reads stays intact.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
