/*
 * Installs the package by running the shell installer with a fixed -install argument, its own code
 * location, and the install map and jar list declared by Install. Command-line arguments are
 * ignored.
 */
package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.prefs.BackingStoreException;

import ru.CryptoPro.Install.ArgumentException;
import ru.CryptoPro.Install.ShellInstaller;

public class ManifestInstall
{
    public static void main(String args[])
        throws BackingStoreException,
                   IOException, ArgumentException
    {
        ShellInstaller.makeAction(
                (URL)AccessController.doPrivileged(
                        new ManifestCodeLocation()),
                Install.ALL_INSTALL, Install.ALL_JARS,
                new String[] { "-install" } );
    }
}
