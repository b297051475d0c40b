/*
 * Holds one pending Jira ticket, filled by JIRA.CreateJira and read by JIRA.PostJira through
 * package access.
 */
package com.quavalix.base.utility;

public class DataClass {

    String summary;
    String Description;
    String Method;
}
