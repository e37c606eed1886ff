// Stand-in for the chat UI kit's com.hyphenate.easeui.utils.FileType (not served).
package com.hyphenate.easeui.utils;

import java.io.File;
import java.util.Locale;

public class FileType {
    /**
     * The kind of a file from its extension: "image", "video", "audio", "text", "pdf", "word",
     * "excel", "ppt", "zip" or "*" for anything else.
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String end = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (end) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
            case "heic":
                return "image";
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "rmvb":
            case "mkv":
                return "video";
            case "mp3":
            case "amr":
            case "wav":
            case "m4a":
            case "aac":
            case "ogg":
                return "audio";
            case "txt":
                return "text";
            case "pdf":
                return "pdf";
            case "doc":
            case "docx":
                return "word";
            case "xls":
            case "xlsx":
                return "excel";
            case "ppt":
            case "pptx":
                return "ppt";
            case "zip":
            case "rar":
            case "7z":
                return "zip";
            default:
                return "*";
        }
    }
}
