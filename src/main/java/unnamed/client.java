package unnamed;

import com.jagex.oldscape.pub.OAuthApi;
import com.jagex.oldscape.pub.OtlTokenRequester;
import com.jagex.oldscape.pub.OtlTokenResponse;
import com.jagex.oldscape.pub.RefreshAccessTokenRequester;
import com.jagex.oldscape.pub.RefreshAccessTokenResponse;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import netscape.javascript.JSObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class client extends GameShell implements GameCallback, OAuthApi, ClientListener, CoordinateHandler {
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
	static Model[] npcs;
	static Player[] players;
	static Direction loadState;
	static Direction nextState;
	static PlaneData[] planeData;
	static LoginType loginPhase;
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
	static int removedCount;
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
	static int actionX;
	static int cursorY;
	static int updateCount;
	static int cursorCycle;
	static int cursorX;
	static int cursorState;
	static int destinationY;
	static int pathSteps;
	static int renderedPlayers;
	static int updatedCount;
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
	static int[] chunkIndices;
	static int[] removedIndices;
	static int[] pendingMenuIds;
	static int[] labelEffectTypes;
	static int[] labelSpanY;
	static int[] labelColorTypes;
	static int[] labelBaseY;
	static int[] labelBaseX;
	static int[] labelAge;
	static int[] skillLevels;
	static int[] skillExperience;
	static int[] nbArray, nwArray, ndArray;
	static int[] menuArgsX;
	static int[] menuArgsY;
	static int[] menuOpcodes;
	static int[] updatedIndices;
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
	static int[][] labelGradients;
	static int[][] tileVisits;
	static boolean[] regionFlags;
	static String selectedActionText;
	static String spellName;
	static String spellTarget;
	static String inputText;
	static String[] overheadTexts;
	static String[] playerOptions;
	static String[] menuTargets;
	static String[] menuActions;
	static ArrayList resourceList;
	static HashMap nameCache;
	static List pendingArchiveIds;
	static LruCache spriteCache;
	static LruCache modelCache;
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
	static NodeList projectiles;
	static NodeList spotAnims;
	static NodeList pendingSpawns;
	static NodeList widgetEvents;
	static NodeList mouseEvents;
	static NodeList keyEvents;
	static NodeList timerEvents;
	static NodeList[][][] groundItems;
	static ObjectPool objectPool;
	static ObjectPool tertiaryCache;
	static PerfTimer perfTimer;
	static PerfTimer stateSource;
	static MenuState menuState;
	static Renderer renderer;
	static WidgetRef activeWidgetRef;
	static WidgetRef targetWidgetRef;
	static NodeTable widgetFlags;
	static short viewportMaxHeight;
	static short zoomDefault;
	static short zoomMax;
	static short viewportMaxWidth;
	static short viewportMinWidth;
	static short zoomFixed;
	static short zoomResizable;
	static short viewportMinHeight;
	static Sprite3[] markers;
	static ScreenMode screenMode;
	static ChatHistory chatHistory;
	static final CallbackRegistry callbackRegistry;
	static final int[] regionLevels;
	static final int[] playerOptionOpcodes;
	static final String clientCredentials;
	ActionRunner httpClient;
	LoadingScreen loadingScreen;
	WebRequest authRequest;
	WebRequest refreshRequest;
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

	public static int worldPortOffset;
	public static final PacketWriter connection = new PacketWriter();

	static boolean isHighDetail;
	static boolean hasFocus2;
	static boolean[] pendingDirty;
	static Alignment loginSession;
	static KeyHandler loginConfig;
	static KeyInputQueue gameConfig;
	static int js5Stage;
	static int reconnectDelay;
	static int graphicsHeight;
	static int loadingStage;
	static int dragOffsetX;
	static int dragStartX;
	static int renderState;
	static int rebuildFlag;
	static int dirtyCount;
	static int sceneState;
	static int[] slotIds;
	static int[] slotValues;
	static int[] dirtyX;
	static int[] dirtyY;
	static int[] dirtyLeft;
	static int[] dirtyZ;
	static long idleDeadline;
	WebRequest loginRequest;

	OtlTokenRequester oauthTokenRequester;

	Future tokenFuture;


	static boolean dragActive;

	static boolean mouseLocked;

	static boolean useCacheKey;

	static boolean inputFocused;

	static boolean isFriendsLoaded;

	static boolean isFlagged;

	static boolean[] slotActive;

	static byte[] authData;

	static SecureRandomLoader fileLoader;

	static Direction lastState;

	static PropertyTable[] chatLines;

	static HoverState[] friendLists;

	static int emoteMode;

	static int retryCount;

	static int loginStage;

	static int delayTicks;

	static int idleTicks;

	static int lastTick;

	static int previousTick;

	static int sceneKey;

	static int frameIndex;

	static int cycleMarker;

	static int mapBaseX;

	static int localPlayerIndex;

	static int lastMapId;

	static int rootInterface;

	static int openInterfaceId;

	static int pendingPlane;

	static int renderFlags;

	static int scrollLimit;

	static int statusTicks;

	static int statusCounter;

	static int tickFlagsC;

	static int tickFlagsD;

	static int[] valueTable;

	static int[] xteaKeys;

	static String[] slotNames;

	static long lastEventTime;

	static long serverTime;

	static long lastMouseTime;

	static Widget currentMenu;

	static PlayerAppearance sceneMap;

	static Options[] hitSplats;

	static NodeList spawnList;

	static NodeList pendingNodes;

	static NodeList graphicNodes;


	static NodeTable3 openInterfaces;

	static LoginType oauthState;

	PacketCodec packetCodec;
	long sessionId = -1L;
	PacketBuffer2 outputBuffer;
	public static Widget dragWidget;
	static SoundEffect[] soundCache;
	static boolean accountInitialised = true;
	static boolean keyFlagPending;
	static boolean menuVisible;
	static boolean dragAllowed;
	static boolean mouseHeld;
	static boolean cameraFree;
	static boolean cameraActive;
	static boolean cameraFixed;
	static boolean cameraOnPlayer;
	static boolean cameraSmooth;
	static int cycleMark;
	static int lastSentY;
	static int emoteIndex;
	static int lastTickB;
	static int frameDelta;
	static int scrollOffset;
	static int sceneKeyA;
	static int keyInputMode;
	static int miscState;
	static int syncCooldown;
	static int clickMouseX;
	static int mouseButton;
	static int clickMouseY;
	static int pendingClick;
	static int fadeStep;
	static int fadeTarget;
	static int pendingState;
	static int cycleCounter;
	static int[] npcIndices;
	static int[] charQueue;
	static int[] keyCodeQueue;
	static int[] cycleCounters;
	static String[] textEntries;
	static long lastMouseEventTime;
	static long lastPacketTime;
	static Widget dropWidget;
	static NodeList queueC;
	static NodeList queueA;
	static NodeList queueB;
	static NodeList eventQueue;
	static NodeList renderTarget;
	static Interpolation cameraModel;
	static RangeInterpolation cameraPosA;
	static RangeInterpolation cameraPosB;
	Future future;
	static boolean minimapDirty;
	static boolean redrawPending;
	static boolean[] prevPressed;
	static ClientContext context;
	static int tickOffset;
	static int cycleCount;
	static int drawCount;
	static int sceneMode;
	static int loadingStep;
	static int mouseY;
	static int mouseX;
	static int menuSize;
	static int hoverIndex;
	static int hoverX;
	static int viewMode;
	static int lastFrameTime;
	static String tooltipName;
	static String tooltipPrefix;
	static String tooltipSuffix;
	static String[] menuActionNames;

	public static int currentRegion;

	static boolean fullscreenChanged;

	static boolean soundEnabled;

	static boolean[] slotUsed;

	static int emoteX;

	static int emoteY;

	static int emoteTimer;

	static int emoteDelay;

	static int emoteRotation;

	static int emoteStart;

	static int emoteScale;

	static int pendingIndex;

	static int scrollIndex;

	static int layerIndex;

	static int groupIndex;

	static int tabIndex;

	static int messageFilterFlag;

	static int playerWeight;

	static int runEnergy;

	static int changedSettingCount;

	static int optionsUpdateCycle;

	static int orderListUpdateCycle;

	static int friendsUpdateCycle;

	static int statsUpdateCycle;

	static int channelUpdateCycle;

	static int changedContainerCount;

	static int flagByteSecond;

	static int flagByteFirst;

	static int recentSlot;

	static int modeFlagSingle;

	static int modeFlagPrimary;

	static int modeFlagSecondary;

	static int[] auxValues;

	static int[] cachedKeys;

	static int[] cachedValues;

	static int[] skillCurrentLevels;

	static int[] changedSettings;

	static int[] changedContainers;

	static int[] shakeCycle;

	static int[] shakeIntensity;

	static int[] shakeSpeed;

	static int[] shakeAmplitude;

	static long[] recentHashes;

	static NodeList graphicsObjects;

	static PerfTimer packetTimer;

	static NodeTable3 componentFlags;

	static final int[] objectShapeLayers;
	static boolean menuCompact;
	static boolean dragged;
	static boolean[] entryDisabled;
	static int cursorIndex;
	static int dragMinX;
	static int dragMinY;
	static int dragStartY;
	static int dragOffsetY;
	static int menuOffsetX;
	static int menuOffsetY;
	static int[] pendingValues;
	static int[] menuArg0;
	static int[] menuArg1;
	static int[] menuArg2;
	static int[] menuArg3;
	static Widget dragParent;
	static NodeList[][][] sceneNodeLists;
	// The reusable path-finding target, tested by its tile
	static SceneObject sharedSceneObject = new SceneHelper();
	// Makes the machine description for the login block
	static RecordFactory cacheStore = new DefinitionDecoder();

	// Fields other classes keep their state in
	static int Viewport_zoomDirection;
	static int baseSpeed;
	static int cameraElevation;
	static int cameraMode;
	static int cameraPitchSpeed;
	static int cameraReportMode;
	static int cameraYawSpeed;
	static int chatRestriction;
	static int checkIndex;
	static int closeCycle;
	static int currentLabelX;
	static int currentLabelY;
	static int currentLinkId;
	static int debugMask;
	static int displayFlags;
	static int dragCompleteCycle;
	static int dragWidgetX;
	static int dragWidgetY;
	static int extraSetting;
	static int flagX;
	static int focalLength;
	static int gameCycle;
	static int inputMode;
	static int labelCount;
	static int labelMode;
	static int lastMouseX;
	static int lastMouseY;
	static int lastWorldId;
	static int loadStep;
	static int mapMode;
	static int markerX;
	static int markerY;
	static int me;
	static int minimumLevel;
	static int mxFlag;
	static int openCycle;
	static int projectedX;
	static int projectedY;
	static int psTick;
	static int publicChatMode;
	static int pvValue;
	static int qsCycle;
	static int renderCapacity;
	static int rotationDir;
	static int rotationSpeed;
	static int rotationTarget;
	static int savedHeightMax;
	static int savedWidthMax = -1;
	static int scaledSetting;
	static int scrollMode;
	static int scrollTargetId;
	static int selectedSlot;
	static int selectedVar;
	static int selectionMode;
	static int selectionState;
	static int selectionTarget;
	static int tfValue;
	static int totalBytes;
	static int tradeChatMode;
	static int updateCycle;
	static int viewHeight;
	static int viewWidth;
	static int zoomTarget;
	static long displayChangeTime;
	static boolean cameraReset;
	static boolean clientFlagCh;
	static boolean dragWidgetVisible;
	static boolean mapLoadFlag;
	static boolean memberMode;
	static boolean refreshPending;
	static boolean shiftClickDrop;
	static boolean showLoadingMessages;
	static boolean showMouseCross;
	static boolean showMouseOverText;
	static boolean skipHiddenTiles;
	static boolean tooltipsEnabled = true;
	static String filterPhrase;
	static String filterText = "";
	static String selectedActionName;
	static String selectedActionVerb;
	static String selectedItemName;
	static int[] pathBufferX;
	static int[] pathBufferY;
	static int[] sceneCounts;
	static int[] sceneIndices;
	static Widget activeWidget;
	static HashMap loadedBoxes;
	static NodeTable3 keyedLists;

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
		loginPhase = LoginType.START;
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
		clientCredentials = ResourceRequest.encodeBase64(asciiBytes, 0, asciiBytes.length, (byte) 14);
		hudHidden = false;
		packetWriter = new PacketWriter();
		payloadBytes = null;
		npcs = new Model[65536];
		chunkCount = 0;
		chunkIndices = new int[65536];
		chunkIdCount = 0;
		removedIndices = new int[250];
		eventTracker = new EventTracker();
		removedCount = 0;
		inputActive = false;
		perfTimer = new PerfTimer();
		// The same timer, under the names the packet loop and GameStateController use
		packetTimer = stateSource = perfTimer;
		nameCache = new HashMap<>();
		progress1 = 0;
		maxProgress1 = 1;
		progress2 = 0;
		maxProgress2 = 1;
		collisionIndex = 0;
		collisionMaps = new CollisionMap[4];
		mapLoaded = false;
		// This table has 23 entries, non-decreasing from 0 to 3.
		regionLevels = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
		objectShapeLayers = regionLevels;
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
		cameraSpeed = 12 * -1209361491;
		baseSpeed = 6 * -412288827;
		overlayMode = 0;
		cameraMoving = false;
		overlayCount = 0;
		cameraLocked = false;
		messageCount = 0;
		messageTick = 0;
		overheadCapacity = 50;
		// All nine overhead arrays are sized from overheadCapacity. Changing the capacity after
		// this point does not resize them.
		labelBaseX = new int[overheadCapacity];
		labelBaseY = new int[overheadCapacity];
		labelSpanY = new int[overheadCapacity];
		pendingMenuIds = new int[overheadCapacity];
		labelColorTypes = new int[overheadCapacity];
		labelEffectTypes = new int[overheadCapacity];
		// Only the outer array is allocated; each inner offsets array starts null.
		labelGradients = new int[overheadCapacity][];
		labelAge = new int[overheadCapacity];
		overheadTexts = new String[overheadCapacity];
		// The same array, under the name that the overhead label code uses
		menuActions = overheadTexts;
		// This uses the same 104 by 104 extent as each plane of groundItems.
		tileVisits = new int[104][104];
		pathSteps = 0;
		actionX = -1;
		destinationY = -1;
		tickFlagsC = -1;
		cursorX = 0;
		cursorY = 0;
		cursorState = 0;
		cursorCycle = 0;
		drawPlayers = true;
		renderedPlayers = 0;
		highDetail = true;
		// There are 2048 slots, fixed at class load.
		players = new Player[2048];
		lastTick = 0;
		lastClickTime = -1L;
		drawNpcs = true;
		updateCount = 0;
		updatedCount = 0;
		updatedIndices = new int[1000];
		// These are eight consecutive opcodes, the same count as playerOptions and
		// playerOptionsLowPriority.
		playerOptionOpcodes = new int[] { 44, 45, 46, 47, 48, 49, 50, 51 };
		playerOptions = new String[8];
		playerOptionsLowPriority = new boolean[8];
		// The same arrays, under the names the login reset and the PLAYER_OPTION packet use
		slotNames = playerOptions;
		slotActive = playerOptionsLowPriority;
		// The eight entries are distinct multiples of 256 from 0 to 1792.
		directionAngles = new int[] { 768, 1024, 1280, 512, 1536, 256, 0, 1792 };
		selectedPlayerOption = -1;
		// The property tables and channels that the server fills by slot; Player.updateCombatState
		// looks through four.
		chatLines = new PropertyTable[4];
		// The eight option sets that the login resets and OPTIONS_UPDATE fills
		hitSplats = new Options[8];
		friendLists = new HoverState[4];
		// The deque slots are allocated but start null; only the array structure exists here.
		groundItems = new NodeList[4][104][104];
		projectiles = new NodeList();
		graphicsObjects = new NodeList();
		pendingSpawns = new NodeList();
		keyedLists = new NodeTable3(16);
		skillLevels = new int[25];
		skillCurrentLevels = new int[25];
		skillExperience = new int[25];
		// Requirements reads the current levels, base levels and experience under these names
		nbArray = skillCurrentLevels;
		nwArray = skillLevels;
		ndArray = skillExperience;
		menuOpen = false;
		menuShowing = false;
		menuSize = 0;
		// The eight menu arrays share a length of 500, so menuSize must stay at or below 500.
		menuArg0 = new int[500];
		menuArg1 = new int[500];
		menuOpcodes = new int[500];
		menuArg2 = new int[500];
		menuArg3 = new int[500];
		menuActionNames = new String[500];
		menuTargets = new String[500];
		entryDisabled = new boolean[500];
		dragging = false;
		dragStarted = false;
		showOptions = true;
		dragSlot = -1;
		dragWidgetId = -1;
		dragCycle = 0;
		dragThreshold = 50;
		dragDelta = 0;
		selectedActionVerb = null;
		tooltipShown = false;
		selectedSlot = -1;
		selectedVar = -1;
		selectedActionName = null;
		selectedItemName = null;
		selectedItemSlot = -1;
		openInterfaces = new NodeTable3(8);
		rootWidgetCount = 0;
		// No root interface is open at the start.
		rootInterface = -1;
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
		changedContainers = new int[32];
		changedContainerCount = 0;
		changedSettings = new int[32];
		changedSettingCount = 0;
		chatCycle = 0;
		inventoryCycle = 0;
		statsUpdateCycle = 0;
		friendsUpdateCycle = 0;
		channelUpdateCycle = 0;
		orderListUpdateCycle = 0;
		optionsUpdateCycle = 0;
		mouseCycle = 0;
		frameCycle = 0;
		chatHistory = new ChatHistory();
		// The widget events: SortedRecordComparator queues them as renderTarget, the loop reads eventQueue
		renderTarget = eventQueue = new NodeList();
		queueA = new NodeList();
		queueB = new NodeList();
		queueC = new NodeList();
		componentFlags = new NodeTable3(512);
		widgetFlagsCount = 0;
		lastWidgetCycle = -2;
		regionFlags = new boolean[100];
		pendingDirty = new boolean[100];
		prevPressed = new boolean[100];
		dirtyLeft = new int[100];
		dirtyY = new int[100];
		dirtyZ = new int[100];
		dirtyX = new int[100];
		dirtyCount = 0;
		lastPingTime = 0L;
		chatEnabled = true;
		chatColours = new int[] { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
		chatColourIndex = 0;
		chatEffect = 0;
		inputText = "";
		recentHashes = new long[100];
		recentSlot = 0;
		clickTracker = new ClickTracker();
		gameConfig = new KeyInputQueue();
		loginConfig = new KeyHandler();
		sceneState = 0;
		keyCodeQueue = new int[128];
		charQueue = new int[128];
		// The same queues, under the names that the components' key hooks read
		sceneIndices = keyCodeQueue;
		sceneCounts = charQueue;
		lastKeyTime = -1L;
		planeData = new PlaneData[4];
		planeLayers = new PlaneLayer[4];
		activePlane = -1;
		markerCount = 0;
		markerXs = new int[1000];
		markerYs = new int[1000];
		markers = new Sprite3[1000];
		markerTick = 0;
		markerLimit = 0;
		markerIndex = 0;
		hintTarget = -1;
		hintActive = false;
		tickFlagsD = 0;
		soundIds = new int[50];
		soundDelays = new int[50];
		soundLoops = new int[50];
		soundPositions = new int[50];
		soundCache = new SoundEffect[50];
		cameraCustom = false;
		cameraShaking = false;
		areaSoundActive = false;
		soundQueued = false;
		menuState = null;
		targetWidgetRef = null;
		activeWidgetRef = null;
		musicEnabled = false;
		slotUsed = new boolean[5];
		shakeIntensity = new int[5];
		shakeAmplitude = new int[5];
		shakeSpeed = new int[5];
		shakeCycle = new int[5];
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
		sceneMap = new PlayerAppearance();
		musicTrack = -1;
		musicNext = -1;
		renderer = new DefaultRenderer();
		viewportEntries = new ViewportEntry[8];
		drawBuffer = new DrawBuffer();
		objectPool = new ObjectPool(8, Mode.DEFAULT);
		// The same pool; SocialManager resets it under this name
		tertiaryCache = objectPool;
		modelCache = new LruCache(64);
		spriteCache = new LruCache(64);
		activeWorldId = -1;
		selectedWorldId = -1;
		pendingArchiveIds = new ArrayList<>();
		// The 10 is only an initial capacity; the list still grows past it.
		resourceList = new ArrayList<>(10);
		pendingFrames = 0;
		totalFrames = 0;
		callbackRegistry = new CallbackRegistry();
		pathBufferX = new int[50];
		pathBufferY = new int[50];
	}

	/**
	 * Both bounds are inclusive. The second argument is ignored.
	 */
	public static boolean inRange(int value, int unused) {
		return value >= DisplayMode.MODE_10.value && value <= DisplayMode.MODE_11.value;
	}

	// Loads and decodes every child of a widget group once, marking the group as loaded
	public static boolean loadWidgetGroup(int group, int unused) {
		if (OptionalEntry.enabledFlags[group]) {
			return true;
		}
		// Returns false without marking the group, so a later call can retry once the archive has
		// the group.
		if (!Widget.archive.isGroupReady(group, 869217913)) {
			return false;
		}
		int fileCount = Widget.archive.getFileCount(group, 1619599364);
		// An empty group is marked loaded without allocating an array, so
		// ComponentTable.widgets[group] stays null for it.
		if (0 == fileCount) {
			OptionalEntry.enabledFlags[group] = true;
			return true;
		}
		// An array left by an earlier call is kept, so children that were already decoded are
		// skipped by the null check below.
		if (null == ComponentTable.widgets[group]) {
			ComponentTable.widgets[group] = new Widget[fileCount];
		}
		for (int child = 0; child < fileCount; child++) {
			// Only empty slots are filled, so calling this again never replaces an existing
			// Widget.
			if (ComponentTable.widgets[group][child] == null) {
				byte[] data = Widget.archive.takeFile(group, child, -1955852020);
				if (null != data) {
					ComponentTable.widgets[group][child] = new Widget();
					// The id packs the group into the upper 16 bits and the child into the lower
					// 16, so group 3 child 5 gives (3 << 16) + 5 = 196613. The sum is then scaled
					// by the id's factor before it is stored.
					ComponentTable.widgets[group][child].id = (child + (group << 16)) * 1647896013;
					// A first byte of -1 (0xFF) selects the new decoder. Any other first byte
					// selects the legacy one.
					if (-1 == data[0]) {
						ComponentTable.widgets[group][child].decodeV2(new PacketBuffer2(data), 714197315);
					} else {
						ComponentTable.widgets[group][child].decodeBase(new PacketBuffer2(data), -145893950);
					}
				}
			}
		}
		// The group is marked loaded even when some children came back null. Later calls then
		// return at the first check and never re-read those children.
		OptionalEntry.enabledFlags[group] = true;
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
						ComponentMedia.url = string;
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
			// The login's RSA key (modulus,exponent in hex) of a server on this machine; without it the maker's stays.
			String rsa = getParameter("rsa");
			if (rsa != null) {
				MotionUtil.rsaModulus = new java.math.BigInteger(rsa.split(",")[0], 16);
				MotionUtil.rsaExponent = new java.math.BigInteger(rsa.split(",")[1], 16);
			}
			SceneBuilder.enabled = false;
			clientPaused = false;
			HandshakeKeys.host = (getCodeBase().getHost());
			// SceneRenderer.environment must be non-null here. Parameter 7 is the only place in
			// this method that sets it.
			String string = SceneRenderer.environment.label;
			int i = 0;
			// A failure in Template.setup is reported, and startup still continues.
			try {
				Template.setup("oldschool", string, i, 22, (byte) -16);
			} catch (Exception exception) {
				ErrorReporter.reportError(null, exception, -1987493124);
			}
			AudioSettings.owner = this;
			AudioSettings.applet = this;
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
					// The host signed the account in: the login uses its tokens.
					loginPhase = LoginType.tokenLogin;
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

	// What a launcher hands in before init (OAuthApi): the tokens and requesters of token sign-in.
	@Override
	public void setLoginTokens(String accessToken, String refreshToken) {
		AudioStream.threadName = accessToken;
		LoginDetails.value = refreshToken;
	}

	@Override
	public void setSessionCredentials(String sessionId, String accountId) {
		DisplayMode.textGl = sessionId;
		PriorityItem.label = accountId;
	}

	@Override
	public void setRequesters(OtlTokenRequester otlTokenRequester, RefreshAccessTokenRequester refreshTokenRequester) {
		this.otlTokenRequester = otlTokenRequester;
		this.refreshTokenRequester = refreshTokenRequester;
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
			refreshRequest = httpClient.send(request, (short) 2477);
		}
	}

	void requestGamePlay(String username, short dummy) throws IOException {
		URL url = new URL(ByteBuffer2.emptyString + "public/v1/games/GAME_ID/play");
		RequestHeaders startGameRequest = new RequestHeaders();
		startGameRequest.putField(username, (byte) 50);
		ActionDispatcher method = ActionDispatcher.POST;
		// With an OAuth requester the result arrives in tokenFuture. Otherwise it is sent through
		// httpClient into loginRequest, which loadGame must create first.
		if (this.otlTokenRequester != null) {
			tokenFuture = this.otlTokenRequester.request(method.getName((byte) 125), url, startGameRequest.getHeaders(1749265056), "");
		} else {
			Bootstrap request = new Bootstrap(url, method, startGameRequest, disableBouncyCastle);
			loginRequest = this.httpClient.send(request, (short) 8235);
		}
	}

	void requestSessionToken(String accessToken, String accountId, int browserFlowSoftware) throws IOException, JSONException {
		URL url = new URL(ByteBuffer2.emptyString + "/game-session/v1/tokens");
		Bootstrap request = new Bootstrap(url, ActionDispatcher.GET, disableBouncyCastle);
		// The access token goes into the headers, and the account id is sent as a JSON body even
		// though the method is GET.
		request.headers((byte) 4).putField(accessToken, (byte) -35);
		request.headers((byte) 4).setContentType(ContentType.JSON, -1014036136);
		JSONObject payload = new JSONObject();
		payload.put("accountId", accountId);
		request.setBody(new JsonContentBody(payload), (byte) 28);
		loginRequest = this.httpClient.send(request, (short) 9976);
	}

	@Override
	protected final void loadGame(byte byte0) {
		int largeBuffer = 20;
		int mediumBuffer = 260;
		int smallBuffer = 10000;
		int[] BUFFER_SIZES = new int[3];
		BUFFER_SIZES[0] = largeBuffer;
		BUFFER_SIZES[1] = mediumBuffer;
		BUFFER_SIZES[2] = smallBuffer;
		int[] BUFFER_THREADS = new int[3];
		BUFFER_THREADS[0] = 1000;
		BUFFER_THREADS[1] = 100;
		BUFFER_THREADS[2] = 500;
		NamedEntry.configureBufferSizes(BUFFER_SIZES, BUFFER_THREADS, (byte) -32);
		// Port offset 0 selects 43594 and 443. Otherwise both ports shift by the world number, for
		// example world 1 gives 40001 and 50001. Connecting starts on the first.
		AudioStream.voiceCount = cameraPitchStep == 0 ? 43594 : clientCounter + 40000;
		SecureRandomLoader.nextThreadId = cameraPitchStep == 0 ? 443 : 50000 + clientCounter;
		GameStateController.loadCounter = AudioStream.voiceCount;
		SceneRegion2.shortTable = PortTable.primary;
		SniTlsClient.tables = PortTable.secondary;
		Definition.shortCache = PortTable.tertiary;
		KeyHandler.keyTable = PortTable.fallback;
		FriendActions.widgetIndex = new HttpLoader(disableBouncyCastle, 214);
		initKeyMappings(-96205193);
		refreshCanvas(-1070899817);
		RowSpans.loader = getInputHandler(1687069782);
		drawSprite(loginConfig, 0, -1406442453);
		drawSprite(gameConfig, 1, -514783153);
		Requirements.sharedCache = new FileStore(255, BufferCache.storage, BufferCache.cacheB, 500000);
		LimitedFile saveDat = null;
		SpriteDrawer spriteDrawer = new SpriteDrawer();
		try {
			saveDat = Effects.openFile("", ReleaseStage.configCache.configName, false, (byte) 87);
			byte[] data = new byte[(int) saveDat.length(-1625977278)];
			int count;
			// The file is read until the array is full. Hitting end of file first throws, so a
			// short file leaves the default SpriteDrawer in place.
			for (int offset = 0; offset < data.length; offset += count) {
				count = saveDat.read(data, offset, data.length - offset, 1246696918);
				if (count == -1) {
					throw new IOException();
				}
			}
			spriteDrawer = new SpriteDrawer(new PacketBuffer2(data));
		} catch (Exception e) {
		}
		// Close runs in its own try, so a failed close cannot lose data that was already read.
		try {
			if (null != saveDat) {
				saveDat.close(-466939397);
			}
		} catch (Exception e) {
		}
		Bootstrap.spriteDrawer = spriteDrawer;
		Bootstrap.preferences = spriteDrawer;
		initClipboard(-1864005520);
		AppletBridge.setApplet(this, ArchiveLoader.statusText, (byte) -38);
		WorldRegistry.register(Bootstrap.spriteDrawer.getSprite(1841437351), (byte) 69);
		SceneHelper.manager = new SocialManager(CollisionMap2.lastTile);
		this.httpClient = new ActionRunner("tokenRequest", 1, 1);
		// The login's random source is made in the background while the game loads.
		fileLoader = new SecureRandomLoader();
		client client = this;
		// The client is registered only once, even if loadGame runs again.
		if (!ClientState.pendingRequests.contains(client)) {
			ClientState.pendingRequests.add(client);
		}
		CurveLoadWorker.transformSets = new PathGrid[1];
		CurveLoadWorker.transformSets[0] = new PathGrid(CameraState.defaults.x, CameraState.defaults.y);
	}

	@Override
	protected final void processFrame(byte byte0) {
		frameCounter++;
		readJs5Stream(1979643134);
		CachedBuffer completed;
		while (true) {
			// Each completed request is taken while holding the request queue's monitor. It is
			// dispatched after the lock is released, so handlers never run while holding it.
			synchronized (RequestWorker.requestQueue) {
				completed = (CachedBuffer) RequestWorker.completedQueue.removeFirst();
			}
			if (null == completed) {
				break;
			}
			completed.request.receiveResponse(completed.store, (int) completed.key, completed.data, false, -149482019);
		}
		sceneUpdate:
		try {
			if (1 == ClientState.worldState) {
				int remaining = ClientState.sceneLoader.getMasterVolume(-111377530);
				if (remaining > 0 && ClientState.sceneLoader.isPlaying(-4147255)) {
					// Fades the playing music out: the volume drops by the sweep count each frame,
					// never below zero.
					remaining -= VarBitEntry.sweepCounter;
					if (remaining < 0) {
						remaining = 0;
					}
					ClientState.sceneLoader.setMasterVolume(remaining, (byte) 18);
					// The revision restore below waits until the music has stopped
					break sceneUpdate;
				} else {
					ClientState.sceneLoader.stopSequence(1496424318);
					ClientState.sceneLoader.clearCache(923743711);
					ClientState.sceneLoader.pendingWaves.clear();
					if (DepthComparator.scene != null) {
						ClientState.worldState = 2;
					} else {
						ClientState.worldState = 0;
					}
					InputListeners.spriteCache = null;
					ClientState.mapCache = null;
				}
			}
			if (2 == ClientState.worldState && ClientState.sceneLoader.loadSong(0)) {
				ClientState.worldState = 0;
			}
			if (ClientState.nextRevision > -1 && !ClientState.sceneLoader.isPlaying(-2134693989)) {
				ColorTable.restoreRevision(ClientState.nextRevision, ClientState.lastRevision, (byte) 23);
				ClientState.nextRevision = -1;
				ClientState.lastRevision = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ClientState.sceneLoader.stopSequence(1496424318);
			ClientState.worldState = 0;
			InputListeners.spriteCache = null;
			ClientState.mapCache = null;
			DepthComparator.scene = null;
		}
		MenuAlign.notifyListeners(-1889537936);
		gameConfig.advanceFrame(-1396571827);
		clearRenderer(-331583429);
		synchronized (MouseState.lock) {
			MouseState.prevPosX = MouseState.posX;
			MouseState.posY = MouseState.posYRaw * 122488041;
			MouseState.posZ = MouseState.posZRaw * 448648939;
			MouseState.prevButton = MouseState.button;
			MouseState.prevWheel = MouseState.wheel;
			MouseState.prevDragFlag = MouseState.dragFlag;
			MouseState.prevPressFlag = MouseState.pressFlag;
			MouseState.prevTime = MouseState.timeRaw;
			// The wheel is zeroed after copying, so each frame sees a scroll amount once.
			MouseState.wheel = 0;
			MouseState.publish((byte) 0);
		}
		if (RowSpans.loader != null) {
			renderState = RowSpans.loader.getState(825300005);
		}
		if (0 == drawSlot) {
			ArchiveLoader.updateLoadState(-860479964);
			ScriptExecutor.resetBuffers(-1160250297);
		} else if (5 == drawSlot) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, 196820122);
			ArchiveLoader.updateLoadState(-1197771306);
			ScriptExecutor.resetBuffers(-1160250297);
		} else if (10 == drawSlot || drawSlot == 11) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, -1438829318);
		} else if (20 == drawSlot) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, -131096710);
			runLoginStep(2094225008);
		} else if (50 == drawSlot) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, 195054243);
			runLoginStep(1156314769);
		} else if (25 == drawSlot) {
			MouseState.reset((byte) 55);
		}
		if (30 == drawSlot) {
			runTick((byte) -43);
		} else if (drawSlot == 40 || drawSlot == 45) {
			runLoginStep(1145642874);
		}
	}

	@Override
	protected final void renderScene(boolean forceFull, int config) {
		if (GameShell.hasFocus && hasFocus2 && null != InputSampler.harpPullAudioStream) {
			InputSampler.harpPullAudioStream.service(372572905);
		}
		// A deadline of 0 disables the idle check.
		if ((drawSlot == 10 || drawSlot == 20 || drawSlot == 30) && idleDeadline != 0L && Clock.currentTime(1372759048) > idleDeadline) {
			WorldRegistry.register(InputListeners.getDisplayScale(-2123020151), (byte) 12);
		}
		if (forceFull) {
			// This assumes regionFlags holds at least 100 entries.
			for (int i = 0; i < 100; i++) {
				regionFlags[i] = true;
			}
		}
		if (drawSlot == 0) {
			drawProgress(GameState.loadStage, GameState.loadText, forceFull, 1215659496);
		} else if (5 == drawSlot) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1198140816);
		} else if (drawSlot == 10 || drawSlot == 11) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1390726040);
		} else if (20 == drawSlot) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1735191981);
		} else if (drawSlot == 50) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1628820252);
		} else if (25 == drawSlot) {
			if (loadingStage == 1) {
				if (progress1 > maxProgress1) {
					maxProgress1 = progress1;
				}
				// Stage 1 maps to 0-50% and stage 2 to 50-100%. Raising the maximum keeps the
				// percentage from going negative. For example max 200 and progress 50 give 37, and
				// in stage 2 max 100 and progress 20 give 90.
				int percent = (maxProgress1 * 50 - progress1 * 50) / maxProgress1;
				ScreenUtil.drawTooltip(LoadingStrings.loadingText + TextTags.openTag + TextTags.valueTag + percent + "%" + TextTags.closeTag, false, 8240134);
			} else if (2 == loadingStage) {
				if (progress2 > maxProgress2) {
					maxProgress2 = progress2;
				}
				int percent = (maxProgress2 * 50 - progress2 * 50) / maxProgress2 + 50;
				ScreenUtil.drawTooltip(LoadingStrings.loadingText + TextTags.openTag + TextTags.valueTag + percent + "%" + TextTags.closeTag, false, 1962397573);
			} else {
				ScreenUtil.drawTooltip(LoadingStrings.loadingText, false, 1603702494);
			}
		} else if (30 == drawSlot) {
			drawOverlays((byte) -1);
		} else if (drawSlot == 40) {
			ScreenUtil.drawTooltip(LoadingStrings.reconnectTitle + TextTags.openTag + LoadingStrings.reconnectMessage, false, 434031336);
		} else if (45 == drawSlot) {
			ScreenUtil.drawTooltip(LoadingStrings.waitMessage, false, 1989366916);
		}
		// Only this case pushes individual dirty rectangles. Every other state after boot flushes
		// the whole area and discards pending flags.
		if (30 == drawSlot && rebuildFlag == 0 && !forceFull && !isHighDetail) {
			for (int i = 0; i < dirtyCount; i++) {
				if (pendingDirty[i]) {
					MenuAlign.menuHandler.markDirty(dirtyLeft[i], dirtyY[i], dirtyZ[i], dirtyX[i], -494525788);
					pendingDirty[i] = false;
				}
			}
		} else if (drawSlot > 0) {
			MenuAlign.menuHandler.flushDirty(0, 0, (short) 500);
			for (int i = 0; i < dirtyCount; i++) {
				pendingDirty[i] = false;
			}
		}
	}

	@Override
	protected final void cleanup(int config) {
		if (MouseState.keyQueue.isEmpty((byte) -26)) {
			MouseState.keyQueue.clear(-1985334055);
		}
		if (GameDefs.sampler != null) {
			GameDefs.sampler.running = false;
		}
		GameDefs.sampler = null;
		connection.closeConnection(1129024542);
		MaterialOpcode.clearCachedEntry(486411013);
		RowSpans.loader = null;
		if (null != InputSampler.harpPullAudioStream) {
			InputSampler.harpPullAudioStream.release(1737411385);
		}
		if (MusicLoader.sfx != null) {
			MusicLoader.sfx.release(2107802305);
		}
		if (Js5Session.socket != null) {
			Js5Session.socket.close((short) -2241);
		}
		ObjectDefinition.pauseLoader(-1813068627);
		if (null != FriendActions.widgetIndex) {
			FriendActions.widgetIndex.shutdown(562063725);
			FriendActions.widgetIndex = null;
		}
		// Flush errors are ignored so the HTTP client is still closed.
		try {
			BufferCache.storage.flush((byte) 16);
			for (int i = 0; i < BufferCache.cacheCount; i++) {
				ChecksumTable.sizes[i].flush((byte) 47);
			}
			BufferCache.cacheB.flush((byte) 9);
			BufferCache.cacheC.flush((byte) 28);
		} catch (Exception e) {
		}
		this.httpClient.close(144144800);
	}

	void readJs5Stream(int arg) {
		if (1000 == drawSlot) {
			return;
		}
		long now = Clock.currentTime(1250581177);
		int elapsedMs = (int) (now - NetState.lastTickTime);
		NetState.lastTickTime = now;
		// Capping each step at 200 ms means one long stall adds at most 200 to idleTicks. Reaching
		// the 30000 timeout then takes at least 150 capped frames.
		if (elapsedMs > 200) {
			elapsedMs = 200;
		}
		Js5Session.idleTicks += elapsedMs;
		boolean doneReading;
		// With nothing queued or in flight there is nothing to read, so no reconnect is attempted.
		if (Js5Session.urgentCount == 0 && Js5Session.urgentInFlight == 0 && 0 == Js5Session.normalCount && 0 == Js5Session.pendingCount) {
			doneReading = true;
		} else if (Js5Session.socket == null) {
			doneReading = false;
		} else {
			try {
				if (Js5Session.idleTicks > 30000) {
					throw new IOException();
				}
				PacketBuffer2 header;
				// At most 200 urgent-queue requests are written and unanswered at once. Each one
				// goes out with opcode 1 and a 3-byte key.
				for (; Js5Session.urgentInFlight < 200 && Js5Session.pendingCount > 0; Js5Session.urgentInFlight++) {
					Attachment req = (Attachment) Js5Session.urgentQueue.removeFirst();
					header = new PacketBuffer2(4);
					header.writeByte(1, (byte) -62);
					header.writeMedium((int) req.key, 763103406);
					Js5Session.socket.writeBytes(header.buffer, 0, 4, -1586948718);
					Js5Session.urgentMap.put(req, req.key);
					Js5Session.pendingCount--;
				}
				// urgentCount counts normal-queue requests written but not yet answered, capped at
				// 200. Their opcode byte is 0.
				while (Js5Session.urgentCount < 200 && Js5Session.normalCount > 0) {
					Attachment attachment = (Attachment) Js5Session.normalQueue.getFirst();
					header = new PacketBuffer2(4);
					header.writeByte(0, (byte) -102);
					header.writeMedium((int) attachment.key, -468006222);
					Js5Session.socket.writeBytes(header.buffer, 0, 4, -67699972);
					attachment.detach();
					Js5Session.normalMap.put(attachment, attachment.key);
					Js5Session.normalCount--;
					Js5Session.urgentCount++;
				}
				// A CRC failure below clears this again before leaving the loop
				doneReading = true;
				// At most 100 read steps per frame, so a busy stream cannot stall the frame.
				for (int i = 0; i < 100; i++) {
					int available = Js5Session.socket.available((byte) 0);
					if (available < 0) {
						throw new IOException();
					}
					if (0 == available) {
						break;
					}
					Js5Session.idleTicks = 0;
					int headerSize = 0;
					// A header size of 8 starts a new response, and 1 reads a block marker. 0
					// means the rest of the loop copies payload.
					if (SceneHelper.network == null) {
						headerSize = 8;
					} else if (Js5Session.blockState == 0) {
						headerSize = 1;
					}
					if (headerSize > 0) {
						int b = headerSize - Js5Session.headerBuffer.position;
						if (b > available) {
							b = available;
						}
						Js5Session.socket.readBytes(Js5Session.headerBuffer.buffer, Js5Session.headerBuffer.position, b, (byte) -22);
						if (0 != Js5Session.xorKey) {
							for (int i2 = 0; i2 < b; i2++) {
								Js5Session.headerBuffer.buffer[i2 + Js5Session.headerBuffer.position] ^= Js5Session.xorKey;
							}
						}
						Js5Session.headerBuffer.position += b;
						// A partial header stays in headerBuffer, and the next frame resumes at
						// its position.
						if (Js5Session.headerBuffer.position < headerSize) {
							break;
						}
						if (SceneHelper.network == null) {
							Js5Session.headerBuffer.position = 0;
							int archive = Js5Session.headerBuffer.readUnsignedByte(-125986762);
							int file = Js5Session.headerBuffer.readUnsignedShort(1858748880);
							int importance = Js5Session.headerBuffer.readUnsignedByte(-2069392783);
							int dataSize = Js5Session.headerBuffer.readInt(-849045891);
							// This must match the 3-byte key written in the request loops. For
							// example archive 2 and file 10 give 2*65536+10 = 131082.
							long key = file + (archive << 16);
							Attachment archiveReq = (Attachment) Js5Session.urgentMap.get(key);
							// This flag records which map matched, so completion decrements the
							// matching in-flight counter. Only one response is parsed at a time,
							// so a single static flag is enough.
							ArcInterpolation.debugEnabled = true;
							if (null == archiveReq) {
								archiveReq = (Attachment) Js5Session.normalMap.get(key);
								ArcInterpolation.debugEnabled = false;
							}
							if (archiveReq == null) {
								throw new IOException();
							}
							int headerLen = importance == 0 ? 5 : 9;
							// Checking against MAX_VALUE minus the other two terms before adding
							// keeps the sum from wrapping. A negative or oversized size is treated
							// as a broken stream and drops the connection.
							if (dataSize < 0 || dataSize > Integer.MAX_VALUE - headerLen - archiveReq.kind) {
								throw new IOException();
							}
							SceneHelper.network = archiveReq;
							// The buffer holds the importance byte, the 4-byte size and the
							// payload, plus headerLen-5 and kind spare bytes. For example
							// importance 0, dataSize 100 and kind 2 give 107 bytes, and reading
							// stops at 105.
							int totalSize = dataSize + headerLen + SceneHelper.network.kind;
							RotationUtil.pending = new PacketBuffer2(totalSize);
							RotationUtil.pending.writeByte(importance, (byte) -103);
							RotationUtil.pending.writeInt(dataSize, -88709237);
							Js5Session.blockState = 8;
							Js5Session.headerBuffer.position = 0;
						} else if (Js5Session.blockState == 0) {
							// At a block boundary the next byte must be -1 to continue the
							// response. That byte counts as the first byte of the new block, hence
							// blockState 1.
							if (Js5Session.headerBuffer.buffer[0] == -1) {
								Js5Session.blockState = 1;
								Js5Session.headerBuffer.position = 0;
							} else {
								SceneHelper.network = null;
							}
						}
					} else {
						header = RotationUtil.pending;
						int maxPos = header.buffer.length - SceneHelper.network.kind;
						// Responses arrive in 512-byte blocks, and blockState counts bytes already
						// taken from the current block. The 8-byte header counts toward the first
						// block, so its payload is limited to 504 bytes.
						int maxReadSize = 512 - Js5Session.blockState;
						if (maxReadSize > maxPos - RotationUtil.pending.position) {
							maxReadSize = maxPos - RotationUtil.pending.position;
						}
						if (maxReadSize > available) {
							maxReadSize = available;
						}
						Js5Session.socket.readBytes(RotationUtil.pending.buffer, RotationUtil.pending.position, maxReadSize, (byte) -70);
						if (0 != Js5Session.xorKey) {
							for (int i2 = 0; i2 < maxReadSize; i2++) {
								RotationUtil.pending.buffer[RotationUtil.pending.position + i2] ^= Js5Session.xorKey;
							}
						}
						RotationUtil.pending.position += maxReadSize;
						Js5Session.blockState += maxReadSize;
						if (RotationUtil.pending.position == maxPos) {
							// The response with this key skips the CRC check. Its buffer is
							// published, and every non-null archive slot gets its header written
							// from it.
							if (SceneHelper.network.key == 16711935L) {
								ScriptCache.buffer = RotationUtil.pending;
								for (int i2 = 0; i2 < 256; i2++) {
									ResourceRequest entry = Js5Session.archives[i2];
									if (entry != null) {
										ResourceResolver.writeHeader(entry, i2, -1908099645);
									}
								}
							} else {
								Js5Session.crc32.reset();
								Js5Session.crc32.update(RotationUtil.pending.buffer, 0, maxPos);
								int crc = (int) Js5Session.crc32.getValue();
								if (crc != SceneHelper.network.amount) {
									try {
										Js5Session.socket.close((short) -4211);
									} catch (Exception ignored) {
									}
									Js5Session.crcFailures++;
									Js5Session.socket = null;
									// Before the byte cast the value is 1 to 255, so it is never
									// zero and the unmasking branches stay active on the next
									// connection.
									Js5Session.xorKey = (byte) (int) (Math.random() * 255.0 + 1.0);
									doneReading = false;
									break;
								}
								// A verified block ends any failure streak, so only consecutive
								// CRC or I/O failures lead to the fatal checks in retryJs5Connect.
								Js5Session.crcFailures = 0;
								Js5Session.ioFailures = 0;
								SceneHelper.network.target.receiveData((int) (SceneHelper.network.key & 0xffffL), RotationUtil.pending.buffer, 16711680L == (SceneHelper.network.key & 0xff0000L), ArcInterpolation.debugEnabled, -669872897);
							}
							SceneHelper.network.unlink();
							if (ArcInterpolation.debugEnabled) {
								Js5Session.urgentInFlight--;
							} else {
								Js5Session.urgentCount--;
							}
							Js5Session.blockState = 0;
							SceneHelper.network = null;
							RotationUtil.pending = null;
						} else {
							// The payload read stopped short of a block end because too few bytes
							// were available, so the loop waits for the next frame.
							if (Js5Session.blockState != 512) {
								break;
							}
							Js5Session.blockState = 0;
						}
					}
				}
			} catch (IOException e) {
				try {
					Js5Session.socket.close((short) -27034);
				} catch (Exception ignored) {
				}
				Js5Session.ioFailures++;
				Js5Session.socket = null;
				doneReading = false;
			}
		}
		if (!doneReading) {
			retryJs5Connect(-1830302081);
		}
	}

	void retryJs5Connect(int arg) {
		if (Js5Session.crcFailures >= 4) {
			showError("js5crc", 1477771111);
			GameStateController.setGameState(1000, -1275623756);
			return;
		}
		// After the login screen an I/O streak only delays retries. Setting the count to 3 means
		// the next failure brings the 3000-call delay back.
		if (Js5Session.ioFailures >= 4) {
			if (drawSlot <= 5) {
				showError("js5io", 1477771111);
				GameStateController.setGameState(1000, -745963753);
				return;
			}
			reconnectDelay = 3000;
			Js5Session.ioFailures = 3;
		}
		// The delay is counted in calls, not time. A value of 3000 makes the following 3000 calls
		// return early.
		reconnectDelay -= 1;
		if (reconnectDelay + 1 > 0) {
			return;
		}
		try {
			if (0 == js5Stage) {
				// The stages advance across calls: open the socket, wait for it, send the
				// handshake, wait for the status byte, then hand off.
				NetState.current = GameShell.appletWorker.openSocket(HandshakeKeys.host, GameStateController.loadCounter, 1393829156);
				js5Stage++;
			}
			if (1 == js5Stage) {
				// A socket state of 2 means the open failed, and 1 means it is ready. Any other
				// state waits for a later call.
				if (2 == NetState.current.status) {
					handleJs5Failure(-1, 1709575519);
					return;
				}
				if (1 == NetState.current.status) {
					js5Stage++;
				}
			}
			if (js5Stage == 2) {
				Js5Link.mainNode = ConnectionFactory.openConnection((Socket) NetState.current.result, 40000, 5000, -2070582113);
				PacketBuffer2 handshake = new PacketBuffer2(5);
				// The handshake is 5 bytes: the opcode 15 and the int 214.
				handshake.writeByte(15, (byte) -38);
				handshake.writeInt(214, 771140286);
				Js5Link.mainNode.writeBytes(handshake.buffer, 0, 5, -1767346742);
				js5Stage++;
				MayaAnimLoader.lastLoadTime = Clock.currentTime(-1163093931);
			}
			if (js5Stage == 3) {
				if (Js5Link.mainNode.available((byte) 0) > 0) {
					int status = Js5Link.mainNode.readUnsignedByte((byte) 117);
					if (0 != status) {
						handleJs5Failure(status, 1726865647);
						return;
					}
					js5Stage++;
				} else if (Clock.currentTime(-1071194933) - MayaAnimLoader.lastLoadTime > 30000L) {
					handleJs5Failure(-2, 1640694677);
					return;
				}
			}
			if (4 == js5Stage) {
				ConnectionHandoff.handoff(Js5Link.mainNode, drawSlot > 20, (byte) -102);
				NetState.current = null;
				Js5Link.mainNode = null;
				js5Stage = 0;
				// A completed handoff clears the consecutive-failure count used by
				// handleJs5Failure.
				graphicsHeight = 0;
			}
		} catch (IOException e) {
			handleJs5Failure(-3, 1930613661);
		}
	}

	void handleJs5Failure(int arg, int arg2) {
		NetState.current = null;
		Js5Link.mainNode = null;
		js5Stage = 0;
		// Alternate between the primary and fallback port on each failure
		if (GameStateController.loadCounter == AudioStream.voiceCount) {
			GameStateController.loadCounter = SecureRandomLoader.nextThreadId;
		} else {
			GameStateController.loadCounter = AudioStream.voiceCount;
		}
		graphicsHeight++;
		// The argument is a server status, or -1 for a failed open, -2 for a status timeout and -3
		// for an I/O error. Statuses 7 and 9 count from the second failure, status 6 is always
		// fatal from the second, and any code counts from the fourth.
		if (graphicsHeight >= 2 && (arg == 7 || arg == 9)) {
			if (drawSlot <= 5) {
				showError("js5connect_full", 1477771111);
				GameStateController.setGameState(1000, -1316801288);
			} else {
				reconnectDelay = 3000;
			}
		} else if (graphicsHeight >= 2 && arg == 6) {
			showError("js5connect_outofdate", 1477771111);
			GameStateController.setGameState(1000, -663539931);
		} else if (graphicsHeight >= 4) {
			if (drawSlot <= 5) {
				showError("js5connect", 1477771111);
				GameStateController.setGameState(1000, -1626990243);
			} else {
				reconnectDelay = 3000;
			}
		}
	}

	/**
	 * Advances the login handshake by one tick. Each stage block either moves to a later stage and
	 * falls through to the next check in the same call, or returns to wait for more data. The
	 * checks run in the order 0, 21, 20, 1, 2 and onward, so a token exchange can chain straight
	 * into opening the socket within one call.
	 */
	final void runLoginStep(int step) {
		Connection conn = this.connection.getConnection((byte) 31);
		PacketBuffer buf = this.connection.outBuffer;

		try {
			if (0 == client.loginStage) {
				// Takes the SecureRandom once it is ready, or after 250 idle ticks even if it is
				// not. The loader is shut down and dropped, so this runs at most once.
				if (SecureRandomHolder.secureRandom == null && (fileLoader.isRandomReady(1288448133) || client.idleTicks > 250)) {
					SecureRandomHolder.secureRandom = fileLoader.takeRandom((short) 6896);
					fileLoader.shutdownExecutor(-947147535);
					fileLoader = null;
				}

				if (null != SecureRandomHolder.secureRandom) {
					if (null != conn) {
						// Any earlier connection is closed before a new attempt, including a retry
						// entered from a later stage.
						conn.close((short) -192);
						conn = null;
					}

					ScriptStack.socketTask = null;
					client.inputFocused = false;
					client.idleTicks = 0;
					// OAuth logins with a refresh token go to stage 21, and those with session
					// credentials go to stage 20. Any other OAuth state stops with message 65.
					// Non-OAuth logins open the socket directly.
					if (loginPhase.isOauth(1368518378)) {
						if (hasLoginDetails((byte) -60)) {
							try {
								refreshAccessToken(LoginDetails.value, -511119349);
								Engine.setLoginStage(21, -1612490980);
							} catch (Throwable e) {
								ErrorReporter.reportError(null, e, -1929325847);
								IntGrid.showLoginMessage(65, (byte) -86);
								return;
							}
						} else if (hasTokenCredentials((byte) 79)) {
							try {
								requestSessionToken(DisplayMode.textGl, PriorityItem.label, 1224122403);
								Engine.setLoginStage(20, -1612490980);
							} catch (Exception e) {
								ErrorReporter.reportError(null, e, -2006897041);
								IntGrid.showLoginMessage(65, (byte) -114);
								return;
							}
						} else {
							IntGrid.showLoginMessage(65, (byte) -30);
							return;
						}
					} else {
						Engine.setLoginStage(1, -1612490980);
					}
				}
			}

			if (client.loginStage == 21) {
				// Tokens arrive either through a future or through a WebRequest. Every failure
				// clears the pending handle so the next attempt does not reuse a finished one.
				if (refreshTokenFuture != null) {
					if (!refreshTokenFuture.isDone()) {
						return;
					}

					if (refreshTokenFuture.isCancelled()) {
						IntGrid.showLoginMessage(65, (byte) -3);
						refreshTokenFuture = null;
						return;
					}

					try {
						RefreshAccessTokenResponse response = (RefreshAccessTokenResponse) refreshTokenFuture.get();
						if (!response.isSuccess()) {
							IntGrid.showLoginMessage(65, (byte) -63);
							refreshTokenFuture = null;
							return;
						}

						AudioStream.threadName = response.getAccessToken();
						LoginDetails.value = response.getRefreshToken();
						refreshTokenFuture = null;
					} catch (Exception e) {
						ErrorReporter.reportError(null, e, -2010660835);
						IntGrid.showLoginMessage(65, (byte) -122);
						refreshTokenFuture = null;
						return;
					}
				} else {
					if (null == refreshRequest) {
						IntGrid.showLoginMessage(65, (byte) -41);
						return;
					}

					if (!refreshRequest.isDone((byte) -104)) {
						return;
					}

					if (refreshRequest.hasFailed((byte) -19)) {
						ErrorReporter.reportError(refreshRequest.getError((short) -9590), null, -1860987407);
						IntGrid.showLoginMessage(65, (byte) -61);
						refreshRequest = null;
						return;
					}

					WebResponse response = refreshRequest.getResponse(-1982612952);
					if (response.getStatusCode(1671621028) != 200) {
						IntGrid.showLoginMessage(65, (byte) -90);
						refreshRequest = null;
						return;
					}

					client.idleTicks = 0;
					JsonContentBody body = new JsonContentBody(response.getBody(-1995708520));
					try {
						AudioStream.threadName = body.getJson((short) 419).getString("access_token");
						LoginDetails.value = body.getJson((short) 19655).getString("refresh_token");
					} catch (Exception e) {
						ErrorReporter.reportError("Error parsing tokens", e, -1980805360);
						IntGrid.showLoginMessage(65, (byte) -39);
						refreshRequest = null;
						return;
					}
				}

				requestGamePlay(AudioStream.threadName, (short) -8429);
				Engine.setLoginStage(20, -1612490980);
			}

			if (20 == client.loginStage) {
				if (tokenFuture != null) {
					if (!tokenFuture.isDone()) {
						return;
					}

					if (tokenFuture.isCancelled()) {
						IntGrid.showLoginMessage(65, (byte) -61);
						tokenFuture = null;
						return;
					}

					try {
						OtlTokenResponse response = (OtlTokenResponse) tokenFuture.get();

						if (!response.isSuccess()) {
							IntGrid.showLoginMessage(65, (byte) -31);
							tokenFuture = null;
							return;
						}

						accessToken = response.getToken();
						tokenFuture = null;
					} catch (Exception e) {
						ErrorReporter.reportError(null, e, -2040238688);
						IntGrid.showLoginMessage(65, (byte) -60);
						tokenFuture = null;
						return;
					}
				} else {
					if (null == loginRequest) {
						IntGrid.showLoginMessage(65, (byte) -21);
						return;
					}

					if (!loginRequest.isDone((byte) -61)) {
						return;
					}

					if (loginRequest.hasFailed((byte) -102)) {
						ErrorReporter.reportError(loginRequest.getError((short) 482), null, -1931144669);
						IntGrid.showLoginMessage(65, (byte) -2);
						loginRequest = null;
						return;
					}

					WebResponse response = loginRequest.getResponse(-1982612952);
					if (response.getStatusCode(1671621028) != 200) {
						ErrorReporter.reportError("Response code: " + response.getStatusCode(1671621028) + "Response body: " + response.getBody(-2017812599), null, -1856898431);
						IntGrid.showLoginMessage(65, (byte) -115);
						loginRequest = null;
						return;
					}

					// A JSON Content-Type means the token is the "token" field. Any other type, or
					// no header at all, uses the whole body as the token.
					List list = (List) response.getHeaders((byte) 6).get("Content-Type");
					if (null != list && list.contains(ContentType.JSON.getMimeType(-959614296))) {
						try {
							accessToken = new JSONObject(response.getBody(-1973383322)).getString("token");
						} catch (JSONException e) {
							ErrorReporter.reportError(null, e, -2130289621);
							IntGrid.showLoginMessage(65, (byte) -89);
							loginRequest = null;
							return;
						}
					} else {
						accessToken = response.getBody(-2115711042);
					}

					loginRequest = null;
				}

				client.idleTicks = 0;
				Engine.setLoginStage(1, -1612490980);
			}

			if (client.loginStage == 1) {
				if (null == ScriptStack.socketTask) {
					ScriptStack.socketTask = GameShell.appletWorker.openSocket(HandshakeKeys.host, GameStateController.loadCounter, 1393829156);
				}

				if (2 == ScriptStack.socketTask.status) {
					// Status 2 means the connect task failed. The IOException goes to the port
					// fallback at the bottom of the method.
					throw new IOException();
				}

				if (1 == ScriptStack.socketTask.status) {
					conn = ConnectionFactory.openConnection((Socket) ScriptStack.socketTask.result, 40000, 5000, -1830401415);
					this.connection.setConnection(conn, -325785679);
					ScriptStack.socketTask = null;
					Engine.setLoginStage(2, -1612490980);
				}
			}

			if (client.loginStage == 2) {
				this.connection.clearPending(16711935);
				PoolEntry packet = ConfigDefinition.acquirePacket(-2069090041);
				packet.payload.writeByte(ConnectionType.loginType14.id, (byte) -12);
				this.connection.queuePacket(packet, -778148512);
				this.connection.flushPending(-1733515630);
				// Reset so stage 3 reads the single status byte from a clean buffer.
				buf.position = 0;
				Engine.setLoginStage(3, -1612490980);
			}

			if (3 == client.loginStage) {
				if (InputSampler.harpPullAudioStream != null) {
					InputSampler.harpPullAudioStream.service(-1748985134);
				}

				if (null != MusicLoader.sfx) {
					MusicLoader.sfx.service(344895616);
				}

				if (conn.hasAvailable(1, 1623804098)) {
					int status = conn.readByte((byte) 82);
					if (null != InputSampler.harpPullAudioStream) {
						InputSampler.harpPullAudioStream.service(-1373888218);
					}

					if (null != MusicLoader.sfx) {
						MusicLoader.sfx.service(-813864001);
					}

					// Any nonzero status ends the attempt and is shown as the message code.
					if (0 != status) {
						IntGrid.showLoginMessage(status, (byte) -87);
						return;
					}

					buf.position = 0;
					Engine.setLoginStage(4, -1612490980);
				}
			}

			if (client.loginStage == 4) {
				// Collects the 8-byte value across as many calls as needed, taking no more than
				// what is still missing. At offset 5 with 10 bytes available, only 3 are read.
				if (buf.position < 8) {
					int count = conn.available((byte) 0);
					if (count > 8 - buf.position) {
						count = 8 - buf.position;
					}

					if (count > 0) {
						conn.readBytes(buf.buffer, buf.position, count, (byte) 0);
						buf.position += count;
					}
				}

				if (8 == buf.position) {
					buf.position = 0;
					// This value is echoed back in the login block written in stage 5.
					ModelSlot.lastUpdateTime = buf.readLong(2045646917);
					Engine.setLoginStage(5, -1612490980);
				}
			}

			if (5 == client.loginStage) {
				this.connection.outBuffer.position = 0;
				this.connection.clearPending(16711935);
				PacketBuffer loginBlock = new PacketBuffer(500);
				// Random keys for the XTEA block, also seeding both ISAAC ciphers
				int[] keys = new int[]{SecureRandomHolder.secureRandom.nextInt(), SecureRandomHolder.secureRandom.nextInt(), SecureRandomHolder.secureRandom.nextInt(), SecureRandomHolder.secureRandom.nextInt()};
				loginBlock.position = 0;
				loginBlock.writeByte(1, (byte) -95);
				loginBlock.writeInt(keys[0], 944356279);
				loginBlock.writeInt(keys[1], 870219003);
				loginBlock.writeInt(keys[2], 660529890);
				loginBlock.writeInt(keys[3], 485963439);
				loginBlock.writeLong(ModelSlot.lastUpdateTime);
				// The drawSlot 40 path sends the stored session keys in place of credentials. The
				// 50 path sends a reconnect mode and loginKey, and the rest send the login session
				// type and its data.
				if (client.drawSlot == 40) {
					loginBlock.writeInt(Globals.sessionKeys[0], 1272969406);
					loginBlock.writeInt(Globals.sessionKeys[1], 1697719117);
					loginBlock.writeInt(Globals.sessionKeys[2], -988514169);
					loginBlock.writeInt(Globals.sessionKeys[3], 249829242);
				} else {
					if (50 == client.drawSlot) {
						loginBlock.writeByte(Alignment.TOP.code, (byte) -120);
						loginBlock.writeInt(Npc.loginKey, -998830961);
					} else {
						loginBlock.writeByte(client.loginSession.code, (byte) -120);
						switch(client.loginSession.code) {
						case 0:
						case 4:
							loginBlock.writeMedium(CameraX.code, 59471046);
							// Three bytes plus one skipped byte, so cases 0, 1, 2 and 4 all take 4
							// bytes after the id. Case 3 and unknown types add nothing.
							++loginBlock.position;
							break;
						case 1:
							loginBlock.writeInt(Bootstrap.preferences.getTrustedId(CacheConfig.accountName, -1511870766), -795004131);
							break;
						case 2:
							loginBlock.position += 4;
						case 3:
						default:
							break;
						}
					}

					if (loginPhase.isOauth(-2062036267)) {
						loginBlock.writeByte(LoginType.tokenLogin.getId((byte) 40), (byte) -107);
						loginBlock.writeString(accessToken, (byte) 0);
					} else {
						loginBlock.writeByte(LoginType.passwordLogin.getId((byte) -26), (byte) -128);
						loginBlock.writeCString(CacheConfig.username, (byte) 0);
					}
				}

				// The RSA block is sealed before sessionKeys is replaced. On the drawSlot 40 path
				// the block carries the previous session keys, so swapping the order would send
				// the new keys instead.
				loginBlock.writeRsa(MotionUtil.rsaExponent, MotionUtil.rsaModulus, 790929313);
				Globals.sessionKeys = keys;

				PoolEntry packet = ConfigDefinition.acquirePacket(1164602829);
				packet.payload.position = 0;
				if (client.drawSlot == 40) {
					packet.payload.writeByte(ConnectionType.loginType18.id, (byte) -33);
				} else {
					packet.payload.writeByte(ConnectionType.loginType16.id, (byte) -8);
				}

				// Writes a zero length as a placeholder, which writeLengthShort later overwrites.
				// If 300 bytes follow payloadStart, the field becomes 300.
				packet.payload.writeShort(0, (short) 3408);
				int payloadStart = packet.payload.position;
				packet.payload.writeInt(214, 1722730195);
				packet.payload.writeInt(1, 1166849133);
				packet.payload.writeByte(client.cameraYawStep, (byte) -3);
				packet.payload.writeByte(client.worldY, (byte) -117);
				packet.payload.writeByte(0, (byte) -7);
				packet.payload.writeBytes(loginBlock.buffer, 0, loginBlock.position, -1032630785);
				// XTEA covers everything from the username to the end of the packet. The header
				// and the RSA block before this point stay unencrypted.
				int encryptStart = packet.payload.position;
				packet.payload.writeCString(CacheConfig.accountName, (byte) 0);
				// Bit 1 is isHighDetail and bit 0 is clientPaused, so both set gives 3.
				packet.payload.writeByte((client.isHighDetail ? 1 : 0) << 1 | (client.clientPaused ? 1 : 0), (byte) -11);
				packet.payload.writeShort(ContentType.sequence, (short) 3408);
				packet.payload.writeShort(ChatMode2.messageCount, (short) 3408);
				PacketBuffer2 buffer = packet.payload;
				if (null != client.authData) {
					buffer.writeBytes(client.authData, 0, client.authData.length, -1032630785);
				} else {
					byte[] randomData = CacheKey.load(1038180461);
					buffer.writeBytes(randomData, 0, randomData.length, -1032630785);
				}

				packet.payload.writeCString(FieldTable.defaultLabel, (byte) 0);
				packet.payload.writeInt(ViewConfig.setting, 1087984264);
				// Packets above revision 213 carry one extra byte. The reply parser reads an extra
				// 8 bytes from revision 214, the same boundary.
				if (client.clientRevision > 213) {
					packet.payload.writeByte(0, (byte) -60);
				}

				PacketBuffer2 platformBuffer = new PacketBuffer2(DefinitionDecoder.platformInfo.size(1243632731));
				DefinitionDecoder.platformInfo.write(platformBuffer, 559305271);
				// Copies the whole array, so the buffer must be sized exactly by size().
				packet.payload.writeBytes(platformBuffer.buffer, 0, platformBuffer.buffer.length, -1032630785);
				packet.payload.writeByte(client.cameraYawStep, (byte) -19);

				// Archive checksums, in the order and byte layouts the server expects
				packet.payload.writeInt(0, -1662784511);
				packet.payload.writeInt(MessageFormatter.messageFont.crc, -1080250707);
				packet.payload.writeIntLE(RangeInterpolation.sharedSource.crc, (byte) -35);

				packet.payload.writeIntME(0, (byte) 0);
				packet.payload.writeInt(WavLoadThreadFactory.wavLoader.crc, 2137285091);
				packet.payload.writeIntInverseME(GameState.menuFont.crc, -1426704705);

				packet.payload.writeInt(Effects.modelArchive.crc, 206569882);
				packet.payload.writeInt(AbstractComponentOp.scriptContext.crc, 996293534);
				packet.payload.writeIntLE(Actor.animationCache.crc, (byte) -67);
				packet.payload.writeIntME(SortDirection.spriteArchive.crc, (byte) 0);
				packet.payload.writeIntLE(LazyLoader.definitionCache.crc, (byte) -63);
				packet.payload.writeInt(InputSampler.resourceStore.crc, -1208740465);
				packet.payload.writeInt(GameUtil.sceneState.crc, -1886588087);
				packet.payload.writeIntInverseME(ScriptCondition.effectTable.crc, -2105178817);
				packet.payload.writeIntLE(PendingWave.sharedFactory.crc, (byte) -20);
				packet.payload.writeInt(runFrame.patchArchive.crc, -1532162490);
				packet.payload.writeIntLE(SortDirection.idArchive.crc, (byte) -96);
				packet.payload.writeIntInverseME(EventSource.geographyArchive.crc, -1835915604);
				packet.payload.writeInt(Options.activeLoader.crc, -2064486491);
				packet.payload.writeIntLE(HistoryBuffer.worldMapArchive.crc, (byte) -125);
				packet.payload.writeIntME(StateReset.sceneState.crc, (byte) 0);
				packet.payload.writeIntLE(FlameRenderer.fileStore.crc, (byte) -125);
				// Encrypts before the length is written, so the length counts the encrypted bytes
				// and fills the placeholder.
				packet.payload.encipherXteaRange(keys, encryptStart, packet.payload.position, -1160250297);
				packet.payload.writeSizeShort(packet.payload.position - payloadStart, 1245706053);
				this.connection.queuePacket(packet, 5418497);
				this.connection.flushPending(1833885161);
				// Outgoing traffic is keyed with the raw keys and incoming traffic with each key
				// plus 50 (a key of 100 becomes 150). The server must derive both in the same way.
				this.connection.sessionId = new IsaacCipher(keys);

				int[] serverKeys = new int[4];

				for (int index = 0; index < 4; ++index) {
					serverKeys[index] = keys[index] + 50;
				}

				buf.initCipher(serverKeys, 1061846008);
				Engine.setLoginStage(6, -1612490980);
			}

			// Reads one reply byte and picks the next stage. Codes without a branch here end the
			// attempt, with the code shown as the message.
			if (6 == client.loginStage && conn.available((byte) 0) > 0) {
				int reply = conn.readByte((byte) 93);
				if (reply == 61) {
					Environment.loginFlag = 1 == conn.available((byte) 0) && conn.readByte((byte) 14) == 1;
					Engine.setLoginStage(5, -1612490980);
				}

				if (21 == reply && 20 == client.drawSlot) {
					Engine.setLoginStage(12, -1612490980);
				} else if (reply == 2) {
					Engine.setLoginStage(14, -1612490980);
				} else if (15 == reply && client.drawSlot == 40) {
					// -1 tells stage 19 to read a 2-byte length before the payload.
					this.connection.pendingFlags = -1;
					Engine.setLoginStage(19, -1612490980);
				} else if (reply == 64) {
					Engine.setLoginStage(10, -1612490980);
				} else if (23 == reply && retryCount < 1) {
					++retryCount;
					Engine.setLoginStage(0, -1612490980);
				} else if (reply == 29) {
					Engine.setLoginStage(17, -1612490980);
				} else {
					if (reply != 69) {
						IntGrid.showLoginMessage(reply, (byte) -52);
						return;
					}

					Engine.setLoginStage(7, -1612490980);
				}
			}

			if (client.loginStage == 7 && conn.available((byte) 0) >= 2) {
				conn.readBytes(buf.buffer, 0, 2, (byte) -36);
				buf.position = 0;
				// The challenge length is read here and its bytes in stage 8, once that many bytes
				// are available.
				Layout.challengeLength = buf.readUnsignedShort(758955498);
				Engine.setLoginStage(8, -1612490980);
			}

			if (8 == client.loginStage && conn.available((byte) 0) >= Layout.challengeLength) {
				buf.position = 0;
				conn.readBytes(buf.buffer, buf.position, Layout.challengeLength, (byte) 102);
				ConstantValue challengeType = (new ConstantValue[]{ConstantValue.ZERO})[buf.readUnsignedByte(-351470983)];

				try {
					switch(challengeType.key) {
					case 0:
						HandshakeState handshake = new HandshakeState();
						this.packetCodec = new PacketCodec(buf, handshake);
						break;
					default:
						throw new IllegalArgumentException();
					}

					Engine.setLoginStage(9, -1612490980);
				} catch (Exception e) {
					IntGrid.showLoginMessage(22, (byte) -15);
					return;
				}
			}

			// A null codec result ends the attempt with message 22. Otherwise the response is sent
			// and stage 6 waits for the next reply.
			if (9 == client.loginStage && this.packetCodec.isDone(443618027)) {
				this.outputBuffer = this.packetCodec.getResult(-1569723442);
				this.packetCodec.close(1008705538);
				this.packetCodec = null;
				if (this.outputBuffer == null) {
					IntGrid.showLoginMessage(22, (byte) -40);
					return;
				}

				this.connection.clearPending(16711935);
				PoolEntry packet = ConfigDefinition.acquirePacket(-250043487);
				packet.payload.writeByte(ConnectionType.loginType19.id, (byte) -50);
				packet.payload.writeShort(this.outputBuffer.position, (short) 3408);
				packet.payload.writeBuffer(this.outputBuffer, 1362476277);
				this.connection.queuePacket(packet, 1037206184);
				this.connection.flushPending(1825160518);
				this.outputBuffer = null;
				Engine.setLoginStage(6, -1612490980);
			}

			if (client.loginStage == 10 && conn.available((byte) 0) > 0) {
				LoginReply.skipLength = conn.readByte((byte) 106);
				Engine.setLoginStage(11, -1612490980);
			}

			if (11 == client.loginStage && conn.available((byte) 0) >= LoginReply.skipLength) {
				// These bytes are read only to be dropped, then stage 6 reads the next reply.
				conn.readBytes(buf.buffer, 0, LoginReply.skipLength, (byte) 1);
				buf.position = 0;
				Engine.setLoginStage(6, -1612490980);
			}

			if (12 == client.loginStage && conn.available((byte) 0) > 0) {
				// The reply byte plus 3, times 60 ticks. A byte of 2 gives 300 ticks, shown as 5.
				client.delayTicks = (conn.readByte((byte) 95) + 3) * 60;
				Engine.setLoginStage(13, -1612490980);
			}

			// Returns on every call until the countdown ends, which keeps the idle timeout below
			// from firing. Then the attempt restarts at stage 0.
			if (client.loginStage == 13) {
				client.idleTicks = 0;
				IntKeyedCache.setServerInfo(GameConstants.delayTitle, GameConstants.delayMessage, client.delayTicks / 60 + GameConstants.secondsSuffix, -356001256);
				if (--client.delayTicks <= 0) {
					Engine.setLoginStage(0, -1612490980);
				}

				return;
			}

			if (14 == client.loginStage && conn.available((byte) 0) >= 1) {
				LoginPayload.length = conn.readByte((byte) 26);
				Engine.setLoginStage(15, -1612490980);
			}

			if (15 == client.loginStage && conn.available((byte) 0) >= LoginPayload.length) {
				// The 4 id bytes are always read so the stream stays aligned, but they are only
				// used when the flag is 1.
				boolean hasTrustedId = conn.readByte((byte) 99) == 1;
				conn.readBytes(buf.buffer, 0, 4, (byte) -51);
				buf.position = 0;
				int trustedId = 0;
				if (hasTrustedId) {
					// Big-endian assembly, so the bytes 01 02 03 04 give 0x01020304.
					trustedId = trustedId | buf.readUnsignedByte(1389710579) << 24;
					trustedId |= buf.readUnsignedByte(1389710579) << 16;
					trustedId |= buf.readUnsignedByte(1389710579) << 8;
					trustedId |= buf.readUnsignedByte(1389710579);
					Bootstrap.preferences.setTrustedId(CacheConfig.accountName, trustedId, 678280572);
				}

				if (client.useCacheKey) {
					Bootstrap.preferences.setRememberedUsername(CacheConfig.accountName, -846928514);
				} else {
					Bootstrap.preferences.setRememberedUsername(null, -1441621495);
				}

				ClientState.savePreferences(80451609);
				client.renderFlags = conn.readByte((byte) 99);
				client.isFlagged = conn.readByte((byte) 36) == 1;
				// Two bytes read big-endian into one 16-bit value.
				client.localPlayerIndex = conn.readByte((byte) 49);
				client.localPlayerIndex <<= 8;
				client.localPlayerIndex += conn.readByte((byte) 122);
				client.mapBaseX = conn.readByte((byte) 59);
				conn.readBytes(buf.buffer, 0, 8, (byte) 51);
				buf.position = 0;
				sessionId = buf.readLong(2045646917);
				conn.readBytes(buf.buffer, 0, 8, (byte) 9);
				buf.position = 0;
				client.serverTime = buf.readLong(2045646917);
				// These 8 bytes are read and discarded to keep the stream aligned.
				if (client.clientRevision >= 214) {
					conn.readBytes(buf.buffer, 0, 8, (byte) 14);
					buf.position = 0;
					buf.readLong(2045646917);
				}

				conn.readBytes(buf.buffer, 0, 1, (byte) 43);
				buf.position = 0;
				AnimType[] serverPackets = ErrorReporter.getSkillTypes(1728453073);
				int opcode = buf.readCipheredByte((byte) 124);
				// An out-of-range opcode throws IOException, which sends the attempt to the port
				// fallback.
				if (opcode < 0 || opcode >= serverPackets.length) {
					throw new IOException(opcode + " " + buf.position);
				}

				this.connection.pendingTail = serverPackets[opcode];
				// The fixed length from the packet type is immediately replaced by the 2-byte
				// length that follows.
				this.connection.pendingFlags = this.connection.pendingTail.value;
				conn.readBytes(buf.buffer, 0, 2, (byte) 64);
				buf.position = 0;
				this.connection.pendingFlags = buf.readUnsignedShort(67208142);

				try {
					// Any failure here is ignored so it cannot abort the login.
					BrowserBridge.callWindowFunction(WrappedRuntimeException.applet, "zap", 645796695);
				} catch (Throwable ignored) {
				}

				Engine.setLoginStage(16, -1612490980);
			}

			if (16 == client.loginStage) {
				// Waits until the whole first payload is buffered, then resets all session state
				// before decoding it. The block returns whether or not the payload has arrived.
				if (conn.available((byte) 0) >= this.connection.pendingFlags) {
					buf.position = 0;
					conn.readBytes(buf.buffer, 0, this.connection.pendingFlags, (byte) 56);
					client.perfTimer.reset(1737596077);
					client.lastEventTime = -1L;
					GameDefs.sampler.count = 0;
					FocusState.focused = true;
					mouseLocked = true;
					client.lastMouseTime = -1L;
					ClientSettings.reset((byte) -40);
					this.connection.clearPending(16711935);
					this.connection.outBuffer.position = 0;
					this.connection.pendingTail = null;
					this.connection.pendingHead = null;
					this.connection.currentList = null;
					this.connection.spareQueue = null;
					this.connection.pendingFlags = 0;
					this.connection.flushOffset = 0;
					client.pendingFrames = 0;
					client.previousTick = 0;
					client.emoteMode = 0;
					Player.clearCache(-1085648107);
					MouseState.idleCycles = 0;
					GlobalState.cache.clear();
					GlobalState.bufferPool.clear();
					GlobalState.sharedStream.clear();
					GlobalState.counter = 0;
					client.openInterfaceId = 0;
					client.isFriendsLoaded = false;
					client.tickFlagsD = 0;
					client.cycleMarker = 0;
					client.frameIndex = 0;
					BitFlags.pending = null;
					client.statusTicks = 0;
					client.scrollLimit = -1;
					client.statusCounter = 0;
					client.tickFlagsC = 0;
					client.nextState = Direction.none;
					client.lastState = Direction.none;
					client.lastTick = 0;
					InputSampler.resetPlayerSlots(1925901423);

					int i;
					int j;
					// These loop bounds assume each array is at least this large.
					for (i = 0; i < 2048; ++i) {
						client.players[i] = null;
					}

					for (i = 0; i < 65536; ++i) {
						client.npcs[i] = null;
					}

					client.lastMapId = -1;
					client.projectiles.clear();
					client.graphicsObjects.clear();

					for (i = 0; i < 4; ++i) {
						for (j = 0; j < 104; ++j) {
							for (int k = 0; k < 104; ++k) {
								client.groundItems[i][j][k] = null;
							}
						}
					}

					client.pendingSpawns.clear();
					SceneHelper.manager.reset((byte) 42);

					// Only varps that have a type are reset.
					for (i = 0; i < MapBuilder.sceneCounter; ++i) {
						if (null != ClientState.getVarpType(i, 451118805)) {
							BitMasks.values[i] = 0;
							BitMasks.current[i] = 0;
						}
					}

					MouseState.tracker.reset(-1003252827);
					client.pendingPlane = -1;
					if (-1 != client.rootInterface) {
						CacheKind.clearCacheSlot(client.rootInterface, (byte) 67);
					}

					// Every entry is closed before the table is replaced, since the new table
					// starts empty.
					for (BitReader2 node = (BitReader2) client.openInterfaces.first(); node != null; node = (BitReader2) client.openInterfaces.next()) {
						SoundCache.closeWidget(node, true, (byte) -48);
					}

					client.rootInterface = -1;
					client.openInterfaces = new NodeTable3(8);
					client.currentMenu = null;
					Player.clearCache(-1184784983);
					client.sceneMap.update(null, null, new int[]{0, 0, 0, 0, 0}, 0, -1, (byte) -89);

					for (i = 0; i < 8; ++i) {
						client.slotNames[i] = null;
						client.slotActive[i] = false;
					}

					ConstantValue.clearAll(-728527563);
					client.dragActive = true;

					for (i = 0; i < 100; ++i) {
						client.regionFlags[i] = true;
					}

					// This is queued with the session cipher and is not flushed here.
					PoolEntry packet = LocType.createLoader(ModelType.modelType28, this.connection.sessionId, -1810029388);
					packet.payload.writeByte(InputListeners.getDisplayScale(-2105057559), (byte) -117);
					packet.payload.writeShort(ContentType.sequence, (short) 3408);
					packet.payload.writeShort(ChatMode2.messageCount, (short) 3408);
					this.connection.queuePacket(packet, -1698000682);
					StringCodec.current = null;
					ListIterator.sharedStream = null;
					Arrays.fill(client.chatLines, null);
					InterfaceLoader.defaultHover = null;
					Arrays.fill(client.friendLists, null);

					for (i = 0; i < 8; ++i) {
						client.hitSplats[i] = new Options();
					}

					DefaultOrderComparator.orderList = null;
					PropertyTable.readLocalPlayerSync(buf, 1495589525);
					IndexIds.selectedIndex = -1;
					SceneOwnerAlt.rebuild(false, buf, -1158341435);
					this.connection.pendingTail = null;
				}

				return;
			}

			if (17 == client.loginStage && conn.available((byte) 0) >= 2) {
				buf.position = 0;
				conn.readBytes(buf.buffer, 0, 2, (byte) 57);
				buf.position = 0;
				TextChar.messageLength = buf.readUnsignedShort(1620030658);
				Engine.setLoginStage(18, -1612490980);
			}

			if (18 == client.loginStage && conn.available((byte) 0) >= TextChar.messageLength) {
				buf.position = 0;
				conn.readBytes(buf.buffer, 0, TextChar.messageLength, (byte) 40);
				buf.position = 0;
				IntKeyedCache.setServerInfo(buf.readCString(1224435060), buf.readCString(1224435060), buf.readCString(1224435060), -955517914);
				GameStateController.setGameState(10, 733417380);
				if (loginPhase.isOauth(-1201663309)) {
					IndexedHeapQueue.showScreen(9, (byte) 0);
				}
			}

			if (19 == client.loginStage) {
				// Set to -1 in stage 6, so the length prefix is read exactly once per payload.
				if (this.connection.pendingFlags == -1) {
					if (conn.available((byte) 0) < 2) {
						return;
					}

					conn.readBytes(buf.buffer, 0, 2, (byte) 55);
					buf.position = 0;
					this.connection.pendingFlags = buf.readUnsignedShort(1152339090);
				}

				if (conn.available((byte) 0) < this.connection.pendingFlags) {
					return;
				}

				conn.readBytes(buf.buffer, 0, this.connection.pendingFlags, (byte) -63);
				buf.position = 0;
				int expectedLength = this.connection.pendingFlags;
				client.perfTimer.start(-613072356);
				InputSampler.resetPlayerSlots(-2029580457);
				PropertyTable.readLocalPlayerSync(buf, -122907283);
				// A mismatch means the payload was misread. RuntimeException is not caught by the
				// IOException handler below, so it leaves this method.
				if (buf.position != expectedLength) {
					throw new RuntimeException();
				}

				// The session goes on where the connection was cut, with the map still loaded.
				this.connection.pendingTail = null;
				GameStateController.setGameState(30, 0);
				return;
			}

			// Counts calls that reached this point without returning. After 2000 the first time,
			// the port switches between the primary and fallback ports and the attempt restarts.
			// After that, message -3 is shown.
			++client.idleTicks;
			if (client.idleTicks > 2000) {
				if (client.retryCount < 1) {
					if (AudioStream.voiceCount == GameStateController.loadCounter) {
						GameStateController.loadCounter = SecureRandomLoader.nextThreadId;
					} else {
						GameStateController.loadCounter = AudioStream.voiceCount;
					}

					++client.retryCount;
					Engine.setLoginStage(0, -1612490980);
				} else {
					IntGrid.showLoginMessage(-3, (byte) -63);
				}
			}
		} catch (IOException e) {
			// The first IOException switches ports and restarts the same way. Later ones show
			// message -2.
			if (client.retryCount < 1) {
				if (AudioStream.voiceCount == GameStateController.loadCounter) {
					GameStateController.loadCounter = SecureRandomLoader.nextThreadId;
				} else {
					GameStateController.loadCounter = AudioStream.voiceCount;
				}

				++client.retryCount;
				Engine.setLoginStage(0, -1612490980);
			} else {
				IntGrid.showLoginMessage(-2, (byte) -11);
			}
		}
	}

	final void runTick(byte dummy) {
		int attempts = 0;
		if(pendingFrames > 1) {
			--pendingFrames;
		}

		if(lastTickB > 0) {
			--lastTickB;
		}

		if(inputFocused) {
			inputFocused = false;
			ScriptStack.onConnectionLost((short)-5020);
		} else {
			if(!menuVisible) {
				SessionUpdater.update((byte)-36);
			}

			while(attempts++ < 100 && this.handlePacket(connection, (short)12915)) {
				;
			}

			if(drawSlot != 30) {
				return;
			}

			while(true) {
				PoolEntry packet;
				GameState state = (GameState)PacketHandlers.sharedBuffer.removeFirst();
				if(null != state) {
					packet = LocType.createLoader(ModelType.modelType73, connection.sessionId, -1869191186);
					packet.payload.writeByte(0, (byte)-6);
					int start = packet.payload.position;
					Sortable.writeData(state, packet.payload, -1405846377);
					packet.payload.writeSizeByte(packet.payload.position - start, -1397846024);
					connection.queuePacket(packet, -2134151986);
					continue;
				}

				if(perfTimer.active) {
					packet = LocType.createLoader(ModelType.modelType18, connection.sessionId, -1840221560);
					packet.payload.writeByte(0, (byte)-118);
					int start = packet.payload.position;
					perfTimer.writeState(packet.payload, 801850388);
					packet.payload.writeSizeByte(packet.payload.position - start, -1855383309);
					connection.queuePacket(packet, 74088065);
					perfTimer.reset(431404039);
				}

				synchronized(GameDefs.sampler.lock) {
					if(accountInitialised) {
						if(MouseState.mode != 0 || GameDefs.sampler.count >= 40) {
							packet = null;
							int sizePosition = 0;
							int lastIndex = 0;
							int timeRemainder = 0;
							int sampleCount = 0;

							for(int index = 0; index < GameDefs.sampler.count && (null == packet || packet.payload.position - sizePosition < 246); ++index) {
								lastIndex = index;
								int y = GameDefs.sampler.ySamples[index];
								if(y < -1) {
									y = -1;
								} else if(y > 65534) {
									y = 65534;
								}

								int x = GameDefs.sampler.xSamples[index];
								if(x < -1) {
									x = -1;
								} else if(x > 65534) {
									x = 65534;
								}

								if(emoteIndex != x || y != lastSentY) {
									if(null == packet) {
										packet = LocType.createLoader(ModelType.modelType67, connection.sessionId, -1883546707);
										packet.payload.writeByte(0, (byte)-108);
										sizePosition = packet.payload.position;
										packet.payload.position += 2;
										timeRemainder = 0;
										sampleCount = 0;
									}

									int deltaX;
									int deltaY;
									int deltaTime;
									if(lastPacketTime != -1L) {
										deltaX = x - emoteIndex;
										deltaY = y - lastSentY;
										deltaTime = (int)((GameDefs.sampler.timeSamples[index] - lastPacketTime) / 20L);
										timeRemainder = (int)((long)timeRemainder + (GameDefs.sampler.timeSamples[index] - lastPacketTime) % 20L);
									} else {
										deltaX = x;
										deltaY = y;
										deltaTime = Integer.MAX_VALUE;
									}

									emoteIndex = x;
									lastSentY = y;
									// smallest encoding that fits the movement and elapsed time
									if(deltaTime < 8 && deltaX >= -32 && deltaX <= 31 && deltaY >= -32 && deltaY <= 31) {
										deltaX += 32;
										deltaY += 32;
										packet.payload.writeShort((deltaX << 6) + deltaY + (deltaTime << 12), (short)3408);
									} else if(deltaTime < 32 && deltaX >= -128 && deltaX <= 127 && deltaY >= -128 && deltaY <= 127) {
										deltaX += 128;
										deltaY += 128;
										packet.payload.writeByte(deltaTime + 128, (byte)-115);
										packet.payload.writeShort(deltaY + (deltaX << 8), (short)3408);
									} else if(deltaTime < 32) {
										packet.payload.writeByte(deltaTime + 192, (byte)-76);
										if(-1 != x && -1 != y) {
											packet.payload.writeInt(y << 16 | x, -1579053796);
										} else {
											packet.payload.writeInt(Integer.MIN_VALUE, -705173631);
										}
									} else {
										packet.payload.writeShort((deltaTime & 8191) + 57344, (short)3408);
										if(-1 != x && y != -1) {
											packet.payload.writeInt(y << 16 | x, 1519527902);
										} else {
											packet.payload.writeInt(Integer.MIN_VALUE, -823178084);
										}
									}

									++sampleCount;
									lastPacketTime = GameDefs.sampler.timeSamples[index];
								}
							}

							if(null != packet) {
								packet.payload.writeSizeByte(packet.payload.position - sizePosition, -1335487742);
								int end = packet.payload.position;
								packet.payload.position = sizePosition;
								packet.payload.writeByte(timeRemainder / sampleCount, (byte)-74);
								packet.payload.writeByte(timeRemainder % sampleCount, (byte)-54);
								packet.payload.position = end;
								connection.queuePacket(packet, -1067738384);
							}

							if(lastIndex >= GameDefs.sampler.count) {
								GameDefs.sampler.count = 0;
							} else {
								GameDefs.sampler.count -= lastIndex;
								System.arraycopy(GameDefs.sampler.xSamples, lastIndex, GameDefs.sampler.xSamples, 0, GameDefs.sampler.count);
								System.arraycopy(GameDefs.sampler.ySamples, lastIndex, GameDefs.sampler.ySamples, 0, GameDefs.sampler.count);
								System.arraycopy(GameDefs.sampler.timeSamples, lastIndex, GameDefs.sampler.timeSamples, 0, GameDefs.sampler.count);
							}
						}
					} else {
						GameDefs.sampler.count = 0;
					}
				}

				if(1 == MouseState.mode || !WavLoadThreadFactory.loadingWav && MouseState.mode == 4 || 2 == MouseState.mode) {
					long elapsed = MouseState.timestamp - lastMouseEventTime;
					if(elapsed > 32767L) {
						elapsed = 32767L;
					}

					lastMouseEventTime = MouseState.timestamp;
					// Each within the window: x to its width (ContentType.sequence), y to its height
					int clickX = MouseState.posX;
					if(clickX < 0) {
						clickX = 0;
					} else if(clickX > ContentType.sequence) {
						clickX = ContentType.sequence;
					}

					int clickY = MouseState.clickY;
					if(clickY < 0) {
						clickY = 0;
					} else if(clickY > ChatMode2.messageCount) {
						clickY = ChatMode2.messageCount;
					}

					int delta = (int)elapsed;
					packet = LocType.createLoader(ModelType.modelType75, connection.sessionId, -2046726766);
					int shiftedDelta = delta << 1;
					int button;
					if(MouseState.mode == 2) {
						button = 1;
					} else {
						button = 0;
					}

					packet.payload.writeShort(button + shiftedDelta, (short)3408);
					packet.payload.writeShort(clickY, (short)3408);
					packet.payload.writeShort(clickX, (short)3408);
					connection.queuePacket(packet, -1212624042);
				}

				if(gameConfig.pressedCount > 0) {
					packet = LocType.createLoader(ModelType.modelType78, connection.sessionId, -2079098623);
					packet.payload.writeShort(0, (short)3408);
					int start = packet.payload.position;
					long now = Clock.currentTime(-961895837);

					for(int index = 0; index < gameConfig.pressedCount; ++index) {
						long elapsed = now - lastMouseTime;
						if(elapsed > 16777215L) {
							elapsed = 16777215L;
						}

						lastMouseTime = now;
						packet.payload.writeByteNeg(gameConfig.pressedKeys[index], -2062130313);
						packet.payload.writeMediumLE((int)elapsed, -143730578);
					}

					packet.payload.writeSizeShort(packet.payload.position - start, -796471142);
					connection.queuePacket(packet, -1593957721);
				}

				if(syncCooldown > 0) {
					--syncCooldown;
				}

				if(gameConfig.isKeyDown(96, -239992358) || gameConfig.isKeyDown(97, -687766719) || gameConfig.isKeyDown(98, 1031995907) || gameConfig.isKeyDown(99, -1091382493)) {
					keyFlagPending = true;
				}

				if(keyFlagPending && syncCooldown <= 0) {
					syncCooldown = 20;
					keyFlagPending = false;
					packet = LocType.createLoader(ModelType.modelType15, connection.sessionId, -1933743903);
					// The camera's pitch and yaw (Progress.updateCamera)
					packet.payload.writeShortAddLE(cameraPitch, (byte)-5);
					packet.payload.writeShortAddBE(cameraYaw, 2027016403);
					connection.queuePacket(packet, -7380824);
				}

				if(GameShell.hasFocus && false == mouseLocked) {
					mouseLocked = true;
					packet = LocType.createLoader(ModelType.modelType59, connection.sessionId, -1788260022);
					packet.payload.writeByte(1, (byte)-42);
					connection.queuePacket(packet, -330562832);
				}

				if(!GameShell.hasFocus && mouseLocked) {
					mouseLocked = false;
					packet = LocType.createLoader(ModelType.modelType59, connection.sessionId, -1881559760);
					packet.payload.writeByte(0, (byte)-112);
					connection.queuePacket(packet, -731538628);
				}

				if(null != StringCodec.current) {
					StringCodec.current.update((short)16256);
				}

				ContentType.shutdownNetwork(-459894997);
				if(MaterialOpcode.flushPending) {
					int playerCount = ScriptRunner.tileCount;
					int[] playerIndices = ScriptRunner.tileRotations;

					for(int index = 0; index < playerCount; ++index) {
						players[playerIndices[index]].refresh(1545837402);
					}

					MaterialOpcode.flushPending = false;
				}

				AccountRecord.syncActiveWorld((byte)59);
				if(drawSlot != 30) {
					return;
				}

				for(PoolCounts location = (PoolCounts)pendingSpawns.first(); null != location; location = (PoolCounts)pendingSpawns.next()) {
					if(location.delay > 0) {
						--location.delay;
					}

					if(0 == location.delay) {
						if(location.itemId >= 0) {
							int id = location.itemId;
							int shape = location.shapeType;
							LocType type = ItemDefLoader.loadItemDef(id, -1869741163);
							if(shape == 11) {
								shape = 10;
							}

							if(shape >= 5 && shape <= 8) {
								shape = 4;
							}

							if(!type.hasModelsFor(shape, (byte)-49)) {
								continue;
							}
						}

						LocationSpawner.addLocation(location.plane, location.tileX, location.sizeX, location.sizeY, location.itemId, location.duration, location.shapeType, location.rotation, 514329403);
						location.unlink();
					} else {
						if(location.respawnDelay > 0) {
							--location.respawnDelay;
						}

						if(0 == location.respawnDelay && location.sizeX >= 1 && location.sizeY >= 1 && location.sizeX <= 102 && location.sizeY <= 102) {
							if(location.targetId >= 0) {
								int id = location.targetId;
								int shape = location.targetShape;
								LocType type = ItemDefLoader.loadItemDef(id, -2087153869);
								if(shape == 11) {
									shape = 10;
								}

								if(shape >= 5 && shape <= 8) {
									shape = 4;
								}

								if(!type.hasModelsFor(shape, (byte)-11)) {
									continue;
								}
							}

							LocationSpawner.addLocation(location.plane, location.tileX, location.sizeX, location.sizeY, location.targetId, location.targetDuration, location.targetShape, location.rotation, -845570822);
							location.respawnDelay = -1;
							if(location.targetId == location.itemId && -1 == location.itemId) {
								location.unlink();
							} else if(location.targetId == location.itemId && location.duration == location.targetDuration && location.shapeType == location.targetShape) {
								location.unlink();
							}
						}
					}
				}

				for(int index = 0; index < tickFlagsD; ++index) {
					--soundDelays[index];
					if(soundDelays[index] < -10) {
						--tickFlagsD;

						for(int next = index; next < tickFlagsD; ++next) {
							soundIds[next] = soundIds[next + 1];
							soundCache[next] = soundCache[next + 1];
							soundLoops[next] = soundLoops[1 + next];
							soundDelays[next] = soundDelays[1 + next];
							soundPositions[next] = soundPositions[next + 1];
						}

						--index;
					} else {
						SoundEffect effect = soundCache[index];
						if(effect == null) {
							effect = (SoundEffect)null;
							effect = SoundEffect.load(FlameRenderer.fileStore, soundIds[index], 0);
							if(null == effect) {
								continue;
							}

							soundDelays[index] += effect.trimSilence();
							soundCache[index] = effect;
						}

						if(soundDelays[index] < 0) {
							int volume;
							if(0 != soundPositions[index]) {
								// positioned sound: fade with distance from the local player
								int range = (soundPositions[index] & 255) * 128;
								int distanceX = (soundPositions[index] >> 16 & 255) * 128 + 64 - Projectile.localPlayer.tileX;
								if(distanceX < 0) {
									distanceX = -distanceX;
								}

								int distanceY = (soundPositions[index] >> 8 & 255) * 128 + 64 - Projectile.localPlayer.tileY;
								if(distanceY < 0) {
									distanceY = -distanceY;
								}

								int distance = distanceX + distanceY - 128;
								if(distance > range) {
									soundDelays[index] = -100;
									continue;
								}

								if(distance < 0) {
									distance = 0;
								}

								volume = (range - distance) * Bootstrap.preferences.getAreaVolume(1910006932) / range;
							} else {
								volume = Bootstrap.preferences.getEffectVolume(100000);
							}

							if(volume > 0) {
								VoiceFactory sound = VoiceFactory.create(effect.createSampleData().applyTransform(ColourPicker.resampler), 100, volume);
								sound.setLoops(soundLoops[index] - 1);
								AnimationDefinition.archive.addSink(sound);
							}

							soundDelays[index] = -100;
						}
					}
				}

				if(hasFocus2) {
					boolean playing;
					if(0 != ClientState.worldState) {
						playing = true;
					} else {
						playing = ClientState.sceneLoader.isPlaying(-1020104121);
					}

					if(!playing) {
						if(Bootstrap.preferences.getMusicVolume((byte)-114) != 0 && -1 != musicTrack) {
							ClientSettings2.configure(GameState.menuFont, musicTrack, 0, Bootstrap.preferences.getMusicVolume((byte)-73), false, 2067232022);
						}

						hasFocus2 = false;
					}
				}

				++connection.writeOffset;
				if(connection.writeOffset > 750) {
					ScriptStack.onConnectionLost((short)-19819);
					return;
				}

				int playerCount = ScriptRunner.tileCount;
				int[] playerIndices = ScriptRunner.tileRotations;

				for(int index = 0; index < playerCount; ++index) {
					Player player = players[playerIndices[index]];
					if(null != player) {
						ActorMovement.updateActorPosition(player, 1, -2052019601);
					}
				}

				for(int index = 0; index < lastTick; ++index) {
					int npcIndex = chunkIndices[index];
					Model npc = npcs[npcIndex];
					if(null != npc) {
						ActorMovement.updateActorPosition(npc, npc.definition.modelType, 97825508);
					}
				}

				Renderer.tick((byte)-55);
				++frameDelta;
				if(0 != mouseButton) {
					pendingClick += 20;
					if(pendingClick >= 400) {
						mouseButton = 0;
					}
				}

				Widget previousHovered = HoverState.hoveredWidget;
				Widget previousTooltip = TooltipState.tooltipWidget;
				HoverState.hoveredWidget = null;
				TooltipState.tooltipWidget = null;
				dropWidget = null;
				dragAllowed = false;
				mouseHeld = false;
				sceneState = 0;

				while(gameConfig.nextEvent((byte)78) && sceneState < 128) {
					if(renderFlags >= 2 && gameConfig.isKeyDown(82, -226381320) && 66 == gameConfig.currentKeyCode) {
						StringBuilder builder = new StringBuilder();

						for(CacheFile file : (Iterable<CacheFile>)GlobalState.bufferPool) {
							if(null != file.pathSuffix && !file.pathSuffix.isEmpty()) {
								builder.append(file.pathSuffix).append(':');
							}

							builder.append(file.filePath).append('\n');
						}

						String text = builder.toString();
						AudioSettings.audioSink.write(text, -569645123);
					} else if(1 != keyInputMode || gameConfig.currentChar <= '\u0000') {
						keyCodeQueue[sceneState] = gameConfig.currentKeyCode;
						charQueue[sceneState] = gameConfig.currentChar;
						++sceneState;
					}
				}

				if(SceneObject.hasDebugRights(972113387) && gameConfig.isKeyDown(82, -1232891769) && gameConfig.isKeyDown(81, -759775410) && renderState != 0) {
					int level = Projectile.localPlayer.pathDirection - renderState;
					if(level < 0) {
						level = 0;
					} else if(level > 3) {
						level = 3;
					}

					if(level != Projectile.localPlayer.pathDirection) {
						int worldX = CameraState.baseX + Projectile.localPlayer.pathX[0];
						int worldY = Bounds.baseY + Projectile.localPlayer.pathY[0];
						packet = LocType.createLoader(ModelType.modelType84, connection.sessionId, -2030743262);
						packet.payload.writeShortLE(worldY, 1752473602);
						packet.payload.writeByte(level, (byte)-73);
						packet.payload.writeShortAddLE(worldX, (byte)-124);
						packet.payload.writeIntME(0, (byte)-4);
						connection.queuePacket(packet, -1020144334);
					}

					renderState = 0;
				}

				if(MouseState.mode == 1) {
					loginConfig.closeWidget((byte)8);
				}

				if(rootInterface != -1) {
					SceneObject.openWidgetWithArgs(rootInterface, 0, 0, ContentType.sequence, ChatMode2.messageCount, 0, 0, (short)246);
				}

				++cycleCounter;

				Widget widget;
				Widget parent;
				while(true) {
					ItemIconRenderer scriptEvent = (ItemIconRenderer)queueA.removeFirst();
					if(null == scriptEvent) {
						while(true) {
							scriptEvent = (ItemIconRenderer)queueB.removeFirst();
							if(null == scriptEvent) {
								while(true) {
									scriptEvent = (ItemIconRenderer)queueC.removeFirst();
									if(scriptEvent == null) {
										while(true) {
											WidgetEvent event = (WidgetEvent)eventQueue.removeFirst();
											if(null == event) {
												this.processMenuInput(-319683254);
												InputEvents.process((byte)-72);
												if(dragWidget != null) {
													this.updateDrag((byte)42);
												}

												if(SceneBuilder.isTileClicked()) {
													int tileX = SceneBuilder.clickedX;
													int tileY = SceneBuilder.clickedY;
													packet = LocType.createLoader(ModelType.modelType38, connection.sessionId, -1870650187);
													packet.payload.writeByte(5, (byte)-57);
													packet.payload.writeByteNeg(gameConfig.isKeyDown(82, 1366070261)?(gameConfig.isKeyDown(81, 1906866037)?2:1):0, 452240969);
													packet.payload.writeShort(tileX + CameraState.baseX, (short)3408);
													packet.payload.writeShortAddLE(tileY + Bounds.baseY, (byte)-25);
													connection.queuePacket(packet, -323267982);
													SceneBuilder.resetClick();
													clickMouseY = MouseState.clickY;
													clickMouseX = MouseState.posX;
													mouseButton = 1;
													pendingClick = 0;
													actionX = tileX;
													tickFlagsC = tileY;
												}

												if(previousHovered != HoverState.hoveredWidget) {
													if(null != previousHovered) {
														GlobalState.markRendered(previousHovered, -648264388);
													}

													if(HoverState.hoveredWidget != null) {
														GlobalState.markRendered(HoverState.hoveredWidget, -234449264);
													}
												}

												if(TooltipState.tooltipWidget != previousTooltip && fadeStep == fadeTarget) {
													if(previousTooltip != null) {
														GlobalState.markRendered(previousTooltip, 274026613);
													}

													if(TooltipState.tooltipWidget != null) {
														GlobalState.markRendered(TooltipState.tooltipWidget, -1816420721);
													}
												}

												if(TooltipState.tooltipWidget != null) {
													if(fadeStep < fadeTarget) {
														++fadeStep;
														if(fadeTarget == fadeStep) {
															GlobalState.markRendered(TooltipState.tooltipWidget, -1086257539);
														}
													}
												} else if(fadeStep > 0) {
													--fadeStep;
												}

												Progress.updateCamera((byte)75);
												if(cameraFixed) {
													Menu.update((byte)-8);
												} else if(cameraActive) {
													if(!cameraFree) {
														int cameraX = 64 + CameraPosition.tileX * 128;
														int cameraY = 64 + TileObject.tileY * 128;
														SceneHelper.easeCamera(cameraX, SceneNode.getInterpolatedHeight(cameraX, cameraY, EventQueue2.plane, (byte)28) - CharEncoder.heightOffset, cameraY, -1102055523);
													} else if(null != cameraModel) {
														ShapeType.frameCounter = cameraModel.getX(1021755450);
														BufferPool.spareCount = cameraModel.getY(1687418689);
														if(cameraOnPlayer) {
															TextOpcode.pendingCount = cameraModel.getValue(-1779423139);
														} else {
															TextOpcode.pendingCount = SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, EventQueue2.plane, (byte)59) - cameraModel.getValue(-553122668);
														}

														cameraModel.advance(-786703556);
													}

													if(!cameraSmooth) {
														int targetX = HintMarker.tileX * 128 + 64;
														int targetY = Level.updateCounter * 128 + 64;
														int targetHeight = SceneNode.getInterpolatedHeight(targetX, targetY, EventQueue2.plane, (byte)94) - WidgetDefinition.counter;
														int deltaX = targetX - ShapeType.frameCounter;
														int deltaHeight = targetHeight - TextOpcode.pendingCount;
														int deltaY = targetY - BufferPool.spareCount;
														int distance = (int)Math.sqrt((double)(deltaY * deltaY + deltaX * deltaX));
														int pitch = (int)(Math.atan2((double)deltaHeight, (double)distance) * 325.9490051269531D) & 2047;
														int yaw = (int)(Math.atan2((double)deltaX, (double)deltaY) * -325.9490051269531D) & 2047;
														LoginScreen.updateCamera(pitch, yaw, -1380828843);
													} else {
														if(cameraPosA != null) {
															ModelSlot.instanceCount = cameraPosA.getValue2((byte)-29);
															ModelSlot.instanceCount = Math.min(Math.max(ModelSlot.instanceCount, 128), 383);
															cameraPosA.advance(-1276058802);
														}

														if(null != cameraPosB) {
															StateReset.keyIndex = cameraPosB.getValue2((byte)56) & 2047;
															cameraPosB.advance(-1528087270);
														}
													}
												}

												for(int index = 0; index < 5; ++index) {
													shakeCycle[index]++;
												}

												MouseState.tracker.update((byte)125);
												int keyIdle = ScriptState.nextId(-1739019735);
												int mouseIdle = GameShell.renderer.getIdleCycles((byte)-97);
												if(keyIdle > 15000 && mouseIdle > 15000) {
													lastTickB = 250;
													MouseState.idleCycles = 14500;
													PoolEntry idlePacket = LocType.createLoader(ModelType.modelType79, connection.sessionId, -2138212331);
													connection.queuePacket(idlePacket, -558570432);
												}

												SceneHelper.manager.process((byte)116);
												PlacedSprite.pruneStaleWorlds(-1864251728);
												++connection.flushOffset;
												if(connection.flushOffset > 50) {
													packet = LocType.createLoader(ModelType.modelType50, connection.sessionId, -1950185998);
													connection.queuePacket(packet, 688415913);
												}

												try {
													connection.flushPending(254951931);
												} catch (IOException e) {
													ScriptStack.onConnectionLost((short)13654);
												}
												return;
											}

											if(event != null && event.widget != null) {
												if(event.widget.dataKey * 112312013 >= 0) {
													parent = SocialManager.getComponent(event.widget.parentId, 421670450);
													if(null == parent || null == parent.children || parent.children.length == 0 || event.widget.dataKey * 112312013 >= parent.children.length || parent.children[event.widget.dataKey * 112312013] != event.widget) {
														continue;
													}
												}

												if(11 == event.widget.widgetType && event.eventId == 0) {
													if(event.widget.hitTest(event.eventX, event.eventY, 0, 0, -1747555331)) {
														switch(event.widget.hasVars(709282331)) {
														case 0:
															ChatHandler.openUrl(event.widget.getFormattedText(-2125916472), true, false, (short)-1726);
															break;
														case 1:
															if(((ComponentUtil.getClickMask(event.widget, -1452729728) >> 22 & 1) == 0?0:1) != 0) {
																int[] userIds = event.widget.getUserIds(-840348115);
																if(null != userIds) {
																	PoolEntry userPacket = LocType.createLoader(ModelType.modelType68, connection.sessionId, -1778200148);
																	userPacket.payload.writeIntInverseME(userIds[2], 1589184881);
																	userPacket.payload.writeIntInverseME(userIds[0], 2095912203);
																	userPacket.payload.writeIntME(userIds[1], (byte)-55);
																	userPacket.payload.writeInt(event.widget.getScriptVar((byte)69), 1570527515);
																	userPacket.payload.writeShort(event.widget.dataKey * 112312013, (short)3408);
																	userPacket.payload.writeIntLE(event.widget.id * 1486786309, -1183486902);
																	connection.queuePacket(userPacket, -1289081883);
																}
															}
														}
													}
												} else if(event.widget.widgetType == 12) {
													TextEditor editor = event.widget.fetchFailed(40455266);
													if(null != editor && editor.isEnabled(-246360184)) {
														switch(event.eventId) {
														case 0:
															loginConfig.openWidget(event.widget, (byte)54);
															editor.updateFocus(true, (byte)102);
															editor.onMousePressed(event.eventX, event.eventY, gameConfig.isKeyDown(82, -101657341), gameConfig.isKeyDown(81, -1215856640), 537466825);
															break;
														case 1:
															editor.onMouseDragged(event.eventX, event.eventY, -279189279);
														}
													}
												}
											}
										}
									}

									widget = scriptEvent.model;
									if(widget.dataKey * 112312013 >= 0) {
										parent = SocialManager.getComponent(widget.parentId, -2096740532);
										if(null == parent || null == parent.children || widget.dataKey * 112312013 >= parent.children.length || widget != parent.children[widget.dataKey * 112312013]) {
											continue;
										}
									}

									EventQueue2.runScript(scriptEvent, (short)-904);
								}
							}

							widget = scriptEvent.model;
							if(widget.dataKey * 112312013 >= 0) {
								parent = SocialManager.getComponent(widget.parentId, -1490786494);
								if(parent == null || null == parent.children || widget.dataKey * 112312013 >= parent.children.length || parent.children[widget.dataKey * 112312013] != widget) {
									continue;
								}
							}

							EventQueue2.runScript(scriptEvent, (short)-12685);
						}
					}

					widget = scriptEvent.model;
					if(widget.dataKey * 112312013 >= 0) {
						parent = SocialManager.getComponent(widget.parentId, -1699917118);
						if(parent == null || null == parent.children || widget.dataKey * 112312013 >= parent.children.length || widget != parent.children[widget.dataKey * 112312013]) {
							continue;
						}
					}

					EventQueue2.runScript(scriptEvent, (short)-20398);
				}
			}
		}
	}

	@Override
	public void onPoint(int button, int scrollDelta, int key) {
		// Only valid buttons are sent, and only while the engine status is positive and hasFocus2
		// is false.
		if (button > -1 && Bootstrap.preferences.getMusicVolume((byte) -49) > 0 && !hasFocus2) {
			PoolEntry qm = LocType.createLoader(ModelType.modelType96, connection.sessionId, -1803717317);
			qm.payload.writeInt(button, 315209448);
			connection.queuePacket(qm, 992465748);
		}
	}

	static int handleCode(int id, ComponentDef data, boolean valueSet, int index) {
		if (id == 5630) {
			lastTickB = 250;
			return 1;
		}
		return 2;
	}

	@Override
	protected final void onResize(byte dummy) {
		// Records a deadline 500 ms after the resize.
		idleDeadline = Clock.currentTime(-333401191) + 500L;
		notifyResize(597538053);
		if (-1 != rootInterface) {
			repaintScene(true, (byte) 35);
		}
	}

	void notifyResize(int key) {
		int sequence = ContentType.sequence;
		int messageCount = ChatMode2.messageCount;
		if (this.desiredWidth < sequence) {
			int desiredWidth = this.desiredWidth;
		}
		if (this.desiredHeight < messageCount) {
			int desiredHeight = this.desiredHeight;
		}
		if (Bootstrap.preferences != null) {
			// Any failure of the browser call is ignored so the resize handling still completes.
			try {
				client applet = AudioSettings.applet;
				Object[] args = {InputListeners.getDisplayScale(-1750213810)};
				BrowserBridge.callWindowFunction(applet, "resize", 0, args);
			} catch (Throwable t) {
			}
		}
	}

	final void drawOverlays(byte b) {
		if (client.rootInterface != -1) {
			int mapId = client.rootInterface;
			if (loadWidgetGroup(mapId, -488867315)) {
				CameraState.applyState(ComponentTable.widgets[mapId], -1, -913429608);
			}
		}
		int i;
		// Uses last frame's dirtyCount, since the count is reset below only after this copy.
		// pendingDirty stays set once a region was flagged.
		for (i = 0; i < dirtyCount; i++) {
			if (regionFlags[i]) {
				pendingDirty[i] = true;
			}

			prevPressed[i] = regionFlags[i];
			regionFlags[i] = false;
		}

		lastFrameTime = frameCounter;
		// Cleared before the widget pass, which may set them again. If nothing does, no tooltip is
		// drawn.
		client.hoverX = -1;
		hoverIndex = -1;
		if (-1 != client.rootInterface) {
			dirtyCount = 0;
			SceneNode.sendWidgetAction(client.rootInterface, 0, 0, ContentType.sequence, ChatMode2.messageCount, 0, 0, -1, -1611481157);
		}
		Graphics2.clear();
		if (minimapDirty) {
			if (1 == mouseButton) {
				// Each 100 of mouseAreaX selects a tab, e.g. 250 gives tab 2, or tab 6 for button
				// 2.
				Widgets.sheetCache[pendingClick / 100].draw(mouseX - 8, mouseY - 8);
			}
			if (2 == mouseButton) {
				Widgets.sheetCache[4 + pendingClick / 100].draw(mouseX - 8, mouseY - 8);
			}
		}
		if (!menuVisible) {
			if (client.hoverX != -1) {
				int hoverX = client.hoverX;
				int baseY = hoverIndex;
				// showOptions: set in the reset of the client's fields, the same flag
				if ((menuSize >= 2 || 0 != openInterfaceId || isFriendsLoaded) && showOptions) {
					int lastIndex = GcMonitor.getLastIndex(578044573);
					String text;
					if (1 == openInterfaceId && menuSize < 2) {
						text = ColorFormat.openTag + ColorFormat.separator + tooltipName + " " + TextTags.arrow;
					} else if (isFriendsLoaded && menuSize < 2) {
						text = tooltipPrefix + ColorFormat.separator + tooltipSuffix + " " + TextTags.arrow;
					} else {
						// No current entry yields an empty tooltip rather than an index error.
						if (lastIndex < 0) {
							text = "";
						} else if (menuTargets[lastIndex].length() > 0) {
							text = menuActionNames[lastIndex] + ColorFormat.separator + menuTargets[lastIndex];
						} else {
							text = menuActionNames[lastIndex];
						}
					}
					// Appends a " / n" count of further options, e.g. menuSize 5 shows 3.
					if (menuSize > 2) {
						text = new StringBuilder().append(text).append(ColorFormat.colorize(16777215, (byte) 33)).append(" ").append('/').append(" ").append(menuSize - 2).append(ColorFormat.closeTag).toString();
					}
					PlayerUpdateReader.sharedBuffer.drawText(text, 4 + hoverX, baseY + 15, 16777215, 0, frameCounter / 1000);
				}
			}
		} else {
			LoadingScreen.hideWidgets(-541537538);
		}
		if (rebuildFlag == 3) {
			// Regions from last frame take the first colour; regions only in pendingDirty take the
			// second.
			for (i = 0; i < dirtyCount; i++) {
				if (prevPressed[i]) {
					Graphics2.drawDirtyRect(dirtyLeft[i], dirtyY[i], dirtyZ[i], dirtyX[i], 16711935, 128);
				} else if (pendingDirty[i]) {
					Graphics2.drawDirtyRect(dirtyLeft[i], dirtyY[i], dirtyZ[i], dirtyX[i], 16711680, 128);
				}
			}
		}
		int plane = EventQueue2.plane;
		int tileX = Projectile.localPlayer.tileX;
		int tileY = Projectile.localPlayer.tileY;
		int frameDelta = client.frameDelta;
		ScriptCommands command = (ScriptCommands) ScriptCommands.stateHolder.getFirst();
		VoiceFactory voice;
		// Start, update or stop each sound source depending on its distance to the player
		for (; command != null; command = (ScriptCommands) ScriptCommands.stateHolder.getNext()) {
			if (-1 != command.currentConfigId || null != command.extraData) {
				int distance = 0;
				// Field names as they stand: lastTag/visibleCount bound X from above/below,
				// activeCount/scrollOffset bound Y.
				if (tileX > command.lastTag) {
					distance += tileX - command.lastTag;
				} else if (tileX < command.visibleCount) {
					distance += command.visibleCount - tileX;
				}
				if (tileY > command.activeCount) {
					distance += tileY - command.activeCount;
				} else if (tileY < command.scrollOffset) {
					distance += command.scrollOffset - tileY;
				}
				// Distance is how far the player is outside the source's box on each axis, and 0
				// inside it. The first 64 of it cost nothing. Volume then falls linearly to 0 at
				// sizeScale + 64, e.g. sizeScale 100, distance 114, engine value 100 gives 50.
				if (distance - 64 <= command.sizeScale && Bootstrap.preferences.getAreaVolume(71266555) != 0 && command.pendingCount == plane) {
					distance -= 64;
					if (distance < 0) {
						distance = 0;
					}
					int volume = (command.sizeScale - distance) * Bootstrap.preferences.getAreaVolume(-1421613738) / command.sizeScale;
					if (command.activeMedia == null) {
						// A negative currentConfigId means no looping sound, only the random ones
						// from extraData.
						if (command.currentConfigId >= 0) {
							SoundEffect placeholder = (SoundEffect) null;
							SoundEffect effect = SoundEffect.load(FlameRenderer.fileStore, command.currentConfigId, 0);
							if (effect != null) {
								voice = VoiceFactory.create(effect.createSampleData().applyTransform(ColourPicker.resampler), 100, volume);
								voice.setLoops(-1);
								AnimationDefinition.archive.addSink(voice);
								command.activeMedia = voice;
							}
						}
					} else {
						command.activeMedia.update(volume);
					}
					if (null == command.primaryWidget) {
						if (command.extraData != null) {
							// The countdown consumes elapsed frames. If the effect fails to load
							// it stays at or below 0, so a load is retried next frame.
							command.selectedIndex -= frameDelta;
							if (command.selectedIndex <= 0) {
								int index = (int) (Math.random() * (double) command.extraData.length);
								SoundEffect placeholder = (SoundEffect) null;
								SoundEffect effect = SoundEffect.load(FlameRenderer.fileStore, command.extraData[index], 0);
								if (effect != null) {
									voice = VoiceFactory.create(effect.createSampleData().applyTransform(ColourPicker.resampler), 100, volume);
									voice.setLoops(0);
									AnimationDefinition.archive.addSink(voice);
									command.primaryWidget = voice;
									// Next gap is drawn from [widthTiles, heightTiles).
									command.selectedIndex = command.widthTiles + (int) (Math.random() * (double) (command.heightTiles - command.widthTiles));
								}
							}
						}
					} else {
						command.primaryWidget.update(volume);
						// Clearing a finished voice restarts the countdown above on later frames.
						if (!command.primaryWidget.isActive()) {
							command.primaryWidget = null;
						}
					}
				} else {
					// Out of range, muted or on another plane: both voices are removed so they are
					// created afresh when the player returns.
					if (command.activeMedia != null) {
						AnimationDefinition.archive.drainSink(command.activeMedia);
						command.activeMedia = null;
					}
					if (null != command.primaryWidget) {
						AnimationDefinition.archive.drainSink(command.primaryWidget);
						command.primaryWidget = null;
					}
				}
			}
		}
		// Reset after the loop so the next frame's countdowns see only newly elapsed time.
		client.frameDelta = 0;
	}

	boolean updateSender(PacketWriter writer, int mode, int count) {
		// With no pending flags the sender is dropped. Otherwise one is created on first use and
		// then reused.
		if (writer.pendingFlags == 0) {
			StringCodec.current = null;
		} else {
			if (StringCodec.current == null) {
				StringCodec.current = new ChatSender(CollisionMap2.lastTile, AudioSettings.owner);
			}
			StringCodec.current.begin(writer.outBuffer, mode, 972044177);
		}
		HoverState.reset((byte) -78);
		// Cleared on every path, as releaseSender also does.
		writer.pendingTail = null;
		return true;
	}

	boolean releaseSender(PacketWriter writer, int key) {
		if (StringCodec.current != null) {
			StringCodec.current.end(writer.outBuffer, 715027763);
		}
		HoverState.reset((byte) -68);
		writer.pendingTail = null;
		return true;
	}

	final boolean handlePacket(PacketWriter writer, short marker) {
		Connection conn = writer.getConnection((byte) 31);
		PacketBuffer buf = writer.outBuffer;
		if (conn == null) {
			return false;
		} else {
			try {
				if (writer.pendingTail == null) {
					if (writer.isOpen) {
						if (!conn.hasAvailable(1, 1593765105)) {
							return false;
						}

						conn.readBytes(writer.outBuffer.buffer, 0, 1, (byte) -56);
						writer.writeOffset = 0;
						writer.isOpen = false;
					}

					buf.position = 0;
					if (buf.isLargeValue((byte) -52)) {
						if (!conn.hasAvailable(1, -1141293851)) {
							return false;
						}

						conn.readBytes(writer.outBuffer.buffer, 1, 1, (byte) 45);
						writer.writeOffset = 0;
					}

					writer.isOpen = true;
					AnimType[] animTypes = ErrorReporter.getSkillTypes(-442778622);
					int typeIndex = buf.readSmartValue((byte) 49);
					if (typeIndex >= 0 && typeIndex < animTypes.length) {
						writer.pendingTail = animTypes[typeIndex];
					} else {
						throw new IOException(typeIndex + " " + buf.position);
					}

					writer.pendingFlags = writer.pendingTail.value;
				}

				if (-1 == writer.pendingFlags) {
					if (!conn.hasAvailable(1, -766322784)) {
						return false;
					}

					writer.getConnection((byte) 31).readBytes(buf.buffer, 0, 1, (byte) 39);
					writer.pendingFlags = buf.buffer[0] & 255;
				}

				if (writer.pendingFlags == -2) {
					if (!conn.hasAvailable(2, -1276297803)) {
						return false;
					}

					writer.getConnection((byte) 31).readBytes(buf.buffer, 0, 2, (byte) -99);
					buf.position = 0;
					writer.pendingFlags = buf.readUnsignedShort(-1343722466);
				}

				if (!conn.hasAvailable(writer.pendingFlags, 1037097182)) {
					return false;
				}

				buf.position = 0;
				conn.readBytes(buf.buffer, 0, writer.pendingFlags, (byte) -78);
				writer.writeOffset = 0;
				packetTimer.reset(-2089124905);
				writer.spareQueue = writer.currentList;
				writer.currentList = writer.pendingHead;
				writer.pendingHead = writer.pendingTail;
				if (AnimType.ENTITY_UPDATE_SMALL == writer.pendingTail) {
					FlagEntry.readPlayerUpdates(false, buf, 1237028886);
					writer.pendingTail = null;
					return true;
				} else {
					if (writer.pendingTail == AnimType.PROPERTY_TABLE_DELTA) {
						RgbToHsl.refreshClientState((byte) 78);
						byte slot = buf.readByte((byte) 92);
						FrameSequence frameSequence = new FrameSequence(buf);
						PropertyTable table;
						if (slot >= 0) {
							table = chatLines[slot];
						} else {
							table = ListIterator.sharedStream;
						}

						frameSequence.apply(table, 376498717);
						writer.pendingTail = null;
						return true;
					} else {
						if (writer.pendingTail == AnimType.OPTIONS_UPDATE) {
							int index = buf.readUnsignedByte(-404017387);
							if (buf.readUnsignedByte(-1945196670) == 0) {
								hitSplats[index] = new Options();
								buf.position += 18;
							} else {
								--buf.position;
								hitSplats[index] = new Options(buf, false);
							}

							optionsUpdateCycle = cycleCounter;
							writer.pendingTail = null;
							return true;
						} else if (AnimType.PRIVATE_MESSAGE == writer.pendingTail) {
							String name = buf.readCString(1224435060);
							long hashHi = (long) buf.readUnsignedShort(2069598270);
							long hashLo = (long) buf.readIntLE(937812966);
							StatKind entry = (StatKind) ObjectFinder.findById(ActorDefinition.getStatKinds(2145594899), buf.readUnsignedByte(-714582475), 285155448);
							long key = hashLo + (hashHi << 32);
							// skip messages seen recently or from senders on the list
							boolean skip = false;

							for (int i = 0; i < 100; ++i) {
								if (recentHashes[i] == key) {
									skip = true;
									break;
								}
							}

							if (SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -777054287)) {
								skip = true;
							}

							if (!skip && 0 == messageFilterFlag) {
								recentHashes[recentSlot] = key;
								recentSlot = (recentSlot + 1) % 100;
								String message = TextEdit.normalize(MessageDecoder.decode(ComponentTable.readPayload(buf, (byte) 100), (short) -6836));
								int chatType;
								if (entry.membersOnly) {
									chatType = 7;
								} else {
									chatType = 3;
								}

								if (entry.iconId != -1) {
									MapUtil.reportError(chatType, TextTags.getTag(entry.iconId, 405828754) + name, message, 1359097428);
								} else {
									MapUtil.reportError(chatType, name, message, 1359097428);
								}
							}

							writer.pendingTail = null;
							return true;
						} else if (AnimType.SET_COMPONENT_FLAGS == writer.pendingTail) {
							int last = buf.readUnsignedShortAdd(266433617);
							if (last == 65535) {
								last = -1;
							}

							int flags = buf.readInt(-959567910);
							int group = buf.readIntReversed((byte) -101);
							int first = buf.readUnsignedShort(812915292);
							if (65535 == first) {
								first = -1;
							}

							for (int child = first; child <= last; ++child) {
								long key = (long) child + ((long) group << 32);
								LinkNode existing = componentFlags.get(key);
								if (null != existing) {
									existing.unlink();
								}

								componentFlags.put(new IntValue(flags), key);
							}

							writer.pendingTail = null;
							return true;
						} else if (AnimType.ZONE_OBJECT_ADD == writer.pendingTail) {
							CameraState.processZoneUpdate(CacheKind.OBJECT_ADD, 1609784587);
							writer.pendingTail = null;
							return true;
						} else if (AnimType.SYNC_VARPS == writer.pendingTail) {
							for (int i = 0; i < BitMasks.values.length; ++i) {
								if (BitMasks.current[i] != BitMasks.values[i]) {
									BitMasks.values[i] = BitMasks.current[i];
									EditResult.markDirty(i, (byte) -26);
									changedVarps[++changedVarpCount - 1 & 31] = i;
								}
							}

							writer.pendingTail = null;
							return true;
						} else if (AnimType.ZONE_OBJECT_REMOVE == writer.pendingTail) {
							CameraState.processZoneUpdate(CacheKind.OBJECT_REMOVE, 2013587283);
							writer.pendingTail = null;
							return true;
						} else if (AnimType.SET_FLAG_BYTES == writer.pendingTail) {
							flagByteFirst = buf.readUnsignedByte(-631942282);
							flagByteSecond = buf.readUnsignedByte(-750953083);
							writer.pendingTail = null;
							return true;
						} else if (AnimType.CAMERA_ROTATE_BY == writer.pendingTail) {
							cameraActive = true;
							cameraFixed = false;
							cameraSmooth = true;
							int yawDelta = buf.readShort(1466341824);
							int pitchDelta = buf.readShort(645170604);
							int targetPitch = Camera.clampAngle(ModelSlot.instanceCount + pitchDelta & 2027, -1758323842);
							int targetYaw = yawDelta + StateReset.keyIndex;
							int duration = buf.readUnsignedShort(-826428795);
							int easing = buf.readUnsignedByte(-1557933932);
							cameraPosA = new RangeInterpolation(ModelSlot.instanceCount, targetPitch, duration, easing);
							cameraPosB = new RangeInterpolation(StateReset.keyIndex, targetYaw, duration, easing);
							writer.pendingTail = null;
							return true;
						} else if (writer.pendingTail == AnimType.GAME_STATE_CHANGE) {
							GameStateController.setGameState(buf.readUnsignedByte(-187670187), -367166125);
							writer.pendingTail = null;
							return false;
						} else {
							if (writer.pendingTail == AnimType.PROPERTY_TABLE_FULL) {
								RgbToHsl.refreshClientState((byte) 61);
								byte slot = buf.readByte((byte) 124);
								if (writer.pendingFlags == 1) {
									if (slot >= 0) {
										chatLines[slot] = null;
									} else {
										ListIterator.sharedStream = null;
									}

									writer.pendingTail = null;
									return true;
								}

								if (slot >= 0) {
									chatLines[slot] = new PropertyTable(buf);
								} else {
									ListIterator.sharedStream = new PropertyTable(buf);
								}

								writer.pendingTail = null;
								return true;
							}

							if (writer.pendingTail == AnimType.UPDATE_WEIGHT) {
								AccountRecord.refreshPendingEntities(-167178637);
								playerWeight = buf.readShort(-16018192);
								statsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							}

							if (writer.pendingTail == AnimType.CONTAINER_FULL) {
								int widgetId = buf.readInt(-39975047);
								int containerId = buf.readUnsignedShort(-1596678171);
								if (widgetId < -70000) {
									containerId += 32768;
								}

								Widget component;
								if (widgetId >= 0) {
									component = SocialManager.getComponent(widgetId, -198866703);
								} else {
									component = null;
								}

								if (null != component) {
									for (int i = 0; i < component.ranges2.length; ++i) {
										component.ranges2[i] = 0;
										component.statIds[i] = 0;
									}
								}

								ModelType.clearCacheEntry(containerId, (byte) 45);
								int count = buf.readUnsignedShort(1583575027);

								for (int i = 0; i < count; ++i) {
									int quantity = buf.readByteAdd128((byte) 0);
									if (quantity == 255) {
										quantity = buf.readInt(-1182704837);
									}

									int itemId = buf.readShortAddLE(-842591416);
									if (null != component && i < component.ranges2.length) {
										component.ranges2[i] = itemId;
										component.statIds[i] = quantity;
									}

									OverlayShapes.setSlot(containerId, i, itemId - 1, quantity, -272656609);
								}

								if (null != component) {
									GlobalState.markRendered(component, -562056834);
								}

								AccountRecord.refreshPendingEntities(1238458085);
								changedContainers[++changedContainerCount - 1 & 31] = containerId & 32767;
								writer.pendingTail = null;
								return true;
							}

							if (writer.pendingTail == AnimType.NPC_ANIMATION) {
								int animationId = buf.readShortLE(-558290666);
								int npcIndex = buf.readShortLE(-2115453515);
								int delay = buf.readByteAdd128((byte) 0);
								if (animationId == 65535) {
									animationId = -1;
								}

								Actor actor = npcs[npcIndex];
								if (actor != null) {
									if (animationId == actor.secondAnimId && -1 != animationId) {
										int flagType = FloorState.get(animationId, 272884166).scaleMode;
										if (1 == flagType) {
											actor.secondaryFrame = 0;
											actor.secondaryTicks = 0;
											actor.holdTicks = delay;
											actor.secondaryLoops = 0;
										} else if (2 == flagType) {
											actor.secondaryLoops = 0;
										}
									} else if (animationId == -1 || -1 == actor.secondAnimId || FloorState.get(animationId, -1661546561).wallSize >= FloorState.get(actor.secondAnimId, -648340089).wallSize) {
										actor.secondAnimId = animationId;
										actor.secondaryFrame = 0;
										actor.secondaryTicks = 0;
										actor.holdTicks = delay;
										actor.secondaryLoops = 0;
										actor.pathProgress = actor.pathLength;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ORDER_LIST_UPDATE) {
								int flag = buf.readUnsignedByte(-716730635);
								boolean isCurrentRun = 1 == flag;
								if (isCurrentRun) {
									StyleDefinition.timestamp = Clock.currentTime(1325509699) - buf.readLong(2045646917);
									DefaultOrderComparator.orderList = new DefinitionList(buf, true);
								} else {
									DefaultOrderComparator.orderList = null;
								}

								orderListUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_NPC_HEAD) {
								int modelId = buf.readUnsignedShortAdd(266433617);
								int widgetId = buf.readIntInverseME(-1257210540);
								Widget component = SocialManager.getComponent(widgetId, -1486437989);
								if (component.actionTypeDefault != 2 || modelId != component.actionValueDefault) {
									component.actionTypeDefault = 2;
									component.actionValueDefault = modelId;
									GlobalState.markRendered(component, -1093511437);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.APPLY_TEXT == writer.pendingTail) {
								this.setClipboardText(buf.readCString(1224435060), -21759);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.TOGGLE_OVERLAY == writer.pendingTail) {
								if (buf.readBoolean((byte) 0)) {
									if (ImageSetup.imageRef == null) {
										ImageSetup.imageRef = new BrushRenderer();
									}
								} else {
									ImageSetup.imageRef = null;
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WORLD_SWITCH) {
								int value = buf.readUnsignedShortAdd(266433617);
								if (65535 == value) {
									value = -1;
								}

								TextureSet.switchWorld(value, (byte) 1);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.HINT_SOUND) {
								int soundId = buf.readUnsignedShort(203730133);
								if (65535 == soundId) {
									soundId = -1;
								}

								HintMarker.playHintSound(soundId, buf.readIntLE(-665473060), -2067901217);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.HINT_ARROW) {
								emoteMode = buf.readUnsignedByte(-416191742);
								if (emoteMode == 1) {
									client.emoteStart = buf.readUnsignedShort(-240766596);
								}

								if (emoteMode >= 2 && emoteMode <= 6) {
									if (2 == emoteMode) {
										emoteRotation = 64;
										emoteScale = 64;
									}

									if (emoteMode == 3) {
										emoteRotation = 0;
										emoteScale = 64;
									}

									if (4 == emoteMode) {
										emoteRotation = 128;
										emoteScale = 64;
									}

									if (emoteMode == 5) {
										emoteRotation = 64;
										emoteScale = 0;
									}

									if (emoteMode == 6) {
										emoteRotation = 64;
										emoteScale = 128;
									}

									emoteMode = 2;
									emoteX = buf.readUnsignedShort(85973791);
									emoteDelay = buf.readUnsignedShort(-597593907);
									emoteY = buf.readUnsignedByte(44811474);
								}

								if (emoteMode == 10) {
									emoteTimer = buf.readUnsignedShort(769776272);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.READ_POOL) {
								PoolCounts.readPool(buf, writer.pendingFlags, (byte) 27);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.LOC_ANIMATION == writer.pendingTail) {
								int shapeAndRotation = buf.readUnsignedByte(-1383728652);
								int shape = shapeAndRotation >> 2;
								int rotation = shapeAndRotation & 3;
								int layer = objectShapeLayers[shape];
								int animationId = buf.readShortLE(-822842459);
								int packedCoords = buf.readMediumLE((byte) 1);
								int baseX = packedCoords >> 16;
								int baseY = packedCoords >> 8 & 255;
								int tileX = baseX + (packedCoords >> 4 & 7);
								int tileY = baseY + (packedCoords & 7);
								if (tileX >= 0 && tileY >= 0 && tileX < 103 && tileY < 103) {
									if (0 == layer) {
										Clock floor = PacketHandlers.cacheRef.getWall(EventQueue2.plane, tileX, tileY);
										if (floor != null) {
											int objectId = PathGrid.upperBits(floor.lastTick);
											if (shape == 2) {
												floor.second = new AnimatedSpotModel(objectId, 2, 4 + rotation, EventQueue2.plane, tileX, tileY, animationId, false, floor.second);
												floor.first = new AnimatedSpotModel(objectId, 2, rotation + 1 & 3, EventQueue2.plane, tileX, tileY, animationId, false, floor.first);
											} else {
												floor.second = new AnimatedSpotModel(objectId, shape, rotation, EventQueue2.plane, tileX, tileY, animationId, false, floor.second);
											}
										}
									} else if (1 == layer) {
										WallTile wall = PacketHandlers.cacheRef.getWallDecoration(EventQueue2.plane, tileX, tileY);
										if (null != wall) {
											int objectId = PathGrid.upperBits(wall.key);
											if (4 == shape || shape == 5) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, rotation, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
											} else if (shape == 6) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, rotation + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
											} else if (shape == 7) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, (2 + rotation & 3) + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
											} else if (8 == shape) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, rotation + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
												wall.layerB = new AnimatedSpotModel(objectId, 4, (2 + rotation & 3) + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerB);
											}
										}
									} else if (layer == 2) {
										ObjectFinder decor = PacketHandlers.cacheRef.getGameObject(EventQueue2.plane, tileX, tileY);
										if (shape == 11) {
											shape = 10;
										}

										if (null != decor) {
											decor.link = new AnimatedSpotModel(PathGrid.upperBits(decor.timestamp), shape, rotation, EventQueue2.plane, tileX, tileY, animationId, false, decor.link);
										}
									} else if (3 == layer) {
										TimerHelper wallDecor = PacketHandlers.cacheRef.getFloorDecoration(EventQueue2.plane, tileX, tileY);
										if (wallDecor != null) {
											wallDecor.player = new AnimatedSpotModel(PathGrid.upperBits(wallDecor.timestamp), 22, rotation, EventQueue2.plane, tileX, tileY, animationId, false, wallDecor.player);
										}
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_ITEM == writer.pendingTail) {
								int widgetId = buf.readIntME((byte) 0);
								int itemId = buf.readUnsignedShort(-367760674);
								if (itemId == 65535) {
									itemId = -1;
								}

								int quantity = buf.readIntME((byte) 0);
								Widget component = SocialManager.getComponent(widgetId, -2125343799);
								if (!component.isRepeatable) {
									if (-1 == itemId) {
										component.actionTypeDefault = 0;
										writer.pendingTail = null;
										return true;
									}

									Template item = LoaderUtil.loadDefinition(itemId, 687979549);
									component.actionTypeDefault = 4;
									component.actionValueDefault = itemId;
									component.minY = item.angle;
									component.maxY = item.translateX;
									component.zoom = item.zoom * 100 / quantity;
									GlobalState.markRendered(component, -689251255);
								} else {
									component.targetId = itemId;
									component.hoverColor = quantity;
									Template item = LoaderUtil.loadDefinition(itemId, 1204136963);
									component.minY = item.angle;
									component.maxY = item.translateX;
									component.scrollY = item.translateY;
									component.minX = item.tilt;
									component.maxX = item.shiftY;
									component.zoom = item.zoom;
									if (1 == item.stackable) {
										component.outlineFlag = true;
									} else {
										component.outlineFlag = false;
									}

									if (component.extraA > 0) {
										component.zoom = component.zoom * 32 / component.extraA;
									} else if (component.sizeB > 0) {
										component.zoom = component.zoom * 32 / component.sizeB;
									}

									GlobalState.markRendered(component, -415018996);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.INTERFACE_TREE_FULL) {
								int end = buf.position + writer.pendingFlags;
								int rootId = buf.readUnsignedShort(800214507);
								if (rootId == 65535) {
									rootId = -1;
								}

								int count = buf.readUnsignedShort(488795006);
								if (rootId != rootInterface) {
									rootInterface = rootId;
									repaintScene(false, (byte) 53);
									if (rootInterface != -1) {
										client.loadWidgetGroup(rootInterface, (byte) 31);
									}
									FlagEntry.queueWidgetCallbacks(rootInterface, (byte) -75);

									for (int i = 0; i < 100; ++i) {
										regionFlags[i] = true;
									}
								}

								while (count-- > 0) {
									int parentId = buf.readInt(-685549031);
									int interfaceId = buf.readUnsignedShort(1163356401);
									int type = buf.readUnsignedByte(-116774487);
									BitReader2 node = (BitReader2) openInterfaces.get(parentId);
									if (node != null && interfaceId != node.groupId) {
										SoundCache.closeWidget(node, true, (byte) -39);
										node = null;
									}

									if (node == null) {
										node = MapBuilder.enterRegion(parentId, interfaceId, type, -2122334075);
									}

									node.touched = true;
								}

								for (BitReader2 node = (BitReader2) openInterfaces.first(); null != node; node = (BitReader2) openInterfaces.next()) {
									if (node.touched) {
										node.touched = false;
									} else {
										SoundCache.closeWidget(node, true, (byte) -6);
									}
								}

								componentFlags = new NodeTable3(512);

								while (buf.position < end) {
									int group = buf.readInt(-1994493353);
									int firstChild = buf.readUnsignedShort(719471078);
									int lastChild = buf.readUnsignedShort(-1376100491);
									int flags = buf.readInt(-874162169);

									for (int child = firstChild; child <= lastChild; ++child) {
										componentFlags.put(new IntValue(flags), (long) child + ((long) group << 32));
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_TEXT) {
								String name = buf.readCString(1224435060);
								int widgetId = buf.readIntInverseME(-1257210540);
								Widget component = SocialManager.getComponent(widgetId, -778005700);
								if (!name.equals(component.textB)) {
									component.textB = name;
									GlobalState.markRendered(component, -924146218);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_BROADCAST) {
								byte slot = buf.readByte((byte) 61);
								long key = ((long) buf.readUnsignedShort(1839623751) << 32) + (long) buf.readIntLE(-497625493);
								boolean skip = false;
								HoverState hover;
								if (slot >= 0) {
									hover = friendLists[slot];
								} else {
									hover = InterfaceLoader.defaultHover;
								}

								if (null != hover) {
									for (int i = 0; i < 100; ++i) {
										if (key == recentHashes[i]) {
											skip = true;
											break;
										}
									}
								} else {
									skip = true;
								}

								if (!skip) {
									recentHashes[recentSlot] = key;
									recentSlot = (recentSlot + 1) % 100;
									SceneHelper.registerEntry(slot >= 0 ? 43 : 46, "", ComponentTable.readPayload(buf, (byte) 100), hover.channelName, -2089408122);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SET_ROOT_INTERFACE) {
								int rootId = buf.readUnsignedShort(-1706445460);
								if (65535 == rootId) {
									rootId = -1;
								}

								rootInterface = rootId;
								repaintScene(false, (byte) 64);
								if (rootId != -1) {
									client.loadWidgetGroup(rootId, (byte) 51);
								}
								FlagEntry.queueWidgetCallbacks(rootInterface, (byte) -116);

								for (int i = 0; i < 100; ++i) {
									regionFlags[i] = true;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_OBJECT_COUNT == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.OBJECT_COUNT, 1841814354);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SET_MODE_FLAGS) {
								modeFlagPrimary = buf.readUnsignedByte(-1769469399);
								if (255 == modeFlagPrimary) {
									modeFlagPrimary = 0;
								}

								modeFlagSecondary = buf.readUnsignedByte(-771039638);
								if (255 == modeFlagSecondary) {
									modeFlagSecondary = 0;
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_HIDDEN) {
								int widgetId = buf.readInt(-699157644);
								boolean hidden = buf.readByteNeg((byte) 101) == 1;
								Widget component = SocialManager.getComponent(widgetId, 716344086);
								if (hidden != component.isHidden) {
									component.isHidden = hidden;
									GlobalState.markRendered(component, -1675836281);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ECHO_REQUEST) {
								int first = buf.readInt(-654669834);
								int second = buf.readInt(-1309576704);
								int count = GcMonitor.sampleGcLoad((byte) 0);
								PoolEntry packet = LocType.createLoader(ModelType.modelType60, connection.sessionId, -1906643861);
								packet.payload.writeInt(GameShell.fps, (byte) 7);
								packet.payload.writeInt(count, (byte) 106);
								packet.payload.writeIntLE(first, (byte) -99);
								packet.payload.writeIntLE(second, -1074798825);
								connection.send(packet, 1141921816);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.FRIENDS_UPDATE == writer.pendingTail) {
								SceneHelper.manager.friends.read(buf, writer.pendingFlags, -299047858);
								Player.updateFriendStatus(-1840896945);
								friendsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.RESET_WORLD == writer.pendingTail) {
								SocialManager.resetWorld(52011131);
								writer.pendingTail = null;
								return false;
							} else if (writer.pendingTail == AnimType.WIDGET_MODEL) {
								int modelId = buf.readShortLE(-1992647608);
								Widget component = SocialManager.getComponent(buf.readIntReversed((byte) -127), -557000675);
								if (1 != component.actionTypeDefault || component.actionValueDefault != modelId) {
									component.actionTypeDefault = 1;
									component.actionValueDefault = modelId;
									GlobalState.markRendered(component, -1644943451);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.SOCIAL_UPDATE == writer.pendingTail) {
								SceneHelper.manager.readList(buf, writer.pendingFlags, 1429504887);
								friendsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.NPC_OVERRIDE) {
								int npcIndex = buf.readShortAddLE(-1104767226);
								int kind = buf.readUnsignedByteSub((byte) -24);
								short amount = (short) buf.readShortAddBESigned(675350847);
								int data = buf.readInt(-1560391017);
								Model npc = npcs[npcIndex];
								if (npc != null) {
									npc.applyOverride(kind, data, amount, (byte) 20);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_LOCATION_ADD) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_ADD, 1602395687);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SET_ZONE == writer.pendingTail) {
								ZoneOriginX.value = buf.readByteAdd128((byte) 0);
								ZoneOriginY.value = buf.readByteNeg((byte) -10);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ENTITY_UPDATE_LARGE == writer.pendingTail) {
								FlagEntry.readPlayerUpdates(true, buf, 1523825537);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SYSTEM_TIMER) {
								pendingFrames = buf.readUnsignedShortAdd(266433617) * 30;
								statsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SOUND_EFFECT == writer.pendingTail) {
								RowSpans.queueHitmark(buf.readUnsignedShort(-990865315), buf.readUnsignedByte(-1567621473), buf.readUnsignedShort(-633962502), (byte) 88);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SHAPES_UPDATE) {
								OverlayShapes.readShapes(buf, writer.pendingFlags, -1520578315);
								PoolCounts.refresh((byte) -1);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.PLAYER_ANIMATION == writer.pendingTail) {
								int animationId = buf.readUnsignedShortAdd(266433617);
								int delay = buf.readUnsignedByteSub((byte) -76);
								if (65535 == animationId) {
									animationId = -1;
								}

								AnimType.setTargetIfBetter(Projectile.localPlayer, animationId, delay, (short) -22365);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_BATCH == writer.pendingTail) {
								ZoneOriginY.value = buf.readByteAdd128((byte) 0);
								ZoneOriginX.value = buf.readUnsignedByteSub((byte) -91);

								while (buf.position < writer.pendingFlags) {
									int eventIndex = buf.readUnsignedByte(-2119614893);
									CameraState.processZoneUpdate(CurveLoadWorker.buildLoadTypes(1017659250)[eventIndex], 2124732672);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.SET_REGION == writer.pendingTail) {
								int region = buf.readInt(-140400656);
								if (region != currentRegion) {
									currentRegion = region;
									RegionLoader.reload(689278853);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.RESET_ANIMATIONS) {
								for (int i = 0; i < players.length; ++i) {
									if (null != players[i]) {
										players[i].secondAnimId = -1;
									}
								}

								for (int i = 0; i < npcs.length; ++i) {
									if (npcs[i] != null) {
										npcs[i].secondAnimId = -1;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.OPEN_LINK) {
								byte[] data = new byte[writer.pendingFlags];
								buf.readBytes(data, 0, data.length, -630525326);
								ChatHandler.openUrl(new PacketBuffer2(data).readCString(1224435060), true, false, (short) -5234);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SOCIAL_LOADED == writer.pendingTail) {
								SceneHelper.manager.markLoaded(694283927);
								friendsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_LOCATION_REMOVE) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_REMOVE, 2026423806);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.EXTENDED_PACKET) {
								return releaseSender(writer, 82431150);
							} else if (AnimType.CONTAINER_CLEAR == writer.pendingTail) {
								Widget component = SocialManager.getComponent(buf.readIntReversed((byte) -43), 121316418);

								for (int i = 0; i < component.ranges2.length; ++i) {
									component.ranges2[i] = -1;
									component.ranges2[i] = 0;
								}

								GlobalState.markRendered(component, -1357038428);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_LOCATION_ANIM) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_ANIM, 1801149175);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.LIST_UPDATE_LARGE == writer.pendingTail) {
								return updateSender(writer, 2, -1192650719);
							} else if (writer.pendingTail == AnimType.CAMERA_MOVE_PATH) {
								cameraActive = true;
								cameraFixed = false;
								cameraFree = true;
								CameraPosition.tileX = buf.readUnsignedByte(-1884836261);
								TileObject.tileY = buf.readUnsignedByte(-1318959183);
								int heightOffset = buf.readUnsignedShort(-493101319);
								int duration = buf.readUnsignedShort(1080731526);
								cameraOnPlayer = buf.readBoolean((byte) 0);
								int easing = buf.readUnsignedByte(-1951506629);
								int targetX = 64 + CameraPosition.tileX * 128;
								int targetZ = 64 + TileObject.tileY * 128;
								int unusedX = 0;
								int unusedZ = 0;
								int startHeight;
								int endHeight;
								if (cameraOnPlayer) {
									startHeight = TextOpcode.pendingCount;
									endHeight = SceneNode.getInterpolatedHeight(targetX, targetZ, EventQueue2.plane, (byte) -74) - heightOffset;
								} else {
									startHeight = SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, EventQueue2.plane, (byte) 37) - TextOpcode.pendingCount;
									endHeight = heightOffset;
								}

								cameraModel = new LineInterpolation(ShapeType.frameCounter, BufferPool.spareCount, startHeight, targetX, targetZ, endHeight, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.INTERFACE_MOVE == writer.pendingTail) {
								int fromId = buf.readIntInverseME(-1257210540);
								int toId = buf.readIntReversed((byte) -67);
								BitReader2 source = (BitReader2) openInterfaces.get(fromId);
								BitReader2 target = (BitReader2) openInterfaces.get(toId);
								if (null != target) {
									SoundCache.closeWidget(target, source == null || target.groupId != source.groupId, (byte) -57);
								}

								if (null != source) {
									source.unlink();
									openInterfaces.put(source, toId);
								}

								Widget fromWidget = SocialManager.getComponent(fromId, -82580128);
								if (null != fromWidget) {
									GlobalState.markRendered(fromWidget, -41927901);
								}

								Widget toWidget = SocialManager.getComponent(toId, -1398929555);
								if (toWidget != null) {
									GlobalState.markRendered(toWidget, -363764675);
									Projectile.relayout(ComponentTable.widgets[toWidget.id * 1486786309 >>> 16], toWidget, true, (byte) -44);
								}

								if (rootInterface != -1) {
									TrigTables.refreshModelIfVisible(rootInterface, 1, (byte) 17);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_APPLY_ITEM) {
								int widgetId = buf.readIntInverseME(-1257210540);
								int value = buf.readIntME((byte) 0);
								Widget component = SocialManager.getComponent(widgetId, -1323148610);
								Template.applyToWidget(component, value, 903722802);
								GlobalState.markRendered(component, -508652131);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.VARCS_CLEAR) {
								VarcStore.instance = null;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CAMERA_RESET) {
								cameraFixed = false;
								cameraActive = false;
								cameraFree = false;
								cameraSmooth = false;
								HintMarker.tileX = 0;
								Level.updateCounter = 0;
								WidgetDefinition.counter = 0;
								cameraOnPlayer = false;
								StreamPump.instanceCount = 0;
								KeyHandler.tickCounter = 0;
								FlameRenderer.frameCounter = 0;
								IndexComparator.sortCounter = 0;
								CameraPosition.tileX = 0;
								TileObject.tileY = 0;
								CharEncoder.heightOffset = 0;
								cameraModel = null;
								cameraPosA = null;
								cameraPosB = null;

								for (int i = 0; i < 5; ++i) {
									slotUsed[i] = false;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_LOOK_AT == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraSmooth = false;
								HintMarker.tileX = buf.readUnsignedByte(-1517207331);
								Level.updateCounter = buf.readUnsignedByte(-1892393529);
								WidgetDefinition.counter = buf.readUnsignedShort(-1158508391);
								StreamPump.instanceCount = buf.readUnsignedByte(68640458);
								KeyHandler.tickCounter = buf.readUnsignedByte(-272883860);
								if (KeyHandler.tickCounter >= 100) {
									int targetX = 64 + HintMarker.tileX * 128;
									int targetZ = Level.updateCounter * 128 + 64;
									int targetHeight = SceneNode.getInterpolatedHeight(targetX, targetZ, EventQueue2.plane, (byte) -23) - WidgetDefinition.counter;
									int deltaX = targetX - ShapeType.frameCounter;
									int deltaY = targetHeight - TextOpcode.pendingCount;
									int deltaZ = targetZ - BufferPool.spareCount;
									ModelSlot.instanceCount = (int) (Math.atan2(deltaY, (int) Math.sqrt(deltaZ * deltaZ + deltaX * deltaX)) * 325.9490051269531) & 2047;
									StateReset.keyIndex = (int) (Math.atan2(deltaX, deltaZ) * -325.9490051269531) & 2047;
									if (ModelSlot.instanceCount < 128) {
										ModelSlot.instanceCount = 128;
									}

									if (ModelSlot.instanceCount > 383) {
										ModelSlot.instanceCount = 383;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WORLD_HOP == writer.pendingTail) {
								WorldInfo world = new WorldInfo();
								world.host = buf.readCString(1224435060);
								world.id = buf.readUnsignedShort(-362333498);
								world.properties = buf.readInt(-1701011906);
								GameState.set(45, -47967885);
								conn.close((short) -3335);
								Object unused = null;
								WorldSwitch.begin(world, -2085858081);
								writer.pendingTail = null;
								return false;
							} else if (AnimType.ZONE_CLEAR == writer.pendingTail) {
								ZoneOriginY.value = buf.readUnsignedByte(-492012628);
								ZoneOriginX.value = buf.readUnsignedByte(2196732);

								for (int x = ZoneOriginX.value; x < ZoneOriginX.value + 8; ++x) {
									for (int y = ZoneOriginY.value; y < 8 + ZoneOriginY.value; ++y) {
										if (null != groundItems[EventQueue2.plane][x][y]) {
											groundItems[EventQueue2.plane][x][y] = null;
											TileLoadTask.selectTileItem(x, y, (byte) 24);
										}
									}
								}

								for (PoolCounts spawn = (PoolCounts) pendingSpawns.first(); spawn != null; spawn = (PoolCounts) pendingSpawns.next()) {
									if (spawn.tileX >= ZoneOriginX.value && spawn.tileX < ZoneOriginX.value + 8 && spawn.tileY >= ZoneOriginY.value && spawn.tileY < ZoneOriginY.value + 8 && EventQueue2.plane == spawn.plane) {
										spawn.timer = 0;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_ROTATE_TO == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraSmooth = true;
								int targetYaw = ObjectKeyComparator.wrapAngleDelta(buf.readShort(-210499186) & 2027, 788998735);
								int targetPitch = Camera.clampAngle(buf.readShort(19488410) & 2027, -815886201);
								int duration = buf.readUnsignedShort(-1369645837);
								int easing = buf.readUnsignedByte(-2015976221);
								cameraPosA = new RangeInterpolation(ModelSlot.instanceCount, targetPitch, duration, easing);
								cameraPosB = new RangeInterpolation(StateReset.keyIndex, targetYaw, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.VARP_SMALL) {
								byte value = buf.readByteSub(-1344595480);
								int varpId = buf.readShortAddLE(-1061270371);
								BitMasks.current[varpId] = value;
								if (BitMasks.values[varpId] != value) {
									BitMasks.values[varpId] = value;
								}

								EditResult.markDirty(varpId, (byte) -38);
								changedVarps[++changedVarpCount - 1 & 31] = varpId;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PLAYER_OPTION) {
								int priority = buf.readByteAdd128((byte) 0);
								String option = buf.readCString(1224435060);
								int slot = buf.readUnsignedByte(-154960225);
								if (slot >= 1 && slot <= 8) {
									if (option.equalsIgnoreCase(Strings.nullWord)) {
										option = null;
									}

									playerOptions[slot - 1] = option;
									slotActive[slot - 1] = priority == 0;
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CONTAINER_PARTIAL) {
								int widgetId = buf.readInt(-1641746290);
								int containerId = buf.readUnsignedShort(35316434);
								if (widgetId < -70000) {
									containerId += 32768;
								}

								Widget component;
								if (widgetId >= 0) {
									component = SocialManager.getComponent(widgetId, -487079546);
								} else {
									component = null;
								}

								while (buf.position < writer.pendingFlags) {
									int slot = buf.readSmartSigned(-538902516);
									int itemId = buf.readUnsignedShort(-1767960699);
									int quantity = 0;
									if (itemId != 0) {
										quantity = buf.readUnsignedByte(-1951369542);
										if (255 == quantity) {
											quantity = buf.readInt(-430324581);
										}
									}

									if (null != component && slot >= 0 && slot < component.ranges2.length) {
										component.ranges2[slot] = itemId;
										component.statIds[slot] = quantity;
									}

									OverlayShapes.setSlot(containerId, slot, itemId - 1, quantity, -272656609);
								}

								if (component != null) {
									GlobalState.markRendered(component, -963292005);
								}

								AccountRecord.refreshPendingEntities(1363712258);
								changedContainers[++changedContainerCount - 1 & 31] = containerId & 32767;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CAMERA_SHAKE) {
								int index = buf.readUnsignedByte(-669956832);
								int intensity = buf.readUnsignedByte(-1783051652);
								int amplitude = buf.readUnsignedByte(-1018612387);
								int speed = buf.readUnsignedByte(-1259749112);
								slotUsed[index] = true;
								shakeIntensity[index] = intensity;
								shakeAmplitude[index] = amplitude;
								shakeSpeed[index] = speed;
								shakeCycle[index] = 0;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_ANIMATION == writer.pendingTail) {
								int animationId = buf.readShortAddBESigned(921559255);
								Widget component = SocialManager.getComponent(buf.readInt(-1373309129), -1750520124);
								if (component.actionParamA != animationId || -1 == animationId) {
									component.actionParamA = animationId;
									component.clickTimer = 0;
									component.hoverTimer = 0;
									GlobalState.markRendered(component, -39247004);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SPOT_ANIMATION) {
								int graphicId = buf.readUnsignedShort(-793671628);
								int delay = buf.readShortAddLE(563655574);
								int packedCoords = buf.readMediumLE((byte) 1);
								int baseX = packedCoords >> 16;
								int baseY = packedCoords >> 8 & 255;
								int tileX = (packedCoords >> 4 & 7) + baseX;
								int tileY = (packedCoords & 7) + baseY;
								int height = buf.readByteAdd128((byte) 0);
								if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
									int sceneX = tileX * 128 + 64;
									int sceneY = 64 + tileY * 128;
									TimedAnimation animation = new TimedAnimation(graphicId, EventQueue2.plane, sceneX, sceneY, SceneNode.getInterpolatedHeight(sceneX, sceneY, EventQueue2.plane, (byte) 9) - height, delay, client.frameCounter);
									graphicsObjects.add(animation);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_LOOK_ROTATE == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraSmooth = true;
								HintMarker.tileX = buf.readUnsignedByte(15491144);
								Level.updateCounter = buf.readUnsignedByte(-17693613);
								WidgetDefinition.counter = buf.readUnsignedShort(-1065950425);
								int duration = buf.readUnsignedShort(-614516490);
								int easing = buf.readUnsignedByte(-2131458309);
								int targetX = HintMarker.tileX * 128 + 64;
								int targetZ = Level.updateCounter * 128 + 64;
								int targetHeight = SceneNode.getInterpolatedHeight(targetX, targetZ, EventQueue2.plane, (byte) 9) - WidgetDefinition.counter;
								int deltaX = targetX - ShapeType.frameCounter;
								int deltaY = targetHeight - TextOpcode.pendingCount;
								int deltaZ = targetZ - BufferPool.spareCount;
								int targetPitch = Camera.clampAngle((int) (Math.atan2(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ)) * 325.9490051269531) & 2047, -1544042601);
								int targetYaw = ObjectKeyComparator.wrapAngleDelta((int) (Math.atan2(deltaX, deltaZ) * -325.9490051269531) & 2047, 827748190);
								cameraPosA = new RangeInterpolation(ModelSlot.instanceCount, targetPitch, duration, easing);
								cameraPosB = new RangeInterpolation(StateReset.keyIndex, targetYaw, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_PACKED_VALUE) {
								int low = buf.readUnsignedShort(768638615);
								int high = buf.readShortLE(-1737568399);
								SocialManager.getComponent(buf.readIntME((byte) 0), -606125795).extraB = (high << 16) + low;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.VARP_LARGE == writer.pendingTail) {
								int value = buf.readInt(-226148549);
								int varpId = buf.readUnsignedShortAdd(266433617);
								BitMasks.current[varpId] = value;
								if (value != BitMasks.values[varpId]) {
									BitMasks.values[varpId] = value;
								}

								EditResult.markDirty(varpId, (byte) -17);
								changedVarps[++changedVarpCount - 1 & 31] = varpId;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_LOCATION_MERGE == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_MERGE, 1563958502);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_MOVE_CURVED == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraFree = true;
								CameraPosition.tileX = buf.readUnsignedByte(-775989951);
								TileObject.tileY = buf.readUnsignedByte(-739037019);
								int heightOffset = buf.readUnsignedShort(318332852);
								int controlX = buf.readUnsignedByte(-1875258476) * 128 + 64;
								int controlZ = buf.readUnsignedByte(-114169107) * 128 + 64;
								int duration = buf.readUnsignedShort(-37443053);
								cameraOnPlayer = buf.readBoolean((byte) 0);
								int easing = buf.readUnsignedByte(-1275998076);
								int targetX = CameraPosition.tileX * 128 + 64;
								int targetZ = 64 + TileObject.tileY * 128;
								int unusedX = 0;
								int unusedZ = 0;
								int startHeight;
								int endHeight;
								if (cameraOnPlayer) {
									startHeight = TextOpcode.pendingCount;
									endHeight = SceneNode.getInterpolatedHeight(targetX, targetZ, EventQueue2.plane, (byte) -26) - heightOffset;
								} else {
									startHeight = SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, EventQueue2.plane, (byte) -28) - TextOpcode.pendingCount;
									endHeight = heightOffset;
								}

								cameraModel = new ArcInterpolation(ShapeType.frameCounter, BufferPool.spareCount, startHeight, targetX, targetZ, endHeight, controlX, controlZ, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SKILL_UPDATE == writer.pendingTail) {
								AccountRecord.refreshPendingEntities(187925427);
								int skill = buf.readUnsignedByteSub((byte) -2);
								int experience = buf.readIntReversed((byte) -28);
								int level = buf.readByteNeg((byte) 56);
								skillExperience[skill] = experience;
								skillCurrentLevels[skill] = level;
								skillLevels[skill] = 1;

								for (int i = 0; i < 98; ++i) {
									if (experience >= ExperienceTable.thresholds[i]) {
										skillLevels[skill] = 2 + i;
									}
								}

								changedSkills[++changedSkillCount - 1 & 31] = skill;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.MINIMAP_STATE) {
								minimapState = buf.readUnsignedByte(-719784111);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PROJECTILE) {
								int slope = buf.readUnsignedByte(-1718855330);
								int graphicId = buf.readUnsignedShortAdd(266433617);
								int delay = buf.readShortAddLE(-725411535);
								int angle = buf.readByteAdd128((byte) 0);
								byte offsetX = buf.readSignedByteSub128(823714739);
								int packedCoords = buf.readMediumME(-1861144152);
								int baseX = packedCoords >> 16;
								int baseY = packedCoords >> 8 & 255;
								int startX = baseX + (packedCoords >> 4 & 7);
								int startY = (packedCoords & 7) + baseY;
								byte offsetY = buf.readByteSub(519259013);
								int target = buf.readUnsignedShortAddLE(1573106788);
								int endDelay = buf.readShortAddLE(-1230626188);
								int startHeight = buf.readByteAdd128((byte) 0) * 4;
								int endHeight = buf.readUnsignedByteSub((byte) -25) * 4;
								int endX = offsetX + startX;
								int endY = offsetY + startY;
								if (startX >= 0 && startY >= 0 && startX < 104 && startY < 104 && endX >= 0 && endY >= 0 && endX < 104 && endY < 104 && 65535 != graphicId) {
									int sceneX = 64 + startX * 128;
									int sceneY = 128 * startY + 64;
									int targetSceneX = 128 * endX + 64;
									int targetSceneY = 64 + 128 * endY;
									Projectile projectile = new Projectile(graphicId, EventQueue2.plane, sceneX, sceneY, SceneNode.getInterpolatedHeight(sceneX, sceneY, EventQueue2.plane, (byte) -9) - startHeight, delay + client.frameCounter, client.frameCounter + endDelay, angle, slope, target, endHeight);
									projectile.setTarget(targetSceneX, targetSceneY, SceneNode.getInterpolatedHeight(targetSceneX, targetSceneY, EventQueue2.plane, (byte) 107) - endHeight, delay + client.frameCounter, (byte) -109);
									projectiles.add(projectile);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.INTERFACE_CLOSE) {
								int widgetId = buf.readInt(-1534686185);
								BitReader2 node = (BitReader2) openInterfaces.get(widgetId);
								if (null != node) {
									SoundCache.closeWidget(node, true, (byte) -95);
								}

								if (null != currentMenu) {
									GlobalState.markRendered(currentMenu, 889846475);
									currentMenu = null;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_MODEL_ALT == writer.pendingTail) {
								int widgetId = buf.readIntReversed((byte) -106);
								int modelId = buf.readShortAddLE(1022264510);
								Widget component = SocialManager.getComponent(widgetId, 742485914);
								if (6 != component.actionTypeDefault || modelId != component.actionValueDefault) {
									component.actionTypeDefault = 6;
									component.actionValueDefault = modelId;
									GlobalState.markRendered(component, -1406317943);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_ANGLES == writer.pendingTail) {
								int minY = buf.readShortAddLE(5147857);
								int maxY = buf.readShortAddLE(-498342805);
								int widgetId = buf.readIntReversed((byte) -29);
								int zoom = buf.readShortLE(309905113);
								Widget component = SocialManager.getComponent(widgetId, -753510793);
								if (component.minY != minY || maxY != component.maxY || zoom != component.zoom) {
									component.minY = minY;
									component.maxY = maxY;
									component.zoom = zoom;
									GlobalState.markRendered(component, -874039371);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SIGNED_BLOCK) {
								buf.position += 28;
								if (buf.verifyCrc32((byte) -96)) {
									TrailerHandler.process(buf, buf.position - 28, 1476989367);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.VARCS_RESET == writer.pendingTail) {
								VarcStore.instance = new IntKeyedCache(WorldRegistry.secondaryQueue);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ACTOR_UPDATE_SMALL == writer.pendingTail) {
								FlagEntry.readPlayerUpdates(false, writer.outBuffer, -121178762);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.VARC_SET) {
								if (null == VarcStore.instance) {
									VarcStore.instance = new IntKeyedCache(WorldRegistry.secondaryQueue);
								}

								TaggedValue entry = WorldRegistry.secondaryQueue.readValue(buf, (byte) -54);
								VarcStore.instance.put(entry.tag, entry.value, -291731808);
								changedSettings[++changedSettingCount - 1 & 31] = entry.tag;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_FULL) {
								channelUpdateCycle = cycleCounter;
								byte slot = buf.readByte((byte) 79);
								if (writer.pendingFlags == 1) {
									if (slot >= 0) {
										friendLists[slot] = null;
									} else {
										InterfaceLoader.defaultHover = null;
									}

									writer.pendingTail = null;
									return true;
								}

								if (slot >= 0) {
									friendLists[slot] = new HoverState(buf);
								} else {
									InterfaceLoader.defaultHover = new HoverState(buf);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.NPC_GRAPHIC) {
								int slot = buf.readByteAdd128((byte) 0);
								int packed = buf.readInt(-749434654);
								int npcIndex = buf.readUnsignedShortAdd(266433617);
								Npc npc = npcs[npcIndex];
								int graphicId = buf.readShortAddLE(-2070317082);
								if (null != npc) {
									npc.setGraphic(slot, graphicId, packed >> 16, packed & 65535, (byte) 30);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CONTAINER_RESET) {
								int containerId = buf.readShortLE(-1192270630);
								StyleDefinition.resetContainer(containerId, -410179343);
								changedContainers[++changedContainerCount - 1 & 31] = containerId & 32767;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.VARPS_RESET == writer.pendingTail) {
								for (int i = 0; i < MapBuilder.sceneCounter; ++i) {
									if (null != ClientState.getVarpType(i, -664650187)) {
										BitMasks.current[i] = 0;
										BitMasks.values[i] = 0;
									}
								}

								AccountRecord.refreshPendingEntities(-958684137);
								changedVarpCount += 32;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_PLAYER_HEAD == writer.pendingTail) {
								Widget component = SocialManager.getComponent(buf.readIntInverseME(-1257210540), 760269845);
								component.actionTypeDefault = 3;
								component.actionValueDefault = Projectile.localPlayer.appearance.hash(766034284);
								GlobalState.markRendered(component, -2077517407);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.NO_OP == writer.pendingTail) {
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_SPOT_ANIM == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.SPOT_ANIM, 2050172849);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.RUN_SCRIPT == writer.pendingTail) {
								String signature = buf.readCString(1224435060);
								Object[] arguments = new Object[signature.length() + 1];

								for (int i = signature.length() - 1; i >= 0; --i) {
									if (signature.charAt(i) == 's') {
										arguments[i + 1] = buf.readCString(1224435060);
									} else {
										arguments[1 + i] = new Integer(buf.readInt(-297350043));
									}
								}

								arguments[0] = new Integer(buf.readInt(-1162204011));
								ItemIconRenderer event = new ItemIconRenderer();
								event.args = arguments;
								EventQueue2.runScript(event, (short) -8651);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PLAYER_GRAPHIC) {
								int slot = buf.readUnsignedByte(-567376354);
								int packed = buf.readIntReversed((byte) -27);
								int playerIndex = buf.readUnsignedShortAdd(266433617);
								Player player;
								if (playerIndex == localPlayerIndex) {
									player = Projectile.localPlayer;
								} else {
									player = players[playerIndex];
								}

								int graphicId = buf.readShortAddLE(-141427675);
								if (player != null) {
									player.setGraphic(slot, graphicId, packed >> 16, packed & 65535, (byte) -6);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_PROJECTILE) {
								CameraState.processZoneUpdate(CacheKind.PROJECTILE, 1882802480);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_COLOR == writer.pendingTail) {
								int rgb15 = buf.readUnsignedShort(-1085121625);
								int widgetId = buf.readIntInverseME(-1257210540);
								// expand the 15-bit colour to 24-bit RGB
								int color = ((rgb15 & 31) << 3) + (((rgb15 >> 5 & 31) << 11) + ((rgb15 >> 10 & 31) << 19));
								Widget component = SocialManager.getComponent(widgetId, -1907795205);
								if (component.modelId != color) {
									component.modelId = color;
									GlobalState.markRendered(component, 881652905);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.INTERFACE_OPEN == writer.pendingTail) {
								int interfaceId = buf.readUnsignedShort(-820326949);
								int type = buf.readUnsignedByte(79115923);
								int parentId = buf.readIntInverseME(-1257210540);
								BitReader2 node = (BitReader2) openInterfaces.get(parentId);
								if (null != node) {
									SoundCache.closeWidget(node, node.groupId != interfaceId, (byte) -80);
								}

								MapBuilder.enterRegion(parentId, interfaceId, type, -1971654961);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_MOVE_TO == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraFree = false;
								CameraPosition.tileX = buf.readUnsignedByte(-1967971245);
								TileObject.tileY = buf.readUnsignedByte(-994566897);
								CharEncoder.heightOffset = buf.readUnsignedShort(-1334015552);
								IndexComparator.sortCounter = buf.readUnsignedByte(-244367964);
								FlameRenderer.frameCounter = buf.readUnsignedByte(-788066654);
								if (FlameRenderer.frameCounter >= 100) {
									ShapeType.frameCounter = CameraPosition.tileX * 128 + 64;
									BufferPool.spareCount = TileObject.tileY * 128 + 64;
									TextOpcode.pendingCount = SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, EventQueue2.plane, (byte) 72) - CharEncoder.heightOffset;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.GAME_MESSAGE == writer.pendingTail) {
								int type = buf.readSmartSigned(1066993640);
								boolean hasName = buf.readUnsignedByte(-1060488160) == 1;
								String name = "";
								boolean skip = false;
								if (hasName) {
									name = buf.readCString(1224435060);
									if (SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -126786196)) {
										skip = true;
									}
								}

								String message = buf.readCString(1224435060);
								if (!skip) {
									MapUtil.reportError(type, name, message, 1359097428);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SET_MODE_SINGLE) {
								modeFlagSingle = buf.readUnsignedByte(-2112762604);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.UPDATE_ENERGY) {
								AccountRecord.refreshPendingEntities(1894286200);
								runEnergy = buf.readUnsignedShort(958548426);
								statsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_APPEARANCE_COLORS == writer.pendingTail) {
								int value = buf.readUnsignedByteSub((byte) -13);
								Widget component = SocialManager.getComponent(buf.readIntInverseME(-1257210540), -860003538);
								MiscUtil.applyColors(component, Projectile.localPlayer.appearance.colorIndices, value, (byte) -111);
								GlobalState.markRendered(component, 878040582);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.INTERFACE_EVENT_REFRESH == writer.pendingTail) {
								if (-1 != rootInterface) {
									TrigTables.refreshModelIfVisible(rootInterface, 0, (byte) -50);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_EFFECT) {
								int widgetId = buf.readIntReversed((byte) -37);
								int first = buf.readUnsignedByte(-1566129017);
								int second = buf.readByteNeg((byte) 88);
								Widget component = SocialManager.getComponent(widgetId, -674843667);
								PixelWriter.setValue(component, first, second, 250084978);
								GlobalState.markRendered(component, 281804788);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ACTOR_UPDATE_LARGE == writer.pendingTail) {
								FlagEntry.readPlayerUpdates(true, writer.outBuffer, -963061565);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_SCROLL) {
								int widgetId = buf.readIntReversed((byte) -41);
								int scroll = buf.readUnsignedShort(1666895529);
								Widget component = SocialManager.getComponent(widgetId, -1945329620);
								if (null != component && component.scriptId == 0) {
									if (scroll > component.timeoutTicks * 2136913233 - component.gridY * -175088023) {
										scroll = component.timeoutTicks * 2136913233 - component.gridY * -175088023;
									}

									if (scroll < 0) {
										scroll = 0;
									}

									if (component.rotationZ != scroll) {
										component.rotationZ = scroll;
										GlobalState.markRendered(component, 281489624);
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_POSITION) {
								int x = buf.readShortSubLE(-1438443675);
								int widgetId = buf.readIntReversed((byte) -85);
								int y = buf.readShort(647054040);
								Widget component = SocialManager.getComponent(widgetId, 684246715);
								if (x != component.offsetX || component.offsetY != y || component.paddingC != 0 || component.paddingD != 0) {
									component.offsetX = x;
									component.offsetY = y;
									component.paddingC = 0;
									component.paddingD = 0;
									GlobalState.markRendered(component, 544566681);
									drawWidget(component, (byte) 36);
									if (component.scriptId == 0) {
										Projectile.relayout(ComponentTable.widgets[widgetId >> 16], component, false, (byte) -124);
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.LIST_UPDATE_SMALL == writer.pendingTail) {
								return updateSender(writer, 1, -1192650719);
							} else if (AnimType.WIDGET_PLAYER_MODEL == writer.pendingTail) {
								boolean flag = buf.readUnsignedByteSub((byte) -40) == 1;
								Widget component = SocialManager.getComponent(buf.readInt(-904061063), 360146393);
								TimedAnimation.assignModel(component, Projectile.localPlayer.appearance, flag, 1991291892);
								GlobalState.markRendered(component, 384622217);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_OBJECT_FILTER == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.OBJECT_FILTER, 1477150185);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PRIVATE_MESSAGE_SENT) {
								MapUtil.reportError(6, buf.readCString(1224435060), TextEdit.normalize(MessageDecoder.decode(ComponentTable.readPayload(buf, (byte) 100), (short) -4304)), 1359097428);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.TIMED_MESSAGE == writer.pendingTail) {
								String name = buf.readCString(1224435060);
								long timestamp = buf.readLong(2045646917);
								long hashHi = (long) buf.readUnsignedShort(1985983973);
								long hashLo = (long) buf.readIntLE(-1060107068);
								StatKind entry = (StatKind) ObjectFinder.findById(ActorDefinition.getStatKinds(2105353997), buf.readUnsignedByte(-2056997038), 285155448);
								long key = hashLo + (hashHi << 32);
								boolean skip = false;

								for (int i = 0; i < 100; ++i) {
									if (recentHashes[i] == key) {
										skip = true;
										break;
									}
								}

								if (entry.checksIgnore && SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -74173651)) {
									skip = true;
								}

								if (!skip && 0 == messageFilterFlag) {
									recentHashes[recentSlot] = key;
									recentSlot = (1 + recentSlot) % 100;
									String message = TextEdit.normalize(MessageDecoder.decode(ComponentTable.readPayload(buf, (byte) 100), (short) -9646));
									if (-1 != entry.iconId) {
										SceneHelper.registerEntry(9, TextTags.getTag(entry.iconId, -1211780461) + name, message, MiscUtil.toTimestampText(timestamp), -892346336);
									} else {
										SceneHelper.registerEntry(9, name, message, MiscUtil.toTimestampText(timestamp), -2075268320);
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_DELTA) {
								channelUpdateCycle = cycleCounter;
								byte slot = buf.readByte((byte) 75);
								ChannelDelta delta = new ChannelDelta(buf);
								HoverState hover;
								if (slot >= 0) {
									hover = friendLists[slot];
								} else {
									hover = InterfaceLoader.defaultHover;
								}

								delta.apply(hover, -1146523830);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_AREA_SOUND == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.AREA_SOUND, 1729052878);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_RELEASE == writer.pendingTail) {
								if (cameraActive) {
									cameraFixed = true;
									cameraSmooth = false;
									cameraFree = false;

									for (int i = 0; i < 5; ++i) {
										slotUsed[i] = false;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.SET_DISPLAY_MODE == writer.pendingTail) {
								Mode.handler = SortDirection.all[buf.readUnsignedByte(-1039848053)];
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_MESSAGE) {
								byte slot = buf.readByte((byte) 70);
								String name = buf.readCString(1224435060);
								long hashHi = (long) buf.readUnsignedShort(1026929124);
								long hashLo = (long) buf.readIntLE(-1679281947);
								StatKind entry = (StatKind) ObjectFinder.findById(ActorDefinition.getStatKinds(2108032821), buf.readUnsignedByte(-26963647), 285155448);
								long key = (hashHi << 32) + hashLo;
								boolean skip = false;
								Object unused = null;
								HoverState hover = slot >= 0 ? friendLists[slot] : InterfaceLoader.defaultHover;
								if (hover != null) {
									for (int i = 0; i < 100; ++i) {
										if (recentHashes[i] == key) {
											skip = true;
											break;
										}
									}

									if (!skip && entry.checksIgnore && SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -1967357859)) {
										skip = true;
									}
								} else {
									skip = true;
								}

								if (!skip) {
									recentHashes[recentSlot] = key;
									recentSlot = (1 + recentSlot) % 100;
									String message = TextEdit.normalize(ComponentTable.readPayload(buf, (byte) 100));
									int chatType = slot >= 0 ? 41 : 44;
									if (-1 != entry.iconId) {
										SceneHelper.registerEntry(chatType, TextTags.getTag(entry.iconId, 86533494) + name, message, hover.channelName, -1267729910);
									} else {
										SceneHelper.registerEntry(chatType, name, message, hover.channelName, -1890440488);
									}
								}

								writer.pendingTail = null;
								return true;
							} else {
								ErrorReporter.reportError("" + (null != writer.pendingTail ? 1692527301 * writer.pendingTail.id : -1) + TextTags.SEPARATOR + (null != writer.currentList ? writer.currentList.id * 1692527301 : -1) + TextTags.SEPARATOR + (writer.spareQueue != null ? 1692527301 * writer.spareQueue.id : -1) + TextTags.SEPARATOR + writer.pendingFlags, null, -1838302191);
								SocialManager.resetWorld(-88665706);
							}
						}
					}
				}
			} catch (IOException ioException) {
				ScriptStack.onConnectionLost((short) 8446);
			} catch (Exception exception) {
				String debug = "" + (null != writer.pendingTail ? 1692527301 * writer.pendingTail.id : -1) + TextTags.SEPARATOR + (writer.currentList != null ? writer.currentList.id * 1692527301 : -1) + TextTags.SEPARATOR + (writer.spareQueue != null ? 1692527301 * writer.spareQueue.id : -1) + TextTags.SEPARATOR + writer.pendingFlags + TextTags.SEPARATOR + (CameraState.baseX + Projectile.localPlayer.pathX[0]) + TextTags.SEPARATOR + (Bounds.baseY + Projectile.localPlayer.pathY[0]) + TextTags.SEPARATOR;

				for (int i = 0; i < writer.pendingFlags && i < 50; ++i) {
					debug = debug + buf.buffer[i] + TextTags.SEPARATOR;
				}

				ErrorReporter.reportError(debug, exception, -1876005640);
				SocialManager.resetWorld(1072800741);
			}

			return true;
		}
	}

	final void processMenuInput(int ignored) {
		InputSampler.sortOverheadNames(-22181255);
		if(null != dragWidget) {
			return;
		}

		int clickType = MouseState.clickType;
		if(menuVisible) {
			int x;
			int y;
			if(1 != clickType && (WavLoadThreadFactory.loadingWav || clickType != 4)) {
				x = MouseState.mouseX * -1367600295;
				y = MouseState.mouseY * -808246845;
				// Moving more than 10 pixels outside the menu box closes it, even without a click.
				if(x < AbstractComponentOp.pendingCount - 10 || x > InputListeners.frameCounter + AbstractComponentOp.pendingCount + 10 || y < TextureData.instanceCount - 10 || y > 10 + (BitReader.menuHeight + TextureData.instanceCount)) {
					menuVisible = false;
					MenuHandler.redrawArea(AbstractComponentOp.pendingCount, TextureData.instanceCount, InputListeners.frameCounter, BitReader.menuHeight, 931651393);
				}
			}

			if(1 == clickType || !WavLoadThreadFactory.loadingWav && clickType == 4) {
				x = AbstractComponentOp.pendingCount;
				y = TextureData.instanceCount;
				int menuWidth = InputListeners.frameCounter;
				int clickX = MouseState.clickX;
				int clickY = MouseState.clickY;
				int selected = -1;

				// rows are laid out bottom-up, 15 pixels each, below the header
				for(int row = 0; row < menuSize; ++row) {
					// Rows are stacked bottom-up, so row 0 is drawn lowest. With menuSize 3, row 0 sits
					// at y+61 and row 2 at y+31. Each hit band spans rowY-12..rowY+2, 15 pixels, so
					// adjacent rows never overlap.
					int rowY = y + 31 + (menuSize - 1 - row) * 15;
					if(clickX > x && clickX < x + menuWidth && clickY > rowY - 13 && clickY < rowY + 3) {
						selected = row;
					}
				}

				if(-1 != selected && selected >= 0) {
					InteractiveComponent.dispatchAction(menuArg0[selected], menuArg1[selected], menuOpcodes[selected], menuArg2[selected], menuArg3[selected], menuActionNames[selected], menuTargets[selected], MouseState.clickX, MouseState.clickY, -567743426);
				}

				// Any selection click closes the menu, including one that misses every row.
				menuVisible = false;
				MenuHandler.redrawArea(AbstractComponentOp.pendingCount, TextureData.instanceCount, InputListeners.frameCounter, BitReader.menuHeight, -966837685);
			}
		} else {
			int lastIndex = GcMonitor.getLastIndex(-694801746);
			// When isWalkOptionFirst holds, a left click is turned into a right click, so the menu
			// opens instead of running the last entry.
			if((1 == clickType || !WavLoadThreadFactory.loadingWav && 4 == clickType) && this.isWalkOptionFirst((byte)94)) {
				clickType = 2;
			}

			if((clickType == 1 || !WavLoadThreadFactory.loadingWav && 4 == clickType) && menuSize > 0 && lastIndex >= 0) {
				InteractiveComponent.dispatchAction(menuArg0[lastIndex], menuArg1[lastIndex], menuOpcodes[lastIndex], menuArg2[lastIndex], menuArg3[lastIndex], menuActionNames[lastIndex], menuTargets[lastIndex], MouseState.clickX, MouseState.clickY, -755698376);
			}

			if(2 == clickType && menuSize > 0) {
				this.openMenu(MouseState.clickX, MouseState.clickY, -1710226579);
			}
		}

	}

	final boolean isWalkOptionFirst(byte ignored) {
		int lastIndex = GcMonitor.getLastIndex(768492594);
		// A compact menu with more than two entries forces a true result without looking at the
		// opcode.
		int result = menuCompact && menuSize > 2?1:0;
		if(result == 0) {
			int opcode;
			if(lastIndex < 0) {
				opcode = 0;
			} else {
				opcode = menuOpcodes[lastIndex];
				// Opcodes of 2000 or more are compared with 2000 removed, so 3007 and 1007 both count.
				if(opcode >= 2000) {
					opcode -= 2000;
				}

				if(1007 == opcode) {
					opcode = 1;
				} else {
					opcode = 0;
				}
			}

			result = opcode;
		}

		// When result is 0 the short-circuit skips the entryDisabled lookup, so a negative lastIndex
		// is never read there.
		return result != 0 && !entryDisabled[lastIndex]?true:false;
	}

	final void openMenu(int x, int y, int ignored) {
		int width = PlayerUpdateReader.sharedBuffer.stringWidth(ColorFormat.menuHeader);

		for(int index = 0; index < menuSize; ++index) {
			Sprite font = PlayerUpdateReader.sharedBuffer;
			String text;
			if(index < 0) {
				text = "";
			} else if(menuTargets[index].length() > 0) {
				text = menuActionNames[index] + ColorFormat.targetSeparator + menuTargets[index];
			} else {
				text = menuActionNames[index];
			}

			int textWidth = font.stringWidth(text);
			if(textWidth > width) {
				width = textWidth;
			}
		}

		width += 8;
		// Each row is 15 pixels tall plus 22 for the header. For example, 4 entries give 82.
		int height = 15 * menuSize + 22;
		int menuX = x - width / 2;
		// The right and bottom bounds are clamped first and 0 last, so a menu larger than the area
		// is pinned to the left or top edge.
		if(menuX + width > ContentType.sequence) {
			menuX = ContentType.sequence - width;
		}

		if(menuX < 0) {
			menuX = 0;
		}

		int menuY = y;
		if(y + height > ChatMode2.messageCount) {
			menuY = ChatMode2.messageCount - height;
		}

		if(menuY < 0) {
			menuY = 0;
		}

		// processMenuInput reads these shared fields for hit-testing and for closing the menu.
		AbstractComponentOp.pendingCount = menuX;
		TextureData.instanceCount = menuY;
		InputListeners.frameCounter = width;
		BitReader.menuHeight = 15 * menuSize + 22;
		int offsetX = x - menuOffsetX;
		int offsetY = y - menuOffsetY;
		PacketHandlers.cacheRef.reposition(EventQueue2.plane, offsetX, offsetY, false);
		menuVisible = true;
	}

	final void repaintScene(boolean redraw, byte ignored) {
		SniTlsClient.interactWithWidget(rootInterface, ContentType.sequence, ChatMode2.messageCount, redraw, 350235403);
	}

	void drawWidget(Widget widget, byte ignored) {
		// A parentId of -1 marks a top-level widget, which is sized against the whole area. A failed
		// parent lookup falls back to the same size.
		Widget parent = widget.parentId == -1?null:SocialManager.getComponent(widget.parentId, -1785456383);
		int width;
		int height;
		if(null == parent) {
			width = ContentType.sequence;
			height = ChatMode2.messageCount;
		} else {
			width = parent.gridX * 1387970291;
			height = parent.gridY * -175088023;
		}

		WorkerTask.updateWidgetBounds(widget, width, height, false, 170850099);
		LongKeyEntry.layoutChildren(widget, width, height, -1010047426);
	}

	final void updateDrag(byte ignored) {
		GlobalState.markRendered(client.dragWidget, -1148577254);
		++SpriteLimits.maxExtent;
		if(dragAllowed && mouseHeld) {
			int mouseX = MouseState.mouseX * -1367600295;
			int mouseY = MouseState.mouseY * -808246845;
			int dragX = mouseX - dragStartX;
			int dragY = mouseY - dragStartY;
			if(dragX < dragMinX) {
				dragX = dragMinX;
			}

			// Clamps the widget inside its parent's box. With dragMinX 10, parent width 100 and
			// widget width 30, dragX stays within 10..80.
			if(dragX + client.dragWidget.gridX * 1387970291 > dragMinX + dragParent.gridX * 1387970291) {
				dragX = dragMinX + dragParent.gridX * 1387970291 - client.dragWidget.gridX * 1387970291;
			}

			if(dragY < dragMinY) {
				dragY = dragMinY;
			}

			if(dragY + client.dragWidget.gridY * -175088023 > dragMinY + dragParent.gridY * -175088023) {
				dragY = dragMinY + dragParent.gridY * -175088023 - client.dragWidget.gridY * -175088023;
			}

			int deltaX = dragX - dragOffsetX;
			int deltaY = dragY - dragOffsetY;
			int deadZone = client.dragWidget.minWidth;
			// The drag only counts once more cycles than the widget's scrollX have passed and the
			// pointer has left a square of ±minWidth pixels around the press point. Until then, a
			// release is handled as a click.
			if(SpriteLimits.maxExtent > client.dragWidget.scrollX && (deltaX > deadZone || deltaX < -deadZone || deltaY > deadZone || deltaY < -deadZone)) {
				dragged = true;
			}

			// The event position is relative to the parent's origin and includes the parent's scroll
			// offset.
			int eventX = dragX - dragMinX + dragParent.widthA;
			int eventY = dragY - dragMinY + dragParent.rotationZ;
			ItemIconRenderer event;
			if(client.dragWidget.onInvTransmit != null && dragged) {
				event = new ItemIconRenderer();
				event.model = client.dragWidget;
				event.anchorX = eventX;
				event.anchorY = eventY;
				event.args = client.dragWidget.onInvTransmit;
				EventQueue2.enqueue(event, (short)-22054);
			}

			if(0 == MouseState.heldButton) {
				if(dragged) {
					if(null != client.dragWidget.onKey) {
						event = new ItemIconRenderer();
						event.model = client.dragWidget;
						event.anchorX = eventX;
						event.anchorY = eventY;
						event.modelCache = dropWidget;
						event.args = client.dragWidget.onKey;
						EventQueue2.enqueue(event, (short)-24775);
					}

					if(dropWidget != null) {
						Widget ancestor = client.dragWidget;
						int depth = ScriptStack.getDragDepth(ComponentUtil.getFlags(ancestor, 1986840636), 554074328);

						// walk up the parent chain by the given depth; no depth means no target
						Widget target;
						// A depth of 0, or running out of parents before reaching the depth, leaves no
						// target, and no packet is sent.
						if(depth != 0) {
							int level = 0;
							while(true) {
								if(level >= depth) {
									target = ancestor;
									break;
								}

								ancestor = SocialManager.getComponent(ancestor.parentId, -551878053);
								if(ancestor == null) {
									target = null;
									break;
								}

								++level;
							}
						} else {
							target = null;
						}

						if(null != target) {
							// The receiver reads these fields in this order and with these byte layouts,
							// so the writes must not be reordered.
							PoolEntry packet = LocType.createLoader(ModelType.modelType56, connection.sessionId, -2131716209);
							packet.payload.writeInt(client.dragWidget.targetId, 1302975894);
							packet.payload.writeInt(dropWidget.dataKey * 112312013, 71563554);
							packet.payload.writeShortAddBE(dropWidget.id * 1486786309, 840372219);
							packet.payload.writeShortLE(client.dragWidget.id * 1486786309, (byte)-74);
							packet.payload.writeIntLE(client.dragWidget.dataKey * 112312013, (byte)-5);
							packet.payload.writeIntME(dropWidget.targetId, (byte) 0);
							connection.queuePacket(packet, 516395544);
						}
					}
				} else if(this.isWalkOptionFirst((byte)23)) {
					this.openMenu(dragOffsetX + dragStartX, dragStartY + dragOffsetY, -445420060);
				} else if(menuSize > 0) {
					HexFilter.processClickAt(dragStartX + dragOffsetX, dragStartY + dragOffsetY, -204842470);
				}

				// Clearing dragWidget ends the drag, and processMenuInput stops returning early.
				client.dragWidget = null;
			}
		} else if(SpriteLimits.maxExtent > 1) {
			if(!dragged && menuSize > 0) {
				HexFilter.processClickAt(dragOffsetX + dragStartX, dragStartY + dragOffsetY, -1481682753);
			}

			client.dragWidget = null;
		}

	}

	@Override
	public EncodedName getWidget(int ignored) {
		// Returns null when there is no player cache.
		return Projectile.localPlayer != null?Projectile.localPlayer.displayName:null;
	}}
