package com.s1.lib.internal;

import static com.s1.lib.internal.S1Boot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.gamesvc.GameServer;
import com.gamesvc.S1Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestTest {

	static class Result implements TokenRequest.Callback {
		volatile String token;
		volatile String secret;
		volatile ServerError error;

		@Override
		public void onSuccess(String token, String tokenSecret) {
			this.token = token;
			this.secret = tokenSecret;
		}

		@Override
		public void onFail(ServerError error) {
			this.error = error;
		}

		boolean done() {
			return token != null || error != null;
		}
	}

	GameServer server;
	Context app;

	@Before
	public void setUp() {
		server = GameServer.start();
		S1Boot.boot(server);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Result run(TokenRequest request, String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.addParam(params[i], params[i + 1]);
		}
		final Result result = new Result();
		request.setCallback(result);
		request.execute();
		await(result::done);
		return result;
	}

	/** The account the server gives a request signed with this token. */
	private S1Api.Account whose(String token) {
		RemoteConfig.getInstance().put("access_token", token);
		HttpRequester.request("GET", "who", null, 257, null);
		return S1Api.accountOf(server, server.requests("who").get(server.requests("who").size() - 1));
	}

	@Test
	public void tokensForPasswordGuestAndOAuthLogins() throws Exception {
		S1Api.Account alice = S1Api.addAccount(server, "alice", "pw1");

		Result password = run(ApiRequestFactory.create(app, 0), "login_name", "alice", "login_password", "pw1");
		assertSame(alice, whose(password.token));

		Result guest = run(ApiRequestFactory.create(app, 4));
		Result guestAgain = run(TokenRequestFactory.create(app, 4));
		assertNotEquals(guest.token, guestAgain.token);
		assertSame(whose(guest.token), whose(guestAgain.token));
		assertNotEquals(alice.id, whose(guest.token).id);

		Result oauth = run(ApiRequestFactory.create(app, 15), "app_key", RemoteConfig.getInstance().getAppKey(),
				"access_token", password.token, "open_id", alice.id);
		assertSame(alice, whose(oauth.token));
		GameServer.Request sent = server.requests("oauth/token").get(3);
		assertEquals("15", sent.param("login_type"));
		assertEquals(RemoteConfig.getInstance().getChannelId(), sent.param("channel_id"));
	}

	@Test
	public void rejectedLoginsFail() throws Exception {
		S1Api.addAccount(server, "bob", "right");
		Result wrong = run(ApiRequestFactory.create(app, 0), "login_name", "bob", "login_password", "wrong");
		assertEquals(401, wrong.error.err_code);
		assertNull(wrong.token);

		Result forged = run(ApiRequestFactory.create(app, 15), "app_key", "k", "access_token", "made-up", "open_id", "10001");
		assertEquals(401, forged.error.err_code);
	}
}
