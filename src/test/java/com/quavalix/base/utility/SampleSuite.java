/*
 * Runs its own five tests in a fresh TestNG instance: each sends one request with an X-Case header
 * to TestRailURL + "items" and asserts a status, so against a server answering 200 only passes
 * succeeds, and report hands each result to TestRail and each failure marked createTicket to JIRA.
 */
package com.quavalix.base.utility;

import com.quavalix.base.config.BaseConfigProperties;
import com.quavalix.base.config.EnvGlobals;
import com.quavalix.base.config.jira.jiraIntegration;

import java.lang.reflect.Method;

import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.TestNG;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * Written as a suite of this library is: one request a test to TestRailURL, then after each test
 * its TestRail result and, for a failure marked createTicket, its Jira ticket.
 */
public class SampleSuite {

    static void run() {
        // false leaves out TestNG's default listeners, so no report files are written.
        TestNG testng = new TestNG(false);
        testng.setTestClasses(new Class[]{SampleSuite.class});
        testng.setVerbose(0);
        // Runs synchronously; failures stay in TestNG's results and do not reach the caller.
        testng.run();
    }

    @Test(description = "1")
    public void passes() {
        send("get", "one", null, 200);
    }

    @Test(description = "2")
    @jiraIntegration(createTicket = true)
    public void postFails() {
        send("post", "two", "{\"name\":\"x\"}", 201);
    }

    @Test(description = "3")
    @jiraIntegration(createTicket = true)
    public void getFails() {
        send("get", "three", null, 201);
    }

    /**
     * No description, so it carries no case id.
     */
    @Test
    @jiraIntegration(createTicket = false)
    public void failsWithoutDescription() {
        send("get", "four", null, 201);
    }

    @Test
    @jiraIntegration(createTicket = true)
    public void postWithoutBodyFails() {
        send("post", "five", null, 201);
    }

    private void send(String method, String header, String body, int statusCode) {
        ReusableFunctions.givenHeaders(ReusableFunctions.headers("X-Case", header));
        // The body is set only when given, so a bodiless POST reports its request body as null.
        if (body != null) {
            EnvGlobals.requestSpecification.body(body);
        }
        ReusableFunctions.whenFunction(method, BaseConfigProperties.TestRailURL + "items");
        ReusableFunctions.thenFunction(statusCode);
    }

    @AfterMethod
    public void report(ITestResult result, ITestContext ctx, Method method) throws Exception {
        TestRail.getCaseIdandResult(result, ctx, method);
        jiraIntegration jira = method.getAnnotation(jiraIntegration.class);
        // passes carries no jiraIntegration, hence the null check.
        if (!result.isSuccess() && jira != null && jira.createTicket()) {
            JIRA.CreateJira(result);
        }
    }
}
