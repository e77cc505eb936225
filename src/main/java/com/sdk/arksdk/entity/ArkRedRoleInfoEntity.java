package com.sdk.arksdk.entity;

import java.util.List;

/**
 * Server reply to Gift/getRole: the role, its gift money, the bound Alipay account and the withdraw levels.
 */
public class ArkRedRoleInfoEntity {
    private String level;
    private String role_name;
    /**
     * The gift money is text, as the server sends it.
     */
    private String gift_money;
    private String ali_acc;
    private String ali_name;
    private String role_id;
    /**
     * Withdraw levels as whole numbers, kept in the order the server sends them.
     */
    private List<Integer> trans_level;

    public String getLevel() {
        return level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getGift_money() {
        return gift_money;
    }

    public String getAli_acc() {
        return ali_acc;
    }

    public String getAli_name() {
        return ali_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public List<Integer> getTrans_level() {
        return trans_level;
    }
}
