package com.talroto.android.jetwingtravelsv4;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talroto.android.jetwingtravelsv4.activities.MainActivity;
import com.talroto.android.jetwingtravelsv4.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): starts the stand-in service, launches
 * SplashActivity against it, follows it to MainActivity, prints what that screen shows and saves a
 * screenshot of it as target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String base = Stand.service().baseUrl();
		System.out.println("Stand-in JSON service at " + base);
		// setupActivity runs the splash through create, start and resume; its shadow records any
		// intent the splash starts later.
		final ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
		// The splash works in the background, so the wait keeps running the main looper until an
		// intent appears; peek leaves it queued for getNextStartedActivity.
		Stand.waitUntil(() -> splash.peekNextStartedActivity() != null);
		Intent intent = splash.getNextStartedActivity();
		// Reusing the captured intent gives MainActivity the extras the splash put in it, such as
		// the banner URL list printed below.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		final ViewPager banner = (ViewPager) main.findViewById(R.id.bannerVwPgr);
		// The wait ends only once the first pager page found holds a BitmapDrawable, so the
		// screenshot shows a loaded image.
		Stand.waitUntil(() -> {
			ImageView page = (ImageView) banner.findViewById(R.id.imageVw);
			return page != null && page.getDrawable() instanceof BitmapDrawable;
		});

		System.out.println("Screen: " + main.getClass().getSimpleName());
		System.out.println("Banner images: " + intent.getStringArrayListExtra("bannerImageURLs"));
		LinearLayout markers = (LinearLayout) main.findViewById(R.id.am_banner_markers);
		// The current item counts from zero, so item 0 prints as page 1.
		System.out.println("Banner markers: " + markers.getChildCount() + ", page " + (banner.getCurrentItem() + 1) + " active");
		int[] buttons = {R.id.jetwingHotelsBtn, R.id.specialOffersBtn, R.id.weddingsBtn, R.id.qrCodeReaderBtn,
				R.id.bookNowBtn, R.id.contactUsBtn};
		StringBuilder labels = new StringBuilder();
		for (int id : buttons) {
			// The separator goes only between labels, giving A | B | C.
			labels.append(labels.length() == 0 ? "" : " | ").append(((ImageButton) main.findViewById(id)).getContentDescription());
		}
		System.out.println("Buttons: " + labels);

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the @Config screen
		// qualifiers; NATIVE graphics mode lets draw fill it with real pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// A relative path, resolved against the directory the test runs in.
		File file = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
