/*
 * Mutable holder with a plain getter and setter for each field and no other logic; the channel
 * flags, order number, price and product fields travel together as one value.
 */
package com.sdk.arksdk.bean;

/**
 * Created order and the pay channels the server allows, passed as JSON to the pay pages.
 */
public class ArkPayInfoStateBean {
    /**
     * Both channel flags default to false, so a channel stays off unless a setter turns it on.
     */
    private boolean ali;
    private boolean wx;
    private String orderOn;
    /**
     * Defaults to 0 until setPrice is called.
     */
    private int price;
    /**
     * The count is held as text, not as a number.
     */
    private String product_count;
    private String product_id;
    private String product_name;

    public boolean isAli() {
        return ali;
    }

    public void setAli(boolean ali) {
        this.ali = ali;
    }

    public boolean isWx() {
        return wx;
    }

    public void setWx(boolean wx) {
        this.wx = wx;
    }

    public String getOrderOn() {
        return orderOn;
    }

    public void setOrderOn(String orderOn) {
        this.orderOn = orderOn;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
