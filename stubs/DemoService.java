// Stand-in for the demoservice.asmx web service that ComplainReg talks to, which can't be had here.
// It serves the eight methods from the records in stubs/demoservice.txt, filtered by the id it is
// sent, and keeps each complaint that Final_Save accepts. JDK only, no build step:
//     java stubs/DemoService.java [port]     (from the project root; port 0 picks a free one)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DemoService {

    /** One line of the data file: the method that lists it, the id of its parent ("-" for none), its fields. */
    record Row(String method, String parent, Map<String, String> fields) {
        String id() {
            return fields.values().iterator().next();
        }
    }

    static final List<Row> rows = new ArrayList<>();
    static final List<Map<String, String>> complaints = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "demoservice.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> fields = new LinkedHashMap<>();
            for (int i = 2; i < parts.length; i++) {
                String[] pair = parts[i].split("=", 2);
                fields.put(pair[0], pair[1]);
            }
            rows.add(new Row(parts[0], parts[1], fields));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/demoservice.asmx/", DemoService::handle);
        server.start();
        System.out.println("DemoService listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/demoservice.asmx/".length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<Map<String, String>> result = new ArrayList<>();
        if (method.equals("Final_Save")) {
            result.add(save(form));
        } else if (method.equals("Get_LocalityIsInstlation")) {
            for (Row row : rows) {
                if (row.method().equals("Get_Locality") && row.id().equals(form.get("id"))) {
                    result.add(Map.of("ResponseCode", row.fields().get("Installation")));
                }
            }
        } else {
            for (Row row : rows) {
                if (row.method().equals(method) && (row.parent().equals("-") || row.parent().equals(form.get("id")))) {
                    result.add(row.fields());
                }
            }
        }
        if (result.isEmpty()) result.add(Map.of("Message", "No Record found"));
        byte[] body = json(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks the complaint's ids against the data and its fields, keeps it and answers its ticket, or says what is wrong. */
    static synchronized Map<String, String> save(Map<String, String> form) {
        String[][] ids = {
                {"CallTypeID", "Get_CallType", "-"}, {"StateID", "Get_state", "-"},
                {"CityID", "Get_City", form.get("StateID")}, {"LocalityID", "Get_Locality", form.get("CityID")},
                {"ProductID", "Get_Product", "-"}, {"ModelID", "Get_Model", form.get("ProductID")}};
        for (String[] id : ids) {
            if (rows.stream().noneMatch(row -> row.method().equals(id[1]) && row.parent().equals(id[2]) && row.id().equals(form.get(id[0])))) {
                return Map.of("Message", "Unknown " + id[0]);
            }
        }
        for (String field : new String[] {"Name", "Address", "Landmark", "Mobile", "Pincode", "Complaint", "IMEINO"}) {
            if (form.getOrDefault(field, "").isBlank()) return Map.of("Message", field + " is empty");
        }
        if (!form.get("Mobile").matches("\\d{10}")) return Map.of("Message", "Mobile must be 10 digits");
        if (!form.get("Pincode").matches("\\d{6}")) return Map.of("Message", "Pincode must be 6 digits");
        complaints.add(form);
        String ticket = "CMP" + (1000 + complaints.size());
        System.out.println("Final_Save: ticket " + ticket + " for " + form);
        return Map.of("Ticket_temp", ticket);
    }

    static String json(List<Map<String, String>> result) {
        StringBuilder out = new StringBuilder("{\"Result\":[");
        for (int i = 0; i < result.size(); i++) {
            out.append(i == 0 ? "{" : ",{");
            int j = 0;
            for (Map.Entry<String, String> field : result.get(i).entrySet()) {
                out.append(j++ == 0 ? "" : ",").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
            }
            out.append('}');
        }
        return out.append("]}").toString();
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
