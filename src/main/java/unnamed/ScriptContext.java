package unnamed;

// The running client script as the script-op handlers take it (they do not read it); the script
// is a ComponentDef, which implements this.
public interface ScriptContext {
}
