/*
 * Maps plain Java objects to rows of SQLite tables named by the caller, using reflection and
 * storing every column as TEXT. insert and query first call prepare, which reads the class's
 * eligible public fields through fields and the table's columns through columns. prepare then
 * creates the table or adds missing columns, so the schema follows the class. Both lookups are
 * cached per table and per class in maps that all calls share. The public methods synchronize on
 * the single instance, so the caches and the database handle are used by one thread at a time.
 * Rows come back as new instances filled by setValue, which converts each text value to its
 * field's type.
 */
package com.tellevan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tellevan.app.ShareApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地SQLite数据库: 表名由调用者给出, 第一次使用时按实体类的public字段建表(TEXT列),
 * 查询结果通过反射还原为实体对象.
 */
public class DatabaseManager {

    private static final String DB_NAME = "minetia.db";
    private static DatabaseManager instance;

    private final Context context;
    /**
     * Opened once per instance and shared by every method; nothing here closes it.
     */
    private final SQLiteDatabase db;
    /** 表名 -> 已有列名(小写) */
    private final Map<String, Set<String>> tableColumns = new HashMap<String, Set<String>>();
    /** 实体类 -> 保存的字段 */
    private final Map<Class<?>, List<Field>> classFields = new HashMap<Class<?>, List<Field>>();

