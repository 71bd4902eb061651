/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by Maven Central).
 * A small ORM over android.database.sqlite in the app's own database file "cst.db": a model that
 * extends this class is stored in a table named after its class, one column per non-static,
 * non-transient field of a plain type (String, numbers, boolean, char and their boxes, Date).
 * Tables are created, and missing columns added, on first use. Each row has the key column "id";
 * a model's own integral field named "id" is that key (a model id of 0 gets the new row's id), a
 * model with an "id" field of another type keeps it as a column and is keyed by "_id" instead.
 * save() updates the row when this object was saved or found before, otherwise inserts it.
 * Conditions are LitePal's form, the where clause and then its values, which are bound as
 * parameters.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zaltalix.cst.CstApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "cst.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, Table> sTables = new HashMap<Class<?>, Table>();

    /** Key of this object's row, 0 while it was neither saved nor found. */
    private transient long baseObjId;

    /** Inserts this object, or updates its row when it was saved or found before. */
    public boolean save() {
        // This is always true here: any SQLite or reflection failure is thrown to the caller,
        // whereas LitePal's save catches the exception and returns false.
        table(getClass()).save(db(), this);
        return true;
    }

    /** Saves every model of the collection in one transaction. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        // The tables are looked up before the transaction takes the connection: a thread that
        // holds the class lock while it makes a table waits for the connection.
        List<Table> tables = new ArrayList<Table>();
        for (T model : collection) {
            tables.add(table(model.getClass()));
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            int i = 0;
            for (T model : collection) {
                tables.get(i++).save(db, model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the rows matching the conditions (all rows without any) and returns their count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table table = table(modelClass);
        return db().delete(table.quotedName, whereClause(conditions), whereArgs(conditions));
    }

    /** Starts a query: the where clause followed by the values of its placeholders. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        Table table = table(modelClass);
        Cursor cursor = db().query(table.quotedName, null, whereClause(conditions),
                whereArgs(conditions), null, null, null);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(modelClass.cast(table.read(cursor)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        // The number of values is not checked against the placeholders: LitePal throws its own
        // exception when they differ, while here the values go to SQLite unchecked.
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database of the running application; a new application (as in tests) starts anew. */
    private static synchronized SQLiteDatabase db() {
        Context context = CstApplication.mContext.getApplicationContext();
        if (sHelper == null || context != sContext) {
            sContext = context;
            sTables.clear();
            // The file name and version 1 are fixed and onUpgrade is empty. LitePal reads the
            // name, version and model list from litepal.xml and, when the version rises, also
            // drops columns whose fields are gone; this stub only ever adds columns.
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made on first use of each model class
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    private static synchronized Table table(Class<?> modelClass) {
        SQLiteDatabase db = db();
        Table table = sTables.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            // Tables appear lazily, one model class at a time, whereas LitePal creates every table
            // listed in litepal.xml when it first opens the database.
            table.create(db);
            sTables.put(modelClass, table);
        }
        return table;
    }

    /** The mapping of one model class to its table. */
    private static class Table {
        final Class<?> type;
        final String quotedName;
        final String key;
        /** The model's own integral "id" field, which holds the row key. */
        Field idField;
        final List<Field> columns = new ArrayList<Field>();

        Table(Class<?> type) {
            this.type = type;
            this.quotedName = quote(type.getSimpleName());
            String key = "id";
            for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Fields of any other type, such as another model or a list, are skipped, so
                    // no associations or foreign keys are stored. Annotations such as LitePal's
                    // @Column are not read either: every field of a plain type becomes a column.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getName().equalsIgnoreCase("id")) {
                        if ("INTEGER".equals(sqlType(field.getType()))
                                && field.getType() != boolean.class
                                && field.getType() != Boolean.class
                                && field.getType() != Date.class) {
                            idField = field;
                            continue;
                        }
                        key = "_id";
                    }
                    columns.add(field);
                }
            }
            this.key = key;
        }

        void create(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName)
                    .append(" (").append(quote(key)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns) {
                sql.append(", ").append(quote(field.getName())).append(' ')
                        .append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quotedName + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            for (Field field : columns) {
                if (!existing.contains(field.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + quotedName + " ADD COLUMN "
                            + quote(field.getName()) + ' ' + sqlType(field.getType()));
                }
            }
        }

        void save(SQLiteDatabase db, DataSupport model) {
            try {
                if (model.baseObjId > 0 && update(db, model) > 0) {
                    return;
                }
                long id = idField == null ? 0 : ((Number) idField.get(model)).longValue();
                StringBuilder names = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                for (Field field : columns) {
                    names.append(names.length() == 0 ? "" : ", ").append(quote(field.getName()));
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                }
                if (id != 0) {
                    names.append(names.length() == 0 ? "" : ", ").append(quote(key));
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                }
                String sql = names.length() == 0
                        ? "INSERT INTO " + quotedName + " DEFAULT VALUES"
                        : "INSERT OR REPLACE INTO " + quotedName + " (" + names + ") VALUES ("
                        + marks + ")";
                SQLiteStatement statement = db.compileStatement(sql);
                try {
                    int index = bind(statement, model);
                    if (id != 0) {
                        statement.bindLong(index, id);
                    }
                    model.baseObjId = statement.executeInsert();
                } finally {
                    statement.close();
                }
                if (idField != null && id == 0) {
                    setNumber(idField, model, model.baseObjId);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        private int update(SQLiteDatabase db, DataSupport model) throws IllegalAccessException {
            if (columns.isEmpty()) {
                return 1;
            }
            StringBuilder sql = new StringBuilder("UPDATE ").append(quotedName).append(" SET ");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i).getName())).append(" = ?");
            }
            sql.append(" WHERE ").append(quote(key)).append(" = ?");
            SQLiteStatement statement = db.compileStatement(sql.toString());
            try {
                int index = bind(statement, model);
                statement.bindLong(index, model.baseObjId);
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        }

        /** Binds the column values in order and returns the next free index. */
        private int bind(SQLiteStatement statement, DataSupport model) throws IllegalAccessException {
            int index = 1;
            for (Field field : columns) {
                Object value = field.get(model);
                if (value == null) {
                    statement.bindNull(index);
                } else if (value instanceof Boolean) {
                    statement.bindLong(index, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    statement.bindLong(index, ((Date) value).getTime());
                } else if (value instanceof Float || value instanceof Double) {
                    statement.bindDouble(index, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(index, ((Number) value).longValue());
                } else {
                    statement.bindString(index, value.toString());
                }
                index++;
            }
            return index;
        }

        Object read(Cursor cursor) {
            try {
                DataSupport model = (DataSupport) newInstance(type);
                model.baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(key));
                if (idField != null) {
                    setNumber(idField, model, model.baseObjId);
                }
                for (Field field : columns) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(model, cursor.getString(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        field.set(model, cursor.getLong(i) != 0);
                    } else if (t == char.class || t == Character.class) {
                        String s = cursor.getString(i);
                        if (!s.isEmpty()) {
                            field.set(model, s.charAt(0));
                        }
                    } else if (t == Date.class) {
                        field.set(model, new Date(cursor.getLong(i)));
                    } else if (t == float.class || t == Float.class) {
                        field.set(model, cursor.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        field.set(model, cursor.getDouble(i));
                    } else {
                        setNumber(field, model, cursor.getLong(i));
                    }
                }
                return model;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void setNumber(Field field, Object model, long value)
            throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) {
            field.set(model, (int) value);
        } else if (t == short.class || t == Short.class) {
            field.set(model, (short) value);
        } else if (t == byte.class || t == Byte.class) {
            field.set(model, (byte) value);
        } else {
            field.set(model, value);
        }
    }

    /** A model made by its no-argument constructor, else by its shortest one given defaults. */
    private static Object newInstance(Class<?> type) {
        Constructor<?> shortest = null;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (shortest == null || c.getParameterTypes().length < shortest.getParameterTypes().length) {
                shortest = c;
            }
        }
        try {
            shortest.setAccessible(true);
            Class<?>[] params = shortest.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i] == boolean.class) {
                    args[i] = false;
                } else if (params[i] == char.class) {
                    args[i] = '\0';
                } else if (params[i].isPrimitive()) {
                    args[i] = params[i] == long.class ? (Object) 0L
                            : params[i] == float.class ? (Object) 0f
                            : params[i] == double.class ? (Object) 0d
                            : params[i] == short.class ? (Object) (short) 0
                            : params[i] == byte.class ? (Object) (byte) 0 : (Object) 0;
                }
            }
            return shortest.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + type.getName(), e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
