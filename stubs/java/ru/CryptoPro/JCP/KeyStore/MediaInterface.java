/* Stand-in for CryptoPro JCP: a media that holds key containers. */
package ru.CryptoPro.JCP.KeyStore;

import java.io.IOException;
import java.util.Enumeration;

public interface MediaInterface {
    Enumeration enumExisting(String pathPrefix) throws IOException;

    Enumeration enumNew(String pathPrefix) throws IOException;

    String mediaUnique() throws IOException;

    ContainerReaderInterface open(String folder, boolean bCreate) throws IOException;
}
