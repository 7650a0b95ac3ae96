package unnamed;

public final class Camera {

	// Keeps a camera pitch within 128..383, the range the camera update allows.
	static int clampAngle(int pitch, int dummy) {
		return pitch < 128 ? 128 : pitch > 383 ? 383 : pitch;
	}

	// The account id the login reply gave, -1 before login.
	static long resolveLink(byte dummy) {
		return AudioSettings.owner.sessionId;
	}
}
