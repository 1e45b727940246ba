/*
 * Backup agent that, once created, registers one SharedPreferencesBackupHelper under the key
 * "prefs", so the seven named preference files are backed up and restored together.
 */
package com.zenbefen.android;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class AppBackup extends BackupAgentHelper {

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,
                "app", "ui",
                "notification", "cache",
                "wifi", "user",
                "id");
        addHelper("prefs", helper);
    }

}
