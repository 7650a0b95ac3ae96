/*
 * Draws the right-click menu from the shared client.menu* arrays and builds the name packet for an
 * ignore request on the client connection.
 */
package unnamed;

/**
 * Draws the open right-click menu at the box that openMenu laid out: a header row and one 15 pixel
 * row per entry, the lowest row first, with the row under the mouse in yellow.
 */
public class LoadingScreen {
	static void hideWidgets(int unused) {
		int x = AbstractComponentOp.pendingCount;
		int y = TextureData.instanceCount;
		int width = InputListeners.frameCounter;
		int height = BitReader.menuHeight;
		Sprite font = PlayerUpdateReader.sharedBuffer;
		Graphics2.fillRect(x, y, width, height, 6116423);
		Graphics2.fillRect(x + 1, y + 1, width - 2, 16, 0);
		Graphics2.drawRect(x + 1, y + 18, width - 2, height - 19, 0);
		font.drawString(ColorFormat.menuHeader, x + 3, y + 14, 6116423, -1);
		int mouseX = MouseState.mouseX * -1367600295;
		int mouseY = MouseState.mouseY * -808246845;
		for (int row = 0; row < client.menuSize; row++) {
			// Rows go bottom up: with menuSize 3, entry 0 sits at y + 61 and entry 2, the last, at
			// y + 31, just under the header.
			int rowY = y + 31 + (client.menuSize - 1 - row) * 15;
			int colour = 16777215;
			// The hover band runs from 13 above the baseline to 3 below it, both ends excluded, so
			// each 15 pixel row has a band of its own.
			if (mouseX > x && mouseX < x + width && mouseY > rowY - 13 && mouseY < rowY + 3) {
				colour = 16776960;
			}
			// An empty target shows the action alone, without the separator.
			String text = client.menuTargets[row].length() > 0 ? client.menuActionNames[row] + ColorFormat.targetSeparator + client.menuTargets[row] : client.menuActionNames[row];
			font.drawString(text, x + 3, rowY, colour, 0);
		}
	}

	// The ignore request (SocialManager.sendPrivateMessage): the name in the friend request's
	// layout, under a type of its own. The client's code doesn't tell which; 63 (a variable byte
	// size, sent by nothing else) is this project's guess, which the stand-in follows.
	static void sendPrivate(String name, byte unused) {
		PoolEntry packet = LocType.createLoader(ModelType.modelType63, client.connection.sessionId, -1837418805);
		// The byte from Widget.encodeString goes before the name, which then follows as a C
		// string.
		packet.payload.writeByte(Widget.encodeString(name, (byte) 1), (byte) -77);
		packet.payload.writeCString(name, (byte) 0);
		client.connection.send(packet, 1270488400);
	}
}
