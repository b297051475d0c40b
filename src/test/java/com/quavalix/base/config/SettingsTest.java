/*
 * Checks that the config reader fills each annotated field with the value of the same key in
 * ApplicationConfig.properties, that fields and file keys match one to one, and that the static
 * settings hold the same values.
 */
package com.quavalix.base.config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.testng.annotations.Test;
import ru.qatools.properties.Property;

import static org.testng.Assert.assertEquals;

public class SettingsTest {

    @Test
    public void readerFillsEveryKeyOfTheShippedFile() throws Exception {
        Properties file = new Properties();
        file.load(getClass().getResourceAsStream("/ApplicationConfig.properties"));
        BaseApplicationConfigReader config = new BaseApplicationConfigReader();

        Set<String> keys = new HashSet<>();
        // Every declared field must carry @Property, or getAnnotation returns null here.
        for (Field field : BaseApplicationConfigReader.class.getDeclaredFields()) {
            String key = field.getAnnotation(Property.class).value();
            field.setAccessible(true);
            // Compares text forms, so an int field such as sonarport matches the file's string.
            assertEquals(String.valueOf(field.get(config)), file.getProperty(key), key);
            keys.add(key);
        }
        assertEquals(keys, file.stringPropertyNames());
        assertEquals(config.getSonarport(), Integer.parseInt(file.getProperty("sonarport")));

        assertEquals(BaseConfigProperties.sonarport, config.getSonarport());
        assertEquals(BaseConfigProperties.TestRailURL, file.getProperty("TestRailURL"));
        assertEquals(BaseConfigProperties.JiraReported, file.getProperty("JiraReporter"));
        assertEquals(BaseConfigProperties.BRANCH, file.getProperty("Branch"));
    }
}
