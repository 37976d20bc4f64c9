package com.zalsavo.faar.service.user;

/**
 * Hears of changes to the user.
 */
public interface UserEventListener {

	void userDeleted();
}
