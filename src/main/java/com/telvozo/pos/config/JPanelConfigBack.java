package com.telvozo.pos.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Back-up of the settings: the compression of a folder (the export of the carte).
 */
public class JPanelConfigBack {

    private JPanelConfigBack() {
    }

    /**
     * Writes a zip of the folder srcFolder: its entries are named from the folder itself
     * ("Carte/products.csv", "Carte/images/a.png"), so that extracting the zip in a folder gives back srcFolder there.
     *
     * @param srcFolder the folder to compress
     * @param destZipFile the zip file written (replaced when it exists)
     */
    public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
        File folder = new File(srcFolder);
        if (!folder.isDirectory()) {
            throw new IOException("Dossier introuvable : " + srcFolder);
        }
        File dest = new File(destZipFile);
        if (dest.getAbsoluteFile().getParentFile() != null) {
            dest.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dest))) {
            addFolderToZip("", folder, zip);
        }
    }

    private static void addFolderToZip(String path, File folder, ZipOutputStream zip) throws IOException {
        String folderPath = path.isEmpty() ? folder.getName() : path + "/" + folder.getName();
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            zip.putNextEntry(new ZipEntry(folderPath + "/"));
            zip.closeEntry();
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFolderToZip(folderPath, file, zip);
            } else {
                addFileToZip(folderPath, file, zip);
            }
        }
    }

    private static void addFileToZip(String path, File file, ZipOutputStream zip) throws IOException {
        zip.putNextEntry(new ZipEntry(path + "/" + file.getName()));
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int len;
            while ((len = in.read(buf)) > 0) {
                zip.write(buf, 0, len);
            }
        }
        zip.closeEntry();
    }
}
