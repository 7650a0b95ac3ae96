/*
 * Runs the client against StandInServer with an access token and a refresh token added to the
 * applet parameters, which AppletHost.start hands to an OAuthApi applet before init. Both tests
 * share one client, kept in GameLoginTest.shell, and run in the order @Order gives. The first
 * leaves the session ended for the second. Each step is checked by polling static client fields
 * through ClientStartTest.waitFor, with drawSlot 10 read as the login screen and 30 as logged in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.AppletHost;
import server.StandInServer;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Token sign-in: the host hands in a launcher's tokens, and the client logs in with them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TokenSignInTest {

	@BeforeAll
	static void start() throws Exception {
		// A fresh temporary directory as user.home, so whatever is read or written under the home
		// folder starts empty for this class.
		System.setProperty("user.home", Files.createTempDirectory("tokens").toString());
		StandInServer.start(1);
		// The tokens must be in the parameters before start, since AppletHost.start passes them to
		// setLoginTokens only once, ahead of init; session_id and account_id are not set here, so
		// setSessionCredentials gets empty strings.
		Properties parameters = AppletHost.loadParameters();
		parameters.setProperty("access_token", "from-the-launcher");
		parameters.setProperty("refresh_token", "launcher-refresh-token");
		// Kept in GameLoginTest.shell so the clicks below can reach its canvas.
		GameLoginTest.shell = new client();
		AppletHost.start(GameLoginTest.shell, parameters);
		// waitFor's result is asserted, so a client that never reaches the login screen fails in
		// setup rather than in a test.
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
	}

	@Test
	@Order(1)
	void aClickLogsInWithTheLaunchersTokens() throws Exception {
		assertTrue(client.loginPhase.isOauth(0));
		GameLoginTest.click(GameLoginTest.shell.canvas);
		// The refresh token buys an access token, that a game token, and the game token logs in.
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		// The second test clicks at once without waiting, so it relies on this step ending the
		// session.
		GameLoginTest.idleOut();
	}

	@Test
	@Order(2)
	void unknownTokensGetTheClientsOwnFailureMessage() throws Exception {
		// A refresh token that the web service doesn't know: 401 at stage 21.
		LoginDetails.value = "not-a-token";
		// Cleared before each click, so the wait below can only pass on this attempt's result of
		// 9, not one left from before.
		CacheConfig.screenState = 0;
		GameLoginTest.click(GameLoginTest.shell.canvas);
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10 && CacheConfig.screenState == 9));
		// Compared with the client's own constant rather than a literal, so the test follows
		// whatever text the client holds there.
		assertEquals(ColorFormat.response65Line2, CacheConfig.secondLine);
		// A session id that it doesn't know: 401 at stage 20.
		AudioStream.threadName = null;
		DisplayMode.textGl = "not-a-session";
		PriorityItem.label = "second";
		// This attempt's wait keys on the message alone, so secondLine is emptied; the message
		// left by the first attempt would otherwise pass it at once.
		CacheConfig.screenState = 0;
		CacheConfig.secondLine = "";
		GameLoginTest.click(GameLoginTest.shell.canvas);
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10 && ColorFormat.response65Line2.equals(CacheConfig.secondLine)));
		// The right one logs in.
		DisplayMode.textGl = "launcher-session-id";
		CacheConfig.screenState = 0;
		GameLoginTest.click(GameLoginTest.shell.canvas);
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
	}
}
