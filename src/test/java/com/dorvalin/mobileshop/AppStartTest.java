/*
 * Checks MainActivity's navigation without a shop server. The screen starts on home, each radio
 * button swaps the fragment in main_content, the cart tab starts CartActivity instead of swapping,
 * and a login extra opens on the person tab. Requests the screens send are still awaited after
 * each step and at teardown.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.dorvalin.mobileshop.cart.CartActivity;
import com.dorvalin.mobileshop.fragment.HomeFragment;
import com.dorvalin.mobileshop.fragment.NewFragment;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.fragment.SearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		// These tests look only at which screen or fragment shows, not at loaded data.
		ShopTestHelper.noServer();
	}

	@After
	public void tearDown() throws Exception {
		ShopTestHelper.awaitRequests();
	}

	private Fragment tab(MainActivity activity, int buttonId) throws Exception {
		// An id of 0 clicks nothing and just reads the fragment currently shown.
		if (buttonId != 0) {
			activity.findViewById(buttonId).performClick();
		}
		ShopTestHelper.awaitRequests();
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void startsOnHomeAndEachTabShowsItsFragment() throws Exception {
		// Home shows before any click, and rb_home brings it back at the end.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(tab(activity, 0) instanceof HomeFragment);
		assertTrue(tab(activity, R.id.rb_new) instanceof NewFragment);
		assertTrue(tab(activity, R.id.rb_search) instanceof SearchFragment);
		assertTrue(tab(activity, R.id.rb_person) instanceof PersonFragment);
		assertTrue(tab(activity, R.id.rb_home) instanceof HomeFragment);
	}

	@Test
	public void cartTabOpensTheCartWhichSendsNobodyToLogin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(activity, R.id.rb_new);
		// The cart tab leaves both the fragment and the checked button as they were, and starts
		// CartActivity.
		assertTrue(tab(activity, R.id.rb_cart) instanceof NewFragment);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_new)).isChecked());
		Intent cart = shadowOf(activity).getNextStartedActivity();
		assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());

		CartActivity cartActivity = Robolectric.buildActivity(CartActivity.class, cart).setup().get();
		// With nobody logged in, the cart starts the login screen and finishes itself.
		assertEquals(LoginActivity.class.getName(), shadowOf(cartActivity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cartActivity.isFinishing());
	}

	@Test
	public void loginExtraOpensOnPerson() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("login", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// A login extra of true makes the first fragment PersonFragment, with rb_person checked.
		assertTrue(tab(activity, 0) instanceof PersonFragment);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_person)).isChecked());
	}
}
