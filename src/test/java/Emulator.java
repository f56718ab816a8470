import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/** The MIDlet Main on MicroEmulator's headless 128x128 device, with memory storage, once a JVM. */
public class Emulator {
	/** Nokia key codes: the soft keys, and 5 (select). */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = 53, STAR = 42;

	public static synchronized Main start() throws InterruptedException {
		if (Main.instance == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128", "Main" });
			long end = System.currentTimeMillis() + 10000;
			while (current() == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
		}
		return Main.instance;
	}

	public static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	public static Game game() throws InterruptedException {
		start();
		return (Game) current();
	}

	/** Waits until the emulator has handled the events queued so far. */
	public static void sync() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new IllegalStateException("emulator event queue stuck");
		}
	}

	/** Presses and releases keys as the keypad does, letting the loop take each in its own frame. */
	public static void press(int... keyCodes) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int keyCode : keyCodes) {
			display.keyPressed(keyCode);
			display.keyReleased(keyCode);
			sync();
			frames(2);
		}
	}

	public static void frames(int n) throws InterruptedException {
		int end = Game.gameTime + n;
		long deadline = System.currentTimeMillis() + 5000;
		while (Game.gameTime < end && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		sync();
	}

	/** Runs frames until the condition holds, for at most ten seconds. */
	public static boolean await(Condition condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.holds() && System.currentTimeMillis() < deadline) {
			frames(1);
		}
		return condition.holds();
	}

	public interface Condition {
		boolean holds();
	}

	/** Fires the command of the current screen whose label is given, as its soft key does. */
	public static void command(String label) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display.commandAction(command, display.getCurrent());
			}
		}
		sync();
		frames(2);
	}

	/** mapKey bits, for a panel driven frame by frame: up, down, left, right, 5. */
	public static final int KEY_UP = 2, KEY_DOWN = 4, KEY_LEFT = 8, KEY_RIGHT = 16, KEY_SELECT = 64;

	/**
	 * Drives a panel outside the loop, a frame a call: each key goes in once no card has flown for
	 * three frames, so the panel has offered its choices.
	 */
	public static void drive(BlackjackPanel panel, int... keys) {
		for (int key : keys) {
			idle(panel);
			panel.onKey(key);
		}
		idle(panel);
	}

	private static void idle(BlackjackPanel panel) {
		for (int i = 0, quiet = 0; quiet < 3 && i < 300; i++) {
			panel.onKey(0);
			quiet = panel.overlays == null ? quiet + 1 : 0;
		}
	}

	/** The player's won, pushed and lost rounds. */
	public static int rounds(BlackjackPanel panel) {
		return panel.player.winCount + panel.player.pushCount + panel.player.lossCount;
	}

	/** Runs frames until the player has played rounds rounds. */
	public static void settle(BlackjackPanel panel, int rounds) {
		for (int i = 0; i < 300 && rounds(panel) < rounds; i++) {
			panel.onKey(0);
		}
		if (rounds(panel) < rounds) {
			throw new IllegalStateException("the round did not settle");
		}
	}

	/** A shoe of the given points in order: 2 to 10, and 11 for an ace. */
	public static int[] shoe(int... points) {
		int[] cards = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			cards[i] = points[i] == 11 ? 12 : points[i] - 2;
		}
		return cards;
	}

	/** The screen as 0xAARRGGBB pixels, row by row. */
	public static int[] screen() {
		int[] rgb = new int[128 * 128];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 128, 0, 0, 128, 128);
		return rgb;
	}
}
