package com.solnonia.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the server stand-in the way OkHttpHelper and SolnoNiaServerAuthenticator call it. */
public class StubServerTest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private StubServer server;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws IOException {
        server = StubServer.start("driver@example.com", "Driver-2024",
            "stubs/com/solnonia/stubserver/example-data.json", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.port() + "/" + StubServer.PATHS.get(name);
    }

    private Response login(String user, String password) throws IOException {
        return client.newCall(new Request.Builder().url(url("login"))
            .header("Authorization", Credentials.basic(user, password))
            .header("X-Client-Identifier", "test").build()).execute();
    }

    private String call(String session, String method, String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).header("Cookie", "JSESSIONID=" + session + "; AWSELB=x")
            .method(method, json == null ? (method.equals("GET") ? null : RequestBody.create(new byte[0])) : RequestBody.create(json, JSON))
            .build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(method + " " + url, 200, response.code());
            return response.body().string();
        }
    }

    @Test
    public void signInGivesSessionCookiesAndRefusesWrongPasswordOrNoSession() throws IOException {
        try (Response bad = login("driver@example.com", "wrong")) {
            assertEquals(401, bad.code());
        }
        try (Response noSession = client.newCall(new Request.Builder().url(url("my_user")).build()).execute()) {
            assertEquals(401, noSession.code());
        }
        try (Response ok = login("driver@example.com", "Driver-2024")) {
            assertEquals(200, ok.code());
            List<String> cookies = ok.headers("Set-Cookie");
            assertTrue(cookies.toString(), cookies.get(0).startsWith("JSESSIONID="));
            assertTrue(cookies.toString(), cookies.get(1).startsWith("AWSELB="));
            String session = cookies.get(0).substring("JSESSIONID=".length(), cookies.get(0).indexOf(';'));
            assertTrue(call(session, "GET", url("my_user"), null).contains("\"id\":10"));
        }
    }

    @Test
    public void syncObjectsArePostedListedReplacedAndDeleted() throws IOException {
        String session;
        try (Response ok = login("driver@example.com", "Driver-2024")) {
            String c = ok.headers("Set-Cookie").get(0);
            session = c.substring("JSESSIONID=".length(), c.indexOf(';'));
        }
        String posted = call(session, "POST", url("jobsites"), "[{\"name\":\"Yard\"}]");
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(posted);
        assertTrue(posted, m.find());
        String id = m.group(1);
        assertTrue(call(session, "GET", url("jobsites") + "?changedSince=2000-01-01T00:00:00.000Z&limit=1000", null).contains("Yard"));
        call(session, "PUT", url("jobsites"), "[{\"id\":" + id + ",\"name\":\"Depot\"}]");
        String listed = call(session, "GET", url("jobsites") + "/" + id, null);
        assertTrue(listed, listed.contains("Depot") && !listed.contains("Yard"));
        call(session, "DELETE", url("jobsites") + "/" + id, null);
        assertEquals("[]", call(session, "GET", url("jobsites"), null));
        assertTrue(call(session, "GET", url("jobsites") + "?deletedSince=2000-01-01T00:00:00.000Z", null).contains(id));
    }

    /** The app reads its paths from strings_server.xml; the server must route the same ones. */
    @Test
    public void pathsMatchTheAppsResources() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings_server.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"api_([a-z_]+)\"[^>]*>([^<]+)</string>").matcher(xml);
        Map<String, String> resources = new LinkedHashMap<>();
        while (m.find()) resources.put(m.group(1), m.group(2));
        assertEquals(StubServer.PATHS, resources);
    }
}
