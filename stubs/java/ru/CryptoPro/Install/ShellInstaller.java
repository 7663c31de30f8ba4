/* Stand-in for CryptoPro JCP: the installer's command line. */
package ru.CryptoPro.Install;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.BitSet;
import java.util.Map;

import ru.CryptoPro.JCP.KeyStore.J6CF.ReaderConfig;

public final class ShellInstaller {
    public static void makeAction(URL codeLocation, Map<?, ?> packages, String[] jars, String[] args)
            throws IOException, ArgumentException {
        String action = args.length > 0 ? args[0] : "";
        boolean install = action.equals("-install");
        if (!install && !action.equals("-uninstall"))
            throw new ArgumentException("usage: -install | -uninstall");
        File code;
        try {
            code = new File(codeLocation.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        File source = code.isDirectory() ? code : code.getParentFile();
        GeneralSettingsInterface settings = new GeneralSettingsInterface() {
            public File sourceFolder() {
                return source;
            }

            public File jcpFolder() {
                return ReaderConfig.home();
            }
        };
        for (Map.Entry<?, ?> e : packages.entrySet()) {
            if (!"true".equals(e.getValue()))
                continue;
            try {
                PackageInterface p = (PackageInterface) Class.forName((String) e.getKey())
                        .getDeclaredConstructor().newInstance();
                p.parseArgs(args, new String[0], new BitSet(), settings);
                if (install)
                    p.install();
                else
                    p.uninstall();
                System.out.println(p.nickname() + " (depends on " + p.depends() + "): "
                        + (install ? "installed" : "uninstalled"));
            } catch (IOException | ArgumentException | RuntimeException x) {
                throw x;
            } catch (Exception x) {
                throw new IOException(x);
            }
        }
    }

    public static boolean makeActionNoEx(URL codeLocation, Map<?, ?> packages, String[] jars, String[] args) {
        try {
            makeAction(codeLocation, packages, jars, args);
            return true;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            return false;
        }
    }
}
