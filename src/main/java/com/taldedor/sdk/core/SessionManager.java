/*
 * Single holder of the current account, read and replaced through its getter and setter.
 */
package com.taldedor.sdk.core;

import com.taldedor.sdk.entity.AccountInfo;

/**
 * Holds the account that is signed in now.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	/**
	 * Null until setCurrentAccount is first called.
	 */
	private AccountInfo currentAccount;

	public static SessionManager getInstance() {
		return instance;
	}

	public AccountInfo getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * Replaces the held account; passing null clears it.
	 */
	public void setCurrentAccount(AccountInfo currentAccount) {
		this.currentAccount = currentAccount;
	}
}
