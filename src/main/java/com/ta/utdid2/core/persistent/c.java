/*
 * Keeps one named set of key-value settings in two places and reconciles them. The constructor
 * opens the app-private preferences and, when external storage is available and a folder name is
 * given, a second store under that folder, then copies the side chosen by stored stamps over the
 * other. Setters only stage changes in the two editors that f() creates lazily; c() commits them
 * and reloads both stores, and getters read the preferences first. The key "t" holds the last
 * commit time and "t2" a stamp written at construction.
 */
package com.ta.utdid2.core.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.ta.utdid2.android.utils.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/* Preferences kept both in the app's SharedPreferences and in a copy on external storage. */
public class c {

    /**
     * Preferences file name, also used each time the second store is reopened.
     */
    private String c = "";
    /**
     * Folder name under external storage, used by c() to open the second store if it was not
     * opened at construction.
     */
    private String d = "";
    private boolean e = false;
    private boolean externalReadable = false;
    /**
     * True only when external storage reported "mounted" at construction; f() creates the second
     * editor k only when this holds.
     */
    private boolean g = false;
    /**
     * h and j are the app-private preferences and its editor; i and k are the second store and its
     * editor, both null until opened.
     */
    private SharedPreferences h = null;
    private b i = null;
    private Editor j = null;
    private b.a k = null;
    private Context l = null;
    private d m = null;
    /**
     * Less mode: the constructor compares "t2" stamps instead of "t", and c() neither stamps "t"
     * nor copies the preferences over the second store, copying the other way instead.
     */
    private boolean n = false;

    /**
     * Key of the last-commit timestamp; every setter rejects it, so only b() and c() write it.
     */
    private static final String a = "t";
    /**
     * Key of a stamp written in the constructor; in less mode it is set only when neither side has
     * one, so it keeps the first-run time.
     */
    private static final String b = "t2";

