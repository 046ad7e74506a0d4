/*
 * XwebStub: a plain stand-in for the XWEB supervisor's web server (models 3000 and 500),
 * a device that commands the refrigeration plant and is not rebuilt here. It serves the
 * applet pages of stubs/www (a page put in the working folder is served first) and the CGI
 * programs the applet posts to, on port 80 of 127.0.0.1, keeping the saved files and a copy
 * of the command log in the working folder.
 *
 *   java stubs/XwebStub.java <working folder>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;

public class XwebStub {

    static final Path WWW = Path.of("stubs", "www");
    static final Path SAMPLE_LOG = Path.of("stubs", "sample.log");

    final Path dir;
    final Path log;
    final HttpServer server;

    public XwebStub(Path dir) throws IOException {
        this.dir = dir;
        this.log = dir.resolve("xweb.log");
        Files.createDirectories(dir);
        if (!Files.exists(log)) Files.copy(SAMPLE_LOG, log);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new XwebStub(Path.of(args[0]));
        System.out.println("XWEB stand-in on http://127.0.0.1/sched.html, working folder " + args[0]);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] answer;
        if (path.startsWith("/cgi-bin/")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String cgi = path.substring("/cgi-bin/".length());
            if (cgi.equals("sched_utils.cgi")) {          // model 500: ACTION=n on the first line
                int nl = body.indexOf('\n');
                String action = body.substring(0, nl).trim();
                body = body.substring(nl + 1);
                cgi = new String[] {"", "sched_load.cgi", "sched_save.cgi", "sched_log.cgi", "sched_dellog.cgi"}
                        [Integer.parseInt(action.substring("ACTION=".length()))];
            }
            answer = cgi(cgi, body).getBytes(StandardCharsets.ISO_8859_1);
        } else {
            Path file = WWW.resolve(path.substring(1)).normalize();
            if (Files.isRegularFile(dir.resolve(file.getFileName()))) file = dir.resolve(file.getFileName());   // a page of one's own
            else if (!file.startsWith(WWW) || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            answer = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".gif") ? "image/gif" : "text/html");
        }
        ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        ex.getResponseBody().write(answer);
        ex.close();
    }

    synchronized String cgi(String cgi, String body) throws IOException {
        int nl = body.indexOf('\n');
        String first = (nl < 0 ? body : body.substring(0, nl)).trim();
        switch (cgi) {
            case "sched_load.cgi": {
                Path file = dir.resolve(first);
                return Files.exists(file) ? Files.readString(file, StandardCharsets.ISO_8859_1) : "";
            }
            case "sched_save.cgi":
                Files.writeString(dir.resolve(first), body.substring(nl + 1), StandardCharsets.ISO_8859_1);
                return "OK\n";
            case "sched_log.cgi":
                return readLog(first);
            case "sched_dellog.cgi":
                Files.writeString(log, "");
                return "OK\n";
            default:
                return "";
        }
    }

    /* request: from|from year|to|to year|class|, dates as "Mon dd HH:MM:SS" */
    String readLog(String request) throws IOException {
        String[] f = request.split("\\|");
        LocalDateTime from = when(f[0], Integer.parseInt(f[1]));
        LocalDateTime to = when(f[2], Integer.parseInt(f[3]));
        int cls = Integer.parseInt(f[4]);
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(log, StandardCharsets.ISO_8859_1)) {
            if (line.length() < 16) continue;
            LocalDateTime at = when(line.substring(0, 15), LocalDateTime.now().getYear());
            if (at.isAfter(LocalDateTime.now())) at = at.minusYears(1);   // a syslog line has no year
            int c = line.indexOf(": CL ");
            boolean classOk = cls == -1 || (c > 0 && line.substring(c + 5).startsWith(cls + ","));
            if (!at.isBefore(from) && !at.isAfter(to) && classOk) out.append(line).append('\n');
        }
        return out.toString();
    }

    static LocalDateTime when(String stamp, int year) {
        String[] t = stamp.trim().split("\\s+");
        Month month = null;
        for (Month m : Month.values())
            if (m.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).equals(t[0])) month = m;
        String[] hms = t[2].split(":");
        return LocalDateTime.of(year, month, Integer.parseInt(t[1]),
                Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
    }
}
