/*
 * Routes socket opens and thread starts through a single daemon worker. openSocket and startThread
 * append a Task to a synchronized FIFO and wake the worker. The worker takes one task at a time,
 * does the work outside the lock, and publishes the outcome in the task's volatile fields for
 * callers to poll. shutdown stops the worker after its current task. Separately, loadArchive
 * forwards to Progress, and processComponents walks a widget list recursively, clipping each
 * widget to its parent and drawing it by type.
 */
package unnamed;

import java.net.InetAddress;
import java.net.Socket;


/**
 * Runs the jobs the applet may not do on its own threads: opening sockets and starting threads.
 * Each job is a Task that a caller polls: status 0 while pending, 1 when done (result holds the
 * Socket or Thread) and 2 when it failed. Also holds the Java vendor and version.
 */
public class AppletLauncher implements Runnable {

	// Same as Progress.loadArchive (the archive loader of a frame set); LocType2 calls it under
	// this name.
	static ArchiveLoader loadArchive(int group, int dummy) {
		return Progress.loadArchive(group, (byte) dummy);
	}

	static String javaVendor;
	static String javaVersion;
	/**
	 * Pending queue guarded by this object's lock; tail is null exactly when the queue is empty.
	 */
	Task head;
	Task tail;
	Thread thread;
	/**
	 * Set under the lock by shutdown; the worker checks it each time it wakes.
	 */
	boolean stopped;

	static class Task {
		Task next;
		// 1 opens a socket to host:value, 2 starts runnable at priority value.
		int type;
		int value;
		String host;
		Runnable runnable;
		/**
		 * Volatile so a polling thread sees the worker's writes. run writes result before status,
		 * so a caller that sees status 1 also sees the result.
		 */
		public volatile int status;
		public volatile Object result;
	}

