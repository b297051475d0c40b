/*
 * Sends one authenticated JSON POST to TestRail per sendPost call and returns the parsed answer;
 * user and password must be set through the setters first, or the header encodes the text null for
 * them.
 */
package com.quavalix.base.config.testrail;

import com.quavalix.base.exception.APIException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Posts JSON to TestRail's API at baseUrl + "index.php?/api/v2/" with HTTP basic authentication.
 * HttpURLConnection sends the path as written, without encoding the "/" after "?".
 */
public class APIClient {
    private String user;
    private String password;
    private String url;

    public APIClient(String baseUrl) {
        this.url = baseUrl + "index.php?/api/v2/";
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the parsed JSON answer. Any status but 200 throws APIException with the status and
     * the server's error text.
     */
    public Object sendPost(String uri, Object data) throws IOException, APIException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + uri).openConnection();
        conn.setRequestMethod("POST");
        // Required before getOutputStream, which otherwise throws.
        conn.setDoOutput(true);
        conn.addRequestProperty("Content-Type", "application/json");
        String auth = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        conn.addRequestProperty("Authorization", "Basic " + auth);
        // Closing the stream ends the body before getResponseCode sends the request and reads the
        // status.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(JSONValue.toJSONString(data).getBytes(StandardCharsets.UTF_8));
        }

        int status = conn.getResponseCode();
        // getInputStream throws on error statuses, so their body comes from the error stream,
        // which can be null when there is none.
        InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // Any other status, even another 2xx such as 201, is an error.
        if (status != 200) {
            throw new APIException("TestRail API returned HTTP " + status + " (" + text + ")");
        }
        try {
            // json-simple parses integers as Long, so {"id":42} yields a JSONObject whose id is
            // 42L.
            return new JSONParser().parse(text);
        } catch (ParseException e) {
            throw new APIException("Could not parse TestRail's answer: " + text);
        }
    }
}
