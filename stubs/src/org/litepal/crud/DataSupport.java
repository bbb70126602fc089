/*
 * Stand-in for LitePal's DataSupport (LitePal is not served here), with only the members this app
 * calls. Each entity class gets a table of its simple name and a column per field; the field "id"
 * is the row id that the database gives. It works on Android's SQLite, values going in as
 * parameters.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePalApplication;

public class DataSupport {

    private static SQLiteDatabase db;

    private static final Set<Class<?>> tables = new HashSet<>();

    /** Closes the open database, so that the next call opens the current application's. */
    public static synchronized void close() {
        if (db != null) {
            db.close();
        }
        db = null;
        tables.clear();
    }

    private static synchronized SQLiteDatabase db(Class<?> type) {
        if (db == null) {
            db = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", 0, null);
        }
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + type.getSimpleName()
                    + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", \"").append(field.getName()).append("\"");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** Every stored field but id, which is the row id. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.getName().equals("id")) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private Object[] values(List<Field> fields) throws IllegalAccessException {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = fields.get(i).get(this);
            values[i] = value instanceof Date ? ((Date) value).getTime() : value;
        }
        return values;
    }

    private static void bind(SQLiteStatement statement, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, values[i]);
        }
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        Field field = type.getDeclaredField("id");
        field.setAccessible(true);
        return field;
    }

    /** Inserts this object as a new row and gives it that row's id. */
    public boolean save() {
        try {
            List<Field> fields = columns(getClass());
            StringBuilder names = new StringBuilder(), marks = new StringBuilder();
            for (Field field : fields) {
                names.append(names.length() == 0 ? "\"" : ", \"").append(field.getName()).append("\"");
                marks.append(marks.length() == 0 ? "?" : ", ?");
            }
            // An object that already has an id still gets a new row and a new id in this stub,
            // unlike LitePal, whose save updates the row that was saved before.
            SQLiteStatement statement = db(getClass()).compileStatement("INSERT INTO \""
                    + getClass().getSimpleName() + "\" (" + names + ") VALUES (" + marks + ")");
            bind(statement, values(fields));
            long id = statement.executeInsert();
            if (id == -1) {
                return false;
            }
            idField(getClass()).setInt(this, (int) id);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes this object's fields that are set (not null) into row id; returns the rows changed. */
    public int update(long id) {
        try {
            List<Field> fields = new ArrayList<>();
            for (Field field : columns(getClass())) {
                // Only null is skipped, so primitive fields are always written, even at 0 or
                // false. LitePal's update leaves fields at their default value untouched unless
                // setToDefault names them.
                if (field.get(this) != null) {
                    fields.add(field);
                }
            }
            StringBuilder sets = new StringBuilder();
            for (Field field : fields) {
                sets.append(sets.length() == 0 ? "\"" : ", \"").append(field.getName()).append("\" = ?");
            }
            SQLiteStatement statement = db(getClass()).compileStatement("UPDATE \""
                    + getClass().getSimpleName() + "\" SET " + sets + " WHERE id = ?");
            bind(statement, values(fields));
            statement.bindLong(fields.size() + 1, id);
            return statement.executeUpdateDelete();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> List<T> query(Class<T> type, String where, String[] args, String order, String limit) {
        List<T> found = new ArrayList<>();
        try (Cursor cursor = db(type).query("\"" + type.getSimpleName() + "\"", null, where, args,
                null, null, order, limit)) {
            List<Field> fields = columns(type);
            fields.add(idField(type));
            while (cursor.moveToNext()) {
                T item = type.newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> kind = field.getType();
                    if (cursor.isNull(column)) {
                        continue;
                    } else if (kind == int.class || kind == Integer.class) {
                        field.set(item, cursor.getInt(column));
                    } else if (kind == long.class || kind == Long.class) {
                        field.set(item, cursor.getLong(column));
                    } else if (kind == boolean.class || kind == Boolean.class) {
                        field.set(item, cursor.getInt(column) != 0);
                    } else if (kind == Date.class) {
                        field.set(item, new Date(cursor.getLong(column)));
                    } else {
                        field.set(item, cursor.getString(column));
                    }
                }
                found.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return found;
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> type, long id) {
        List<T> found = query(type, "id = ?", new String[]{String.valueOf(id)}, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return query(type, null, null, null, null);
    }

    /** The row with the highest id, or null. */
    public static <T> T findLast(Class<T> type) {
        List<T> found = query(type, null, null, "id DESC", "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public static int delete(Class<?> type, long id) {
        return db(type).delete("\"" + type.getSimpleName() + "\"", "id = ?", new String[]{String.valueOf(id)});
    }

    public static int count(Class<?> type) {
        return (int) DatabaseUtils.queryNumEntries(db(type), "\"" + type.getSimpleName() + "\"");
    }

    /** Sorts what find returns, as "column" or "column desc". */
    public static Query order(String order) {
        return new Query(order);
    }

    public static class Query {
        private final String order;

        Query(String order) {
            this.order = order;
        }

        public <T> List<T> find(Class<T> type) {
            return query(type, null, null, order, null);
        }
    }
}
