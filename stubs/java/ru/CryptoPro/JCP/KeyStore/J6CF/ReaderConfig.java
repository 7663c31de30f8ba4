/* Stand-in for CryptoPro JCP: the registered reader services, one class name a line in the JCP folder. */
package ru.CryptoPro.JCP.KeyStore.J6CF;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ReaderConfig {
    /** The JCP folder: the system property jcp.home, else ./jcp; made when missing. */
    public static File home() {
        File home = new File(System.getProperty("jcp.home", "jcp"));
        home.mkdirs();
        return home;
    }

    private static Path file() {
        return new File(home(), "readers").toPath();
    }

    public static List<String> services() throws IOException {
        return Files.exists(file()) ? new ArrayList<>(Files.readAllLines(file())) : new ArrayList<>();
    }

    public static boolean addService(String name) throws IOException {
        List<String> list = services();
        if (list.contains(name))
            return false;
        list.add(name);
        Files.write(file(), list);
        return true;
    }

    public static void removeService(String name) throws IOException {
        List<String> list = services();
        list.remove(name);
        Files.write(file(), list);
    }
}
