/*
 * Stand-in for the school's web service, which can't be had here: a small working replacement
 * that answers the endpoints the app calls, from the plain data files in stubs/data.
 * Run from the project's root: java stubs/SchoolService.java [port]   (8642 by default)
 * Every reply is one JSON string (quoted, inner quotes escaped) holding a JSON object or a plain
 * message. Marks saved through updateCoscholasticMarks are kept while the service runs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolService {

    static final Path DATA = Path.of("stubs", "data");
    /** "academicYear|user|descriptor" to marks. */
    static final Map<String, String> MARKS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        for (Map<String, String> row : read("marks.tsv")) {
            MARKS.put(key(row.get("AcademicYearID"), row.get("User Name"), row.get("PartnerDescriptorId")), row.get("Marks"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SchoolService::handle);
        server.start();
        System.out.println("School service replacement on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().replace("/", "");
        Map<String, String> q = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String answer = answer(endpoint, q);
        int status = answer == null ? 404 : 200;
        byte[] body = quote(answer == null ? "No such endpoint: " + endpoint : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one request, or null for an unknown endpoint. */
    static String answer(String endpoint, Map<String, String> q) {
        switch (endpoint) {
            case "LoadClasses":
                return table("Table1", select("classes.tsv", q, "PartnerID", "PartnerID"), "ClassId", "ClassName", "IsCCE");
            case "LoadSections":
                return table("Table1", select("sections.tsv", q, "PartnerID", "PartnerID", "ClassId", "ClassId"), "SectionId", "SectionName");
            case "fields":
                return table("Table", select("fields.tsv", q, "PartnerID", "partnerId"), "FieldId", "FieldName");
            case "getDescriptors":
                return table("Table", select("descriptors.tsv", q, "PartnerID", "partnerId", "FieldId", "fieldId", "AcademicYearID", "academicYearId"),
                        "PartnerDescriptorId", "DescriptorName", "MaximumMarks");
            case "getCoShalsticMarks": {
                List<Map<String, String>> descriptors = descriptor(q);
                if (descriptors.isEmpty()) {
                    return "No descriptor " + q.get("descriptorid") + " for field " + q.get("fieldId");
                }
                String name = descriptors.get(0).get("DescriptorName");
                List<Map<String, String>> students = students(q);
                for (Map<String, String> student : students) {
                    student.put(name, MARKS.getOrDefault(key(q.get("academicYearId"), student.get("User Name"), q.get("descriptorid")), ""));
                }
                return table("", students, "User Name", "Admission No", "Student Name", name);
            }
            case "updateCoscholasticMarks":
                return update(q);
            case "LoadFeeDueDetailsByAdmNo":
                return table("Table1", select("dues.tsv", q, "PartnerID", "PartnerID", "AcademicYearID", "AcademicYearID", "AdmissionNo", "AdminNo"),
                        "HeadID", "FeeDueID", "HeadName", "HeadAmount", "AmountPaid", "Duedate", "FineAmount");
            case "GetFeePayments":
                return table("Table1", select("payments.tsv", q, "PartnerID", "partnerId", "AcademicYearID", "acdemicId", "UserId", "UserId"),
                        "FeeHeadName", "PaidAmount", "LastPaidDate");
            default:
                return null;
        }
    }

    static String update(Map<String, String> q) {
        List<Map<String, String>> students = students(q);
        students.removeIf(s -> !s.get("User Name").equals(q.get("userId")));
        if (students.isEmpty()) {
            return "No student " + q.get("userId") + " in this class and section";
        }
        if (descriptor(q).isEmpty()) {
            return "No descriptor " + q.get("descriptorid") + " for field " + q.get("fieldId");
        }
        double marks, max;
        try {
            marks = Double.parseDouble(q.get("secMarks"));
            max = Double.parseDouble(q.get("maxMarks"));
        } catch (RuntimeException e) {
            return "Marks must be numbers";
        }
        if (marks < 0 || marks > max) {
            return "Marks " + q.get("secMarks") + " are outside 0 to " + q.get("maxMarks");
        }
        MARKS.put(key(q.get("academicYearId"), q.get("userId"), q.get("descriptorid")), q.get("secMarks"));
        return "Co-Scholastic Marks updated successfully";
    }

    static List<Map<String, String>> descriptor(Map<String, String> q) {
        return select("descriptors.tsv", q, "PartnerID", "partnerId", "FieldId", "fieldId",
                "AcademicYearID", "academicYearId", "PartnerDescriptorId", "descriptorid");
    }

    static List<Map<String, String>> students(Map<String, String> q) {
        return select("students.tsv", q, "PartnerID", "partnerId", "ClassId", "classId", "SectionId", "sectionId");
    }

    static String key(String year, String user, String descriptor) {
        return year + "|" + user + "|" + descriptor;
    }

    /** The rows of a data file whose columns equal the request's parameters, given as column, parameter pairs. */
    static List<Map<String, String>> select(String file, Map<String, String> q, String... columnParams) {
        List<Map<String, String>> rows = read(file);
        for (int i = 0; i < columnParams.length; i += 2) {
            String column = columnParams[i], value = q.get(columnParams[i + 1]);
            rows.removeIf(row -> !row.get(column).equals(value));
        }
        return rows;
    }

    /** A tab-separated file: a header line of column names, then one line a row. */
    static List<Map<String, String>> read(String file) {
        try {
            List<String> lines = Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8);
            String[] columns = lines.get(0).split("\t");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int c = 0; c < columns.length; c++) {
                    row.put(columns[c], c < cells.length ? cells[c] : "");
                }
                rows.add(row);
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** {"key":[{"column":"value",...},...]} with the given columns of each row. */
    static String table(String key, List<Map<String, String>> rows, String... columns) {
        StringBuilder json = new StringBuilder("{").append(quote(key)).append(":[");
        for (int r = 0; r < rows.size(); r++) {
            json.append(r > 0 ? ",{" : "{");
            for (int c = 0; c < columns.length; c++) {
                json.append(c > 0 ? "," : "").append(quote(columns[c])).append(':').append(quote(rows.get(r).get(columns[c])));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < ' ') {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
