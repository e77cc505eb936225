package com.zalnevex.hyrbird.game;

/**
 * Stands where the decoder of the hidden string literals was. It decodes nothing: decrypt gives
 * back the text it was given, so the literals stay hidden.
 */
public class DesUtils {

    /**
     * The key is ignored.
     */
    public DesUtils(String key) {
    }

    /**
     * Returns its input unchanged and never throws.
     */
    public String decrypt(String text) throws Exception {
        return text;
    }
}
