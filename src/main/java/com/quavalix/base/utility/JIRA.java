/*
 * Collects Jira ticket details for failed tests during a run and posts them in one batch at the
 * end. CreateJira appends a DataClass to the shared DataList.JIRA buffer, building its text from
 * the TestNG result and from the request and response last stored in EnvGlobals. PostJira then
 * creates one Bug ticket per buffered entry, in insertion order.
 */
package com.quavalix.base.utility;

import com.quavalix.base.config.BaseConfigProperties;
import com.quavalix.base.config.EnvGlobals;
import com.quavalix.base.config.jira.JiraServiceProvider;

import io.restassured.internal.RequestSpecificationImpl;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.testng.ITestResult;

public class JIRA {
    TestRail test = new TestRail();


    public static void CreateJira(ITestResult result) {  //Collects Jira ticket data for an API failure

        DataClass dc = new DataClass();
        // The comparison is exact and case-sensitive, so only the value True enables collection; a
        // null LogJIRA would throw a NullPointerException here.
        if(BaseConfigProperties.LogJIRA.equals("True")) {
            dc.Method = ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getMethod();
            // The summary is the run name followed directly by the test method name, with no
            // separator.
            dc.summary = TestRail.TestRunName + result.getMethod().getConstructorOrMethod().getMethod().getName() + " got failed due to some assertion or exception";


            // Non-GET failures get the request details, the response and the full stack trace; GET
            // failures keep only the exception message, which appears as null when the throwable
            // has none.
            if (!dc.Method.equals("GET")) {

                dc.Description =
                        "TestCase ID:\n " + result.getMethod().getDescription() + "\n\n\n" +
                                "Environment:\n " + BaseConfigProperties.Environment + "\n\n\n" +
                                "Request Headers:\n " + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getHeaders().toString() + "\n\n\n" +
                                "Request Body:\n " + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getBody() + "\n\n\n" +
                                "Query Params:\n " + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getQueryParams().toString() + "\n\n\n " +
                                " Path Params:\n " + ((RequestSpecificationImpl) EnvGlobals.requestSpecification).getPathParams().toString() + "\n\n\n" +
                                "Response:\n " + EnvGlobals.response.getBody().asString() + "\n\n\n" +
                                "Stack Trace:\n" + ExceptionUtils.getFullStackTrace(result.getThrowable()) + "\n\n\n";

                ExceptionUtils.getFullStackTrace(result.getThrowable());
            } else {
                dc.Description = result.getThrowable().getMessage() + "\n\n\n";
                ExceptionUtils.getFullStackTrace(result.getThrowable());
            }
            DataList.JIRA.add(dc);
        }
    }



    /**
     * The buffer is never cleared here, so a second call posts every entry again.
     */
    public static void PostJira(){
        JiraServiceProvider jira = new JiraServiceProvider(BaseConfigProperties.JiraURL, BaseConfigProperties.JiraUsername, BaseConfigProperties.JiraPassword, BaseConfigProperties.JiraProjectKey);

          for (int i=0; i<DataList.JIRA.size();i++) {
              DataClass dc =DataList.JIRA.get(i);

              jira.createJiraTicket("Bug",dc.summary,dc.Description,"");

          }
    }

}
