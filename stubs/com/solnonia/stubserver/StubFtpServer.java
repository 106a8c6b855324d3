package com.solnonia.stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the debug-log FTP server (account properties ftp.log.server.host / .port, used by
 * FtpUtils.uploadFtp through commons-net's FTPClient), which can't be had. Plain JDK, 127.0.0.1 only,
 * one client at a time, in memory. It answers the commands that upload sends: USER / PASS (the user
 * and password it was started with, else 530), TYPE, CWD (to a directory it knows, else 550), MKD,
 * PWD, PASV / EPSV, STOR (the bytes are kept by the file's full path, see {@link #files}), QUIT.
 */
public final class StubFtpServer {
    /** Every stored file: full path ("/logs/ELD/staging/x.zip") to its bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> dirs = ConcurrentHashMap.newKeySet();
    private final String user;
    private final String password;
    private final ServerSocket control;

    private StubFtpServer(String user, String password, String... dirs) throws IOException {
        this.user = user;
        this.password = password;
        this.dirs.add("/");
        for (String dir : dirs) this.dirs.add(resolve("/", dir));
        control = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    /** Starts on a free port of 127.0.0.1 with the given directories already there (e.g. "logs"). */
    public static StubFtpServer start(String user, String password, String... dirs) throws IOException {
        StubFtpServer server = new StubFtpServer(user, password, dirs);
        Thread thread = new Thread(server::serve, "StubFtpServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int getPort() { return control.getLocalPort(); }

    public void stop() throws IOException { control.close(); }

    private void serve() {
        while (!control.isClosed()) {
            try (Socket client = control.accept()) {
                session(client);
            } catch (IOException ignored) {
                // the client went away or the server was stopped
            }
        }
    }

    private void session(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
        reply(out, "220 StubFtpServer ready");
        String cwd = "/", givenUser = null;
        boolean loggedIn = false;
        ServerSocket passive = null;
        for (String line; (line = in.readLine()) != null; ) {
            int space = line.indexOf(' ');
            String cmd = (space < 0 ? line : line.substring(0, space)).toUpperCase();
            String arg = space < 0 ? "" : line.substring(space + 1);
            if (cmd.equals("QUIT")) { reply(out, "221 Bye"); return; }
            if (cmd.equals("USER")) { givenUser = arg; reply(out, "331 Password required"); continue; }
            if (cmd.equals("PASS")) {
                loggedIn = user.equals(givenUser) && password.equals(arg);
                reply(out, loggedIn ? "230 Logged in" : "530 Login incorrect");
                continue;
            }
            if (!loggedIn) { reply(out, "530 Not logged in"); continue; }
            String path = resolve(cwd, arg);
            switch (cmd) {
                case "TYPE": reply(out, "200 Type set to " + arg); break;
                case "PWD": reply(out, "257 \"" + cwd + "\""); break;
                case "CWD":
                    if (dirs.contains(path)) { cwd = path; reply(out, "250 Directory changed"); }
                    else reply(out, "550 No such directory");
                    break;
                case "MKD":
                    reply(out, dirs.add(path) ? "257 \"" + path + "\" created" : "550 Already exists");
                    break;
                case "PASV": case "EPSV":
                    if (passive != null) passive.close();
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int port = passive.getLocalPort();
                    reply(out, cmd.equals("EPSV") ? "229 Entering Extended Passive Mode (|||" + port + "|)"
                            : "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 255) + ")");
                    break;
                case "STOR":
                    if (passive == null) { reply(out, "425 Use PASV first"); break; }
                    reply(out, "150 Ok to send data");
                    try (Socket data = passive.accept(); InputStream bytes = data.getInputStream()) {
                        files.put(path, bytes.readAllBytes());
                    }
                    passive.close();
                    passive = null;
                    reply(out, "226 Transfer complete");
                    break;
                default: reply(out, "502 Command not implemented");
            }
        }
    }

    private static String resolve(String cwd, String name) {
        if (name.startsWith("/")) return name;
        return cwd.endsWith("/") ? cwd + name : cwd + "/" + name;
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
