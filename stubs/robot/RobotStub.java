/*
 * Stand-in for the robot, a device that can't be had here: it listens on TCP port 3001 of this machine,
 * as the robot does on its hotspot, and prints each message that setup step three sends it
 * ("CONFIG_WIFI:<ssid>_<password>"). It joins no network itself.
 * Start: java stubs/robot/RobotStub.java   (the app reaches it with -Drobot.host=127.0.0.1)
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RobotStub {
    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(3001, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("robot stand-in listening on 127.0.0.1:3001");
            while (true) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream message = new ByteArrayOutputStream();
                    in.transferTo(message);
                    System.out.println("received: " + message.toString(StandardCharsets.UTF_8));
                }
            }
        }
    }
}
