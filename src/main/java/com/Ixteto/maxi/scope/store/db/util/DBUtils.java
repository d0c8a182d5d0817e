package com.Ixteto.maxi.scope.store.db.util;

import android.database.sqlite.SQLiteProgram;

import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.annotation.PrimaryKey;
import com.Ixteto.maxi.scope.store.db.annotation.TableColumn;
import com.Ixteto.maxi.scope.store.db.annotation.TableName;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.store.db.statement.Statement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers of the entity mapping, the bind arguments of statements and the built-in
 * probes.
 */
public class DBUtils {

    /**
     * Built-in probes, in PROBE_INDEX order (the range table ScopeManager picks for each):
     * name, scaling (tip units per volt at the input), short unit, full unit.
     */
    private static final Object[][] BUILT_IN_PROBES = {
            {"x1", 1f, "V", "Volt"},
            {"x10", 10f, "V", "Volt"},
            {"20:1", 20f, "V", "Volt"},
            {"x1000", 1000f, "V", "Volt"},
            {"20A", 10f, "A", "Ampere"},
            {"65A", 100f, "A", "Ampere"},
            {"200A", 100f, "A", "Ampere"},
            {"650A", 1000f, "A", "Ampere"},
    };

    public static boolean isTransient(Field field) {
        // Static fields are never columns, with or without Transient.
        return field.isAnnotationPresent(Transient.class) || Modifier.isStatic(field.getModifiers());
    }

    /**
     * The column of a field, or null when it names none.
     */
    public static String getColumnByField(Field field) {
        // TableColumn wins over PrimaryKey on a field that has both.
        TableColumn column = field.getAnnotation(TableColumn.class);
        if (column != null) {
            return column.name();
        }
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        return key != null ? key.name() : null;
    }

    public static String getTableName(Class<?> clazz) {
        TableName name = clazz.getAnnotation(TableName.class);
        return name != null ? name.name() : clazz.getSimpleName();
    }

    /**
     * The bind arguments of a Statement (none for plain SQL text).
     */
    public static Object[] getArgs(Object sql) {
        // Plain SQL text carries no arguments, so this gives an empty array.
        return sql instanceof Statement ? ((Statement) sql).getArgs().toArray() : new Object[0];
    }

    /**
     * The bind arguments as text, for rawQuery; null when there are none.
     */
    public static String[] getStringArgs(Object sql) {
        Object[] args = getArgs(sql);
        if (args.length == 0) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each value becomes its String.valueOf text, so 2.5f gives "2.5". A null argument
            // stays null.
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }

    /**
     * Binds the arguments of sql to a compiled statement, each by its type.
     */
    public static void bindArgs(SQLiteProgram program, Object sql) {
        Object[] args = getArgs(sql);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                // Bind positions start at 1, so argument i goes to position i + 1.
                program.bindNull(i + 1);
            } else if (arg instanceof Float || arg instanceof Double) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof Boolean) {
                // Booleans are stored as 1 and 0.
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) arg);
            } else {
                // Anything else, String included, is bound as its toString text.
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    /**
     * The built-in probes written to SCOPE_PROBE_INFO when the database is made.
     */
    public static ArrayList<ProbeInfo> getProbeInfo() {
        ArrayList<ProbeInfo> list = new ArrayList<ProbeInfo>();
        for (int i = 0; i < BUILT_IN_PROBES.length; i++) {
            ProbeInfo probeInfo = new ProbeInfo();
            probeInfo.setProbeName((String) BUILT_IN_PROBES[i][0]);
            // This cast needs the scaling entries written as float literals such as 1f. An int
            // there throws ClassCastException.
            probeInfo.setProbeValue((Float) BUILT_IN_PROBES[i][1]);
            probeInfo.setProbeUnit((String) BUILT_IN_PROBES[i][2]);
            probeInfo.setProbeUnitFullName((String) BUILT_IN_PROBES[i][3]);
            // The index is the row position, so reordering BUILT_IN_PROBES changes the index
            // stored for each probe.
            probeInfo.setProbeIndex(i);
            probeInfo.setProbeDescribe("");
            probeInfo.setProbeOffset(0);
            probeInfo.setProbeType(ProbeInfo.type_static);
            list.add(probeInfo);
        }
        return list;
    }
}
