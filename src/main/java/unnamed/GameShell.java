/*
 * Runs the game as an applet or inside a frame, driving a fixed loop on a worker thread. startGame
 * registers a single instance and hands it to appletWorker.startThread. Then run checks the Java
 * runtime, builds the canvas, calls loadGame and loops until shutdownTime passes. Each iteration
 * runs processCycle as many times as the timer reports cycles due, then drawFrame renders and
 * wakeEventQueue posts an event to the canvas. The canvas size lives in the shared statics
 * ContentType.sequence and ChatMode2.messageCount, and resize, createCanvas and redraw rebuild it.
 * The applet lifecycle methods only move shutdownTime, and shutdown runs cleanup and
 * destroyResources once.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

public abstract class GameShell extends Applet implements Runnable, FocusListener, WindowListener {
   /**
    * Number of logic cycles the timer reported for the current loop iteration; processCycle runs
    * that many times before one frame is drawn.
    */
   static int cycleCount;
   /**
    * Passed to waitCycles; stays 1 unless run finds a Sun or Apple runtime that passes the version
    * check, which raises it to 5.
    */
   static int threadPriority;
   static int cycleDelay;
   /**
    * Counts startGame calls made while another shell is registered; the third shows the
    * "alreadyloaded" error instead of reloading the page.
    */
   static int loadAttempts;
   static int resizeCounter;
   /**
    * The registered shell; start, stop, destroy and paint act only when called on it.
    */
   static GameShell instance;
   /**
    * Zero means the run loop continues indefinitely; otherwise the loop ends once
    * Clock.currentTime reaches this value.
    */
   static long shutdownTime;
   static long lastTime;
   static long lastStamp;
   static boolean shuttingDown;
   /**
    * Ring of 32 cycle timestamps indexed by HttpLoader.requestCount.
    */
   static long[] cycleTimes;
   protected static int fps;
   /**
    * Ring of 32 frame timestamps indexed by SocketConnection.openCount; the slot about to be
    * overwritten holds the stamp from 32 frames earlier, which drawFrame uses for fps.
    */
   static long[] frameTimes;
   /**
    * Written by the focus listener on the AWT thread, so volatile; processCycle copies it into
    * Settings.initialized each cycle.
    */
   static volatile boolean hasFocus;
   protected static SceneRenderer renderer;
   protected static AppletLauncher appletWorker;
   CanvasInputHandler inputHandler;
   boolean errorShown;
   boolean layoutDirty;
   /**
    * maxWidth and maxHeight cap the canvas size in resize, while the container can be larger.
    */
   int maxWidth;
   int maxHeight;
   int offsetY;
   int minWidth;
   int minHeight;
   /**
    * Horizontal offset that centres a capped canvas in a wider container; offsetY is always reset
    * to 0 by resize.
    */
   int offsetX;
   Canvas canvas;
   Frame frame;
   Clipboard clipboard;
   final EventQueue eventQueue;
   protected boolean lowMemory;
   protected int desiredHeight;
   protected int desiredWidth;
   /**
    * Makes the next renderScene a full redraw and makes drawFrame paint the letterbox margins;
    * drawFrame clears it after each frame.
    */
   volatile boolean needsRedraw;
   /**
    * Set by paint on the AWT thread and consumed by drawFrame, which rebuilds the canvas through
    * redraw on the game thread.
    */
   volatile boolean repaintPending;
   /**
    * Stamped when a canvas is created; paint requests no rebuild within 1000 ms of it.
    */
   volatile long lastPaintTime;

   protected abstract void onResize(byte dummy);

   static {
      shuttingDown = false;
      cycleDelay = 20;
      threadPriority = 1;
      fps = 0;
      frameTimes = new long[32];
      cycleTimes = new long[32];
      resizeCounter = 500;
      hasFocus = true;
      renderer = new SceneRenderer();
      lastTime = -1L;
      lastStamp = -1L;
      loadAttempts = 0;
      shutdownTime = 0L;
   }

   // Packs hue, saturation and lightness into one value, reducing saturation for very light colours
   static final int packHsl(int hue, int saturation, int lightness, int dummy) {
      // Each threshold passed halves saturation again; e.g. hue 200, saturation 128, lightness 250
      // passes all four, so saturation becomes 8 and the result is (50 << 10) + (0 << 7) + 125 =
      // 51325.
      if(lightness > 179) {
         saturation /= 2;
      }

      if(lightness > 192) {
         saturation /= 2;
      }

      if(lightness > 217) {
         saturation /= 2;
      }

      if(lightness > 243) {
         saturation /= 2;
      }

      // For inputs below 256, lightness / 2 fills bits 0 to 6, saturation / 32 bits 7 to 9 and hue
      // / 4 bits 10 to 15.
      return (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
   }

   // True when the value is non-zero and bit 16 is clear
   public static boolean isFlagClear(long value) {
      boolean nonZero = 0L != value;
      // Shifting right by 16 moves bit 16 to bit 0; e.g. 0x10000 gives false, 0x20000 gives true
      // and 0 gives false.
      return nonZero?(0 == (1 & (int)(value >>> 16))):false;
   }

   protected GameShell() {
      this.errorShown = false;
      this.offsetX = 0;
      this.offsetY = 0;
      this.lowMemory = false;
      this.needsRedraw = true;
      this.layoutDirty = false;
      this.repaintPending = false;
      this.lastPaintTime = 0L;
      EventQueue queue = null;

      // If the lookup throws, eventQueue stays null and wakeEventQueue does nothing.
      try {
         queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
      } catch (Throwable e) {
         ;
      }

      this.eventQueue = queue;
      Matrix3x4.setContext(new SceneRenderer2(), -1900979009);
   }

   public abstract void init();

   protected final void setMaxSize(int width, int height, int dummy) {
      // Only a real change flags the layout; the next checkResize then calls resize, which applies
      // the new caps.
      if(this.maxWidth != width || height != this.maxHeight) {
         this.markLayoutDirty(934214551);
      }

      this.maxWidth = width;
      this.maxHeight = height;
   }

   final void wakeEventQueue(Object source, byte dummy) {
      if(null != this.eventQueue) {
         // Waits at most 50 single ticks while the queue still holds events, then posts one event,
         // so each frame adds at most one event.
         for(int i = 0; i < 50 && this.eventQueue.peekEvent() != null; ++i) {
            TimerHelper.sleepTicks(1L);
         }

         if(null != source) {
            // 1001 is ActionEvent.ACTION_PERFORMED; run passes the canvas as the source after
            // every frame.
            this.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
         }

      }
   }

   protected AppletHolderInput getInputHandler(int dummy) {
      // Created lazily on the current canvas; redraw detaches and reattaches it whenever the
      // canvas is replaced, so one handler survives canvas rebuilds.
      if(null == this.inputHandler) {
         this.inputHandler = new CanvasInputHandler();
         this.inputHandler.attach(this.canvas, (short)-4007);
      }

      return this.inputHandler;
   }

   protected void initClipboard(int dummy) {
      this.clipboard = this.getToolkit().getSystemClipboard();
   }

   protected void setClipboardText(String text, int dummy) {
      // Requires initClipboard to have run; until then clipboard is null.
      this.clipboard.setContents(new StringSelection(text), null);
   }

   protected Clipboard getClipboard(int dummy) {
      return this.clipboard;
   }

   protected final void initKeyMappings(int dummy) {
      int[] codes = KeyHandler.keyCodes;
      // Fills KeyHandler.keyCodes for a set of key indices that depends on whether the vendor
      // string contains "microsoft"; both branches map to the same targets, e.g. index 188 in the
      // first and 44 in the second both give 71.
      if(AppletLauncher.javaVendor.toLowerCase().indexOf("microsoft") != -1) {
         codes[186] = 57;
         codes[187] = 27;
         codes[188] = 71;
         codes[189] = 26;
         codes[190] = 72;
         codes[191] = 73;
         codes[192] = 58;
         codes[219] = 42;
         codes[220] = 74;
         codes[221] = 43;
         codes[222] = 59;
         codes[223] = 28;
      } else {
         codes[44] = 71;
         codes[45] = 26;
         codes[46] = 72;
         codes[47] = 73;
         codes[59] = 57;
         codes[61] = 27;
         codes[91] = 42;
         codes[92] = 74;
         codes[93] = 43;
         codes[192] = 28;
         codes[222] = 58;
         codes[520] = 59;
      }

      // Uses this.canvas, so createCanvas must have run first.
      this.renderer.attach(this.canvas, 1463326789);
   }

   protected final void clearRenderer(int dummy) {
      this.renderer.clear((byte)3);
   }

   protected void drawSprite(ValueTest sprite, int x, int dummy) {
      this.renderer.draw(sprite, x, 1361676668);
   }

   protected final void refreshCanvas(int dummy) {
      InputListeners.addInputListeners(this.canvas, (byte)106);
   }

   final void resize(int dummy) {
      Container container = this.getContainer(-720331592);
      if(null == container) {
         return;
      }

      Rect size = this.getViewSize((byte)48);
      // desiredWidth and desiredHeight are the usable container size, floored at the minima and
      // forced to at least 1; the canvas gets the smaller of that and maxWidth/maxHeight.
      this.desiredWidth = Math.max(size.width * -434593771, this.minWidth);
      this.desiredHeight = Math.max(size.height * 102827573, this.minHeight);
      if(this.desiredWidth <= 0) {
         this.desiredWidth = 1;
      }

      if(this.desiredHeight <= 0) {
         this.desiredHeight = 1;
      }

      ContentType.sequence = Math.min(this.desiredWidth, this.maxWidth);
      ChatMode2.messageCount = Math.min(this.desiredHeight, this.maxHeight);
      // Spare width is split evenly; e.g. desiredWidth 1000 with maxWidth 765 gives a 765-wide
      // canvas at offsetX 117, while any spare height stays below the canvas.
      this.offsetX = (this.desiredWidth - ContentType.sequence) / 2;
      this.offsetY = 0;
      this.canvas.setSize(ContentType.sequence, ChatMode2.messageCount);
      // A new offscreen buffer is built on every resize so its size matches the canvas.
      MenuAlign.menuHandler = new OffscreenBuffer(ContentType.sequence, ChatMode2.messageCount, this.canvas, this.lowMemory);
      if(this.frame == container) {
         Insets insets = this.frame.getInsets();
         this.canvas.setLocation(insets.left + this.offsetX, this.offsetY + insets.top);
      } else {
         this.canvas.setLocation(this.offsetX, this.offsetY);
      }

      // Setting needsRedraw before onResize makes this frame's renderScene a full redraw and
      // paints the margins the new layout leaves.
      this.needsRedraw = true;
      this.onResize((byte)57);
   }

   void drawLetterbox(int dummy) {
      int left = this.offsetX;
      int top = this.offsetY;
      // right and bottom are what remains beside the canvas; e.g. desiredWidth 1000, canvas 765
      // and left 117 give right 118.
      int right = this.desiredWidth - ContentType.sequence - left;
      int bottom = this.desiredHeight - ChatMode2.messageCount - top;
      if(left > 0 || right > 0 || top > 0 || bottom > 0) {
         try {
            Container container = this.getContainer(2128873191);
            int insetLeft = 0;
            int insetTop = 0;
            if(container == this.frame) {
               Insets insets = this.frame.getInsets();
               insetLeft = insets.left;
               insetTop = insets.top;
            }

            // Margins are filled black, shifted by frame insets; any failure, such as a null
            // Graphics, is swallowed and the margins are simply not painted this time.
            Graphics graphics = container.getGraphics();
            graphics.setColor(Color.black);
            if(left > 0) {
               graphics.fillRect(insetLeft, insetTop, left, this.desiredHeight);
            }

            if(top > 0) {
               graphics.fillRect(insetLeft, insetTop, this.desiredWidth, top);
            }

            if(right > 0) {
               graphics.fillRect(this.desiredWidth + insetLeft - right, insetTop, right, this.desiredHeight);
            }

            if(bottom > 0) {
               graphics.fillRect(insetLeft, insetTop + this.desiredHeight - bottom, this.desiredWidth, bottom);
            }
         } catch (Exception e) {
            ;
         }

      }
   }

   final void redraw(int dummy) {
      // Listeners must come off the old canvas before createCanvas replaces this.canvas, then go
      // onto the new one; markLayoutDirty forces a resize on the next checkResize.
      this.renderer.detach(this.canvas, (short)256);
      PoolCounts.removeListeners(this.canvas, -213752479);
      if(null != this.inputHandler) {
         this.inputHandler.detach(this.canvas, (byte)75);
      }

      this.createCanvas(-1005050667);
      this.renderer.attach(this.canvas, 1408729397);
      InputListeners.addInputListeners(this.canvas, (byte)60);
      if(this.inputHandler != null) {
         this.inputHandler.attach(this.canvas, (short)-19644);
      }

      this.markLayoutDirty(934214551);
   }

   protected abstract void processFrame(byte dummy);

   protected final void startGame(int width, int height, int sizeLimit, int pendingCount, byte dummy) {
      try {
         // A second shell while one is registered reloads the page on the first two attempts and
         // shows "alreadyloaded" on the third.
         if(instance != null) {
            ++loadAttempts;
            if(loadAttempts >= 3) {
               this.showError("alreadyloaded", 1477771111);
            } else {
               this.getAppletContext().showDocument(this.getDocumentBase(), "_self");
            }
         } else {
            instance = this;
            // Stores the requested size as the initial canvas size and the other values in shared
            // statics, then hands this Runnable to appletWorker.
            ContentType.sequence = width;
            ChatMode2.messageCount = height;
            RangeEntry.sizeLimit = sizeLimit;
            MenuBuilder.pendingCount = pendingCount;
            WrappedRuntimeException.applet = this;
            if(null == appletWorker) {
               appletWorker = new AppletLauncher();
            }

            appletWorker.startThread(this, 1, 1287584329);
         }
      } catch (Exception e) {
         ErrorReporter.reportError((String)null, e, -2091818659);
         this.showError("crash", 1477771111);
      }

   }

   protected abstract void loadGame(byte dummy);

   final synchronized void createCanvas(int dummy) {
      // Synchronized, like paint and shutdown, so paint never sees a half-built canvas state.
      Container container = this.getContainer(1128381047);
      // Removing the old canvas first keeps a single canvas in the container.
      if(this.canvas != null) {
         this.canvas.removeFocusListener(this);
         container.remove(this.canvas);
      }

      // Container size floored at the minima and minus frame insets; the max caps are not applied
      // here but by the next checkResize, since redraw marks the layout dirty and the first frame
      // finds desiredWidth still unset.
      ContentType.sequence = Math.max(container.getWidth(), this.minWidth);
      ChatMode2.messageCount = Math.max(container.getHeight(), this.minHeight);
      Insets insets = null;
      if(null != this.frame) {
         insets = this.frame.getInsets();
         ContentType.sequence -= insets.right + insets.left;
         ChatMode2.messageCount -= insets.bottom + insets.top;
      }

      this.canvas = new LightMap(this);
      container.setBackground(Color.BLACK);
      // With no layout manager the container keeps the size and location set below.
      container.setLayout(null);
      container.add(this.canvas);
      this.canvas.setSize(ContentType.sequence, ChatMode2.messageCount);
      this.canvas.setVisible(true);
      this.canvas.setBackground(Color.BLACK);
      if(this.frame == container) {
         insets = this.frame.getInsets();
         this.canvas.setLocation(insets.left + this.offsetX, insets.top + this.offsetY);
      } else {
         this.canvas.setLocation(this.offsetX, this.offsetY);
      }

      this.canvas.addFocusListener(this);
      this.canvas.requestFocus();
      this.needsRedraw = true;
      // Reuses the offscreen buffer when its size already matches, pointing it at the new canvas
      // and drawing it at 0,0; otherwise allocates a fresh one.
      if(MenuAlign.menuHandler == null || ContentType.sequence != MenuAlign.menuHandler.width || MenuAlign.menuHandler.height != ChatMode2.messageCount) {
         MenuAlign.menuHandler = new OffscreenBuffer(ContentType.sequence, ChatMode2.messageCount, this.canvas, this.lowMemory);
      } else {
         ((OffscreenBuffer)MenuAlign.menuHandler).setComponent(this.canvas, (byte) -90);
         MenuAlign.menuHandler.draw(0, 0, (short)500);
      }

      // Clearing the flag and stamping the time stops paint from requesting another rebuild for
      // the next second.
      this.repaintPending = false;
      this.lastPaintTime = Clock.currentTime(-2109870723);
   }

   protected void setLowMemory(boolean lowMemory, int dummy) {
      // Only a change reaches menuHandler, which createCanvas or resize must already have built.
      if(this.lowMemory != lowMemory) {
         this.lowMemory = lowMemory;
         MenuAlign.menuHandler.setLowMemory(lowMemory, -1054168130);
         MenuAlign.menuHandler.refresh(1370361703);
      }

   }

   protected final boolean isHostAllowed(byte dummy) {
      String host = this.getDocumentBase().getHost().toLowerCase();
      if(!host.equals("studio.example") && !host.endsWith(".studio.example")) {
         if(!host.equals("portal.example") && !host.endsWith(".portal.example")) {
            if(host.endsWith("127.0.0.1")) {
               return true;
            } else {
               while(host.length() > 0 && host.charAt(host.length() - 1) >= 48 && host.charAt(host.length() - 1) <= 57) {
                  host = host.substring(0, host.length() - 1);
               }

               if(host.endsWith("192.168.1.")) {
                  return true;
               } else {
                  this.showError("invalidhost", 1477771111);
                  return false;
               }
            }
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   public void run() {
      try {
         if(null != AppletLauncher.javaVendor) {
            String vendor = AppletLauncher.javaVendor.toLowerCase();
            // Only Sun or Apple runtimes are checked; 1.1 to 1.5 and plain 1.6.0 are refused with
            // "wrongjava".
            if(vendor.indexOf("sun") != -1 || vendor.indexOf("apple") != -1) {
               String version = AppletLauncher.javaVersion;
               if(version.equals("1.1") || version.startsWith("1.1.") || version.equals("1.2") || version.startsWith("1.2.") || version.equals("1.3") || version.startsWith("1.3.") || version.equals("1.4") || version.startsWith("1.4.") || version.equals("1.5") || version.startsWith("1.5.") || version.equals("1.6.0")) {
                  this.showError("wrongjava", 1477771111);
                  return;
               }

               // For 1.6.0_N the digits from index 6 are taken, e.g. "07" from 1.6.0_07, and
               // refused when FlagOpcode.containsNewline accepts them and Scheduler.parseInt gives
               // less than 10.
               if(version.startsWith("1.6.0_")) {
                  int end;
                  for(end = 6; end < version.length() && DigitChecker.isDigit(version.charAt(end), (short)-14817); ++end) {
                     ;
                  }

                  String update = version.substring(6, end);
                  if(FlagOpcode.containsNewline(update, -1616025757) && Scheduler.parseInt(update, (byte)-54) < 10) {
                     this.showError("wrongjava", 1477771111);
                     return;
                  }
               }

               // Other vendors skip the checks and keep threadPriority 1.
               threadPriority = 5;
            }
         }

         this.setFocusCycleRoot(true);
         // The canvas and offscreen buffer exist before loadGame runs.
         this.createCanvas(-1333626461);
         this.loadGame((byte)44);

         EventQueue2 timer;
         // Any Throwable from building EventQueue2Impl, including errors from loading its class,
         // selects EventQueue2Fallback.
         try {
            EventQueue2Impl primary = new EventQueue2Impl();
            timer = primary;
         } catch (Throwable e) {
            timer = new EventQueue2Fallback();
         }

         SocketConnection.bufferPool = timer;

         // stop moves shutdownTime 4000 ms ahead, start resets it to 0 and destroy sets it to now,
         // ending the loop at this check.
         while(0L == shutdownTime || Clock.currentTime(-149818697) < shutdownTime) {
            // Several logic cycles may run before one frame is drawn.
            cycleCount = SocketConnection.bufferPool.waitCycles(cycleDelay, threadPriority, (byte) -4);

            for(int i = 0; i < cycleCount; ++i) {
               this.processCycle(55714431);
            }

            this.drawFrame(1752034937);
            this.wakeEventQueue(this.canvas, (byte) 0);
         }
      } catch (Exception e) {
         // Any exception ends the loop with the "crash" error; shutdown below runs after either
         // normal or failed exit.
         ErrorReporter.reportError((String)null, e, -2120938795);
         this.showError("crash", 1477771111);
      }

      this.shutdown(501694298);
   }

   void processCycle(int dummy) {
      long now = Clock.currentTime(1970331567);
      long previous = cycleTimes[HttpLoader.requestCount];
      cycleTimes[HttpLoader.requestCount] = now;
      // The & 31 wraps the ring index, e.g. 31 + 1 becomes 0.
      HttpLoader.requestCount = HttpLoader.requestCount + 1 & 31;
      // hasFocus is copied under the shell's lock before the subclass's processFrame runs.
      synchronized(this) {
         Settings.initialized = hasFocus;
      }

      this.processFrame((byte) 43);
   }

   void drawFrame(int dummy) {
      Container container = this.getContainer(-569880310);
      long now = Clock.currentTime(88702641);
      long previous = frameTimes[SocketConnection.openCount];
      frameTimes[SocketConnection.openCount] = now;
      SocketConnection.openCount = SocketConnection.openCount + 1 & 31;
      // Skipped while the slot is still zero or the clock has not advanced, which also avoids
      // division by zero; e.g. 32 frames in 1600 ms give (800 + 32000) / 1600 = 20.
      if(0L != previous && now > previous) {
         int elapsed = (int)(now - previous);
         // rounded frames per second over the last 32 frames
         fps = ((elapsed >> 1) + 32000) / elapsed;
      }

      // Starting at 500, this re-applies canvas size and location on ten consecutive frames (500,
      // 451, ..., 59 all exceed 50, leaving 10), then once every 50 frames.
      ++resizeCounter;
      if(resizeCounter - 1 > 50) {
         resizeCounter -= 50;
         this.needsRedraw = true;
         this.canvas.setSize(ContentType.sequence, ChatMode2.messageCount);
         this.canvas.setVisible(true);
         if(this.frame == container) {
            Insets insets = this.frame.getInsets();
            this.canvas.setLocation(this.offsetX + insets.left, this.offsetY + insets.top);
         } else {
            this.canvas.setLocation(this.offsetX, this.offsetY);
         }
      }

      // A full-size paint request from AWT rebuilds the canvas here, on the game thread.
      if(this.repaintPending) {
         this.redraw(729182928);
      }

      // checkResize runs before renderScene so a resize's needsRedraw applies to this same frame.
      this.checkResize(1550811963);
      this.renderScene(this.needsRedraw, -146179282);
      if(this.needsRedraw) {
         this.drawLetterbox(79303459);
      }

      // Cleared last, so a paint or focusGained that sets it afterwards takes effect on the next
      // frame.
      this.needsRedraw = false;
   }

   protected abstract void renderScene(boolean fullRedraw, int dummy);

   final void checkResize(int dummy) {
      Rect size = this.getViewSize((byte)48);
      // Any difference from the last resize result, or a dirty flag, triggers resize; the flag is
      // cleared only after resize finishes.
      if(size.width * -434593771 != this.desiredWidth || size.height * 102827573 != this.desiredHeight || this.layoutDirty) {
         this.resize(254887913);
         this.layoutDirty = false;
      }

   }

   final void markLayoutDirty(int dummy) {
      this.layoutDirty = true;
   }

   protected abstract void cleanup(int dummy);

   final synchronized void shutdown(int dummy) {
      // shuttingDown is static and never reset, so the body runs at most once per JVM, and the
      // lifecycle methods and paint then do nothing.
      if(!shuttingDown) {
         shuttingDown = true;

         try {
            this.canvas.removeFocusListener(this);
         } catch (Exception e) {
            ;
         }

         try {
            this.cleanup(279913198);
         } catch (Exception e) {
            ;
         }

         // Inside a frame, System.exit ends the JVM here, so the steps below only run in applet
         // mode or if exit throws.
         if(null != this.frame) {
            try {
               System.exit(0);
            } catch (Throwable e) {
               ;
            }
         }

         if(appletWorker != null) {
            try {
               appletWorker.shutdown(-1272500882);
            } catch (Exception e) {
               ;
            }
         }

         this.destroyResources((byte) -6);
      }
   }

   protected abstract void destroyResources(byte dummy);

   public final void start() {
      if(instance == this && !shuttingDown) {
         shutdownTime = 0L;
      }
   }

   public final void stop() {
      if(this == instance && !shuttingDown) {
         // Gives the loop 4000 ms grace; a start within that window sets shutdownTime back to 0
         // and the loop continues.
         shutdownTime = Clock.currentTime(2054323312) + 4000L;
      }
   }

   public final void destroy() {
      if(instance == this && !shuttingDown) {
         // Ends the loop at its next check, sleeps 5000 ticks through TimerHelper, then shuts
         // down; the shuttingDown flag stops a second run if the game thread got there first.
         shutdownTime = Clock.currentTime(-457938147);
         TimerHelper.sleepTicks(5000L);
         this.shutdown(1390113523);
      }
   }

   public final void update(Graphics graphics) {
      // Going straight to paint skips AWT's default background fill in update.
      this.paint(graphics);
   }

   public final synchronized void paint(Graphics graphics) {
      if(instance == this && !shuttingDown) {
         this.needsRedraw = true;
         long now = Clock.currentTime(1261698169);
         // Only a paint at least a second after canvas creation whose clip is absent or covers the
         // whole canvas requests a rebuild; smaller clips just set needsRedraw.
         if(now - this.lastPaintTime > 1000L) {
            Rectangle clipBounds = graphics.getClipBounds();
            if(clipBounds == null || clipBounds.width >= ContentType.sequence && clipBounds.height >= ChatMode2.messageCount) {
               this.repaintPending = true;
            }
         }
      }
   }

   public final void focusGained(FocusEvent focusEvent) {
      hasFocus = true;
      this.needsRedraw = true;
   }

   public final void focusLost(FocusEvent event) {
      hasFocus = false;
   }

   public final void windowActivated(WindowEvent event) {
   }

   public final void windowClosed(WindowEvent event) {
   }

   public final void windowClosing(WindowEvent event) {
      // Closing the frame window takes the same destroy path, which in a frame ends in
      // System.exit.
      this.destroy();
   }

   public final void windowDeactivated(WindowEvent event) {
   }

   public final void windowDeiconified(WindowEvent event) {
   }

   public final void windowIconified(WindowEvent event) {
   }

   public final void windowOpened(WindowEvent event) {
   }

   protected final void drawProgress(int percent, String text, boolean clearBackground, int dummy) {
      try {
         Graphics graphics = this.canvas.getGraphics();
         // Font and metrics stay cached in statics until clearProgressCache clears them.
         if(null == entryColors.progressFont) {
            entryColors.progressFont = new Font("Helvetica", 1, 13);
            PreloadTask.metrics = this.canvas.getFontMetrics(entryColors.progressFont);
         }

         if(clearBackground) {
            graphics.setColor(Color.black);
            graphics.fillRect(0, 0, ContentType.sequence, ChatMode2.messageCount);
         }

         Color color = new Color(140, 17, 17);

         try {
            if(MapUtil.minimapIcon == null) {
               MapUtil.minimapIcon = this.canvas.createImage(304, 34);
            }

            Graphics imageGraphics = MapUtil.minimapIcon.getGraphics();
            imageGraphics.setColor(color);
            imageGraphics.drawRect(0, 0, 303, 33);
            // The bar image is 304 by 34; percent * 3 maps 0 to 100 onto 0 to 300 filled pixels,
            // e.g. 40 fills 120 and the black remainder covers 180.
            imageGraphics.fillRect(2, 2, percent * 3, 30);
            imageGraphics.setColor(Color.black);
            imageGraphics.drawRect(1, 1, 301, 31);
            imageGraphics.fillRect(percent * 3 + 2, 2, 300 - percent * 3, 30);
            imageGraphics.setFont(entryColors.progressFont);
            imageGraphics.setColor(Color.white);
            imageGraphics.drawString(text, (304 - PreloadTask.metrics.stringWidth(text)) / 2, 22);
            // Subtracting 152 and 18, half the image size, centres it on the canvas.
            graphics.drawImage(MapUtil.minimapIcon, ContentType.sequence / 2 - 152, ChatMode2.messageCount / 2 - 18, null);
         } catch (Exception e) {
            // draw directly when the offscreen image cannot be used
            int x = ContentType.sequence / 2 - 152;
            int y = ChatMode2.messageCount / 2 - 18;
            graphics.setColor(color);
            graphics.drawRect(x, y, 303, 33);
            graphics.fillRect(x + 2, y + 2, percent * 3, 30);
            graphics.setColor(Color.black);
            graphics.drawRect(x + 1, y + 1, 301, 31);
            graphics.fillRect(2 + x + 3 * percent, y + 2, 300 - percent * 3, 30);
            graphics.setFont(entryColors.progressFont);
            graphics.setColor(Color.white);
            graphics.drawString(text, x + (304 - PreloadTask.metrics.stringWidth(text)) / 2, y + 22);
         }
      } catch (Exception e) {
         // If even direct drawing fails, the canvas is asked to repaint instead.
         this.canvas.repaint();
      }

   }

   protected final void clearProgressCache(int dummy) {
      // The next drawProgress recreates all three.
      MapUtil.minimapIcon = null;
      entryColors.progressFont = null;
      PreloadTask.metrics = null;
   }

   protected void showError(String message, int dummy) {
      // Only the first error is handled; it is printed, then the page navigates to
      // error_game_<message>.ws under the code base, ignoring any failure to navigate.
      if(!this.errorShown) {
         this.errorShown = true;
         System.out.println("error_game_" + message);

         try {
            this.getAppletContext().showDocument(new URL(this.getCodeBase(), "error_game_" + message + ".ws"), "_self");
         } catch (Exception e) {
            ;
         }
      }

   }

   Container getContainer(int dummy) {
      // Never null: the frame when one is set, otherwise the applet itself.
      return null != this.frame?this.frame:this;
   }

   Rect getViewSize(byte dummy) {
      Container container = this.getContainer(-59047454);
      // Same computation as the start of createCanvas: container size, floored at the minima,
      // minus frame insets.
      int width = Math.max(container.getWidth(), this.minWidth);
      int height = Math.max(container.getHeight(), this.minHeight);
      if(null != this.frame) {
         Insets insets = this.frame.getInsets();
         width -= insets.left + insets.right;
         height -= insets.bottom + insets.top;
      }

      return new Rect(width, height);
   }

   protected final boolean isFramed(int dummy) {
      return this.frame != null;
   }
}
