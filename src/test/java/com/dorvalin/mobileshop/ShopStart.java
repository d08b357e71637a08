package com.dorvalin.mobileshop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * The start: the shop server replacement on a loopback port, the app pointed at it, MainActivity launched; prints
 * what the home screen shows and writes its screenshot to target/home.png. Run: mvn -q -B test -Dtest=ShopStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopStart {

	@Test
	public void start() throws Exception {
		ShopServer shop = ShopTestHelper.startShop();
		// The app reaches this port only through the proxy properties that startShop set.
		System.out.println("shop server replacement on 127.0.0.1:" + shop.port());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen's requests are answered first, so the printout and screenshot show the
		// served data.
		ShopTestHelper.awaitRequests();
		View screen = activity.getWindow().getDecorView();
		System.out.println("---- 首页 ----");
		System.out.print(ShopTestHelper.texts(screen));
		// NATIVE graphics mode on the class is what lets draw put real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; FileOutputStream throws if target/ does
		// not exist.
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("---- screenshot: target/home.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
		shop.stop();
	}
}
