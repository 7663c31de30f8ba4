/* Stand-in for CryptoPro JCP: a package that the installer installs or uninstalls. */
package ru.CryptoPro.Install;

import java.util.BitSet;

public interface PackageInterface {
    String nickname();

    void parseArgs(String[] args, String[] more, BitSet flags, GeneralSettingsInterface settings)
            throws ArgumentException;

    void install() throws Exception;

    void uninstall() throws Exception;

    String[] options();

    String[] optionsAnnotation();

    String depends();
}
