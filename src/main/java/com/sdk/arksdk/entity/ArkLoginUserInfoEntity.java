package com.sdk.arksdk.entity;

/**
 * Server login reply; the game is handed only its user_id and token, as ArkLoginUserInfo.
 */
public class ArkLoginUserInfoEntity extends ArkLoginUserInfo {
    /**
     * There are only getters, so these fields hold what the login reply filled in and the SDK does
     * not change them.
     */
    private String username;
    private String password;
    private String email;
    private String phone;
    private String user_type;
    private String qq_custumer;
    private String is_gift;
    private String identity_card;
    /**
     * The real-name rule for this account; see IsCheckEntity.
     */
    private IsCheckEntity is_check;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getQq_custumer() {
        return qq_custumer;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public IsCheckEntity getIs_check() {
        return is_check;
    }

    /**
     * Real-name rule for an account without phone or identity card: type 1 none, 2 at once,
     * others after time seconds.
     */
    public static class IsCheckEntity {
        private int type;
        /**
         * Seconds to wait before verification, read when type is neither 1 nor 2. For example, 300
         * waits five minutes.
         */
        private int time;

        public int getType() {
            return type;
        }

        public int getTime() {
            return time;
        }
    }
}
