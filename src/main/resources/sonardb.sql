-- Schema of the run summary that SonarDB writes and reads.
CREATE DATABASE IF NOT EXISTS sonardb;

CREATE TABLE IF NOT EXISTS sonardb.automation_report (
    Project_Name VARCHAR(255),
    Platform VARCHAR(255),
    Build VARCHAR(255),
    Environment VARCHAR(255),
    Component_id VARCHAR(255),
    Commit_Number VARCHAR(255),
    Branch_Name VARCHAR(255),
    Execution_Date DATE,
    Total_Cases INT,
    Passed INT,
    Failed INT,
    Skipped INT,
    Execution_Start_Time DATETIME,
    Execution_End_Time DATETIME
);
