package com.quavalix.base.utility;

import com.quavalix.base.config.EnvGlobals;

import io.restassured.RestAssured;

import java.util.HashMap;
import java.util.Map;

/**
 * Request steps that keep the last request and response in EnvGlobals, where JIRA and TestRail
 * read them.
 */
public class ReusableFunctions {

    public static Map<String, String> headers(String name, String value) {
        Map<String, String> headers = new HashMap<>();
        headers.put(name, value);
        return headers;
    }

    public static void givenHeaders(Map<String, String> headers) {
        EnvGlobals.requestSpecification = RestAssured.given().headers(headers);
    }

    /**
     * Sends the method ("get", "post", ...) on the specification that givenHeaders kept.
     */
    public static void whenFunction(String method, String url) {
        EnvGlobals.response = EnvGlobals.requestSpecification.when().request(method, url);
    }

    public static void thenFunction(int statusCode) {
        EnvGlobals.response.then().statusCode(statusCode);
    }
}
