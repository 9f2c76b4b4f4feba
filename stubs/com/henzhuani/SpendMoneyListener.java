/*
 * Stand-in for the Dianle offer wall SDK's spend-money listener (com.henzhuani), which no registry
 * serves.
 */
package com.henzhuani;

public interface SpendMoneyListener {
    void spendMoneySuccess(long money);

    void spendMoneyFailed(String error);
}