	AppletLauncher() {
		javaVendor = "Unknown";
		javaVersion = "1.6";
		// The defaults stay if reading the properties throws, as it can under a security manager.
		try {
			javaVendor = System.getProperty("java.vendor");
			javaVersion = System.getProperty("java.version");
		} catch (Exception e) {
			;
		}
		this.stopped = false;
		this.thread = new Thread(this);
		// Priority 10 is Thread.MAX_PRIORITY; as a daemon, the worker never keeps the JVM running
		// on its own.
		this.thread.setPriority(10);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	final synchronized Task queue(int type, int value, String host, Runnable runnable) {
		Task task = new Task();
		task.type = type;
		task.value = value;
		task.host = host;
		task.runnable = runnable;
		// Appending at the tail makes tasks run in the order they were queued.
		if (this.tail == null) {
			this.head = this.tail = task;
		} else {
			this.tail.next = task;
			this.tail = task;
		}
		// Wakes the single worker if it is waiting for work.
		this.notify();
		return task;
	}

	public final Task openSocket(String host, int port, int dummy) {
		return this.queue(1, port, host, null);
	}

	public final Task startThread(Runnable runnable, int priority, int dummy) {
		return this.queue(2, priority, null, runnable);
	}

	// Stops the worker and waits for it to end.
	public final void shutdown(int dummy) {
		synchronized (this) {
			// Tasks still queued when this flag is set are never run, so their status stays 0.
			this.stopped = true;
			this.notifyAll();
		}
		try {
			// The join happens outside the lock, so the worker can take the lock, see the flag and
			// return.
			this.thread.join();
		} catch (InterruptedException e) {
			;
		}
	}

	public final void run() {
		while (true) {
			Task task;
			synchronized (this) {
				// Loops because wait can return without a notify; it exits once the worker is
				// stopped or a task is queued.
				while (!this.stopped && this.head == null) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						;
					}
				}
				// The stop check comes before taking a task, so shutdown takes precedence over
				// pending work.
				if (this.stopped) {
					return;
				}
				task = this.head;
				this.head = task.next;
				if (this.head == null) {
					this.tail = null;
				}
			}
			// The work runs outside the lock, so a slow connect does not block callers queueing
			// more tasks.
			try {
				// Any type other than 1 is handled as a thread start.
				if (task.type == 1) {
					task.result = new Socket(InetAddress.getByName(task.host), task.value);
				} else {
					Thread thread = new Thread(task.runnable);
					thread.setDaemon(true);
					thread.start();
					// The priority is set after start, so the new thread first runs at the
					// priority it inherits from this worker.
					thread.setPriority(task.value);
					task.result = thread;
				}
				task.status = 1;
			} catch (Throwable e) {
				// Throwable is caught so that no failure, even an Error, ends the worker; the
				// caller sees only status 2.
				task.status = 2;
			}
		}
	}

	/**
	 * Draws the widgets of the list whose parent is parentId, clipped to left..right by
	 * top..bottom, at x,y plus their own position: containers (type 0, with their children and
	 * any interface opened inside them; content type 1337 draws the 3D scene under them),
	 * item containers (2), rectangles (3), text (4), sprites (5; an item's icon when the widget
	 * holds one, the minimap for content type 1338), models (6, with their sequence) and lines
	 * (9). Hidden widgets are skipped.
	 */
	static void processComponents(Widget[] widgets, int parentId, int left, int top, int right, int bottom, int x, int y, int flagIndex, short dummy) {
		for (Widget widget : widgets) {
			// A hidden widget is skipped before any recursion, so its children are not drawn
			// either.
			if (widget == null || widget.parentId != parentId || widget.isHidden) {
				continue;
			}
			int absX = widget.rotationX + x;
			int absY = widget.rotationY + y;
			int width = widget.gridX * 1387970291;
			int height = widget.gridY * -175088023;
			// The drawable area is the widget's box intersected with the parent's clip, so nothing
			// draws outside any ancestor.
			int clipLeft = Math.max(absX, left);
			int clipTop = Math.max(absY, top);
			int clipRight = Math.min(absX + width, right);
			int clipBottom = Math.min(absY + height, bottom);
			int type = widget.widgetType;
			// A top-level widget (flagIndex -1) takes the next of the client's dirty rectangles,
			// which its contents share: GlobalState.markRendered flags it again (eventMask) when
			// the widget changes, and renderScene puts the flagged rectangles on the screen.
			int region = flagIndex;
			if (region == -1) {
				region = client.dirtyCount++;
				client.dirtyLeft[region] = absX;
				client.dirtyY[region] = absY;
				client.dirtyZ[region] = width;
				client.dirtyX[region] = height;
			}
			widget.eventMask = region;
			widget.scriptLinkId = client.currentLinkId;
			// Containers are handled before the empty-clip check below; their children inherit the
			// empty clip, and any child that is not a container is then skipped.
			if (type == 0) {
				// Content type 1337 is the 3D scene, drawn under the layer's children; drawOverlays
				// writes the menu's top entry in its corner (hoverX, hoverIndex).
				if (widget.scriptId == 1337 && clipLeft < clipRight && clipTop < clipBottom) {
					client.hoverX = absX;
					client.hoverIndex = absY;
					FrameSetDefinition.renderWorld(absX, absY, width, height, 0);
					// The parent's clip is restored after the scene, so the children drawn next
					// start from it.
					Graphics2.setClip(left, top, right, bottom);
				}
				int scrollX = widget.widthA;
				int scrollY = widget.rotationZ;
				// Children are placed relative to the container and shifted back by its scroll
				// (widthA, rotationZ). Members of this list come first and the widget's own
				// children array second, so the latter draw on top.
				processComponents(widgets, widget.id * 1486786309, clipLeft, clipTop, clipRight, clipBottom, absX - scrollX, absY - scrollY, region, dummy);
				if (widget.children != null) {
					processComponents(widget.children, widget.id * 1486786309, clipLeft, clipTop, clipRight, clipBottom, absX - scrollX, absY - scrollY, region, dummy);
				}
				BitReader2 opened = (BitReader2) client.openInterfaces.get((long) (widget.id * 1486786309));
				if (opened != null && ComponentTable.widgets[opened.groupId] != null) {
					// An interface opened in this container draws last, over its children. Its
					// top-level widgets (parent -1) are placed at the container's corner, ignoring
					// the scroll.
					processComponents(ComponentTable.widgets[opened.groupId], -1, clipLeft, clipTop, clipRight, clipBottom, absX, absY, region, dummy);
				}
				continue;
			}
			if (clipLeft >= clipRight || clipTop >= clipBottom) {
				continue;
			}
			Graphics2.setClip(clipLeft, clipTop, clipRight, clipBottom);
			if (type == 3) {
				// modelId holds the colour, spriteId the transparency and hasDisplayFlag whether it is filled.
				int alpha = 256 - (widget.spriteId & 255);
				// Example: spriteId 0 gives alpha 256 and 192 gives 64; the low byte counts up the
				// transparency.
				if (widget.hasDisplayFlag) {
					Graphics2.fillRectAlpha(absX, absY, width, height, widget.modelId, alpha);
				} else {
					Graphics2.drawDirtyRect(absX, absY, width, height, widget.modelId, alpha);
				}
			} else if (type == 4) {
				Sprite font = widget.getSprite(0);
				if (font != null && widget.textB != null) {
					font.drawLines(widget.textB, absX, absY, width, height, widget.modelId, widget.hasHoverAnim ? 0 : -1, widget.textAlign, widget.textAlignY, widget.lineSpacing);
				}
			} else if (type == 5 && widget.scriptId == 1338) {
				// Content type 1338 is the minimap, drawn inside the rows of the widget's sprite.
				Resampler.drawMinimap(widget, absX, absY, region, (byte) 0);
			} else if (type == 5) {
				// A widget holding an item (targetId, set by script op 1200) shows the item's icon.
				Model3 sprite = widget.targetId != -1 ? ItemIconRenderer.createItemIcon(widget.targetId, widget.hoverColor, widget.outlineWidth, widget.outlineColor * 1116641991, widget.lineHeight, false, 0) : widget.getModel(false, FriendActions.widgetIndex, 0);
				if (sprite != null) {
					int alpha = 256 - (widget.spriteId & 255);
					// A locked sprite is tiled over the widget.
					int stepX = widget.isLocked && sprite.width > 0 ? sprite.width : width;
					int stepY = widget.isLocked && sprite.height > 0 ? sprite.height : height;
					for (int tileX = absX; tileX < absX + width; tileX += stepX) {
						for (int tileY = absY; tileY < absY + height; tileY += stepY) {
							if (alpha >= 256) {
								sprite.draw(tileX, tileY);
							} else {
								sprite.drawAlpha(tileX, tileY, alpha);
							}
						}
					}
				}
			} else if (type == 2) {
				// An item container of the older layout: each slot's item (ranges2 holds it plus one)
				// in its 32-pixel square, row by row
				for (int slot = 0; slot < widget.ranges2.length; slot++) {
					Model3 icon = widget.ranges2[slot] > 0 ? ItemIconRenderer.createItemIcon(widget.ranges2[slot] - 1, widget.statIds[slot], 0, 0, 2, false, 0) : null;
					if (icon != null) {
						// Slots fill rows of width / 32 columns. Example: with width 128, slot 5
						// is column 1, row 1, drawn at (32, 32) from the corner.
						icon.draw(absX + slot % (width / 32) * 32, absY + slot / (width / 32) * 32);
					}
				}
			} else if (type == 6) {
				// A sequence (actionParamA) plays on the model again and again: clickTimer is its
				// frame, hoverTimer the cycle that frame began (0 until it is first drawn)
				LocType2 sequence = widget.actionParamA != -1 ? FloorState.get(widget.actionParamA, 0) : null;
				if (sequence != null && sequence.packedModels != null) {
					// hoverTimer 0 means the sequence has not started, so the first draw starts
					// its clock at the current cycle.
					widget.hoverTimer = widget.hoverTimer == 0 ? client.frameCounter : widget.hoverTimer;
					// Catches up on every frame that has run out since the last draw. Example:
					// durations 5 and 3, hoverTimer 100, frameCounter 109: 9 > 5 moves to frame 1
					// at 105, 4 > 3 wraps to frame 0 at 108, and 1 stops. Math.max(1, ...) stops a
					// zero-length frame from looping forever.
					while (client.frameCounter - widget.hoverTimer > Math.max(1, sequence.positions[widget.clickTimer])) {
						widget.hoverTimer += Math.max(1, sequence.positions[widget.clickTimer]);
						widget.clickTimer = (widget.clickTimer + 1) % sequence.packedModels.length;
					}
				} else {
					sequence = null;
				}
				// The player's own model (7: WIDGET_PLAYER_MODEL, script op 1207) is built from the widget's copy of the look
				AnimatedModel model = widget.actionTypeDefault == 7 && widget.owner != null ? widget.owner.buildModel(sequence, widget.clickTimer, null, -1, (byte) 0)
					: widget.getItemImage(sequence, widget.clickTimer, false, Projectile.localPlayer != null ? Projectile.localPlayer.appearance : null, null, null, (byte) 0);
				if (model != null) {
					// minY, maxY and scrollY are the angles, minX and maxX the offsets.
					int sin = widget.zoom * GraphicsRasterizer.sinTable[widget.minY & 2047] >> 16;
					int cos = widget.zoom * GraphicsRasterizer.cosTable[widget.minY & 2047] >> 16;
					// The viewport is narrowed to the widget and centred, then reset after the
					// model is drawn so later drawing gets the full viewport.
					GraphicsRasterizer.setViewport(absX, absY, absX + width, absY + height);
					GraphicsRasterizer.renderTarget.centerOnSize();
					// Bounds come first because the vertical offset adds half of model.height.
					model.computeBounds();
					model.animate(0, widget.maxY, widget.scrollY, widget.minY, widget.minX, sin + model.height / 2 + widget.maxX, cos + widget.maxX);
					GraphicsRasterizer.resetViewport();
				}
			} else if (type == 9) {
				// A line of frameCount pixels from the top left corner to the bottom right, or
				// from the bottom left when hasSecondaryIcon is set.
				int thickness = Math.max(1, widget.frameCount);
				// hasSecondaryIcon swaps the end rows, turning the falling diagonal into a rising
				// one.
				int fromY = widget.hasSecondaryIcon ? absY + height : absY;
				int toY = widget.hasSecondaryIcon ? absY : absY + height;
				// Draws one square per step along the longer axis. Example: width 10 and height 4
				// give steps 10, so 11 squares, with x advancing 1 per step and y by 4 * i / 10.
				int steps = Math.max(Math.abs(width), Math.abs(toY - fromY));
				for (int i = 0; i <= steps; i++) {
					int px = absX + (steps == 0 ? 0 : width * i / steps);
					int py = fromY + (steps == 0 ? 0 : (toY - fromY) * i / steps);
					Graphics2.fillRect(px - thickness / 2, py - thickness / 2, thickness, thickness, widget.modelId);
				}
			}
			// The clip is reset to the parent's after each widget, so a sibling never inherits a
			// narrowed clip.
			Graphics2.setClip(left, top, right, bottom);
		}
	}
}
