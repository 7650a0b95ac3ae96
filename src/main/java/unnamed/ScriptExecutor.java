/*
 * Interprets compiled scripts. execute binds arguments into locals, then walks parallel opcode and
 * operand arrays. Ops below 100 run inline; the rest go to executeScriptOp, which routes them by
 * numeric range to handler classes. A call pushes a frame and swaps in the callee's arrays and
 * locals within the same loop, and a return pops it. A run ends through one of three labelled
 * blocks or the Throwable handler, each repeating the same closing steps.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stack-based script interpreter. Its stacks, locals and call frames live in static fields of
 * ScriptStack (and FlagEntry.pendingTotal), so only one script can run at a time.
 */
public class ScriptExecutor {
   public static ThreadPoolExecutor executor;
   public static final float ULP;
   public static final float TWO_ULP;
   static float[] floatRegisters;
   static float[] floatStack;
   // Target flags of the selected widget action (bit 4 locations, bit 1 items); set by TimedEntry.
   static int scriptCounter;

   static {
      // Math.ulp(1.0F) is 2^-23, about 1.19e-7, the gap between 1.0F and the next float; TWO_ULP
      // is twice that.
      ULP = Math.ulp(1.0F);
      TWO_ULP = 2.0F * ULP;
      floatRegisters = new float[4];
      floatStack = new float[5];
   }

