package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.PayOrderVo;

import java.util.List;

/**
 * Old-platform order list reply: one page of orders.
 */
public class OrderListModelOld {

    private List<PayOrderVo> rows;

    public List<PayOrderVo> getRows() {
        return rows;
    }
}
