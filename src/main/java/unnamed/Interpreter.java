package unnamed;

/**
 * The script interpreter's state under the name AbstractComponentOp uses; it is ScriptStack.
 */
class Interpreter extends ScriptStack {
}
