/*
 * Holds the data of the createOrder response: the platform order number and an int array of pay
 * type codes.
 */
package com.sdk.arksdk.entity;

public class ArkCreateOrderEntity {
    private String order_no;
    private int[] pay_type;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show through this object.
     */
    public int[] getPay_type() {
        return pay_type;
    }

    public void setPay_type(int[] pay_type) {
        this.pay_type = pay_type;
    }
}
