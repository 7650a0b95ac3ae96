/*
 * Picks a script group by name, trying the element's own script before its category's.
 */
package unnamed;

/**
 * Finds the script that handles an event kind for a map element: the one named for the element
 * ("kind_id"), else the one for its category ("kind_cN"), else none.
 */
public class ComponentLookup {

	static ComponentDef find(int kind, int elementId, int category, int dummy) {
		CacheArchive scripts = ScriptCondition.effectTable;
		// A name with no group gives -1. For kind 5, element 12 and category 3 it tries "5_12"
		// first and then "5_c3".
		int group = scripts.getGroupId(kind + "_" + elementId, 0);
		if (group == -1) {
			group = scripts.getGroupId(kind + "_c" + category, 0);
		}
		return group == -1 ? null : DefinitionLoader.loadDefinition(group, 0);
	}
}
