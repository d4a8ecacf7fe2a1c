package com.telvitra.wucomic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telvitra.wucomic.ui.activity.StartActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command runs this after start.sh has started the server replacement at Constans.BASE_URL:
 * the launcher activity, through the splash, then the visible texts of the screen it reaches.
 */
public class AppLaunch extends AppTestBase {

    @Override
    public void startServer() {
    }

    @Test
    public void launch() throws Exception {
        Activity start = start(StartActivity.class, new Intent());
        for (int i = 0; i < 100 && shadowOf(start).peekNextStartedActivity() == null; i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        Activity screen = startNext(start);
        RecyclerView grid = screen.findViewById(R.id.recycler_learn_moudle);
        waitFor(() -> grid == null || grid.getChildCount() > 0);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Visible texts: " + texts(screen.getWindow().getDecorView()));
    }
}
