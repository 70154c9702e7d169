// Part of the stub API server (see ApiServer): the in-memory tables, rows as fastjson
// JSONObjects, loaded from the seed file stubs/seed.json (system property stub.seed; a relative
// path is taken from the working directory, else from the basedir property).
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
import java.util.ArrayList;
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
        File file = new File(System.getProperty("stub.seed", "stubs/seed.json"));
        String basedir = System.getProperty("basedir");
        if (!file.isAbsolute() && !file.exists() && basedir != null) {
            file = new File(basedir, file.getPath());
        }
        return file;
    }
}
