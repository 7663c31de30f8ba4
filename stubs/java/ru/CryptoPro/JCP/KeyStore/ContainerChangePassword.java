/* Stand-in for CryptoPro JCP: a container whose password can be changed. */
package ru.CryptoPro.JCP.KeyStore;

public interface ContainerChangePassword {
    void changePassword(char[] oldPassword, char[] newPassword);
}
