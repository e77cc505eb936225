/*
 * Starts one account server lazily, registers a game and an account on it, and publishes its
 * address and public key as system properties before client code reads them. Later calls return
 * the same server.
 */
package com.taldedor.sdk;

import com.taldedor.framework.util.RsaEncryptor;
import com.yy.and.ysjxjdzd.stub.AccountServerStub;

import java.io.IOException;

/** One account server stand-in per sandbox: ApiUrls reads its address once, when it is loaded. */
public final class AccountServer {

    public static final String GAME_ID = "1001";
    public static final String APP_KEY = "key-1001";

    private static AccountServerStub server;

    public static synchronized AccountServerStub get() throws IOException {
        if (server == null) {
            server = AccountServerStub.start();
            server.addGame(GAME_ID, APP_KEY);
            server.addAccount("player1", "secret");
            System.setProperty("taldedor.api.url", server.baseUrl());
            System.setProperty(RsaEncryptor.PUBLIC_KEY_SETTING, server.publicKey());
        }
        return server;
    }

    private AccountServer() {
    }
}
