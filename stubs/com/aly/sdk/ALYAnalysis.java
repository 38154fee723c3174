/*
 * Stand-in for the analytics SDK that a game's app brings (com.aly.sdk.ALYAnalysis), which no
 * registry serves. Only getUserId(): an id made once per install and kept in a file, here under
 * java.io.tmpdir (an Android app's cache folder).
 */
package com.aly.sdk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class ALYAnalysis {

    private static String userId;

    public static synchronized String getUserId() {
        if (userId == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "aly_user_id");
            try {
                if (!file.exists()) {
                    Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
                userId = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return userId;
    }
}
