package com.wellebex.ticket.anhui;

import android.app.Activity;
import android.view.View;

import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.activity.guide.GuideImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as the launcher does, with the stand-in servers, lets
 * the start page run, walks through the guide on a first run, and reports each screen reached with
 * the texts it shows; the last one is saved as target/start-screen.png.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            Activity screen = app.launch();
            report(screen);
            app.idle(1500);
            screen = app.followNextStarted();
            report(screen);
            if (screen instanceof GuideImageActivity) {
                // the last guide page opens home when tapped
                screen.findViewById(screen.getResources().getIdentifier("guide_switch_page_c", "id",
                        screen.getPackageName())).performClick();
                app.idle(500);
                screen = app.followNextStarted();
            }
            if (screen instanceof HomeActivity) {
                // the ticket tab asks for notices after 1 s and for tour buses after 2 s
                app.idle(2500);
                app.waitFor("the tour bus list", () -> app.served("/tourbus/tourBusList.htm"));
                app.settle(1500);
            }
            report(screen);
            AppDriver.savePng(screen, "target/start-screen.png");
            System.out.println("saved target/start-screen.png");
        } finally {
            app.stop();
        }
    }

    private static void report(Activity screen) {
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + AppDriver.shownTexts(root));
    }
}
