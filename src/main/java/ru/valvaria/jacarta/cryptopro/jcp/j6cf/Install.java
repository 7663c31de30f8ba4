package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import java.net.URL;
import java.security.AccessController;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import ru.CryptoPro.Install.ArgumentException;
import ru.CryptoPro.Install.FileTools;
import ru.CryptoPro.Install.GeneralSettingsInterface;
import ru.CryptoPro.Install.PackageInterface;
import ru.CryptoPro.Install.ShellInstaller;
import ru.CryptoPro.JCP.Install.JCPInstaller;
import ru.CryptoPro.JCP.KeyStore.J6CF.ReaderConfig;
import ru.CryptoPro.JCP.tools.JCPLogger;

/**
 * This defines the Installer of the JaCarta J6CF reader package.
 * 
 */
public class Install implements PackageInterface {

  public Install() {
  }

  public String nickname() {
    return PACKAGE_NICKNAME;
  } // nickname

  /**
   * This method sets Installer arguments.
   */
  public void parseArgs(String[] args,
      String[] more, BitSet flags,
      GeneralSettingsInterface settings)
      throws ArgumentException {
      
    // Only the general settings are kept. install and uninstall use them for file locations.
    this.settings = settings;

  }

  /**
   * This method does the package's installation.
   */
  public void install() throws Exception {
    // These flags record which steps finished, so the finally block undoes only those if an
    // exception escapes.
    boolean proceed = false;
    boolean completed = false;
    boolean jarFileCopied = false;
    try {
      String serviceName = AladdinService.class.getName();
      // uninstall removes the service by this literal name, so a renamed class is logged.
      // Installation still proceeds with the actual name.
      if (!"ru.valvaria.jacarta.cryptopro.jcp.j6cf.AladdinService".equals(serviceName)) {
          JCPLogger.error("ru.valvaria.jacarta.cryptopro.jcp.j6cf.AladdinService != " + serviceName);
      }
      // copy package code to specified location
      JCPInstaller.copyFileWithCheck("JaCartaJ6CF.jar", settings);
      jarFileCopied = true;
      // register the reader service
      proceed = ReaderConfig.addService(serviceName);
      completed = true;
    } finally {
      if(!completed) {
        if(proceed) {
          ReaderConfig.removeService(AladdinService.class.getName());
        }
        if(jarFileCopied) {
          FileTools.removeFile("JaCartaJ6CF.jar", settings);
        }
      }
    }
  }

  /**
   * This method does the package's uninstallation.
   */
  public void uninstall() throws Exception {
    ReaderConfig.removeService("ru.valvaria.jacarta.cryptopro.jcp.j6cf.AladdinService");
    FileTools.removeFile("JaCartaJ6CF.jar", settings);
  }

  /**
   * This method points last added or removed options in human readable form
   */
  public String[] options() {
    return new String[0];
  }

  public String[] optionsAnnotation() {
    return new String[0];
  } // optionAnnotation

  /**
   * Returns the packages that are preferred to be installed before this one.
   */
  public String depends() {
    // Comma-separated nicknames of the packages this one depends on.
    return "Installer,JCP,J6CF";
  } // depends

  private GeneralSettingsInterface settings = null;

  public static final String PACKAGE_NICKNAME = "JaCartaJ6CF";

  public static final String[] ALL_JARS = { PACKAGE_NICKNAME + ".jar" };

  /**
   * Maps this installer's class name to "true". Both main entry points pass it to ShellInstaller
   * together with ALL_JARS.
   */
  public static final Map ALL_INSTALL = new HashMap(1);

  static {
    ALL_INSTALL.put(Install.class.getName(), "true");
  }
  
  public static void main(String args[]) {
      // A failed action exits with status 1 so calling scripts can detect it.
      if (!ShellInstaller.makeActionNoEx(
              (URL)AccessController.doPrivileged(
                      new InstallCodeLocation()),
              ALL_INSTALL, ALL_JARS, args)) {
          System.exit(1);
      }
  }  
}
