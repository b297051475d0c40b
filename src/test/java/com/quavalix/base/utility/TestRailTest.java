/*
 * Runs SampleSuite against a RecordingServer to check what TestRail collects for each described
 * test, which paths and bodies createSuite and updateTestRail post, how an error answer surfaces,
 * and how GetTestCases authenticates and fails. DataList.caseid, result and updateData are static
 * lists read at matching indexes, so each test clears them first, and the settings a test changes
 * are put back afterwards.
 */
package com.quavalix.base.utility;

import com.quavalix.base.config.BaseConfigProperties;
import com.quavalix.base.exception.APIException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.testng.ITestResult;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;
import org.testng.internal.TestResult;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

public class TestRailTest {
    private final String testRailURL = BaseConfigProperties.TestRailURL;
    private RecordingServer server;

    @BeforeMethod
    public void startServer() throws Exception {
        server = new RecordingServer();
        // Every response body is this, so it becomes each test's custom_response_body.
        server.answer = "{\"ok\":true}";
        BaseConfigProperties.TestRailURL = server.url() + "/";
        DataList.caseid.clear();
        DataList.result.clear();
        DataList.updateData.clear();
    }

    @AfterMethod
    public void stopServer() {
        server.stop();
        BaseConfigProperties.TestRailURL = testRailURL;
        // Reset to "True", so update_case posts are sent in the other tests.
        BaseConfigProperties.UpdateCase = "True";
    }

    @Test
    public void getCaseIdandResultCollectsEachDescribedTest() {
        SampleSuite.run();

        // Only the three tests with a description are collected.
        assertEquals(DataList.caseid.size(), 3);
        // Looked up by id rather than position, so the run order is not relied on.
        int passed = DataList.caseid.indexOf("1");
        int failed = DataList.caseid.indexOf("2");
        // status_id 1 marks a pass and 5 a failure, with the assertion message as comment.
        assertEquals(DataList.result.get(passed), Map.of("status_id", 1));
        Map failure = (Map) DataList.result.get(failed);
        assertEquals(failure.get("status_id"), 5);
        assertTrue(failure.get("comment").toString().contains("Expected status code <201> but was <200>"));

        // updateData shares the index of caseid and result.
        Map update = (Map) DataList.updateData.get(failed);
        assertEquals(update.get("custom_description"), "postFails");
        assertTrue(update.get("custom_api_headers").toString().contains("X-Case=two"));
        assertEquals(update.get("custom_request_body"), "{\"name\":\"x\"}");
        assertEquals(update.get("custom_response_body"), "{\"ok\":true}");
        assertFalse(((Map) DataList.updateData.get(passed)).containsKey("custom_request_body"));
    }

    @Test
    public void skippedResultWithoutThrowableIsReportedAsNotPassed() {
        // A skip with no throwable gives status 5 and no comment.
        ITestResult skipped = TestResult.newEmptyTestResult();
        skipped.setStatus(ITestResult.SKIP);
        assertEquals(TestRail.getcaseresult(skipped), Map.of("status_id", 5));
    }

    @Test
    public void createSuiteThenUpdateTestRailPostTheRunAndItsResults() throws Exception {
        SampleSuite.run();
        server.clear();
        // json-simple reads 42 as a Long, hence Long.valueOf(42) below.
        server.answer = "{\"id\":42}";

        TestRail.createSuite();
        assertEquals(TestRail.suiteId, Long.valueOf(42));
        assertEquals(server.paths, List.of("/index.php?/api/v2/add_run/" + BaseConfigProperties.TestRailprojectid));
        assertEquals(server.auths.get(0), "Basic " + Base64.getEncoder().encodeToString(
                (BaseConfigProperties.TestRailusername + ":" + BaseConfigProperties.TestRailpassword).getBytes()));
        JSONObject run = (JSONObject) JSONValue.parse(server.bodies.get(0));
        assertEquals(run.get("case_ids"), DataList.caseid);
        assertEquals(run.get("name"), TestRail.TestRunName);

        List<String> expected = new ArrayList<>();
        // For each case in caseid order: update_case, then add_result_for_case under run 42.
        for (Object caseId : DataList.caseid) {
            expected.add("/index.php?/api/v2/update_case/" + caseId);
            expected.add("/index.php?/api/v2/add_result_for_case/42/" + caseId);
        }
        server.clear();
        TestRail.updateTestRail();
        assertEquals(server.paths, expected);
        // The second request is the first case's result, sent as JSON unchanged.
        assertEquals(server.bodies.get(1), JSONValue.toJSONString(DataList.result.get(0)));

        // Lowercase "true" does not enable case updates, so only the result posts, at the odd
        // indexes of expected, remain.
        BaseConfigProperties.UpdateCase = "true";
        server.clear();
        TestRail.updateTestRail();
        assertEquals(server.paths, List.of(expected.get(1), expected.get(3), expected.get(5)));
    }

    @Test
    public void errorAnswerSurfacesAsAPIException() {
        // A 400 from the server reaches the caller as APIException with the status and error text.
        server.status = 400;
        server.answer = "{\"error\":\"Field :project_id is not a valid ID.\"}";
        APIException e = expectThrows(APIException.class, TestRail::createSuite);
        assertTrue(e.getMessage().contains("400"));
        assertTrue(e.getMessage().contains("Field :project_id is not a valid ID."));
    }

    @Test
    public void getTestCasesSendsTheTokenAndReturnsTheIds() {
        server.answer = "[{\"id\":1},{\"id\":2}]";
        // The ids of the answer's array, here [1, 2].
        assertEquals(TestRail.GetTestCases(), List.of(1, 2));
        assertEquals(server.auths.get(0), BaseConfigProperties.TestRailToken);
        // Decoded first, so the check does not depend on how the query was encoded; template_id
        // follows the project id after &.
        assertEquals(URLDecoder.decode(server.paths.get(0), StandardCharsets.UTF_8), "/index.php?/api/v2/get_cases/"
                + BaseConfigProperties.TestRailprojectid + "&template_id=" + BaseConfigProperties.TemplateId);

        server.status = 401;
        // A 401 answer fails GetTestCases with an AssertionError.
        assertThrows(AssertionError.class, TestRail::GetTestCases);
    }
}
