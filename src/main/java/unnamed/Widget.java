/*
 * Holds one interface component's definition and its live state. decodeBase reads the older record
 * layout and decodeV2 the newer one into the fields; the decoded flag records which ran. The asset
 * getters (getModel, getSprite, getItemImage, getCollision) first look in static caches keyed from
 * those fields. On a miss they build from the sprite archive or from definitions, and they raise
 * the shared fetchFailed flag when a build comes back null. A type-11 component also owns a
 * CacheOwner: loadScript or loadUserScript opens it, and pollLoadStatus must then be called until
 * it reports state 2, which builds the child widgets and unlocks hitTest and the script queries.
 * Text editing goes through renderState, which initKeyTables creates and render then feeds with
 * the font and tag-stripped text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

public class Widget extends RenderableBase {

    /**
     * Shared by every widget. Each asset getter clears it on entry and sets it only when a build
     * returns null. A caller can therefore tell a null caused by an unset id (flag false) from a
     * null caused by a failed build (flag true), as long as it checks before the next getter call.
     */
    public static boolean fetchFailed;
    public static CacheArchive archive;
    // The sprite archive that interfaces draw from (their fonts too); CacheFlusher2.archive is the
    // config archive of the varcs.
    static Archive spriteArchive;
    /**
     * Holds the RowSpans built by getCollision, keyed the same way as baseModelCache.
     */
    static LruCache modelCache;
    /**
     * Holds sprites from getSprite, keyed by fontId.
     */
    static LruCache spriteCache;
    /**
     * Holds render models from getItemImage, keyed by type, id and texture id.
     */
    static LruCache animatedModelCache;
    /**
     * Holds models from the id path of getModel, keyed by model id plus outline bits.
     */
    static LruCache baseModelCache = new LruCache(200);
    /**
     * Holds name-based models with outline flags applied, keyed by name plus the flag values as a
     * string.
     */
    static ScriptCache compositeCache;
    /**
     * Holds ModelHolder objects by widget name; buildChildren fills it for script children so that
     * loadModel finds them.
     */
    static ScriptCache holderCache;
    /**
     * Set only for widgetType 11 by loadScript or loadUserScript. It is null before that, and
     * loadUserScript resets it to null when opening fails.
     */
    CacheOwner scriptState;
    /**
     * getItemImage uses actionType and actionValue when its flag is true, and the Default pair
     * when it is false.
     */
    int actionType;
    int actionValue;
    /**
     * The last script state copied by pollLoadStatus. It stays -1 until the first change, and 2 is
     * the only value isConnected accepts.
     */
    int connectionState;
    /**
     * Maps a name to an int; getScriptVar looks up the script's selected name here.
     */
    HashMap varIndexes;
    /**
     * Maps an int key to a font id; buildChildren reads each text child's fontId from it.
     */
    HashMap valueMap;
    /**
     * Created by initKeyTables; the text-editor accessors return null until then.
     */
    ObjectStore renderState;
    /**
     * Becomes false after decodeBase and true after decodeV2. canRender treats every old-format
     * widget as renderable.
     */
    public boolean decoded = false;
    public boolean hasDisplayFlag;
    public boolean hasSecondaryIcon;
    public boolean isHidden;
    public boolean outlineSet;
    public boolean isLocked;
    public boolean isRepeatable;
    public boolean isTransparent;
    public boolean outlineFlag;
    public boolean isScrollable;
    public boolean isClickable;
    public boolean hasHoverAnim;
    public boolean dataLoaded;
    public boolean isFixed;
    public boolean hasBorder;
    public boolean hasChildren;
    public boolean isPrecise;
    public boolean isDirty;
    public byte[][] dataBlocksA;
    public byte[][] dataBlocksB;
    public int id = -1 * 1647896013;
    public int kind;
    public int scriptId;
    public int sizeA;
    public int paddingA;
    public int dataKey = -1 * 341335557;
    public int paddingB;
    public int sizeB;
    public int offsetX;
    public int paddingC;
    /**
     * Chooses which type blocks the decoders read. Value 11 marks a script component, and 11 and
     * 12 are the script types.
     */
    public int widgetType;
    public int paddingD;
    public int offsetY;
    public int gridX;
    public int colorB;
    public int colorC;
    public int widthA;
    public int spriteId;
    public int gridY;
    public int modelId;
    public int childCount;
    public int colorA;
    public int countB;
    public int frameCount;
    public int timeoutTicks;
    public int parentId;
    public int colorD;
    public int rotationX;
    public int widthMax;
    public int rotationY;
    public int rotationZ;
    public int scaleX;
    public int heightMax;
    public int textureId;
    public int minX;
    public int fontId;
    public int minY;
    public int zoom;
    public int extraA;
    public int extraB;
    public int outlineWidth;
    public int outlineColor;
    public int actionTypeDefault;
    public int actionParamC;
    public int maxY;
    public int maxX;
    public int lineHeight;
    public int scrollY;
    public int actionValueDefault;
    public int actionParamA;
    public int textAlign;
    public int scrollX;
    public int textAlignY;
    /**
     * decodeBase ORs single bits into it, while decodeV2 overwrites it with a 24-bit value.
     */
    public int flagsMask;
    public int lineSpacing;
    public int minWidth;
    public int hoverColor;
    public int targetId;
    public int altTextureId;
    public int hoverTimer;
    public int clickTimer;
    public int rowCount;
    public int linkId;
    public int columnCount;
    public int scriptLinkId;
    public int padding;
    public int eventMask;
    public int[] statsA;
    public int[] statsB;
    public int[] statsC;
    public int[] statsD;
    public int[] statsE;
    public int[] ranges;
    public int[] ranges2;
    public int[] ranges3;
    public int[] statIds;
    public int[] statValues;
    public int[][] nestedParams;
    public Object[] argsA;
    public Object[] argsB;
    public Object[] argsC;
    public Object[] argsD;
    public Object[] argsE;
    public Object[] argsF;
    public Object[] argsG;
    public Object[] argsH;
    public Object[] argsI;
    public Object[] onLoad;
    public Object[] onMouseOver;
    public Object[] onMouseLeave;
    public Object[] onTimer;
    public Object[] onHold;
    public Object[] onVarTransmit;
    public Object[] onInvTransmit;
    public Object[] onStatTransmit;
    public Object[] onKey;
    public Object[] onClick;
    public Object[] onScroll;
    public Object[] onResize;
    public Object[] onVarChange;
    public Object[] onStatChange;
    public Object[] onInvChange;
    public Object[] onMouseClick;
    public Object[] onDrag;
    public Object[] onDragComplete;
    public Object[] onTimerTick;
    public Object[] onOpen;
    public Object[] onClose;
    public Object[] onVarTransmitted;
    public Object[] onFriendUpdate;
    public Object[] onChatUpdate;
    public Object[] onMisc;
    public String name;
    public String textA;
    public String textB;
    public String tooltip;
    public String actionText;
    public String actionVerb;
    public String actionName;
    public String[] optionLabels;
    /**
     * children is filled only by buildChildren, which passes this widget to WidgetFactory.create
     * for each child.
     */
    public Widget parent;
    public Widget[] children;
    public PlayerAppearance owner;
    public ComponentMedia shape;
    
    static {
        animatedModelCache = new LruCache(50);
        spriteCache = new LruCache(20);
        modelCache = new LruCache(8);
        holderCache = new ScriptCache(10, ColorTable.DEFAULT);
        compositeCache = new ScriptCache(10, ColorTable.DEFAULT);
        fetchFailed = false;
    }

    /**
     * Sets the defaults for every field. Each decoder overwrites only the fields of the blocks it
     * reads, so any other field keeps the value set here. Ids use -1 for "none" (parentId, fontId,
     * actionValue), and zoom starts at 100.
     */
    public Widget() {
        kind = 0;
        scriptId = 0;
        paddingC = 0;
        paddingD = 0;
        paddingA = 0;
        paddingB = 0;
        offsetX = 0;
        offsetY = 0;
        sizeB = 0;
        sizeA = 0;
        rotationX = 0;
        rotationY = 0;
        gridX = 0;
        gridY = 0;
        scaleX = 1;
        childCount = 1;
        parentId = -1;
        isHidden = false;
        widthA = 0;
        rotationZ = 0;
        colorD = 0;
        timeoutTicks = 0;
        modelId = 0;
        colorA = 0;
        colorB = 0;
        colorC = 0;
        hasDisplayFlag = false;
        shape = ComponentMedia.DEFAULT;
        spriteId = 0;
        countB = 0;
        frameCount = 1;
        hasSecondaryIcon = false;
        widthMax = -1 * 2008423007;
        heightMax = -1 * -1636900483;
        textureId = 0;
        isLocked = false;
        outlineWidth = 0;
        outlineColor = 0;
        actionTypeDefault = 1;
        actionValueDefault = -1;
        actionType = 1;
        actionValue = -1;
        actionParamA = -1;
        actionParamC = -1;
        minX = 0;
        maxX = 0;
        minY = 0;
        maxY = 0;
        scrollY = 0;
        zoom = 100;
        extraA = 0;
        extraB = 0;
        isTransparent = false;
        isRepeatable = false;
        lineHeight = 2;
        fontId = -1;
        textB = "";
        textA = "";
        textAlign = 0;
        lineSpacing = 0;
        textAlignY = 0;
        hasHoverAnim = false;
        connectionState = -1;
        flagsMask = 0;
        isScrollable = false;
        tooltip = "";
        parent = null;
        minWidth = 0;
        scrollX = 0;
        isClickable = false;
        actionText = "";
        dataLoaded = false;
        altTextureId = -1;
        actionVerb = "";
        actionName = GameConstants.DEFAULT_LABEL;
        targetId = -1;
        hoverColor = 0;
        clickTimer = 0;
        hoverTimer = 0;
        hasBorder = false;
        isFixed = false;
        linkId = -1;
        columnCount = 0;
        padding = 0;
        rowCount = 0;
        eventMask = -1;
        scriptLinkId = -1;
        hasChildren = false;
        isDirty = false;
        isPrecise = false;
    }

    /**
     * Builds a new array on each call, holding NONE at index 0 followed by ENTRY_1 to ENTRY_16, 17
     * entries in all. The int argument is not read.
     */
    static ComponentType[] defaultTypes(int unused) {
        return new ComponentType[]{
            ComponentType.NONE,
            ComponentType.ENTRY_1,
            ComponentType.ENTRY_2,
            ComponentType.ENTRY_3,
            ComponentType.ENTRY_4,
            ComponentType.ENTRY_5,
            ComponentType.ENTRY_6,
            ComponentType.ENTRY_7,
            ComponentType.ENTRY_8,
            ComponentType.ENTRY_9,
            ComponentType.ENTRY_10,
            ComponentType.ENTRY_11,
            ComponentType.ENTRY_12,
            ComponentType.ENTRY_13,
            ComponentType.ENTRY_14,
            ComponentType.ENTRY_15,
            ComponentType.ENTRY_16
        };
    }

    /**
     * Counts one per char plus one for the string terminator, so "abc" gives 4; the byte argument
     * is not read.
     */
    public static int lengthWithTerminator(String s, byte b) {
        return s.length() + 1;
    }

    /**
     * The reads must stay in exactly this order because each one advances the shared buffer.
     * Moving, adding or dropping a read shifts every field after it.
     */
    void decodeBase(PacketBuffer2 buf, int unused) {
        decoded = false;
        widgetType = buf.readUnsignedByte(-402367236);
        kind = buf.readUnsignedByte(-670362534);
        scriptId = buf.readUnsignedShort(2011729848);
        offsetX = buf.readShort(1821776755);
        offsetY = buf.readShort(2015606610);
        sizeB = buf.readUnsignedShort(1743643620);
        sizeA = buf.readUnsignedShort(1963888528);
        spriteId = buf.readUnsignedByte(-999874262);
        parentId = buf.readUnsignedShort(-97766198);
        // 65535 is the wire value for "no parent". Any other value is a 16-bit index that keeps
        // the upper 16 bits of the value computed from id; for example, an upper part of
        // 0x00050000 plus index 3 gives 0x00050003.
        if (65535 == parentId) {
            parentId = -1;
        } else {
            parentId = (id * 1486786309 & ~0xffff) + parentId;
        }
        altTextureId = buf.readUnsignedShort(-1307008311);
        if (65535 == altTextureId) {
            altTextureId = -1;
        }
        // Reads count pairs of (byte, short) into the parallel arrays ranges3 and ranges; with a
        // count of zero both stay null.
        int count = buf.readUnsignedByte(-45192886);
        if (count > 0) {
            ranges3 = new int[count];
            ranges = new int[count];
            for (int i1 = 0; i1 < count; i1++) {
                ranges3[i1] = buf.readUnsignedByte(-1325692711);
                ranges[i1] = buf.readUnsignedShort(513912628);
            }
        }
        // Each group starts with its own 16-bit length, followed by that many shorts, with 65535
        // in any slot turned into -1. A length of zero gives an empty inner array, not null.
        int groupCount = buf.readUnsignedByte(-444785012);
        if (groupCount > 0) {
            nestedParams = new int[groupCount][];
            for (int i1 = 0; i1 < groupCount; i1++) {
                int len = buf.readUnsignedShort(551173808);
                nestedParams[i1] = new int[len];
                for (int i2 = 0; i2 < len; i2++) {
                    nestedParams[i1][i2] = buf.readUnsignedShort(-1328261034);
                    if (65535 == nestedParams[i1][i2]) {
                        nestedParams[i1][i2] = -1;
                    }
                }
            }
        }
        // The type blocks below also follow stream order, and one type can match several of them.
        // Type 1, for instance, reads its own block, then the font block shared with type 4, then
        // the modelId shared with types 3 and 4.
        if (0 == widgetType) {
            timeoutTicks = buf.readUnsignedShort(1252366503) * 2142090161;
            this.isHidden = buf.readUnsignedByte(-134883665) == 1;
        }
        if (widgetType == 1) {
            // These two values are read only to move past them; nothing keeps them.
            buf.readUnsignedShort(1076361639);
            buf.readUnsignedByte(-557172735);
        }
        // An item container holds a slot for each 32-pixel square of its size, which the container
        // packets fill (ranges2 the item plus one, statIds the amount)
        if (widgetType == 2) {
            // For example, sizeB 96 and sizeA 64 give 3 × 2 = 6 slots, and integer division drops
            // any partial square.
            ranges2 = new int[sizeB / 32 * (sizeA / 32)];
            statIds = new int[ranges2.length];
        }
        if (3 == widgetType) {
            hasDisplayFlag = buf.readUnsignedByte(-563348060) == 1;
        }
        // Read for types 1 and 4; a fontId of 65535 means no font, which getSprite and render
        // treat as "nothing to draw".
        if (widgetType == 4 || 1 == widgetType) {
            lineSpacing = buf.readUnsignedByte(-2012424662);
            textAlignY = buf.readUnsignedByte(-273187238);
            textAlign = buf.readUnsignedByte(-622485111);
            fontId = buf.readUnsignedShort(1959587515);
            if (65535 == fontId) {
                fontId = -1;
            }
            hasHoverAnim = buf.readUnsignedByte(-41416849) == 1;
        }
        if (widgetType == 4) {
            textB = buf.readCString(1224435060);
            textA = buf.readCString(1224435060);
        }
        if (1 == widgetType || widgetType == 3 || 4 == widgetType) {
            modelId = buf.readInt(-2107978565);
        }
        if (3 == widgetType || widgetType == 4) {
            colorA = buf.readInt(-2001639653);
            colorB = buf.readInt(-1407616630);
            colorC = buf.readInt(25812201);
        }
        if (widgetType == 5) {
            widthMax = buf.readInt(-1742650333) * 2008423007;
            heightMax = buf.readInt(-1093033881) * -1636900483;
        }
        // Type 6 reads four 16-bit ids, each using 65535 for -1, and then zoom and the Y range.
        // Both action types are forced to 1, so getItemImage loads archive models for this type.
        if (6 == widgetType) {
            actionTypeDefault = 1;
            actionValueDefault = buf.readUnsignedShort(-1950710803);
            if (actionValueDefault == 65535) {
                actionValueDefault = -1;
            }
            actionType = 1;
            actionValue = buf.readUnsignedShort(1877330225);
            if (actionValue == 65535) {
                actionValue = -1;
            }
            actionParamA = buf.readUnsignedShort(-74869936);
            if (actionParamA == 65535) {
                actionParamA = -1;
            }
            actionParamC = buf.readUnsignedShort(-2058042087);
            if (actionParamC == 65535) {
                actionParamC = -1;
            }
            zoom = buf.readUnsignedShort(-1162730389);
            minY = buf.readUnsignedShort(-561940520);
            maxY = buf.readUnsignedShort(-1466135977);
        }
        if (widgetType == 8) {
            textB = buf.readCString(1224435060);
        }
        // Only the low 6 bits of the short are kept, and they go into bits 11 to 16 of flagsMask;
        // for example, 0x25 becomes 0x12800.
        if (kind == 2) {
            actionText = buf.readCString(1224435060);
            actionVerb = buf.readCString(1224435060);
            int i1 = buf.readUnsignedShort(-1384449086) & 0x3f;
            flagsMask |= i1 << 11;
        }
        // An empty name is replaced by a default label chosen by kind: the default label for kind
        // 1, the examine label for kinds 4 and 5, and the continue label for kind 6.
        if (1 == kind || kind == 4 || 5 == kind || kind == 6) {
            actionName = buf.readCString(1224435060);
            if (actionName.length() == 0) {
                if (1 == kind) {
                    actionName = GameConstants.DEFAULT_LABEL;
                }
                if (4 == kind) {
                    actionName = GameConstants.LABEL_EXAMINE;
                }
                if (kind == 5) {
                    actionName = GameConstants.LABEL_EXAMINE;
                }
                if (6 == kind) {
                    actionName = GameConstants.LABEL_CONTINUE;
                }
            }
        }
        // Kinds 1, 4 and 5 set bit 22 of flagsMask, and kind 6 sets bit 0. These bits are ORed
        // onto whatever kind 2 may have set.
        if (kind == 1 || kind == 4 || kind == 5) {
            flagsMask |= 0x400000;
        }
        if (kind == 6) {
            flagsMask |= 1;
        }
    }

    /**
     * Reads the newer layout in strict stream order; the leading byte is read only to skip it. For
     * type 9 sizeA is read signed, so it can be negative. The four padding bytes are also signed,
     * and paddingA and paddingB change which later fields exist.
     */
    void decodeV2(PacketBuffer2 buf, int unused) {
        buf.readUnsignedByte(-713817045);
        decoded = true;
        widgetType = buf.readUnsignedByte(-1584067925);
        scriptId = buf.readUnsignedShort(1744287165);
        offsetX = buf.readShort(-820636611);
        offsetY = buf.readShort(-525914745);
        sizeB = buf.readUnsignedShort(147764637);
        if (9 == widgetType) {
            sizeA = buf.readShort(-479594151);
        } else {
            sizeA = buf.readUnsignedShort(1132977388);
        }
        paddingA = buf.readByte((byte) 12);
        paddingB = buf.readByte((byte) 21);
        paddingC = buf.readByte((byte) 112);
        paddingD = buf.readByte((byte) 45);
        parentId = buf.readUnsignedShort(484172606);
        if (parentId == 65535) {
            parentId = -1;
        } else {
            // The same parent rule as in decodeBase: 65535 means none, and otherwise the upper 16
            // bits of the id-derived value are kept.
            parentId += id * 1486786309 & ~0xffff;
        }
        this.isHidden = buf.readUnsignedByte(-1007393948) == 1;
        if (0 == widgetType) {
            colorD = buf.readUnsignedShort(1660785889) * 877366487;
            timeoutTicks = buf.readUnsignedShort(-452492528) * 2142090161;
            hasChildren = buf.readUnsignedByte(-592992586) == 1;
        }
        if (5 == widgetType) {
            widthMax = buf.readInt(-1033636722) * 2008423007;
            textureId = buf.readUnsignedShort(-565482665);
            isLocked = buf.readUnsignedByte(-305619477) == 1;
            spriteId = buf.readUnsignedByte(-2075621863);
            outlineWidth = buf.readUnsignedByte(-1694617973);
            outlineColor = buf.readInt(-965988716) * -2131228937;
            outlineSet = buf.readUnsignedByte(-1856325092) == 1;
            outlineFlag = buf.readUnsignedByte(-1823843543) == 1;
        }
        // The unnamed short is skipped. extraA is present only when paddingA is non-zero, and a
        // further short only when paddingB is non-zero. Decoding a type-6 record with the wrong
        // padding bytes would misread everything after this point.
        if (6 == widgetType) {
            actionTypeDefault = 1;
            actionValueDefault = buf.readUnsignedShort(2010981544);
            if (65535 == actionValueDefault) {
                actionValueDefault = -1;
            }
            minX = buf.readShort(-682326913);
            maxX = buf.readShort(1531974872);
            minY = buf.readUnsignedShort(-1254026783);
            maxY = buf.readUnsignedShort(190984786);
            scrollY = buf.readUnsignedShort(-1399576085);
            zoom = buf.readUnsignedShort(-1146469466);
            actionParamA = buf.readUnsignedShort(-1041251878);
            if (65535 == actionParamA) {
                actionParamA = -1;
            }
            isTransparent = buf.readUnsignedByte(-1870907710) == 1;
            buf.readUnsignedShort(-434894573);
            if (paddingA != 0) {
                extraA = buf.readUnsignedShort(-1893428467);
            }
            if (paddingB != 0) {
                buf.readUnsignedShort(1082089586);
            }
        }
        if (widgetType == 4) {
            fontId = buf.readUnsignedShort(-500887303);
            if (65535 == fontId) {
                fontId = -1;
            }
            textB = buf.readCString(1224435060);
            textAlign = buf.readUnsignedByte(-667554313);
            lineSpacing = buf.readUnsignedByte(84279519);
            textAlignY = buf.readUnsignedByte(-1023873111);
            hasHoverAnim = buf.readUnsignedByte(-649040570) == 1;
            modelId = buf.readInt(-1801289356);
        }
        if (widgetType == 3) {
            modelId = buf.readInt(-311015122);
            hasDisplayFlag = buf.readUnsignedByte(608978) == 1;
            spriteId = buf.readUnsignedByte(-1791997746);
        }
        if (9 == widgetType) {
            frameCount = buf.readUnsignedByte(-1394348925);
            modelId = buf.readInt(-1466652025);
            hasSecondaryIcon = buf.readUnsignedByte(-1110367496) == 1;
        }
        // Replaces any bits set earlier with a 24-bit value read from the stream.
        flagsMask = buf.readMedium(-296074747);
        tooltip = buf.readCString(1224435060);
        // A count of zero leaves optionLabels null; setOptionLabel can create or grow it later.
        int optionCount = buf.readUnsignedByte(-981391924);
        if (optionCount > 0) {
            optionLabels = new String[optionCount];
            for (int i1 = 0; i1 < optionCount; i1++) {
                optionLabels[i1] = buf.readCString(1224435060);
            }
        }
        minWidth = buf.readUnsignedByte(-1877094899);
        scrollX = buf.readUnsignedByte(-1149535804);
        isClickable = buf.readUnsignedByte(-1648160951) == 1;
        actionText = buf.readCString(1224435060);
        // The hook lists are read in this fixed order. Any list with a zero count stays null and
        // leaves dataLoaded unchanged.
        onLoad = defaultTypesOrRead(buf, 399481851);
        onMouseLeave = defaultTypesOrRead(buf, 692448993);
        argsE = defaultTypesOrRead(buf, 246549933);
        argsC = defaultTypesOrRead(buf, 1379829862);
        onStatTransmit = defaultTypesOrRead(buf, 557093950);
        onHold = defaultTypesOrRead(buf, 1421862044);
        argsG = defaultTypesOrRead(buf, -387203892);
        argsA = defaultTypesOrRead(buf, 51859853);
        onScroll = defaultTypesOrRead(buf, 697977536);
        onTimer = defaultTypesOrRead(buf, 313605905);
        onClick = defaultTypesOrRead(buf, 215844706);
        argsB = defaultTypesOrRead(buf, 1124185656);
        argsI = defaultTypesOrRead(buf, -39135440);
        argsD = defaultTypesOrRead(buf, 459672870);
        onResize = defaultTypesOrRead(buf, 1732520883);
        onInvTransmit = defaultTypesOrRead(buf, -268090091);
        onKey = defaultTypesOrRead(buf, 1292493904);
        onVarTransmit = defaultTypesOrRead(buf, 446186708);
        statsC = readIntArray(buf, -1822709459);
        statsD = readIntArray(buf, -2100506673);
        statsE = readIntArray(buf, -1722734674);
    }

    /**
     * Reads a count byte and returns null for zero. Otherwise each entry carries a tag byte: tag 0
     * gives an Integer read from an int, and tag 1 gives a string. A non-empty list sets
     * dataLoaded, which makes canRender true.
     */
    Object[] defaultTypesOrRead(PacketBuffer2 buf, int unused) {
        int count = buf.readUnsignedByte(-166552306);
        if (0 == count) {
            return null;
        }
        Object[] values = new Object[count];
        for (int i1 = 0; i1 < count; i1++) {
            int type = buf.readUnsignedByte(-2052117823);
            if (0 == type) {
                values[i1] = new Integer(buf.readInt(125095859));
            } else if (type == 1) {
                values[i1] = buf.readCString(1224435060);
            }
        }
        dataLoaded = true;
        return values;
    }

    /**
     * Reads a count byte and then that many ints; returns null rather than an empty array when the
     * count is zero.
     */
    int[] readIntArray(PacketBuffer2 buf, int unused) {
        int count = buf.readUnsignedByte(-90191405);
        if (count == 0) {
            return null;
        }
        int[] values = new int[count];
        for (int i1 = 0; i1 < count; i1++) {
            values[i1] = buf.readInt(-172960771);
        }
        return values;
    }

    /**
     * Tries the name-based path first whenever name is set, and falls back to the id path only if
     * that yields null. z chooses the heightMax id over the widthMax id, and an id of -1 means no
     * model, which returns null without setting fetchFailed.
     */
    public Model3 getModel(boolean z, Context ctx, int unused) {
        fetchFailed = false;
        if (null != name) {
            Model3 cachedByName = getModelCached(ctx, (byte) 10);
            if (cachedByName != null) {
                return cachedByName;
            }
        }
        int modelKey;
        if (z) {
            modelKey = heightMax * 86335445;
        } else {
            modelKey = widthMax * 712819103;
        }
        if (modelKey == -1) {
            return null;
        }
        // Cache key combines the model id with the outline and tint settings
        long key = ((long) outlineWidth << 36) + modelKey + ((outlineSet ? 1L : 0L) << 38) + ((outlineFlag ? 1L : 0L) << 39) + (outlineColor * -7306543919833113913L << 40);
        Model3 cached = (Model3) baseModelCache.getNode(key);
        if (null != cached) {
            return cached;
        }
        Sprite3 built = Tier.decodeSprite(spriteArchive, modelKey, 0, -2013610782);
        if (null == built) {
            fetchFailed = true;
            return null;
        }
        // The flags are applied before caching, so a later cache hit returns the finished model
        // with no further work.
        applyModelFlags(built, (byte) -3);
        baseModelCache.putNode(built, key);
        return built;
    }

    Model3 getModelCached(Context ctx, byte b) {
        // Without outline settings the holder's model is returned directly. In that case caching
        // comes only from holderCache.
        if (!hasModelFlags(1715273921)) {
            return loadModel(ctx, 69187803);
        }
        // For example, name "x" with outlineSet, no outlineFlag, width 1 and a zero color term
        // gives "x1010".
        String key = name + (outlineSet ? 1 : 0) + (outlineFlag ? 1 : 0) + outlineWidth + outlineColor * 1116641991;
        Model3 result = (Model3) compositeCache.get(key, (byte) 64);
        if (null == result) {
            Model3 loaded = loadModel(ctx, -1889379709);
            if (loaded != null) {
                // The flags are applied to the result of copy() rather than to the holder's model,
                // so a plain request for the same name gets the model without flags.
                result = loaded.copy();
                applyModelFlags(result, (byte) 15);
                compositeCache.put(key, result, -768066218);
            }
        }
        return result;
    }

    /**
     * Returns null when either name or ctx is null. Because getCollision passes a null ctx, the
     * name path inside getModel never answers there, and the id path is always used. A holder
     * missing from holderCache is created and cached under the name.
     */
    Model3 loadModel(Context ctx, int unused) {
        if (name != null && null != ctx) {
            ModelHolder holder = (ModelHolder) holderCache.get(name, (byte) 64);
            if (holder == null) {
                holder = new ModelHolder(name, ctx);
                holderCache.put(name, holder, -463027909);
            }
            return holder.getModel(-1022014310);
        }
        return null;
    }

    /**
     * True when any outline setting differs from its constructor default; getModelCached uses this
     * to choose between the plain and the composite path.
     */
    boolean hasModelFlags(int unused) {
        return outlineSet || outlineFlag || outlineWidth != 0 || outlineColor * 1116641991 != 0;
    }

    /**
     * The width steps are cumulative. Width 2 calls setBrightness(2), then setShade(1), then
     * setShade(16777215), so the last shade call runs after the first. The tint is applied last,
     * and only when the color term is non-zero.
     */
    void applyModelFlags(Model3 model, byte b) {
        if (outlineSet) {
            model.setFlagA();
        }
        if (outlineFlag) {
            model.setFlagB();
        }
        if (outlineWidth > 0) {
            model.setBrightness(outlineWidth);
        }
        if (outlineWidth >= 1) {
            model.setShade(1);
        }
        if (outlineWidth >= 2) {
            model.setShade(16777215);
        }
        if (outlineColor * 1116641991 != 0) {
            model.setTint(outlineColor * 1116641991);
        }
    }

    /**
     * Looks up the sprite by fontId. A fontId of -1 returns null with fetchFailed left false. A
     * failed build is not cached, so the next call tries again.
     */
    public Sprite getSprite(int unused) {
        fetchFailed = false;
        if (fontId == -1) {
            return null;
        }
        Sprite cached = (Sprite) spriteCache.getNode(fontId);
        if (cached != null) {
            return cached;
        }
        Sprite built = Rect.loadSprite(spriteArchive, SniTlsClient.session, fontId, 0, 1029940745);
        if (built != null) {
            spriteCache.putNode(built, fontId);
        } else {
            fetchFailed = true;
        }
        return built;
    }

    /**
     * z chooses the live action pair or the default pair. Type 6 takes its id from def.cacheKey
     * and returns null without def. Type 0, and type 1 with id -1, mean no image. A transparent
     * texture turns type 6 into type 3, the appearance mesh, after the id has already been taken.
     */
    public AnimatedModel getItemImage(LocType2 locType, int frame, boolean z, PlayerAppearance appearance, ObjectDefinition def, TextureData tex, byte b) {
        fetchFailed = false;
        int type;
        int id;
        if (z) {
            type = actionType;
            id = actionValue;
        } else {
            type = actionTypeDefault;
            id = actionValueDefault;
        }
        if (6 == type) {
            if (def == null) {
                return null;
            }
            id = def.cacheKey;
        }
        if (0 == type) {
            return null;
        }
        if (1 == type && -1 == id) {
            return null;
        }
        if (null != tex && tex.transparent && 6 == type) {
            type = 3;
        }
        // For example, type 4 with id 995 and no texture gives 4 × 65536 + 995 = 263139. A
        // texture's id is ORed in from bit 20 up, so the same item on different textures caches
        // separately.
        long key = (type << 16) + id;
        if (null != tex) {
            key |= tex.id << 20;
        }
        AnimatedModel model = (AnimatedModel) animatedModelCache.getNode(key);
        if (null == model) {
            Model2 base = null;
            // These padding values go to buildRenderModel. Type-4 items add their own padding to
            // them.
            int padX = 64;
            int padY = 768;
            switch (type) {
                case 1:
                    base = Model2.loadFromArchive(WaveFlusher.sampleSource, id, 0);
                    break;
                case 2:
                    base = Rect.loadDefinition(id, -2054737383).getBaseModel(null, -1677969026);
                    break;
                case 3:
                    base = appearance != null ? appearance.buildMesh((byte) 4) : null;
                    break;
                case 4:
                    Template item = LoaderUtil.loadDefinition(id, 1626558159);
                    base = item.getModel(10, -1399505255);
                    padX += item.paddingX;
                    padY += item.paddingY;
                    break;
                case 6:
                    base = Rect.loadDefinition(id, -1759131704).getBaseModel(tex, 142928525);
                    break;
            }
            // Any type without a case here, or a definition that yields no model, sets fetchFailed
            // and caches nothing.
            if (base == null) {
                fetchFailed = true;
                return null;
            }
            model = base.buildRenderModel(padX, padY, -50, -10, -50);
            animatedModelCache.putNode(model, key);
        }
        // The animation is applied after caching, so the cache keeps the unanimated model and each
        // call builds its frame from it.
        if (locType != null) {
            model = locType.buildWithAlt(model, frame, (byte) -122);
        }
        return model;
    }

    /**
     * If heightMax has no model id, it falls back to widthMax whatever z asks for. The key uses
     * the same layout as in getModel but lives in modelCache, so spans and models with equal keys
     * do not collide.
     */
    public RowSpans getCollision(boolean z, byte b) {
        if (-1 == heightMax * 86335445) {
            z = false;
        }
        int modelKey = z ? heightMax * 86335445 : widthMax * 712819103;
        if (-1 == modelKey) {
            return null;
        }
        long key = (outlineColor * -7306543919833113913L << 40) + (((outlineSet ? 1L : 0L) << 38) + (((long) outlineWidth << 36) + modelKey) + ((outlineFlag ? 1L : 0L) << 39));
        RowSpans cached = (RowSpans) modelCache.getNode(key);
        if (cached != null) {
            return cached;
        }
        Model3 base = getModel(z, null, -1493055355);
        if (base == null) {
            return null;
        }
        // The spans are taken from the model's snapshot. A row with no zero pixel keeps start 0
        // and end = width, so it covers the full row.
        Model3 snap = base.snapshot();
        int[] starts = new int[snap.height];
        int[] widths = new int[snap.height];
        // Per row, record the span between the first and the last zero pixel
        for (int row = 0; row < snap.height; row++) {
            int start = 0;
            int end = snap.width;
            for (int col = 0; col < snap.width; col++) {
                if (0 == snap.pixels[col + snap.width * row]) {
                    start = col;
                    break;
                }
            }
            // Scans from the right only down to start, so end is never before start. For example,
            // the row [5,0,0,5,0,5,5,5] gives start 1, end 5 and width 4.
            for (int col = snap.width - 1; col >= start; col--) {
                if (0 == snap.pixels[snap.width * row + col]) {
                    end = 1 + col;
                    break;
                }
            }
            starts[row] = start;
            widths[row] = end - start;
        }
        RowSpans spans = new RowSpans(snap.width, snap.height, widths, starts, modelKey);
        modelCache.putNode(spans, key);
        return spans;
    }

    /**
     * Grows the array to index + 1 when it is too short and copies the old labels. For example,
     * length 2 and index 4 give length 5, with slots 2 and 3 left null. The byte argument is not
     * read.
     */
    public void setOptionLabel(int index, String s, byte b) {
        if (null == optionLabels || optionLabels.length <= index) {
            String[] labels = new String[1 + index];
            if (null != optionLabels) {
                for (int i1 = 0; i1 < optionLabels.length; i1++) {
                    labels[i1] = optionLabels[i1];
                }
            }
            optionLabels = labels;
        }
        optionLabels[index] = s;
    }

    /**
     * True for old-format widgets, for types 0, 11 and 12, for any widget whose decoding filled a
     * hook list, and for one specific scriptId.
     */
    public boolean canRender(int unused) {
        return !decoded || widgetType == 0 || widgetType == 11 || dataLoaded || scriptId == 1338 || 12 == widgetType;
    }

    public boolean isScriptType(int unused) {
        return widgetType == 11 || widgetType == 12;
    }

    /**
     * Works only for type 11 with a userId other than -1, and replaces every "%userid%" in the
     * location with the id. Each call replaces scriptState. Once the open succeeds, both maps are
     * created if either is missing.
     */
    public void loadUserScript(String s, Context ctx, long userId) {
        if (widgetType != 11 || userId == -1L) {
            return;
        }
        String resolved = s.replaceAll("%userid%", Long.toString(userId));
        scriptState = new CacheOwner();
        if (!scriptState.open(resolved, ctx, (short) -28322)) {
            scriptState = null;
            return;
        }
        if (valueMap == null || varIndexes == null) {
            initMaps((byte) 20);
        }
    }

    /**
     * Unlike loadUserScript, this neither substitutes a user id nor creates the maps. It ignores a
     * null string and any type other than 11.
     */
    public void loadScript(String s, Context ctx, short s1) {
        if (11 != widgetType || null == s) {
            return;
        }
        scriptState = new CacheOwner();
        scriptState.init(s, ctx, -220870941);
    }

    /**
     * Replaces both maps with empty ones, dropping any entries they held.
     */
    void initMaps(byte b) {
        valueMap = new HashMap();
        varIndexes = new HashMap();
    }

    /**
     * Ignored for any type other than 11. buildChildren later looks up each option's font id here
     * by key.
     */
    public void putValueIndex(int key, int value, int unused) {
        if (11 != widgetType) {
            return;
        }
        if (valueMap == null) {
            initMaps((byte) -32);
        }
        valueMap.put(key, value);
    }

    /**
     * Ignored for any type other than 11. getScriptVar returns the value stored here for the
     * script's selected name.
     */
    public void putVarIndex(String s, int value, int unused) {
        if (widgetType != 11) {
            return;
        }
        if (varIndexes == null) {
            initMaps((byte) -10);
        }
        varIndexes.put(s, value);
    }

    /**
     * Works only once the script reports state 2. The point is taken relative to the origin, and
     * each bound from getBounds is scaled by the grid values. The test is half-open, so with left
     * 10 and right 60, dx 60 misses while dx 10 hits.
     */
    public boolean hitTest(int x, int y, int originX, int originY, int unused) {
        if (11 == widgetType && null != scriptState && isConnected(1668828074)) {
            int dx = x - originX;
            int dy = y - originY;
            int left = (int) (scriptState.getBounds((byte) 91)[0] * (gridX * 1387970291));
            int top = (int) (scriptState.getBounds((byte) 39)[1] * (gridY * -175088023));
            int right = left + (int) (scriptState.getBounds((byte) 19)[2] * (gridX * 1387970291));
            int bottom = top + (int) (scriptState.getBounds((byte) 117)[3] * (gridY * -175088023));
            return dx >= left && dy >= top && dx < right && dy < bottom;
        }
        return false;
    }

    /**
     * State 2 is the value pollLoadStatus treats as loaded; the script queries below return their
     * "none" values until it is reached.
     */
    public boolean isConnected(int unused) {
        return 2 == connectionState;
    }

    /**
     * Returns -1 unless this is a type-11 widget whose script is at state 2.
     */
    public int getScriptValue(String s, int unused) {
        if (widgetType == 11 && null != scriptState && isConnected(1775231111)) {
            return scriptState.getIndex(s, -1206972356);
        }
        return -1;
    }

    /**
     * Returns null unless this is a type-11 widget whose script is at state 2.
     */
    public String getScriptString(String s, byte b) {
        if (11 == widgetType && null != scriptState && isConnected(1943853301)) {
            return scriptState.getText(s, 22357853);
        }
        return null;
    }

    /**
     * Returns 1 when varIndexes holds any entry, and 0 when it is null or empty.
     */
    public int hasVars(int unused) {
        return varIndexes != null && varIndexes.size() > 0 ? 1 : 0;
    }

    /**
     * Returns -1 when this is not type 11, when there is no script or no var map, or when the
     * script's selected name is null or not a key in varIndexes.
     */
    public int getScriptVar(byte b) {
        if (11 != widgetType || null == scriptState || varIndexes == null || varIndexes.isEmpty()) {
            return -1;
        }
        String key = scriptState.getSelectedName((byte) 90);
        if (key == null || !varIndexes.containsKey(scriptState.getSelectedName((byte) -36))) {
            return -1;
        }
        return (Integer) varIndexes.get(key);
    }

    /**
     * Starts from the script's selected name and replaces the placeholder for each op; %S
     * upper-cases the label, so "hp" becomes "%HP%". An op whose execute() gives 0 contributes its
     * default value. Any other op contributes its alt text, passed through quoteReplacement so
     * that $ and \ are taken literally.
     */
    public String getFormattedText(int unused) {
        if (widgetType == 11 && null != scriptState) {
            String text = scriptState.getSelectedName((byte) 19);
            for (AbstractComponentOp op : (ArrayList<AbstractComponentOp>) scriptState.getEntries(580519271)) {
                String token = String.format("%%%S%%", op.getLabel(139137054));
                if (op.execute(-1756234342) == 0) {
                    text = text.replaceAll(token, Integer.toString(op.getDefaultValue(16858419)));
                    continue;
                }
                text = text.replaceAll(token, Matcher.quoteReplacement(op.getAltText(1324098336)));
            }
            return text;
        }
        return null;
    }

    /**
     * Skips ops labelled "user_id". Every other op must return 0 from execute(), and their default
     * values fill at most three slots. A non-zero result or a fourth value gives null, and slots
     * left unfilled stay 0.
     */
    public int[] getUserIds(int unused) {
        if (widgetType == 11 && scriptState != null) {
            int[] ids = new int[3];
            int idx = 0;
            for (AbstractComponentOp op : (ArrayList<AbstractComponentOp>) scriptState.getEntries(580519271)) {
                if (!op.getLabel(139137054).equals("user_id")) {
                    if (op.execute(-1721063977) == 0) {
                        if (idx >= 3) {
                            return null;
                        }
                        ids[idx++] = op.getDefaultValue(34640332);
                        continue;
                    }
                    return null;
                }
            }
            return ids;
        }
        return null;
    }

    /**
     * Advances the script and reacts only when its state has changed. A new state of 100 or more
     * returns true, and so does a new state of 2, after the children are built. Other changes are
     * stored and return false. Since the children are built only on the change to 2, this happens
     * once per load.
     */
    public boolean pollLoadStatus(Context ctx, int unused) {
        if (11 != widgetType || null == scriptState) {
            return false;
        }
        scriptState.update(ctx, (byte) 53);
        if (scriptState.getState((byte) -61) != connectionState) {
            connectionState = scriptState.getState((byte) 66);
            if (connectionState >= 100) {
                return true;
            }
            if (connectionState == 2) {
                buildChildren(-753090979);
                return true;
            }
        }
        return false;
    }

    /**
     * Item entries come first, as type-5 children, followed by option entries as type-4 children,
     * with indices running on without a break. Each item's holder is put in holderCache under the
     * child's name, so the child's getModel finds it. Every option's key must already be in
     * valueMap, because its value is unboxed into fontId.
     */
    void buildChildren(int unused) {
        hasChildren = true;
        ArrayList items = scriptState.getItems(-1883074438);
        ArrayList options = scriptState.getOptions(1999285604);
        children = new Widget[items.size() + options.size()];
        int idx = 0;
        for (ItemDefLoader loader : (ArrayList<ItemDefLoader>) items) {
            Widget child = WidgetFactory.create(5, this, idx, 0, 0, 0, 0, loader.transform, (byte) -79);
            child.name = loader.renderable.getName(1290466605);
            ModelHolder holder = new ModelHolder(loader.renderable);
            holderCache.put(child.name, holder, -912325832);
            children[idx++] = child;
        }
        for (ScriptEntryB option : (ArrayList<ScriptEntryB>) options) {
            Widget child = WidgetFactory.create(4, this, idx, 0, 0, 0, 0, option.id, (byte) -64);
            child.textB = option.text;
            child.fontId = (Integer) valueMap.get(option.key);
            child.lineSpacing = option.spacing;
            child.textAlignY = option.alignY;
            children[idx++] = child;
        }
    }

    public void initKeyTables(int unused) {
        renderState = new ObjectStore();
        for (int i1 = 1; i1 <= 12; i1++) {
            renderState.componentText.setKeyMode(i1, 0, -145941321);
        }
        for (char c = '\0'; c < ' '; c++) {
            renderState.componentText.setCharMode(c, 0, (byte) 21);
        }
        renderState.componentText.setCharMode('\u0080', 0, (byte) 21);
        renderState.componentText.setKeyMode(82, 2, 1404158046);
        renderState.componentText.setKeyMode(81, 2, 1196801723);
        renderState.componentText.setKeyMode(86, 2, 231367358);
    }

    /**
     * Each of these accessors returns null until initKeyTables has run.
     */
    public TextEditor getTextEditor(int unused) {
        return null != renderState ? renderState.stats : null;
    }

    public FontLayout getLayout(short s) {
        return renderState != null ? renderState.layout : null;
    }

    public ComponentText getComponentText(int unused) {
        return null != renderState ? renderState.componentText : null;
    }

    public ObjectStore getObjectStore(int unused) {
        return renderState;
    }

    // Strips markup tags; only <lt>, <gt> and <br> are turned into characters
    boolean applyTextTags(TextEditor editor, int unused) {
        boolean changed = false;
        if (null != textB && !textB.isEmpty()) {
            boolean prev = changed;
            TextEditor target = editor;
            String text = textB;
            StringBuilder builder = new StringBuilder(text.length());
            int start = 0;
            int openIdx = -1;
            for (int i3 = 0; i3 < text.length(); i3++) {
                char ch = text.charAt(i3);
                if ('<' == ch) {
                    builder.append(text.substring(start, i3));
                    openIdx = i3;
                } else if (ch == '>' && -1 != openIdx) {
                    String tag = text.substring(openIdx + 1, i3);
                    openIdx = -1;
                    if (tag.equals("lt")) {
                        builder.append("<");
                    } else if (tag.equals("gt")) {
                        builder.append(">");
                    } else if (tag.equals("br")) {
                        builder.append("\n");
                    }
                    start = i3 + 1;
                }
            }
            if (start < text.length()) {
                builder.append(text.substring(start, text.length()));
            }
            changed = prev | target.setText(builder.toString(), -1468802518);
            textB = "";
        }
        if (null != textA && !textA.isEmpty()) {
            boolean prev = changed;
            TextEditor target = editor;
            String text = textA;
            StringBuilder builder = new StringBuilder(text.length());
            int start = 0;
            int openIdx = -1;
            for (int i3 = 0; i3 < text.length(); i3++) {
                char ch = text.charAt(i3);
                if ('<' == ch) {
                    builder.append(text.substring(start, i3));
                    openIdx = i3;
                } else if ('>' == ch && -1 != openIdx) {
                    String tag = text.substring(1 + openIdx, i3);
                    openIdx = -1;
                    if (tag.equals("lt")) {
                        builder.append("<");
                    } else if (tag.equals("gt")) {
                        builder.append(">");
                    } else if (tag.equals("br")) {
                        builder.append("\n");
                    }
                    start = i3 + 1;
                }
            }
            if (start < text.length()) {
                builder.append(text.substring(start, text.length()));
            }
            changed = prev | target.recordText(builder.toString(), -149482019);
            textA = "";
        }
        return changed;
    }

    /**
     * For an editor not yet set up that has a font, this saves the scroll and selection, applies
     * the sprite and pending text, and then restores both. The non-short-circuit | makes all four
     * calls run. If getSprite returns null, nothing is applied on this call. An editor already set
     * up only takes pending text. tick runs whenever an editor exists.
     */
    public boolean render(int unused) {
        TextEditor ed = getTextEditor(1071545541);
        if (ed == null) {
            return false;
        }
        boolean changed = false;
        if (!ed.isInitialized(-829444274) && fontId != -1) {
            int scrollXPos = ed.getScrollX(-1824712395);
            int scrollYPos = ed.getScrollY((byte) 12);
            int selectAnchor = ed.getSelectAnchor(553449944);
            int caretPos = ed.getCaretPos((byte) 2);
            Sprite sprite = getSprite(582192178);
            if (sprite != null) {
                changed = changed | ed.applyEdit(sprite, -1972901380) | applyTextTags(ed, 8388608) | ed.setScroll(scrollXPos, scrollYPos, (byte) 0) | ed.setSelection(selectAnchor, caretPos, (byte) 126);
            }
        } else if (ed.isInitialized(-626989019)) {
            changed |= applyTextTags(ed, 8388608);
        }
        ed.tick(-1366871947);
        return changed;
    }

    static String buildUrl(String s, boolean z, int unused) {
        String scheme = z ? "https://" : "http://";
        if (client.cameraPitchStep == 1) {
            s = s + "-wtrc";
        } else if (2 == client.cameraPitchStep) {
            s = s + "-wtqa";
        } else if (client.cameraPitchStep == 3) {
            s = s + "-wtwip";
        } else if (client.cameraPitchStep == 5) {
            s = s + "-wti";
        } else if (client.cameraPitchStep == 4) {
            s = "local";
        }
        String path = "";
        if (null != FieldTable.defaultLabel) {
            path = "/p=" + FieldTable.defaultLabel;
        }
        return scheme + s + "." + "game.example" + "/l=" + Mode.handler + "/a=" + client.cameraYawStep + path + "/";
    }

    // The names other files use for getTextEditor and getObjectStore.
    public TextEditor fetchFailed(int unused) {
        return getTextEditor(unused);
    }

    public TextEditor getAttachment(int unused) {
        return getTextEditor(unused);
    }

    public TextEditor getChild(int unused) {
        return getTextEditor(unused);
    }

    public ObjectStore dataKey(int unused) {
        return getObjectStore(unused);
    }

    // The names other files use for lengthWithTerminator.
    public static int encodeString(String s, byte b) {
        return lengthWithTerminator(s, b);
    }

    public static int encodedLength(String s, byte b) {
        return lengthWithTerminator(s, b);
    }

    public static int measure(String s, byte b) {
        return lengthWithTerminator(s, b);
    }

    public static int paddingD(String s, byte b) {
        return lengthWithTerminator(s, b);
    }

    public static int utf8Length(String s, byte b) {
        return lengthWithTerminator(s, b);
    }

    public static int hashName(String s, byte b) {
        return lengthWithTerminator(s, b);
    }
}
