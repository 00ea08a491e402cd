package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.WalletBean;

import java.util.List;

/**
 * Old-platform wallet reply: totals in cents and one page of wallet entries.
 */
public class MyWalletListModelOld {

    private long totalMoney;
    private long remainingMoney;
    private long withdrawMoney;
    private List<WalletBean> rows;

    public long getTotalMoney() {
        return totalMoney;
    }

    public long getRemainingMoney() {
        return remainingMoney;
    }

    public long getWithdrawMoney() {
        return withdrawMoney;
    }

    public List<WalletBean> getRows() {
        return rows;
    }
}
