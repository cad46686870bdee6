/*
 * A serializable record of one parking card payment: the amount paid, the owner, the order and
 * payment statuses, the payment method and the payment serial number. It only stores and returns
 * values through its accessors.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;

public class ParkingCardRecordBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -5749633954582547731L;
    private Double amount; //实缴费用
    private OwnerBeanRs owner;  //车主信息
    /**
     * orderStatus is a primitive that reads 0 when unset, while paymentStatus and payClient are
     * boxed and read null, so callers must handle null before unboxing them.
     */
    private int orderStatus; //订单状态
    private Integer paymentStatus; //支付状态
    private Integer payClient; //支付方式
    private String paymentSn; //支付编号

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public OwnerBeanRs getOwner() {
        return owner;
    }

    public void setOwner(OwnerBeanRs owner) {
        this.owner = owner;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Integer paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Integer getPayClient() {
        return payClient;
    }

    public void setPayClient(Integer payClient) {
        this.payClient = payClient;
    }

    public String getPaymentSn() {
        return paymentSn;
    }

    public void setPaymentSn(String paymentSn) {
        this.paymentSn = paymentSn;
    }
}
