package com.quavalix.base.utility;

import com.quavalix.base.config.BaseConfigProperties;
import com.quavalix.base.config.EnvGlobals;
import com.quavalix.base.config.jira.jiraIntegration;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.testng.ITestResult;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

public class JiraTest {
    private final String jiraURL = BaseConfigProperties.JiraURL;
    private RecordingServer server;

    /**
     * Written as a suite of this library is: its listener reads @jiraIntegration of each failed
     * test. Only RecordingServer.runSuite runs its group.
     */
    @Test(groups = RecordingServer.SUITE)
    public static class Suite {
        @Test(description = "7")
        @jiraIntegration(createTicket = true)
        public void postFails() {
            ReusableFunctions.givenHeaders(ReusableFunctions.headers("X-Case", "post"));
            EnvGlobals.requestSpecification.body("{\"name\":\"x\"}");
            ReusableFunctions.whenFunction("post", BaseConfigProperties.JiraURL + "/items");
            ReusableFunctions.thenFunction(201);
        }

        @Test(description = "8")
        @jiraIntegration(createTicket = true)
        public void getFails() {
            ReusableFunctions.givenHeaders(ReusableFunctions.headers("X-Case", "get"));
            ReusableFunctions.whenFunction("get", BaseConfigProperties.JiraURL + "/items");
            ReusableFunctions.thenFunction(201);
        }

        @Test(description = "9")
        @jiraIntegration(createTicket = false)
        public void failsWithoutTicket() {
            ReusableFunctions.givenHeaders(ReusableFunctions.headers("X-Case", "none"));
            ReusableFunctions.whenFunction("get", BaseConfigProperties.JiraURL + "/items");
            ReusableFunctions.thenFunction(201);
        }

        @AfterMethod(groups = RecordingServer.SUITE)
        public void report(ITestResult result, Method method) {
            if (!result.isSuccess() && method.getAnnotation(jiraIntegration.class).createTicket()) {
                JIRA.CreateJira(result);
            }
        }
    }

    @BeforeMethod
    public void startServer() throws Exception {
        server = new RecordingServer();
        server.answer = "{\"error\":\"bad item\"}";
        BaseConfigProperties.JiraURL = server.url();
        DataList.JIRA.clear();
    }

    @AfterMethod
    public void stopServer() {
        server.stop();
        BaseConfigProperties.JiraURL = jiraURL;
        BaseConfigProperties.LogJIRA = "True";
    }

    @Test
    public void createJiraQueuesNothingUnlessLogJiraIsTrue() {
        BaseConfigProperties.LogJIRA = "true";
        RecordingServer.runSuite(Suite.class);
        assertTrue(DataList.JIRA.isEmpty());
    }

    @Test
    public void createJiraDescribesEachFailedTestThatAsksForATicket() {
        RecordingServer.runSuite(Suite.class);

        assertEquals(DataList.JIRA.size(), 2);
        DataClass post = DataList.JIRA.get(0).Method.equals("POST") ? DataList.JIRA.get(0) : DataList.JIRA.get(1);
        DataClass get = DataList.JIRA.get(0) == post ? DataList.JIRA.get(1) : DataList.JIRA.get(0);
        assertEquals(post.summary, TestRail.TestRunName + "postFails got failed due to some assertion or exception");
        for (String part : List.of("TestCase ID:\n 7", "X-Case=post", "{\"name\":\"x\"}", "{\"error\":\"bad item\"}",
                "Expected status code <201> but was <200>")) {
            assertTrue(post.Description.contains(part), part);
        }
        assertEquals(get.Method, "GET");
        assertTrue(get.Description.contains("Expected status code <201> but was <200>"));
        assertFalse(get.Description.contains("X-Case"));
    }

    @Test
    public void postJiraFilesOneBugPerQueuedEntry() {
        for (String name : List.of("first", "second")) {
            DataClass dc = new DataClass();
            dc.summary = name + " failed";
            dc.Description = name + " description";
            DataList.JIRA.add(dc);
        }
        server.status = 201;
        server.answer = "{\"id\":\"10001\",\"key\":\"QA-1\"}";

        JIRA.PostJira();

        assertEquals(server.paths, List.of("/rest/api/2/issue?null", "/rest/api/2/issue?null"));
        assertEquals(server.auths.get(0), "Basic " + Base64.getEncoder().encodeToString(
                (BaseConfigProperties.JiraUsername + ":" + BaseConfigProperties.JiraPassword).getBytes()));
        for (int i = 0; i < 2; i++) {
            JSONObject fields = (JSONObject) ((JSONObject) JSONValue.parse(server.bodies.get(i))).get("fields");
            assertEquals(fields.get("summary"), DataList.JIRA.get(i).summary);
            assertEquals(fields.get("description"), DataList.JIRA.get(i).Description);
            assertEquals(fields.get("project"), Map.of("key", BaseConfigProperties.JiraProjectKey));
            assertEquals(fields.get("issuetype"), Map.of("name", "Bug"));
            assertFalse(fields.containsKey("reporter"));
        }
    }
}
