package com.solronor.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Turns a file, such as a rendered plugin PNG, into Base64 text for the image results.
 */
public class FileToBase64 {

    // 读取文件并以Base64编码返回
    public static String encodeBase64File(String path) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
    }
}
