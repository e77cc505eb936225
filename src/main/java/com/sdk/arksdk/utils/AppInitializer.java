/*
 * Chooses the device id in a fixed order: the stored preference first, then the file, then a fresh
 * random UUID. The chosen id is always written back to preferences, and the file is written until
 * one write succeeds.
 */
package com.sdk.arksdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Prepares the device id store that DeviceInfoUtils reads: a UUID kept in prefs "ArkClubIDInfo"
 * and, where external storage allows, in GameConfig.DEVICE_ID_FILE so it outlives a reinstall.
 */
public class AppInitializer {

    public void init(Application application) {
        SpUtils idInfo = SpUtils.getInstance(StorageKeys.arkClubIdInfo);
        String uuid = idInfo.getString(StorageKeys.uuid);
        File file = new File(GameConfig.DEVICE_ID_FILE);
        if (TextUtils.isEmpty(uuid)) {
            uuid = readFile(file);
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        idInfo.putString(StorageKeys.uuid, uuid);
        // Example: with prefs empty but the file present, the id comes from the file, is stored,
        // and the file is rewritten once with that same value; after a successful write the flag
        // stops further writes.
        if (!idInfo.getBoolean(StorageKeys.uuidIsSaveSuccess)) {
            idInfo.putBoolean(StorageKeys.uuidIsSaveSuccess, writeFile(file, uuid));
        }
    }

    private static String readFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length; a missing or unreadable file throws and
            // yields "".
            byte[] bytes = new byte[(int) file.length()];
            int n = in.read(bytes);
            // Trim drops a trailing newline or spaces, so a hand-edited file still gives the bare
            // id.
            return n > 0 ? new String(bytes, 0, n, StandardCharsets.UTF_8).trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean writeFile(File file, String uuid) {
        try {
            // The mkdirs result is ignored; if the file cannot then be opened, the exception is
            // caught and false is recorded.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(uuid.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