   /**
    * Runs script until its outermost frame returns, a handled op returns 0, or an exception is
    * reported. Every op, including those in called scripts, counts toward maxOps. A warnLimit
    * above zero logs a warning when a run that did not fail reaches at least that many ops.
    */
   static void execute(ItemIconRenderer args, ComponentDef script, int maxOps, int warnLimit, int debug) {
      Object[] argValues = args.args;
      // intSp and FlagEntry.pendingTotal are the sizes of the int and string stacks. A push
      // increments the size, then writes slot size-1; a pop decrements, then reads slot size.
      ScriptStack.intSp = 0;
      FlagEntry.pendingTotal = 0;
      // The loop increments pc before fetching, so the first op read is index 0.
      int pc = -1;
      int[] opcodes = script.offsets;
      int[] operands = script.pixels;
      int op = -1;
      ScriptStack.frameDepth = 0;
      ScriptStack.pendingSync = false;
      int errorState = 0;
      int opCount = 0;

      // break scriptDone, break returned and break failed each leave the try and run the closing
      // block after the matching label.
      failed: {
         returned: {
            scriptDone: {
               try {
                  try {
                     // Locals are sized by script.depth for ints and script.width for strings, and
                     // arguments fill them from index 0 in order of appearance.
                     ScriptStack.intLocals = new int[script.depth];
                     int intIdx = 0;
                     ScriptStack.stringLocals = new String[script.width];
                     int strIdx = 0;

                     // Index 0 of args.args is skipped. Only Integer and String arguments are
                     // bound; any other object is passed over without using a local slot.
                     for(int i = 1; i < argValues.length; ++i) {
                        if(argValues[i] instanceof Integer) {
                           int value = ((Integer)argValues[i]).intValue();
                           // The nine values just above Integer.MIN_VALUE, from MIN_VALUE+1 to
                           // MIN_VALUE+9, are replaced by fields of args; for example, -2147483647
                           // becomes args.anchorX. The checks run in sequence, each seeing the
                           // value left by the one before.
                           if(value == -2147483647) {
                              value = args.anchorX;
                           }

                           if(value == -2147483646) {
                              value = args.anchorY;
                           }

                           if(-2147483645 == value) {
                              // An absent model or modelCache yields -1 for the id and key
                              // substitutions.
                              value = null != args.model?1486786309 * args.model.id:-1;
                           }

                           if(-2147483644 == value) {
                              value = args.offsetY;
                           }

                           if(-2147483643 == value) {
                              value = args.model != null?112312013 * args.model.dataKey:-1;
                           }

                           if(-2147483642 == value) {
                              value = args.modelCache != null?1486786309 * args.modelCache.id:-1;
                           }

                           if(-2147483641 == value) {
                              value = args.modelCache != null?112312013 * args.modelCache.dataKey:-1;
                           }

                           if(-2147483640 == value) {
                              value = args.frameIndex;
                           }

                           if(value == -2147483639) {
                              value = args.frameCount;
                           }

                           ScriptStack.intLocals[intIdx++] = value;
                        } else if(argValues[i] instanceof String) {
                           String str = (String)argValues[i];
                           if(str.equals("event_opbase")) {
                              str = args.label;
                           }

                           ScriptStack.stringLocals[strIdx++] = str;
                        }
                     }

                     ScriptStack.scriptDepth = args.offsetX;

                     while(true) {
                        // The limit is checked before the fetch. With maxOps 1000, the 1001st op
                        // throws, and the report shows the last op that ran.
                        if(++opCount > maxOps) {
                           throw new RuntimeException();
                        }
                        ++pc;
                        op = opcodes[pc];
                        // For ops of 100 and up the operand is not used as a value; an operand of
                        // 1 becomes the flag passed to the handler.
                        if(op >= 100) {
                           boolean flag;
                           if(1 == script.pixels[pc]) {
                              flag = true;
                           } else {
                              flag = false;
                           }

                           // A result of 0 ends the script normally, 2 becomes an exception so the
                           // failure report names the op, and any other result continues.
                           switch(executeScriptOp(op, script, flag, 385267)) {
                           case 0:
                              break scriptDone;
                           case 2:
                              throw new IllegalStateException();
                           }
                        } else if(op == 0) {
                           ScriptStack.intStack[++ScriptStack.intSp - 1] = operands[pc];
                        } else {
                           int i;
                           if(1 == op) {
                              i = operands[pc];
                              // Ops 1 and 2 read and write the shared BitMasks.values table at the
                              // operand index; a write then passes the index to
                              // EditResult.applyValue.
                              ScriptStack.intStack[++ScriptStack.intSp - 1] = BitMasks.values[i];
                           } else if(op == 2) {
                              i = operands[pc];
                              BitMasks.values[i] = ScriptStack.intStack[--ScriptStack.intSp];
                              EditResult.applyValue(i, (byte)-62);
                           } else if(op == 3) {
                              // Op 3 pushes the string constant stored at this pc in
                              // script.options.
                              ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = script.options[pc];
                           } else if(6 == op) {
                              // Jump offsets count from the next op, since the loop increments pc
                              // afterwards: at pc 5 with operand 3, pc becomes 8 and the next op
                              // fetched is at 9.
                              pc += operands[pc];
                           } else if(op == 7) {
                              ScriptStack.intSp -= 2;
                              // Conditional jumps pop two ints: intStack[intSp] is the one pushed
                              // first and intStack[intSp + 1] is the top. Op 7 jumps when they
                              // differ, op 8 when they are equal.
                              if(ScriptStack.intStack[ScriptStack.intSp + 1] != ScriptStack.intStack[ScriptStack.intSp]) {
                                 pc += operands[pc];
                              }
                           } else if(op == 8) {
                              ScriptStack.intSp -= 2;
                              if(ScriptStack.intStack[ScriptStack.intSp + 1] == ScriptStack.intStack[ScriptStack.intSp]) {
                                 pc += operands[pc];
                              }
                           } else if(op == 9) {
                              ScriptStack.intSp -= 2;
                              // Op 9 jumps when the first-pushed value is less than the top, so
                              // pushing 2 then 5 takes the jump; op 10 applies the reverse test.
                              if(ScriptStack.intStack[ScriptStack.intSp] < ScriptStack.intStack[1 + ScriptStack.intSp]) {
                                 pc += operands[pc];
                              }
                           } else if(op == 10) {
                              ScriptStack.intSp -= 2;
                              if(ScriptStack.intStack[ScriptStack.intSp] > ScriptStack.intStack[1 + ScriptStack.intSp]) {
                                 pc += operands[pc];
                              }
                           } else if(21 == op) {
                              // Op 21 returns. With no saved frame the whole script ends.
                              // Otherwise the caller's script, arrays, pc and locals are restored
                              // while both value stacks are kept, so values the callee left there
                              // become its results.
                              if(0 == ScriptStack.frameDepth) {
                                 break returned;
                              }

                              SortedIndexCache frame = ScriptStack.frames[--ScriptStack.frameDepth];
                              script = frame.handler;
                              opcodes = script.offsets;
                              operands = script.pixels;
                              // frame.index holds the pc of the call op, so the next increment
                              // resumes just after the call.
                              pc = frame.index;
                              ScriptStack.intLocals = frame.values;
                              ScriptStack.stringLocals = frame.names;
                           } else if(op == 25) {
                              i = operands[pc];
                              // Op 25 pushes SizeDef.getPackedValue of the operand. Op 27 pops a
                              // value and passes it, with the operand, to PacketBuffer2.setVarbit.
                              ScriptStack.intStack[++ScriptStack.intSp - 1] = SizeDef.getPackedValue(i, (byte)-59);
                           } else if(27 == op) {
                              PacketBuffer2.setVarbit(operands[pc], ScriptStack.intStack[--ScriptStack.intSp], -1824124703);
                           } else if(31 == op) {
                              ScriptStack.intSp -= 2;
                              // Ops 31 and 32 are the inclusive forms of 9 and 10, testing <= and
                              // >= of the first-pushed value against the top.
                              if(ScriptStack.intStack[ScriptStack.intSp] <= ScriptStack.intStack[ScriptStack.intSp + 1]) {
                                 pc += operands[pc];
                              }
                           } else if(op == 32) {
                              ScriptStack.intSp -= 2;
                              if(ScriptStack.intStack[ScriptStack.intSp] >= ScriptStack.intStack[ScriptStack.intSp + 1]) {
                                 pc += operands[pc];
                              }
                           } else if(33 == op) {
                              // Ops 33 to 36 move values between the stacks and the current
                              // frame's locals, indexed by the operand.
                              ScriptStack.intStack[++ScriptStack.intSp - 1] = ScriptStack.intLocals[operands[pc]];
                           } else if(34 == op) {
                              ScriptStack.intLocals[operands[pc]] = ScriptStack.intStack[--ScriptStack.intSp];
                           } else if(35 == op) {
                              ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = ScriptStack.stringLocals[operands[pc]];
                           } else if(op == 36) {
                              ScriptStack.stringLocals[operands[pc]] = ScriptStack.stringStack[--FlagEntry.pendingTotal];
                           } else if(37 == op) {
                              i = operands[pc];
                              FlagEntry.pendingTotal -= i;
                              // Op 37 joins the top i strings, in push order, into one. With 5
                              // strings and i = 3, the size drops to 2, concatStrings reads slots
                              // 2 to 4, and the result lands in slot 2, leaving a size of 3.
                              String result = GameState.concatStrings(ScriptStack.stringStack, FlagEntry.pendingTotal, i, -1324290995);
                              ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = result;
                           } else if(op == 38) {
                              --ScriptStack.intSp;
                           } else if(op == 39) {
                              --FlagEntry.pendingTotal;
                           } else if(op == 40) {
                              // Op 40 calls the script loaded by the id in the operand.
                              // callee.colorIndex ints and callee.height strings are taken from
                              // the stack tops as arguments, while callee.depth and callee.width
                              // size its local arrays.
                              ComponentDef callee = DefinitionLoader.loadDefinition(operands[pc], 2001284131);
                              int[] intArgs = new int[callee.depth];
                              String[] stringArgs = new String[callee.width];

                              int j;
                              for(j = 0; j < callee.colorIndex; ++j) {
                                 // Arguments keep push order: with intSp 7 and colorIndex 2,
                                 // intArgs[0] gets intStack[5], intArgs[1] gets intStack[6], and
                                 // intSp drops to 5.
                                 intArgs[j] = ScriptStack.intStack[j + (ScriptStack.intSp - callee.colorIndex)];
                              }

                              for(j = 0; j < callee.height; ++j) {
                                 stringArgs[j] = ScriptStack.stringStack[FlagEntry.pendingTotal - callee.height + j];
                              }

                              ScriptStack.intSp -= callee.colorIndex;
                              FlagEntry.pendingTotal -= callee.height;
                              SortedIndexCache frame = new SortedIndexCache();
                              frame.handler = script;
                              frame.index = pc;
                              frame.values = ScriptStack.intLocals;
                              frame.names = ScriptStack.stringLocals;
                              // The frame saves the resume point and the caller's locals so that
                              // op 21 can restore them.
                              ScriptStack.frames[++ScriptStack.frameDepth - 1] = frame;
                              script = callee;
                              opcodes = callee.offsets;
                              operands = callee.pixels;
                              pc = -1;
                              ScriptStack.intLocals = intArgs;
                              ScriptStack.stringLocals = stringArgs;
                           } else if(op == 42) {
                              // Ops 42, 43, 47 and 48 read and write int and string variables in
                              // MouseState.dataStore, keyed by the operand; ops 49 and 50 use its
                              // local string storage.
                              ScriptStack.intStack[++ScriptStack.intSp - 1] = MouseState.dataStore.getInt(operands[pc], 1651551854);
                           } else if(op == 43) {
                              MouseState.dataStore.setInt(operands[pc], ScriptStack.intStack[--ScriptStack.intSp], 985051977);
                           } else if(op == 44) {
                              // Op 44 defines an array: the operand's high 16 bits pick the slot
                              // and the low 16 bits pick a type, so operand 65641 gives slot 1 and
                              // type 105. The length is popped and must be between 0 and 5000.
                              i = operands[pc] >> 16;
                              int type = operands[pc] & '\uffff';
                              int length = ScriptStack.intStack[--ScriptStack.intSp];
                              if(length < 0 || length > 5000) {
                                 throw new RuntimeException();
                              }

                              ScriptStack.arrayLengths[i] = length;
                              int fill = -1;
                              // Type 105 arrays start filled with 0 and every other type with -1;
                              // only the first length entries are written.
                              if(105 == type) {
                                 fill = 0;
                              }

                              for(int j = 0; j < length; ++j) {
                                 ScriptStack.arrays[i][j] = fill;
                              }
                           } else if(op == 45) {
                              i = operands[pc];
                              int index = ScriptStack.intStack[--ScriptStack.intSp];
                              // Reads and writes check the index against the length set by op 44,
                              // and an out-of-range index throws to the error report.
                              if(index < 0 || index >= ScriptStack.arrayLengths[i]) {
                                 throw new RuntimeException();
                              }

                              ScriptStack.intStack[++ScriptStack.intSp - 1] = ScriptStack.arrays[i][index];
                           } else if(46 == op) {
                              i = operands[pc];
                              ScriptStack.intSp -= 2;
                              // Op 46 pops the index, which was pushed first, and the value, which
                              // is the top.
                              int index = ScriptStack.intStack[ScriptStack.intSp];
                              if(index < 0 || index >= ScriptStack.arrayLengths[i]) {
                                 throw new RuntimeException();
                              }

                              ScriptStack.arrays[i][index] = ScriptStack.intStack[ScriptStack.intSp + 1];
                           } else if(47 == op) {
                              String str = MouseState.dataStore.getString(operands[pc], -1134556418);
                              if(str == null) {
                                 // A missing string variable reads as ColorFormat.emptyString; op
                                 // 49 applies no such replacement.
                                 str = ColorFormat.emptyString;
                              }

                              ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = str;
                           } else if(48 == op) {
                              MouseState.dataStore.setString(operands[pc], ScriptStack.stringStack[--FlagEntry.pendingTotal], -2008147475);
                           } else if(49 == op) {
                              String str = MouseState.dataStore.getLocalString(operands[pc], -1825344050);
                              ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = str;
                           } else if(50 == op) {
                              MouseState.dataStore.setLocalString(operands[pc], ScriptStack.stringStack[--FlagEntry.pendingTotal], (byte)32);
                           } else if(60 == op) {
                              // Op 60 is a switch: the operand picks a table in script.children,
                              // and the popped int is the key. A found IntValue adds a relative
                              // offset to pc; a missing key falls through to the next op.
                              IntValue jump = (IntValue)script.children[operands[pc]].get(ScriptStack.intStack[--ScriptStack.intSp]);
                              if(null != jump) {
                                 pc += jump.value;
                              }
                           } else if(74 == op) {
                              // Ops 74 and 76 push the int looked up by the operand, or -1 when
                              // the lookup returns null.
                              Integer result = WaveFlusher.playbackSink.lookupInt(operands[pc], -1022568597);
                              if(result == null) {
                                 ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
                              } else {
                                 ScriptStack.intStack[++ScriptStack.intSp - 1] = result.intValue();
                              }
                           } else {
                              if(76 != op) {
                                 // Any other op below 100 is unknown and fails the run through the
                                 // exception handler.
                                 throw new IllegalStateException();
                              }

                              Integer result = Category.cachedSprite.lookupInt(operands[pc], -493898286);
                              if(result == null) {
                                 ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
                              } else {
                                 ScriptStack.intStack[++ScriptStack.intSp - 1] = result.intValue();
                              }
                           }
                        }
                     }
                  } catch (Exception ex) {
                     // errorState 1 suppresses the op-count warning for this run.
                     errorState = 1;
                     StringBuilder builder = new StringBuilder(30);
                     // The report names the running script, then each caller from the innermost
                     // frame outward, then the last op fetched.
                     builder.append("").append(script.label).append(" ");

                     for(int i = ScriptStack.frameDepth - 1; i >= 0; --i) {
                        builder.append("").append(ScriptStack.frames[i].handler.label).append(" ");
                     }

                     builder.append("").append(op);
                     ErrorReporter.reportError(builder.toString(), ex, -2141421998);
                     // Leaving by break does not enter the Throwable handler, which only sees
                     // Errors from the loop and anything thrown while reporting.
                     break failed;
                  }
               } catch (Throwable t) {
                  // Pending actions are flushed on every exit path, including errors.
                  while(ScriptStack.infos.size() > 0) {
                     CameraInfo info = (CameraInfo)ScriptStack.infos.remove(0);
                     LoginScreen.sendMenuAction(info.getParam1(-1658985569), info.getParam2(-9232805), info.getParam3(-880543502), info.getParam4((byte) 22), "", 716679384);
                  }

                  if(ScriptStack.pendingSync) {
                     ScriptStack.pendingSync = false;
                     PacketHandlers.clearLocalEntities(1769032009);
                  }

                  // The warning fires only when warnLimit is positive and errorState is 0;
                  // errorState is already 1 if the throw came from the exception handler.
                  if(errorState == 0 && warnLimit > 0 && opCount >= warnLimit) {
                     ErrorReporter.reportError("Warning: Script " + script.label + " finished at op count " + opCount + " of max " + maxOps, (Throwable)null, -1922899221);
                  }

                  // The Throwable is rethrown after the closing steps, so the caller still
                  // receives it.
                  throw t;
               }
            }

            // Reached when a handled op returns 0.
            while(ScriptStack.infos.size() > 0) {
               CameraInfo info = (CameraInfo)ScriptStack.infos.remove(0);
               LoginScreen.sendMenuAction(info.getParam1(-1362304904), info.getParam2(-9232805), info.getParam3(-1522963870), info.getParam4((byte) 57), "", 1564755739);
            }

            if(ScriptStack.pendingSync) {
               ScriptStack.pendingSync = false;
               PacketHandlers.clearLocalEntities(1797807885);
            }

            if(errorState == 0 && warnLimit > 0 && opCount >= warnLimit) {
               ErrorReporter.reportError("Warning: Script " + script.label + " finished at op count " + opCount + " of max " + maxOps, (Throwable)null, -2042456653);
            }

            return;
         }

         // Reached when op 21 runs with no saved frame.
         while(ScriptStack.infos.size() > 0) {
            CameraInfo info = (CameraInfo)ScriptStack.infos.remove(0);
            LoginScreen.sendMenuAction(info.getParam1(-1196030903), info.getParam2(-9232805), info.getParam3(-1634353471), info.getParam4((byte) 107), "", -192610397);
         }

         if(ScriptStack.pendingSync) {
            ScriptStack.pendingSync = false;
            PacketHandlers.clearLocalEntities(2027096576);
         }

         if(errorState == 0 && warnLimit > 0 && opCount >= warnLimit) {
            ErrorReporter.reportError("Warning: Script " + script.label + " finished at op count " + opCount + " of max " + maxOps, (Throwable)null, -2064028840);
         }

         return;
      }

      // Reached after a reported exception; errorState is 1 here, so the warning below does not
      // fire.
      while(ScriptStack.infos.size() > 0) {
         CameraInfo info = (CameraInfo)ScriptStack.infos.remove(0);
         LoginScreen.sendMenuAction(info.getParam1(-1198943701), info.getParam2(-9232805), info.getParam3(1171649428), info.getParam4((byte) 91), "", -1968649388);
      }

      if(ScriptStack.pendingSync) {
         ScriptStack.pendingSync = false;
         PacketHandlers.clearLocalEntities(1751685544);
      }

      if(errorState == 0 && warnLimit > 0 && opCount >= warnLimit) {
         ErrorReporter.reportError("Warning: Script " + script.label + " finished at op count " + opCount + " of max " + maxOps, (Throwable)null, -1839633866);
      }
   }

