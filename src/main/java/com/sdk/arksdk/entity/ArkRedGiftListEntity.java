package com.sdk.arksdk.entity;

import java.util.List;

/**
 * Server reply to Gift/giftList: the total gift money and the gift tasks.
 */
public class ArkRedGiftListEntity {
    private String total_money;
    /**
     * The gift tasks, in the order the server sends them.
     */
    private List<GiftEntity> list;

    public String getTotal_money() {
        return total_money;
    }

    public List<GiftEntity> getList() {
        return list;
    }

    /**
     * One gift task; status 1 = not reached, 2 = can be claimed, 3 = claimed.
     */
    public static class GiftEntity {
        private String id;
        private String title;
        private String money;
        /**
         * Status is one of 1, 2 or 3, as described above.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Status is the one field the client can change; the other fields stay as the reply gave
         * them.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
