/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): the configuration of one database file,
 * kept as an H2 file of the same name in the app's files directory.
 */
package com.sap.ultralitejni17;

import java.io.File;

public class ConfigPersistent {
    final File file;
    String creationString;

    ConfigPersistent(File file) {
        this.file = file;
    }

    public void setCreationString(String creationString) {
        // Stored but never applied; UltraLite uses it when creating the database.
        this.creationString = creationString;
    }

    String url() {
        return "jdbc:h2:" + file.getAbsolutePath() + ";IGNORECASE=TRUE";
    }

    boolean exists() {
        return new File(file.getAbsolutePath() + ".mv.db").exists();
    }
}
