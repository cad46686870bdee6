/*
 * A payment listener with two dealZhiFuBao overloads and a position-plus-trade-number save method.
 */
package com.beltabex.dingding.community.callback;

public interface DealPayCallback {

    void dealZhiFuBao(int position);

    void dealZhiFuBao(int position, String paySn);

    void saveWxPayOutIdForTemp(int position, String outTradeNo);
}
