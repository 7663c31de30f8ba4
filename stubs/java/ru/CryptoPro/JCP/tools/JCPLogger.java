/* Stand-in for CryptoPro JCP: its logger. */
package ru.CryptoPro.JCP.tools;

public final class JCPLogger {
    public static void error(String message) {
        System.err.println(message);
    }
}
