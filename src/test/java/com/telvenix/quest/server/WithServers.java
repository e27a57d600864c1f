/*
 * Gives every subclass the Robolectric runner, a w800dp-h1280dp device configuration, and a
 * Servers.up and Servers.down pair around each test.
 */
package com.telvenix.quest.server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 需要服务器的测试：每个测试前在本机起两个服务器替身并把应用指向它们，测试后停掉
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public abstract class WithServers {

    @Before
    public void setUp() throws Exception {
        Servers.up(null);
    }

    /**
     * JUnit runs this even when setUp or the test throws, so a failed test still stops the
     * servers.
     */
    @After
    public void tearDown() throws Exception {
        Servers.down();
    }
}
