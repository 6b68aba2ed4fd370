/*
 * Replacement for the feedback server (server.example:3389), which can't be reached here. It takes the
 * app's form POST /users/userfeedback on this machine, keeps each feedback's userinfo (printed, and
 * appended to feedback.log, or the file given as first argument) and answers with what it stored.
 * Start: java stubs/feedback/FeedbackServer.java   (the app reaches it through src/test/hosts)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FeedbackServer {
    public static void main(String[] args) throws IOException {
        Path log = Paths.get(args.length > 0 ? args[0] : "feedback.log");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3389), 0);
        server.createContext("/users/userfeedback", exchange -> {
            String userinfo = "";
            try (InputStream in = exchange.getRequestBody()) {
                for (String field : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    if (field.startsWith("userinfo=")) {
                        userinfo = URLDecoder.decode(field.substring("userinfo=".length()), StandardCharsets.UTF_8);
                    }
                }
            }
            byte[] answer;
            int status;
            if (userinfo.isEmpty()) {
                status = 400;
                answer = new byte[0];
            } else {
                synchronized (FeedbackServer.class) {
                    Files.write(log, (userinfo + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                System.out.println("feedback: " + userinfo);
                status = 200;
                answer = ("stored " + userinfo).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("feedback server listening on 127.0.0.1:3389, keeping " + log.toAbsolutePath());
    }
}
