/*
 * Stand-in for the workflow framework's container (the real one can't be had here): it holds the
 * settings of a responder, read from a properties file.
 */
package com.ibm.workflow.upes;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BasicContainer {

    private final Properties properties = new Properties();

    /**
     * Loads the settings; a missing file is an IOException.
     */
    public BasicContainer(String propertiesFile) throws IOException {
        try (InputStream in = new FileInputStream(propertiesFile)) {
            properties.load(in);
        }
    }

    public Properties getProperties() {
        return properties;
    }
}
