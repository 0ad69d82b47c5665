/*
 * Screens uploaded files by category: validateExtention looks only at the name, while validateFile
 * inspects the content and deletes the file when it fails. "config" passes unless the content
 * decodes as an image, "mib" must contain every MIB keyword, "image" must be at least 1000 bytes,
 * not decodable as an image and must pass the header byte test, and "topology" must decode as an
 * image. The caller passes the output stream that is still open on the file, so it can be closed
 * before deletion.
 */
package com.torritix.wifi.manager.utils;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

public class FileDetectUtils {

    // These strings are typical substrings that appear in ASCII text files.

    private static List<String> FEATURE_BACKUP_FILE = 
        Arrays.asList("interface", "vlan", "model", "version", "system", "address", "name");
    
    /**
     * Each entry must occur in the lowercased text as a plain substring, so "end" is also
     * satisfied inside a word such as "append".
     */
    private static List<String> FEATURE_MIB_FILE = 
        Arrays.asList("definitions", "end", "::=", "object");
    
    private static List<String> EXTENTION_IMAGE = 
        Arrays.asList("jpg", "png", "jpeg", "gif", "bmp");
    
    /**
     * Only "topology" restricts names, by a case-insensitive image extension: "map.PNG" passes and
     * "map.png.txt" fails; every other type accepts any name.
     */
    public static Boolean validateExtention(String type, String fileName) {
        switch (type.toLowerCase()) {
        case "config":
            return true;
        case "mib":
            return true;

        case "topology":
            for(String fileType:EXTENTION_IMAGE ) {
                if(fileName.toLowerCase().endsWith("." + fileType)) {
                    return true;
                }
            }
            return false;

        default:
            return true;
        }
    }

    public static Boolean validateFile(String type, File file, FileOutputStream fos) {
        Boolean scan = false;

        try {
            // The switch sits inside the try, so even a null type ends as a failure with the file
            // deleted, rather than as an exception to the caller.
            switch (type.toLowerCase()) {
            case "config":
                scan = backupFileScan(file);
                break;

            case "mib":
                scan = mibFileScan(file);
                break;

            case "image":
                scan = binaryScan(file);
                break;

            case "topology":
                scan = imageScan(file);
                break;

            default:
                // Unknown types fail, so their files are deleted.
                scan = false;
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            scan = false;
        } finally {
            // On failure the stream is closed first so the file is not still held open when it is
            // deleted; on success the stream is left open for the caller.
            if (!scan) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                file.delete();
            }
        }

        return scan;
    }

    public static Boolean backupFileScan(File file) throws Exception {
        try {
            List<String> lines;
            try (FileInputStream fis = new FileInputStream(file); InputStreamReader reader = new InputStreamReader(fis, "utf-8")) {
                lines = IOUtils.readLines(reader);
            }
            String context = org.apache.commons.lang.StringUtils.join(lines.iterator(), " ").toLowerCase();

            // The joined text is built but not used in the verdict, which rests only on imageScan:
            // any readable file that does not decode as an image passes.
            if (imageScan(file)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Read errors surface as a generic Exception, which validateFile treats as a failure.
            throw new Exception("Cannot read file content.");
        }

        return true;
    }

    public static Boolean mibFileScan(File file) throws Exception {
        try {
            List<String> lines;
            try (FileInputStream fis = new FileInputStream(file); InputStreamReader reader = new InputStreamReader(fis, "utf-8")) {
                lines = IOUtils.readLines(reader);
            }
            String context = org.apache.commons.lang.StringUtils.join(lines.iterator(), " ").toLowerCase();
            
            // Lines are lowercased and joined with spaces before matching, so the letter case in
            // the file does not matter.
            for (String flag : FEATURE_MIB_FILE) {
                if (!context.contains(flag)) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Cannot read file content.");
        }

        return true;
    }

    public static Boolean imageScan(File file) {
        try {
            // ImageIO.read returns null when no installed reader recognises the format, and a
            // decoded image also needs a positive width and height; errors yield false and no
            // exception is thrown.
            Image image = ImageIO.read(file);
            if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // Read the file and determine if it is binary
    public static Boolean isBinary(File file) throws Exception {
        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[4];

                // A single read may return fewer than 4 bytes, and only the first two are
                // examined; fewer than two bytes means false.
                int bytesRead = fis.read(buffer);
                if (bytesRead == -1 || bytesRead < 2) {
                    return false;
                } else if ((buffer[0] & 0xFF) == 0x89 || (buffer[1] & 0xFF) == 0x50) // PNG
                                                                                     // file
                                                                                     // signature
                {
                    // A match on either byte alone is enough to return false.
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions are printed and reported as false, not rethrown.
        return false;
    }

    public static Boolean binaryScan(File file) throws Exception {
        try {
            // Files under 1000 bytes are rejected before any read.
            if (file.length() < 1000) {
                return false;
            }

            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[4];

                int bytesRead = fis.read(buffer);
                if (bytesRead == -1 || bytesRead < 2) {
                    return false;
                } else if ((buffer[0] & 0xFF) == 0x89 || (buffer[1] & 0xFF) == 0x50 || imageScan(file)) // PNG
                                                                                                        // file
                                                                                                        // signature
                {
                    // Besides the header test, any file that ImageIO can decode is also rejected
                    // here.
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike isBinary, errors are rethrown, so validateFile deletes the file.
            throw new Exception("Cannot read file content.");
        }
    }

    /**
     * Prints the binaryScan verdict for each file in a fixed local directory; listFiles returns
     * null if that directory is missing.
     */
    public static void main(String[] args) {
        File directory;

        System.out.println("========== Test Binary File ==========");
        directory = new File("E:\\work\\workspace\\NMS300Trunk\\WebContent\\WEB-INF\\ftp\\image_file\\Switch");
        for (File file : directory.listFiles()) {
            try {
                System.out.println(file.getName() + "\t" + binaryScan(file));
            } catch (Exception e) {
                System.out.println(file.getName() + "\t" + "Exception");
            }
        }
    }

}