    public c(Context context, String folderName, String fileName, boolean safety, boolean lessMode) {
        String state;
        this.e = safety;
        this.n = lessMode;
        this.c = fileName;
        this.d = folderName;
        this.l = context;
        long spT = 0;
        long mySPT = 0;
        if (context != null) {
            h = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // spT starts as the preferences' "t" value, or 0 without a context; mySPT stays 0
            // unless the second store opens.
            spT = h.getLong(a, 0);
        }

        // A null or empty state counts as unavailable; "mounted" allows reading and writing,
        // "mounted_ro" reading only, anything else neither.
        state = Environment.getExternalStorageState();
        if (f.a(state)) {
            g = false;
            externalReadable = false;
        } else {
            if (state.equals("mounted")) {
                g = true;
                externalReadable = true;
            } else if (state.equals("mounted_ro")) {
                externalReadable = true;
                g = false;
            } else {
                g = false;
                externalReadable = false;
            }
        }

        // The second store is opened only with a context, a non-empty folder name and readable
        // storage; any exception while opening or syncing is swallowed, keeping whatever was set
        // so far.
        if ((externalReadable || g) && context != null && !f.a(folderName)) {
            m = g(folderName);
            if (m != null) {
                try {
                    i = m.a(fileName, Context.MODE_PRIVATE);
                    mySPT = i.a(a, 0L);
                    if (!lessMode) {
                        // Normal mode: the side with the larger "t" (later commit) overwrites the
                        // other, and on a tie the preferences win; the overwritten side is
                        // reopened so it reflects the copy. Example: spT=500, mySPT=300 copies the
                        // preferences into the second store.
                        if (spT > mySPT) {
                            a(h, i);
                            i = m.a(fileName, Context.MODE_PRIVATE);
                        } else if (spT < mySPT) {
                            a(i, h);
                            h = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                        } else if (spT == mySPT) {
                            a(h, i);
                            i = m.a(fileName, Context.MODE_PRIVATE);
                        }
                    } else {
                        // Less mode switches to "t2": the side with the smaller non-zero stamp
                        // wins, a zero stamp loses to a non-zero one, and on a tie the preferences
                        // win. Example: spT=100, mySPT=200 copies the preferences over the second
                        // store; spT=0, mySPT=200 copies the second store back.
                        spT = h.getLong(b, 0);
                        mySPT = i.a(b, 0L);

                        if (spT < mySPT && spT > 0) {
                            a(h, i);
                            i = m.a(fileName, Context.MODE_PRIVATE);
                        } else if (spT > mySPT && mySPT > 0) {
                            a(i, h);
                            h = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                        } else if (spT == 0 && mySPT > 0) {
                            a(i, h);
                            h = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                        } else if (mySPT == 0 && spT > 0) {
                            a(h, i);
                            i = m.a(fileName, Context.MODE_PRIVATE);
                        } else if (spT == mySPT) {
                            a(h, i);
                            i = m.a(fileName, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Stamps "t2" with the current time on both sides when the compared values differ or are
        // both zero, but in less mode only when both are zero, so an existing first-run stamp is
        // kept.
        if (spT != mySPT || (spT == 0 && mySPT == 0)) {
            long t = System.currentTimeMillis();
            if (!lessMode || (lessMode && spT == 0 && mySPT == 0)) {
                if (this.h != null) {
                    Editor editorTmp = this.h.edit();
                    editorTmp.putLong(b, t);
                    editorTmp.commit();
                }

                try {
                    if (this.i != null) {
                        b.a myEditorTmp = this.i.c();
                        myEditorTmp.a(b, t);
                        myEditorTmp.b();
                    }
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Resolves the folder, builds a d from its absolute path, caches it in m and returns it;
     * returns null when the storage root is unavailable.
     */
    private d g(String folderName) {
        d dd = null;
        File folder = h(folderName);
        if (folder != null) {
            this.m = new d(folder.getAbsolutePath());
            dd = this.m;
        }

        return dd;
    }

    /**
     * Joins the external storage root and folderName, so root /sdcard and "cfg" give /sdcard/cfg,
     * creating missing directories; the File is returned whether or not mkdirs succeeds.
     */
    private File h(String folderName) {
        File sd = Environment.getExternalStorageDirectory();
        File folder = null;
        if (sd != null) {
            String path = String.format("%s%s%s", sd.getAbsolutePath(), File.separator, folderName);
            folder = new File(path);
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
        }

        return folder;
    }

    /**
     * Copies every String, Integer, Long, Float and Boolean entry of spf into mySpf through one
     * editor, calling its a() before and b() after the writes; entries of other types, such as
     * string sets, are skipped.
     */
    private void a(SharedPreferences spf, b mySpf) {
        if (spf != null && mySpf != null) {
            b.a myEditorTmp = mySpf.c();
            if (myEditorTmp != null) {
                myEditorTmp.a();
                Set<?> sets = spf.getAll().entrySet();
                Iterator<?> itorator = sets.iterator();

                while (itorator.hasNext()) {
                    Entry<String, ?> e = (Entry<String, ?>) itorator.next();
                    String key = e.getKey();
                    Object value = e.getValue();
                    if (value instanceof String) {
                        myEditorTmp.a(key, (String) value);
                    } else if (value instanceof Integer) {
                        myEditorTmp.a(key, (Integer) value);
                    } else if (value instanceof Long) {
                        myEditorTmp.a(key, (Long) value);
                    } else if (value instanceof Float) {
                        myEditorTmp.a(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        myEditorTmp.a(key, (Boolean) value);
                    }
                }

                myEditorTmp.b();
            }
        }
    }

    /**
     * Reverse copy: clears spf, writes each supported entry of mySpf.b() and commits, so keys
     * absent from mySpf are removed from spf.
     */
    private void a(b mySpf, SharedPreferences spf) {
        if (mySpf != null && spf != null) {
            Editor editorTmp = spf.edit();
            if (editorTmp != null) {
                editorTmp.clear();
                Set<?> sets = mySpf.b().entrySet();
                Iterator<?> itorator = sets.iterator();

                while (itorator.hasNext()) {
                    Entry<String, ?> e = (Entry<String, ?>) itorator.next();
                    String key = e.getKey();
                    Object value = e.getValue();
                    if (value instanceof String) {
                        editorTmp.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editorTmp.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editorTmp.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editorTmp.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editorTmp.putBoolean(key, (Boolean) value);
                    }
                }

                editorTmp.commit();
            }
        }
    }

    /**
     * Runs i.a() and, when it returns false, calls c() to commit staged edits and reopen the
     * stores; returns false when i is null.
     */
    private boolean e() {
        boolean success = false;
        if (i != null) {
            success = i.a();
            if (!success) {
                c();
            }
        }

        return success;
    }

    /**
     * Creates the editors on first use, j whenever preferences exist and k only if storage was
     * writable at construction; both are kept and reused across calls, then e() runs.
     */
    private void f() {
        if (j == null && h != null) {
            j = h.edit();
        }
        if (g && k == null && i != null) {
            k = i.c();
        }
        e();
    }

    /**
     * Each setter ignores a null or empty key and the reserved key "t", and writes to the editors
     * only after f(); nothing is persisted until c() is called.
     */
    public void a(String key, int value) {
        if (!f.a(key) && !key.equals(a)) {
            f();
            if (j != null) {
                j.putInt(key, value);
            }
            if (k != null) {
                k.a(key, value);
            }
        }

    }

    public void a(String key, long value) {
        if (!f.a(key) && !key.equals(a)) {
            f();
            if (j != null) {
                j.putLong(key, value);
            }

            if (k != null) {
                k.a(key, value);
            }
        }
    }

    public void a(String key, boolean value) {
        if (!f.a(key) && !key.equals(a)) {
            f();

            if (j != null) {
                j.putBoolean(key, value);
            }

            if (k != null) {
                k.a(key, value);
            }
        }
    }

    public void a(String key, float value) {
        if (!f.a(key) && !key.equals(a)) {
            f();

            if (j != null) {
                j.putFloat(key, value);
            }

            if (k != null) {
                k.a(key, value);
            }
        }

    }

    public void a(String key, String value) {
        if (!f.a(key) && !key.equals(a)) {
            f();

            if (j != null) {
                j.putString(key, value);
            }

            if (k != null) {
                k.a(key, value);
            }
        }

    }

    /**
     * Stages removal of key in the preferences editor and passes key to k.a, under the same key
     * rules as the setters.
     */
    public void a(String key) {
        if (!f.a(key) && !key.equals(a)) {
            f();

            if (j != null) {
                j.remove(key);
            }

            if (k != null) {
                k.a(key);
            }
        }

    }

    /**
     * Reloads the preferences and reopens the second store from m, without committing anything.
     */
    public void a() {
        if (this.h != null && this.l != null) {
            this.h = this.l.getSharedPreferences(this.c, Context.MODE_PRIVATE);
        }

        String state = Environment.getExternalStorageState();
        // && binds tighter than ||, so this reads: mounted, or read-only with i already open.
        if (!f.a(state) && (state.equals("mounted") || state.equals("mounted_ro") && this.i != null)) {
            try {
                if (this.m != null) {
                    this.i = this.m.a(this.c, Context.MODE_PRIVATE);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Clears the preferences editor and calls k.a(), then stamps "t" with the current time on both
     * editors; nothing is persisted until c().
     */
    public void b() {
        f();
        long t = System.currentTimeMillis();

        if (j != null) {
            j.clear();
            j.putLong(a, t);
        }

        if (k != null) {
            k.a();
            k.a(a, t);
        }
    }

    /**
     * Commits staged edits and reloads the stores; returns the preferences commit result, false if
     * k.b() fails, and true when there is no editor to commit.
     */
    public boolean c() {
        String mounted;
        boolean success = true;
        long t = System.currentTimeMillis();

        if (j != null) {
            // Normal mode stamps the commit time under "t", which the constructor later compares
            // to pick the newer side.
            if (!n && h != null) {
                j.putLong(a, t);
            }

            success = j.commit();
        }

        if (this.h != null && this.l != null) {
            this.h = this.l.getSharedPreferences(this.c, Context.MODE_PRIVATE);
        }

        mounted = Environment.getExternalStorageState();
        if (!f.a(mounted)) {
            if (mounted.equals("mounted")) {
                // If the second store was not opened at construction, it is opened now and synced,
                // normal mode copying the preferences into it and less mode copying it into the
                // preferences; k is then taken from it.
                if (i == null) {
                    d storage = g(d);
                    if (storage != null) {
                        i = storage.a(c, Context.MODE_PRIVATE);
                        if (!n) {
                            a(h, i);
                        } else {
                            a(i, h);
                        }
                        k = i.c();
                    }
                } else {
                    if (k != null) {
                        if (!k.b()) {
                            success = false;
                        }
                    }
                }
            }

            // Same precedence as in a(): reopens i when mounted, or read-only with i open, so
            // later reads see what was just written.
            if (mounted.equals("mounted") || mounted.equals("mounted_ro") && i != null) {
                try {
                    if (m != null) {
                        i = m.a(c, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {

                }
            }

        }

        return success;
    }

    /**
     * Returns the preferences value when non-empty, otherwise the second store's value, or "" when
     * neither store is open; e() runs first, as in every getter.
     */
    public String b(String key) {
        e();
        String value = "";
        if (h != null) {
            value = h.getString(key, "");
            if (!f.a(value)) {
                return value;
            }
        }
        if (i != null) {
            value = i.a(key, "");
            return value;
        }

        return "";
    }

    /**
     * The numeric and boolean getters read only the preferences when they exist, consulting the
     * second store only when the preferences are null, and default to 0 or false; unlike b(key), a
     * stored 0 does not fall back.
     */
    public int c(String key) {
        e();
        int value = 0;
        if (h != null) {
            value = h.getInt(key, 0);
        } else if (i != null) {
            value = i.a(key, 0);
        }
        return value;
    }

    public long d(String key) {
        e();
        long value = 0;
        if (h != null) {
            value = h.getLong(key, 0);
        } else if (i != null) {
            value = i.a(key, 0L);
        }
        return value;
    }

    public float e(String key) {
        e();
        float value = 0;
        if (h != null) {
            value = h.getFloat(key, 0);
        } else if (i != null) {
            value = i.a(key, 0.0F);
        }
        return value;
    }

    public boolean f(String key) {
        e();
        boolean value = false;
        if (h != null) {
            value = h.getBoolean(key, false);
        } else if (i != null) {
            value = i.a(key, false);
        }
        return value;
    }

    /**
     * Returns all preference entries, else the map from i.b(), else null when neither store is
     * open.
     */
    public Map<String, ?> d() {
        e();
        return h != null ? h.getAll() : i != null ? i.b() : null;
    }
}
