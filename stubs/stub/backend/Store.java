/*
 * The backend stand-in's data: tables of rows held in memory, seeded from data.json beside this file.
 * Rows are maps as Gson reads them (numbers are Doubles). Every answer of the stand-in is computed from here.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private final Map<String, List<Map<String, Object>>> tables;

    private Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    /** A fresh store holding the rows of data.json. */
    public static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> tables = new Gson().fromJson(in,
                    new TypeToken<LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>>() { }.getType());
            return new Store(tables);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("data.json can't be read", e);
        }
    }

    /** The rows of a table, created empty on first use. */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The next id of a table: one more than the largest numeric value of `idKey` in it. */
    public double nextId(String name, String idKey) {
        double max = 0;
        for (Map<String, Object> row : table(name)) {
            Object id = row.get(idKey);
            if (id instanceof Number) {
                max = Math.max(max, ((Number) id).doubleValue());
            }
        }
        return max + 1;
    }
}
