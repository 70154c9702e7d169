// Part of the stub API server (see ApiServer): the in-memory tables, rows as fastjson
// JSONObjects, loaded from the seed file stubs/seed.json (system property stub.seed; a relative
// path is taken from the working directory, else from the basedir property), and the helpers the
// controller classes share: times, form values and paging.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class Store {
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();

    /** The rows of a table; an unknown table starts empty. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (value != null && Objects.equals(row.getString(field), String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** The current time as the rows keep it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" as epoch milliseconds; 0 when absent or malformed. */
    static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The trimmed, non-blank items of a comma-joined list. */
    static List<String> list(String text) {
        List<String> items = new ArrayList<String>();
        for (String item : text(text).split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** The rows of page PageIndex (from 1) of PageSize rows (defaultSize when not sent). */
    static <T> List<T> page(List<T> rows, Map<String, String> form, int defaultSize) {
        int size = Math.max(number(form.get("PageSize"), defaultSize), 1);
        int from = (Math.max(number(form.get("PageIndex"), 1), 1) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    void load() {
        File file = seedFile();
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + file, e);
        }
        tables.clear();
        for (String name : seed.keySet()) {
            JSONArray rows = seed.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                table(name).add(rows.getJSONObject(i));
            }
        }
    }

    private static File seedFile() {
        return file(System.getProperty("stub.seed", "stubs/seed.json"));
    }

    /** The file of the path: a relative one from the working directory, else from the basedir property. */
    static File file(String path) {
        File file = new File(path);
        String basedir = System.getProperty("basedir");
        if (!file.isAbsolute() && !file.exists() && basedir != null) {
            file = new File(basedir, file.getPath());
        }
        return file;
    }
}
