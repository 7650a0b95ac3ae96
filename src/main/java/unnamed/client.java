package unnamed;

import com.jagex.oldscape.pub.OAuthApi;
import com.jagex.oldscape.pub.OtlTokenRequester;
import com.jagex.oldscape.pub.RefreshAccessTokenRequester;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public final class client extends GameShell implements GameCallback, OAuthApi, ClientListener {
	public static boolean clientFlag;
	public static int clientCounter;
	public static int clientRevision;
	public static int overlayMode;
	public static int selectedWorldId;
	public static Widget hoveredWidget;
	public static final EventTracker eventTracker;
	static SoundEffect[] soundEffects;
	static boolean startupPending = true;
	static boolean overlayEnabled;
	static boolean clientPaused;
	static boolean renderEnabled;
	static boolean displayChanged;
	static boolean resizeAllowed;
	static boolean hudHidden;
	static boolean inputActive;
	static boolean mapLoaded;
	static boolean minimapLocked;
	static boolean cameraMoving;
	static boolean cameraLocked;
	static boolean highDetail;
	static boolean drawPlayers;
	static boolean drawNpcs;
	static boolean menuShowing;
	static boolean menuOpen;
	static boolean dragging;
	static boolean dragStarted;
	static boolean tooltipShown;
	static boolean showOptions;
	static boolean spellSelected;
	static boolean itemSelected;
	static boolean widgetDirty;
	static boolean redrawAll;
	static boolean chatEnabled;
	static boolean hintActive;
	static boolean cameraShaking;
	static boolean cameraCustom;
	static boolean musicEnabled;
	static boolean soundQueued;
	static boolean areaSoundActive;
	static boolean[] playerOptionsLowPriority;
	static boolean[] menuShiftFlags;
	static boolean[] widgetDirtyFlags;
	static boolean[] widgetValidFlags;
	static boolean[] widgetDrawnFlags;
	static boolean[] cameraShakeEnabled;
	static byte[] payloadBytes;
	static DrawBuffer drawBuffer;
	static PacketWriter packetWriter;
	static Model[] chunkCache;
	static Player[] entityCache;
	static Direction loadState;
	static Direction nextState;
	static PlaneData[] planeData;
	static LoginPhase loginPhase;
	static PlaneLayer[] planeLayers;
	static CollisionMap[] collisionMaps;
	static InputState inputState;
	static ClickTracker clickTracker;
	static int cameraPitchStep;
	static int cameraYawStep;
	static int worldY;
	static int worldFlags;
	static int clientTickCount;
	static int drawSlot;
	static int loginTimer;
	static int loginAttempts;
	static int loginRetryDelay;
	static int frameCounter;
	static int lastLoginResponse;
	static int loginStepCount;
	static int loginErrorCount;
	static int loginCycle;
	static int js5Errors;
	static int loginState;
	static int loginResponse;
	static int connectionErrors;
	static int js5State;
	static int js5Cycle;
	static int fileRequestCount;
	static int gameStateTimer;
	static int gameDrawCycle;
	static int garbageCycle;
	static int gameCycleRemainder;
	static int gameStateStep;
	static int chunkIdCount;
	static int chunkCount;
	static int eventCount;
	static int maxProgress1;
	static int progress1;
	static int mapColourIndex;
	static int collisionIndex;
	static int maxProgress2;
	static int progress2;
	static int cameraZoomOffset;
	static int cameraPitch;
	static int mapColourHighlight;
	static int cameraYawTarget;
	static int cameraPitchTarget;
	static int cameraYaw;
	static int minimapState;
	static int mapColourLight;
	static int mapColourDark;
	static int mapColourShadow;
	static int cameraX;
	static int cameraZ;
	static int messageTick;
	static int cameraTargetZ;
	static int cameraTargetY;
	static int cameraScaleY;
	static int cameraScaleX;
	static int cameraTargetX;
	static int messageCount;
	static int overlayCount;
	static int cameraSpeed;
	static int overheadCapacity;
	static int destinationX;
	static int npcCount;
	static int cursorY;
	static int updateCount;
	static int cursorCycle;
	static int localPlayerIndex;
	static int cursorX;
	static int cursorState;
	static int destinationY;
	static int pathSteps;
	static int renderedPlayers;
	static int pendingUpdates;
	static int selectedPlayerOption;
	static int menuCount;
	static int selectedItemSlot;
	static int selectedWidgetId;
	static int dragWidgetId;
	static int dragSlot;
	static int dragCycle;
	static int dragDelta;
	static int selectedSpellWidget;
	static int dragThreshold;
	static int hoveredWidgetId;
	static int focusedWidgetId;
	static int clickedWidgetId;
	static int scrollX;
	static int hoveredChild;
	static int scrollY;
	static int rootWidgetCount;
	static int clickedChild;
	static int widgetClickX;
	static int widgetClickY;
	static int rootInterface;
	static int widgetClickCycle;
	static int widgetClickMode;
	static int changedStatCount;
	static int changedVarpCount;
	static int chatEffects;
	static int tradeCycle;
	static int socialCycle;
	static int statCycle;
	static int changedInventoryCount;
	static int miscCycle;
	static int chatCycle;
	static int inventoryCycle;
	static int mouseCycle;
	static int clanCycle;
	static int changedSkillCount;
	static int frameCycle;
	static int widgetCount;
	static int widgetFlagsCount;
	static int lastWidgetCycle;
	static int chatColourIndex;
	static int chatEffect;
	static int activePlane;
	static int keyCount;
	static int recentIdCount;
	static int markerCount;
	static int markerIndex;
	static int markerTick;
	static int markerLimit;
	static int soundCount;
	static int hintTarget;
	static int viewportHeight;
	static int musicTrack;
	static int viewportX;
	static int viewportWidth;
	static int musicNext;
	static int viewportY;
	static int viewportZoom;
	static int activeWorldId;
	static int pendingFrames;
	static int totalFrames;
	static int[] chunkIds;
	static int[] eventIds;
	static int[] overheadWidths;
	static int[] overheadEffects;
	static int[] overheadHeights;
	static int[] overheadColours;
	static int[] overheadYs;
	static int[] overheadXs;
	static int[] overheadCycles;
	static int[] skillLevels;
	static int[] skillExperience;
	static int[] menuArgsX;
	static int[] menuArgsY;
	static int[] menuOpcodes;
	static int[] pendingUpdateIndices;
	static int[] directionAngles;
	static int[] skillBaseLevels;
	static int[] menuIdentifiers;
	static int[] menuItemIds;
	static int[] changedInventories;
	static int[] changedStats;
	static int[] changedVarps;
	static int[] changedSkills;
	static int[] widgetHeights;
	static int[] widgetYs;
	static int[] widgetXs;
	static int[] widgetWidths;
	static int[] keyCodes;
	static int[] chatColours;
	static int[] keyChars;
	static int[] soundDelays;
	static int[] markerYs;
	static int[] markerXs;
	static int[] soundLoops;
	static int[] soundIds;
	static int[] soundPositions;
	static int[] cameraShakePhase;
	static int[] cameraShakeRandom;
	static int[] cameraShakeFrequency;
	static int[] cameraShakeAmplitude;
	static int[] queuedXs;
	static int[] queuedYs;
	static int[][] overheadOffsets;
	static int[][] tileVisits;
	static int[][][] regionFlags;
	static String selectedActionText;
	static String spellName;
	static String spellTarget;
	static String inputText;
	static String[] overheadTexts;
	static String[] playerOptions;
	static String[] menuTargets;
	static String[] menuActions;
	static ArrayList recentEvents;
	static HashMap nameCache;
	static List pendingCallbacks;
	static FixedCache spriteCache;
	static FixedCache modelCache;
	static long lastErrorTime;
	static long lastLoginTime;
	static long lastClickTime;
	static long lastPingTime;
	static long lastKeyTime;
	static long[] recentIds;
	static Widget draggedWidget;
	static Widget focusedWidget;
	static Widget clickedWidget;
	static Widget selectedWidget;
	static CameraState cameraState;
	static ViewportEntry[] viewportEntries;
	static NodeDeque projectiles;
	static NodeDeque spotAnims;
	static NodeDeque pendingSpawns;
	static NodeDeque widgetEvents;
	static NodeDeque mouseEvents;
	static NodeDeque keyEvents;
	static NodeDeque timerEvents;
	static NodeDeque[][][] groundItems;
	static ObjectPool objectPool;
	static PerfTimer perfTimer;
	static MenuState menuState;
	static Renderer renderer;
	static WidgetRef activeWidgetRef;
	static WidgetRef targetWidgetRef;
	static NodeTable openInterfaces;
	static NodeTable widgetFlags;
	static short viewportMaxHeight;
	static short zoomDefault;
	static short zoomMax;
	static short viewportMaxWidth;
	static short viewportMinWidth;
	static short zoomFixed;
	static short zoomResizable;
	static short viewportMinHeight;
	static SceneMarker[] markers;
	static ScreenMode screenMode;
	static ChatHistory chatHistory;
	static final CallbackRegistry callbackRegistry;
	static final int[] regionLevels;
	static final int[] playerOptionOpcodes;
	static final String clientCredentials;
	ActionRunner httpClient;
	LoadingScreen loadingScreen;
	AuthRequest authRequest;
	AuthRequest refreshRequest;
	boolean disableBouncyCastle = false;
	OtlTokenRequester otlTokenRequester;
	RefreshAccessTokenRequester refreshTokenRequester;
	String accessToken;
	Future otlTokenFuture;
	Future refreshTokenFuture;
	/**
	 * This stays -1 until a token request time is recorded.
	 */
	long tokenRequestTime = -1L;
	PacketBuffer2 responseBuffer;

	static {
		clientCounter = 1;
		clientTickCount = 0;
		cameraPitchStep = 0;
		clientFlag = false;
		clientPaused = false;
		worldFlags = -1;
		cameraYawStep = -1;
		worldY = -1;
		overlayEnabled = false;
		clientRevision = 214;
		drawSlot = 0;
		renderEnabled = true;
		frameCounter = 0;
		lastErrorTime = -1L;
		loginResponse = -1;
		lastLoginResponse = -1;
		lastLoginTime = -1L;
		resizeAllowed = true;
		loginTimer = 0;
		loginCycle = 0;
		loginState = 0;
		loginStepCount = 0;
		loginAttempts = 0;
		loginErrorCount = 0;
		loginRetryDelay = 0;
		js5Errors = 0;
		connectionErrors = 0;
		loadState = Direction.IDLE;
		nextState = Direction.IDLE;
		displayChanged = false;
		js5Cycle = 0;
		js5State = 0;
		fileRequestCount = 0;
		garbageCycle = 0;
		gameDrawCycle = 0;
		gameStateStep = 0;
		gameStateTimer = 0;
		gameCycleRemainder = 0;
		loginPhase = LoginPhase.START;
		screenMode = ScreenMode.DEFAULT;
		// ASCII bytes of the OAuth client credentials; characters above 0x7f become '?'
		int length = "CLIENT_ID:CLIENT_SECRET".length();
		byte[] credentialBytes = new byte[length];
		for (int i = 0; i < length; i++) {
			char charAt = "CLIENT_ID:CLIENT_SECRET".charAt(i);
			if (charAt > '\u007f') {
				credentialBytes[i] = 63;
			} else {
				credentialBytes[i] = (byte) charAt;
			}
		}
		byte[] asciiBytes = credentialBytes;
		// The encoded value is sent as the Authorization header in refreshAccessToken.
		clientCredentials = TextEncoder.encode(asciiBytes, 0, asciiBytes.length, (byte) 14);
		hudHidden = false;
		packetWriter = new PacketWriter();
		payloadBytes = null;
		chunkCache = new Model[65536];
		chunkCount = 0;
		chunkIds = new int[65536];
		chunkIdCount = 0;
		eventIds = new int[250];
		eventTracker = new EventTracker();
		eventCount = 0;
		inputActive = false;
		perfTimer = new PerfTimer();
		nameCache = new HashMap<>();
		progress1 = 0;
		maxProgress1 = 1;
		progress2 = 0;
		maxProgress2 = 1;
		collisionIndex = 0;
		collisionMaps = new CollisionMap[4];
		mapLoaded = false;
		regionFlags = new int[4][13][13];
		// This table has 23 entries, non-decreasing from 0 to 3.
		regionLevels = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
		mapColourIndex = 0;
		mapColourDark = 2301979;
		mapColourLight = 5063219;
		mapColourShadow = 3353893;
		mapColourHighlight = 7759444;
		minimapLocked = false;
		minimapState = 0;
		cameraPitch = 128;
		cameraYaw = 0;
		cameraYawTarget = 0;
		cameraPitchTarget = 0;
		cameraZoomOffset = 0;
		cameraX = 0;
		cameraZ = 0;
		cameraSpeed = 50;
		cameraTargetX = 0;
		cameraTargetZ = 0;
		cameraTargetY = 0;
		cameraScaleX = 12 * -1209361491;
		cameraScaleY = 6 * -412288827;
		overlayMode = 0;
		cameraMoving = false;
		overlayCount = 0;
		cameraLocked = false;
		messageCount = 0;
		messageTick = 0;
		overheadCapacity = 50;
		// All nine overhead arrays are sized from overheadCapacity. Changing the capacity after
		// this point does not resize them.
		overheadXs = new int[overheadCapacity];
		overheadYs = new int[overheadCapacity];
		overheadHeights = new int[overheadCapacity];
		overheadWidths = new int[overheadCapacity];
		overheadColours = new int[overheadCapacity];
		overheadEffects = new int[overheadCapacity];
		// Only the outer array is allocated; each inner offsets array starts null.
		overheadOffsets = new int[overheadCapacity][];
		overheadCycles = new int[overheadCapacity];
		overheadTexts = new String[overheadCapacity];
		// This uses the same 104 by 104 extent as each plane of groundItems.
		tileVisits = new int[104][104];
		pathSteps = 0;
		destinationX = -1;
		destinationY = -1;
		cursorX = 0;
		cursorY = 0;
		cursorState = 0;
		cursorCycle = 0;
		drawPlayers = true;
		renderedPlayers = 0;
		highDetail = true;
		// There are 2048 slots, fixed at class load.
		entityCache = new Player[2048];
		localPlayerIndex = -1;
		npcCount = 0;
		lastClickTime = -1L;
		drawNpcs = true;
		updateCount = 0;
		pendingUpdates = 0;
		pendingUpdateIndices = new int[1000];
		// These are eight consecutive opcodes, the same count as playerOptions and
		// playerOptionsLowPriority.
		playerOptionOpcodes = new int[] { 44, 45, 46, 47, 48, 49, 50, 51 };
		playerOptions = new String[8];
		playerOptionsLowPriority = new boolean[8];
		// The eight entries are distinct multiples of 256 from 0 to 1792.
		directionAngles = new int[] { 768, 1024, 1280, 512, 1536, 256, 0, 1792 };
		selectedPlayerOption = -1;
		// The deque slots are allocated but start null; only the array structure exists here.
		groundItems = new NodeDeque[4][104][104];
		projectiles = new NodeDeque();
		spotAnims = new NodeDeque();
		pendingSpawns = new NodeDeque();
		skillLevels = new int[25];
		skillBaseLevels = new int[25];
		skillExperience = new int[25];
		menuOpen = false;
		menuShowing = false;
		menuCount = 0;
		// The eight menu arrays share a length of 500, so menuCount must stay at or below 500.
		menuArgsX = new int[500];
		menuArgsY = new int[500];
		menuOpcodes = new int[500];
		menuIdentifiers = new int[500];
		menuItemIds = new int[500];
		menuActions = new String[500];
		menuTargets = new String[500];
		menuShiftFlags = new boolean[500];
		dragging = false;
		dragStarted = false;
		showOptions = true;
		dragSlot = -1;
		dragWidgetId = -1;
		dragCycle = 0;
		dragThreshold = 50;
		dragDelta = 0;
		selectedActionText = null;
		tooltipShown = false;
		selectedSpellWidget = -1;
		selectedWidgetId = -1;
		spellName = null;
		spellTarget = null;
		selectedItemSlot = -1;
		openInterfaces = new NodeTable(8);
		rootWidgetCount = 0;
		rootInterface = -1 * 1647896013;
		widgetClickMode = 0;
		draggedWidget = null;
		widgetClickY = 0;
		widgetClickX = 0;
		widgetClickCycle = 0;
		focusedWidgetId = -1;
		widgetDirty = false;
		selectedWidget = null;
		hoveredWidget = null;
		clickedWidget = null;
		scrollX = 0;
		scrollY = 0;
		focusedWidget = null;
		itemSelected = false;
		hoveredWidgetId = -1;
		hoveredChild = -1;
		spellSelected = false;
		clickedWidgetId = -1;
		clickedChild = -1;
		redrawAll = false;
		chatEffects = 1;
		changedVarps = new int[32];
		changedVarpCount = 0;
		changedSkills = new int[32];
		changedSkillCount = 0;
		changedInventories = new int[32];
		changedInventoryCount = 0;
		changedStats = new int[32];
		changedStatCount = 0;
		chatCycle = 0;
		inventoryCycle = 0;
		statCycle = 0;
		socialCycle = 0;
		clanCycle = 0;
		tradeCycle = 0;
		miscCycle = 0;
		mouseCycle = 0;
		frameCycle = 0;
		chatHistory = new ChatHistory();
		widgetEvents = new NodeDeque();
		mouseEvents = new NodeDeque();
		keyEvents = new NodeDeque();
		timerEvents = new NodeDeque();
		widgetFlags = new NodeTable(512);
		widgetFlagsCount = 0;
		lastWidgetCycle = -2;
		widgetDirtyFlags = new boolean[100];
		widgetValidFlags = new boolean[100];
		widgetDrawnFlags = new boolean[100];
		widgetXs = new int[100];
		widgetYs = new int[100];
		widgetWidths = new int[100];
		widgetHeights = new int[100];
		widgetCount = 0;
		lastPingTime = 0L;
		chatEnabled = true;
		chatColours = new int[] { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
		chatColourIndex = 0;
		chatEffect = 0;
		inputText = "";
		recentIds = new long[100];
		recentIdCount = 0;
		clickTracker = new ClickTracker();
		inputState = new InputState();
		keyCount = 0;
		keyCodes = new int[128];
		keyChars = new int[128];
		lastKeyTime = -1L;
		planeData = new PlaneData[4];
		planeLayers = new PlaneLayer[4];
		activePlane = -1;
		markerCount = 0;
		markerXs = new int[1000];
		markerYs = new int[1000];
		markers = new SceneMarker[1000];
		markerTick = 0;
		markerLimit = 0;
		markerIndex = 0;
		hintTarget = -1;
		hintActive = false;
		soundCount = 0;
		soundIds = new int[50];
		soundDelays = new int[50];
		soundLoops = new int[50];
		soundPositions = new int[50];
		soundEffects = new SoundEffect[50];
		cameraCustom = false;
		cameraShaking = false;
		areaSoundActive = false;
		soundQueued = false;
		menuState = null;
		targetWidgetRef = null;
		activeWidgetRef = null;
		musicEnabled = false;
		cameraShakeEnabled = new boolean[5];
		cameraShakeRandom = new int[5];
		cameraShakeAmplitude = new int[5];
		cameraShakeFrequency = new int[5];
		cameraShakePhase = new int[5];
		zoomDefault = 256;
		zoomFixed = 205;
		zoomResizable = 256;
		zoomMax = 320;
		viewportMinWidth = 1;
		// 32767 is Short.MAX_VALUE, the largest value these short fields can hold.
		viewportMaxWidth = 32767;
		viewportMinHeight = 1;
		// 32767 is also the height ceiling here, the largest value a short can hold.
		viewportMaxHeight = 32767;
		viewportX = 0;
		viewportY = 0;
		viewportWidth = 0;
		viewportHeight = 0;
		viewportZoom = 0;
		cameraState = new CameraState();
		musicTrack = -1;
		musicNext = -1;
		renderer = new DefaultRenderer();
		viewportEntries = new ViewportEntry[8];
		drawBuffer = new DrawBuffer();
		objectPool = new ObjectPool(8, PoolKind.DEFAULT);
		modelCache = new FixedCache(64);
		spriteCache = new FixedCache(64);
		activeWorldId = -1;
		selectedWorldId = -1;
		pendingCallbacks = new ArrayList<>();
		// The 10 is only an initial capacity; the list still grows past it.
		recentEvents = new ArrayList<>(10);
		pendingFrames = 0;
		totalFrames = 0;
		callbackRegistry = new CallbackRegistry();
		queuedXs = new int[50];
		queuedYs = new int[50];
	}

	/**
	 * Both bounds are inclusive. The second argument is ignored.
	 */
	public static boolean inRange(int value, int unused) {
		return value >= DisplayMode.MODE_10.value && value <= DisplayMode.MODE_11.value;
	}

	// Loads and decodes every child of a widget group once, marking the group as loaded
	public static boolean loadWidgetGroup(int group, int unused) {
		if (WidgetFlags.loadedGroups[group]) {
			return true;
		}
		// Returns false without marking the group, so a later call can retry once the archive has
		// the group.
		if (!Widget.archive.isGroupReady(group, 869217913)) {
			return false;
		}
		int fileCount = Widget.archive.getFileCount(group, 1619599364);
		// An empty group is marked loaded without allocating an array, so
		// WidgetGroups.groups[group] stays null for it.
		if (0 == fileCount) {
			WidgetFlags.loadedGroups[group] = true;
			return true;
		}
		// An array left by an earlier call is kept, so children that were already decoded are
		// skipped by the null check below.
		if (null == WidgetGroups.groups[group]) {
			WidgetGroups.groups[group] = new Widget[fileCount];
		}
		for (int child = 0; child < fileCount; child++) {
			// Only empty slots are filled, so calling this again never replaces an existing
			// Widget.
			if (WidgetGroups.groups[group][child] == null) {
				byte[] data = Widget.archive.takeFile(group, child, -1955852020);
				if (null != data) {
					WidgetGroups.groups[group][child] = new Widget();
					// The id packs the group into the upper 16 bits and the child into the lower
					// 16, so group 3 child 5 gives (3 << 16) + 5 = 196613. The sum is then scaled
					// by the same factor used for rootInterface in the static block before it is
					// stored.
					WidgetGroups.groups[group][child].id = (child + (group << 16)) * 1647896013;
					// A first byte of -1 (0xFF) selects the new decoder. Any other first byte
					// selects the legacy one.
					if (-1 == data[0]) {
						WidgetGroups.groups[group][child].decodeNew(new PacketBuffer2(data), 714197315);
					} else {
						WidgetGroups.groups[group][child].decodeLegacy(new PacketBuffer2(data), -145893950);
					}
				}
			}
		}
		// The group is marked loaded even when some children came back null. Later calls then
		// return at the first check and never re-read those children.
		WidgetFlags.loadedGroups[group] = true;
		return true;
	}

	@Override
	protected final void destroyResources(byte b) {
	}

	@Override
	public final void init() {
		// When the host is not allowed, nothing below runs and the game is never started.
		if (isHostAllowed((byte) -64)) {
			// Parameters are read under the keys "0" to "28", and unlisted keys are ignored.
			// Integer.parseInt is not guarded here, so a non-numeric value for a numeric key
			// throws NumberFormatException and ends init before startGame.
			for (int i = 0; i <= 28; i++) {
				String string = getParameter(Integer.toString(i));
				if (null != string) {
					switch (i) {
					case 12:
						clientCounter = Integer.parseInt(string);
						break;
					case 15:
						cameraPitchStep = Integer.parseInt(string);
						break;
					case 7:
						SceneRenderer.environment = WorldConfig.forId((Integer.parseInt(string)), 1150408327);
						break;
					case 3:
						// The match ignores case, and any other text sets the flag to false.
						if (string.equalsIgnoreCase(TextTags.trueText)) {
							clientFlag = true;
						} else {
							clientFlag = false;
						}
						break;
					case 11:
						ByteBuffer2.emptyString = string;
						break;
					case 5:
						clientTickCount = Integer.parseInt(string);
						break;
					case 17:
						ComponentMedia.label = string;
						break;
					case 14:
						ViewConfig.setting = (Integer.parseInt(string));
						break;
					// For "214.3", clientRevision becomes 214. The part after the dot is parsed
					// but not stored, so a non-numeric part still throws.
					case 25: {
						int dotIndex = string.indexOf(".");
						if (dotIndex == -1) {
							clientRevision = (Integer.parseInt(string));
						} else {
							clientRevision = (Integer.parseInt(string.substring(0, dotIndex)));
							Integer.parseInt(string.substring(dotIndex + 1));
						}
						break;
					}
					case 8:
						if (string.equalsIgnoreCase(TextTags.trueText)) {
						}
						break;
					case 4:
						// This is set only while it still holds the -1 from the static block, so a
						// value already present is kept.
						if (cameraYawStep == -1) {
							cameraYawStep = Integer.parseInt(string);
						}
						break;
					case 21:
						worldFlags = Integer.parseInt(string);
						break;
					case 9:
						FieldTable.defaultLabel = string;
						break;
					case 10:
						ReleaseStage.configCache = ((ComponentUtil) ObjectFinder.findById(new ComponentUtil[] { ComponentUtil.ALPHA, ComponentUtil.BETA, ComponentUtil.GAMMA, ComponentUtil.DELTA, ComponentUtil.EPSILON, ComponentUtil.ZETA }, Integer.parseInt(string), 285155448));
						// EPSILON selects Kind.FIRST, and every other stage selects Kind.GROUP.
						if (ReleaseStage.configCache == ComponentUtil.EPSILON) {
							CollisionMap2.lastTile = Kind.FIRST;
						} else {
							CollisionMap2.lastTile = Kind.GROUP;
						}
						break;
					case 6: {
						int index = Integer.parseInt(string);
						SortDirection sortdirection;
						// An index outside SortDirection.all leaves Mode.handler null instead of
						// throwing.
						if (index >= 0 && index < SortDirection.all.length) {
							sortdirection = SortDirection.all[index];
						} else {
							sortdirection = null;
						}
						Mode.handler = sortdirection;
						break;
					}
					default:
						break;
					}
				}
			}
			SceneBuilder.enabled = false;
			clientPaused = false;
			HostConfig.host = (getCodeBase().getHost());
			// SceneRenderer.environment must be non-null here. Parameter 7 is the only place in
			// this method that sets it.
			String string = SceneRenderer.environment.name;
			int i = 0;
			// A failure in Template.setup is reported, and startup still continues.
			try {
				Template.setup("oldschool", string, i, 22, (byte) -16);
			} catch (Exception exception) {
				ErrorReporter.reportError(null, exception, -1987493124);
			}
			AudioSettings.owner = this;
			QueryString.instances = cameraYawStep;
			WidgetFactory.initialize(871967711);
			// Boolean.parseBoolean gives true only for "true", ignoring case. An absent property
			// leaves the field false.
			if (Boolean.parseBoolean(System.getProperty("jagex.disableBouncyCastle"))) {
				disableBouncyCastle = true;
			}
			// Only a worldY still at -1 is chosen here. It becomes 5 when either login details or
			// token credentials are present, and 0 otherwise.
			if (-1 == worldY) {
				if (!hasLoginDetails((byte) -100) && !hasTokenCredentials((byte) 8)) {
					worldY = (0);
				} else {
					worldY = (5);
				}
			}
			startGame(765, 503, 214, 1, (byte) -31);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Cleanup runs before the superclass finalizer.
		Cleanup.release(this, (short) 1351);
		super.finalize();
	}

	boolean hasLoginDetails(byte unused) {
		// Both values must be non-null and contain something other than whitespace; a blank string
		// counts as missing.
		return null != AudioStream.threadName && !AudioStream.threadName.trim().isEmpty() && null != LoginDetails.value && !LoginDetails.value.trim().isEmpty();
	}

	boolean hasTokenCredentials(byte unused) {
		// This applies the same non-null, non-blank rule to the token credential fields.
		return null != DisplayMode.textGl && !DisplayMode.textGl.trim().isEmpty() && null != PriorityItem.label && !PriorityItem.label.trim().isEmpty();
	}

	boolean hasTokenRequester(int unused) {
		return null != otlTokenRequester;
	}

	/**
	 * Builds a POST to the configured base URL plus "shield/oauth/token", with the refresh token
	 * in the query string. The base URL is concatenated with no separator added. A malformed base
	 * URL throws MalformedURLException, which is an IOException.
	 */
	void refreshAccessToken(String string, int unused) throws IOException {
		Map<String, String> map = new HashMap<>();
		map.put("grant_type", "refresh_token");
		map.put("scope", "gamesso.token.create");
		map.put("refresh_token", string);
		URL url = new URL(ByteBuffer2.emptyString + "shield/oauth/token" + new QueryString(map).toQueryString(-1635839410));
		RequestHeaders requestProperties = new RequestHeaders();
		requestProperties.setAuthorization(clientCredentials, 1629749961);
		// The Host header is taken from the base URL alone, not from the full token URL.
		requestProperties.setHeader("Host", new URL(ByteBuffer2.emptyString).getHost(), 755189204);
		requestProperties.setContentType(ContentType.JSON, -1014036136);
		ActionDispatcher action = ActionDispatcher.POST;
		RefreshAccessTokenRequester requester = this.refreshTokenRequester;
		// Only one path runs per call. With a requester, its Future goes to refreshTokenFuture;
		// otherwise the request goes through httpClient and the result is stored in
		// refreshRequest.
		if (null != requester) {
			// The body is an empty string because all parameters travel in the query string.
			refreshTokenFuture = requester.request(action.getName((byte) 85), url, requestProperties.getHeaders(2005775152), "");
		} else {
			// disableBouncyCastle is passed through, so the "jagex.disableBouncyCastle" system
			// property read in init affects this request.
			Bootstrap request = new Bootstrap(url, action, requestProperties, disableBouncyCastle);
			refreshRequest = httpClient.submit(request, (short) 2477);
		}
	}
}
