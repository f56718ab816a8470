import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The canvas the MIDlet shows: the frame loop, the menus and text pages, and the static helpers
 * the panel and sprites draw and load with. States: 0 main menu, 1 a table or career scene (the
 * panel), 2 help, 3 settings, 4 about, 5 exit, 6 career choice, 7 delete the saved career, 8
 * character choice, 10 quick-game menu, 11 career menu. Menus hold string ids in menuItems, and
 * the select key acts on the id under the cursor.
 */
public class Game extends GameCanvas implements Runnable {
	public static int state;
	/** A state to switch to at the start of the next frame, or -1. */
	public static int nextScreen = -1;
	public static int gameTime = 0;
	/** The mapKey bits of the keys held now. */
	public static int keyState = 0;
	public static int screenHeight;
	public static Sprite background;
	/** [0] down and [1] up. */
	public static Sprite[] scrollArrows;
	public static Sprite[] avatarSprites;
	public boolean running = false;
	/** Where paintBoard's right-aligned 继续 sits, less its offsets of 15 and 2. */
	public int okLabelX;
	public int okLabelY;
	public BlackjackPanel panel;
	private static Game instance;
	private static Random random = new Random();
	private static String archive;
	/** When the frame now running is due to end. */
	private static long frameEnd;
	private Main main;
	private boolean inputFrozen = false;
	/** Keys pressed since the last frame. */
	private int pressedKeys = 0;
	private int[] menuItems;
	private int menuTitle;
	private int menuCursor;
	private String[] pageLines;
	private int pageScroll;
	private TextBox nameBox;
	private String playerName;
	private static final String CAREER_STORE = "career";
	/** 快速游戏, 职业模式, 说明, 设置, 关于, 退出. */
	private static final int[] MAIN_MENU = { 2, 3, 4, 6, 7, 8 };

	public Game(Main main) {
		this.main = main;
		instance = this;
		screenHeight = getHeight();
		okLabelX = 126 - 15;
		okLabelY = screenHeight - font.getHeight() - 2;
		loadResources("/res_0");
		background = new Sprite("header.png");
		scrollArrows = new Sprite("arrows.png").split(7, 7);
		closeArchive(false);
		GameCanvas.loadSounds();
		openMenu(0, -1, MAIN_MENU);
	}

