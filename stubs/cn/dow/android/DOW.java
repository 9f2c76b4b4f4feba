/*
 * Stand-in for the Domob offer wall SDK's DOW (cn.dow.android), which no registry serves. A plain
 * stand-in: points earned and consumed are kept in memory and the listener is answered from them at
 * once. checkPoints answers (consumed, total) as Doubles; consumePoints answers a status Integer,
 * 1 when the points were consumed, 0 when they are more than the balance.
 */
package cn.dow.android;

import android.content.Context;

import cn.dow.android.listener.DataListener;

public class DOW {

    private static DOW instance;
    private static double total;
    private static double consumed;

    public static synchronized DOW getInstance(Context context) {
        if (instance == null) {
            instance = new DOW();
        }
        return instance;
    }

    public void checkPoints(DataListener listener) {
        listener.onResponse(consumed, total);
    }

    public void consumePoints(int points, DataListener listener) {
        if (points < 0 || points > total - consumed) {
            listener.onResponse(0);
            return;
        }
        consumed += points;
        listener.onResponse(1);
    }
}
