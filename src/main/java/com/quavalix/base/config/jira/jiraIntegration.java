/*
 * Kept at runtime, so reflection can read its createTicket flag while tests run.
 */
package com.quavalix.base.config.jira;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface jiraIntegration {
    boolean createTicket();
}
