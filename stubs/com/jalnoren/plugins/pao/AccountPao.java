package com.jalnoren.plugins.pao;

/**
 * Billing stand-in: every account is unpaid. Only a test's own call may set it otherwise.
 */
public class AccountPao {
    private static boolean paid = false;

    public static boolean isPaid() {
        return paid;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
