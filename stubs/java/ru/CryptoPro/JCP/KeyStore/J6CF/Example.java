/* Stand-in for CryptoPro JCP: a command-line example that plays the host's part for the first registered reader. */
package ru.CryptoPro.JCP.KeyStore.J6CF;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;

import ru.CryptoPro.JCP.KeyStore.ContainerChangePassword;
import ru.CryptoPro.JCP.KeyStore.ContainerReaderInterface;
import ru.CryptoPro.JCP.KeyStore.MediaInterface;
import token.TokenCard;

public final class Example {
    public static void main(String[] a) throws Exception {
        List<String> services = ReaderConfig.services();
        if (services.isEmpty()) {
            System.err.println("No reader service is registered");
            System.exit(1);
        }
        ReaderMedia media = (ReaderMedia) Class.forName(services.get(0)).getDeclaredConstructor().newInstance();
        media.cCard = new TokenCard(a[0]);
        MediaInterface m = (MediaInterface) media;
        ContainerReaderInterface r = null;
        int status = 0;
        try {
            if (a[1].equals("serial"))
                System.out.println(m.mediaUnique());
            else if (a[1].equals("list") || a[1].equals("new")) {
                Enumeration<?> e = a[1].equals("list") ? m.enumExisting("") : m.enumNew("");
                while (e.hasMoreElements())
                    System.out.println(e.nextElement());
            } else {
                r = m.open(a[2], a[1].equals("store"));
                if (a[1].equals("passwd"))
                    ((ContainerChangePassword) r).changePassword(a[3].toCharArray(), a[4].toCharArray());
                else
                    r.login(a[3].toCharArray());
                int index = a[1].matches("store|read|delete") ? Integer.parseInt(a[4]) : 0;
                if (a[1].equals("store"))
                    r.storeFile(index, Files.readAllBytes(Paths.get(a[5])), true);
                else if (a[1].equals("read")) {
                    System.out.println(r.fileSize(index));
                    System.out.write(r.readFile(index, 0, 0));
                    System.out.flush();
                } else if (a[1].equals("delete"))
                    r.removeFile(index);
                else if (a[1].equals("drop"))
                    r.removeFolder();
            }
        } catch (IOException e) {
            System.err.println(e.getMessage());
            status = 1;
        } finally {
            if (r != null)
                r.close();
        }
        System.exit(status);
    }
}
