/*
 * Reports TestNG results to TestRail. After each test, getCaseIdandResult appends a case id, a
 * result map and a case-update map to three parallel DataList lists. createSuite then opens a run
 * limited to those case ids and keeps the run id, and updateTestRail walks the lists by index to
 * post each result into that run. The calls must happen in that order, and the three lists must
 * stay the same length.
 */
package com.quavalix.base.utility;

import com.quavalix.base.config.BaseConfigProperties;
import com.quavalix.base.config.EnvGlobals;
import com.quavalix.base.config.testrail.APIClient;
import com.quavalix.base.exception.APIException;

import io.restassured.internal.RequestSpecificationImpl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.testng.ITestContext;
import org.testng.ITestResult;

public class TestRail {



    /**
     * Fixed when the class is loaded, so every run and Jira summary in one JVM share the same
     * name.
     */
    public static String TestRunName = "API-Automation-Test-" + System.currentTimeMillis();
    public static Long suiteId;

    static JSONParser jsonParser = new JSONParser();
    /**
     * Built without credentials when the class loads; createSuite replaces it with an
     * authenticated client, which updateTestRail then reuses.
     */
    static APIClient client = new APIClient(BaseConfigProperties.TestRailURL);





    /**
     * Builds the TestRail case-field map from the last request and response in EnvGlobals; the
     * Method argument supplies only the description text.
     */
    public static Map updatetestcase(Method method) {
        Map data = new HashMap<>();
          String methodName = ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getMethod();

            data.put("custom_description", method.getName());

            // Parameters are recorded only when both query and path params are present; a request
            // with just one kind gets no parameters field.
            if (((RequestSpecificationImpl) EnvGlobals.requestSpecification).getQueryParams().size() != 0 && ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getPathParams().size() != 0)
                data.put("custom_api_parameters", "Query Params:\n " + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getQueryParams().toString() + "\n  Path Params:\n " + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getPathParams().toString());


            data.put("custom_api_headers", ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getHeaders().toString());

            if (!methodName.equals("GET")) {
                if (((RequestSpecificationImpl) EnvGlobals.requestSpecification).getBody() != null && ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getBody().toString() != null && !((RequestSpecificationImpl) EnvGlobals.requestSpecification).getBody().toString().isEmpty())
                    data.put("custom_request_body", ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getBody().toString());
            }

            data.put("custom_response_body", EnvGlobals.response.getBody().asString());

            System.out.println("request Body:" + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getBody());
            System.out.println("request Header:" + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getHeaders());
            System.out.println("request Query Param:" + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getQueryParams());
            System.out.println("request Path Param:" + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getPathParams());
            System.out.println("request Method:" + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getMethod());

        return data;
    }

    /**
     * Status 1 marks a passing result and 5 any other result. The comment field is added only for
     * results that did not pass and carry a throwable.
     */
    public static Map getcaseresult(ITestResult result) {
        Map data = new HashMap<>();
         if(result.isSuccess())
          data.put("status_id", 1);
          else
          {
            data.put("status_id", 5);
            if (result.getThrowable() != null)
                data.put("comment",result.getThrowable().toString());
          }
        return data;
    }

    public static void createSuite() throws IOException, APIException {
        client = new APIClient(BaseConfigProperties.TestRailURL);
        client.setUser(BaseConfigProperties.TestRailusername);
        client.setPassword(BaseConfigProperties.TestRailpassword);
        Map data = new HashMap<>();
        // Because include_all is false, the run holds only case_ids, so this must be called after
        // results are collected or the run will be empty.
        data.put("include_all", false);
        System.out.println(DataList.caseid);
        data.put("case_ids", DataList.caseid);
        data.put("name", TestRunName);
        JSONObject c = (JSONObject) client.sendPost("add_run/" + BaseConfigProperties.TestRailprojectid, data);
        // json-simple parses JSON integers as Long, hence the cast; updateTestRail needs this id.
        suiteId =  (Long) c.get("id");

    }

    public static void getCaseIdandResult(ITestResult result, ITestContext ctx, Method method) throws IOException, APIException {


        // The TestNG description is treated as the TestRail case id, so tests without a
        // description are not reported.
        String caseId = result.getMethod().getDescription();
        if (caseId != null && !caseId.isEmpty()) {
            DataList.caseid.add(caseId);
            DataList.result.add(getcaseresult(result));
            DataList.updateData.add(updatetestcase(method));
        }
    }

    public static List GetTestCases() { // Fetches the case ids from TestRail

        ReusableFunctions.givenHeaders(ReusableFunctions.headers("Authorization", BaseConfigProperties.TestRailToken));
        // The id list is read from EnvGlobals.response, so this relies on these calls storing
        // their response there.
        ReusableFunctions.whenFunction("get", BaseConfigProperties.TestRailURL + "index.php?/api/v2/get_cases/" + BaseConfigProperties.TestRailprojectid + "&template_id=" + BaseConfigProperties.TemplateId);
        ReusableFunctions.thenFunction(200);

        return EnvGlobals.response.getBody().path("id");

    }

    public static void updateTestRail() throws IOException, APIException {


        System.out.println(DataList.caseid);
        // Example: with caseid [12, 15] and suiteId 40, results go to add_result_for_case/40/12
        // and then add_result_for_case/40/15, each paired with the result at the same index.
        for (int i = 0; i < DataList.caseid.size(); i++) {
            System.out.println(DataList.caseid.get(i) + "" + DataList.result.get(i));

            // The case update is sent before the result, and only when UpdateCase is exactly True.
            if(BaseConfigProperties.UpdateCase.equals("True")) {
                
                client.sendPost("update_case/" + DataList.caseid.get(i), DataList.updateData.get(i));
            }
            client.sendPost("add_result_for_case/" + suiteId + "/" + DataList.caseid.get(i), DataList.result.get(i));


        }
    }

}
