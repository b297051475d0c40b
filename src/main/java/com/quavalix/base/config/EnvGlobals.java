/*
 * Shared mutable state: the JIRA and TestRail utilities read the last request specification and
 * response from these static fields.
 */
package com.quavalix.base.config;

import io.restassured.response.Response;
import io.restassured.specification.RequestSpecification;

public class EnvGlobals {


    public static StringBuilder Differnce = new StringBuilder();

    public static RequestSpecification requestSpecification;
    public static Response response;
}
