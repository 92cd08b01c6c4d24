package com.tallemex.tranair.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/** The shared stand-in config with some keys added, and the hash the config holds a password as. */
public class TestConfigs {

    public static String tx42(String keys) throws Exception {
        // The keys go in just after the first brace, ahead of the file's own keys, so they must
        // not be empty. replaceFirst reads "$" and "\" in the keys as replacement syntax.
        return Files.readString(Paths.get("stubs", "config", "TX42.json")).replaceFirst("\\{", "{" + keys + ",");
    }

    /**
     * Lower-case hex, two digits per byte: 64 characters for SHA-256.
     */
    public static String sha256(String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
