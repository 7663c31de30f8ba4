/* Stand-in for CryptoPro JCP: the files of one key container. */
package ru.CryptoPro.JCP.KeyStore;

import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.util.Date;

public interface ContainerReaderInterface {
    byte[] readFile(int file_id, int offset, int count) throws IOException;

    int fileSize(int file_id) throws IOException;

    void storeFile(int file_id, byte[] data, boolean overwrite) throws IOException;

    void removeFile(int file_id) throws IOException;

    void removeFolder() throws IOException;

    String folder();

    MediaInterface getMedia();

    Date getCreationDate() throws IOException;

    void close();

    boolean login(char[] password) throws IOException, UnrecoverableKeyException;
}
