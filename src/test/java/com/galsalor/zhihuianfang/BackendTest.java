package com.galsalor.zhihuianfang;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import backend.Backend;

/**
 * A job test's backend stand-in (TestBackend): started for the test class and stopped after it;
 * the app's clients made anew before each test. signedIn() gives a new account, logged in as the app is.
 */
public abstract class BackendTest {

    protected static Backend backend;
    private static long phone = 13900000000L;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @Before
    public void newClients() {
        TestBackend.newClients();
    }

    /** A new phone number, not used before in this run. */
    protected static String phone() {
        return String.valueOf(++phone);
    }

    /** Registers and logs in a new account (password abc123); the app holds its token, which is returned. */
    protected static String signedIn() throws Exception {
        String token = TestBackend.signIn(backend, phone(), "abc123");
        App.getInstance().setAccessToken(token);
        return token;
    }
}
