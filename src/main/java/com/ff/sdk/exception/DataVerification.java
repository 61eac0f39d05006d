package com.ff.sdk.exception;

import com.ff.sdk.platform.FFPaymetManager;

/**
 * Checks the values the game hands to the SDK.
 */
public class DataVerification {

	public static void verifyRoleId(String roleId) throws RoleIdException {
		if (roleId == null || roleId.length() == 0) {
			throw new RoleIdException("roleId为空");
		}
	}

	public static String verifyServerId(String serverId) throws ServerIdException {
		if (serverId == null || serverId.length() == 0) {
			throw new ServerIdException("serverId为空");
		}
		return serverId;
	}

	public static void verifyPayment(int money) throws PaymentMoneyException {
		if (money < FFPaymetManager.PAYMENT_MIN_MONEY || money > FFPaymetManager.PAYMENT_MAX_MONEY) {
			throw new PaymentMoneyException("充值金额超出范围: " + money);
		}
	}
}
