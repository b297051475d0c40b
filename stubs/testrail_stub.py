#!/usr/bin/env python3
"""Stand-in for a TestRail server, not TestRail itself: it answers only the API calls that
com.quavalix.base makes, on loopback, with its state in memory (seeded from testrail_cases.json).
Port and credentials come from src/main/resources/ApplicationConfig.properties.
Run: python3 stubs/testrail_stub.py
"""
import base64
import json
import os
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SETTINGS = os.path.join(HERE, "..", "src", "main", "resources", "ApplicationConfig.properties")


def settings():
    values = {}
    with open(SETTINGS) as f:
        for line in f:
            key, sep, value = line.strip().partition("=")
            if sep and not key.startswith("#"):
                values[key.strip()] = value.strip()
    return values


class JsonHandler(BaseHTTPRequestHandler):
    credentials = None  # "user:password" that basic authentication must carry

    def authorized(self):
        return self.headers.get("Authorization") == "Basic " + base64.b64encode(self.credentials.encode()).decode()

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")

    def reply(self, status, data):
        payload = json.dumps(data).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


def serve(handler, url):
    port = urlsplit(url).port
    print(f"{handler.__name__} stand-in listening on 127.0.0.1:{port}", flush=True)
    HTTPServer(("127.0.0.1", port), handler).serve_forever()


class TestRail(JsonHandler):
    with open(os.path.join(HERE, "testrail_cases.json")) as f:
        cases = {case["id"]: case for case in json.load(f)}
    runs = {}

    def call(self):
        """Splits "?/api/v2/<name>/<args>&<params>", percent-encoded or not."""
        path, *params = unquote(self.path.partition("?")[2]).split("&")
        parts = path.strip("/").split("/")
        if parts[:2] != ["api", "v2"] or len(parts) < 3:
            return None, [], {}
        return parts[2], parts[3:], dict(p.partition("=")[::2] for p in params)

    def do_GET(self):
        self.handle_call(None)

    def do_POST(self):
        try:
            self.handle_call(self.body())
        except ValueError:
            self.reply(400, {"error": "Invalid JSON body"})

    def handle_call(self, data):
        if not self.authorized():
            return self.reply(401, {"error": "Authentication failed: invalid or missing user/password or session cookie."})
        name, args, params = self.call()
        try:
            args = [int(a) for a in args]
            if data is None and name == "get_cases" and len(args) == 1:
                return self.get_cases(args[0], params.get("template_id"))
            if data is not None and name == "add_run" and len(args) == 1:
                return self.add_run(args[0], data)
            if data is not None and name == "update_case" and len(args) == 1:
                return self.update_case(args[0], data)
            if data is not None and name == "add_result_for_case" and len(args) == 2:
                return self.add_result_for_case(args[0], args[1], data)
        except (TypeError, ValueError):
            return self.reply(400, {"error": "Field :id is not a valid number."})
        self.reply(404, {"error": f"Unknown method '{name}'"})

    def get_cases(self, project, template):
        self.reply(200, [case for case in self.cases.values()
                         if case["project_id"] == project and (template is None or str(case["template_id"]) == template)])

    def add_run(self, project, data):
        run = {"id": len(self.runs) + 1, "project_id": project, "name": data.get("name"),
               "case_ids": [int(c) for c in data.get("case_ids", [])], "results": []}
        self.runs[run["id"]] = run
        print(f"add_run: run {run['id']} '{run['name']}' with cases {run['case_ids']}", flush=True)
        self.reply(200, {key: value for key, value in run.items() if key != "results"})

    def update_case(self, case_id, data):
        if case_id not in self.cases:
            return self.reply(400, {"error": "Field :case_id is not a valid test case."})
        self.cases[case_id].update(data)
        print(f"update_case: case {case_id} fields {sorted(data)}", flush=True)
        self.reply(200, self.cases[case_id])

    def add_result_for_case(self, run_id, case_id, data):
        run = self.runs.get(run_id)
        if run is None:
            return self.reply(400, {"error": "Field :run_id is not a valid test run."})
        if case_id not in run["case_ids"]:
            return self.reply(400, {"error": "No (active) test found for the run/case combination."})
        result = {"id": sum(len(r["results"]) for r in self.runs.values()) + 1, "case_id": case_id,
                  "status_id": data.get("status_id"), "comment": data.get("comment")}
        run["results"].append(result)
        print(f"add_result_for_case: run {run_id} case {case_id} status {result['status_id']}"
              + (f" comment {result['comment']!r}" if result["comment"] else ""), flush=True)
        self.reply(200, result)


if __name__ == "__main__":
    config = settings()
    TestRail.credentials = config["TestRailusername"] + ":" + config["TestRailpassword"]
    serve(TestRail, config["TestRailURL"])
