/*
 * Stand-in for the Dianle offer wall SDK's give-money listener (com.henzhuani), which no registry
 * serves.
 */
package com.henzhuani;

public interface GiveMoneyListener {
    void giveMoneySuccess(long money);

    void giveMoneyFailed(String error);
}
