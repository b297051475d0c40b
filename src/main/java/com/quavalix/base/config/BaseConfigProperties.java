/*
 * Exposes the configuration as public static fields, so callers can read values such as
 * BaseConfigProperties.Project without holding a reader instance. All values are taken once,
 * during class initialization, from a single BaseApplicationConfigReader.
 */
package com.quavalix.base.config;

public class BaseConfigProperties {
    /**
     * Static initializers run top to bottom, so appConfig has to be declared before the fields
     * that read from it.
     */
    static public BaseApplicationConfigReader appConfig = new BaseApplicationConfigReader();
    /**
     * These fields are snapshots: assigning a new value here does not change appConfig, and a
     * change in appConfig does not reach them.
     */
    static public String TestRailusername = appConfig.getTestRailusername();
    static public String TestRailpassword = appConfig.getTestRailpassword();
    static public String TestRailprojectid = appConfig.getTestRailprojectid();
    static public String TestRailToken = appConfig.getTestRailToken();
    static public String UpdateCase = appConfig.getUpdateCase();
    static public String TemplateId = appConfig.getTemplateId();
    static public String dbUrl = appConfig.getDburl();
    static public String dbName = appConfig.getDbName();
    static public String dbUsername = appConfig.getDbusername();
    static public String dbPassword = appConfig.getDbpassword();
    static public String sonarurl = appConfig.getSonarurl();
    static public String sonaruser = appConfig.getSonaruser();
    static public String sonarpwd = appConfig.getSonarpwd();
    static public int sonarport = appConfig.getSonarport();

    static public String BRANCH = appConfig.getBranch();
    static public String Project = appConfig.getProject();
    static public String Build = appConfig.getBuild();
    static public String COMMIT = appConfig.getCOMMIT();
    static public String COMPONENT = appConfig.getCOMPONENT();

    static public String Environment = appConfig.getEnvironment();
    static public String JiraURL = appConfig.getJiraURL();
    static public String TestRailURL = appConfig.getTestRailURL();
    static public String JiraUsername = appConfig.getJiraUsername();
    static public String JiraPassword = appConfig.getJiraPassword();
    static public String JiraProjectKey = appConfig.getJiraProjectKey();
    /**
     * Named JiraReported but holds the value of the JiraReporter key.
     */
    static public String JiraReported = appConfig.getJiraReporter();
    static public String LogJIRA = appConfig.getLogJIRA();


}
