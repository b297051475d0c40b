#!/usr/bin/env python3
"""Stand-in for a Jira server, not Jira itself: it files issues through POST /rest/api/2/issue
only, on loopback, into one project kept in memory. Port, credentials and project key come from
src/main/resources/ApplicationConfig.properties.
Run: python3 stubs/jira_stub.py
"""
from testrail_stub import JsonHandler, serve, settings


class Jira(JsonHandler):
    project_key = None
    base_url = None
    issues = []

    def do_POST(self):
        if self.path.split("?")[0] != "/rest/api/2/issue":
            return self.reply(404, {"errorMessages": ["Not found"], "errors": {}})
        if not self.authorized():
            return self.reply(401, {"errorMessages": ["You are not authenticated."], "errors": {}})
        try:
            fields = self.body().get("fields", {})
        except ValueError:
            return self.reply(400, {"errorMessages": ["Invalid JSON body"], "errors": {}})
        errors = {}
        if (fields.get("project") or {}).get("key") != self.project_key:
            errors["project"] = "valid project is required"
        if not fields.get("summary"):
            errors["summary"] = "You must specify a summary of the issue."
        if errors:
            return self.reply(400, {"errorMessages": [], "errors": errors})
        issue_id = str(10000 + len(self.issues) + 1)
        key = f"{self.project_key}-{len(self.issues) + 1}"
        self.issues.append({"id": issue_id, "key": key, "fields": fields})
        print(f"issue {key} ({(fields.get('issuetype') or {}).get('name')}): {fields['summary']}\n"
              f"{fields.get('description')}", flush=True)
        self.reply(201, {"id": issue_id, "key": key, "self": f"{self.base_url}/rest/api/2/issue/{issue_id}"})


if __name__ == "__main__":
    config = settings()
    Jira.credentials = config["JiraUsername"] + ":" + config["JiraPassword"]
    Jira.project_key = config["JiraProjectKey"]
    Jira.base_url = config["JiraURL"].rstrip("/")
    serve(Jira, config["JiraURL"])
