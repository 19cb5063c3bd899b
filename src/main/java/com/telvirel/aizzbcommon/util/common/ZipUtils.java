/*
 * Wraps zip4j 1.3 to build a one-entry encrypted archive, and to extract an archive into a folder
 * while reporting the extracted files.
 */
package com.telvirel.aizzbcommon.util.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Password-protected zip archives (zip4j 1.3, standard zip encryption).
 */
public class ZipUtils {

    /**
     * Zips one file, at the archive root, into zipPath (an existing file there is replaced),
     * encrypted with the password.
     *
     * @return the archive file
     */
    public static File zipFileEncBySigle(File srcFile, String zipPath, String password) throws ZipException {
        File zip = new File(zipPath);
        // Removing an old archive first keeps zip4j from adding the entry into it; the result of
        // delete is not checked.
        if (zip.exists()) {
            zip.delete();
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        // Encryption and password are set on the entry's parameters, not on the archive.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword(password);
        ZipFile zipFile = new ZipFile(zip);
        zipFile.addFile(srcFile, parameters);
        return zipFile.getFile();
    }

    /**
     * Extracts the whole archive into destDir with the password.
     *
     * @return the extracted files (directories left out)
     */
    public static List<File> unzip(String zipPath, String destDir, String password) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            // The password is applied only to encrypted archives; for a plain archive it is
            // ignored.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(destDir);
            List<File> files = new ArrayList<>();
            // The list comes from the archive headers, not from the disk, so a name with folders
            // such as a/b.txt resolves to destDir/a/b.txt.
            for (Object header : zipFile.getFileHeaders()) {
                FileHeader fileHeader = (FileHeader) header;
                if (!fileHeader.isDirectory()) {
                    files.add(new File(destDir, fileHeader.getFileName()));
                }
            }
            return files;
        } catch (ZipException e) {
            // zip4j errors, e.g. a wrong password, come back unchecked with the original exception
            // as the cause.
            throw new IllegalStateException("解压文件失败: " + e.getMessage(), e);
        }
    }
}
