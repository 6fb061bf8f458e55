package com.dorrarex;

import java.util.function.BooleanSupplier;

import lender.LenderServer;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: the lender stand-in on a free loopback port, with Api pointed at it. */
public abstract class AppTest {
    protected static LenderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = LenderServer.start(0);
        System.setProperty("lender.url", server.url());
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets pending replies arrive, then runs what they posted. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
    }
}
