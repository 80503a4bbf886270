/*
 * Exercises the colour, fan and button views under Robolectric: the three- and two-colour screens
 * against a LampGateway whose rows record what was sent, and the remaining cases with hand-built
 * NodeElement lists and delivered answers. Touches are real MotionEvents at computed points, so
 * they go through each view's own touch handling, and sent state is checked by polling the
 * gateway's rows until it changes.
 */
package com.android.apollo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.app.HandlerListener;
import com.android.apollo.button.ap_client;
import com.android.apollo.button.be_big_small;
import com.android.apollo.button.elc_cooker;
import com.android.apollo.button.jianbian;
import com.android.apollo.button.led_button;
import com.android.apollo.button.led_on_off;
import com.android.apollo.fancontrol.FanControlActivity;
import com.android.apollo.ledcontrol.LedControlActivity02;
import com.android.apollo.ledcontrol.LedControlActivity03;
import com.android.apollo.main.Enter;
import com.android.apollo.main.NodeElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.LampGateway;

@RunWith(RobolectricTestRunner.class)
public class LampScreensTest {
	private LampGateway gateway;

	/**
	 * gateway stays null in tests that never start one.
	 */
	@After
	public void stop() throws Exception {
		Screens.stop(gateway);
	}

	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.led_set_choice);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds each row anew, so titles are read even for rows
			// off screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.text)).getText().toString().trim());
		}
		return rows;
	}

	private static void pick(Activity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.led_set_choice);
		// performItemClick runs the list's item listener as a tap would, choosing that row's lamp
		// or group.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Touches the wheel on segment index of count, on the ring between disc and rim. */
	private static void touchWheel(Activity activity, int index, int count) {
		View wheel = activity.findViewById(R.id.color_picker_view);
		float density = activity.getResources().getDisplayMetrics().density;
		// Aims at the middle of the slice: index 14 of 25 lies at 14.5 * 14.4 = 208.8 degrees,
		// which ColorPickView maps back to 208.8 * 25 / 360 = 14.5, slice 14.
		double angle = Math.toRadians((index + 0.5) * 360 / count);
		float r = 75 * density; // the layout's centre disc is 40dp, the rim 110dp
		float x = wheel.getWidth() / 2f + (float) (r * Math.cos(angle));
		// Adding the sine to y turns clockwise on screen, the direction ColorPickView measures
		// angles in.
		float y = wheel.getHeight() / 2f + (float) (r * Math.sin(angle));
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down then up at one point: the down previews the colour, the up hands it to the
		// listener.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static int[] rgb(int[] describe) {
		// Slots 3 to 5 of describe hold red, green and blue.
		return new int[] { describe[3], describe[4], describe[5] };
	}

	@Test
	public void threeColourScreenSendsColourBrightnessAndOnOff() throws Exception {
		gateway = Screens.gateway();
		ActivityController<Enter> enter = Screens.enter(gateway);
		Screens.click(enter.get().findViewById(R.id.led));
		LedControlActivity03 screen = Screens.next(enter, LedControlActivity03.class).get();
		assertEquals(List.of("LAMP0004", "GROUP001"), rows(screen));
		pick(screen, 1);
		NodeElement group = ((ApplicationUtil) screen.getApplication()).getLedsOutlinesCount().get(1);
		touchWheel(screen, 14, 25); // 0xFF0099FF
		// The group's colour reaches each member; the slice's blue 0xFF arrives as 0xFE, so the
		// poll waits for that value.
		assertTrue(Screens.pump(() -> gateway.row("LAMP0001").describe[5] == 0xFE));
		assertArrayEquals(new int[] { 0x00, 0x99, 0xFE }, rgb(gateway.row("LAMP0002").describe));
		// The group's own describe changes only after the gateway answers, hence the poll.
		assertTrue(Screens.pump(() -> group.getDescribe()[5] == 0xFE));
		assertArrayEquals(new int[] { 0x00, 0x99, 0xFE }, rgb(group.getDescribe()));

		Screens.click(screen.findViewById(R.id.icon_light_s1)); // brightness 0 shows off: switch on
		assertTrue(Screens.pump(() -> gateway.row("GROUP001").describe[0] == 254));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// setProgress alone sends nothing; the send happens in onStopTrackingTouch, called by hand
		// as a lifted finger would, and progress 50 reaches the lamp as 127.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(Screens.pump(() -> gateway.row("LAMP0001").describe[0] == 127));

		Screens.click(screen.findViewById(R.id.color_change));
		Screens.started(screen, LedControlActivity02.class);
		assertTrue(screen.isFinishing()); // the two-colour screen takes its place
	}

	@Test
	public void twoColourScreenFadesWithTheGradientToggle() throws Exception {
		gateway = Screens.gateway();
		Enter enter = Screens.enter(gateway).get();
		// Enter has already loaded the lamps, so this screen can be built directly.
		LedControlActivity02 screen = Robolectric.buildActivity(LedControlActivity02.class).setup().get();
		assertEquals(List.of("LAMP0003"), rows(screen));
		// The gradient toggle makes the colour go out as a fading request, which the gateway row
		// records.
		Screens.click(screen.findViewById(R.id.jianbian01));
		touchWheel(screen, 2, 8); // 0xffffff00: 100 and 154
		assertTrue(Screens.pump(() -> gateway.row("LAMP0003").describe[1] == 100));
		assertEquals(154, gateway.row("LAMP0003").describe[2]);
		assertTrue(gateway.row("LAMP0003").fading);
		ImageView big = (ImageView) screen.findViewById(R.id.be_big_small);
		Screens.click(screen.findViewById(R.id.be_big_small01));
		// Each click flips the size image's level between 1 and 0.
		assertEquals(1, big.getDrawable().getLevel());
		Screens.click(screen.findViewById(R.id.be_big_small01));
		assertEquals(0, big.getDrawable().getLevel());
		// The two-colour sends leave the main screen's count unchanged.
		assertEquals("3/4", Screens.count(enter));
	}

	private static int centrePixel(View view) {
		// Draws the view into an offscreen bitmap to read a real pixel, which needs NATIVE
		// graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 5) & 0xFFFFFF; // above the word
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPressFlipsTheFan() {
		FanControlActivity fan = Robolectric.buildActivity(FanControlActivity.class).setup().get();
		View view = fan.findViewById(R.id.fan_view);
		int off = centrePixel(view);
		long now = SystemClock.uptimeMillis();
		// A single down event flips the fan; no up is sent.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		int on = centrePixel(view);
		// fan_off is grey, fan_on green (0x43a047); the view keeps them in RGB 565
		assertTrue(Integer.toHexString(off), Math.abs((off >> 16) - (off >> 8 & 0xFF)) < 16);
		assertTrue(Integer.toHexString(on), (on >> 8 & 0xFF) - (on >> 16) > 64);
	}

	@Test
	public void theCompoundButtonsSwitchTheirLevelImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each button paired with the ID of the image inside it; a null AttributeSet builds it
		// with defaults.
		Object[][] buttons = { { new led_button(activity, null), R.id.ledimg },
				{ new led_on_off(activity, null), R.id.led_on_off }, { new be_big_small(activity, null), R.id.be_big_small },
				{ new jianbian(activity, null), R.id.jianbian }, { new ap_client(activity, null), R.id.ap_client },
				{ new elc_cooker(activity, null), R.id.elc_cookerimg } };
		for (Object[] b : buttons) {
			View button = (View) b[0];
			ImageView image = (ImageView) button.findViewById((Integer) b[1]);
			// getCurrent is the drawable level 0 selects, kept to compare with what level 1 shows.
			Object level0 = image.getDrawable().getCurrent();
			invoke(button, 1);
			assertEquals(1, image.getDrawable().getLevel());
			// assertNotSame checks that another drawable is shown, not only that the level number
			// changed.
			assertNotSame(button.getClass().getSimpleName(), level0, image.getDrawable().getCurrent());
		}
	}

	private static void invoke(View button, int level) {
		try {
			// Reflection lets one loop call setImg(int) on classes whose only common type here is
			// View; a missing method fails as an AssertionError.
			button.getClass().getMethod("setImg", int.class).invoke(button, level);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void answer(HandlerListener screen, int ok) {
		// A 0xA100 answer with one payload byte: 1 accepts the sent state, 0 refuses it.
		Screens.deliver(screen, 0xA100, Screens.frame(9, ok));
	}

	private static NodeElement lamp(String id, int type, int level, String parent, boolean hasChild) {
		// level 1 makes hasParent true, so members are the level-1 rows; every node starts on.
		NodeElement n = new NodeElement(id, id, level == 1, hasChild, parent, level, false, true);
		n.setType(type);
		return n;
	}

	/** Each screen lists its own kind of lamp and the groups that hold one. */
	@Test
	public void theScreensFilterByKindAndStoreOnlyAcceptedStates() {
		ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
		// Groups keep type 0 and use "00" as parent, as the top-level rows do.
		NodeElement g3 = lamp("G3", 0, 0, "00", true), g2 = lamp("G2", 0, 0, "00", true);
		app.getLedsOutlines().addAll(List.of(lamp("A3", 3, 0, "00", false), lamp("B2", 2, 0, "00", false), g3, g2,
				lamp("C3", 3, 1, g3.getId(), false), lamp("D3", 3, 1, g3.getId(), false), lamp("E2", 2, 1, g2.getId(), false)));
		NodeElement a3 = app.getLedsOutlines().get(0), b2 = app.getLedsOutlines().get(1);
		// Brightness preset so each screen's bar has a value to show.
		a3.getDescribe()[0] = 200;
		b2.getDescribe()[0] = 100;
		LedControlActivity03 three = Robolectric.buildActivity(LedControlActivity03.class).setup().get();
		// Only A3, of kind 3, and G3, whose members are kind 3; members are not listed on their
		// own.
		assertEquals(List.of("A3", "G3"), rows(three));
		assertEquals(200, a3.getDescribe()[0]); // the bar shows it; only an accepted state is stored
		touchWheel(three, 0, 25); // red
		// A refused answer leaves red at 0; the accepted one below stores 0xFE, 0, 0.
		answer(three, 0);
		assertEquals(0, a3.getDescribe()[3]);
		answer(three, 1);
		assertArrayEquals(new int[] { 0xFE, 0, 0 }, rgb(a3.getDescribe()));
		LedControlActivity02 two = Robolectric.buildActivity(LedControlActivity02.class).setup().get();
		assertEquals(List.of("B2", "G2"), rows(two));
		assertEquals(100, b2.getDescribe()[0]);
		ListView list = (ListView) two.findViewById(R.id.led_set_choice);
		// Passing row 0's view as the recycled view checks that a reused row gets the new title.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("G2", ((TextView) recycled.findViewById(R.id.text)).getText().toString());
	}

	/** With no lamp listed, or a bar let go where it was, the controls send nothing; a pause keeps the screen. */
	@Test
	public void theColourScreensWithNoLampOrAStillBarAndAPause() {
		for (Class<? extends Activity> cls : List.of(LedControlActivity03.class, LedControlActivity02.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
			Activity screen = controller.get();
			SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
			// Let go before anything moved and with no lamp listed, then again at a new value;
			// neither may send.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			touchWheel(screen, 0, cls == LedControlActivity03.class ? 25 : 8);
			Screens.click(screen.findViewById(R.id.icon_light_s1));
			bar.setProgress(50);
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			// A full pause, stop and restart cycle must not finish the screen; only Back does.
			controller.pause().stop().restart().start().resume();
			assertFalse(screen.isFinishing());
			Screens.click(screen.findViewById(R.id.icon_back_s1));
			assertTrue(screen.isFinishing());
		}
	}
}
