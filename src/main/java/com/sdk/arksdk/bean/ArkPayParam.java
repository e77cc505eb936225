/*
 * Mutable holder with a plain getter and setter per field and no checks; the order, product and
 * role data are set by the caller and read back unchanged.
 */
package com.sdk.arksdk.bean;

/**
 * Game order handed to pay(); the price is in fen.
 */
public class ArkPayParam {
    private String cp_order_id;
    private String product_id;
    private String product_name;
    /**
     * Whole fen as an int, so 6 yuan is passed as 600; it defaults to 0 when never set.
     */
    private int product_price;
    private String product_desc;
    /**
     * The count is text, so no numeric check happens here.
     */
    private String product_count;
    /**
     * The setter keeps the given object itself, so later changes to that role show through this
     * param.
     */
    private ArkRoleInfo arkRoleInfo;
    /**
     * Free text whose shape is not checked here.
     */
    private String ext;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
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

    public int getProduct_price() {
        return product_price;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public ArkRoleInfo getArkRoleInfo() {
        return arkRoleInfo;
    }

    public void setArkRoleInfo(ArkRoleInfo arkRoleInfo) {
        this.arkRoleInfo = arkRoleInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
