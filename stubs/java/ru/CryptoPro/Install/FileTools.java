/* Stand-in for CryptoPro JCP: file tools of the installer. */
package ru.CryptoPro.Install;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileTools {
    public static void removeFile(String name, GeneralSettingsInterface settings) throws IOException {
        Files.deleteIfExists(new File(settings.jcpFolder(), name).toPath());
    }
}
