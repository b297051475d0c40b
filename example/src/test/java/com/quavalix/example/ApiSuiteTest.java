/*
 * Runs two REST checks and reports them: each test sends one request through ReusableFunctions,
 * report records every test's TestRail result and queues a Jira ticket for failures, and publish,
 * once the suite ends, creates the TestRail run, posts the results, files the queued tickets and
 * writes the counts to the database. The context that report keeps is the only test state publish
 * reads.
 */
package com.quavalix.example;

import com.quavalix.base.config.BaseConfigProperties;
import com.quavalix.base.config.EnvGlobals;
import com.quavalix.base.config.jira.jiraIntegration;
import com.quavalix.base.database.connection.SonarDB;
import com.quavalix.base.utility.JIRA;
import com.quavalix.base.utility.ReusableFunctions;
import com.quavalix.base.utility.TestRail;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.Test;

/**
 * A suite as it joins the library: each test's description is a case id of the TestRail
 * stand-in's seed, and the run is reported to TestRail, Jira and the database at its end.
 */
public class ApiSuiteTest {
    /**
     * Set by report after every test, so it holds the context whose start date and counts publish
     * needs.
     */
    private static ITestContext context;

    @Test(description = "1")
    @jiraIntegration(createTicket = true)
    public void casesOfTheProjectAreListed() {
        // The TestRail token goes in raw as the Authorization header, with no Basic prefix.
        ReusableFunctions.givenHeaders(ReusableFunctions.headers("Authorization", BaseConfigProperties.TestRailToken));
        // TestRailURL must end with a slash, since index.php is appended to it directly.
        ReusableFunctions.whenFunction("get", BaseConfigProperties.TestRailURL + "index.php?/api/v2/get_cases/"
                + BaseConfigProperties.TestRailprojectid);
        ReusableFunctions.thenFunction(200);
    }

    @Test(description = "2")
    @jiraIntegration(createTicket = true)
    public void issueForAnotherProjectIsFiled() {
        Map<String, String> headers = ReusableFunctions.headers("Content-Type", "application/json");
        headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (BaseConfigProperties.JiraUsername + ":" + BaseConfigProperties.JiraPassword).getBytes()));
        ReusableFunctions.givenHeaders(headers);
        EnvGlobals.requestSpecification.body("{\"fields\": {\"project\": {\"key\": \"OTHER\"}, \"summary\": \"x\"}}");
        ReusableFunctions.whenFunction("post", BaseConfigProperties.JiraURL + "/rest/api/2/issue");
        ReusableFunctions.thenFunction(201);
    }

    @AfterMethod
    public void report(ITestResult result, ITestContext ctx, Method method) throws Exception {
        context = ctx;
        TestRail.getCaseIdandResult(result, ctx, method);
        // Every test here must carry jiraIntegration, since its createTicket is read without a
        // null check.
        if (!result.isSuccess() && method.getAnnotation(jiraIntegration.class).createTicket()) {
            JIRA.CreateJira(result);
        }
    }

    @AfterSuite
    public void publish() throws Exception {
        System.out.println("TestRail case ids: " + TestRail.GetTestCases());
        // createSuite must run before updateTestRail, which posts results into the run createSuite
        // created.
        TestRail.createSuite();
        TestRail.updateTestRail();
        JIRA.PostJira();
        // The start date is passed both as the report date and as the start time; the end time is
        // the moment publish runs.
        new SonarDB().insertReportingDataIntoDB(context.getStartDate(), context.getPassedTests().size(),
                context.getFailedTests().size(), context.getSkippedTests().size(), context.getStartDate(), new Date());
        System.out.println("Projects: " + new SonarDB().getProjectsList());
    }
}
