/* Stand-in for CryptoPro JCP: copies a package's file into the JCP folder. */
package ru.CryptoPro.JCP.Install;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ru.CryptoPro.Install.GeneralSettingsInterface;

public final class JCPInstaller {
    public static void copyFileWithCheck(String name, GeneralSettingsInterface settings) throws IOException {
        File from = new File(settings.sourceFolder(), name);
        File to = new File(settings.jcpFolder(), name);
        if (!from.isFile())
            throw new IOException("Missing " + from);
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (from.length() != to.length())
            throw new IOException("Copy of " + name + " differs in length");
    }
}
