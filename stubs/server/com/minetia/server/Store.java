package com.minetia.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: its data, tables of rows (maps of field to value) kept in memory,
 * seeded from seed.json beside these classes. What the app uploads goes in here and later lists read it back.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private long sequence = 1000;

    @SuppressWarnings("unchecked")
    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            Map<String, Object> seed = Json.object(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> entry : seed.entrySet()) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object row : (List<Object>) entry.getValue()) {
                    rows.add(new LinkedHashMap<String, Object>((Map<String, Object>) row));
                }
                tables.put(entry.getKey(), rows);
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The rows of a table (made empty on first use); hold the store's lock while changing them. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows of a table whose field holds the value. */
    public synchronized List<Map<String, Object>> where(String name, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(name)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row of a table whose field holds the value, or null. */
    public synchronized Map<String, Object> find(String name, String field, Object value) {
        List<Map<String, Object>> found = where(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void add(String name, Map<String, Object> row) {
        table(name).add(row);
    }

    /** Removes the rows whose field holds the value; returns how many went. */
    public synchronized int remove(String name, String field, Object value) {
        List<Map<String, Object>> gone = where(name, field, value);
        table(name).removeAll(gone);
        return gone.size();
    }

    /** A new number, unique in this store, for ids and document numbers. */
    public synchronized long next() {
        return ++sequence;
    }
}
