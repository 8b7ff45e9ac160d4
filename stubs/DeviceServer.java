/*
 * Stand-in for the temperature-logging device that serves GrapherApplet.
 * Its web server, on port 80, keeps display profiles in profiles/ under the
 * folder it runs from:
 *   POST /goform/cfg/WriteProfileFile  form fields filename and filetext
 *   POST /goform/cfg/ReadDirList       the profile names, "dir|a|b|end"
 *   GET  /profiles/<name>              one profile
 * Its temperature server, on the given port, sends a client that connects
 * each line of standard input, one whole-number reading a line.
 * Usage: java stubs/DeviceServer.java <temperature port> < readings.txt
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceServer
{
    static File profiles = new File("profiles");

    public static void main(String[] args) throws IOException
    {
        profiles.mkdirs();
        HttpServer web = HttpServer.create(new InetSocketAddress(80), 0);
        web.createContext("/goform/cfg/WriteProfileFile", DeviceServer::writeProfileFile);
        web.createContext("/goform/cfg/ReadDirList", DeviceServer::readDirList);
        web.createContext("/profiles/", DeviceServer::readProfile);
        web.start();

        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
             Socket client = server.accept())
        {
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String reading;
            while ((reading = in.readLine()) != null)
                out.println(reading);
        }
    }

    static void writeProfileFile(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&"))
        {
            String[] pair = field.split("=", 2);
            form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String result = "result=success";
        try
        {
            File file = new File(profiles, new File(form.get("filename")).getName());
            Files.writeString(file.toPath(), form.get("filetext"));
        }
        catch (Exception e)
        {
            result = "result=failed";
        }
        answer(exchange, 200, result);
    }

    static void readDirList(HttpExchange exchange) throws IOException
    {
        exchange.getRequestBody().readAllBytes();
        String[] names = profiles.list();
        Arrays.sort(names);
        answer(exchange, 200, "dir|" + String.join("|", names) + "|end");
    }

    static void readProfile(HttpExchange exchange) throws IOException
    {
        File file = new File(profiles, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile())
            answer(exchange, 200, Files.readString(file.toPath()));
        else
            answer(exchange, 404, "no such profile");
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

} // class DeviceServer
