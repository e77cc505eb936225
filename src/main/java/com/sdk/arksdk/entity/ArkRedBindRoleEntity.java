package com.sdk.arksdk.entity;

/**
 * Server reply to Gift/bindRole and Gift/taskStatus: the bound role and its gift money.
 */
public class ArkRedBindRoleEntity {
    private String role_id;
    private String role_name;
    /**
     * The gift money is the server's text, not a number.
     */
    private String money;

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getMoney() {
        return money;
    }
}
