/*
 * Runs script opcodes that set a component's position, size, hidden state and two flags, with
 * arguments popped from the script int stack. pollBuffer hands out queued ActionTable entries one
 * at a time.
 */
package unnamed;

public class ComponentOps {
    static int lastLoadCount;

    static ActionTable pollBuffer(byte unused) {
		// Returns the entry at readIndex and advances the index, or null once readIndex reaches
		// count; nothing here resets it.
		return ActionTable.readIndex < ActionTable.count?ActionTable.entries[++ActionTable.readIndex - 1]:null;
	}

    static int executeComponentOp(int opcode, ComponentDef component, boolean useAlternate, int unused) {
        Widget widget;
        int componentId = -1;
        // An opcode of 2000 or more pops a component id and is lowered by 1000, so 2003 runs the
        // 1003 branch on that component. Lower opcodes act on the active widget, or on
        // LazyLoader.cacheStore when useAlternate is set.
        if(opcode >= 2000) {
            opcode -= 1000;
            componentId = ScriptStack.intStack[--ScriptStack.intSp];
            widget = SocialManager.getComponent(componentId, -1816091729);
        } else {
            widget = useAlternate?LazyLoader.cacheStore:ScriptStack.activeWidget;
        }

        if(1000 == opcode) {
            // The values are read in the order they were pushed: the first goes to offsetX and the
            // last to paddingD.
            ScriptStack.intSp -= 4;
            widget.offsetX = ScriptStack.intStack[ScriptStack.intSp];
            widget.offsetY = ScriptStack.intStack[ScriptStack.intSp + 1];
            widget.paddingC = ScriptStack.intStack[ScriptStack.intSp + 2];
            widget.paddingD = ScriptStack.intStack[3 + ScriptStack.intSp];
            GlobalState.markRendered(widget, -1211175690);
            AudioSettings.componentObserver.componentMoved(widget, (byte) 83);
            // Only for a component addressed by id and of widget type 0 is renderEntity called,
            // with the entry at widgets[componentId >> 16].
            if(componentId != -1 && widget.widgetType == 0) {
                Projectile.renderEntity(ComponentTable.widgets[componentId >> 16], widget, false, (byte) -113);
            }

            return 1;
        } else if(1001 == opcode) {
            ScriptStack.intSp -= 4;
            widget.sizeB = ScriptStack.intStack[ScriptStack.intSp];
            widget.sizeA = ScriptStack.intStack[ScriptStack.intSp + 1];
            widget.paddingA = ScriptStack.intStack[2 + ScriptStack.intSp];
            widget.paddingB = ScriptStack.intStack[ScriptStack.intSp + 3];
            GlobalState.markRendered(widget, 125100775);
            AudioSettings.componentObserver.componentMoved(widget, (byte) 101);
            if(componentId != -1 && 0 == widget.widgetType) {
                Projectile.renderEntity(ComponentTable.widgets[componentId >> 16], widget, false, (byte) 7);
            }

            return 1;
        } else if(1003 == opcode) {
            boolean hidden = ScriptStack.intStack[--ScriptStack.intSp] == 1;
            // The widget is marked for rendering only when the flag actually changes.
            if(widget.isHidden != hidden) {
                widget.isHidden = hidden;
                GlobalState.markRendered(widget, -1315485523);
            }

            return 1;
        } else if(opcode == 1005) {
            widget.hasChildren = ScriptStack.intStack[--ScriptStack.intSp] == 1;
            return 1;
        } else if(1006 == opcode) {
            widget.isDirty = ScriptStack.intStack[--ScriptStack.intSp] == 1;
            return 1;
        } else {
            // For opcodes of 2000 or more the id has already been popped when 2 is returned.
            return 2;
        }
    }
}
