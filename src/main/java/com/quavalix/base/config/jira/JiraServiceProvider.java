/*
 * Builds a Jira issue from the project key given to the constructor and the caller's fields, posts
 * it as JSON with preemptive basic authentication, and prints either the new issue's key or the
 * failing status and body.
 */
package com.quavalix.base.config.jira;

import io.restassured.RestAssured;
import io.restassured.http.ContentType;
import io.restassured.response.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONValue;

/**
 * Files issues through Jira's REST API (POST jiraUrl/rest/api/2/issue) with HTTP basic
 * authentication.
 */
public class JiraServiceProvider {
    private String jiraUrl;
    private String username;
    private String password;
    private String projectKey;

    public JiraServiceProvider(String jiraUrl, String username, String password, String projectKey) {
        this.jiraUrl = jiraUrl;
        this.username = username;
        this.password = password;
        this.projectKey = projectKey;
    }

    /**
     * The reporter is sent only when reporterName is not empty. Errors are printed, not thrown.
     */
    public void createJiraTicket(String issueType, String summary, String description, String reporterName) {
        // A HashMap, since the reporter entry is added only on some calls; nested maps serialize
        // as the JSON objects Jira expects, such as {"project":{"key":"QA"}}.
        Map<String, Object> fields = new HashMap<>();
        fields.put("project", Map.of("key", projectKey));
        fields.put("summary", summary);
        fields.put("description", description);
        fields.put("issuetype", Map.of("name", issueType));
        if (reporterName != null && !reporterName.isEmpty()) {
            fields.put("reporter", Map.of("name", reporterName));
        }

        // preemptive sends the credentials with the first request instead of waiting for a 401
        // challenge.
        Response response = RestAssured.given().auth().preemptive().basic(username, password)
                .contentType(ContentType.JSON).body(JSONValue.toJSONString(Map.of("fields", fields)))
                .post(jiraUrl + "/rest/api/2/issue");
        // Only 201 counts as created; path("key") reads the new key from the JSON answer, e.g.
        // QA-1.
        if (response.getStatusCode() == 201) {
            System.out.println("Created Jira issue " + response.path("key"));
        } else {
            System.out.println("Jira issue not created: HTTP " + response.getStatusCode() + " " + response.asString());
        }
    }
}
