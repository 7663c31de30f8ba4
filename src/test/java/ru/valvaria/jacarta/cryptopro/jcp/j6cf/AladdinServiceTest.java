/*
 * Tests AladdinService against a token imitated by a temporary folder named SN42 that holds a .pin
 * file. Each test opens containers by folder name, stores, reads and removes numbered files, and
 * checks what the service lists.
 */
package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.Card;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.CryptoPro.JCP.KeyStore.ContainerChangePassword;
import ru.CryptoPro.JCP.KeyStore.ContainerReaderInterface;
import token.TokenCard;

class AladdinServiceTest {
	@TempDir
	Path tmp;
	/**
	 * The name of this folder is what mediaUnique is expected to return.
	 */
	Path token;
	AladdinService media;

	@BeforeEach
	void setUp() throws IOException {
		token = Files.createDirectory(tmp.resolve("SN42"));
		// The logins in these tests start from the PIN 1234 written here.
		Files.writeString(token.resolve(".pin"), "1234\n");
		Card card = new TokenCard(token.toString());
		// The anonymous subclass sets the protected cCard field in its initializer, which is how
		// this test reaches that field.
		media = new AladdinService() {{ cCard = card; }};
	}

	/**
	 * Opens with creation allowed and requires a successful login, so each test body starts with a
	 * usable reader.
	 */
	private ContainerReaderInterface open(String folder) throws Exception {
		ContainerReaderInterface r = media.open(folder, true);
		assertTrue(r.login("1234".toCharArray()));
		return r;
	}

	@Test
	void namesAndSerial() throws Exception {
		// On an empty token the ten new names run from CC00 to CC09 in order, and no container
		// exists yet.
		assertEquals(List.of("CC00", "CC01", "CC02", "CC03", "CC04", "CC05", "CC06", "CC07", "CC08", "CC09"),
				Collections.list(media.enumNew("")));
		assertEquals("SN42", media.mediaUnique());
		assertEquals(List.of(), Collections.list(media.enumExisting("")));
	}

	@Test
	void storesReadsAndRemovesFiles() throws Exception {
		ContainerReaderInterface r = open("CC00");
		r.storeFile(0, "header".getBytes(), true);
		r.storeFile(5, new byte[] { 1, 2, 3, 4 }, true);
		// A count of 0 reads the whole file, here the 6 bytes of header. For file 5, offset 1 and
		// count 2 give the bytes 2 and 3.
		assertEquals(6, r.fileSize(0));
		assertArrayEquals("header".getBytes(), r.readFile(0, 0, 0));
		assertArrayEquals(new byte[] { 2, 3 }, r.readFile(5, 1, 2));
		// Expects a file with this fixed name inside the CC00 folder of the token.
		assertTrue(Files.exists(token.resolve("CC00/61446")));
		// A container counts as existing once it holds a file.
		assertEquals(List.of("CC00"), Collections.list(media.enumExisting("")));
		// Storing over an existing file without overwrite must fail, and once a file is removed,
		// asking for its size must fail too.
		assertThrows(IOException.class, () -> r.storeFile(0, new byte[1], false));
		r.removeFile(0);
		assertThrows(IOException.class, () -> r.fileSize(0));
	}

	@Test
	void readersKeepToTheirFolders() throws Exception {
		// File ids belong to one container: both readers use id 0 with different sizes, and
		// removing CC00 leaves CC01 as the only container listed.
		ContainerReaderInterface a = open("CC00"), b = open("CC01");
		a.storeFile(0, new byte[1], true);
		b.storeFile(0, new byte[2], true);
		assertEquals(1, a.fileSize(0));
		assertEquals(2, b.fileSize(0));
		a.removeFolder();
		b.storeFile(1, new byte[1], true);
		assertEquals(List.of("CC01"), Collections.list(media.enumExisting("")));
	}

	@Test
	void changesPassword() throws Exception {
		// The password is changed without a login first. After that the old PIN gives an
		// IOException rather than false.
		ContainerReaderInterface r = media.open("CC00", true);
		((ContainerChangePassword) r).changePassword("1234".toCharArray(), "9876".toCharArray());
		assertThrows(IOException.class, () -> r.login("1234".toCharArray()));
		assertTrue(r.login("9876".toCharArray()));
		assertEquals("Password missing", assertThrows(IOException.class, () -> r.login(null)).getMessage());
	}

	@Test
	void noCardIsAnIOException() {
		// With cCard never assigned, even reading the serial must end in an IOException.
		assertThrows(IOException.class, () -> new AladdinService().mediaUnique());
	}
}
