/*
 * Returns the URL of the code source holding Install, or null when there is none, for Install.main
 * to pass to the shell installer.
 */
package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class InstallCodeLocation implements PrivilegedAction {

    public Object run() {
        // first, get code source from a Class
        CodeSource codeSrc =
                Install.class.getProtectionDomain().getCodeSource();
        return (codeSrc != null) ? codeSrc.getLocation() : null;
    }
}
