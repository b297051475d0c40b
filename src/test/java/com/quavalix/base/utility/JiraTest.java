/*
 * Points the TestRail and Jira URLs at a RecordingServer for each test and restores them after,
 * then checks which failed tests JIRA.CreateJira queues, what each description holds, and that
 * PostJira posts one issue per queued entry.
 */
package com.quavalix.base.utility;

import com.quavalix.base.config.BaseConfigProperties;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

public class JiraTest {
    /**
     * Saved so stopServer can put back the URLs each test redirects.
     */
    private final String testRailURL = BaseConfigProperties.TestRailURL;
    private final String jiraURL = BaseConfigProperties.JiraURL;
    private RecordingServer server;

    @BeforeMethod
    public void startServer() throws Exception {
        server = new RecordingServer();
        // Every response carries this body, so it shows up in the queued descriptions.
        server.answer = "{\"error\":\"bad item\"}";
        // TestRailURL keeps a trailing slash because SampleSuite appends items; JiraURL has none
        // because the issue path starts with one.
        BaseConfigProperties.TestRailURL = server.url() + "/";
        BaseConfigProperties.JiraURL = server.url();
        // DataList is static, so entries from earlier tests are cleared.
        DataList.JIRA.clear();
    }

    @AfterMethod
    public void stopServer() {
        server.stop();
        BaseConfigProperties.TestRailURL = testRailURL;
        BaseConfigProperties.JiraURL = jiraURL;
        // Reset to "True", the value createJiraDescribesEachFailedTestThatAsksForATicket relies
        // on.
        BaseConfigProperties.LogJIRA = "True";
    }

    @Test
    public void createJiraQueuesNothingUnlessLogJiraIsTrue() {
        // Only "True" enables queueing; the lowercase form must queue nothing.
        BaseConfigProperties.LogJIRA = "true";
        SampleSuite.run();
        assertTrue(DataList.JIRA.isEmpty());
    }

    @Test
    public void createJiraDescribesEachFailedTestThatAsksForATicket() {
        SampleSuite.run();

        // Three tickets: the server answers 200 to tests expecting 201, passes succeeds, and
        // failsWithoutDescription has createTicket set to false.
        assertEquals(DataList.JIRA.size(), 3);
        DataClass post = ticket("postFails");
        DataClass get = ticket("getFails");
        // A POST ticket carries the case id from the description, the headers as a map, the
        // request and response bodies and the assertion message.
        for (String part : List.of("TestCase ID:\n 2", "X-Case=two", "{\"name\":\"x\"}", "{\"error\":\"bad item\"}",
                "Expected status code <201> but was <200>")) {
            assertTrue(post.Description.contains(part), part);
        }
        assertEquals(get.Method, "GET");
        assertTrue(get.Description.contains("Expected status code <201> but was <200>"));
        // A GET ticket's description carries no request headers.
        assertFalse(get.Description.contains("X-Case"));
        assertTrue(ticket("postWithoutBodyFails").Description.contains("Request Body:\n null"));
    }

    private static DataClass ticket(String testName) {
        for (DataClass dc : DataList.JIRA) {
            // Summaries are the run name, the method name and a fixed phrase.
            if (dc.summary.equals(TestRail.TestRunName + testName + " got failed due to some assertion or exception")) {
                return dc;
            }
        }
        throw new AssertionError("no ticket for " + testName);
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

        // No query arrives, which RecordingServer records as ?null; one request per entry, in
        // queue order.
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
