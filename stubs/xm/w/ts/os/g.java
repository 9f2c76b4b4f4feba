/*
 * Stand-in for the Youmi offer wall's points manager (shipped under the per-app package
 * xm.w.ts.os), which no registry serves. A plain stand-in keeping the points balance in memory:
 * g.a(Context) is its instance, a() queries the balance, b(float) spends points (false beyond the
 * balance), a(float) awards points.
 */
package xm.w.ts.os;

import android.content.Context;

public class g {

    private static g instance;
    private static float balance;

    public static synchronized g a(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    public float a() {
        return balance;
    }

    public boolean b(float points) {
        if (points < 0 || points > balance) {
            return false;
        }
        balance -= points;
        return true;
    }

    public boolean a(float points) {
        if (points < 0) {
            return false;
        }
        balance += points;
        return true;
    }
}
