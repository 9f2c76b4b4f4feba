/*
 * Stand-in for the Dianle offer wall SDK's DevInit (com.henzhuani), which no registry serves. A plain
 * stand-in: the points balance is kept in memory and the listeners are answered from it at once;
 * showOffers opens nothing.
 */
package com.henzhuani;

import android.app.Activity;
import android.content.Context;

public class DevInit {

    private static long balance;
    private static String userId;

    public static void initGoogleContext(Activity activity, String appId) {
    }

    public static void setCurrentUserID(Context context, String id) {
        userId = id;
    }

    public static void showOffers(Context context) {
    }

    public static void getTotalMoney(Context context, GetTotalMoneyListener listener) {
        listener.getTotalMoneySuccessed(userId, balance);
    }

    /** Fails when the amount is more than the balance; else answers the new balance. */
    public static void spendMoney(Context context, int amount, SpendMoneyListener listener) {
        if (amount < 0 || amount > balance) {
            listener.spendMoneyFailed("not enough points");
            return;
        }
        balance -= amount;
        listener.spendMoneySuccess(balance);
    }

    public static void giveMoney(Context context, int amount, GiveMoneyListener listener) {
        if (amount < 0) {
            listener.giveMoneyFailed("negative amount");
            return;
        }
        balance += amount;
        listener.giveMoneySuccess(balance);
    }
}
