/*
 * Loads the classpath resource ApplicationConfig.properties into one private field per key and
 * exposes each value through a getter. The constructor does the loading, so every new instance
 * reads the file again and holds its own copy of the values. BaseConfigProperties creates one
 * instance and copies the getter results into static fields for the rest of the code. The keys
 * cover Jira and TestRail access, a Sonar reporting database, and build metadata such as branch,
 * commit and environment.
 */
package com.quavalix.base.config;

import ru.qatools.properties.Property;
import ru.qatools.properties.PropertyLoader;
import ru.qatools.properties.Resource;

/**
 * The file is resolved on the classpath, so it must be on the runtime classpath for the
 * constructor to find its keys.
 */
@Resource.Classpath("ApplicationConfig.properties")
public class BaseApplicationConfigReader {
    @Property("JiraURL")private String JiraURL;
    @Property("TestRailURL")private String TestRailURL;
    @Property("JiraProjectKey")private String JiraProjectKey;
    @Property("JiraUsername")private String JiraUsername;
    @Property("JiraPassword")private String JiraPassword;
    @Property("JiraReporter")private String JiraReporter;
    @Property("LogJIRA")private String LogJIRA;
    @Property("Environment")private String Environment;
    @Property("Branch")private String Branch;
    @Property("Project")private String Project;
    @Property("COMMIT")private String COMMIT;
    @Property("Build")private String Build;
    @Property("COMPONENT")private String COMPONENT;
    /**
     * Key names do not always match field names: dbUrl, dbUserName and dbPassword land in
     * lowercase fields, so search by key when renaming either side.
     */
    @Property("dbUrl")private String dburl;
    @Property("dbUserName")private String dbusername;
    @Property("dbPassword")private String dbpassword;
    @Property("sonarurl")private String sonarurl;
    @Property("sonaruser")private String sonaruser;
    @Property("sonarpwd")private String sonarpwd;
    @Property("dbName")private String dbname;
    /**
     * This is the only non-String field, so the loader has to convert the sonarport text to an
     * int; SonarDB later uses it as the connection port.
     */
    @Property("sonarport") private int sonarport;
    @Property("TestRailusername")private String TestRailusername;
    @Property("TestRailpassword")private String TestRailpassword;
    @Property("TestRailprojectid")private String TestRailprojectid;
    @Property("TestRailToken")private String TestRailToken;
    @Property("UpdateCase")private String UpdateCase;
    @Property("TemplateId")private String TemplateId;


    public String getTemplateId() {
        return TemplateId;
    }

    public String getUpdateCase() {
        return UpdateCase;
    }

    public String getTestRailToken() {
        return TestRailToken;
    }

    public String getTestRailusername(){
        return TestRailusername;

    }

    public String getTestRailpassword(){
        return TestRailpassword;
    }

    public String getTestRailprojectid(){
        return TestRailprojectid;
    }

    /**
     * Populating in the constructor means the fields are set before any getter can run; without
     * this call every getter would return the field defaults of null or 0.
     */
    public BaseApplicationConfigReader() {
        PropertyLoader.newInstance().populate(this);
    }


    public String getDburl() {
        return dburl;
    }
    public String getLogJIRA() {
        return LogJIRA;
    }

    public String getDbusername() {
        return dbusername;
    }

    public String getDbpassword() { return dbpassword; }

    public String getSonarurl() { return sonarurl; }

    public String getSonaruser() { return sonaruser; }

    public String getSonarpwd() { return sonarpwd; }

    public int getSonarport() { return sonarport; }

    public String getDbName() { return dbname; }
    public String getBranch() { return Branch; }

    public String getBuild() { return Build; }

    public String getCOMMIT() { return COMMIT; }

    public String getCOMPONENT() { return COMPONENT; }

    public String getProject() { return Project; }

    public String getEnvironment() {
        return Environment;
    }

    public String getJiraURL() { return JiraURL; }

    public String getTestRailURL() { return TestRailURL; }

    public String getJiraUsername() { return JiraUsername; }

    public String getJiraProjectKey() { return JiraProjectKey; }

    public String getJiraPassword() { return JiraPassword; }

    public String getJiraReporter() { return JiraReporter; }

}
