/*
 * Only static fields shared between screens; the class has no methods or instance state.
 */
package unnamed;

/**
 * Sprites of the title and game screens: the world list button and the minimap marker icons,
 * and the widget whose tooltip shows.
 */
public class TooltipState {

	static IndexedSprite tooltipSprite;
	static Model3[] markerIcons;
	static Widget tooltipWidget;
}