	/**
	 * About 70 ms a frame. Scenes get the keys pressed since the last frame on every frame, none
	 * included, since cards fly and dialogs time out there.
	 */
	public void run() {
		GameCanvas.playSound(0, true);
		frameEnd = System.currentTimeMillis();
		while (running) {
			if (nextScreen != -1) {
				state = nextScreen;
				nextScreen = -1;
			}
			int keys = pressedKeys;
			pressedKeys = 0;
			if (state == 1) {
				panel.onKey(keys);
				// The day banner holds in phases 1 and 3 for 20 frames.
				if ((panel.bannerPhase == 1 || panel.bannerPhase == 3) && gameTime - panel.bannerStartTime >= 20) {
					panel.bannerPhase++;
					panel.bannerStartTime = gameTime;
				}
			} else if (keys != 0) {
				menuKeys(keys);
			}
			// A tune held by hideNotify comes back once the game is on screen again.
			if (isShown()) {
				GameCanvas.playQueued();
			}
			gameTime++;
			repaint();
			serviceRepaints();
			frameEnd += 70;
			long wait = frameEnd - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public void keyPressed(int keyCode) {
		if (inputFrozen) {
			return;
		}
		int key = mapKey(keyCode);
		keyState |= key;
		pressedKeys |= key;
	}

	protected void keyReleased(int keyCode) {
		keyState &= ~mapKey(keyCode);
	}

	/** Drops key presses until unfreezeInput, while a scene loads. */
	public void freezeInput() {
		inputFrozen = true;
	}

	public void unfreezeInput() {
		inputFrozen = false;
	}

	public static void requestRepaint() {
		if (instance != null) {
			instance.repaint();
		}
	}

	/** Selects a resource folder, such as /res_1, for loadResource. */
	public static void loadResources(String name) {
		archive = name;
	}

	public static byte[] loadResource(String name) throws Exception {
		InputStream in = Game.class.getResourceAsStream(archive + "/" + name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	public static void closeArchive(boolean collect) {
		archive = null;
		if (collect) {
			System.gc();
		}
	}

	/** Restarts the frame timing, so the time a load took is not made up with extra frames. */
	public static void setLoading(boolean loaded) {
		if (loaded) {
			frameEnd = System.currentTimeMillis();
		}
	}

	/** Clears held and queued keys, so a new scene starts clean. */
	public static void initRenderState() {
		keyState = 0;
		if (instance != null) {
			instance.pressedKeys = 0;
		}
		requestRepaint();
	}

	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	/** Degrees of any sign to 10-bit fixed point, 1024 being 1.0. */
	public static int sinFixed(int degrees) {
		return (int) (Math.sin(Math.toRadians(degrees)) * 1024);
	}

	public static int cosFixed(int degrees) {
		return (int) (Math.cos(Math.toRadians(degrees)) * 1024);
	}

	public static int mulFixed(int a, int b) {
		return (int) (((long) a * b) >> 10);
	}

	/** A w x h panel in color with a one-pixel lighter frame. */
	public static Sprite createPanel(int w, int h, int color) {
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(color | 0x404040);
		g.drawRect(0, 0, w - 1, h - 1);
		return new Sprite(image);
	}

	/**
	 * Lines no wider than width. A line breaks at a newline, at its last space where it has one,
	 * and otherwise between characters, since most of the text is Chinese.
	 */
	public static String[] wrapText(String text, int width, Font f) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = start;
			int space = -1;
			while (end < text.length() && text.charAt(end) != '\n' && f.substringWidth(text, start, end - start + 1) <= width) {
				if (text.charAt(end) == ' ') {
					space = end;
				}
				end++;
			}
			if (end < text.length() && text.charAt(end) != '\n') {
				if (space > start) {
					end = space;
				} else if (end == start) {
					end++;
				}
			}
			lines.addElement(text.substring(start, end));
			start = end;
			if (start < text.length() && (text.charAt(start) == '\n' || text.charAt(start) == ' ')) {
				start++;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Draws text inside the box. Returns -1 when it fits; otherwise the text runs by one pixel a
	 * call and the new offset is returned, to be passed back on the next call.
	 */
	public static int drawTextBox(Graphics g, String text, int x, int y, int w, int h, int color, int scroll) {
		g.setFont(font);
		g.setColor(color);
		g.setClip(x, y, w, h);
		int width = font.stringWidth(text);
		if (width <= w) {
			scroll = -1;
			g.drawString(text, x, y, 20);
		} else {
			// Runs out to the left, then comes back in from the right.
			if (++scroll > width) {
				scroll = -w;
			}
			g.drawString(text, x - scroll, y, 20);
		}
		g.setClip(0, 0, 128, screenHeight);
		return scroll;
	}

	/** A light string with a dark one-pixel shadow. */
	public static void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(0);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(16776936);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * The bottom line: 菜单 at the left soft key, 返回 at the right one while a menu is open, and
	 * the label in the middle, between < > when arrows is set. While paused the label stands at
	 * the right soft key, which confirms it. A null label draws the soft keys only.
	 */
	public void drawMenuLabel(Graphics g, String label, boolean arrows, int cursor, int count) {
		int top = screenHeight - font.getHeight();
		g.setClip(0, 0, 128, screenHeight);
		drawText(g, Main.getString(0), 2, top, 20);
		if (paused && label != null) {
			drawText(g, label, 126, top, 24);
		} else {
			if (label != null) {
				drawText(g, arrows ? "< " + label + " >" : label, 64, top, 17);
			}
			// An empty label is a result dialog's, whose 继续 the panel draws at the right soft key.
			if (menuOpen && !"".equals(label)) {
				drawText(g, Main.getString(1), 126, top, 24);
			}
		}
	}

	/** The quick-game menu; the panel switches to it through nextScreen. */
	public void openSubMenu() {
		openMenu(10, 2, new int[] { 1, 9 });
	}

	/** The career menu; its 返回 goes back to the scene. */
	public void closeScene() {
		openMenu(11, 3, new int[] { 1, 27, 26 });
	}

	private void openMenu(int newState, int title, int[] items) {
		state = newState;
		menuTitle = title;
		menuItems = items;
		menuCursor = 0;
		pageLines = null;
		menuOpen = newState != 0;
	}

	private void openMainMenu() {
		panel = null;
		openMenu(0, -1, MAIN_MENU);
		if (GameCanvas.currentSoundIndex != 0) {
			GameCanvas.playSound(0, true);
		}
	}

	private void openPage(int newState, int title, String text) {
		openMenu(newState, title, null);
		pageLines = wrapText(text, 120, font);
		pageScroll = 0;
	}

	/** 新, and 上载 and 删除 when a career is saved. */
	private void openCareerChoice() {
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].equals(CAREER_STORE)) {
				openMenu(6, 3, new int[] { 22, 25, 24 });
				return;
			}
		}
		openMenu(6, 3, new int[] { 22 });
	}

	private void startPanel(int variant, GameState player) {
		GameCanvas.resetSoundState();
		panel = new BlackjackPanel(this, variant, player);
		menuOpen = false;
		state = 1;
	}

	/** Lines of a text page that fit between the header and the bottom bar. */
	private int pageRows() {
		return (screenHeight - background.height - font.getHeight() - 4) / font.getHeight();
	}

	private void menuKeys(int keys) {
		if (pageLines != null) {
			if ((keys & 2) != 0 && pageScroll > 0) {
				pageScroll--;
			} else if ((keys & 4) != 0 && pageScroll + pageRows() < pageLines.length) {
				pageScroll++;
			} else if ((keys & 256) != 0) {
				openMainMenu();
			}
		} else if ((keys & (2 | 8)) != 0) {
			menuCursor = (menuCursor + menuItems.length - 1) % menuItems.length;
		} else if ((keys & (4 | 16)) != 0) {
			menuCursor = (menuCursor + 1) % menuItems.length;
		} else if ((keys & 64) != 0) {
			select(menuItems[menuCursor]);
		} else if ((keys & 256) != 0) {
			switch (state) {
				case 7:
				case 8:
					openCareerChoice();
					break;
				case 10:
				case 11:
					select(1);
					break;
				case 0:
					break;
				default:
					openMainMenu();
					break;
			}
		}
	}

	private void select(int item) {
		switch (item) {
			case 2:
				startPanel(0, new GameState("", 0));
				break;
			case 3:
				openCareerChoice();
				break;
			case 4:
				StringBuffer help = new StringBuffer(Main.getString(39)).append("\n\n");
				for (int i = 41; i <= 48; i++) {
					help.append(Main.getString(i));
				}
				openPage(2, 29, help.toString());
				break;
			case 6:
				openMenu(3, 6, new int[] { soundEnabled ? 49 : 50 });
				break;
			case 49:
			case 50:
				soundEnabled = !soundEnabled;
				if (!soundEnabled) {
					GameCanvas.resetSoundState();
				}
				menuItems[0] = soundEnabled ? 49 : 50;
				break;
			case 7:
				openPage(4, 7, Main.formatString(156, new String[] { main.getAppProperty("MIDlet-Version") }));
				break;
			case 8:
				openMenu(5, 9, new int[] { 66, 67 });
				break;
			case 66:
				if (state == 5) {
					main.destroyApp(true);
					main.notifyDestroyed();
				} else {
					try {
						RecordStore.deleteRecordStore(CAREER_STORE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					openCareerChoice();
				}
				break;
			case 67:
				if (state == 5) {
					openMainMenu();
				} else {
					openCareerChoice();
				}
				break;
			case 22:
				nameBox = new TextBox(Main.getString(11), Main.getString(150), 12, TextField.ANY);
				nameBox.addCommand(new Command(Main.getString(154), Command.OK, 1));
				nameBox.addCommand(new Command(Main.getString(10), Command.CANCEL, 1));
				nameBox.setCommandListener(this);
				Display.getDisplay(main).setCurrent(nameBox);
				break;
			case 24:
				openMenu(7, 24, new int[] { 66, 67 });
				break;
			case 25:
				try {
					RecordStore store = RecordStore.openRecordStore(CAREER_STORE, false);
					byte[] data = store.getRecord(1);
					store.closeRecordStore();
					startPanel(1, GameState.load(new DataInputStream(new ByteArrayInputStream(data))));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				if (state == 10) {
					panel.loadScene(12);
				}
				menuOpen = false;
				state = 1;
				break;
			case 9:
			case 26:
				GameCanvas.resetSoundState();
				openMainMenu();
				break;
			case 27:
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					GameState.save(new DataOutputStream(bytes), panel.player);
					byte[] data = bytes.toByteArray();
					RecordStore store = RecordStore.openRecordStore(CAREER_STORE, true);
					if (store.getNumRecords() == 0) {
						store.addRecord(data, 0, data.length);
					} else {
						store.setRecord(1, data, 0, data.length);
					}
					store.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				select(1);
				break;
			default:
				// A portrait, 13..19 in the character choice.
				startPanel(1, new GameState(playerName, menuCursor));
				break;
		}
	}

	/** The name entry: an empty name keeps it up. */
	public void commandAction(Command cmd, Displayable disp) {
		if (disp != nameBox) {
			super.commandAction(cmd, disp);
			return;
		}
		if (cmd.getCommandType() == Command.CANCEL) {
			openCareerChoice();
		} else if (nameBox.getString().length() > 0) {
			playerName = nameBox.getString();
			loadResources("/res_0");
			avatarSprites = new Sprite("avatars.png").split(32, 41);
			closeArchive(true);
			openMenu(8, 12, new int[] { 13, 14, 15, 16, 17, 18, 19 });
		} else {
			return;
		}
		nameBox = null;
		Display.getDisplay(main).setCurrent(this);
	}

	public void paint(Graphics g) {
		if (state == 1) {
			panel.paintScene(g);
			return;
		}
		g.setClip(0, 0, 128, screenHeight);
		g.setColor(4166710);
		g.fillRect(0, 0, 128, screenHeight);
		background.drawAt(g, 0, 0);
		g.setFont(font);
		g.setColor(3351808);
		if (menuTitle >= 0) {
			g.drawString(Main.getString(menuTitle), 64, 0, 17);
		}
		int lineHeight = font.getHeight();
		if (pageLines != null) {
			for (int i = 0; i < pageRows() && pageScroll + i < pageLines.length; i++) {
				drawText(g, pageLines[pageScroll + i], 4, background.height + 2 + i * lineHeight, 20);
			}
			if (pageScroll > 0) {
				scrollArrows[1].drawAligned(g, 64, background.height, 17);
			}
			if (pageScroll + pageRows() < pageLines.length) {
				scrollArrows[0].drawAligned(g, 64, screenHeight - lineHeight, 33);
			}
			drawMenuLabel(g, null, false, 0, 0);
		} else if (state == 8) {
			avatarSprites[menuCursor].drawAligned(g, 64, 60, 3);
			drawText(g, Main.getString(menuItems[menuCursor]), 64, 84, 17);
			drawMenuLabel(g, Main.getString(23), true, menuCursor, menuItems.length);
		} else {
			int top = (screenHeight - menuItems.length * (lineHeight + 2)) / 2;
			if (state == 5 || state == 7) {
				drawText(g, Main.getString(21), 64, top - lineHeight - 4, 17);
			}
			for (int i = 0; i < menuItems.length; i++) {
				if (i == menuCursor) {
					g.setColor(3351808);
					g.fillRect(20, top + i * (lineHeight + 2), 88, lineHeight + 2);
				}
				drawText(g, Main.getString(menuItems[i]), 64, top + 1 + i * (lineHeight + 2), 17);
			}
			drawMenuLabel(g, null, false, menuCursor, menuItems.length);
		}
	}
}
