/*
 * Services up to two audio streams each time it runs, and reports any exception through
 * ErrorReporter so none leaves run. Static helpers do UI work: one dispatches a script event to
 * its component, one clamps UV coordinates, and one recomputes a widget's position from its
 * parent's size. The last queues a script event when that position changes.
 */
package unnamed;

public class WorkerTask implements Runnable {

	static String statusText;

	volatile AudioStream[] tasks;

	WorkerTask() {
		// run skips null slots, so either slot may stay empty.
		tasks = new AudioStream[2];
	}

	@Override
	public void run() {
		try {
			for(int i = 0; i < 2; i++) {
				final AudioStream stream = tasks[i];
				if(null != stream) {
					stream.service(11509345);
				}
			}
		} catch(Exception e) {
			ErrorReporter.reportError(null, e, -2064744047);
		}

	}

	static NodeFactory[] getLayers(int i) {
		// A new array is built on each call; the argument is not used.
		return new NodeFactory[]{NodeFactory.second, NodeFactory.third, NodeFactory.first, NodeFactory.sixth, NodeFactory.fifth, NodeFactory.fourth};
	}

	static void dispatchEvent(ItemIconRenderer event, int x, int y, byte unused) {
		final Object[] args = event.args;

		final ComponentDef componentDef;

		// Loc targets resolve their component through the loc definition found from the placed
		// sprite's zLevel; other events take args[0] as an Integer component id.
		if(EventTypes.isLocTarget(event.alpha, (byte) 1)) {
			MayaAnimLoader.cacheStore = (PlacedSprite) args[0];

			final LocDefinition locDef = RangeOpcode.getOrCreate(MayaAnimLoader.cacheStore.zLevel, -1846864265);
			componentDef = ComponentLookup.find(event.alpha, locDef.typeId, locDef.ambientSound, -995918564);
		} else {
			componentDef = DefinitionLoader.loadDefinition((Integer) args[0], 2001284131);
		}

		// Nothing runs when no component is found.
		if(null != componentDef) {
			ScriptExecutor.execute(event, componentDef, x, y, 2074139136);
		}
	}

	static void tweakUvCoords(float[] values, int unused) {
		// The second value is flipped before clamping and flipped back at the end, so the checks
		// run on the flipped value.
		values[1] = 1.0F - values[1];
		if (values[0] < 0.0F) {
			values[0] = 0.0F;
		}

		if (values[1] < 0.0F) {
			values[1] = 0.0F;
		}

		// constrain runs only when a value exceeds 1 and 1 + (v1-2)v1 + v0(v0-2+v1) plus ULP is
		// positive; v0=1.5, v1=0 gives 1 + 0 - 0.75 = 0.25, so it runs.
		if ((values[0] > 1.0F || values[1] > 1.0F) && (float)(1.0 + ((values[1] - 2.0) * values[1] + values[0] * (values[0] - 2.0F + values[1]))) + ScriptExecutor.ULP > 0.0F) {
			Sortable.constrain(values, 202686528);
		}

		values[1] = 1.0F - values[1];
	}

	static void updateWidgetBounds(Widget widget, int parentW, int parentH, boolean force, int unused) {
		// stored coordinates are kept multiplied by a key; decode before comparing
		final int oldX = widget.gridX * 1387970291;
		final int oldY = widget.gridY * -175088023;

		// paddingA picks the x rule: 0 uses sizeB as is, 1 measures from the right edge, and 2
		// treats sizeB as a fraction of parentW in 1/16384 units, so parentW 800 and sizeB 8192
		// give 400.
		if (widget.paddingA == 0) {
			widget.gridX = widget.sizeB * 1939704379;
		} else if (widget.paddingA == 1) {
			widget.gridX = (parentW - widget.sizeB) * 1939704379;
		} else if (2 == widget.paddingA) {
			widget.gridX = (parentW * widget.sizeB >> 14) * 1939704379;
		}

		if (0 == widget.paddingB) {
			widget.gridY = widget.sizeA * 1243812313;
		} else if (widget.paddingB == 1) {
			widget.gridY = (parentH - widget.sizeA) * 1243812313;
		} else if (2 == widget.paddingB) {
			widget.gridY = (parentH * widget.sizeA >> 14) * 1243812313;
		}

		// Mode 4 derives one axis from the other's decoded value using the ratio of scaleX to
		// childCount, so it runs after both axes are set; when both axes use mode 4, y is computed
		// from the new x.
		if (4 == widget.paddingA) {
			widget.gridX = widget.scaleX * (widget.gridY * -175088023) / widget.childCount * 1939704379;
		}

		if (widget.paddingB == 4) {
			widget.gridY = widget.childCount * (widget.gridX * 1387970291) / widget.scaleX * 1243812313;
		}

		if (1337 == widget.scriptId) {
			client.activeWidget = widget;
		}

		if (12 == widget.widgetType) {
			widget.getAttachment(162281561).setSize(widget.gridX * 1387970291, widget.gridY * -175088023, 156796357);
		}

		// A change event is queued only when force is set, the widget has onVarTransmitted args,
		// and the decoded position differs from the one before.
		if (force && null != widget.onVarTransmitted && (widget.gridX * 1387970291 != oldX || widget.gridY * -175088023 != oldY)) {
			final ItemIconRenderer renderer = new ItemIconRenderer();
			renderer.model = widget;
			renderer.args = widget.onVarTransmitted;

			client.queueA.addLast(renderer);
		}
	}

}
