package com.norbenix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;
import com.norbenix.app.Ced_MageNative_Notification.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the README's start command runs it: the app started from its launcher shows
 * the push registration screen on its first run, then the home page. Saves a picture of that screen as
 * target/start.png and prints the screen's text.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void launcherShowsThePushScreenOnceThenTheHomePage() throws Exception {
        start(MageNative_MainActivity.class);
        next(MageNative_Homepage.class);
        MainActivity registration = next(MainActivity.class);
        assertEquals(View.VISIBLE, registration.findViewById(R.id.MageNative_loader).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        MageNative_Homepage home = next(MageNative_Homepage.class);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The home page's layout sits in the navigation frame.
        View frame = home.findViewById(R.id.MageNative_frame_container);
        assertSame(frame, home.findViewById(R.id.homepage_scrollview).getParent());

        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png; its text:\n" + screenText(home));
    }
}
