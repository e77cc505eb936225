package com.taldedor.sdk.core;

/**
 * The game's id and its key at the SDK server, set by whoever starts the SDK.
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	/**
	 * Both values are null until setGameId and setAppKey are called.
	 */
	private String gameId;

	private String appKey;

	public static AppConfig getInstance() {
		return instance;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
