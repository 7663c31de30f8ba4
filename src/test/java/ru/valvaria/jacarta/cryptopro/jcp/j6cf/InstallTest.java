/*
 * Runs the installer with the temporary folder as the place the jar comes from and jcp/ inside it
 * as the JCP folder. It checks the copied jar and the list of registered reader services after
 * install and uninstall.
 */
package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.CryptoPro.Install.ShellInstaller;
import ru.CryptoPro.JCP.KeyStore.J6CF.ReaderConfig;

class InstallTest {
	@TempDir
	Path tmp;

	@BeforeEach
	void setUp() {
		// The system property is process-wide, so each test sets it before any installer call to
		// keep the readers list inside its own fresh folder.
		System.setProperty("jcp.home", tmp.resolve("jcp").toString());
	}

	private boolean run(String action) throws Exception {
		// makeActionNoEx turns any failure into false, so the tests check the returned flag
		// instead of catching exceptions.
		return ShellInstaller.makeActionNoEx(tmp.toUri().toURL(), Install.ALL_INSTALL, Install.ALL_JARS,
				new String[] { action });
	}

	@Test
	void installsThenUninstalls() throws Exception {
		// The bytes are arbitrary. Install must copy them unchanged and register AladdinService as
		// the only service, and uninstall must remove both.
		byte[] jar = { 1, 2, 3 };
		Files.write(tmp.resolve("JaCartaJ6CF.jar"), jar);
		assertTrue(run("-install"));
		assertArrayEquals(jar, Files.readAllBytes(tmp.resolve("jcp/JaCartaJ6CF.jar")));
		assertEquals(List.of(AladdinService.class.getName()), ReaderConfig.services());
		assertTrue(run("-uninstall"));
		assertFalse(Files.exists(tmp.resolve("jcp/JaCartaJ6CF.jar")));
		assertEquals(List.of(), ReaderConfig.services());
	}

	@Test
	void missingJarRegistersNothing() throws Exception {
		// With no jar in the source folder, the install fails and must leave no reader service
		// registered.
		assertFalse(run("-install"));
		assertEquals(List.of(), ReaderConfig.services());
	}
}
