package com.norbenix.app;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher, as the README's start command does: saves a picture of the
 * screen it reaches as target/start.png and prints the screen's text.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheHomePageInTheNavigationFrame() throws Exception {
        start(MageNative_MainActivity.class);
        MageNative_Homepage home = next(MageNative_Homepage.class);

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