   /**
    * Runs script op op (100 and up) through the handler of its range. Ops 1000-2999 act on
    * widgets: the hundreds digit picks the group and ops from 2000 on take the widget id from
    * the stack (the handlers pop it), except 2600-2899 which have handlers of their own.
    * Returns the handler's result: 1 handled, 2 unknown op, 0 end of script.
    */
   static int executeScriptOp(int op, ComponentDef script, boolean flag, int dummy) {
      // Ops 100 to 999 all go to a single handler.
      if (op < 1000) {
         return ScriptOpComparator.executeScript(op, script, flag, 1);
      } else if (op < 3000) {
         // From 2000 to 2499, ten is taken off the hundreds digit so these ops share groups with
         // 1000-1499: op 2105 gives 11, the same handler as 1105. Ops 1500-1599, 1700-1799 and
         // 2500-2599 match no case and reach the fallback.
         switch (op < 2000 || op >= 2500 ? op / 100 : op / 100 - 10) {
         case 10:
            return ComponentOps.executeComponentOp(op, script, flag, 1);
         case 11:
            return AbstractComponentOp.executeScriptOp(op, script, flag, (byte) 1);
         case 12:
            return ObjectDefinition.runScriptOp(op, script, flag, 1);
         case 13:
            return SniTlsClient.runWidgetOps(op, script, flag, 1);
         case 14:
            return WidgetScriptOps.applyWidgetScript(op, script, flag, (byte) 1);
         case 16:
            return BufferPool.runIntrinsic(op, script, flag, 1);
         case 18:
            return MapBuilder.handleScriptOp(op, script, flag, 1);
         case 19:
         case 29:
            return HttpLoader.runClientOp(op, script, flag, (byte) 1);
         case 26:
            return ByteReader.executeWidgetFieldOp(op, script, flag, (byte) 1);
         case 27:
            return ScriptOpcodeHandler.runScriptOp(op, script, flag, 1);
         case 28:
            return MenuAlign.handleScriptOp(op, script, flag, 1);
         }
      } else {
         // From 3000 up, the hundreds digit alone selects the handler; hundreds such as 32 or 35
         // have no case and reach the fallback.
         switch (op / 100) {
         case 31:
            return Tier.executeOpcode(op, script, flag, 1);
         case 33:
            return SniTlsClient.runQueryOps(op, script, flag, 1);
         case 34:
            return KeyInputQueue.executeIntOp(op, script, flag, 1);
         case 36:
            return SpotAnimDefinition.executeScriptOp(op, script, flag, 1);
         case 38:
            return ScriptExecutor2.executeInterfaceOp(op, script, flag, 1);
         case 40:
            return ArchiveLoader.executeScriptOp(op, script, flag, 1);
         case 41:
            return SocketConnection.executeOp(op, script, flag, 1);
         case 50:
            return ScriptRunner.runChatOp(op, script, flag, 1);
         case 53:
            return SceneNode.executeEngineOp(op, script, flag, 1);
         case 56:
            return client.handleCode(op, script, flag, 1);
         case 65:
            return ScriptCommands.executeCommand(op, script, flag, 1);
         case 67:
            return KeyInputQueue.executeWidgetOp(op, script, flag, (byte) 1);
         case 68:
            return TimeZoneCache.pushStringOp(op, script, flag, (byte) 1);
         case 71:
            return CurveType.handleRandomFlag(op, script, flag, (byte) 1);
         case 74:
            return FrameLoader.runScriptOp(op, script, flag, 1);
         case 75:
            return ObjectDefinition.runExtendedScriptOp(op, script, flag, 1);
         }
      }
      // Any op with no matching range, including all ops of 7600 and above, goes to
      // CertificateCollector.defaultStatus.
      return CertificateCollector.defaultStatus(op, script, flag, (byte) 1);
   }

   /**
    * Clears FrameTimer.timer, then zeroes the first 32 entries of GameShell.frameTimes and
    * cycleTimes along with cycleCount; both arrays must hold at least 32 entries.
    */
   protected static final void resetBuffers(int guard) {
      FrameTimer.timer.clear(-1909200559);

      for(int i = 0; i < 32; ++i) {
         GameShell.frameTimes[i] = 0L;
      }

      for(int i = 0; i < 32; ++i) {
         GameShell.cycleTimes[i] = 0L;
      }

      GameShell.cycleCount = 0;
   }

}
