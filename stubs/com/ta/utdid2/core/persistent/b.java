/*
 * Stand-in for com.ta.utdid2.core.persistent.b, missing from the sources: a SharedPreferences
 * look-alike kept in one file (a java.util.Properties file; each value is stored with its type:
 * "s:", "i:", "l:", "f:" or "z:" before it). Getters read the values loaded from the file; the
 * editor b.a collects changes and its b() writes them to the file.
 */
package com.ta.utdid2.core.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class b {

    private final File file;
    private final Map<String, Object> values = new HashMap<String, Object>();

    b(File file) {
        this.file = file;
        if (file.isFile()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                props.clear();
            }
            for (String key : props.stringPropertyNames()) {
                Object value = fromText(props.getProperty(key));
                if (value != null) {
                    values.put(key, value);
                }
            }
        }
    }

    private static Object fromText(String text) {
        if (text == null || text.length() < 2 || text.charAt(1) != ':') {
            return null;
        }
        String v = text.substring(2);
        try {
            switch (text.charAt(0)) {
                case 's':
                    return v;
                case 'i':
                    return Integer.valueOf(v);
                case 'l':
                    return Long.valueOf(v);
                case 'f':
                    return Float.valueOf(v);
                case 'z':
                    return Boolean.valueOf(v);
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toText(Object value) {
        char type = value instanceof Integer ? 'i' : value instanceof Long ? 'l'
                : value instanceof Float ? 'f' : value instanceof Boolean ? 'z' : 's';
        return type + ":" + value;
    }

    /** Whether the file is there. */
    public boolean a() {
        return file.isFile();
    }

    /**
     * Every getter here returns defValue when the key holds a value of another type. Android's
     * SharedPreferences getters instead cast the stored value and throw ClassCastException.
     */
    public synchronized long a(String key, long defValue) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    public synchronized int a(String key, int defValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public synchronized float a(String key, float defValue) {
        Object v = values.get(key);
        return v instanceof Float ? (Float) v : defValue;
    }

    public synchronized boolean a(String key, boolean defValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public synchronized String a(String key, String defValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    /** All values. */
    public synchronized Map<String, ?> b() {
        return new HashMap<String, Object>(values);
    }

    /** An editor. */
    public a c() {
        return new a();
    }

    public class a {
        private boolean clear;
        private final Map<String, Object> changes = new HashMap<String, Object>();

        /** Clears all values present before this editor's changes (as SharedPreferences.Editor.clear). */
        public synchronized a a() {
            clear = true;
            return this;
        }

        public synchronized a a(String key, String value) {
            changes.put(key, value);
            return this;
        }

        public synchronized a a(String key, int value) {
            changes.put(key, value);
            return this;
        }

        public synchronized a a(String key, long value) {
            changes.put(key, value);
            return this;
        }

        public synchronized a a(String key, float value) {
            changes.put(key, value);
            return this;
        }

        public synchronized a a(String key, boolean value) {
            changes.put(key, value);
            return this;
        }

        /** Removes a key. */
        public synchronized a a(String key) {
            changes.put(key, null);
            return this;
        }

        /** Commits the changes and writes the file. */
        public boolean b() {
            synchronized (b.this) {
                synchronized (this) {
                    if (clear) {
                        values.clear();
                        clear = false;
                    }
                    for (Map.Entry<String, Object> e : changes.entrySet()) {
                        if (e.getValue() == null) {
                            values.remove(e.getKey());
                        } else {
                            values.put(e.getKey(), e.getValue());
                        }
                    }
                    changes.clear();
                }
                Properties props = new Properties();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    props.setProperty(e.getKey(), toText(e.getValue()));
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    props.store(out, null);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }
}
