// Part of the stand-in game server (see StandInServer): the sign-in web services of token sign-in,
// under the web base (WebService), as client.refreshAccessToken, requestGamePlay and
// requestSessionToken ask them and runLoginStep stages 20 and 21 read the answers:
// - shield/oauth/token: the refresh token in the query; a known one gets a new access token and
//   refresh token as JSON ("access_token", "refresh_token");
// - public/v1/games/GAME_ID/play: the access token as the bearer; a known one gets a game token as
//   JSON ("token");
// - game-session/v1/tokens: a session id as the bearer and the account id in a JSON body; a known
//   pair gets a game token likewise.
// Anything unknown gets 401. The login service takes a game token in place of a password
// (account). The tokens that a launcher would hold at the start are in tokens.txt.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Issues tokens made of two random longs in hex, and ties each token to an account in one of four
 * maps. tokens.txt seeds the refresh tokens and session ids when the class loads. answer looks up
 * the presented token under the class lock, makes new tokens with token, and replies with JSON or
 * with an empty 401. gameAccount takes the same lock for the login service's check of a game
 * token.
 */
final class SignIn {
	/** Refresh tokens, access tokens, session ids and game tokens, each to the account it stands for. */
	static final Map<String, String> refreshTokens = new HashMap<>(), accessTokens = new HashMap<>(), sessionIds = new HashMap<>(), gameTokens = new HashMap<>();
	static final SecureRandom random = new SecureRandom();

	static {
		// tokens.txt: "refresh TOKEN ACCOUNT" or "session ID ACCOUNT" a line
		try {
			for (String line : Files.readAllLines(LoginService.FILES.resolve("tokens.txt"))) {
				String[] words = line.trim().split("\\s+");
				if (words.length == 3 && !words[0].startsWith("#")) {
					(words[0].equals("refresh") ? refreshTokens : sessionIds).put(words[1], words[2]);
				}
			}
		} catch (IOException e) {
			System.out.println("sign-in: no tokens.txt (" + e.getMessage() + ")");
		}
	}

	static boolean serves(String path) {
		return path.equals("/shield/oauth/token") || path.equals("/public/v1/games/GAME_ID/play") || path.endsWith("/game-session/v1/tokens");
	}

	static void answer(OutputStream out, String path, String query, Map<String, String> headers, String body) throws IOException {
		String bearer = headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", "");
		JSONObject answer = new JSONObject();
		String account;
		synchronized (SignIn.class) {
			if (path.equals("/shield/oauth/token")) {
				account = refreshTokens.get(parameter(query, "refresh_token"));
				if (account != null) {
					String accessToken = token(accessTokens, account), refreshToken = token(refreshTokens, account);
					answer.put("access_token", accessToken).put("refresh_token", refreshToken);
				}
			} else if (path.endsWith("/play")) {
				account = accessTokens.get(bearer);
				if (account != null) {
					answer.put("token", token(gameTokens, account));
				}
			} else {
				account = sessionIds.get(bearer);
				if (account != null && account.equals(body.isEmpty() ? null : new JSONObject(body).optString("accountId"))) {
					answer.put("token", token(gameTokens, account));
				} else {
					account = null;
				}
			}
		}
		System.out.println("sign-in: " + path + ": " + (account == null ? "unknown token (401)" : "tokens for \"" + account + "\""));
		if (account == null) {
			WebService.reply(out, "401 Unauthorized", new byte[0]);
		} else {
			WebService.reply(out, "200 OK", "Content-Type: application/json\r\n", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A new random token for the account, kept in the table. */
	static String token(Map<String, String> table, String account) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		table.put(token, account);
		return token;
	}

	static String parameter(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	/** The account of a game token that the login service is given, or null. */
	static synchronized String gameAccount(String token) {
		return gameTokens.get(token);
	}
}