    private DatabaseManager(Context context) {
        this.context = context;
        db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized DatabaseManager getInstance() {
        // ShareApplication.instance must already be set by the Application's onCreate. A new
        // manager is created whenever that application object differs from the one the cached
        // manager was built with.
        if (instance == null || instance.context != ShareApplication.instance) {
            instance = new DatabaseManager(ShareApplication.instance);
        }
        return instance;
    }

    /**
     * 插入一条记录
     */
    public synchronized long insert(Object bean, String table) {
        // prepare creates or extends the table before the insert, so inserting a class that has a
        // new field adds that column first.
        List<Field> fields = prepare(table, bean.getClass());
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value == null) {
                values.putNull(field.getName());
            } else {
                // Every value is stored as its String.valueOf text, for example 3.5f as "3.5" and
                // true as "true", which setValue parses back; null becomes SQL NULL.
                values.put(field.getName(), String.valueOf(value));
            }
        }
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        return db.insert(table, null, values);
    }

    /**
     * 读取整张表
     */
    public <T> ArrayList<T> query(String table, Class<? extends T> cls) {
        // A start of 0 with a count of -1 means no LIMIT, so the whole table is read.
        return query(table, cls, null, null, 0, -1);
    }

    /**
     * 分页读取: where 为条件语句(可为null或""), start 为页号(从0开始), count 为每页条数
     */
    public <T> ArrayList<T> query(String table, Class<? extends T> cls, String where, int start, int count) {
        return query(table, cls, where, null, start, count);
    }

    /**
     * 分页读取, 条件中的 ? 由 args 填入; count 小于0时读取全部
     */
    public synchronized <T> ArrayList<T> query(String table, Class<? extends T> cls, String where,
            String[] args, int start, int count) {
        List<Field> fields = prepare(table, cls);
        Map<String, Field> byColumn = new HashMap<String, Field>();
        for (Field field : fields) {
            // Columns are matched to fields by lower-case name, because SQLite column names are
            // case-insensitive.
            byColumn.put(field.getName().toLowerCase(), field);
        }
        String sql = "SELECT * FROM " + table;
        if (where != null && where.length() > 0) {
            sql += " WHERE " + where;
        }
        if (count >= 0) {
            // start is a page number, not a row offset: start 2 with count 10 reads rows 20 to 29,
            // and a negative start is treated as page 0.
            sql += " LIMIT " + count + " OFFSET " + Math.max(0, start) * count;
        }
        ArrayList<T> list = new ArrayList<T>();
        // args binds only the ? placeholders inside where.
        Cursor cursor = db.rawQuery(sql, args);
        try {
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                // newInstance needs an accessible no-argument constructor; otherwise its exception
                // is rethrown as a RuntimeException.
                T bean = cls.newInstance();
                for (int i = 0; i < names.length; i++) {
                    // Result columns with no matching field, such as columns left behind by
                    // removed fields, are ignored.
                    Field field = byColumn.get(names[i].toLowerCase());
                    if (field != null) {
                        setValue(field, bean, cursor.getString(i));
                    }
                }
                list.add(bean);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } finally {
            // Closed in finally, so a reflection failure does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    /**
     * 记录条数, 表不存在时为0
     */
    public synchronized long count(String table, String where) {
        // Checking columns first skips tables that were never created; unlike insert and query,
        // count never creates a table.
        if (columns(table).isEmpty()) {
            return 0;
        }
        return DatabaseUtils.queryNumEntries(db, table, where == null || where.length() == 0 ? null : where);
    }

    /**
     * 读取第一条符合条件记录的某一列, 没有时返回""
     */
    public synchronized String queryValue(String table, String column, String where, String[] args) {
        if (columns(table).isEmpty()) {
            return "";
        }
        String value = null;
        // The last argument is the LIMIT, so only the first matching row is fetched; both a NULL
        // value and a missing row give "".
        Cursor cursor = db.query(table, new String[] { column }, where, args, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return value == null ? "" : value;
    }

    /**
     * 删除符合条件的记录
     */
    public synchronized int delete(String table, String where, String[] args) {
        if (columns(table).isEmpty()) {
            return 0;
        }
        return db.delete(table, where, args);
    }

    /**
     * 清空表
     */
    public synchronized int clearTable(String table) {
        // A null where deletes every row, while the table and its columns remain.
        return delete(table, null, null);
    }

    /**
     * 把 keyColumn=keyValue 的记录的 column 列改为 value
     */
    public synchronized int update(String table, String keyColumn, String keyValue, String column, String value) {
        if (columns(table).isEmpty()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Only rows whose keyColumn text equals keyValue change, with keyValue bound as an
        // argument; the number of changed rows is returned.
        return db.update(table, values, keyColumn + "=?", new String[] { keyValue });
    }

    /**
     * 表的现有列名(小写), 表不存在时为空
     */
    private Set<String> columns(String table) {
        Set<String> columns = tableColumns.get(table);
        if (columns == null) {
            columns = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            // Empty results are not cached, so a table created later is found on the next call.
            if (!columns.isEmpty()) {
                tableColumns.put(table, columns);
            }
        }
        return columns;
    }

    /**
     * 建表或补齐缺少的列, 返回实体类要保存的字段
     */
    private List<Field> prepare(String table, Class<?> cls) {
        List<Field> fields = fields(cls);
        Set<String> columns = columns(table);
        if (columns.isEmpty()) {
            // The table gets one TEXT column per field in field order; for example, fields id and
            // name give CREATE TABLE IF NOT EXISTS t (id TEXT, name TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(" TEXT");
                columns.add(fields.get(i).getName().toLowerCase());
            }
            db.execSQL(sql.append(")").toString());
            tableColumns.put(table, columns);
        } else {
            for (Field field : fields) {
                // Set.add returns true only for a name not yet known, so each missing column is
                // added once and recorded in the cache at the same time.
                if (columns.add(field.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " TEXT");
                }
            }
        }
        return fields;
    }

    /**
     * 实体类的public字段(不含static/final), 只取字符串、数字和布尔类型; 只差大小写的字段取第一个
     */
    private List<Field> fields(Class<?> cls) {
        List<Field> fields = classFields.get(cls);
        if (fields == null) {
            fields = new ArrayList<Field>();
            Set<String> names = new HashSet<String>();
            // getFields returns public fields, including inherited ones.
            for (Field field : cls.getFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !isSimple(field.getType())) {
                    continue;
                }
                // Names that differ only by case would map to one SQLite column, so the first one
                // seen is kept and the rest are skipped.
                if (names.add(field.getName().toLowerCase())) {
                    fields.add(field);
                }
            }
            classFields.put(cls, fields);
        }
        return fields;
    }

    /**
     * Primitives, their wrappers and String are the only types that setValue can rebuild from
     * text.
     */
    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Double.class || type == Float.class || type == Short.class || type == Byte.class
                || type == Boolean.class || type == Character.class;
    }

    private static void setValue(Field field, Object bean, String text) throws IllegalAccessException {
        Class<?> type = field.getType();
        // A SQL NULL clears an object field but leaves a primitive field at its current value,
        // since null cannot be assigned to a primitive.
        if (text == null) {
            if (!type.isPrimitive()) {
                field.set(bean, null);
            }
            return;
        }
        Object value;
        try {
            if (type == String.class) {
                value = text;
            } else if (type == Integer.class || type == int.class) {
                value = Integer.valueOf(text);
            } else if (type == Long.class || type == long.class) {
                value = Long.valueOf(text);
            } else if (type == Double.class || type == double.class) {
                value = Double.valueOf(text);
            } else if (type == Float.class || type == float.class) {
                value = Float.valueOf(text);
            } else if (type == Short.class || type == short.class) {
                value = Short.valueOf(text);
            } else if (type == Byte.class || type == byte.class) {
                value = Byte.valueOf(text);
            } else if (type == Boolean.class || type == boolean.class) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // becomes false.
                value = Boolean.valueOf(text);
            } else if (text.length() > 0) {
                value = text.charAt(0);
            } else {
                return;
            }
        } catch (NumberFormatException e) {
            // Text that does not parse as the field's number type, such as "abc" for an int,
            // leaves the field at its current value instead of failing the query.
            return;
        }
        field.set(bean, value);
    }
}
