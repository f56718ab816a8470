/*
 * Runs a blackjack table and, in variant 1, a career around it: a map of tables, a home screen for
 * messages and prizes, a cashier for loans, a day calendar, and quests played on a separate
 * bankroll. onKey and paintScene branch on phase and screenId to per-screen key handlers and
 * painters; on the table they branch on stage, with roundState naming the hand in play. Card moves
 * are animations in overlays: setPendingAction queues one together with the action to run, and
 * when all overlays finish, updateOverlays passes that action to resolveAction, so deals, hits,
 * doubles and splits advance one landing at a time. Balances are read and written as player.money,
 * or as currentBet on the quest table (screen 13). setScreen unloads one scene's sprites before
 * loading the next.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlackjackPanel {
	private Game game;
	/**
	 * Selects the mode for the whole session: 0 runs one table straight from initState with phase
	 * 0, and 1 runs the career through initStart with phase 1. It is static, so every instance
	 * shares it.
	 */
	public static int variant;
	/**
	 * 0 sends keys and painting straight to the table; 1 routes them by screenId. The bit-128
	 * handling in onKey also branches on it.
	 */
	public int phase;
	/**
	 * Picks the key handler in handlePlayKeys: 0 choose the stake, 1 play the hands, 2 pause, 3
	 * side wager, 5 show the result, 7 out of money, 16 confirm leaving a quest, 17 information
	 * text. paintBoard reads it to draw the arrows and message boxes.
	 */
	private int stage;
	/**
	 * Scene now shown: 8 map, 9 home, 10 table information, 12 table, 13 quest table, 14 quest
	 * settlement, 15 day advance. It stays -1 until the first setScreen, so that first call
	 * unloads nothing.
	 */
	public int screenId = -1;
	public GameState player;
	/**
	 * Set when the player takes the side wager offered against a dealer ace. sideWager holds its
	 * stake until handleSideWagerKeys settles it after the peek.
	 */
	private boolean sideWagerTaken = false;
	private int sideWager = 0;
	/**
	 * Despite the name, on screen 13 this is the quest bankroll, which every balance read and
	 * write uses instead of player.money. Screen 14 compares it with the quest target.
	 */
	private int currentBet;
	/**
	 * Stake in cents that the player is choosing for the next round. handleBetAmountKeys keeps it
	 * inside betLimits and the balance, and deal step 4 copies it into pendingBet.
	 */
	private int minBet;
	/**
	 * Stake on the main hand, already taken from the balance. Doubling doubles it, and settlement
	 * pays multiples of it.
	 */
	private int pendingBet;
	/**
	 * Stake on the split hand. It is set equal to pendingBet and deducted when the split is
	 * finished.
	 */
	private int splitBet;
	/**
	 * Action that updateOverlays runs once every animation in overlays has finished; the value 18
	 * returns to the home screen instead. It is never reset, so it fires again only after a new
	 * set of animations completes.
	 */
	private int pendingAction = -1;
	/**
	 * Labels for the option ids held in menuIndices, drawn by drawMenuLabel. Entry 6 is empty.
	 */
	public String[] menuLabels = null;
	/**
	 * Running animations. While this is non-null, onKey passes keys only to updateOverlays (and,
	 * on screen 15, to handleDayAdvanceKeys), so the round waits for cards to land.
	 */
	public SpriteAnimation[] overlays = null;
	/**
	 * Card width in pixels as used for layout. cardHeight is the height of both a card and a hand
	 * image.
	 */
	private int cardSpacing = 23;
	private int cardHeight = 30;
	/**
	 * The slot positions are overwritten in the constructor. slotX/slotY centre the main hand when
	 * it is alone; after a split the main hand moves to the second slot and the split hand to the
	 * third. Each x is a horizontal centre, because the images are drawn with anchor 17, which is
	 * HCENTER|TOP.
	 */
	private int slotX = 64;
	private int slotY = 125;
	private int secondSlotX = 96;
	private int secondSlotY = 125;
	private int thirdSlotX = 32;
	private int thirdSlotY = 125;
	private int dealerSlotX = 64;
	private int dealerSlotY = 25;
	// 手牌中 -66 表示待发的空位, 99 表示庄家暗牌
	private int[] playerHand = null;
	private int playerTotal = 0;
	private int[] splitHand = null;
	private int splitTotal = 0;
	/**
	 * Dealer hand. Index 1 holds 99 while hiddenCard keeps the real face-down card.
	 */
	private int[] dealerHand;
	private int dealerTotal = 0;
	/**
	 * Indexed by table type. The popup avatar is column 0, unless the player's own avatarId equals
	 * it, in which case column 1 is used, so the popup never shows the avatar the player uses.
	 */
	public static final int[][] altBetIds = new int[][] { { 0, 0 }, { -1, 0 }, { 2, 0 }, { 3, 5 }, { 1, 4 }, { 6, 4 } };
	public static String[] suitNames = null;
	/**
	 * Indexed [randomPath][level]: four groups, one for each table type 2 to 5, each with five
	 * rows of six values. nextDay picks a group whose table is unlocked and a random level.
	 */
	public static final int[][][] questTable = { { { 6000, 10000, 18000, 3, -1, 20000 }, { 8000, 10000, 20000, 3, -1, 24000 }, { 7000, 20000, 45000, 4, -1, 30000 }, { 9000, 15000, 30000, 4, 0, 35000 }, { 10000, 20000, 50000, 5, 0, 40000 } }, { { 10000, 20000, 40000, 3, -1, 25000 }, { 10000, 20000, 35000, 3, -1, 20000 }, { 14000, 15000, 40000, 5, -1, 40000 }, { 16000, 20000, 37500, 4, -1, 35000 }, { 15000, 15000, 30000, 2, 2, 40000 } }, { { 24000, 30000, 50000, 3, -1, 50000 }, { 30000, 40000, 60000, 3, -1, 65000 }, { 30000, 40000, 80000, 4, -1, 70000 }, { 35000, 40000, 55000, 1, -1, 80000 }, { 40000, 30000, 90000, 5, 1, 85000 } }, { { 40000, 100000, 150000, 4, -1, 90000 }, { 47000, 100000, 175000, 4, -1, 120000 }, { 50000, 100000, 140000, 3, -1, 110000 }, { 50000, 100000, 140000, 2, -1, 150000 }, { 65000, 150000, 400000, 5, 3, 200000 } } };
	/**
	 * Names of the six tables, filled in the constructor. betTypes maps a table index to its type,
	 * which here is the identity.
	 */
	public static String[] betNames;
	public static int[] betTypes;
	/**
	 * Number of decks in the shoe for each table index, used by dealDeck.
	 */
	public final int[] deckSizes = new int[] { 2, 4, 6, 2, 4, 6 };
	/**
	 * Balance in cents at which table i unlocks in the career; tables 0 to 2 need nothing. The
	 * same values relock a table when the balance drops below them.
	 */
	public final int[] unlockThresholds = new int[] { 0, 0, 0, 65000, 115000, 180000 };
	/**
	 * Minimum and maximum stake in cents for each table index. The pairs for tables 0 and 1 are
	 * zeros.
	 */
	public final int[][] tableLimits = new int[][] { { 0, 0 }, { 0, 0 }, { 50, 10000 }, { 1000, 20000 }, { 5000, 50000 }, { 5000, 100000 } };
	public int tableIndex = 0;
	/**
	 * Choices on the home screen. actionIds gives the icon id for each one, read by paintHome.
	 */
	public static final String[] actionLabels = new String[] { Main.getString(80), Main.getString(78), Main.getString(79) };
	public static final int[] actionIds = new int[] { 0, 1, 3 };
	/**
	 * Career calendar, static and shared. day counts the days played, dayProgress counts the
	 * clock-hand steps within a day, and a day ends when dayProgress reaches maxDays. Each
	 * finished round and each day-advance tick adds one step.
	 */
	private static int day = 0;
	private static int maxDays = 8;
	private static int dayProgress = 0;
	/**
	 * Holds 0 to 51 in order, filled by the constructor.
	 */
	public final byte[] sourceOrder;
	/**
	 * Number of copies of each of the 52 faces placed in the shoe so far. dealDeck uses it to cap
	 * each face at the deck count.
	 */
	public byte[] deckUsage;
	/**
	 * The shoe holds faces 0 to 51 and is drawn front to back, with cardsDrawn as the next index.
	 * The rank is card % 13, and paintCardTo picks the suit from the range of 13 the card falls
	 * in.
	 */
	public static int[] deck;
	private Sprite panelSprite;
	private Sprite helpTipSprite;
	private Sprite[] arrowSprites;
	private Sprite[] numberSprites;
	private Sprite cardBackSprite = null;
	private Sprite[] cardBacks;
	private Sprite cardFrontSprite;
	private Sprite suitClubSprite;
	private Sprite suitHeartSprite;
	private Sprite suitSpadeSprite;
	private Sprite suitDiamondSprite;
	private Sprite messageBoxSprite;
	private String[] winHints = null;
	private String[] pushHints = null;
	private String[] loseHints = null;
	private Sprite[] mapIconSprites;
	private Sprite[] smallIconSprites;
	private Sprite[] taskBarMarkers;
	private Sprite[] sparkSprites;
	private Sprite[] calendarSprites;
	private Sprite markerSprite;
	private Sprite clockSprite;
	private Sprite dayPanelSprite;
	private Sprite[] prizeSprites;
	private Sprite[] flashSprites;
	/**
	 * Number of messages whose unseen flag (column 2) is non-zero. The map and the task bar show a
	 * badge while it is positive.
	 */
	public int unseenCount = 0;
	/**
	 * Frames left for the spark beside the message badge; alertTimer does the same for the quest
	 * badge. paintScene counts both down.
	 */
	public int flashTimer = 0;
	public int alertTimer = 0;
	public int sparkFrame = 0;
	public int sparkFrame2 = 0;
	/**
	 * activeQuest is the quest offered today. pendingQuest is the copy being played, created when
	 * the player pays the fee.
	 */
	public HitBox activeQuest = null;
	public HitBox pendingQuest = null;
	/**
	 * Weekday banner animation: bannerPhase is its stage and bannerStartTime is the gameTime at
	 * which that stage began.
	 */
	public boolean dayBannerShown = false;
	public int bannerPhase = 0;
	public int bannerStartTime = 0;
	/**
	 * Number of lines a message box shows. loadBetAssets sets it, together with linesPerPage, from
	 * the font height.
	 */
	public int linesPerRow = 3;
	/**
	 * Layout of the stake panel, computed in loadBetAssets from the sprite sizes.
	 */
	private int panelX;
	private int panelTextY;
	private int panelCenterX;
	/**
	 * True only while dealDeck refills the shoe. drawCardTo and handleTurnKeys return early while
	 * it is set.
	 */
	private boolean shuffling = false;
	private int cardsDrawn = 0;
	public int pendingTab = -1;
	/**
	 * Weekday names shown on the banner: the old name slides in, then the page turns to the new
	 * one.
	 */
	private String prevDayName = null;
	private String dayName = null;
	/**
	 * Day label for the panel. nextDay rewrites the number that follows its first space.
	 */
	private StringBuffer scoreText = null;
	/**
	 * Scroll states returned by Game.drawTextBox for the status text and the day text; each is -1
	 * before the first draw.
	 */
	private int statusScroll = -1;
	private int scoreScroll = -1;
	private boolean spareFlag = false;
	private boolean spareFlag2 = false;
	public int rowHeight;
	public int viewY = 0;
	/**
	 * Option ids of the current menu, pointing into menuLabels or into the screen's own list.
	 * Handlers set it to null so that it is rebuilt on the next key call.
	 */
	private int[] menuIndices = null;
	private int menuCursor = 0;
	/**
	 * Stage restored when the information text (17) or the leave dialog (16) closes.
	 */
	private int returnStage = -1;
	/**
	 * True while the round waits for a menu choice. It shows the help tip and enables bits 256 and
	 * 16384 in handlePlayKeys.
	 */
	private boolean awaitingInput = false;
	/**
	 * Offset of the map buttons. handleMapKeys eases it so the selected button lands at
	 * (screenWidth/2, boardTop + 40); betCursorX/Y do the same for the home screen.
	 */
	public int cursorX = 0;
	public int cursorY = 0;
	public int screenWidth = 128;
	public int lastInputTime = -1;
	/**
	 * Per-call step of that easing, in fixed point with 10 fractional bits.
	 */
	public int cursorSpeedX = 1;
	public int cursorSpeedY = 1;
	/**
	 * Sub-views of the home screen: inSubmenu lists the messages and inRulesMenu shows the prizes.
	 * selectedIndex is the message or prize being shown.
	 */
	private boolean inSubmenu = false;
	private boolean inRulesMenu = false;
	private int selectedIndex = 0;
	private int lastMenu = 0;
	private int betCursorX = 0;
	private int betCursorY = 0;
	/**
	 * Player balance kept aside while a quest runs on its own bankroll; settlement restores it.
	 */
	private int savedMoney = -1;
	/**
	 * True while a quest is being played. It lets a round go on to the result screen even after
	 * the bankroll is spent, so that settlement can run.
	 */
	private boolean questActive = false;
	/**
	 * Number of keys of the cashier key sequence pressed so far in the right order.
	 */
	private int secretComboStep = 0;
	private int spareCounter = 6;
	/**
	 * Frames between calendar steps on the day-advance screen.
	 */
	private int spinInterval = 0;
	/**
	 * Text of minBet shown on the stake panel, rebuilt by updateAmountText.
	 */
	private StringBuffer amountText = null;
	/**
	 * Frames the raise arrow stays lit after a key press; buttonFlash does the same for the lower
	 * arrow. paintBoard swaps their sprites while the values are positive.
	 */
	private int glowTimer = 0;
	private int buttonFlash = 0;
	/**
	 * Minimum and maximum stake for the current table, replaced by a tableLimits row when a table
	 * opens. betStep grows while a key is held; see handleBetAmountKeys.
	 */
	private int[] betLimits = new int[] { 50, 50000 };
	private int betStep = 50;
	private int repeatDelay = 3;
	private int lastRepeatTime = -1;
	private int lastKeyCode = 0;
	private int repeatCount = 0;
	/**
	 * Outcome of the last round: 1 win, 2 push, 3 loss. It picks the hint list in
	 * handleResultKeys.
	 */
	private int resultKind = 0;
	/**
	 * Set once the result box may be drawn, after a short delay in handleResultKeys.
	 */
	private boolean dialogTimed = false;
	/**
	 * Index of the hint shown last, so that the next result shows a different one.
	 */
	private int lastDealIndex = -1;
	/**
	 * Wrapped text of messageId for stages 7 and 17. Setting it to null makes handleMessageKeys
	 * rebuild it.
	 */
	private String[] wrappedLines = null;
	private int messageId = -1;
	/**
	 * Menu and cursor stored when the information text opens and restored when it closes.
	 */
	private int[] savedQuestOptions = null;
	private int savedCursor = -1;
	/**
	 * Frame count shared by the day-advance, pause and result timers. Each handler resets it when
	 * it starts.
	 */
	private int frameCounter = 0;
	/**
	 * Colour of the outline around the active hand after a split. flashStep moves it between 32255
	 * and 65535, and 4166710 marks the pulse as not started.
	 */
	private int flashColor = 0;
	private int flashStep = 0;
	/** 当前操作的手牌: 0=主手, 1=分牌, 2=庄家, 3=结算 */
	private int roundState;
	/**
	 * True while the split option is in the turn menu, so it can be removed once the hand changes.
	 */
	private boolean pairOffered = false;
	/**
	 * Calendar clock: a hand of length orbitRadius turns around (calendarCenterX,
	 * calendarCenterY). handX/handY is its tip, set by updateCalendarHand, and handLength is the
	 * fixed line drawn upward.
	 */
	public static int orbitRadius = 7;
	public static int handLength = 10;
	public static int calendarCenterX = 114;
	public static int calendarCenterY = 14;
	public static int handX = 0;
	public static int handY = 0;
	/**
	 * maxDays is declared earlier, so it already holds 8 here: 360 / 8 = 45 degrees per step.
	 */
	public static int angleStep = 360 / maxDays;
	/**
	 * Dealer's face-down card, kept here while dealerHand[1] shows 99.
	 */
	private int hiddenCard = 99;
	/**
	 * Sub-step of the multi-step deal (action 0) and split (action 4). Each step queues an
	 * animation, and the end of that animation runs the next step.
	 */
	private int dealStep = 0;
	/**
	 * The two cards in flight during a split, placed into the hands by the first step of action 4.
	 */
	private int pendingCard = -1;
	private int pendingCard2 = -1;
	/**
	 * Off-screen strips with each hand drawn in them, refreshed by renderHand and drawn by
	 * paintBoard. The widths are the drawn hand widths, used to centre and outline the hands.
	 */
	private Image handImage = null;
	private Image splitImage = null;
	private Image dealerImage = null;
	private Graphics handGraphics = null;
	private Graphics splitGraphics = null;
	private Graphics dealerGraphics = null;
	private int handWidth = 0;
	private int splitWidth = 0;
	private int dealerWidth = 0;
	/**
	 * Horizontal step between cards in a hand, set by fitCardSpacing.
	 */
	private int cardOverlap;
	/**
	 * Wrapped popup text. popupScroll is the first line shown, popupVisible is how many lines fit,
	 * and popupIconIndex is the avatar drawn.
	 */
	private String[] popupLines = null;
	private int popupScroll = 0;
	private int popupVisible = 0;
	private int lineSpacing = 2;
	private int popupIconIndex = 0;
	public Sprite extraSprite = null;
	public Sprite cashierSprite = null;
	/**
	 * Y at which the play area starts below the header, set by initState or initStart.
	 */
	private int boardTop = 0;
	/**
	 * dialogLines holds the hint lines of the result box; messageLines holds the text of the leave
	 * dialog.
	 */
	private String[] dialogLines = null;
	private String[] messageLines = null;
	private int textScroll = 0;
	private int linesPerPage = 3;
	/**
	 * How far the stake arrows have slid in, up to their sprite height.
	 */
	private int arrowSlide = 0;

	/**
	 * In variant 1, a saved day of 0 means a new career, so the first day is started here.
	 * dayProgress is restored from player.dayProgress.
	 */
	public BlackjackPanel(Game game, int variant_, GameState game_state) {
		this.game = game;
		variant = variant_;
		this.player = game_state;
		// Table names 0 and 1 come from their own strings; names 2 to 5 come from strings 72 to 75
		// in the loop below.
		betNames = new String[6];
		betTypes = new int[6];
		betNames[0] = Main.getString(76);
		betNames[1] = Main.getString(77);
		betTypes[0] = 0;
		betTypes[1] = 1;
		betTypes[2] = 2;
		betTypes[3] = 3;
		betTypes[4] = 4;
		betTypes[5] = 5;
		for (int i = 0; i < betNames.length - 2; i++) {
			betNames[i + 2] = Main.getString(72 + i);
		}
		// The index is the option id used in menuIndices. Ids 16 to 19 reuse the texts of strings
		// 52, 51, 1 and 54.
		menuLabels = new String[22];
		menuLabels[0] = Main.getString(51);
		menuLabels[1] = Main.getString(52);
		menuLabels[2] = Main.getString(53);
		menuLabels[3] = Main.getString(55);
		menuLabels[4] = Main.getString(54);
		menuLabels[5] = Main.getString(56);
		menuLabels[6] = "";
		menuLabels[7] = Main.getString(57);
		menuLabels[8] = Main.getString(58);
		menuLabels[9] = Main.getString(59);
		menuLabels[10] = Main.getString(60);
		menuLabels[11] = Main.getString(61);
		menuLabels[12] = Main.getString(63);
		menuLabels[13] = Main.getString(62);
		menuLabels[14] = Main.getString(64);
		menuLabels[15] = Main.getString(65);
		menuLabels[16] = Main.getString(52);
		menuLabels[17] = Main.getString(51);
		menuLabels[18] = Main.getString(1);
		menuLabels[19] = Main.getString(54);
		menuLabels[20] = Main.getString(66);
		menuLabels[21] = Main.getString(67);
		// Filled out of order. suitNames is indexed by prize number and shares strings 82 to 85
		// with the prize popups.
		suitNames = new String[4];
		suitNames[2] = Main.getString(82);
		suitNames[0] = Main.getString(83);
		suitNames[3] = Main.getString(84);
		suitNames[1] = Main.getString(85);
		sourceOrder = new byte[52];
		for (byte b = 51; b >= 0; b--) {
			sourceOrder[b] = b;
		}
		// Variant 0 loads the table sprites now and resets the state. Variant 1 opens the map and
		// restores the saved calendar.
		switch (variant) {
			case 0:
				loadBetAssets();
				initState();
				break;
			case 1:
				initStart();
				day = this.player.day;
				if (day == 0) {
					nextDay();
				}
				Game.initRenderState();
				dayProgress = this.player.dayProgress;
				// Places the clock hand for the restored step before the first paint.
				updateCalendarHand();
				if (scoreText == null) {
					scoreText = new StringBuffer(Main.getString(70) + ": " + day);
				}
				// Counts the messages still flagged unseen, so the badge is correct right after
				// loading.
				if (this.player.messages != null) {
					unseenCount = 0;
					for (int i2 = 0; i2 < this.player.messages.length; i2++) {
						if (this.player.messages[i2][2] != 0) {
							unseenCount++;
						}
					}
				}
				break;
			default:
				break;
		}
		// Derives the slot layout from the screen height so the player row sits above the text
		// line. With fontBaseline 12 and a screenHeight of 128, slotY = 128 - 12 - 30 - 1 = 85.
		slotX = 63;
		slotY = Game.screenHeight - GameCanvas.fontBaseline - cardHeight - 1;
		secondSlotX = 95;
		secondSlotY = slotY;
		thirdSlotX = 31;
		thirdSlotY = slotY;
		dealerSlotX = 63;
		dealerSlotY = 25;
		// Moves the dealer row up until its cards and total clear the player row, then down until
		// it sits below the header. The second loop runs last, so the header limit wins when both
		// cannot hold.
		while (dealerSlotY + cardHeight + GameCanvas.fontBaseline >= slotY) {
			dealerSlotY--;
		}
		while (dealerSlotY < boardTop + 1) {
			dealerSlotY++;
		}
	}

	/**
	 * Drops the sprites of the scene being left so they can be collected. Scenes 12 and 13 also
	 * drop the hand images, so renderHand creates new ones on return; scenes 10, 11 and 14 share
	 * the cashier and avatar sprites.
	 */
	public void unloadScene(int scene) {
		switch (scene) {
			case 8:
				freeMapAssets();
				break;
			case 9:
				freePrizeAssets();
				break;
			case 10:
			case 14:
				freeCashierAssets();
				break;
			case 11:
				freeCashierAssets();
				break;
			case 12:
			case 13:
				splitGraphics = null;
				splitImage = null;
				handGraphics = null;
				handImage = null;
				dealerGraphics = null;
				dealerImage = null;
				freeBetAssets();
				break;
			case 15:
				freeFlashAssets();
				break;
			default:
				break;
		}
	}

	/**
	 * Loads what the target scene draws. For the tables it picks the card back for the table and
	 * redraws all three hand images, so a round in progress appears again after a screen change.
	 */
	public void loadScene(int sceneId) {
		switch (sceneId) {
			case 8:
				loadMapAssets();
				break;
			case 9:
				loadPrizeAssets();
				break;
			case 10:
			case 14:
				loadCashierAssets();
				break;
			case 11:
				loadCashierAssets();
				break;
			case 12:
			case 13:
				loadBetAssets();
				if (cardBackSprite == null) {
					if (variant == 0 || this.tableIndex == 2 || this.tableIndex == 3) {
						cardBackSprite = cardBacks[0];
					} else if (this.tableIndex == 4) {
						cardBackSprite = cardBacks[1];
					} else if (this.tableIndex == 5) {
						cardBackSprite = cardBacks[2];
					}
				}
				renderHand(2);
				renderHand(0);
				renderHand(1);
				break;
			case 15:
				loadFlashAssets();
				break;
			default:
				break;
		}
	}

	/**
	 * Unloads before loading, so the sprites of two scenes are never held at once. screenId
	 * changes last, so unloadScene sees the old scene. Input stays frozen during the swap, and the
	 * popup text is cleared.
	 */
	public void setScreen(int targetScreen) {
		this.game.freezeInput();
		unloadScene(screenId);
		loadScene(targetScreen);
		popupLines = null;
		System.gc();
		this.game.unfreezeInput();
		screenId = targetScreen;
	}

	/**
	 * Starts a new day. It updates the saved day and score text and resets the calendar. Every
	 * third day it adds a quest, then activates quests that start today, drops those that have
	 * ended, recounts unseen messages and adds a loan reminder every tenth day.
	 */
	public void nextDay() {
		day++;
		player.day = day;
		if (this.scoreText == null) {
			this.scoreText = new StringBuffer(Main.getString(70) + ": " + day);
		} else {
			// Keeps the text up to and including the first space and appends the new number, so a
			// label "X: 4" becomes "X: 5".
			this.scoreText.delete(this.scoreText.toString().indexOf(" ") + 1, this.scoreText.length());
			this.scoreText.append(day);
		}
		dayProgress = 0;
		player.dayProgress = dayProgress;
		dayBannerShown = true;
		bannerStartTime = Game.gameTime;
		// (day + 5) % 7 is the weekday just before (day - 1) % 7. On day 1 the old name is string
		// 105 and the new one is string 99.
		prevDayName = Main.getString(99 + ((day + 5) % 7));
		dayName = Main.getString(99 + ((day - 1) % 7));
		// Yesterday's quest is no longer offered; the loop below sets an offer again only for a
		// quest that starts today.
		if (activeQuest != null) {
			activeQuest = null;
		}
		if (day % 3 == 0) {
			// A new quest lights the spark beside the message badge.
			flashTimer = 60;
			// Keeps drawing until it hits a table type from 2 to 5 that is unlocked, then draws a
			// level from 0 to 4.
			int randomPath = Game.randomInt(4);
			while (!player.unlocked[randomPath + 2]) {
				randomPath = Game.randomInt(4);
			}
			int level = Game.randomInt(5);
			// Quests are announced five days ahead (day + 5). The row's columns go to
			// HitBox in the order [4], [5], [0], [1], [2], with the duration [3] last.
			player.quests = this.appendQuest(player.quests, new HitBox(randomPath + 2, questTable[randomPath][level][4], questTable[randomPath][level][5], questTable[randomPath][level][0], questTable[randomPath][level][1], questTable[randomPath][level][2], day + 5, questTable[randomPath][level][3]));
			// Announces the quest as a message of type 0 carrying its start day.
			player.addMessage(0, player.quests[player.quests.length - 1].day);
		}
		if (player.quests != null) {
			for (int i = 0; i < player.quests.length; i++) {
				// The last quest that starts today on an unlocked table becomes the offer.
				if (player.quests[i].day == day && player.unlocked[player.quests[i].path]) {
					activeQuest = player.quests[i];
					alertTimer = 60;
				}
				// A quest is removed once its days have passed. i-- revisits the index the next
				// entry has shifted into.
				if (player.quests[i].day + player.quests[i].days == day) {
					HitBox[] remaining = new HitBox[player.quests.length - 1];
					System.arraycopy(player.quests, 0, remaining, 0, i);
					if (i != player.quests.length - 1) {
						System.arraycopy(player.quests, i + 1, remaining, i, remaining.length - i);
					}
					this.player.quests = remaining;
					i--;
				}
			}
		}
		// Recounts unseen messages, since the announcements above may have added some.
		if (this.player.messages != null) {
			unseenCount = 0;
			for (int i2 = 0; i2 < this.player.messages.length; i2++) {
				if (this.player.messages[i2][2] != 0) {
					unseenCount++;
				}
			}
		}
		// Adds a loan reminder with the amount owed every ten days after the loan was taken.
		if (this.player.loanDay >= 0 && (day - this.player.loanDay) % 10 == 0) {
			this.player.addMessage(1, this.player.loan);
		}
	}

	/**
	 * Loads the table sprites and the result hints each time the table scene is entered, keeping
	 * sprites that are already loaded. It must run before paintBoard, because it sets the panel
	 * layout.
	 */
	private void loadBetAssets() {
		messageBoxSprite = Game.createPanel(110, 55, 4166710);
		// Number of lines that fit in the 45-pixel box: with fontBaseline 12 and padding 3, 45 /
		// 15 = 3.
		linesPerPage = linesPerRow = 45 / (GameCanvas.fontBaseline + game.padding);
		Game.loadResources("/res_1");
		if (panelSprite == null) {
			panelSprite = new Sprite("betpanel.png");
		}
		if (arrowSprites == null) {
			arrowSprites = new Sprite("bet_arrows.png").split(46, 13);
		}
		if (cardBacks == null) {
			cardBacks = new Sprite("cardBack.png").split(23, 30);
		}
		if (cardFrontSprite == null) {
			cardFrontSprite = new Sprite("cardFront.png");
		}
		if (suitSpadeSprite == null) {
			Sprite[] spriteArr = new Sprite("cardtype.png").split(10, 10);
			suitSpadeSprite = spriteArr[0];
			suitClubSprite = spriteArr[1];
			suitDiamondSprite = spriteArr[2];
			suitHeartSprite = spriteArr[3];
		}
		if (helpTipSprite == null) {
			helpTipSprite = new Sprite("helpTip.png");
		}
		if (numberSprites == null) {
			numberSprites = new Sprite("numbers_cards.png").split(6, 10);
		}
		// Six hints for each outcome; handleResultKeys picks one at random.
		winHints = new String[6];
		loseHints = new String[6];
		pushHints = new String[6];
		for (int i = 0; i < 6; i++) {
			winHints[i] = Main.getString(124 + i);
		}
		for (int i2 = 0; i2 < 6; i2++) {
			loseHints[i2] = Main.getString(136 + i2);
		}
		for (int i3 = 0; i3 < 6; i3++) {
			pushHints[i3] = Main.getString(130 + i3);
		}
		rowHeight = 14;
		// The panel is right-aligned on the 128-pixel screen, and the text y centres the font in
		// the panel below the top arrow.
		panelX = 128 - panelSprite.width;
		panelTextY = arrowSprites[0].height + (panelSprite.height >> 1) - (GameCanvas.fontBaseline >> 1);
		panelCenterX = panelSprite.width >> 1;
		Game.setLoading(true);
	}

	private void freeBetAssets() {
		panelSprite = null;
		arrowSprites = null;
		messageBoxSprite = null;
		helpTipSprite = null;
		numberSprites = null;
		cardBacks = null;
		cardBackSprite = null;
		cardFrontSprite = null;
		suitSpadeSprite = null;
		suitClubSprite = null;
		suitDiamondSprite = null;
		suitHeartSprite = null;
	}

	/**
	 * Sprites for the clock, day panel, banner and badges, kept for the whole career.
	 */
	private void loadCalendarAssets() {
		Game.loadResources("/res_2");
		calendarSprites = new Sprite("calendar.png").split(39, 39);
		clockSprite = new Sprite("clockFace.png");
		dayPanelSprite = new Sprite("dayPanel.png");
		sparkSprites = new Sprite("spark.png").split(5, 5);
		taskBarMarkers = new Sprite("taskBarMarkers.png").split(11, 9);
		Game.setLoading(true);
	}

	/**
	 * Map sprites. freeMapAssets keeps markerSprite, so the home screen can still use it.
	 */
	private void loadMapAssets() {
		Game.loadResources("/res_2");
		mapIconSprites = new Sprite("mapicons.png").split(30, 27);
		markerSprite = new Sprite("marker.png");
		smallIconSprites = new Sprite("smallicons.png").split(17, 17);
		Game.setLoading(true);
	}

	private void freeMapAssets() {
		mapIconSprites = null;
		smallIconSprites = null;
	}

	private void loadFlashAssets() {
		Game.loadResources("/res_2");
		flashSprites = new Sprite("z.png").split(35, 34);
		Game.setLoading(true);
	}

	private void freeFlashAssets() {
		flashSprites = null;
	}

	/**
	 * The home screen reloads the map icons for its buttons together with the prize pictures.
	 */
	private void loadPrizeAssets() {
		Game.loadResources("/res_2");
		mapIconSprites = new Sprite("mapicons.png").split(30, 27);
		prizeSprites = new Sprite("prizes.png").split(25, 25);
		Game.setLoading(true);
	}

	private void freePrizeAssets() {
		mapIconSprites = null;
		prizeSprites = null;
	}

	/**
	 * The cashier table (type 1) shows its own sprite. Every other table loads avatars from
	 * /res_0, which paintPopup picks by popupIconIndex.
	 */
	private void loadCashierAssets() {
		Game.loadResources("/res_2");
		if (betTypes[tableIndex] == 1) {
			cashierSprite = new Sprite("cashier.png");
		} else {
			Game.setLoading(true);
			Game.loadResources("/res_0");
			Game.avatarSprites = new Sprite("avatars.png").split(32, 41);
		}
		Game.setLoading(true);
	}

	private void freeCashierAssets() {
		Game.avatarSprites = null;
		cashierSprite = null;
	}

	/**
	 * Builds a shoe of deckSizes[tableIndex] decks by rejection sampling: each slot draws a face
	 * from 0 to 51 again until it gets a face used fewer than decks times. The shoe holds decks *
	 * 52 cards and no face can exceed decks copies, so every face ends up exactly decks times.
	 * With 2 decks that is 104 cards, each face twice.
	 */
	private void dealDeck() {
		shuffling = true;
		int decks = deckSizes[tableIndex];
		deck = new int[decks * 52];
		deckUsage = new byte[52];
		for (byte b = 51; b >= 0; b--) {
			deckUsage[b] = 0;
		}
		for (int i = deck.length - 1; i >= 0; i--) {
			int t = Game.randomInt(52);
			// 每种牌最多出现 decks 次
			while (deckUsage[t] >= decks) {
				t = Game.randomInt(52);
			}
			deckUsage[t]++;
			deck[i] = t;
		}
		// Drawing starts again at the front of the new shoe.
		cardsDrawn = 0;
		shuffling = false;
	}

	public int remainingCards() {
		return deck.length - cardsDrawn;
	}

	/**
	 * Deals the next card of the shoe into the player (0), split (1) or dealer (2) hand. A
	 * trailing -66 placeholder left by setPendingAction is filled in place; otherwise the hand
	 * grows by one. A null hand gets no card. The hand is written back because growing it creates
	 * a new array.
	 */
	public void drawCardTo(int target) {
		if (remainingCards() <= 0) {
			dealDeck();
		}
		if (shuffling) {
			return;
		}
		int[] arr = null;
		switch (target) {
			case 0:
				arr = playerHand;
				break;
			case 1:
				arr = splitHand;
				break;
			case 2:
				arr = dealerHand;
				break;
		}
		if (arr != null) {
			if (arr[arr.length - 1] == -66) {
				arr[arr.length - 1] = deck[cardsDrawn++];
			} else {
				int[] newArr = new int[arr.length + 1];
				System.arraycopy(arr, 0, newArr, 0, arr.length);
				newArr[arr.length] = deck[cardsDrawn++];
				arr = newArr;
			}
		}
		switch (target) {
			case 0:
				playerHand = arr;
				break;
			case 1:
				splitHand = arr;
				break;
			case 2:
				dealerHand = arr;
				break;
		}
	}

	/**
	 * Returns the next card, refilling the shoe first when it is empty; the caller puts the card
	 * where it needs it.
	 */
	public int nextCard() {
		if (remainingCards() <= 0) {
			dealDeck();
		}
		return deck[cardsDrawn++];
	}

	/**
	 * Places the tip of the clock hand at angle 90 - 45 * dayProgress degrees on a circle of
	 * radius orbitRadius, using the 10-bit fixed point that the shifts imply. At step 0 the angle
	 * is 90: sin gives 7 and cos 0, so the tip is at (121, 14). At step 2 the angle is 0 and the
	 * tip is at (114, 7), straight up.
	 */
	public void updateCalendarHand() {
		int angle = (-angleStep) * dayProgress + 90;
		int tx = Game.mulFixed(orbitRadius << 10, Game.sinFixed(angle));
		int ty = Game.mulFixed(orbitRadius << 10, -Game.cosFixed(angle));
		handX = calendarCenterX + (tx >> 10);
		handY = calendarCenterY + (ty >> 10);
	}

	/**
	 * Redraws one hand (0 player, 1 split, 2 dealer) centred in its off-screen image, which is
	 * created once per scene at 63 by cardHeight pixels. The hand width is one card plus one
	 * overlap for each further card: 3 cards with overlap 14 give 23 + 2 * 14 = 51. The background
	 * fill clears the previous cards, and a hand wider than the image starts at x 0.
	 */
	public void renderHand(int target) {
		int count = 0;
		int baseW = 0;
		int[] hand = null;
		Graphics g = null;
		int offsetX = 0;
		int offsetY = 0;
		switch (target) {
			case 0:
				if (playerHand != null) {
					count = playerHand.length;
					fitCardSpacing(count);
					if (handImage == null) {
						handImage = createImage(64, count < 7 ? 6 : 12);
						handGraphics = handImage.getGraphics();
					}
					hand = playerHand;
					g = handGraphics;
					offsetX = (splitHand != null ? (-secondSlotX) : (-slotX)) + (handImage.getWidth() >> 1);
					offsetY = splitHand != null ? (-secondSlotY) : (-slotY);
					handWidth = cardSpacing + (count - 1) * cardOverlap;
					baseW = handWidth;
				}
				break;
			case 1:
				if (splitHand != null) {
					count = splitHand.length;
					fitCardSpacing(count);
					if (splitImage == null) {
						splitImage = createImage(64, count < 7 ? 6 : 12);
						splitGraphics = splitImage.getGraphics();
					}
					hand = splitHand;
					g = splitGraphics;
					offsetX = (-thirdSlotX) + (splitImage.getWidth() >> 1);
					offsetY = -thirdSlotY;
					splitWidth = cardSpacing + (count - 1) * cardOverlap;
					baseW = splitWidth;
				}
				break;
			case 2:
				if (dealerHand != null) {
					count = dealerHand.length;
					fitCardSpacing(count);
					if (dealerImage == null) {
						dealerImage = createImage(64, count < 7 ? 6 : 12);
						dealerGraphics = dealerImage.getGraphics();
					}
					hand = dealerHand;
					g = dealerGraphics;
					offsetX = (-dealerSlotX) + (dealerImage.getWidth() >> 1);
					offsetY = -dealerSlotY;
					dealerWidth = cardSpacing + (count - 1) * cardOverlap;
					baseW = dealerWidth;
				}
				break;
		}
		if (g != null) {
			g.setColor(4166710);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			g.setFont(GameCanvas.font);
			int startX = (g.getClipWidth() >> 1) - (baseW >> 1);
			if (startX < 0) {
				startX = 0;
			}
			for (int k = 0; k < count; k++) {
				paintCardTo(g, hand[k], startX + (cardOverlap * k), 0);
			}
		}
	}

	/**
	 * Shrinks the overlap from 14 until the hand fits in 64 pixels, stopping at 3 even if it is
	 * still too wide. Four cards: 23 + 3 * 14 = 65 is too wide, and 13 gives 62. Eight cards end
	 * at 5, since an overlap of 6 gives 65.
	 */
	public void fitCardSpacing(int count) {
		cardOverlap = 14;
		if (cardSpacing + (cardOverlap * (count - 1)) > 64) {
			while (cardSpacing + (cardOverlap * (count - 1)) > 64) {
				cardOverlap--;
				if (cardOverlap == 3) {
					return;
				}
			}
		}
	}

	/**
	 * Returns a copy one element longer with newCard at the end, or a one-element array when arr
	 * is null; callers must store the result. appendOverlay and appendQuest below work the same
	 * way.
	 */
	private int[] appendInt(int[] arr, int newCard) {
		if (arr != null) {
			int[] newArr = new int[arr.length + 1];
			System.arraycopy(arr, 0, newArr, 0, arr.length);
			newArr[arr.length] = newCard;
			return newArr;
		}
		return new int[]{newCard};
	}

	private SpriteAnimation[] appendOverlay(SpriteAnimation[] arr, SpriteAnimation newOverlay) {
		if (arr != null) {
			SpriteAnimation[] newArr = new SpriteAnimation[arr.length + 1];
			System.arraycopy(arr, 0, newArr, 0, arr.length);
			newArr[arr.length] = newOverlay;
			return newArr;
		}
		return new SpriteAnimation[]{newOverlay};
	}

	private HitBox[] appendQuest(HitBox[] arr, HitBox newQuest) {
		if (arr != null) {
			HitBox[] newArr = new HitBox[arr.length + 1];
			System.arraycopy(arr, 0, newArr, 0, arr.length);
			newArr[arr.length] = newQuest;
			return newArr;
		}
		return new HitBox[]{newQuest};
	}

	/**
	 * Same copy-and-append for string rows. The rows created by the allocation are replaced by the
	 * copied and appended rows.
	 */
	public static String[][] appendStrings(String[][] arr, String[] newEntry) {
		if (arr != null) {
			String[][] newArr = new String[arr.length + 1][1];
			System.arraycopy(arr, 0, newArr, 0, arr.length);
			newArr[arr.length] = newEntry;
			return newArr;
		}
		return new String[][]{newEntry};
	}

	/**
	 * Drops the last row, returning null when one row or none would be left.
	 */
	public static String[][] removeLastStrings(String[][] arr) {
		if (arr == null || arr.length <= 1) {
			return null;
		}
		String[][] newArr = new String[arr.length - 1][1];
		System.arraycopy(arr, 0, newArr, 0, arr.length - 1);
		return newArr;
	}

	/**
	 * Returns a copy without the element equal to target. When target is absent, the copy overruns
	 * result at the last element; the catch ends the loop, and the unchanged array is returned.
	 */
	private int[] removeInt(int[] arr, int target) {
		if (arr == null) {
			return null;
		}
		int[] result = new int[arr.length - 1];
		boolean removed = false;
		try {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] == target) {
					removed = true;
				} else {
					int newIndex = i - (removed ? 1 : 0);
					result[newIndex] = arr[i];
				}
			}
		} catch (Exception ex) {
		}
		return removed ? result : arr;
	}

	/**
	 * Draws a rank (0 to 12) with the digit sprites. Most ranks use sprite rank + 2, ranks 9 to 12
	 * use rank + 1, and rank 8, worth 10 in handValue, draws sprite 1 with sprite 0 to its right.
	 * Rank 0 uses sprite 2 and rank 12 uses sprite 13.
	 */
	private void paintCard(Graphics g, int card, int x, int y) {
		int firstDigit = 99;
		int secondDigit = 0;
		switch (card) {
			case 8:
				secondDigit = 1;
				firstDigit = 0;
				break;
			case 9:
			case 10:
			case 11:
			case 12:
				secondDigit = card + 1;
				break;
			default:
				secondDigit = card + 2;
				break;
		}
		if (firstDigit == 99) {
			numberSprites[secondDigit].drawAt(g, x, y);
		} else {
			numberSprites[secondDigit].drawAt(g, x, y);
			numberSprites[firstDigit].drawAt(g, x + numberSprites[secondDigit].width, y);
		}
	}

	/**
	 * Computes the blackjack total. Ranks 0 to 8 count rank + 2, ranks 9 to 11 count 10, and rank
	 * 12 is an ace, counted as 1 and then raised by 10 while the total is under 12. Placeholders
	 * and the face-down 99 are skipped, so the dealer shows only the value of the up card. Example
	 * A, A, 9: 1 + 1 + 9 = 11, the first ace makes 21, and the second ace stays 1.
	 */
	private int handValue(int[] hand) {
		if (hand == null) {
			return 0;
		}
		int total = 0;
		int aceCount = 0;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != 99 && hand[i] != -66) {
				int rank = hand[i] % 13;
				if (rank == 12) {
					aceCount++;
					total++;
				} else {
					total += rank < 9 ? rank + 2 : 10;
				}
			}
		}
		for (int i2 = 0; i2 < aceCount; i2++) {
			total += total < 12 ? 10 : 0;
		}
		return total;
	}

	/**
	 * Rank key used to compare two cards for a split. Every ten-valued rank (8 to 11) gives 10,
	 * the ace gives 11, and ranks 0 to 7 give character codes 50 to 57, which never clash with 10
	 * or 11. So any two ten-valued cards count as a pair, and 11 on both split cards marks split
	 * aces.
	 */
	private int cardRankChar(int card) {
		char rank;
		switch (card % 13) {
			case 8:
			case 9:
			case 10:
			case 11:
				rank = (char) 10;
				break;
			case 12:
				rank = (char) 11;
				break;
			default:
				rank = (char) (48 + ((card % 13) + 2));
				break;
		}
		return rank;
	}

	/**
	 * Receives the key bits each frame. Bit 128 leaves: on the single table it unloads the table
	 * and hands over to the game's menu; in the career it closes the scene and then still handles
	 * the key. While overlays run, keys only advance the animations.
	 */
	public void onKey(int keys) {
		if ((keys & 128) != 0 && screenId != 15) {
			if (phase == 0) {
				GameCanvas.resetSoundState();
				game.freezeInput();
				unloadScene(12);
				game.openSubMenu();
				Game.nextScreen = 10;
				game.clearDialogOpen();
				game.clearPaused();
				game.setMenuOpen();
				Game.requestRepaint();
				game.unfreezeInput();
				// The table's sprites are unloaded now, so nothing more runs on it this frame.
				return;
			} else if (phase == 1) {
				game.freezeInput();
				game.closeScene();
				game.unfreezeInput();
				Game.requestRepaint();
			}
		}
		if (overlays != null) {
			updateOverlays(keys);
			if (screenId == 15) {
				handleDayAdvanceKeys(keys);
			}
			Game.requestRepaint();
			return;
		}
		switch (phase) {
			case 0:
				handlePlayKeys(keys);
				break;
			case 1:
				handleMainKeys(keys);
				break;
		}
	}

	/**
	 * Paints the scene, then the animations over it, then the header strip: the balance (or the
	 * quest bankroll on screen 13), the day label, the clock, the message and quest badges and the
	 * weekday banner.
	 */
	public void paintScene(Graphics g) {
		switch (phase) {
			case 0:
				paintBoard(g);
				break;
			case 1:
				paintByScreen(g);
				break;
		}
		if (overlays != null) {
			for (int i = 0; i < overlays.length; i++) {
				if (overlays[i] != null) {
					overlays[i].draw(g);
				}
			}
		}
		switch (phase) {
			case 0:
				Game.background.drawAt(g, 0, viewY);
				g.setColor(3351808);
				g.setFont(GameCanvas.font);
				g.drawString(Main.getString(68) + ": " + formatMoney(player.money), 2, viewY, 20);
				break;
			case 1:
				g.setClip(0, 0, 128, 128);
				g.setColor(3351808);
				g.fillRect(0, Game.background.height + viewY, 128, dayPanelSprite.height);
				Game.background.drawAt(g, 0, viewY);
				dayPanelSprite.drawAligned(g, 128, Game.background.height + viewY, 24);
				g.setColor(16776936);
				g.setFont(GameCanvas.font);
				scoreScroll = Game.drawTextBox(g, scoreText.toString(), (128 - dayPanelSprite.width) + 13, (Game.background.height + 2) + viewY - 2, (dayPanelSprite.width - 13) - clockSprite.width, 14, 16776936, scoreScroll);
				g.setColor(3351808);
				String scoreString = null;
				if (screenId == 13) {
					scoreString = Main.getString(69) + ": " + formatMoney(currentBet);
				} else {
					scoreString = Main.getString(68) + ": " + formatMoney(player.money);
				}
				statusScroll = Game.drawTextBox(g, scoreString, 2, viewY, 128 - clockSprite.width, Game.background.height, 3351808, statusScroll);
				clockSprite.drawAligned(g, 128, viewY, 24);
				g.drawLine(calendarCenterX, calendarCenterY + viewY, handX, handY + viewY);
				g.drawLine(calendarCenterX, calendarCenterY + viewY, calendarCenterX, (calendarCenterY - handLength) + viewY);
				if (unseenCount > 0) {
					taskBarMarkers[0].drawAt(g, 2, Game.background.height + 1 + viewY);
					if (flashTimer > 0) {
						sparkSprites[sparkFrame].drawAligned(g, 2 + taskBarMarkers[0].width, Game.background.height + 1 + viewY, 3);
						// The spark timers count down once per paint, stepping the spark frame
						// every third paint and wrapping after the last frame.
						flashTimer--;
						if (flashTimer % 3 == 0) {
							sparkFrame++;
							if (sparkFrame >= sparkSprites.length) {
								sparkFrame = 0;
							}
						}
					}
				}
				// The quest badge shows only on the quest's start day.
				if (activeQuest != null && activeQuest.day == day) {
					taskBarMarkers[1].drawAt(g, (2 + taskBarMarkers[0].width) + 2, Game.background.height + 1 + viewY);
					if (alertTimer > 0) {
						sparkSprites[sparkFrame2].drawAligned(g, 4 + 2 * taskBarMarkers[0].width, Game.background.height + 1 + viewY, 3);
						alertTimer--;
						if (alertTimer % 3 == 0) {
							sparkFrame2++;
							if (sparkFrame2 >= sparkSprites.length) {
								sparkFrame2 = 0;
							}
						}
					}
				}
				if (dayBannerShown) {
					int drawX = 0;
					int drawY = -2;
					String bannerText = null;
					// Banner stages, timed from bannerStartTime at half speed: 0 slides the old
					// weekday in from the right until it is 6 pixels short of its width, 2 turns
					// the page at four times the speed and shows the new name, and 4 slides it out
					// and ends the banner. Stages 1 and 3 hold it still.
					int animDelta = (Game.gameTime - bannerStartTime) / 2;
					switch (bannerPhase) {
						case 0:
							drawX = 128 - animDelta;
							bannerText = prevDayName;
							if (animDelta >= calendarSprites[0].width - 6) {
								bannerPhase++;
								bannerStartTime = Game.gameTime;
							}
							break;
						case 1:
							drawX = 128 - calendarSprites[0].width + 6;
							bannerText = prevDayName;
							break;
						case 2:
							drawX = 128 - calendarSprites[0].width + 6;
							animDelta *= 4;
							bannerText = dayName;
							if (animDelta > calendarSprites[1].width) {
								bannerPhase++;
								bannerStartTime = Game.gameTime;
							}
							break;
						case 3:
							drawX = 128 - calendarSprites[0].width + 6;
							bannerText = dayName;
							break;
						case 4:
							drawX = 128 - calendarSprites[0].width + 6 + animDelta;
							bannerText = dayName;
							if (animDelta >= calendarSprites[0].width - 6) {
								bannerPhase = 0;
								bannerStartTime = 0;
								dayBannerShown = false;
								bannerText = null;
								dayName = null;
							}
							break;
					}
					calendarSprites[0].drawAt(g, drawX, drawY);
					if (bannerText != null) {
						g.setColor(3351808);
						g.drawString(bannerText, drawX + (calendarSprites[0].width >> 1), drawY + (calendarSprites[0].height >> 1) - (GameCanvas.fontBaseline >> 1), 17);
					}
					// During stage 2 the turning page moves diagonally away from the banner.
					if (bannerPhase == 2) {
						calendarSprites[1].drawAt(g, drawX + animDelta, drawY + animDelta);
					}
				}
				break;
		}
	}

	/**
	 * Converts cents to whole units with two decimals: 50000 gives 500.00 and 1205 gives 12.05.
	 */
	public static String formatMoney(int cents) {
		StringBuffer buf = new StringBuffer(10);
		buf.append(String.valueOf(cents / 100));
		int frac = cents % 100;
		buf.append(".");
		buf.append(frac < 10 ? "0" + frac : String.valueOf(frac));
		return buf.toString();
	}

	/**
	 * Single-table start: a fresh shoe, a balance of 50000 cents, and the limits text first (stage
	 * 17 with message 142). After that, handleMessageKeys returns to stage 0 to choose a stake.
	 */
	public void initState() {
		boardTop = Game.background.height;
		viewY = 0;
		dealDeck();
		minBet = betLimits[0];
		pendingBet = 0;
		splitBet = 0;
		cardsDrawn = 0;
		player.money = 50000;
		phase = 0;
		awaitingInput = false;
		messageId = 142;
		stage = 17;
		returnStage = 0;
		savedCursor = 0;
		savedQuestOptions = null;
	}

	/**
	 * Career start. The calendar sprites load first because boardTop needs the height of the day
	 * panel; then the map opens.
	 */
	public void initStart() {
		loadCalendarAssets();
		boardTop = Game.background.height + dayPanelSprite.height;
		viewY = 0;
		cursorX = 0;
		cursorY = boardTop;
		phase = 1;
		setScreen(8);
	}

	/**
	 * Advances every animation and, once all have finished, clears them and runs the queued
	 * action. overlays is cleared before resolveAction, so any animation that the action queues
	 * starts a new array.
	 */
	private void updateOverlays(int keyMask) {
		int finished = 0;
		if (overlays != null) {
			for (int i = 0; i < overlays.length; i++) {
				if (overlays[i] != null) {
					overlays[i].update();
					if (overlays[i].finished) {
						finished++;
					}
				}
			}
			if (finished == overlays.length) {
				overlays = null;
				switch (pendingAction) {
					case -1:
						break;
					// 18 ends the day advance and returns to the home screen.
					case 18:
						overlays = null;
						setScreen(9);
						game.setMenuOpen();
						game.setBusy();
						break;
					default:
						resolveAction(pendingAction);
						break;
				}
			}
		}
	}

	/**
	 * Dispatches career keys by screen. Bits 8 and 16 move the menu cursor with wrap-around here,
	 * except on the table screens, where handlePlayKeys moves it, so one key moves the cursor
	 * once.
	 */
	private void handleMainKeys(int keyMask) {
		if (menuIndices != null && screenId != 12 && screenId != 13) {
			if ((keyMask & 8) != 0) {
				menuCursor--;
				if (menuCursor < 0) {
					menuCursor = menuIndices.length - 1;
				}
				Game.requestRepaint();
			} else if ((keyMask & 16) != 0) {
				menuCursor++;
				if (menuCursor >= menuIndices.length) {
					menuCursor = 0;
				}
				Game.requestRepaint();
			}
		}
		switch (screenId) {
			case 8:
				handleMapKeys(keyMask);
				break;
			case 9:
				handleHomeKeys(keyMask);
				break;
			case 10:
				handleTableInfoKeys(keyMask);
				break;
			case 12:
				handlePlayKeys(keyMask);
				break;
			case 13:
				handlePlayKeys(keyMask);
				break;
			case 14:
				handleTableInfoKeys(keyMask);
				break;
			case 15:
				handleDayAdvanceKeys(keyMask);
				game.clearBusy();
				break;
			default:
				break;
		}
	}

	/**
	 * Key handler for the table in both modes: cursor movement and the two dialog keys come first,
	 * then the handler for the current stage.
	 */
	private void handlePlayKeys(int keyMask) {
		if (overlays != null || !(phase == 0 || !game.menuOpen || stage == 0 || stage == 7 || stage == 17)) {
			game.clearMenuOpen();
		} else {
			if (phase != 0 && !game.menuOpen && (stage == 0 || stage == 7 && stage == 17)) {
				game.setMenuOpen();
			} else if (phase == 0 && stage == 17) {
				game.setMenuOpen();
			}
		}
		if (menuIndices != null) {
			if ((keyMask & 16) != 0) {
				menuCursor++;
				if (menuCursor >= menuIndices.length) {
					menuCursor = 0;
				}
				Game.requestRepaint();
			} else if ((keyMask & 8) != 0) {
				menuCursor--;
				if (menuCursor < 0) {
					menuCursor = menuIndices.length - 1;
				}
				Game.requestRepaint();
			} else if (awaitingInput && (keyMask & 256) != 0) {
				if (variant == 1 && (stage == 0 || stage == 7)) {
					if (screenId != 13) {
						GameCanvas.resetSoundState();
						menuIndices = null;
						amountText = null;
						setScreen(8);
						game.clearMenuOpen();
						menuIndices = null;
						Game.requestRepaint();
						return;
					}
					messageLines = Game.wrapText(Main.getString(106), 102, GameCanvas.font);
					returnStage = stage;
					stage = 16;
					menuIndices = new int[2];
					menuIndices[0] = 21;
					menuIndices[1] = 20;
					menuCursor = 0;
				}
			} else if (awaitingInput && (keyMask & 16384) != 0) {
				returnStage = stage;
				stage = 17;
				awaitingInput = false;
				savedQuestOptions = menuIndices;
				menuIndices = null;
				savedCursor = menuCursor;
				menuCursor = 0;
				textScroll = 0;
				keyMask &= -16385;
				Game.requestRepaint();
			}
		}
		// The card back is chosen by table once the sprites exist: the single table and tables 2
		// and 3 use back 0, while tables 4 and 5 use their own.
		if (cardBackSprite == null) {
			if (variant == 0 || this.tableIndex == 2 || this.tableIndex == 3) {
				cardBackSprite = cardBacks[0];
			} else if (this.tableIndex == 4) {
				cardBackSprite = cardBacks[1];
			} else if (this.tableIndex == 5) {
				cardBackSprite = cardBacks[2];
			}
		}
		switch (stage) {
			case 0:
				handleBetAmountKeys(keyMask);
				break;
			case 1:
				game.clearMenuOpen();
				handleTurnKeys(keyMask);
				break;
			case 2:
				handlePauseKeys(keyMask);
				break;
			case 3:
				handleSideWagerKeys(keyMask);
				break;
			case 5:
				handleResultKeys(keyMask);
				break;
			case 7:
			case 17:
				handleMessageKeys(keyMask);
				break;
			case 16:
				handleLeaveKeys(keyMask);
				break;
		}
		// An animation started on this call hides the help tip until it ends.
		if (overlays != null) {
			awaitingInput = false;
		}
		// The arrow highlights fade over five key calls.
		if (glowTimer > 0) {
			glowTimer--;
		}
		if (buttonFlash > 0) {
			buttonFlash--;
		}
	}

	/**
	 * The first call builds a menu of all six tables and puts the cursor on the current one. Later
	 * calls ease the map so the selected button moves a fifth of its distance toward
	 * (screenWidth/2, boardTop + 40), at least one pixel per axis: 20 pixels away gives (20 << 10)
	 * / 5, a step of 4.
	 */
	private void handleMapKeys(int keyMask) {
		if (menuIndices == null) {
			menuIndices = new int[betNames.length];
			for (int i = 0; i < betNames.length; i++) {
				menuIndices[i] = i;
			}
			menuCursor = tableIndex;
			lastInputTime = Game.gameTime;
		} else {
			if (game.menuOpen) {
				game.clearMenuOpen();
			}
			int bx = GameCanvas.buttonCoords[menuCursor][0];
			int by = GameCanvas.buttonCoords[menuCursor][1];
			if (cursorY + by != boardTop + 40 || cursorX + bx != screenWidth >> 1) {
				cursorSpeedX = (Math.abs((cursorX + bx) - (screenWidth >> 1)) << 10) / 5;
				if ((cursorSpeedX >> 10) == 0) {
					cursorSpeedX = 1 << 10;
				}
				cursorSpeedY = (Math.abs((cursorY + by) - (boardTop + 40)) << 10) / 5;
				if ((cursorSpeedY >> 10) == 0) {
					cursorSpeedY = 1 << 10;
				}
				if (cursorY + by > boardTop + 40) {
					cursorY -= cursorSpeedY >> 10;
				} else if (cursorY + by < boardTop + 40) {
					cursorY += cursorSpeedY >> 10;
				}
				if (cursorX + bx > screenWidth >> 1) {
					cursorX -= cursorSpeedX >> 10;
				} else if (cursorX + bx < screenWidth >> 1) {
					cursorX += cursorSpeedX >> 10;
				}
			}
			// Bit 64 opens the chosen table: type 0 goes to the home screen, the others to the
			// table information. The map offset then snaps so the button sits exactly on target
			// when the player returns.
			if ((keyMask & 64) != 0) {
				switch (betTypes[menuIndices[menuCursor]]) {
					case 0:
						tableIndex = menuIndices[menuCursor];
						lastMenu = 0;
						setScreen(9);
						menuIndices = null;
						game.setMenuOpen();
						Game.requestRepaint();
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						tableIndex = menuIndices[menuCursor];
						setScreen(10);
						menuIndices = null;
						game.setMenuOpen();
						Game.requestRepaint();
						break;
				}
				cursorX = (screenWidth >> 1) - bx;
				cursorY = (boardTop + 40) - by;
			}
		}
	}

	/**
	 * Screen 9 has three actions: 0 lists messages (inSubmenu), 1 advances the day through screen
	 * 15, 2 shows prizes (inRulesMenu). Leaving a submenu restores the cursor from lastMenu.
	 */
	private void handleHomeKeys(int keyMask) {
		if (menuIndices == null) {
			if (inSubmenu || inRulesMenu) {
				if (inRulesMenu) {
					// The prize view lists the four prizes in the suitNames order 0, 2, 1, 3.
					menuIndices = new int[4];
					menuIndices[0] = 0;
					menuIndices[1] = 2;
					menuIndices[2] = 1;
					menuIndices[3] = 3;
					menuCursor = 0;
				} else {
					int count = 0;
					// Delete (12) and next (13) are offered only when there are messages and the
					// first one is not type 3. Next needs at least two messages.
					if (player.messages != null && player.messages.length > 0 && player.messages[0][0] != 3) {
						if (player.messages.length > 1) {
							count += 2;
						} else {
							count++;
						}
					}
					menuIndices = new int[count];
					if (count > 0 && player.messages[0][0] != 3) {
						menuIndices[0] = 12;
						if (count > 1) {
							menuIndices[1] = 13;
						}
					}
					menuCursor = 0;
				}
			} else {
				menuIndices = new int[actionLabels.length];
				for (int i = 0; i < actionLabels.length; i++) {
					menuIndices[i] = i;
				}
				menuCursor = lastMenu;
				// The home buttons start from the top of the play area and ease in.
				betCursorY = boardTop;
			}
		} else {
			if (inSubmenu || inRulesMenu) {
				// Viewing a message clears its unseen flag and lowers the badge count.
				if (player.messages != null && player.messages.length > 0 && inSubmenu && player.messages[selectedIndex][2] != 0) {
					player.messages[selectedIndex][2] = 0;
					if (unseenCount > 0) {
						unseenCount--;
					}
				}
			} else {
				int bx = GameCanvas.smallButtonCoords[menuCursor][0];
				int by = GameCanvas.smallButtonCoords[menuCursor][1];
				if (betCursorY + by != boardTop + 40 || betCursorX + bx != screenWidth >> 1) {
					cursorSpeedX = (Math.abs((betCursorX + bx) - (screenWidth >> 1)) << 10) / 5;
					if ((cursorSpeedX >> 10) == 0) {
						cursorSpeedX = 1 << 10;
					}
					cursorSpeedY = (Math.abs((betCursorY + by) - (boardTop + 40)) << 10) / 5;
					if ((cursorSpeedY >> 10) == 0) {
						cursorSpeedY = 1 << 10;
					}
					if (betCursorY + by > boardTop + 40) {
						betCursorY -= cursorSpeedY >> 10;
					} else if (betCursorY + by < boardTop + 40) {
						betCursorY += cursorSpeedY >> 10;
					}
					if (betCursorX + bx > screenWidth >> 1) {
						betCursorX -= cursorSpeedX >> 10;
					} else if (betCursorX + bx < screenWidth >> 1) {
						betCursorX += cursorSpeedX >> 10;
					}
				}
			}
			// Bits 2 and 4 scroll the popup by one line, stopping at the first and the last page.
			if ((keyMask & 2) != 0) {
				if (popupScroll > 0) {
					popupScroll--;
				}
				Game.requestRepaint();
			} else if ((keyMask & 4) != 0) {
				// The home's own choices show no popup to scroll.
				if (popupLines != null && popupScroll + popupVisible < popupLines.length) {
					popupScroll++;
				}
				Game.requestRepaint();
			} else if ((keyMask & 64) != 0) {
				if (!inSubmenu && !inRulesMenu) {
					// Snaps the buttons to their target, then opens the choice.
					betCursorX = (screenWidth >> 1) - GameCanvas.smallButtonCoords[menuIndices[menuCursor]][0];
					betCursorY = (boardTop + 40) - GameCanvas.smallButtonCoords[menuCursor][1];
					switch (menuIndices[menuCursor]) {
						case 0:
							selectedIndex = 0;
							if (player.messages != null && player.messages.length > 0) {
								setPopupText(0, player.messages[selectedIndex][0], player.messages[selectedIndex][1]);
							} else {
								setPopupText(0, 3, -1);
							}
							menuIndices = null;
							lastMenu = 0;
							inSubmenu = true;
							break;
						case 1:
							// Day advance: pendingAction 18 makes updateOverlays return to this
							// screen once the day-advance animation has finished.
							pendingAction = 18;
							setScreen(15);
							dayBannerShown = false;
							bannerPhase = 0;
							bannerStartTime = 0;
							game.clearMenuOpen();
							game.clearDialogOpen();
							lastMenu = 1;
							lastInputTime = Game.gameTime;
							break;
						case 2:
							selectedIndex = 0;
							menuCursor = 0;
							if (player.prizes != null && player.prizes.length > 0) {
								setPopupText(0, 18, -1);
							}
							menuIndices = null;
							lastMenu = 2;
							inRulesMenu = true;
							break;
					}
				} else if (menuIndices != null && menuIndices.length > 0) {
					switch (menuIndices[menuCursor]) {
						case 12:
							// Deleting moves back one message. If none are left, the empty-list
							// text (item 3) is shown and the badge is cleared.
							player.removeMessage(selectedIndex);
							selectedIndex--;
							if (selectedIndex < 0) {
								selectedIndex = 0;
							}
							if (player.messages != null && (player.messages == null || player.messages.length > 0)) {
								setPopupText(0, player.messages[selectedIndex][0], player.messages[selectedIndex][1]);
								menuIndices = null;
								break;
							}
							setPopupText(0, 3, -1);
							menuIndices = null;
							unseenCount = 0;
							break;
						case 13:
							// "Next" wraps to the first message after the last one.
							selectedIndex++;
							if (selectedIndex >= player.messages.length) {
								selectedIndex = 0;
							}
							setPopupText(0, player.messages[selectedIndex][0], player.messages[selectedIndex][1]);
							break;
					}
				}
				Game.requestRepaint();
			} else if ((keyMask & 256) != 0) {
				if (inSubmenu) {
					menuCursor = lastMenu;
					inSubmenu = false;
					menuIndices = null;
				} else if (inRulesMenu) {
					menuCursor = lastMenu;
					inRulesMenu = false;
					menuIndices = null;
				} else {
					setScreen(8);
					game.clearMenuOpen();
					menuIndices = null;
				}
				Game.requestRepaint();
			}
			// In the prize view, moving the cursor shows item 18 plus the menu id, so ids 0 to 3
			// show items 18 to 21.
			if (inRulesMenu && selectedIndex != menuCursor) {
				selectedIndex = menuCursor;
				switch (menuIndices[menuCursor]) {
					case 0:
						setPopupText(0, 18, -1);
						break;
					case 1:
						setPopupText(0, 19, -1);
						break;
					case 2:
						setPopupText(0, 20, -1);
						break;
					case 3:
						setPopupText(0, 21, -1);
						break;
				}
			}
		}
	}

	/**
	 * Handles table information and quest settlement. The first call builds the options: on a
	 * playable table 10 play, or 11 quest and 15 leave when today's quest is on this table; on a
	 * locked table, or without enough balance, only 15; on the settlement screen only 15; at the
	 * cashier 8 borrow and 9 repay. The next call fills the popup.
	 */
	private void handleTableInfoKeys(int keyMask) {
		if (menuIndices == null) {
			if (betTypes[tableIndex] != 1) {
				if (screenId == 10) {
					if (player.unlocked[betTypes[this.tableIndex]] && player.money > 0 && player.money >= betLimits[0]) {
						if (activeQuest != null && activeQuest.path == betTypes[this.tableIndex] && day == activeQuest.day) {
							menuIndices = new int[2];
							menuIndices[0] = 11;
							menuIndices[1] = 15;
						} else {
							menuIndices = new int[1];
							menuIndices[0] = 10;
						}
					} else {
						menuIndices = new int[1];
						menuIndices[0] = 15;
					}
				} else if (screenId == 14) {
					menuIndices = new int[1];
					menuIndices[0] = 15;
				}
			} else {
				menuIndices = new int[2];
				menuIndices[0] = 8;
				menuIndices[1] = 9;
				secretComboStep = 0;
			}
			menuCursor = 0;
		} else {
			if (popupLines == null) {
				if (screenId != 14) {
					popupIconIndex = player.avatarId == altBetIds[betTypes[tableIndex]][0] ? altBetIds[betTypes[tableIndex]][1] : altBetIds[betTypes[tableIndex]][0];
					if (betTypes[tableIndex] != 1 && (!player.unlocked[betTypes[tableIndex]] || player.money <= 0 || player.money < betLimits[0])) {
						setPopupText(popupIconIndex, 23, -1);
					} else if (activeQuest != null && activeQuest.path == betTypes[tableIndex]) {
						setPopupText(popupIconIndex, 16, -1);
					} else {
						switch (betTypes[tableIndex]) {
							case 1:
								setPopupText(7, 8, -1);
								break;
							case 2:
								setPopupText(popupIconIndex, 5, -1);
								break;
							case 3:
								setPopupText(popupIconIndex, 4, -1);
								break;
							case 4:
								setPopupText(popupIconIndex, 6, -1);
								break;
							case 5:
								setPopupText(popupIconIndex, 7, -1);
								break;
						}
					}
				} else {
					// Settlement discards the quest bankroll and restores the kept balance.
					// Reaching the target adds the reward and the prize: with a target of 18000
					// and a final bankroll of 20000 the quest succeeds, and money becomes
					// savedMoney plus the reward, which may unlock tables.
					popupIconIndex = player.avatarId == altBetIds[betTypes[tableIndex]][0] ? altBetIds[betTypes[tableIndex]][1] : altBetIds[betTypes[tableIndex]][0];
					setPopupText(popupIconIndex, currentBet >= pendingQuest.target ? 14 : 15, -1);
					player.money = savedMoney;
					if (currentBet >= pendingQuest.target) {
						try {
							if (pendingQuest.prize > -1) {
								player.prizes[pendingQuest.prize]++;
							}
							player.money += pendingQuest.reward;
							player.tournamentsWon++;
							for (int i6 = 0; i6 < 6; i6++) {
								if (!player.unlocked[i6] && player.money >= unlockThresholds[i6]) {
									player.unlocked[i6] = true;
									player.addMessage(24, betTypes[i6]);
									flashTimer = 60;
									unseenCount++;
								}
							}
							GameCanvas.playSound(3, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						player.tournamentsLost++;
					}
					if (activeQuest == pendingQuest) {
						activeQuest = null;
					}
					pendingQuest = null;
					questActive = false;
					currentBet = 0;
				}
			}
			// Remembers the sequence step before this key, so a key that does not advance the
			// sequence resets it below.
			int previousSecretComboStep = -1;
			if (betTypes[tableIndex] == 1 && keyMask != 0 && secretComboStep > 0) {
				previousSecretComboStep = secretComboStep;
			}
			if ((keyMask & 2) != 0) {
				if (popupScroll > 0) {
					popupScroll--;
				}
				Game.requestRepaint();
			} else if ((keyMask & 4) != 0) {
				if (popupScroll + popupVisible < popupLines.length) {
					popupScroll++;
				}
				Game.requestRepaint();
			} else if ((keyMask & 64) != 0) {
				switch (menuIndices[menuCursor]) {
					case 8:
						// A loan of 10000 is allowed only while the balance is under 10000. loan
						// holds the outstanding amount and loanDay holds the day it started.
						if (player.money < 10000) {
							// Borrowing adds 10000 cents to both the balance and the debt and
							// restarts the reminder count from today.
							player.loan += 10000;
							player.loanDay = day;
							player.money += 10000;
							setPopupText(7, 10, -1);
							break;
						}
						setPopupText(7, 9, -1);
						break;
					case 9:
						if (player.loan != 0) {
							if (player.money >= 10000) {
								// Repaying 10000 stops the reminders once the debt is cleared. In
								// the career, tables whose threshold is now above the balance are
								// relocked.
								player.loan -= 10000;
								player.money -= 10000;
								if (player.loan == 0) {
									player.loanDay = -1;
								}
								setPopupText(7, 13, -1);
								if (variant == 1) {
									for (int i7 = 0; i7 < 6; i7++) {
										if (player.unlocked[i7] && player.money < unlockThresholds[i7]) {
											player.unlocked[i7] = false;
										}
									}
								}
								break;
							}
							setPopupText(7, 11, -1);
							break;
						}
						setPopupText(7, 12, -1);
						break;
					case 10:
						// Starts a normal table: a fresh shoe, cleared hands, this table's limits
						// and the limits text first. If the balance cannot cover the minimum
						// stake, the text returns to the out-of-money stage 7 instead of stage 0.
						GameCanvas.resetSoundState();
						dealDeck();
						popupLines = null;
						menuIndices = null;
						pendingBet = 0;
						splitBet = 0;
						playerHand = null;
						splitHand = null;
						dealerHand = null;
						textScroll = 0;
						cardsDrawn = 0;
						betLimits = tableLimits[tableIndex];
						minBet = betLimits[0];
						awaitingInput = false;
						messageId = 142;
						stage = 17;
						if (player.money != 0 && player.money >= betLimits[0]) {
							returnStage = 0;
						} else {
							returnStage = 7;
						}
						savedCursor = 0;
						savedQuestOptions = null;
						setScreen(12);
						break;
					case 11:
						// Starts the quest: the fee is paid, the remaining balance is kept in
						// savedMoney, and the quest stake becomes the bankroll on screen 13.
						// Without enough balance for the fee, item 17 is shown and only leaving
						// remains.
						if (betTypes[tableIndex] != 1 && betTypes[tableIndex] == activeQuest.path) {
							if (player.money >= activeQuest.fee) {
								GameCanvas.resetSoundState();
								dealDeck();
								pendingQuest = new HitBox(activeQuest);
								activeQuest = null;
								player.money -= pendingQuest.fee;
								savedMoney = player.money;
								currentBet = pendingQuest.stake;
								questActive = true;
								popupLines = null;
								menuIndices = null;
								betLimits = tableLimits[this.tableIndex];
								minBet = betLimits[0];
								pendingBet = 0;
								splitBet = 0;
								playerHand = null;
								splitHand = null;
								dealerHand = null;
								textScroll = 0;
								cardsDrawn = 0;
								awaitingInput = false;
								messageId = 143;
								stage = 17;
								returnStage = 0;
								savedCursor = 0;
								savedQuestOptions = null;
								setScreen(13);
								break;
							}
							setPopupText(popupIconIndex, 17, -1);
							menuIndices = new int[1];
							menuIndices[0] = 15;
							menuCursor = 0;
						}
						break;
					case 15:
						setScreen(8);
						game.clearMenuOpen();
						menuIndices = null;
						popupLines = null;
						Game.requestRepaint();
						break;
				}
				Game.requestRepaint();
			} else if ((keyMask & 256) != 0) {
				setScreen(8);
				game.clearMenuOpen();
				menuIndices = null;
				Game.requestRepaint();
			} else if (betTypes[tableIndex] == 1 && secretComboStep == 0 && (keyMask & 2048) != 0) {
				secretComboStep++;
			} else if (betTypes[tableIndex] == 1 && secretComboStep == 1 && (keyMask & 8) != 0) {
				secretComboStep++;
			} else if (betTypes[tableIndex] == 1 && secretComboStep == 2 && (keyMask & 16) != 0) {
				secretComboStep++;
			} else if (betTypes[tableIndex] == 1 && secretComboStep == 3 && (keyMask & 2048) != 0) {
				secretComboStep++;
			} else if (betTypes[tableIndex] == 1 && secretComboStep == 4 && (keyMask & 16) != 0) {
				secretComboStep++;
			} else if (betTypes[tableIndex] == 1 && secretComboStep == 5 && (keyMask & 1024) != 0) {
				player.money += 10000;
				for (int i9 = 0; i9 < 6; i9++) {
					if (!player.unlocked[i9] && player.money >= unlockThresholds[i9]) {
						player.unlocked[i9] = true;
						player.addMessage(24, betTypes[i9]);
						flashTimer = 60;
						unseenCount++;
					}
				}
				secretComboStep = 0;
			}
			// A key that did not move the sequence forward restarts it.
			if (betTypes[tableIndex] == 1 && keyMask != 0 && previousSecretComboStep > 0 && secretComboStep == previousSecretComboStep) {
				secretComboStep = 0;
			}
		}
	}

	/**
	 * Screen 15. The first call starts two flash trails and spreads the remaining clock steps over
	 * about 100 frames with spinInterval = 100 / (maxDays - dayProgress) + 1. From step 3 that
	 * gives 21, so the hand moves at frames 0, 21, 42, 63 and 84 and reaches 8 at frame 84, which
	 * starts the next day.
	 */
	private void handleDayAdvanceKeys(int keyMask) {
		if (overlays == null) {
			frameCounter = 0;
			spinInterval = 0;
			int trailSpacing = 16;
			int baseY = 128;
			int endY = 0;
			Random random = new Random();
			for (int i = 0; i < 2; i++) {
				int offset = Math.abs(random.nextInt() % (flashSprites[0].height * 2));
				SpriteAnimation trail = new SpriteAnimation(3);
				trail.setFrames(flashSprites);
				trail.start((i + 1) * trailSpacing, baseY + offset, (i + 1) * trailSpacing, endY + (2 * offset), 100, flashSprites.length);
				trail.tick = 0;
				overlays = appendOverlay(overlays, trail);
			}
			lastInputTime = Game.gameTime;
			spinInterval = (100 / (maxDays - dayProgress)) + 1;
		}
		if (spinInterval != 0) {
			if (frameCounter % spinInterval == 0) {
				dayProgress++;
				if (dayProgress >= maxDays) {
					nextDay();
					dayProgress = 0;
					resolveAction(pendingAction);
				}
				player.dayProgress = dayProgress;
				updateCalendarHand();
			}
			frameCounter++;
			if (frameCounter == 100) {
				resolveAction(pendingAction);
			}
		}
	}

	/**
	 * Stage 3, entered when the dealer shows an ace. With roundState 0 it offers 5 (take) or 7
	 * (decline); both set roundState 2, as does a deal where half the stake was unaffordable. The
	 * dealer then peeks at the hidden card.
	 */
	private void handleSideWagerKeys(int keyMask) {
		if (menuIndices == null && roundState == 0) {
			menuIndices = new int[2];
			menuIndices[0] = 5;
			menuIndices[1] = 7;
			menuCursor = 0;
			awaitingInput = true;
			messageId = 123;
		} else if (roundState != 2) {
			if ((keyMask & 64) != 0) {
				awaitingInput = false;
				resolveAction(menuIndices[menuCursor]);
				Game.requestRepaint();
			}
		} else if (handValue(new int[]{dealerHand[0], hiddenCard}) == 21) {
			dealerHand[1] = hiddenCard;
			renderHand(2);
			if (sideWagerTaken) {
				if (screenId == 13) {
					currentBet += sideWager * 3;
				} else {
					player.money += sideWager * 3;
				}
				sideWagerTaken = false;
				sideWager = 0;
				menuIndices = null;
				resultKind = 2;
				player.pushCount++;
				stage = 5;
			} else {
				// Without the side wager the round is a loss. Outside a quest, if the balance can
				// no longer cover the minimum stake, the out-of-money text follows.
				int money = screenId == 13 ? currentBet : player.money;
				if (minBet > money) {
					minBet = money;
					updateAmountText();
				}
				resultKind = 3;
				player.lossCount++;
				menuIndices = null;
				if (money > 0 && money >= betLimits[0]) {
					stage = 5;
				} else if (!questActive) {
					if (variant == 1) {
						messageId = 145;
					} else {
						messageId = 146;
					}
					wrappedLines = null;
					stage = 7;
					menuIndices = null;
				} else {
					stage = 5;
				}
			}
			pendingBet = 0;
		} else {
			// No dealer 21: a side wager that was taken is lost (it was already deducted), and the
			// player's turn starts.
			sideWagerTaken = false;
			sideWager = 0;
			menuIndices = null;
			stage = 1;
			roundState = 0;
		}
	}

	/**
	 * Stage 0. The only option is 0, deal; bits 2 and 4 raise and lower minBet by betStep. The
	 * stake is first clamped to the balance.
	 */
	private void handleBetAmountKeys(int keyMask) {
		if (menuIndices == null) {
			menuIndices = new int[1];
			menuIndices[0] = 0;
			menuCursor = 0;
			awaitingInput = true;
			messageId = 121;
		} else {
			int money = screenId == 13 ? currentBet : player.money;
			if (minBet > money) {
				minBet = money;
			}
			int prevBet = minBet;
			// 按住方向键时逐步加快调整步长
			if ((Game.keyState & 2) != 0 || (Game.keyState & 4) != 0) {
				// While the same key is held, once more than five repeats have arrived less than
				// repeatDelay frames apart, the step grows by 50 up to 1000. A pause longer than
				// repeatDelay drops it back to 50, and a different key resets it.
				if (keyMask == lastKeyCode) {
					if (lastRepeatTime <= 0 || Game.gameTime - lastRepeatTime >= repeatDelay || repeatCount <= 5) {
						if (Game.gameTime - lastRepeatTime > repeatDelay && betStep != 50) {
							betStep = 50;
							repeatCount = 0;
						}
					} else {
						betStep += 50;
						if (betStep > 1000) {
							betStep = 1000;
						}
					}
				} else {
					betStep = 50;
					repeatCount = 0;
				}
				lastKeyCode = keyMask;
				lastRepeatTime = Game.gameTime;
				repeatCount++;
			}
			if ((keyMask & 64) != 0) {
				awaitingInput = false;
				resolveAction(menuIndices[menuCursor]);
				Game.requestRepaint();
			} else if ((keyMask & 2) != 0 || ((Game.keyState & 2) != 0 && repeatCount >= 5)) {
				minBet += betStep;
				if (minBet > money) {
					minBet = money;
				}
				if (betLimits[1] > 0 && minBet > betLimits[1]) {
					minBet = betLimits[1];
				}
				glowTimer = 5;
			} else if ((keyMask & 4) != 0 || ((Game.keyState & 4) != 0 && repeatCount >= 5)) {
				// Lowering stops at the table minimum.
				minBet -= betStep;
				if (betLimits[0] >= 0 && minBet < betLimits[0]) {
					minBet = betLimits[0];
				}
				buttonFlash = 5;
			}
			if (prevBet != minBet || this.amountText == null) {
				updateAmountText();
			}
		}
	}

	/**
	 * Writes minBet as units and two decimals into the reused buffer: 1205 gives 12.05 and 50
	 * gives 0.50.
	 */
	private void updateAmountText() {
		if (this.amountText == null) {
			this.amountText = new StringBuffer();
		}
		this.amountText.delete(0, this.amountText.length());
		this.amountText.append(minBet / 100);
		this.amountText.append('.');
		if (minBet % 100 < 10) {
			this.amountText.append('0');
		}
		this.amountText.append(minBet % 100);
	}

	/**
	 * Stage 16, confirmation to leave a quest. Bits 4 and 2 scroll; option 20 leaves for the map
	 * and drops the quest without settlement; option 21 returns to the stage saved in returnStage.
	 */
	private void handleLeaveKeys(int keyMask) {
		if (menuIndices != null) {
			if ((keyMask & 4) != 0) {
				if (messageLines != null && textScroll + linesPerPage < messageLines.length) {
					textScroll++;
				}
				Game.requestRepaint();
			} else if ((keyMask & 2) != 0) {
				if (messageLines != null && textScroll > 0) {
					textScroll--;
				}
				Game.requestRepaint();
			} else if ((keyMask & 64) != 0) {
				messageLines = null;
				switch (menuIndices[menuCursor]) {
					case 20:
						GameCanvas.resetSoundState();
						setScreen(8);
						game.clearMenuOpen();
						menuIndices = null;
						amountText = null;
						activeQuest = null;
						pendingQuest = null;
						questActive = false;
						alertTimer = 0;
						break;
					case 21:
						stage = returnStage;
						menuIndices = null;
						break;
				}
				Game.requestRepaint();
			}
		}
	}

	/**
	 * Stage 5. The first call picks a hint for resultKind, never the one shown last. The box
	 * appears after about 10 frames and closes after 60 more frames or on any key, returning to
	 * stage 0 for the next stake.
	 */
	private void handleResultKeys(int keyMask) {
		if (menuIndices == null) {
			menuIndices = new int[1];
			menuIndices[0] = 6;
			menuCursor = 0;
			frameCounter = 0;
			int index = Game.randomInt(6);
			while (index == lastDealIndex) {
				index = Game.randomInt(6);
			}
			lastDealIndex = index;
			if (resultKind == 1) {
				dialogLines = Game.wrapText(winHints[index], 102, GameCanvas.font);
			} else if (resultKind == 2) {
				dialogLines = Game.wrapText(pushHints[index], 102, GameCanvas.font);
			} else if (resultKind == 3) {
				dialogLines = Game.wrapText(loseHints[index], 102, GameCanvas.font);
			}
		} else {
			if (!dialogTimed && frameCounter > 10) {
				dialogTimed = true;
				frameCounter = 0;
			}
			if ((frameCounter > 60 || keyMask != 0) && dialogTimed) {
				stage = 0;
				menuIndices = null;
				roundState = 3;
				dialogLines = null;
				dialogTimed = false;
				Game.requestRepaint();
				// A quest ends on its last day (day + days) or when its bankroll runs out, and
				// then goes to the settlement screen 14.
				if (pendingQuest != null && questActive && (pendingQuest.day + pendingQuest.days == day || currentBet <= 0)) {
					setScreen(14);
					menuIndices = null;
					amountText = null;
					menuCursor = 0;
				}
			}
			frameCounter++;
		}
	}

	/**
	 * Stages 7 (out of money) and 17 (information). In the career, stage 7 offers 15, which leaves
	 * for the map; otherwise the option is 14, which continues. The text is wrapped from messageId
	 * on the next call.
	 */
	private void handleMessageKeys(int keyMask) {
		if (menuIndices == null) {
			if (variant == 1) {
				menuIndices = new int[1];
				if (stage == 7) {
					menuIndices[0] = 15;
				} else {
					menuIndices[0] = 14;
				}
				game.setMenuOpen();
			} else {
				menuIndices = new int[1];
				menuIndices[0] = 14;
				game.setMenuOpen();
			}
			menuCursor = 0;
		} else {
			if (wrappedLines == null && messageId > -1) {
				if (messageId == 142) {
					// The minimum shows decimals only when it has cents (50 gives 0.50, 1000 gives
					// 10); the maximum is shown in whole units.
					wrappedLines = Game.wrapText(Main.getString(messageId) + Main.formatString(144, new String[]{betLimits[0] % 100 != 0 ? (betLimits[0] / 100) + "." + (betLimits[0] % 100) : (betLimits[0] / 100) + "", "" + (betLimits[1] / 100)}), 102, GameCanvas.font);
					// The limits messages always use option 7 for leaving, whatever
					// handleMessageKeys built.
					menuIndices[0] = 7;
				} else if (messageId == 143) {
					// Quest text: the bankroll, the number of days and the target in whole units,
					// followed by the limits.
					wrappedLines = Game.wrapText(Main.formatString(143, new String[]{"" + (currentBet / 100), "" + pendingQuest.days, "" + (pendingQuest.target / 100)}) + Main.formatString(144, new String[]{betLimits[0] % 100 != 0 ? (betLimits[0] / 100) + "." + (betLimits[0] % 100) : (betLimits[0] / 100) + "", "" + (betLimits[1] / 100)}), 102, GameCanvas.font);
					menuIndices[0] = 7;
				} else {
					wrappedLines = Game.wrapText(Main.getString(messageId), 102, GameCanvas.font);
				}
			}
			if ((keyMask & 4) != 0) {
				if (wrappedLines != null && textScroll + linesPerPage < wrappedLines.length) {
					textScroll++;
				}
				Game.requestRepaint();
			} else if ((keyMask & 2) != 0) {
				if (wrappedLines != null && textScroll > 0) {
					textScroll--;
				}
				Game.requestRepaint();
			} else if ((keyMask & 64) != 0 || (keyMask & 256) != 0) {
				// Closing: the single table, when out of money, hands over to the game's menu.
				// Otherwise the saved stage, menu and cursor come back and the round waits for
				// input again; a null saved menu makes the stage handler build a new one.
				if (menuIndices[menuCursor] == 14 || menuIndices[menuCursor] == 7) {
					if (variant == 0 && stage == 7) {
						GameCanvas.resetSoundState();
						game.freezeInput();
						unloadScene(12);
						game.openSubMenu();
						Game.nextScreen = 10;
						game.clearDialogOpen();
						game.setMenuOpen();
						Game.requestRepaint();
						game.unfreezeInput();
					} else {
						stage = returnStage;
						menuIndices = savedQuestOptions;
						menuCursor = savedCursor;
						wrappedLines = null;
						awaitingInput = true;
						textScroll = 0;
					}
				} else if (menuIndices[menuCursor] == 15) {
					// Option 15 leaves the table for the map and drops the quest.
					GameCanvas.resetSoundState();
					menuIndices = null;
					textScroll = 0;
					amountText = null;
					wrappedLines = null;
					textScroll = 0;
					activeQuest = null;
					pendingQuest = null;
					alertTimer = 0;
					setScreen(8);
					game.clearMenuOpen();
				}
				game.clearMenuOpen();
				Game.requestRepaint();
			}
		}
	}

	/**
	 * Stage 2 waits about 50 frames and then returns to the stake choice.
	 */
	private void handlePauseKeys(int keyMask) {
		if (menuIndices == null) {
			menuIndices = new int[1];
			menuIndices[0] = 6;
			menuCursor = 0;
			frameCounter = 0;
		} else {
			if (frameCounter > 50) {
				stage = 0;
				menuIndices = null;
				roundState = 3;
			}
			frameCounter++;
		}
	}

	/**
	 * Stage 1 runs the player's and the dealer's turns and the settlement, once per frame. The
	 * first call for a hand builds 16 hit, 2 stand and 3 double. Double stays only with exactly
	 * two cards and a balance that covers the stake again: a stake of 1000 with a balance of 800
	 * drops it. A pair in the main hand before any split adds 19.
	 */
	private void handleTurnKeys(int keyMask) {
		if (menuIndices == null && (roundState == 1 || roundState == 0)) {
			awaitingInput = true;
			messageId = 122;
			menuIndices = new int[3];
			menuIndices[0] = 16;
			menuIndices[1] = 2;
			menuIndices[2] = 3;
			int handSize = -1;
			int bet;
			if (roundState == 0) {
				bet = pendingBet;
				if (playerHand != null) {
					handSize = playerHand.length;
				}
			} else {
				bet = splitBet;
				if (splitHand != null) {
					handSize = splitHand.length;
				}
			}
			if (bet <= (screenId == 13 ? this.currentBet : player.money) && handSize == 2) {
				// 两张同点数的牌可以分牌
				if (roundState == 0 && cardRankChar(playerHand[0]) == cardRankChar(playerHand[1]) && handSize == 2 && splitHand == null) {
					menuIndices = appendInt(menuIndices, 19);
					pairOffered = true;
				}
			} else {
				menuIndices = removeInt(menuIndices, 3);
			}
			menuCursor = 0;
		} else {
			// Pulses the outline of the active hand after a split: flashColor moves by 5120 per
			// call and turns around at 32255 and 65535.
			if (splitHand != null && (roundState == 0 || roundState == 1)) {
				if (flashColor != 0 && flashColor != 4166710) {
					flashColor += flashStep;
					if (flashColor < 32255) {
						flashStep = -flashStep;
						flashColor = 32255;
					} else if (flashColor > 65535) {
						flashStep = -flashStep;
						flashColor = 65535;
					}
				} else {
					flashColor = 32255;
					flashStep = 5120;
				}
			}
			if (shuffling) {
				return;
			}
			// Split is withdrawn once the hand has a third card or has been split.
			if (pairOffered && (playerHand.length > 2 || splitHand != null)) {
				menuIndices = removeInt(menuIndices, 19);
				pairOffered = false;
			}
			if (roundState != 2 && roundState != 3) {
				if (roundState == 0) {
					// Main hand: a bust ends the round or passes to the split hand. 21 with two
					// cards and no split is a natural and goes straight to settlement; 21 with
					// more cards goes to the dealer.
					playerTotal = handValue(playerHand);
					if (playerTotal > 21) {
						if (splitHand == null) {
							roundState = 3;
						} else {
							renderHand(0);
							roundState = 1;
							menuIndices = null;
						}
					} else if (playerTotal == 21) {
						if (splitHand == null) {
							if (playerHand.length == 2) {
								roundState = 3;
							} else {
								roundState = 2;
							}
						} else {
							roundState = 1;
							renderHand(0);
							menuIndices = null;
						}
					}
				} else if (roundState == 1) {
					// A split hand holding one card gets its second card automatically.
					if (splitHand.length == 1) {
						resolveAction(16);
						renderHand(1);
					}
					splitTotal = handValue(splitHand);
					// Split hand bust: settlement follows directly if the main hand also busted;
					// otherwise the dealer plays. A split 21 reveals the dealer card and passes to
					// the dealer.
					if (splitTotal > 21) {
						if (playerTotal > 21) {
							roundState = 3;
						} else {
							roundState = 2;
						}
						renderHand(1);
					} else if (splitTotal == 21) {
						if (dealerHand[1] == 99) {
							dealerHand[1] = hiddenCard;
							renderHand(2);
						}
						roundState = 2;
						renderHand(1);
					}
				}
				// A hand that has just ended above has dropped its choices.
				if ((keyMask & 64) != 0 && menuIndices != null) {
					awaitingInput = false;
					resolveAction(menuIndices[menuCursor]);
					Game.requestRepaint();
				}
			} else {
				if (awaitingInput) {
					awaitingInput = false;
				}
				if (roundState == 2) {
					// 庄家不足 17 点继续要牌
					dealerTotal = handValue(dealerHand);
					// The dealer draws while under 17 and while a hand is under 22. The face-down
					// card is turned first, and each later card is animated. Since handValue
					// counts the ace as 11 where it fits, a soft 17 is 17 and stands.
					if (dealerTotal < 17 && (playerTotal < 22 || splitTotal < 22)) {
						if (dealerHand[1] == 99) {
							dealerHand[1] = hiddenCard;
							renderHand(2);
						} else {
							resolveAction(16);
						}
					} else {
						resolveAction(2);
					}
				} else if (roundState == 3) {
					if (dealerHand[1] == 99) {
						dealerHand[1] = hiddenCard;
						renderHand(2);
					}
					// Each finished round moves the career clock one step and can start a new day.
					if (variant == 1) {
						dayProgress++;
						if (dayProgress >= maxDays) {
							nextDay();
						}
						player.dayProgress = dayProgress;
						updateCalendarHand();
					}
					int money;
					if (screenId == 13) {
						money = this.currentBet;
					} else {
						money = player.money;
					}
					menuIndices = null;
					dealerTotal = handValue(dealerHand);
					playerTotal = handValue(playerHand);
					splitTotal = handValue(splitHand);
					int sound = -1;
					int payout = 0;
					// Payouts include the returned stake. Dealer 21 returns only the stakes of
					// hands that also have 21. Otherwise a two-card 21 without a split pays 2.5
					// times (a stake of 1000 gives 2500), a win or a dealer bust pays 2 times, a
					// tie returns the stake, and a loss pays nothing.
					if (dealerTotal == 21) {
						if (playerTotal == 21) {
							money += pendingBet;
							payout += pendingBet;
						}
						if (playerHand != null && splitTotal == 21) {
							money += splitBet;
							payout += splitBet;
						}
					} else {
						if (playerTotal <= 21) {
							if (playerTotal == 21 && playerHand.length == 2 && splitHand == null) {
								money += pendingBet * 2 + (pendingBet >> 1);
								payout += pendingBet * 2 + (pendingBet >> 1);
								sound = 5;
							} else if (dealerTotal <= 21) {
								if (playerTotal == dealerTotal) {
									money += pendingBet;
									payout += pendingBet;
								} else if (playerTotal > dealerTotal) {
									money += pendingBet * 2;
									payout += pendingBet * 2;
								}
							} else {
								money += pendingBet * 2;
								payout += pendingBet * 2;
							}
						}
						if (splitHand != null && splitTotal <= 21) {
							if (dealerTotal <= 21) {
								if (splitTotal == dealerTotal) {
									money += splitBet;
									payout += splitBet;
								}
								if (splitTotal > dealerTotal) {
									money += splitBet * 2;
									payout += splitBet * 2;
								}
							} else {
								money += splitBet * 2;
								payout += splitBet * 2;
							}
						}
					}
					// The outcome compares the total paid with the total staked: 2000 paid on a
					// stake of 1000 is a win, and 1000 paid is a push.
					if (payout > pendingBet + splitBet) {
						resultKind = 1;
						player.winCount++;
						if (sound < 0) {
							sound = 3;
						}
					} else if (payout == pendingBet + splitBet) {
						resultKind = 2;
						player.pushCount++;
						if (sound < 0) {
							sound = 4;
						}
					} else {
						resultKind = 3;
						player.lossCount++;
						if (sound < 0) {
							sound = 2;
						}
					}
					GameCanvas.playSound(sound, false);
					if (screenId == 13) {
						this.currentBet = money;
					} else {
						// In the career, a rising balance unlocks tables whose threshold it
						// reaches; otherwise tables whose threshold is above the new balance are
						// relocked.
						if (variant == 1) {
							for (int k = 0; k < 6; k++) {
								if (money > player.money && !player.unlocked[k]) {
									if (money >= unlockThresholds[k]) {
										player.unlocked[k] = true;
										player.addMessage(24, betTypes[k]);
										flashTimer = 60;
										unseenCount++;
									}
								} else if (money < unlockThresholds[k]) {
									player.unlocked[k] = false;
								}
							}
						}
						player.money = money;
					}
					pendingBet = 0;
					splitBet = 0;
					// Keeps the offered stake within the new balance.
					if (minBet > money) {
						minBet = money;
						updateAmountText();
					}
					// The result screen follows while the balance covers the minimum stake. In a
					// quest it follows anyway, so settlement can run; otherwise the out-of-money
					// text follows (145 in the career, 146 on the single table).
					if (money > 0 && money >= betLimits[0]) {
						stage = 5;
					} else if (!questActive) {
						if (variant == 1) {
							messageId = 145;
						} else {
							messageId = 146;
						}
						wrappedLines = null;
						stage = 7;
						menuIndices = null;
					} else {
						stage = 5;
					}
				}
			}
		}
	}

	/**
	 * Applies a menu or animation action to the round. The balance (the quest bankroll on screen
	 * 13, otherwise player.money) is read once into money and written back at the end, so nothing
	 * called from here may change that balance itself or the change is overwritten. Ids: 0 deal, 1
	 * land a drawn card, 2 stand, 3 double, 4 finish a split, 5 take the half-bet side wager, 7
	 * decline it, 16 hit, 19 split, 200 apply a double.
	 */
	private void resolveAction(int action) {
		int money;
		if (screenId == 13) {
			money = this.currentBet;
		} else {
			money = player.money;
		}
		switch (action) {
			case 0:
				// 开局依次给玩家、庄家发牌
				switch (dealStep) {
					// Step 0 clears the hands and queues a card flight to the player. Each
					// finished flight runs the next step, so the cards go to the player, the
					// dealer, the player, and then the dealer face down.
					case 0:
						if (variant == 1) {
							game.clearMenuOpen();
						}
						menuIndices = null;
						menuCursor = 1;
						splitHand = null;
						splitImage = null;
						splitTotal = 0;
						playerHand = null;
						dealerTotal = 0;
						dealerHand = null;
						dealerTotal = 0;
						setPendingAction(0, 0);
						dealStep++;
						break;
					case 1:
						// Steps 1 and 2 put nextCard straight into the placeholder slot; step 3
						// fills its placeholder through drawCardTo.
						playerHand[0] = nextCard();
						renderHand(0);
						setPendingAction(0, 2);
						dealStep++;
						break;
					case 2:
						dealerHand[0] = nextCard();
						renderHand(2);
						setPendingAction(0, 0);
						dealStep++;
						break;
					case 3:
						drawCardTo(0);
						renderHand(0);
						setPendingAction(0, 2);
						dealStep++;
						break;
					case 4:
						// Step 4 keeps the dealer's second card hidden and takes the stake. With
						// the placeholders added in steps 1 and 3, the dealer hand has two slots
						// at this point.
						hiddenCard = nextCard();
						dealerHand[1] = 99;
						pendingBet = minBet;
						money -= pendingBet;
						menuIndices = null;
						// The dealer's shown value is the up card alone, so 11 means an ace. In
						// that case the side wager is offered unless the player has 21, skipping
						// straight to the peek if half the stake is unaffordable. Otherwise the
						// dealer peeks: a dealer 21 is shown and ends the round, and a player 21
						// ends it as a natural.
						if (handValue(dealerHand) == 11 && handValue(playerHand) != 21) {
							stage = 3;
							if (minBet >> 1 <= money) {
								roundState = 0;
							} else {
								sideWagerTaken = false;
								roundState = 2;
							}
						} else {
							int[] dealerCards = {dealerHand[0], hiddenCard};
							stage = 1;
							if (handValue(dealerCards) != 21) {
								if (handValue(playerHand) == 21) {
									roundState = 3;
								} else {
									roundState = 0;
								}
							} else {
								dealerHand[1] = hiddenCard;
								hiddenCard = 99;
								roundState = 3;
							}
						}
						renderHand(2);
						renderHand(0);
						dealStep = 0;
						break;
					default:
						break;
				}
				break;
			case 1:
				// A drawn card lands in the hand being played; after the third card, double is
				// removed.
				switch (roundState) {
					case 0:
						drawCardTo(0);
						renderHand(0);
						if (menuIndices != null && playerHand.length == 3) {
							menuIndices = removeInt(menuIndices, 3);
						}
						menuCursor = 0;
						awaitingInput = true;
						break;
					case 1:
						drawCardTo(1);
						renderHand(1);
						if (menuIndices != null && splitHand.length == 3) {
							menuIndices = removeInt(menuIndices, 3);
						}
						menuCursor = 0;
						awaitingInput = true;
						break;
					case 2:
						drawCardTo(2);
						renderHand(2);
						break;
					default:
						break;
				}
				break;
			case 2:
				// Stand: a main hand without a split passes to the dealer. With a split, play
				// passes to the split hand and a card flight is sent to it, whose landing runs
				// action 1 for that hand.
				switch (roundState) {
					case 0:
						if (splitHand == null) {
							roundState = 2;
							menuIndices = null;
							menuCursor = 0;
							break;
						}
						renderHand(0);
						menuCursor = 0;
						roundState = 1;
						flashColor = 4166710;
						setPendingAction(1, 1);
						renderHand(1);
						awaitingInput = true;
						menuIndices = null;
						menuCursor = 0;
						break;
					case 1:
						roundState = 2;
						menuIndices = null;
						menuCursor = 0;
						renderHand(1);
						break;
					case 2:
						roundState = 3;
						break;
					default:
						break;
				}
				break;
			case 3:
				// Double first flies a card to the active hand; action 200 then applies it.
				menuIndices = null;
				menuCursor = 0;
				setPendingAction(200, roundState);
				break;
			case 4:
				// Step 0 puts the two flying cards into their hands and sends a new card to the
				// main hand, and to the split hand as well when both cards are aces.
				switch (dealStep) {
					case 0:
						splitHand[0] = pendingCard;
						pendingCard = -1;
						playerHand[0] = pendingCard2;
						pendingCard2 = -1;
						renderHand(1);
						setPendingAction(4, 0);
						if (cardRankChar(playerHand[0]) == 11 && cardRankChar(splitHand[0]) == 11) {
							setPendingAction(4, 1);
						}
						dealStep++;
						break;
					case 1:
						// Step 1 gives the main hand its card and takes the split stake, which
						// equals the main stake. Split aces get one card each and go straight to
						// the dealer.
						drawCardTo(0);
						renderHand(0);
						splitBet = pendingBet;
						money -= splitBet;
						if (menuIndices != null) {
							menuIndices = removeInt(menuIndices, 19);
						}
						pairOffered = false;
						menuCursor = 0;
						if (cardRankChar(playerHand[0]) == 11 && cardRankChar(splitHand[0]) == 11) {
							drawCardTo(1);
							renderHand(1);
							roundState = 2;
							menuIndices = null;
						} else {
							awaitingInput = true;
						}
						dealStep = 0;
						break;
					default:
						break;
				}
				break;
			// The side wager is half the bet. Its stake is kept in sideWager, and
			// handleSideWagerKeys settles it after the dealer peeks.
			case 5:
				menuIndices = null;
				menuCursor = 0;
				sideWagerTaken = true;
				money -= pendingBet >> 1;
				sideWager = pendingBet >> 1;
				menuCursor = 0;
				roundState = 2;
				awaitingInput = true;
				break;
			// Declining goes on to the dealer's peek.
			case 7:
				menuIndices = null;
				menuCursor = 0;
				roundState = 2;
				break;
			// Hit: a card flies to the hand given by roundState, and action 1 lands it.
			case 16:
				menuIndices = null;
				menuCursor = 0;
				setPendingAction(1, roundState);
				break;
			case 19: {
				// 分牌: 两张牌分别飞到两个手牌位置
				menuIndices = null;
				menuCursor = 0;
				// Both hands restart as one placeholder each. The two real cards are drawn into
				// images that fly from the main slot to the third and second slots, and action 4
				// runs when both have landed.
				splitHand = new int[1];
				splitHand[0] = -66;
				pendingCard = playerHand[1];
				pendingCard2 = playerHand[0];
				playerHand = new int[1];
				playerHand[0] = -66;
				flashColor = 4166710;
				renderHand(0);
				renderHand(1);
				pendingAction = 4;
				SpriteAnimation la = new SpriteAnimation(0);
				Image image = Image.createImage(cardFrontSprite.width, cardFrontSprite.height);
				Graphics graphics = image.getGraphics();
				graphics.setColor(4166710);
				graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
				paintCardTo(graphics, pendingCard, 0, 0);
				la.setFrame(new Sprite(image));
				la.start(slotX + (handWidth >> 1) - cardSpacing, slotY, thirdSlotX - (splitWidth >> 1), thirdSlotY, 1, 0);
				overlays = appendOverlay(overlays, la);
				SpriteAnimation la1 = new SpriteAnimation(0);
				Image image1 = Image.createImage(cardFrontSprite.width, cardFrontSprite.height);
				Graphics graphics1 = image1.getGraphics();
				graphics1.setColor(4166710);
				graphics1.fillRect(0, 0, image1.getWidth(), image1.getHeight());
				paintCardTo(graphics1, pendingCard2, 0, 0);
				la1.setFrame(new Sprite(image1));
				la1.start(slotX + (handWidth >> 1) - cardSpacing, slotY, secondSlotX - (handWidth >> 1), secondSlotY, 1, 0);
				overlays = appendOverlay(overlays, la1);
				break;
			}
			case 200:
				// 加倍: 下注翻倍并只再要一张牌
				switch (roundState) {
					case 0:
						// A stake of 1000 costs another 1000 and becomes 2000. The main hand gets
						// exactly one card; if it is the only hand, it then either busts to
						// settlement or goes to the dealer. With a split hand, that hand gets its
						// next card and the turn passes to it.
						money -= pendingBet;
						pendingBet *= 2;
						drawCardTo(0);
						playerTotal = handValue(playerHand);
						renderHand(0);
						menuCursor = 0;
						if (splitHand == null) {
							if (menuIndices != null) {
								menuIndices = removeInt(menuIndices, 3);
							}
							if (playerTotal > 21) {
								roundState = 3;
								break;
							}
							roundState = 2;
							break;
						}
						drawCardTo(1);
						renderHand(1);
						roundState = 1;
						awaitingInput = true;
						break;
					// Doubling the split hand works the same way, and then the dealer plays.
					case 1:
						money -= splitBet;
						splitBet *= 2;
						drawCardTo(1);
						renderHand(1);
						splitTotal = handValue(splitHand);
						roundState = 2;
						if (menuIndices != null) {
							menuIndices = removeInt(menuIndices, 3);
						}
						menuCursor = 0;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Writes the local balance back.
		if (screenId == 13) {
			this.currentBet = money;
		} else {
			player.money = money;
		}
	}

	/**
	 * Queues one card-back flight from (64, -10) to the slot where the hand's next card will sit,
	 * and sets the action to run when it lands. The placeholder is appended and the hand redrawn
	 * first, so the width includes it: two cards in the main slot give a width of 37 and a landing
	 * x of 63 + 18 - 23 = 58, the left edge of the last card. An unknown target sets the action
	 * but queues nothing.
	 */
	public void setPendingAction(int action, int targetHand) {
		this.pendingAction = action;
		int sx;
		int sy;
		switch (targetHand) {
			case 0:
				playerHand = appendInt(playerHand, -66);
				renderHand(0);
				if (splitHand == null) {
					sx = (slotX + (handWidth >> 1)) - cardSpacing;
					sy = slotY;
				} else {
					sx = (secondSlotX + (handWidth >> 1)) - cardSpacing;
					sy = secondSlotY;
				}
				break;
			case 1:
				splitHand = appendInt(splitHand, -66);
				renderHand(1);
				sx = (thirdSlotX + (splitWidth >> 1)) - cardSpacing;
				sy = thirdSlotY;
				break;
			case 2:
				dealerHand = appendInt(dealerHand, -66);
				renderHand(2);
				sx = (dealerSlotX + (dealerWidth >> 1)) - cardSpacing;
				sy = dealerSlotY;
				break;
			default:
				return;
		}
		SpriteAnimation la = new SpriteAnimation(0);
		la.setFrame(cardBackSprite);
		la.start(64, -10, sx, sy, 1, 0);
		overlays = appendOverlay(overlays, la);
	}

	/**
	 * Hand images are cardHeight tall and one pixel narrower than w; h is not used.
	 */
	private Image createImage(int w, int h) {
		return Image.createImage(w - 1, cardHeight);
	}

	private void paintByScreen(Graphics g) {
		switch (screenId) {
			case 8:
				paintMap(g);
				break;
			case 9:
				paintHome(g);
				break;
			case 10:
			case 14:
				paintTableInfo(g);
				break;
			case 12:
			case 13:
				paintBoard(g);
				break;
			case 15:
				paintBlack(g);
				break;
		}
	}

	/**
	 * Clips drawing to the rectangle from the map offset to the screen edge. It then draws each
	 * table's icon, the marker on the selection and the small badges: locked, unseen messages on
	 * the home table, and today's quest.
	 */
	private void paintMap(Graphics g) {
		g.setClip(cursorX, cursorY, 128 - cursorX, 128 - cursorY);
		g.setColor(0);
		g.fillRect(0, boardTop, 128, 128 - boardTop);
		if (menuIndices != null) {
			Sprite iconSprite = null;
			for (int i = 0; i < menuIndices.length; i++) {
				if (menuCursor == i) {
					markerSprite.drawAligned(g, GameCanvas.buttonCoords[i][0] + cursorX, GameCanvas.buttonCoords[i][1] + cursorY, 3);
				}
				if (betTypes[menuIndices[i]] == 0) {
					iconSprite = mapIconSprites[0];
				} else if (betTypes[menuIndices[i]] == 2) {
					iconSprite = mapIconSprites[7];
				} else if (betTypes[menuIndices[i]] == 3) {
					iconSprite = mapIconSprites[8];
				} else if (betTypes[menuIndices[i]] == 4) {
					iconSprite = mapIconSprites[1];
				} else if (betTypes[menuIndices[i]] == 5) {
					iconSprite = mapIconSprites[2];
				} else if (betTypes[menuIndices[i]] == 1) {
					iconSprite = mapIconSprites[3];
				}
				iconSprite.drawAligned(g, GameCanvas.buttonCoords[i][0] + cursorX, GameCanvas.buttonCoords[i][1] + cursorY, 3);
				if (i > 1 && !player.unlocked[i]) {
					smallIconSprites[1].drawAt(g, GameCanvas.buttonCoords[i][0] + cursorX, GameCanvas.buttonCoords[i][1] + cursorY);
				}
				if (betTypes[menuIndices[i]] == 0 && unseenCount > 0) {
					smallIconSprites[0].drawAt(g, GameCanvas.buttonCoords[i][0] + cursorX, GameCanvas.buttonCoords[i][1] + cursorY);
				}
				if (activeQuest != null && betTypes[menuIndices[i]] == activeQuest.path && day == activeQuest.day) {
					smallIconSprites[2].drawAt(g, GameCanvas.buttonCoords[i][0] + cursorX, GameCanvas.buttonCoords[i][1] + cursorY);
				}
			}
		}
		if (menuIndices != null) {
			game.drawMenuLabel(g, betNames[menuIndices[menuCursor]], true, menuCursor, menuIndices.length);
		}
	}

	/**
	 * Builds the popup text: an optional category header, the position of a message item, or the
	 * loan amount for item 8, then the message for itemIndex. It resets the scroll position.
	 */
	private void setPopupText(int category, int itemIndex, int param) {
		String name = null;
		String header = category != 0 ? Main.getString(category + 13) + ":\n" : "";
		if (itemIndex == 2 || itemIndex == 1 || itemIndex == 0 || itemIndex == 24) {
			header = "# " + (selectedIndex + 1) + "/" + player.messages.length + "\n";
		} else if (itemIndex == 8) {
			header = Main.formatString(119, new String[]{"" + (player.loan / 100)}) + "\n";
		}
		switch (itemIndex) {
			case 0:
				name = Main.formatString(107, new String[]{"" + param});
				break;
			case 1:
				name = Main.formatString(86, new String[]{"" + param});
				break;
			case 2:
				name = Main.getString(81);
				break;
			case 3:
				name = Main.getString(87);
				break;
			case 4:
				name = Main.getString(92);
				break;
			case 5:
				name = Main.getString(91);
				break;
			case 6:
				name = Main.formatString(93, new String[]{player.playerName});
				break;
			case 7:
				name = Main.formatString(94, new String[]{player.playerName});
				break;
			case 8:
				name = Main.getString(120);
				break;
			case 9:
				name = Main.getString(114);
				break;
			case 10:
				name = Main.getString(115);
				break;
			case 11:
				name = Main.getString(117);
				break;
			case 12:
				name = Main.getString(118);
				break;
			case 13:
				name = Main.getString(116);
				break;
			case 14:
				name = Main.formatString(111, new String[]{player.playerName, "" + (pendingQuest.reward / 100), pendingQuest.prize > -1 ? Main.formatString(112, new String[]{suitNames[pendingQuest.prize]}) : ""});
				break;
			case 15:
				name = Main.formatString(113, new String[]{player.playerName});
				break;
			case 16:
				name = Main.formatString(108, new String[]{"" + (activeQuest.fee / 100), "" + (activeQuest.reward / 100), activeQuest.prize > -1 ? Main.formatString(109, new String[]{suitNames[activeQuest.prize]}) : ""});
				break;
			case 17:
				name = Main.getString(110);
				break;
			case 18:
				name = player.prizes[0] + " x " + Main.getString(83);
				break;
			case 19:
				name = player.prizes[1] + " x " + Main.getString(85);
				break;
			case 20:
				name = player.prizes[2] + " x " + Main.getString(82);
				break;
			case 21:
				name = player.prizes[3] + " x " + Main.getString(84);
				break;
			case 23:
				switch (this.tableIndex) {
					case 2:
						name = Main.getString(95);
						break;
					case 3:
						name = Main.formatString(96, new String[]{"" + (player.unlocked[3] ? tableLimits[3][0] / 100 : unlockThresholds[tableIndex] / 100)});
						break;
					case 4:
						name = Main.formatString(97, new String[]{"" + (player.unlocked[4] ? tableLimits[4][0] / 100 : unlockThresholds[tableIndex] / 100)});
						break;
					case 5:
						name = Main.formatString(98, new String[]{"" + (player.unlocked[5] ? tableLimits[5][0] / 100 : unlockThresholds[tableIndex] / 100)});
						break;
				}
				break;
			case 24:
				switch (param) {
					case 3:
						name = Main.formatString(88, new String[]{betNames[param]});
						break;
					case 4:
						name = Main.formatString(89, new String[]{betNames[param]});
						break;
					case 5:
						name = Main.formatString(90, new String[]{player.playerName, betNames[param]});
						break;
				}
				break;
		}
		popupLines = Game.wrapText(header + name, 76, GameCanvas.font);
		popupVisible = 45 / (lineSpacing + GameCanvas.fontBaseline + 1);
		popupScroll = 0;
	}

	/**
	 * Home screen: the three buttons with the marker when no sub-view is open; otherwise the popup
	 * of the current message or prize and the menu label.
	 */
	private void paintHome(Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(7686144);
		g.fillRect(0, boardTop, 128, 128 - boardTop);
		String title = null;
		boolean middle = true;
		g.setColor(7686144);
		g.setFont(GameCanvas.font);
		if (menuIndices != null && !inSubmenu && !inRulesMenu) {
			title = actionLabels[menuCursor];
			Sprite iconSprite = null;
			for (int i = 0; i < menuIndices.length; i++) {
				if (menuCursor == i) {
					markerSprite.drawAligned(g, GameCanvas.smallButtonCoords[i][0] + betCursorX, GameCanvas.smallButtonCoords[i][1] + betCursorY, 3);
				}
				if (actionIds[menuIndices[i]] == 0) {
					iconSprite = mapIconSprites[5];
				} else if (actionIds[menuIndices[i]] == 1) {
					iconSprite = mapIconSprites[4];
				} else if (actionIds[menuIndices[i]] == 3) {
					iconSprite = mapIconSprites[6];
				}
				iconSprite.drawAligned(g, GameCanvas.smallButtonCoords[i][0] + betCursorX, GameCanvas.smallButtonCoords[i][1] + betCursorY, 3);
			}
		} else if (inRulesMenu) {
			if (menuIndices != null && menuIndices.length > 0) {
				title = suitNames[menuIndices[menuCursor]];
			}
			if (popupLines != null) {
				paintPopup(g, popupLines);
			}
		} else if (inSubmenu) {
			if (menuIndices != null && menuIndices.length > 0) {
				title = menuLabels[menuIndices[menuCursor]];
				if (menuIndices.length <= 1) {
					middle = false;
				}
			}
			if (popupLines != null) {
				paintPopup(g, popupLines);
			}
		}
		if (title != null) {
			game.drawMenuLabel(g, title, middle, menuCursor, menuIndices.length);
		}
	}

	/**
	 * The cashier table always shows its sprite, the prizes view shows the prize for the cursor,
	 * and other views show the popup avatar. The message list shows no icon and centres its text.
	 */
	public void paintPopup(Graphics g, String[] lines) {
		g.setColor(3351808);
		g.fillRoundRect(7, 43, 114, 45, 3, 3);
		g.setColor(16776936);
		g.setFont(GameCanvas.font);
		// Draws up to popupVisible lines starting at popupScroll and stops at the last line, so a
		// short text is never indexed past its end.
		for (int i = 0; i < popupVisible; i++) {
			if (inSubmenu) {
				g.drawString(popupLines[popupScroll + i], 64, 44 + (i * (lineSpacing + GameCanvas.fontBaseline)), 17);
			} else {
				g.drawString(lines[popupScroll + i], 45, 44 + (i * (lineSpacing + GameCanvas.fontBaseline)), 20);
			}
			if (popupScroll + i + 1 >= lines.length) {
				break;
			}
		}
		if (betTypes[tableIndex] == 1) {
			cashierSprite.drawAt(g, 10, 45);
		} else if (betTypes[tableIndex] == 0 && inRulesMenu) {
			prizeSprites[menuCursor].drawAt(g, 10, 45);
		} else if (!inSubmenu) {
			Game.avatarSprites[popupIconIndex].drawAt(g, 10, 45);
		}
		// Scroll arrows show when more lines lie below or above.
		if (popupLines.length > popupVisible && popupScroll + popupVisible < lines.length) {
			Game.scrollArrows[0].drawAligned(g, 64, 90, 17);
		}
		if (popupScroll > 0) {
			Game.scrollArrows[1].drawAligned(g, 64, 41, 33);
		}
	}

	/**
	 * Screen 15 is blank apart from the flash animations painted over it.
	 */
	private void paintBlack(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);
	}

	/**
	 * Table information and settlement: the popup and the label of the selected option.
	 */
	private void paintTableInfo(Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(10390389);
		g.fillRect(0, boardTop, 128, 128 - boardTop);
		if (popupLines != null) {
			paintPopup(g, popupLines);
		}
		if (menuIndices != null) {
			game.drawMenuLabel(g, menuLabels[menuIndices[menuCursor]], menuIndices.length > 1, menuCursor, menuIndices.length);
		}
	}

	/**
	 * Table view. After a split, the split hand is drawn at the third slot and the main hand at
	 * the second, with the active hand outlined in the pulsing colour; otherwise the main hand is
	 * centred. Totals are drawn under the hands only when positive, so an empty hand shows none.
	 */
	private void paintBoard(Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(4166710);
		g.fillRect(0, boardTop, 128, 128 - boardTop);
		if (splitHand != null && splitImage != null) {
			g.drawImage(splitImage, thirdSlotX, thirdSlotY, 17);
			if (roundState == 1) {
				g.setColor(flashColor);
				g.drawRect((thirdSlotX - (splitWidth >> 1)) - 1, thirdSlotY - 1, splitWidth + 1, cardHeight + 1);
			}
			if (handValue(splitHand) > 0) {
				Game.drawText(g, "" + handValue(splitHand), thirdSlotX, thirdSlotY + cardHeight, 17);
			}
			if (playerHand != null && handImage != null) {
				g.drawImage(handImage, secondSlotX, secondSlotY, 17);
				if (roundState == 0) {
					g.setColor(flashColor);
					g.drawRect((secondSlotX - (handWidth >> 1)) - 1, secondSlotY - 1, handWidth + 1, cardHeight + 1);
				}
				if (handValue(playerHand) > 0) {
					Game.drawText(g, "" + handValue(playerHand), secondSlotX, secondSlotY + cardHeight, 17);
				}
			}
		} else if (playerHand != null && handImage != null) {
			g.drawImage(handImage, slotX, slotY, 17);
			if (handValue(playerHand) > 0) {
				Game.drawText(g, "" + handValue(playerHand), slotX - 40, slotY + cardHeight, 17);
			}
		}
		if (dealerHand != null && dealerImage != null) {
			g.drawImage(dealerImage, dealerSlotX, dealerSlotY, 17);
			if (handValue(dealerHand) > 0) {
				Game.drawText(g, "" + handValue(dealerHand), dealerSlotX - 40, dealerSlotY + cardHeight, 17);
			}
		}
		// The stake arrows slide in one pixel per paint while a stake is being chosen, and slide
		// out again afterwards.
		if (stage == 0 && overlays == null) {
			if (arrowSlide < arrowSprites[0].height) {
				arrowSlide++;
			}
			arrowSprites[glowTimer > 0 ? 1 : 0].drawAt(g, panelX, 35 + (arrowSprites[0].height - arrowSlide));
			arrowSprites[buttonFlash > 0 ? 3 : 2].drawAt(g, panelX, (35 + arrowSprites[0].height) + panelSprite.height - (arrowSprites[0].height - arrowSlide));
		} else if (arrowSlide > 0) {
			arrowSprites[0].drawAt(g, panelX, 35 + (arrowSprites[0].height - arrowSlide));
			arrowSprites[2].drawAt(g, panelX, (35 + arrowSprites[0].height) + panelSprite.height - (arrowSprites[0].height - arrowSlide));
			arrowSlide--;
		}
		panelSprite.drawAt(g, panelX, 35 + arrowSprites[0].height);
		g.setColor(3351808);
		g.setFont(GameCanvas.font);
		if (this.amountText != null) {
			g.drawString(this.amountText.toString(), panelX + panelCenterX, 35 + panelTextY, 17);
		}
		if (menuIndices == null || menuIndices.length <= 0 || shuffling) {
			game.drawMenuLabel(g, null, false, 0, 0);
		} else {
			// When the selected label equals the literal that the result box draws beside the OK
			// label, the game is put into its paused state; other labels clear that state.
			if (menuLabels[menuIndices[menuCursor]].equals("继续")) {
				game.clearMenuOpen();
				game.setPaused();
			} else if (phase != 0 && stage != 1) {
				game.clearPaused();
				game.setMenuOpen();
			} else {
				game.clearPaused();
			}
			game.drawMenuLabel(g, menuLabels[menuIndices[menuCursor]], menuIndices.length > 1, menuCursor, menuIndices.length);
		}
		if (awaitingInput) {
			helpTipSprite.drawAt(g, 2, boardTop + 2);
		}
		switch (this.stage) {
			case 2:
			case 5:
				// The result box centres its hint lines vertically around y 64.
				if (dialogTimed && dialogLines != null) {
					messageBoxSprite.drawAligned(g, 64, 64, 3);
					g.setColor(16776936);
					int my = (64 - ((dialogLines.length * (GameCanvas.fontBaseline + game.padding)) >> 1));
					for (int i = 0; i < dialogLines.length; i++) {
						g.drawString(dialogLines[i], 64, my + (i * (GameCanvas.fontBaseline + game.padding)), 17);
					}
					game.clearMenuOpen();
					g.setColor(16777215);
					g.drawString("继续", game.okLabelX + 15, game.okLabelY + 2, 8 | 16);
				}
				break;
			case 7:
			case 17:
				// Message boxes show linesPerPage lines starting at textScroll, with arrows when
				// more lines lie above or below.
				if (wrappedLines != null) {
					messageBoxSprite.drawAligned(g, 64, 64, 3);
					g.setColor(16776936);
					int lineIndex = textScroll;
					int visibleLines = linesPerPage > wrappedLines.length ? wrappedLines.length : linesPerPage;
					for (int i2 = 0; i2 < visibleLines; i2++) {
						int py = 42 + (i2 * (GameCanvas.fontBaseline + game.padding));
						g.drawString(wrappedLines[lineIndex], 64, py + 2, 17);
						lineIndex++;
					}
					if (wrappedLines.length > linesPerPage) {
						if (textScroll > 0) {
							Game.scrollArrows[1].drawAligned(g, 64, 35, 33);
						}
						if (textScroll < wrappedLines.length - linesPerPage) {
							Game.scrollArrows[0].drawAligned(g, 64, 93, 17);
						}
					}
				}
				break;
			case 16:
				if (messageLines != null) {
					messageBoxSprite.drawAligned(g, 64, 64, 3);
					g.setColor(16776936);
					int lineIndex = textScroll;
					int visibleLines = linesPerPage > messageLines.length ? messageLines.length : linesPerPage;
					for (int i2 = 0; i2 < visibleLines; i2++) {
						int py = 42 + (i2 * (GameCanvas.fontBaseline + game.padding));
						g.drawString(messageLines[lineIndex], 64, py + 2, 17);
						lineIndex++;
					}
					if (messageLines.length > linesPerPage) {
						if (textScroll > 0) {
							Game.scrollArrows[1].drawAligned(g, 64, 35, 33);
						}
						if (textScroll < messageLines.length - linesPerPage) {
							Game.scrollArrows[0].drawAligned(g, 64, 93, 17);
						}
					}
				}
				break;
		}
	}

	/**
	 * Draws one card at (x, y). A dealt card shows the suit picked by the range of 13 it falls in,
	 * with the rank at (3, 3); 99 draws the card back; a -66 placeholder draws nothing, so a slot
	 * waiting for a flying card stays empty.
	 */
	private void paintCardTo(Graphics g, int card, int x, int y) {
		if (card != 99 && card != -66) {
			cardFrontSprite.drawAt(g, x, y);
			Sprite suitSprite = null;
			if (card >= 0 && card < 13) {
				suitSprite = suitClubSprite;
			} else if (card >= 13 && card < 26) {
				suitSprite = suitDiamondSprite;
			} else if (card >= 26 && card < 39) {
				suitSprite = suitHeartSprite;
			} else if (card >= 39 && card < 52) {
				suitSprite = suitSpadeSprite;
			}
			// The suit is centred across the card, and its top sits a third of its height above
			// the card's middle.
			suitSprite.drawAt(g, x + (cardSpacing >> 1) - (suitSprite.width >> 1), y + (cardHeight >> 1) - (suitSprite.height / 3));
			paintCard(g, card % 13, x + 3, y + 3);
		} else if (card != -66) {
			cardBackSprite.drawAt(g, x, y);
		}
	}
}
