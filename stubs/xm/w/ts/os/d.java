/*
 * Stand-in for the Youmi offer wall's offers manager (shipped under the per-app package
 * xm.w.ts.os), which no registry serves: d.a(Context) is its instance, a() its app-launch hook,
 * which does nothing here.
 */
package xm.w.ts.os;

import android.content.Context;

public class d {

    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public void a() {
    }
}
