package com.taldedor.sdk.entity;

/**
 * A signed-in account: its type (2 carries a token, the others a passport token) and its tokens.
 */
public class AccountInfo {

	/**
	 * The fields are final, so a changed token needs a new AccountInfo.
	 */
	private final int accountType;

	private final String token;

	private final String passportToken;

	/**
	 * Both tokens are stored whatever the type; getAccountType tells which one applies.
	 */
	public AccountInfo(int accountType, String token, String passportToken) {
		this.accountType = accountType;
		this.token = token;
		this.passportToken = passportToken;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getToken() {
		return token;
	}

	public String getPassportToken() {
		return passportToken;
	}
}
