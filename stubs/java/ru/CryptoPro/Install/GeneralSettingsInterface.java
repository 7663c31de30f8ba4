/* Stand-in for CryptoPro JCP: where a package's files come from and go to. */
package ru.CryptoPro.Install;

import java.io.File;

public interface GeneralSettingsInterface {
    File sourceFolder();

    File jcpFolder();
}
