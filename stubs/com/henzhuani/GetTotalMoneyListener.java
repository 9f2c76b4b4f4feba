/*
 * Stand-in for the Dianle offer wall SDK's total-money listener (com.henzhuani), which no registry
 * serves.
 */
package com.henzhuani;

public interface GetTotalMoneyListener {
    void getTotalMoneySuccessed(String account, long money);

    void getTotalMoneyFailed(String error);
}
