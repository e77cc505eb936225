/*
 * Runs LoginTask against the shared account server, using the game id and key that server was set
 * up with. It checks both the typed result and the last form the server received. The login helper
 * overrides onResult to capture the answer, then pumps the main looper until that answer arrives.
 */
package com.taldedor.sdk.auth;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.blankj.utilcode.util.Utils;
import com.taldedor.sdk.AccountServer;
import com.taldedor.sdk.core.AppConfig;
import com.taldedor.sdk.core.SessionManager;
import com.taldedor.sdk.entity.AccountInfo;
import com.taldedor.sdk.net.BaseResponse;
import com.yy.and.ysjxjdzd.stub.AccountServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** LoginTask against the account server stand-in: signed request, RSA password, answer in onResult. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    private AccountServerStub server;

    @Before
    public void setUp() throws Exception {
        server = AccountServer.get();
        Utils.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setGameId(AccountServer.GAME_ID);
        AppConfig.getInstance().setAppKey(AccountServer.APP_KEY);
        // Account type 1 is each test's default. The type decides which token field the login form
        // carries.
        SessionManager.getInstance().setCurrentAccount(new AccountInfo(1, "tok", "ptok"));
    }

    /**
     * Returns the result passed to onResult. A one-element array holds it because the anonymous
     * subclass can only write through an effectively final local.
     */
    private LoginTask.LoginResult login(String pwd, String account) throws Exception {
        final LoginTask.LoginResult[] out = new LoginTask.LoginResult[1];
        new LoginTask() {
            @Override
            protected void onResult(BaseResponse result) {
                // The cast assumes LoginTask delivers its own LoginResult type.
                out[0] = (LoginResult) result;
            }
        }.requestLogin(pwd, "passport1", account);
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void loginIsAnsweredByTheAccountServer() throws Exception {
        LoginTask.LoginResult ok = login("secret", "player1");
        assertEquals(1, ok.getAck());
        assertEquals("登录成功", ok.getMsg());

        // A wrong password for a known account is still a normal answer, with ack 0 and the
        // server's message.
        LoginTask.LoginResult wrong = login("guess", "player1");
        assertEquals(0, wrong.getAck());
        assertEquals("账号或密码错误", wrong.getMsg());
    }

    @Test
    public void accountTypeTwoSendsTokenOthersPassportToken() throws Exception {
        // Type 2 must send only token, and another type, 3 here, only passport_token. Each is
        // checked in the server's last request.
        SessionManager.getInstance().setCurrentAccount(new AccountInfo(2, "tok", "ptok"));
        assertEquals(1, login("secret", "player1").getAck());
        Map<String, String> sent = server.lastRequest();
        assertEquals("tok", sent.get("token"));
        assertFalse(sent.containsKey("passport_token"));

        SessionManager.getInstance().setCurrentAccount(new AccountInfo(3, "tok", "ptok"));
        assertEquals(1, login("secret", "player1").getAck());
        sent = server.lastRequest();
        assertEquals("ptok", sent.get("passport_token"));
        assertFalse(sent.containsKey("token"));
    }
}
