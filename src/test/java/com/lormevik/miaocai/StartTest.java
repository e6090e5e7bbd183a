package com.lormevik.miaocai;

import com.lormevik.miaocai.activity.FirstActivity;
import com.lormevik.miaocai.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        AppDriver.useStubServer();
    }

    @Test
    public void firstRunGoesFromSplashToTheGuide() {
        AppDriver.launch(SplashActivity.class).waitForActivity(FirstActivity.class, 15000);
    }
}
